// Stand-in for the Twitter kit (not served, no service here): a timeline list adapter with no rows.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TweetTimelineListAdapter extends BaseAdapter {
    TweetTimelineListAdapter() {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignores the timeline; the library's adapter loads its tweets, while this one never has
         * rows.
         */
        public Builder setTimeline(UserTimeline timeline) {
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter();
        }
    }
}
