package com.rensanix.news.pojos;

import java.util.List;

/**
 * A category of the bundled channel list with its channels.
 */
public class ChannelCategory extends DBChannelCategoryPojo {
    private List<DBChannelPojo> channels;

    public List<DBChannelPojo> getChannels() {
        return channels;
    }

    public void setChannels(List<DBChannelPojo> channels) {
        this.channels = channels;
    }
}
