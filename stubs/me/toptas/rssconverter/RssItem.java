// Stand-in for me.toptas rssconverter (not served): one item of an RSS feed.
package me.toptas.rssconverter;

public class RssItem {
    String title;
    String link;
    String description;
    String image;
    String publishDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
