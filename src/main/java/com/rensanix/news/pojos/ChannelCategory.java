package com.rensanix.news.pojos;

import java.util.List;

/**
 * A category of the bundled channel list with its channels.
 */
public class ChannelCategory {
    private Long id;
    private String name;
    private boolean enabled;
    private List<DBChannelPojo> channels;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<DBChannelPojo> getChannels() {
        return channels;
    }

    public void setChannels(List<DBChannelPojo> channels) {
        this.channels = channels;
    }
}
