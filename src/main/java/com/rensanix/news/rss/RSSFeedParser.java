/*
 * Pull-parses an RSS string in one pass into an RssChannelCommon. Text events are stored as they
 * come, and each end tag copies the latest text into the channel or the current item. Start tags
 * only change state: they open the channel or an item, or read an image url attribute. The first
 * item start turns inChannel off, so only a later channel start tag would let channel tags be read
 * again.
 */
package com.rensanix.news.rss;

import com.rensanix.news.pojos.RssChannelCommon;
import com.rensanix.news.pojos.RssFeedItemCommon;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an RSS 2.0 document the way AddNewsChannelActivity does: channel fields only before the
 * first item, each end tag taking the last text seen. A document that is no feed gives a null
 * title.
 */
public class RSSFeedParser {

    /**
     * The pull parser's exceptions on malformed XML reach the caller. A channel is returned even
     * when no item was found, with an empty item list.
     */
    public RssChannelCommon parse(String xml) throws XmlPullParserException, IOException {
        // Not namespace aware, so names keep their prefixes ("media:content", "dc:creator").
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        RssChannelCommon channel = new RssChannelCommon();
        List<RssFeedItemCommon> items = new ArrayList<>();
        RssFeedItemCommon item = null;
        boolean inChannel = false;
        // Holds only the latest text event. Whitespace between tags also arrives as TEXT, so an
        // element with no text of its own takes whatever text came just before its end tag.
        String text = "";
        // Runs from the first event to END_DOCUMENT; next() throws on malformed input and ends the
        // parse.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.TEXT) {
                text = parser.getText();
                continue;
            }
            if (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) {
                continue;
            }
            // Lower-cased with Locale.US so that pubDate and lastBuildDate match the lower-case
            // cases below whatever the device locale is.
            String tag = parser.getName().toLowerCase(Locale.US);
            if (event == XmlPullParser.START_TAG) {
                if (tag.equals("channel")) {
                    inChannel = true;
                } else if (tag.equals("item")) {
                    item = new RssFeedItemCommon();
                    inChannel = false;
                } else if (item != null && (tag.equals("media:content")
                        || tag.equals("media:thumbnail") && item.getImage() == null)) {
                    // && binds tighter than ||, so media:content always sets the image, while
                    // media:thumbnail sets it only when none is set yet. For example, thumbnail
                    // then content keeps the content url, and content then thumbnail also keeps
                    // the content url.
                    item.setImage(parser.getAttributeValue(null, "url"));
                }
            } else if (inChannel) {
                switch (tag) {
                    // Only the first channel title is kept; later title end tags before the first
                    // item leave it unchanged.
                    case "title": if (channel.getTitle() == null) channel.setTitle(text); break;
                    case "link": channel.setLink(text); break;
                    case "description": channel.setDescription(text); break;
                    case "language": channel.setLanguage(text); break;
                    case "lastbuilddate": channel.setLastBuildDate(text); break;
                    case "copyright": channel.setCopyright(text); break;
                }
            } else if (item != null) {
                switch (tag) {
                    // An item is added only at its own end tag, so an item still open when the
                    // document ends is dropped. Setting item to null makes later tags outside an
                    // item be ignored.
                    case "item": items.add(item); item = null; break;
                    case "title": item.setTitle(text); break;
                    case "link": item.setLink(text); break;
                    // content:encoded replaces the description; description only fills an empty one.
                    case "description": if (item.getDescription() == null) item.setDescription(text); break;
                    case "content:encoded": item.setDescription(text); break;
                    case "pubdate": item.setPublicationDate(text); break;
                    // author and dc:creator fill the same field, so whichever ends last wins.
                    case "author": case "dc:creator": item.setAuthor(text); break;
                    // thumbnail and fullimage always overwrite the image, while storyimage fills
                    // it only when it is empty.
                    case "thumbnail": case "fullimage": item.setImage(text); break;
                    case "storyimage": if (item.getImage() == null) item.setImage(text); break;
                }
            }
        }
        // Replaces the channel's initial empty list with the items collected here.
        channel.setItemList(items);
        return channel;
    }
}
