/*
 * Shows a data list in a RecyclerView with one extra row after the data and keeps track of a
 * single highlighted row. The MultiItemTypeSupport passed in supplies the view type and layout for
 * each position. Binding first lets the parent class bind, then paints the row with the first or
 * second color string. A click moves the highlight, redraws every row and passes the position and
 * view to the click callback.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MutilItemAdapter<T> extends LAdapter<T> {
    public static final int VIWE_TYPE_DATA = 0;
    public static final int VIWE_TYPE_FOOT = 1;
    MultiItemTypeSupport multiItemTypeSupport;
    /**
     * Holds one flag per row, covering the data rows plus the trailing row, and true marks the
     * highlighted row. The constructor sets only the itemIndex entry, so an itemIndex of -1 or one
     * past the end starts with no row highlighted.
     */
    private List<Boolean> isClicks;
    private int isHaveFoot = 0;

    public MutilItemAdapter(Context context, List<T> datas, MultiItemTypeSupport multiItemTypeSupport, ItemClicked itemClicked, int itemIndex, List<String> mycolor) {
        super(context, datas, -1, itemClicked, itemIndex, mycolor);
        this.multiItemTypeSupport = multiItemTypeSupport;
        isClicks = new ArrayList<>();

        for (int i = 0; i < mDatas.size() + 1; i++) {
            if (i == itemIndex) {
                isClicks.add(true);
            } else {
                isClicks.add(false);
            }
        }
    }

    public int getDataCount() {
        return mDatas.size();
    }


    public void setIsHaveFoot(int footstate) {
        this.isHaveFoot = footstate;
    }

    @Override
    public int getItemCount() {
        // This count is always one more than the data count, whatever the foot setting. With 5
        // items, positions 0 to 5 exist and position 5 is the trailing row.
        return mDatas.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        return multiItemTypeSupport.getItemViewType(position);
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = multiItemTypeSupport.getLayoutId(viewType);
        return ListViewHolder.getViewHold(mContext, layoutId, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListViewHolder holder, final int position) {
        // The parent binds first, and the background and click listener below are set after it, so
        // they replace any the parent put on itemView.
        super.onBindViewHolder(holder, position);
        //更新数据
        for (int i = isClicks.size(); i < mDatas.size() + 1; i++) {
            isClicks.add(false);
        }

        if (position < isClicks.size()) {
            boolean isClick = isClicks.get(position);
            if (isClick) {
                // Entry 0 of mycolor is the highlight color and entry 1 the normal color, and each
                // is parsed with Color.parseColor.
                holder.itemView.setBackgroundColor(Color.parseColor(mycolor.get(0)));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor(mycolor.get(1)));
            }
        }

        //这里面大于足数的是foot的那个
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < isClicks.size(); i++) {
                    isClicks.set(i, false);
                }
                // A tap on the trailing row, whose position equals the data count, clears the
                // highlight without taking it.
                if (position != mDatas.size()) {
                    isClicks.set(position, true);
                }

                // Redraws every row because the row that was highlighted before may be anywhere in
                // the list and must repaint.
                notifyDataSetChanged();
                mItemClicked.onItemClicked(position, v);
            }
        });


    }



}
