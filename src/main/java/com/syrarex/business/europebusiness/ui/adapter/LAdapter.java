/*
 * A generic RecyclerView adapter where every row uses one layout id. The holder comes from
 * ListViewHolder.getViewHold, and subclasses fill it in convert with the item at that position.
 * The row count is the size of the data list, which is held by reference. The constructor also
 * stores a click callback and a color list for subclasses to use.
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

public abstract class LAdapter<T> extends RecyclerView.Adapter<ListViewHolder> {

    protected List<T> mDatas;
    protected int mLayoutId;
    protected Context mContext;
    List<String> mycolor;
    protected LayoutInflater mLayoutInflater;
    ItemClicked mItemClicked;

    public interface ItemClicked{
        void onItemClicked(int position, View v);
    }

    public LAdapter(Context context, List<T> datas, int layoutId, ItemClicked itemClicked, int itemIndex, List<String> mycolor){
        mDatas = datas;
        mLayoutId = layoutId;
        mContext = context;
        mItemClicked = itemClicked;
        this.mycolor=mycolor;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ListViewHolder.getViewHold(mContext,mLayoutId,parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder liViewHolder, int position) {
        // With the count equal to mDatas.size(), the null branch is reached only if a subclass
        // reports more rows than there is data. In that case convert must accept a null item.
        convert(liViewHolder, position < mDatas.size() ? mDatas.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Called on each bind with the holder and its item. The item is null for positions past the
     * data.
     */
    public abstract void convert(ListViewHolder holder, T item);


}
