/*
 * A generic adapter that uses one layout for every row and has subclasses fill each row in
 * convert. A tap on a row passes both its position and the holder itself to the ItemClicked
 * callback, so the callback can change that row's views directly. There is no bounds check before
 * the callback, so every tapped row is reported.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;

import java.util.List;

public abstract class ListAdapter1<T> extends RecyclerView.Adapter<ListViewHolder> {

    protected List<T> mDatas;
    protected int mLayoutId;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    ItemClicked mItemClicked;

    public interface ItemClicked{
        /**
         * The holder passed is the one that was bound at that position, so its views are the ones
         * on screen.
         */
        void onItemClicked(int position, ListViewHolder listViewHolder);
    }

    public ListAdapter1(Context context, List<T> datas, int layoutId,ItemClicked itemClicked){
        mDatas = datas;
        mLayoutId = layoutId;
        mContext = context;
        mItemClicked = itemClicked;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ListViewHolder.getViewHold(mContext,mLayoutId,parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListViewHolder liViewHolder, final int position) {
        convert(liViewHolder, position < mDatas.size() ? mDatas.get(position) : null);
        liViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so it is the index from that bind
                // and not a fresh adapter position.
                mItemClicked.onItemClicked(position,liViewHolder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(ListViewHolder holder, T item);


}
