package com.rensanix.news.core;

public class Constant {
    /** Category id that stands for every category, as in a sync of all of them. */
    public static final long ALL_CATEGORIES_ID = -1L;
    /** Time in milliseconds given to the asynchronous feed downloads of one sync. */
    public static final long NEWS_DOWNLOAD_TIME_OUT = 5000;
}
