package com.rensanix.news.pojos;

/**
 * User actions on a news item that are reported to the backend.
 */
public enum Action {
    READ_DESCRIPTION, READ_ARTICLE, LIKE, DISLIKE
}
