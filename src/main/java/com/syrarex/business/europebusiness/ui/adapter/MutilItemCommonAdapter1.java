/*
 * Gives a RecyclerView over a data list the view types and layouts chosen by a
 * MultiItemTypeSupport, plus a number of trailing rows set through setIsHaveFoot. Binding and
 * click handling come from the parent class.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;

import java.util.List;

public abstract class MutilItemCommonAdapter1<T> extends ListAdapter1<T> {

    public static final int VIWE_TYPE_DATA = 0;
    public static final int VIWE_TYPE_FOOT = 1;
    MultiItemTypeSupport multiItemTypeSupport;
    private int isHaveFoot = 0;

    public MutilItemCommonAdapter1(Context context, List<T> datas, MultiItemTypeSupport multiItemTypeSupport, ItemClicked itemClicked) {
        super(context, datas, -1, itemClicked);
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    public int getDataCount() {
        return mDatas.size();
    }

    public void setIsHaveFoot(int footstate) {
        this.isHaveFoot = footstate;
    }

    @Override
    public int getItemCount() {
        // The foot value counts extra rows after the data. With 3 items and a value of 1, the list
        // has 4 positions and index 3 is the foot.
        return mDatas.size() + isHaveFoot;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the position alone, so the support object must treat the index equal
        // to getDataCount() as the foot.
        return multiItemTypeSupport.getItemViewType(position);
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = multiItemTypeSupport.getLayoutId(viewType);
        return ListViewHolder.getViewHold(mContext, layoutId, parent);
    }

}
