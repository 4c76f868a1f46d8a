/*
 * Detects when a RecyclerView has been scrolled to its last item and calls a hook for loading the
 * next page. onScrolled records the layout positions on each scroll, and onScrollStateChanged
 * checks them when scrolling settles; subclasses override onPageNext.
 */
package com.syrarex.business.europebusiness.ui.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class ListScrollerListener extends RecyclerView.OnScrollListener {
    int lastVisibleItemPos;
    int visibleItemCount;
    int itemCount;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Any layout manager that is not a LinearLayoutManager (or a subclass such as
        // GridLayoutManager) makes this cast throw.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        lastVisibleItemPos = manager.findLastVisibleItemPosition();
        visibleItemCount = manager.getChildCount();
        itemCount = manager.getItemCount();

        Log.i("ListScrollerListener", "lastVisibleItemPos--->" + lastVisibleItemPos);
        Log.i("ListScrollerListener", "visibleItemCount--->" + visibleItemCount);
        Log.i("ListScrollerListener", "itemCount--->" + itemCount);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Uses the values from the last onScrolled, so it cannot fire before any scroll; with 20
        // items it fires when scrolling stops with position 19 visible, and again on every later
        // stop there.
        if (visibleItemCount > 0
                && lastVisibleItemPos == itemCount - 1
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
            onPageNext();
        }
    }

    /**
     * Empty by default; subclasses put the next-page loading here.
     */
    public void onPageNext() {

    }
}
