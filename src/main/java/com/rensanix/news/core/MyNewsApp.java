/*
 * Application class that keeps the app context and home's shared screen state in static fields, so
 * other code reaches them without a reference to the activity. onCreate resets the fields to a
 * start on the first tab's list. setHomeActivity registers the home activity, and refreshNews
 * forwards to that activity on the main thread. The pause and resume calls keep a visibility flag.
 * The active-fragment list is used as a stack: push adds on top and pop removes the last one
 * pushed.
 */
package com.rensanix.news.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.fragment.NewsChannelFragment;
import com.rensanix.news.fragment.NewsDetailFragment;
import com.rensanix.news.pojos.DBNewsPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. Holds the app context and the state that home's screens share: the home
 * activity, the selected tab, what is shown (list, detail or web page) and the fragments stacked
 * over the list.
 */
public class MyNewsApp extends Application {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static Context context;
    private static HomeActivity homeActivity;
    private static int selectedTabIndex = 0;
    private static FragmentType currentFragmentType = FragmentType.MAIN;
    /**
     * Final, so one list object lives for the whole process; onCreate clears it in place, and
     * getActiveFragments hands out this list itself, not a copy.
     */
    private static final List<Fragment> activeFragments = new ArrayList<>();
    private static NewsDetailFragment activeNewsDetailFragment;
    private static NewsChannelFragment activeNewsChannelFragment;
    private static DBNewsPojo activeDBNewsPojo;
    /**
     * Set by homeActivityResumed and homeActivityPaused; false until the first resume.
     */
    private static boolean homeActivityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // A new start begins on the first tab's list, with no home activity yet.
        homeActivity = null;
        selectedTabIndex = 0;
        currentFragmentType = FragmentType.MAIN;
        activeFragments.clear();
        activeNewsDetailFragment = null;
        activeNewsChannelFragment = null;
        activeDBNewsPojo = null;
        homeActivityVisible = false;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Version name from the package manager, or an empty string when the package lookup throws
     * NameNotFoundException.
     */
    public static String getCurrentVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void setHomeActivity(HomeActivity activity) {
        homeActivity = activity;
    }

    /**
     * Reloads home's visible lists, on the main thread, while a home activity is open.
     */
    public static void refreshNews() {
        // Copied to a local so the Runnable uses the same activity checked here, even if
        // setHomeActivity changes the field before it runs; nothing is posted while no activity is
        // registered or it is finishing.
        final HomeActivity activity = homeActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.refreshNews();
                }
            });
        }
    }

    public static int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public static void setSelectedTabIndex(int index) {
        selectedTabIndex = index;
    }

    public static FragmentType getCurrentFragmentType() {
        return currentFragmentType;
    }

    public static void setCurrentFragmentType(FragmentType type) {
        currentFragmentType = type;
    }

    public static List<Fragment> getActiveFragments() {
        return activeFragments;
    }

    public static void pushToActiveFragments(Fragment fragment) {
        activeFragments.add(fragment);
    }

    /**
     * Removes and returns the fragment pushed last.
     */
    public static Fragment popFromActiveFragments() {
        // The top is at index size() - 1; on an empty list that index is -1 and remove throws
        // IndexOutOfBoundsException, so a pop must follow a push.
        return activeFragments.remove(activeFragments.size() - 1);
    }

    public static NewsDetailFragment getActiveNewsDetailFragment() {
        return activeNewsDetailFragment;
    }

    public static void setActiveNewsDetailFragment(NewsDetailFragment fragment) {
        activeNewsDetailFragment = fragment;
    }

    public static void setActiveNewsChannelFragment(NewsChannelFragment fragment) {
        activeNewsChannelFragment = fragment;
    }

    public static void setActiveDBNewsPojo(DBNewsPojo news) {
        activeDBNewsPojo = news;
    }

    public static void homeActivityPaused() {
        homeActivityVisible = false;
    }

    public static void homeActivityResumed() {
        homeActivityVisible = true;
    }

    public static boolean isHomeActivityVisible() {
        return homeActivityVisible;
    }
}
