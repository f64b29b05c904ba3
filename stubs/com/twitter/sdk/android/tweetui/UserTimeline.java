// Stand-in for the Twitter kit (not served, no service here): a user timeline whose requests fail.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

public class UserTimeline {
    private final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    /** Answers later on the main thread, as a request to the service would. */
    public void next(Long minPosition, final Callback<TimelineResult<Tweet>> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("No Twitter service for @" + screenName));
            }
        });
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
