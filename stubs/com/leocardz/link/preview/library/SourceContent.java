// Stand-in for the link-preview library (com.leocardz, not served): what a page preview found.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {
    String title = "";
    String cannonicalUrl = "";
    String finalUrl = "";
    final List<String> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public List<String> getImages() {
        return images;
    }
}
