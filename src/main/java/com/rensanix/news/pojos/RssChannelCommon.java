/*
 * Holder for one parsed RSS channel and its items. RSSFeedParser sets the channel fields as it
 * meets their end tags, then replaces the item list through setItemList.
 */
package com.rensanix.news.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel of a parsed RSS feed and its items. A null title means the document was no feed.
 */
public class RssChannelCommon {
    private String title;
    private String link;
    private String description;
    private String language;
    private String copyright;
    private String lastBuildDate;
    /**
     * Starts as an empty list, so getFeedItems returns null only if setItemList was given null.
     */
    private List<RssFeedItemCommon> itemList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getLastBuildDate() {
        return lastBuildDate;
    }

    public void setLastBuildDate(String lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }

    /**
     * Returns the list itself, not a copy, so changes to it change this channel. The getter is
     * named getFeedItems, but the setter is setItemList.
     */
    public List<RssFeedItemCommon> getFeedItems() {
        return itemList;
    }

    public void setItemList(List<RssFeedItemCommon> itemList) {
        this.itemList = itemList;
    }
}
