package com.rensanix.news.pojos;

import java.util.ArrayList;

/**
 * A Graph API page-feed answer, read by Gson: the posts under "data".
 */
public class FacebookTorontoRaptorsFeedsPojo {
    private ArrayList<FacebookTorontoRaptorsFeedsDataPojo> data;

    public ArrayList<FacebookTorontoRaptorsFeedsDataPojo> getData() {
        return data;
    }
}
