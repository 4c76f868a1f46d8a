/*
 * Shows company records in RecyclerView rows built from one layout: name, main business, a
 * country-city line and a logo loaded with Glide. A tap sends the row position to the ItemClick
 * callback given to the constructor. A long press sends it to the ItemLongClick field, but only
 * when that field is not null.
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
import com.syrarex.business.europebusiness.ui.bean.AttCompanyBean;

import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.MyCollHolder> {

    Context context;
    List<AttCompanyBean.Data> list;
    ItemClick itemClick;

    public MyCollectionAdapter(Context context, List<AttCompanyBean.Data> list, ItemClick itemClick) {
        this.context = context;
        this.list = list;
        this.itemClick = itemClick;
        this.longClick = longClick;
    }

    public interface ItemClick {
        void setItemClick(int position);
    }

    /**
     * This is the long-press callback. It is checked for null before each use, so rows still work
     * when it is unset.
     */
    ItemLongClick longClick;

    public interface ItemLongClick {
        void setLongClick(int position);
    }

    @NonNull
    @Override
    public MyCollHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.guanzhu_item, parent, false);
        return new MyCollHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCollHolder holder, final int position) {
        holder.tv1.setText(list.get(position).getCompanyVO().getName());
        holder.tv2.setText(list.get(position).getCompanyVO().getMainBusiness());
        // Joins country and city with a hyphen, so a record in country A and city B shows "A-B".
        holder.tv3.setText(list.get(position).getCompanyVO().getCountry() + "-" + list.get(position).getCompanyVO().getCity());
        Glide.with(context).load(list.get(position).getCompanyVO().getLogo()).into(holder.iv1);
        // iv2 gets the same drawable on every row, whatever the record holds.
        holder.iv2.setImageResource(R.drawable.gz_ygz);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound, so a row must be bound
                // again after inserts or removals for a tap to report its current index.
                itemClick.setItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClick != null) longClick.setLongClick(position);
                // Returning false leaves the long press unconsumed, so the tap listener above can
                // still fire when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view by id once per inflated row, so binding reuses the cached
     * references.
     */
    public class MyCollHolder extends RecyclerView.ViewHolder {

        ImageView iv1;
        TextView tv1, tv2, tv3;
        ImageView iv2;

        public MyCollHolder(@NonNull View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            iv1 = itemView.findViewById(R.id.iv1);
            iv2 = itemView.findViewById(R.id.iv2);
        }
    }
}
