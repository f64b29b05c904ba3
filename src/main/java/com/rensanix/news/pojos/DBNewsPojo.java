/*
 * Data holder for one news row, set and read field by field. Ids and the publication time are
 * boxed Longs, so they can be null, while the read and star flags are ints that default to 0. No
 * serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or removing fields changes it.
 */
package com.rensanix.news.pojos;

import java.io.Serializable;

/**
 * One row of the news table. Serializable, as the detail and full views receive it in their
 * arguments.
 */
public class DBNewsPojo implements Serializable {
    /**
     * Null until set, being a boxed Long.
     */
    private Long newsId;
    /**
     * Id of the owning channel; null until set.
     */
    private Long newsChannelId;
    private String newsTitle;
    private String newsDescription;
    private String newsLink;
    private String newsImage;
    private String newsAuthor;
    /** Epoch milliseconds. */
    private Long newsPubDate;
    /**
     * An int flag, not a boolean; it starts at 0.
     */
    private int isRead;
    /**
     * An int flag like isRead; it also starts at 0.
     */
    private int isStar;
    /**
     * Held as text, unlike newsPubDate, which is a Long.
     */
    private String newsDownloadDate;
    /**
     * Kept apart from newsImage; both are plain strings and either may be null.
     */
    private String newsImagePath;

    public Long getNewsId() {
        return newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public Long getNewsChannelId() {
        return newsChannelId;
    }

    public void setNewsChannelId(Long newsChannelId) {
        this.newsChannelId = newsChannelId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    public String getNewsLink() {
        return newsLink;
    }

    public void setNewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        this.newsAuthor = newsAuthor;
    }

    public Long getNewsPubDate() {
        return newsPubDate;
    }

    public void setNewsPubDate(Long newsPubDate) {
        this.newsPubDate = newsPubDate;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public String getNewsDownloadDate() {
        return newsDownloadDate;
    }

    public void setNewsDownloadDate(String newsDownloadDate) {
        this.newsDownloadDate = newsDownloadDate;
    }

    public String getNewsImagePath() {
        return newsImagePath;
    }

    public void setNewsImagePath(String newsImagePath) {
        this.newsImagePath = newsImagePath;
    }
}
