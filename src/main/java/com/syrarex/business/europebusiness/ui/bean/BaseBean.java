/*
 * Status part shared by the response beans that extend it; callers check the code and message
 * before using any data a subclass adds.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Response envelope: errorCode (1 = success) and errorMessage.
 */
public class BaseBean {
    /**
     * An int left unset stays 0, which is not the success value.
     */
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
