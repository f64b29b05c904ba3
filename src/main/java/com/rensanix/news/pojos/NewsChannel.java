/*
 * Immutable drawer row: every field is final and set once in the constructor, so a changed name,
 * count or icon needs a new object.
 */
package com.rensanix.news.pojos;

/**
 * A channel row of the drawer: its name, ids, unread count and icon.
 */
public class NewsChannel {
    private final String name;
    private final Long channelId;
    private final Long categoryId;
    /**
     * Taken as passed to the constructor; nothing here counts or updates it.
     */
    private final int unreadCount;
    /**
     * An int id for the icon, used exactly as the caller gives it.
     */
    private final int imageId;

    public NewsChannel(String name, Long channelId, Long categoryId, int unreadCount, int imageId) {
        this.name = name;
        this.channelId = channelId;
        this.categoryId = categoryId;
        this.unreadCount = unreadCount;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public Long getChannelId() {
        return channelId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getImageId() {
        return imageId;
    }
}
