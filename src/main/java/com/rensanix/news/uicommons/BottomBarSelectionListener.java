/*
 * Handles the bottom-bar actions for one news item. Like and dislike copy the item into a
 * SmartNewsDTO, stamp the current time and submit it through a UserNewsTask. Share opens a chooser
 * with the item's link as text. Favorites marks the item as starred in the database. The
 * interceptor side never blocks a tab change; it only sets a flag.
 */
package com.rensanix.news.uicommons;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.Log;

import com.rensanix.news.R;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.Action;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.pojos.SmartNewsDTO;
import com.rensanix.news.tasks.UserNewsTask;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabSelectionInterceptor;

import java.util.Date;

/**
 * Listener for bottom navigation. It will allow override of tab selection functionality
 *
 */
public class BottomBarSelectionListener implements OnTabSelectListener, TabSelectionInterceptor {
    Boolean tabSelectionIntercepted = false;
    /**
     * This context is used both for reading the share subject and for starting the chooser
     * activity.
     */
    Context context = null;
    DBNewsPojo newsPojo;

    public BottomBarSelectionListener(DBNewsPojo newsPojo, Context context) {
        this.newsPojo = newsPojo;
        this.context = context;
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        // A failure in any branch is printed and logged. The tab stays selected anyway, because
        // this listener never reverts it.
        try {
            if (tabId == R.id.tab_like) {
                notifyBackEnd(Action.LIKE);
            } else if (tabId == R.id.tab_dislike) {
                notifyBackEnd(Action.DISLIKE);
            } else if (tabId == R.id.tab_share) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = newsPojo.getNewsLink();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.subject_here));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser title comes from the application context, while the activity is
                // started from the listener's own context.
                context.startActivity(Intent.createChooser(sharingIntent, MyNewsApp.getContext()
                        .getString(R.string.share_via)));
            } else if (tabId == R.id.tab_favorites) {
                //mark the news as starred
                DatabaseHandler.getInstance().setNewsAsStar(newsPojo.getNewsId());

            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("BottomBar", ex.toString());

        }


    }

    @Override
    public boolean shouldInterceptTabSelection(@IdRes int oldTabId, @IdRes int newTabId) {
        // Returning false lets every tab change through. The flag is set on each call, whatever
        // the old and new tab ids are.
        tabSelectionIntercepted = true;
        return false;
    }


    @NonNull
    private void notifyBackEnd(Action action) throws Exception {
        SmartNewsDTO smartNewsDTO = new SmartNewsDTO();
        smartNewsDTO.setTitle(newsPojo.getNewsTitle());
        smartNewsDTO.setAuthor(newsPojo.getNewsAuthor());
        smartNewsDTO.setDescirption(newsPojo.getNewsDescription());
        smartNewsDTO.setLink(newsPojo.getNewsLink());
        // The action time is milliseconds since the epoch at the moment the tab was tapped. The
        // publication time below is the item's stored value.
        smartNewsDTO.setActionTimeStamp(new Date().getTime());
        smartNewsDTO.setAction(action);
        smartNewsDTO.setNewsPublicationTimeStamp(newsPojo.getNewsPubDate());
        // new Handler() binds to the looper of the calling thread. UserNewsTask posts its success
        // message there.
        UserNewsTask userNewsTask = new UserNewsTask(smartNewsDTO, new Handler());
        userNewsTask.execute();
    }


}
