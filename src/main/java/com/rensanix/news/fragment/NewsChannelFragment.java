/*
 * Shows news rows read from the local database, chosen by a news type and optionally by a channel
 * or category id, and lets the host activity sort, filter, search and delete them. newsList is
 * what the adapter shows. tempList holds an earlier list that searchNews and showRead work from,
 * and several methods set it to the very same list object as newsList. setNewsToList reloads from
 * the database and switches between the empty text and the RecyclerView;
 * setRecyclerViewLayoutManager rebuilds the adapter for the saved layout; onViewCreated runs both
 * through refreshNewsListAndLayout. On view creation the fragment registers itself with MyNewsApp
 * as the active news fragment.
 */
package com.rensanix.news.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.adapters.NewsChannelAdapter;
import com.rensanix.news.core.Constant;
import com.rensanix.news.core.FragmentType;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.core.OnItemClickListener;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsChannelFragment extends Fragment implements OnItemClickListener {
    private static final String ARG_NEWS_TYPE = "newsType";
    private static final String ARG_CHANNEL_ID = "channelId";
    private static final String ARG_CATEGORY_ID = "categoryId";
    private static final String TAG = "NewsChannelFragment";
    private TextView tvNoNews;
    private RecyclerView rvNewsList;
    private NewsChannelAdapter newsChannelAdapter;
    private List<DBNewsPojo> newsList = new ArrayList<>();
    private List<DBNewsPojo> tempList = null;
    private DatabaseHandler databaseHandler;
    private int selectedViewType = 1;
    /**
     * The default 1 matches the all-channels case in setNewsToList; onCreate overwrites it from
     * the arguments.
     */
    private int newsType = 1;
    /**
     * Only categoryId gets the all-categories default; channelId starts null and is set only when
     * the arguments carry it.
     */
    private Long channelId, categoryId = Constant.ALL_CATEGORIES_ID;
    /**
     * Parses the download-date strings compared by the two download-date sorts; the pattern
     * expects a day name, day, month name, year, time and zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
    RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeLayout;
    public NewsChannelFragment() {
    }

    /**
     * A null channel or category id is left out of the bundle, so onCreate keeps the field default
     * for it.
     */
    public static NewsChannelFragment newInstance(int newsType, Long channelId, Long categoryId) {
        NewsChannelFragment fragment = new NewsChannelFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NEWS_TYPE, newsType);
        if (channelId != null){
            args.putLong(ARG_CHANNEL_ID, channelId);
        }
        if (categoryId != null){
            args.putLong(ARG_CATEGORY_ID, categoryId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            newsType = getArguments().getInt(ARG_NEWS_TYPE);
            // get() checks whether the key is present, since getLong alone would return 0 for a
            // missing key.
            if (getArguments().get(ARG_CHANNEL_ID) != null) {
                channelId = getArguments().getLong(ARG_CHANNEL_ID);
            }
            if (getArguments().get(ARG_CATEGORY_ID) != null) {
                categoryId = getArguments().getLong(ARG_CATEGORY_ID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyNewsApp.setCurrentFragmentType(FragmentType.MAIN);
        MyNewsApp.setActiveNewsChannelFragment(this);
        databaseHandler = DatabaseHandler.getInstance();

        View view = inflater.inflate(R.layout.fragment_news_channel, container, false);
        tvNoNews = (TextView) view.findViewById(R.id.tvNoNews);
        rvNewsList = (RecyclerView) view.findViewById(R.id.rvNewsList);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.parseColor("#ed037c"), Color.parseColor("#c40053"),
                Color.parseColor("#ffffff"), Color.parseColor("#51af50"));
        // A refresh hands off to HomeActivity's sync for the current category; setNewsToList stops
        // the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((HomeActivity) getActivity()).syncNews(false, categoryId);
            }
        });

        // The adapter starts with the empty list; real rows arrive when onViewCreated calls
        // refreshNewsListAndLayout.
        newsChannelAdapter = new NewsChannelAdapter(newsList, getActivity(), this);
        rvNewsList.setAdapter(newsChannelAdapter);

        return view;
    }

    public void refreshNewsListAndLayout() {
        // Reads the saved layout type, defaulting to 2, which setRecyclerViewLayoutManager maps to
        // a single-column list.
        final int layoutType = CommonUtils.getIntSharedPref(getActivity(), "sf_news_layout_type", 2);
        setRecyclerViewLayoutManager(layoutType);
        setNewsToList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshNewsListAndLayout();
    }

    /**
     * tempList becomes the same list object that is then sorted in place, so it sees the new order
     * too; a null or empty list is left alone.
     */
    public void sortByTitleAsc() {
        if (newsList != null && !newsList.isEmpty()) {
            tempList = newsList;
            Collections.sort(newsList, new Comparator<DBNewsPojo>() {
                @Override
                public int compare(DBNewsPojo lhs, DBNewsPojo rhs) {
                    // String.compareTo orders by UTF-16 code unit, so uppercase titles come before
                    // lowercase ones, e.g. "Zoo" before "apple".
                    return lhs.getNewsTitle().compareTo(rhs.getNewsTitle());
                }
            });
            newsChannelAdapter.updateData(newsList);
        }
    }

    public void sortByTitleDesc() {
        if (newsList != null && !newsList.isEmpty()) {
            tempList = newsList;
            Collections.sort(newsList, new Comparator<DBNewsPojo>() {
                @Override
                public int compare(DBNewsPojo lhs, DBNewsPojo rhs) {
                    return rhs.getNewsTitle().compareTo(lhs.getNewsTitle());
                }
            });
            newsChannelAdapter.updateData(newsList);
        }
    }

    /**
     * Builds a new list of unread rows (isRead 0) followed by read rows (isRead 1), each group in
     * its current order; rows with any other isRead value are dropped. E.g. read flags [1,0,1,0]
     * become [0,0,1,1]. tempList keeps the old, unsplit list.
     */
    public void sortByUnreadFirst() {

        if (newsList != null && !newsList.isEmpty()) {

            tempList = newsList;
            newsList = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getIsRead() == 0) {
                    newsList.add(tempList.get(i));
                }
            }
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getIsRead() == 1) {
                    newsList.add(tempList.get(i));
                }
            }

            newsChannelAdapter.updateData(newsList);

        }
    }

    /**
     * Mirror of sortByUnreadFirst, with the read group (isRead 1) placed first.
     */
    public void sortByReadFirst() {

        if (newsList != null && !newsList.isEmpty()) {

            tempList = newsList;
            newsList = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getIsRead() == 1) {
                    newsList.add(tempList.get(i));
                }
            }
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getIsRead() == 0) {
                    newsList.add(tempList.get(i));
                }
            }

            newsChannelAdapter.updateData(newsList);

        }
    }

    public void sortByDateAsc() {
        if (newsList != null && !newsList.isEmpty()) {
            tempList = newsList;
            Collections.sort(newsList, new Comparator<DBNewsPojo>() {
                @Override
                public int compare(DBNewsPojo lhs, DBNewsPojo rhs) {
                    // If comparing the publish dates throws, the pair counts as equal and the sort
                    // carries on.
                    try {
                        return lhs.getNewsPubDate().compareTo(rhs.getNewsPubDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            newsChannelAdapter.updateData(newsList);
        }
    }

    public void sortByDateDesc() {
        if (newsList != null && !newsList.isEmpty()) {
            tempList = newsList;
            Collections.sort(newsList, new Comparator<DBNewsPojo>() {
                @Override
                public int compare(DBNewsPojo lhs, DBNewsPojo rhs) {
                    try {
                        return rhs.getNewsPubDate().compareTo(lhs.getNewsPubDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            newsChannelAdapter.updateData(newsList);
        }
    }

    public void sortByDownloadDateAsc() {

        if (newsList != null && !newsList.isEmpty()) {

            tempList = newsList;

            Collections.sort(newsList, new Comparator<DBNewsPojo>() {
                @Override
                public int compare(DBNewsPojo lhs, DBNewsPojo rhs) {
                    try {
                        // Both download dates are parsed again on every comparison, and a string
                        // that fails to parse makes the pair compare as equal. E.g. a row
                        // downloaded at 10:00 sorts before one downloaded at 11:00 on the same
                        // day.
                        return dateFormat.parse(lhs.getNewsDownloadDate()).compareTo(dateFormat.parse(rhs.getNewsDownloadDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            newsChannelAdapter.updateData(newsList);
        }
    }

    public void sortByDownloadDateDesc() {

        if (newsList != null && !newsList.isEmpty()) {

            tempList = newsList;

            Collections.sort(newsList, new Comparator<DBNewsPojo>() {
                @Override
                public int compare(DBNewsPojo lhs, DBNewsPojo rhs) {
                    try {
                        return dateFormat.parse(rhs.getNewsDownloadDate()).compareTo(dateFormat.parse(lhs.getNewsDownloadDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            newsChannelAdapter.updateData(newsList);
        }

    }

    /**
     * Filters tempList, not newsList, so each call searches the full list saved by startSearch or
     * an earlier sort rather than the previous result. Matching is a case-insensitive substring
     * test on the title, e.g. "WIN" matches "Home team wins". When tempList is null or empty,
     * nothing changes.
     */
    public void searchNews(String s) {
        if (tempList != null && !tempList.isEmpty()) {
            newsList = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getNewsTitle().toLowerCase().contains(s.toLowerCase())) {
                    newsList.add(tempList.get(i));
                }
            }
            // With no match the empty text is shown, but the adapter keeps its previous rows
            // behind the hidden RecyclerView.
            if (!newsList.isEmpty()) {
                tvNoNews.setVisibility(View.GONE);
                rvNewsList.setVisibility(View.VISIBLE);
                newsChannelAdapter.updateData(newsList);
            } else {
                tvNoNews.setVisibility(View.VISIBLE);
                rvNewsList.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Keeps only unread rows in a new newsList and leaves the full list in tempList, which
     * showRead later restores. When nothing is unread the adapter is not updated; only the empty
     * text is shown.
     */
    public void hideRead() {

        if (newsList != null && !newsList.isEmpty()) {
            tempList = newsList;
            newsList = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getIsRead() == 0) {
                    newsList.add(tempList.get(i));
                }
            }

            if (!newsList.isEmpty()) {
                newsChannelAdapter.updateData(newsList);
            } else {
                tvNoNews.setVisibility(View.VISIBLE);
                rvNewsList.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Saves the current list as the base that searchNews filters from.
     */
    public void startSearch() {
        tempList = newsList;
    }

    public void closeSearch() {
        tempList = newsList;

    }

    /**
     * Puts back the list saved in tempList and makes the RecyclerView visible again; a null
     * tempList means nothing has been saved yet, so nothing happens.
     */
    public void showRead() {
        if (tempList != null) {
            newsList = tempList;
            tvNoNews.setVisibility(View.GONE);
            rvNewsList.setVisibility(View.VISIBLE);
            newsChannelAdapter.updateData(newsList);
        }
    }

    public void markAllAsRead() {

        // Reloads only when the database reports success.
        if (databaseHandler.setAllNewsAsRead()) {
            setNewsToList();
        }
    }

    public void setNewsToList() {
        // The news types map as follows: 1 is all channels, 2 is all unread, 3 is the last 24
        // hours, 4 is starred, 5 is one channel by channelId, and 6 is one category by categoryId.
        // Any other value keeps the current newsList.
        switch (newsType) {
            case 1:
                newsList = DatabaseHandler.getInstance().getNewsFromAllChannel();
                break;

            case 2:
                newsList = DatabaseHandler.getInstance().getNewsFromAllChannelAllUnRead();
                break;

            case 3:
                newsList = DatabaseHandler.getInstance().getLast24HoursNews();
                break;

            case 4:
                newsList = DatabaseHandler.getInstance().getNewsFromAllChannelAllStar();
                break;

            case 5:
                newsList = DatabaseHandler.getInstance().getNewsFromChannel(channelId);
                break;

            case 6:
                newsList = DatabaseHandler.getInstance().getNewsFromCategory(categoryId);
                break;

        }

        if (newsList != null && !newsList.isEmpty()) {

            tvNoNews.setVisibility(View.GONE);
            rvNewsList.setVisibility(View.VISIBLE);
            if (newsChannelAdapter == null) {
                newsChannelAdapter = new NewsChannelAdapter(newsList, getActivity(), this);
                rvNewsList.setAdapter(newsChannelAdapter);
            } else {
                newsChannelAdapter.updateData(newsList);

            }

        } else {
            // The view fields stay null until onCreateView has run, so an early call skips the
            // visibility change.
            if (tvNoNews != null && rvNewsList != null) {
                tvNoNews.setVisibility(View.VISIBLE);
                rvNewsList.setVisibility(View.GONE);

            }

        }

        // Stops any pull-to-refresh spinner once the list has been reloaded.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemclick(View view, int position) {

        // Marks the row read unless the keep-starred-unread preference is on and the row is
        // starred (isStar 1). E.g. with the preference on and isStar 1, the row stays unread; with
        // the preference off, any unread row is marked. The adapter's copy is flagged and redrawn
        // only after the database update succeeds.
        if (!CommonUtils.getBooleanSharedPref(getActivity(), "sf_keep_starred_unread", false) || newsList.get(position).getIsStar() != 1) {
            if (newsList.get(position).getIsRead() == 0) {
                if (databaseHandler.setNewsAsRead(newsList.get(position).getNewsId())) {
                    newsChannelAdapter.rssFeedItems.get(position).setIsRead(1);
                    newsChannelAdapter.notifyItemChanged(position);
                }
            }
        }
        // The detail fragment is added through the child fragment manager and put on the back
        // stack, so Back removes it and shows this list again.
        getChildFragmentManager().beginTransaction().add(R.id.fl_fragmentMainContainer, NewsDetailFragment.newInstance(newsList.get(position))).addToBackStack("B").commit();
    }

    /**
     * Keeps the first fully visible position across the switch; the cast holds for every manager
     * set here because GridLayoutManager extends LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(int layoutType) {
        int scrollPosition = 0;

        if (rvNewsList != null && rvNewsList.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) rvNewsList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        // Types 1, 2 and any unknown value give a single-column list; 4 and 5 give grids of 2 and
        // 3 columns.
        switch (layoutType) {

            case 1:
                layoutManager = new LinearLayoutManager(getActivity());
                break;
            case 2:
                layoutManager = new LinearLayoutManager(getActivity());
                break;
            case 4:
                layoutManager = new GridLayoutManager(getActivity(), 2);
                break;
            case 5:
                layoutManager = new GridLayoutManager(getActivity(), 3);
                break;
            default:
                layoutManager = new LinearLayoutManager(getActivity());

        }

        // The chosen type is saved so that refreshNewsListAndLayout restores it next time.
        CommonUtils.setIntSharedPref(getActivity(), "sf_news_layout_type", layoutType);

        if (rvNewsList != null) {

            rvNewsList.setLayoutManager(layoutManager);
            rvNewsList.scrollToPosition(scrollPosition);
            // A new adapter is attached after the manager switch, so every row is bound again
            // under the new layout.
            newsChannelAdapter = new NewsChannelAdapter(newsList, getActivity(), this);
            rvNewsList.setAdapter(newsChannelAdapter);
        }
    }

    /**
     * The dialog cannot be cancelled by Back or an outside touch, so it closes only through Yes or
     * No. Yes deletes every row or only read rows, depending on deleteAll, and then reloads the
     * list. Any error while building the dialog is printed and ignored.
     */
    public void showNewsDeleteDialog(String s, final boolean deleteAll) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage1);
            TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
            TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
            tvMessage.setText(s);
            final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
            tvMessage.setTypeface(typeface);
            tvYes.setTypeface(typeface);
            tvNo.setTypeface(typeface);

            tvYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (deleteAll) {
                        databaseHandler.deleteAllNews();
                    } else {
                        databaseHandler.deleteAllReadNews();
                    }
                    setNewsToList();
                }
            });
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Throwable t1) {
            t1.printStackTrace();
        }
    }

    /**
     * Replaces the list with one channel's rows without changing the empty-text visibility or the
     * stored channelId.
     */
    public void loadChannelNews(Long channelId) {
        newsList = databaseHandler.getNewsFromChannel(channelId);
        newsChannelAdapter.updateData(newsList);
    }
}
