/*
 * Runs one sync pass per intent on the IntentService worker thread. It collects the channels of
 * the requested category, or of every active category, and starts a feed fetch for each. It then
 * sleeps a fixed time so those asynchronous fetches can store their news, downloads images for
 * news the database reports as pending, and broadcasts completion. The sync phase and the image
 * phase are each skipped when their own wifi-only preference is on and the active network is not
 * wifi. The broadcast is sent on every pass, even when both phases were skipped, and carries the
 * category id that was asked for.
 */
package com.rensanix.news.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.rensanix.news.core.Constant;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBChannelCategoryPojo;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.ChannelUtils;
import com.rensanix.news.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Syncs the channels of CATEGORY_TO_SYNC (all active categories by default), saves news images
 * into the app's files, then broadcasts "com.rensanix.news.downloadDone" with the category.
 */
public class NewsDownloadIntentService extends IntentService {

    private static final String TAG = "NewsDownloadService";

    public NewsDownloadIntentService() {
        super("NewsDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without the extra falls back to Constant.ALL_CATEGORIES_ID, which the branch
        // below treats as every active category.
        long categoryId = intent.getLongExtra("CATEGORY_TO_SYNC", Constant.ALL_CATEGORIES_ID);
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance();
        // The preference defaults to false, so syncing runs on any network unless the user turned
        // it on; isWifi is consulted only when it is on, because of the short-circuit.
        if (!CommonUtils.getBooleanSharedPref(this, "sf_wifi_only_for_syn_news", false) || isWifi()) {
            List<DBChannelPojo> channels = new ArrayList<>();
            if (categoryId == Constant.ALL_CATEGORIES_ID) {
                for (DBChannelCategoryPojo category : databaseHandler.getAllActiveCategories()) {
                    channels.addAll(databaseHandler.getChannelsUnderCategory(category.getId()));
                }
            } else {
                channels.addAll(databaseHandler.getChannelsUnderCategory(categoryId));
            }
            for (DBChannelPojo channel : channels) {
                // A channel never fetched (no last build date) gets its record filled from its feed.
                if (TextUtils.isEmpty(channel.getChannelLastBuildDate())) {
                    new ChannelUtils.NewsDownloadTask(channel).execute();
                } else {
                    ChannelUtils.loadChannelNews(channel);
                }
            }
            // Both answer asynchronously (on the main thread); give them time to store the news.
            try {
                // The sleep blocks only this worker thread. News stored after the timeout is not
                // seen by saveImages below, because that query runs once this wait ends, so its
                // images wait for a later pass.
                Thread.sleep(Constant.NEWS_DOWNLOAD_TIME_OUT);
            } catch (InterruptedException e) {
                // An interrupt only ends the wait early; the pass still goes on to the images and
                // the broadcast.
                Log.e(TAG, "sync wait interrupted");
            }
        }
        // This preference is independent of the sync one. For example, sync can be allowed on
        // mobile data while images are fetched only on wifi.
        if (!CommonUtils.getBooleanSharedPref(this, "sf_wifi_only_for_image", false) || isWifi()) {
            saveImages(databaseHandler);
        }
        sendBroadcast(new Intent("com.rensanix.news.downloadDone").putExtra("CATEGORY_TO_SYNC", categoryId));
    }

    private boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, info is null and this gives false, so a wifi-only setting also
        // skips its phase when the device is offline.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Saves each pending news image as a file and stores its path; a failed download stays pending.
     */
    private void saveImages(DatabaseHandler databaseHandler) {
        // One client is shared by every image request of this pass.
        OkHttpClient client = new OkHttpClient();
        for (DBNewsPojo news : databaseHandler.getNewsForImageDownload()) {
            // A news item without an image address is passed over without touching the database.
            if (TextUtils.isEmpty(news.getNewsImage())) {
                continue;
            }
            // The file name depends only on the news id, so a later download for the same item
            // overwrites the same file.
            File file = new File(getFilesDir(), "news_image_" + news.getNewsId());
            try (Response response = client.newCall(new Request.Builder().url(news.getNewsImage()).build()).execute()) {
                // A non-2xx answer writes no file and stores no path.
                if (!response.isSuccessful()) {
                    continue;
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The whole body is read into memory before it is written.
                    out.write(response.body().bytes());
                }
                // The path is stored only after the file has been written and closed, so a
                // recorded path always points at a complete write.
                news.setNewsImagePath(file.getAbsolutePath());
                databaseHandler.updateNewsForImage(news);
            } catch (Exception e) {
                Log.e(TAG, "image not saved: " + news.getNewsImage());
            }
        }
    }
}
