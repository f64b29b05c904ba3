/*
 * Shows a news item's full web page inside a WebView. The JavaScript setting comes from the item's
 * channel in DatabaseHandler. onCreate reads the item passed by newInstance, and onCreateView
 * needs it to load the page, wire the bottom bar and send a READ_ARTICLE action. The fragment
 * marks the FULL type in MyNewsApp's static state, and when its view is torn down it turns the
 * HomeActivity search back on.
 */
package com.rensanix.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.core.FragmentType;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.core.SmartNewsWebviewClient;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.Action;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.pojos.SmartNewsDTO;
import com.rensanix.news.tasks.UserNewsTask;
import com.rensanix.news.uicommons.BottomBarSelectionListener;
import com.roughike.bottombar.BottomBar;

import java.util.Date;

public class NewsFullFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate for the news item.
     */
    private static final String ARG_FEED = "feed";
    private static final String ARG_FEED_TITLE = "feed_title";
    private DBNewsPojo dbNewsPojo;
    private BottomBar bottomBar;
    /**
     * Public, so code holding this fragment can reach the WebView directly.
     */
    public WebView mWebView;

    /**
     * Passes the item through arguments so it survives the framework recreating the fragment.
     */
    public static NewsFullFragment newInstance(DBNewsPojo news) {
        NewsFullFragment fragment = new NewsFullFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEED, news);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor is needed for the framework to recreate the fragment.
     */
    public NewsFullFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dbNewsPojo = (DBNewsPojo) getArguments().getSerializable(ARG_FEED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_full, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        // Each channel decides whether JavaScript runs for its pages, so the same WebView behaves
        // differently per source.
        mWebView.getSettings().setJavaScriptEnabled(
                DatabaseHandler.getInstance().getChannel(dbNewsPojo.getNewsChannelId()).getJsEnabled());
        ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.newsLoadingProgress);
        // The client gets the progress bar so page loading can drive it.
        mWebView.setWebViewClient(new SmartNewsWebviewClient(progress));
        // Loads the link directly with no empty check; the caller must supply an item with a link.
        mWebView.loadUrl(dbNewsPojo.getNewsLink());
        bottomBar = (BottomBar) rootView.findViewById(R.id.bottomBar);
        BottomBarSelectionListener listener = new BottomBarSelectionListener(dbNewsPojo, getActivity());
        bottomBar.setOnTabSelectListener(listener);
        // The read action is sent when the view is built, not when the page finishes loading.
        sendBackendAction();
        MyNewsApp.setCurrentFragmentType(FragmentType.FULL);
        MyNewsApp.pushToActiveFragments(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The host must be a HomeActivity or this cast throws.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.showHideSearch(true);
    }

    /**
     * Same record as the detail view's report but tagged READ_ARTICLE, so the backend can tell an
     * opened page from a read summary. A failing publication date is logged and skipped.
     */
    private void sendBackendAction() {
        // Reports the read action to the backend
        SmartNewsDTO dto = new SmartNewsDTO();
        dto.setLink(dbNewsPojo.getNewsLink());
        try {
            dto.setNewsPublicationTimeStamp(dbNewsPojo.getNewsPubDate());
        }catch (Exception e){
            Log.e("NewsDetailsFrag", e.getMessage());

        }
        dto.setActionTimeStamp(new Date().getTime());
        dto.setAction(Action.READ_ARTICLE);
        dto.setAuthor(dbNewsPojo.getNewsAuthor());
        dto.setDescirption(dbNewsPojo.getNewsDescription());
        dto.setTitle(dbNewsPojo.getNewsTitle());
        new UserNewsTask(dto, new Handler()).execute();
    }
}
