package com.syrarex.business.europebusiness.ui.bean;

/**
 * A chat line; messageId 1 marks the user's own message.
 */
public class MessageBean {
    private int messageId;
    private String text;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
