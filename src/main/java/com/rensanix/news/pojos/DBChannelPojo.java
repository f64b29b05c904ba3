/*
 * Data holder for one channel: the columns of the channel table plus two fields used only for
 * display. Every field is set one by one through its setter. jsEnabled and openInWebview start
 * true; every other field starts at the Java default.
 */
package com.rensanix.news.pojos;

/**
 * One row of the channel table, plus the explore screen's news count and delete flag.
 */
public class DBChannelPojo {
    /**
     * A boxed Long, so it is null until set.
     */
    private Long channelId;
    private String channelTitle;
    private String channelDescription;
    private String channelLink;
    private String channelLanguage;
    private String channelCopyRight;
    private String channelLastBuildDate;
    /** One RSS address, or several joined by commas. */
    private String channelRssLink;
    /**
     * A boxed Long like the channel id, null until set.
     */
    private Long categoryId;
    /** Name of the drawable shown for the channel. */
    private String resourceIcon;
    /**
     * Null until set; ChannelType has RSS as its only value.
     */
    private ChannelType type;
    // Both true unless the channel list says "false".
    private boolean jsEnabled = true;
    /**
     * Same default as jsEnabled, for the same reason given above it.
     */
    private boolean openInWebview = true;
    /**
     * Starts false, so a channel cannot be deleted unless a caller sets this.
     */
    private boolean canDelete;
    /**
     * Starts at 0 and stays 0 until a caller sets a count.
     */
    private int newsCount;

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public String getChannelLink() {
        return channelLink;
    }

    public void setChannelLink(String channelLink) {
        this.channelLink = channelLink;
    }

    public String getChannelLanguage() {
        return channelLanguage;
    }

    public void setChannelLanguage(String channelLanguage) {
        this.channelLanguage = channelLanguage;
    }

    public String getChannelCopyRight() {
        return channelCopyRight;
    }

    public void setChannelCopyRight(String channelCopyRight) {
        this.channelCopyRight = channelCopyRight;
    }

    public String getChannelLastBuildDate() {
        return channelLastBuildDate;
    }

    public void setChannelLastBuildDate(String channelLastBuildDate) {
        this.channelLastBuildDate = channelLastBuildDate;
    }

    public String getChannelRssLink() {
        return channelRssLink;
    }

    public void setChannelRssLink(String channelRssLink) {
        this.channelRssLink = channelRssLink;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getResourceIcon() {
        return resourceIcon;
    }

    public void setResourceIcon(String resourceIcon) {
        this.resourceIcon = resourceIcon;
    }

    public ChannelType getType() {
        return type;
    }

    public void setType(ChannelType type) {
        this.type = type;
    }

    /**
     * Named getJsEnabled rather than isJsEnabled, like getOpenInWebview and getEnabled, while
     * canDelete uses the is prefix.
     */
    public boolean getJsEnabled() {
        return jsEnabled;
    }

    public void setJsEnabled(boolean jsEnabled) {
        this.jsEnabled = jsEnabled;
    }

    public boolean getOpenInWebview() {
        return openInWebview;
    }

    public void setOpenInWebview(boolean openInWebview) {
        this.openInWebview = openInWebview;
    }

    /**
     * The one boolean getter here with the is prefix.
     */
    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }
}
