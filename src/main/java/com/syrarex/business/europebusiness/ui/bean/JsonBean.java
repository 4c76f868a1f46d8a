package com.syrarex.business.europebusiness.ui.bean;

/**
 * Envelope whose data is a single string (verification code, upload path, price, order info).
 */
public class JsonBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
