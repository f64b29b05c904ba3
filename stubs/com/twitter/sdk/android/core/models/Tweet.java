// Stand-in for the Twitter kit (not served, no service here): a tweet.
package com.twitter.sdk.android.core.models;

public class Tweet {
}
