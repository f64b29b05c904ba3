// Stand-in for me.toptas rssconverter (not served): a Retrofit converter of RSS 2.0 into RssFeed.
package me.toptas.rssconverter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class RssConverterFactory extends Converter.Factory {
    public static RssConverterFactory create() {
        return new RssConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        if (type != RssFeed.class) {
            return null;
        }
        return new Converter<ResponseBody, RssFeed>() {
            @Override
            public RssFeed convert(ResponseBody body) throws IOException {
                try {
                    return parse(body);
                } catch (XmlPullParserException e) {
                    throw new IOException(e);
                } finally {
                    body.close();
                }
            }
        };
    }

    /** Reads each item's title, link, description, pubDate and image (media or enclosure). */
    static RssFeed parse(ResponseBody body) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(body.byteStream(), null);
        RssFeed feed = new RssFeed();
        RssItem item = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT;
             event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                feed.items.add(item);
                item = null;
            } else if (event != XmlPullParser.START_TAG) {
                continue;
            } else if ("item".equals(name)) {
                item = new RssItem();
            } else if (item == null) {
                continue;
            } else if ("title".equals(name)) {
                item.title = parser.nextText().trim();
            } else if ("link".equals(name)) {
                item.link = parser.nextText().trim();
            } else if ("description".equals(name)) {
                item.description = parser.nextText().trim();
            } else if ("pubDate".equals(name)) {
                item.publishDate = parser.nextText().trim();
            } else if (item.image == null && ("media:content".equals(name)
                    || "media:thumbnail".equals(name) || "enclosure".equals(name))) {
                String type = parser.getAttributeValue(null, "type");
                if (type == null || type.startsWith("image")) {
                    item.image = parser.getAttributeValue(null, "url");
                }
            }
        }
        return feed;
    }
}
