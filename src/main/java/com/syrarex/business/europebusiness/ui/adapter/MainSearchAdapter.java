/*
 * Shows company search results. Each row shows the result's name and main business, and its logo
 * is loaded with Glide from the value that getLogo returns. The list is kept by reference, and its
 * size sets the row count. Binding reads the item at the given position three times, once for each
 * field.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.CompanySearchBean;

import java.util.List;

public class MainSearchAdapter extends RecyclerView.Adapter<MainSearchAdapter.MainHolder> {
    Context context;
    List<CompanySearchBean.CompanySearch> list;

    public MainSearchAdapter(Context context, List<CompanySearchBean.CompanySearch> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_mainsearch,parent,false);
        return new MainHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainHolder holder, int position) {
        holder.tv.setText(list.get(position).getName());
        holder.main.setText(list.get(position).getMainBusiness());
        // Glide cancels any earlier load into the same ImageView, so a recycled row does not end
        // up showing the previous row's logo.
        Glide.with(context).load(list.get(position).getLogo()).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MainHolder extends RecyclerView.ViewHolder {

        TextView tv,main;
        ImageView logo;
        public MainHolder(@NonNull View itemView) {
            super(itemView);

            // These view ids must exist in item_mainsearch, which onCreateViewHolder inflates for
            // every row.
            tv=itemView.findViewById(R.id.name);
            logo=itemView.findViewById(R.id.seclogo);
            main=itemView.findViewById(R.id.main);
        }
    }
}
