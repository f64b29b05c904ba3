/*
 * Holder for one parsed RSS item. RSSFeedParser sets its fields from end tags and from the url
 * attributes of media tags.
 */
package com.rensanix.news.pojos;

/**
 * One item of a parsed RSS feed, with its texts as the feed gives them.
 */
public class RssFeedItemCommon {
    private String title;
    private String link;
    private String description;
    /**
     * Either a url attribute of a media tag or the text of a thumbnail, fullimage or storyimage
     * element, as RSSFeedParser chooses.
     */
    private String image;
    private String author;
    /**
     * The raw pubDate text; no date parsing happens here.
     */
    private String publicationDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }
}
