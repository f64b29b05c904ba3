// Stand-in for the Twitter kit (not served, no service here): the kit's tweet UI part.
package com.twitter.sdk.android.tweetui;

public class TweetUi {
    private static final TweetUi INSTANCE = new TweetUi();

    public static TweetUi getInstance() {
        return INSTANCE;
    }
}
