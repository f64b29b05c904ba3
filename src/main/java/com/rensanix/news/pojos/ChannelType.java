package com.rensanix.news.pojos;

/**
 * Kind of feed a channel reads. Stored in the channel table by name.
 */
public enum ChannelType {
    RSS
}
