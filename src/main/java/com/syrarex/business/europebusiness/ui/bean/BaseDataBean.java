package com.syrarex.business.europebusiness.ui.bean;

import java.util.List;

/**
 * Envelope of a paged list response: errorCode, errorMessage and the data list.
 */
public class BaseDataBean<T> extends BaseBean {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
