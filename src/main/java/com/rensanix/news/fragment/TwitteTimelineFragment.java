/*
 * Shows a Twitter user timeline for the screen name "mapleleafs" in a list, using the Twitter
 * kit's TweetTimelineListAdapter. onViewCreated hides the HomeActivity option menu, finds the
 * views and starts loading. onDestroyView shows the menu again. While the first page is fetched, a
 * tweet icon bounces. A separate first-page request's callback stops the animation and hides the
 * icon on both success and failure. Without an internet connection the fragment only shows a toast
 * and loads nothing.
 */
package com.rensanix.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.core.MyBounceInterpolator;
import com.rensanix.news.utils.CommonUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class TwitteTimelineFragment extends Fragment {
    private ListViewCompat list;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Created by startBounceAnimation and cancelled by the timeline callbacks. It must be set
     * before the request is made, so the callbacks find it.
     */
    private Animation myAnim;
    private WebView twitterWebView;
    private ImageView ivTweet;

    public static TwitteTimelineFragment newInstance() {
        TwitteTimelineFragment fragment = new TwitteTimelineFragment();
        return fragment;
    }

    public TwitteTimelineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_twitte_timeline, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a HomeActivity. The option menu stays hidden until onDestroyView.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.showHideOptionMenu(false);
        ivTweet = (ImageView) view.findViewById(R.id.ivTweet);
        // The list uses the framework id android.R.id.list, which the layout must declare.
        list = (ListViewCompat) view.findViewById(android.R.id.list);
        loadTwitterTimeline();
    }

    public void loadTwitterTimeline() {
        // The connection is checked first. When it fails, no animation starts and no adapter is
        // set.
        if (CommonUtils.isInternetAvailable(getActivity())) {
            // The animation starts before the request so the icon is already bouncing while the
            // request is in flight.
            startBounceAnimation();
            final UserTimeline userTimeline = new UserTimeline.Builder().screenName("mapleleafs").build();
            // The adapter is given the timeline and fills the list itself.
            final TweetTimelineListAdapter adapter =
                    new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(userTimeline).build();
            list.setAdapter(adapter);
            // A separate first-page request made here; its callbacks only end the loading
            // indicator and, on failure, show a toast.
            userTimeline.next(null, new Callback<TimelineResult<Tweet>>() {
                @Override
                public void success(Result<TimelineResult<Tweet>> result) {
                    Log.d("TAG", "success");
                    myAnim.cancel();
                    ivTweet.clearAnimation();
                    ivTweet.setVisibility(View.GONE);
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.d("TAG", "Failure");
                    myAnim.cancel();
                    ivTweet.clearAnimation();
                    ivTweet.setVisibility(View.GONE);
                    // The fragment may have been left before the answer came.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeActivity activity = (HomeActivity) getActivity();
        activity.showHideOptionMenu(true);
    }

    /**
     * Replays the bounce resource for 30000 ms per cycle, repeating indefinitely, so it runs until
     * a timeline callback cancels it. The bounce shape comes from MyBounceInterpolator with the
     * two values given.
     */
    void startBounceAnimation() {
        myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        myAnim.setDuration(30000);
        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator = new MyBounceInterpolator(50.0, 60.0);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(Animation.INFINITE);
        ivTweet.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
