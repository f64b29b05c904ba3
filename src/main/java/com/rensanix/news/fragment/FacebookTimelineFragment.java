/*
 * Shows a list of posts fetched from a Facebook Graph API page feed, with a bouncing icon as the
 * loading indicator. onViewCreated binds the views and loads the bounce animation before it starts
 * the request, because both the loader and the callbacks use that animation and icon. The Retrofit
 * callback stops the animation, hides the icon, and then either fills the RecyclerView with a new
 * adapter or shows the no-feeds text. While this fragment's view exists, the host activity's
 * options menu is hidden; onDestroyView shows it again.
 */
package com.rensanix.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.adapters.FacebookFeedAdapter;
import com.rensanix.news.api.RssRetrofitAdapter;
import com.rensanix.news.core.MyBounceInterpolator;
import com.rensanix.news.pojos.FacebookTorontoRaptorsFeedsPojo;
import com.rensanix.news.utils.CommonUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FacebookTimelineFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView rvFacebookFeeds;
    private TextView tvNoFeeds;
    private FacebookFeedAdapter facebookFeedAdapter;
    private ImageView ivFacebook;
    private Animation myAnim;


    public static FacebookTimelineFragment newInstance() {
        FacebookTimelineFragment fragment = new FacebookTimelineFragment();
        return fragment;
    }

    public FacebookTimelineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The host must be HomeActivity; any other host makes this cast throw ClassCastException.
     * Hiding the menu here pairs with showing it again in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((HomeActivity) getActivity()).showHideOptionMenu(false);
        return inflater.inflate(R.layout.fragment_facebook_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvNoFeeds = (TextView) view.findViewById(R.id.tvNoFeeds);
        ivFacebook = (ImageView) view.findViewById(R.id.ivFacebook);
        rvFacebookFeeds = (RecyclerView) view.findViewById(R.id.rvFacebookFeeds);
        rvFacebookFeeds.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Must be loaded before getFacebookFeeds, which starts this animation and whose callbacks
        // cancel it.
        myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        getFacebookFeeds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).showHideOptionMenu(true);
    }

    /**
     * Without a connection no request is made; the no-feeds text and a toast are shown instead.
     */
    private void getFacebookFeeds() {
        if (CommonUtils.isInternetAvailable(getActivity())) {
            startLoadingAnimation();
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // The request carries the app credentials, so nothing is logged
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client =
                    new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://graph.facebook.com/TorontoRaptors/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RssRetrofitAdapter retrofitAdapter = retrofit.create(RssRetrofitAdapter.class);
            // The Graph API accepts an app access token made of the app id, a pipe and the app
            // secret; both parts come from string resources.
            String fb_app_credentials = getString(R.string.facebook_app_id) + "|" + getString(R.string.fb_secret);
            // The second argument lists the post fields to return. The call runs asynchronously,
            // and Retrofit on Android delivers onResponse or onFailure on the main thread, so the
            // callbacks can touch views.
            retrofitAdapter.getFacebookPageFeeds(fb_app_credentials, "id,name,message,link,created_time").enqueue(new Callback<FacebookTorontoRaptorsFeedsPojo>() {
                @Override
                public void onResponse(Call<FacebookTorontoRaptorsFeedsPojo> call, Response<FacebookTorontoRaptorsFeedsPojo> response) {
                    myAnim.cancel();
                    ivFacebook.clearAnimation();
                    ivFacebook.setVisibility(View.GONE);
                    // A non-success HTTP status also reaches onResponse, with a null body, so
                    // error replies show the no-feeds text rather than going to onFailure.
                    if (response.body() == null) {
                        tvNoFeeds.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The adapter is built from the feed's data list on each response rather than
                    // being updated in place.
                    facebookFeedAdapter = new FacebookFeedAdapter(getActivity(), response.body().getData());
                    rvFacebookFeeds.setAdapter(facebookFeedAdapter);
                }

                @Override
                public void onFailure(Call<FacebookTorontoRaptorsFeedsPojo> call, Throwable t) {
                    // Network errors and replies that cannot be converted end here; loading stops
                    // the same way as in onResponse.
                    myAnim.cancel();
                    ivFacebook.clearAnimation();
                    ivFacebook.setVisibility(View.GONE);
                    tvNoFeeds.setVisibility(View.VISIBLE);
                }
            });
        }else{
            tvNoFeeds.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    void startLoadingAnimation() {
        // One cycle lasts 30 * 1000 ms, that is 30 seconds, and it repeats without end until a
        // callback cancels it.
        myAnim.setDuration(30 * 1000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(50, 60);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(Animation.INFINITE);
        // setAnimation only attaches the animation to the view; the start call below begins it.
        ivFacebook.setAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        myAnim.start();
    }
}
