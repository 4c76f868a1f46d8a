/*
 * Chat message holding text and an int type.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * A chat message; type 0 received, 1 sent.
 */
public class Msg {
    private String content;
    private int type;

    /**
     * Leaves content null and type 0, so an empty Msg counts as a received message.
     */
    public Msg() {
    }

    public Msg(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
