// Stand-in for the link-preview library (com.leocardz, not served): hears of a TextCrawler preview.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
