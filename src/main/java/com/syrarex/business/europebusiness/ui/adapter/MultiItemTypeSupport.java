/*
 * Lets a list that shows several item types map each position to a view type, and each view type
 * to its layout id.
 */
package com.syrarex.business.europebusiness.ui.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);
    int getItemViewType(int position);
}
