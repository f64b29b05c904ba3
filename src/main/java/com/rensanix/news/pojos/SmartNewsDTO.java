package com.rensanix.news.pojos;

/**
 * A user action on a news item, posted to the backend as JSON (field names are the JSON keys).
 */
public class SmartNewsDTO {
    private String title;
    private String author;
    private String descirption;
    private String link;
    /** Epoch milliseconds. */
    private Long newsPublicationTimeStamp;
    private Long actionTimeStamp;
    private Action action;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescirption(String descirption) {
        this.descirption = descirption;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNewsPublicationTimeStamp(Long newsPublicationTimeStamp) {
        this.newsPublicationTimeStamp = newsPublicationTimeStamp;
    }

    public void setActionTimeStamp(Long actionTimeStamp) {
        this.actionTimeStamp = actionTimeStamp;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
