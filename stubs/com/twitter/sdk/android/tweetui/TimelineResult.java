// Stand-in for the Twitter kit (not served, no service here): a page of a timeline.
package com.twitter.sdk.android.tweetui;

public class TimelineResult<T> {
}
