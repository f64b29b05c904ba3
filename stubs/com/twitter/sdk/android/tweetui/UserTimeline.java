// Stand-in for the Twitter kit (not served, no service here): a user timeline whose requests fail.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

public class UserTimeline {
    private final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    public void next(Long minPosition, Callback<TimelineResult<Tweet>> callback) {
        callback.failure(new TwitterException("No Twitter service for @" + screenName));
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
