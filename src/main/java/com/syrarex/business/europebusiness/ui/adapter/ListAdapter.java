/*
 * A generic adapter that uses one layout for every row and has subclasses fill each row in
 * convert. Unlike a plain adapter, it also installs a tap listener on each bound row that reports
 * the row's data index to the ItemClicked callback. setDatas swaps the backing list without
 * notifying, so the caller must refresh the view after it.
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

public abstract class ListAdapter<T> extends RecyclerView.Adapter<ListViewHolder> {

    protected List<T> mDatas;
    protected int mLayoutId;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    ItemClicked mItemClicked;

    public interface ItemClicked{
        /**
         * Receives the row's index in mDatas as it was when the row was bound.
         */
        void onItemClicked(int position);
    }

    public ListAdapter(Context context, List<T> datas, int layoutId,ItemClicked itemClicked){
            mDatas = datas;
            mLayoutId = layoutId;
            mContext = context;
            mItemClicked = itemClicked;
    }

    public void setDatas(List<T> datas){
        // Only the reference changes here. Call a notify method afterwards, or the RecyclerView
        // keeps the old row count.
        mDatas = datas;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ListViewHolder.getViewHold(mContext,mLayoutId,parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder liViewHolder, final int position) {
        convert(liViewHolder, position < mDatas.size() ? mDatas.get(position) : null);
        // The listener captures the position at bind time, so a tap reports the position the row
        // had when it was last bound. The footer row, past the data, reports nothing.
        liViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard makes a tap on any index at or beyond mDatas.size() do nothing.
                if (position < mDatas.size())
                    mItemClicked.onItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The item is null when the position is past the end of mDatas.
     */
    public abstract void convert(ListViewHolder holder, T item);


}
