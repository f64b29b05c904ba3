package com.rensanix.news.core;

/**
 * What home shows: the news list, a news detail, or the article's web page.
 */
public enum FragmentType {
    MAIN, VIEW, FULL
}
