// Stand-in for the link-preview library (com.leocardz, not served): fetches a page's preview.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class TextCrawler {
    /** Strips leading and trailing white space, no-break spaces included. */
    public static String extendedTrim(String text) {
        return text == null ? null : text.replaceAll("^[\\s\\u00A0]+|[\\s\\u00A0]+$", "");
    }

    /** Calls onPre now, fetches the page on its own thread, then onPos on the main thread. */
    public void makePreview(final LinkPreviewCallback callback, final String url) {
        callback.onPre();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = new SourceContent();
                boolean failed = false;
                try {
                    // Fetches the trimmed argument as the address itself, whereas the library
                    // first searches the given text for a URL.
                    Connection.Response response = Jsoup.connect(extendedTrim(url)).execute();
                    Document document = response.parse();
                    content.finalUrl = response.url().toString();
                    Element ogTitle = document.selectFirst("meta[property=og:title]");
                    content.title = ogTitle != null ? ogTitle.attr("content") : document.title();
                    Element canonical = document.selectFirst("link[rel=canonical]");
                    content.cannonicalUrl = canonical != null
                            ? canonical.absUrl("href") : content.finalUrl;
                    String images = "meta[property=og:image][content~=.], img[src~=.]";
                    for (Element image : document.select(images)) {
                        String src = image.absUrl(image.hasAttr("src") ? "src" : "content");
                        if (!src.isEmpty() && !content.images.contains(src)) {
                            content.images.add(src);
                        }
                    }
                } catch (Exception e) {
                    failed = true;
                }
                final boolean isNull = failed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPos(content, isNull);
                    }
                });
            }
        }).start();
    }
}
