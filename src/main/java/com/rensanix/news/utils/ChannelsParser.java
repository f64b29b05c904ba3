/*
 * Reads the channel catalogue XML with a pull parser. Under a channels root, each "cateogry"
 * element becomes a ChannelCategory taken from its name and enabled attributes. Each channel
 * element inside it becomes a DBChannelPojo filled from its attributes. The read methods each
 * start on their element's start tag and return after its end tag, so the enclosing loop sees only
 * its own children. Unknown top-level elements are skipped whole.
 */
package com.rensanix.news.utils;

import android.util.Xml;

import com.rensanix.news.pojos.ChannelCategory;
import com.rensanix.news.pojos.ChannelType;
import com.rensanix.news.pojos.DBChannelPojo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the channel list, grouping channels into categories
 *
 */
public class ChannelsParser {

    /**
     * A null namespace makes require accept an element from any namespace, which fits with
     * namespace processing turned off.
     */
    private static final String ns = null;
    private static final String TAG = "channelsparser";

    public List<ChannelCategory> parse(InputStream in) throws XmlPullParserException,
            IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag moves past the prolog and whitespace to the root start tag, and throws if
            // something else comes first.
            parser.nextTag();
            return readChannels(parser);
        } finally {
            // The stream is closed here whether parsing succeeds or throws.
            in.close();
        }
    }

    private List<ChannelCategory> readChannels(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<ChannelCategory> items = new ArrayList<ChannelCategory>();
        parser.require(XmlPullParser.START_TAG, ns, "channels");
        // The loop stops at the first end tag it reaches directly. That is the root's end tag,
        // because each child element is consumed completely by readChannelCategories or skip.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // The element name must match this exact spelling. A category element spelled any
            // other way is skipped together with its channels.
            if (name.equals("cateogry")) {
                items.add(readChannelCategories(parser));
            } else {
                skip(parser);
            }
        }
        return items;
    }

    private ChannelCategory readChannelCategories(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "cateogry");
        ChannelCategory channelCategory = new ChannelCategory();
        channelCategory.setChannels(new ArrayList<DBChannelPojo>());

        channelCategory.setName(parser.getAttributeValue(null, "name"));
        // Boolean.valueOf gives true only for "true" in any case. A missing attribute or any other
        // value gives false.
        channelCategory.setEnabled(Boolean.valueOf(parser.getAttributeValue(null, "enabled")));

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("channel")) {
                channelCategory.getChannels().add(readChannel(parser));
            }
        }
        return channelCategory;
    }

    private DBChannelPojo readChannel(XmlPullParser parser) throws IOException, XmlPullParserException {
        DBChannelPojo channelPojo = new DBChannelPojo();
        parser.require(XmlPullParser.START_TAG, ns, "channel");
        String tag = parser.getName();
        // Enum.valueOf throws for a type that is not a ChannelType constant or for a missing type
        // attribute. The exception leaves parse, so no categories are returned.
        channelPojo.setType(ChannelType.valueOf(parser.getAttributeValue(null, "type")));

        channelPojo.setChannelDescription(parser.getAttributeValue(null, "description"));
        channelPojo.setChannelTitle(parser.getAttributeValue(null, "title"));
        channelPojo.setResourceIcon(parser.getAttributeValue(null, "icon"));
        channelPojo.setChannelRssLink(parser.getAttributeValue(null, "url"));

        // Only an explicit "false" changes these flags. Any other value, or a missing attribute,
        // keeps the pojo's defaults.
        if ("false".equals(parser.getAttributeValue(null, "jsenabled"))) {
            channelPojo.setJsEnabled(false);
        }
        if ("false".equals(parser.getAttributeValue(null, "webview"))) {
            channelPojo.setOpenInWebview(false);
        }

        // The channel's content is consumed up to its end tag, so the category loop continues
        // after it.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
        }


        return channelPojo;
    }

    /**
     * Skips the current element with a depth counter. For <a><b/></a>, the start of a gives 1, b's
     * start gives 2, b's end gives 1 and a's end gives 0, leaving the parser on a's end tag.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
