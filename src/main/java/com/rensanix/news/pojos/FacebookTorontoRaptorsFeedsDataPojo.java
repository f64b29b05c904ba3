package com.rensanix.news.pojos;

import com.leocardz.link.preview.library.SourceContent;

/**
 * One post of a Graph API page feed; the field names are the Graph API's. The link preview is
 * cached here and not serialized.
 */
public class FacebookTorontoRaptorsFeedsDataPojo {
    private String id;
    private String name;
    private String message;
    private String link;
    private String created_time;
    private transient SourceContent sourceContent;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getCreated_time() {
        return created_time;
    }

    public SourceContent getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(SourceContent sourceContent) {
        this.sourceContent = sourceContent;
    }
}
