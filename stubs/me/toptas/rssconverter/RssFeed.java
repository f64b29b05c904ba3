// Stand-in for me.toptas rssconverter (not served): the items of an RSS feed.
package me.toptas.rssconverter;

import java.util.ArrayList;
import java.util.List;

public class RssFeed {
    final List<RssItem> items = new ArrayList<>();

    public List<RssItem> getItems() {
        return items;
    }
}
