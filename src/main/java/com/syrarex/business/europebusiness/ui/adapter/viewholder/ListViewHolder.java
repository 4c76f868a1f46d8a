package com.syrarex.business.europebusiness.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder shared by the list adapters: inflates the row layout and caches the views that
 * getView looks up, so each id is searched only once per row.
 */
public class ListViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(View itemView) {
        super(itemView);
    }

    public static ListViewHolder getViewHold(Context context, int layoutId, ViewGroup parent) {
        return new ListViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * The view with this id in the row, or null when the row has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
