/*
 * Broadcast receiver for the sync alarm that DeviceBootReceiver arms; each broadcast starts
 * NewsDownloadIntentService for every category.
 */
package com.rensanix.news.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensanix.news.core.Constant;
import com.rensanix.news.services.NewsDownloadIntentService;

/**
 * Fired by the background sync alarm: syncs all categories.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // CATEGORY_TO_SYNC carries ALL_CATEGORIES_ID, which is -1L, as a long extra, so the
        // service has to read it as a long.
        context.startService(new Intent(context, NewsDownloadIntentService.class)
                .putExtra("CATEGORY_TO_SYNC", Constant.ALL_CATEGORIES_ID));
    }
}
