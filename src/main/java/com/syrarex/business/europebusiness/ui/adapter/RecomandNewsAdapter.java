/*
 * Lists recommended news items in a RecyclerView and opens one in NewsWebViewActivity when it is
 * tapped. Binding loads the logo with Glide and fills in name, type and date. The click builds an
 * Intent whose string extras come from the same record.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.NewsWebViewActivity;
import com.syrarex.business.europebusiness.ui.bean.News;

import java.util.List;

public class RecomandNewsAdapter extends RecyclerView.Adapter<RecomandNewsAdapter.NewsViewHolder> {

    private Context mContext;
    private List<News> mData;

    public RecomandNewsAdapter(Context context, List<News> data){
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_recomand_news, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, final int position) {
        // error covers a failed load and fallback covers a null address, so both cases show
        // R.drawable.gslogo instead of an empty image.
        Glide.with(mContext).load(mData.get(position).getNewsLogo()).error(R.drawable.gslogo).fallback(R.drawable.gslogo).into(holder.newsLogo);
        holder.newsName.setText(mData.get(position).getNewsName());
        holder.newsType.setText(mData.get(position).getType());
        holder.newsDate.setText(mData.get(position).getDate());

        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // mContext starts the activity directly, so the adapter expects a context, such as
                // an Activity, that can start activities without a new-task flag.
                Intent intent = new Intent(mContext, NewsWebViewActivity.class);
                // The keys "title", "time", "type" and "content" are what the receiving activity
                // reads, so renaming one here breaks that link.
                intent.putExtra("title",mData.get(position).getNewsName());
                intent.putExtra("time",mData.get(position).getDate());
                intent.putExtra("type",mData.get(position).getType());
                intent.putExtra("content",mData.get(position).getNewsContent());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Looks up each row's logo and three text views once when the row is inflated.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {

        public ImageView newsLogo;
        public TextView newsName;
        public TextView newsType;
        public TextView newsDate;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            newsLogo = itemView.findViewById(R.id.news_logo);
            newsName = itemView.findViewById(R.id.news_name);
            newsType = itemView.findViewById(R.id.news_type);
            newsDate = itemView.findViewById(R.id.news_date);
        }
    }
}
