package com.syrarex.business.europebusiness.ui.bean;

import java.io.Serializable;

/**
 * A pickable list row: the text shown and the id returned. Passed back as an intent extra.
 */
public interface ICommonList extends Serializable {
    String getItemContent();

    String getItemId();
}
