/*
 * Mutable holder of the five strings shown on a home-page news card: name, logo, date, type and
 * content. Every field has a plain getter and setter, with no checks.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * A news item shown on the home page.
 */
public class News {
    private String newsName;
    private String newsLogo;
    /**
     * The date is kept as plain text; nothing here parses it or checks its format.
     */
    private String date;
    private String type;
    private String newsContent;

    public String getNewsName() {
        return newsName;
    }

    public void setNewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getNewsLogo() {
        return newsLogo;
    }

    public void setNewsLogo(String newsLogo) {
        this.newsLogo = newsLogo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }
}
