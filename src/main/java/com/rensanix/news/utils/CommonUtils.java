/*
 * Static helpers with no state of their own. Every preference getter and setter goes to the app's
 * default SharedPreferences and writes with apply(), so a value set here is seen by the next get
 * at once while the disk write happens in the background. The network and GPS checks ask the
 * system services on each call. The channel conversion queries the database once per channel for
 * its unread count. The bitmap helper decodes a file twice, first for its size only and then
 * sampled, and turns the result upright from its EXIF data.
 */
package com.rensanix.news.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.rensanix.news.R;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.core.Preferences;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.NewsChannel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings (the app's default shared preferences), network and GPS state, the drawer's channel
 * rows, the clipboard and local news images.
 */
public class CommonUtils {

    /**
     * Each call looks up the default preferences for the given context; shouldSyncNewsOnStartup
     * reads through Preferences instead.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanSharedPref(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntSharedPref(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setIntSharedPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringSharedPref(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setStringSharedPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean shouldSyncNewsOnStartup() {
        // Startup sync is on when the key has never been written.
        return Preferences.getDefaultSharedPreferences().getBoolean("sf_sync_on_start_up", true);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable, and having no
        // active network gives false.
        return info != null && info.isConnected();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so having network-based location on does not make this
        // true.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the user to turn location on, offering the system's location settings.
     */
    public static void showSettingsAlert(final Context context) {
        // The Cancel button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started from the same context that showed the
                        // dialog; nothing here checks the setting again when the user returns.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Drawer rows for the channels: unread count and the icon the channel names, or a default one.
     */
    public static List<NewsChannel> convertDBChannelPojosToNewsChannel(List<DBChannelPojo> channels) {
        Context context = MyNewsApp.getContext();
        List<NewsChannel> newsChannels = new ArrayList<>();
        for (DBChannelPojo channel : channels) {
            // getIdentifier returns 0 when no drawable has that name, and an empty name skips the
            // lookup with 0 as well. For example, an icon name "channel_icon" with no such
            // drawable gives 0, so the row gets news_channel_one_rectangle.
            int imageId = TextUtils.isEmpty(channel.getResourceIcon()) ? 0 : context.getResources()
                    .getIdentifier(channel.getResourceIcon(), "drawable", context.getPackageName());
            // The full unread list is loaded only to be counted, which costs one query per
            // channel.
            int unread = DatabaseHandler.getInstance().getUnReadNewsFromChannel(channel.getChannelId()).size();
            newsChannels.add(new NewsChannel(channel.getChannelTitle(), channel.getChannelId(),
                    channel.getCategoryId(), unread, imageId != 0 ? imageId : R.drawable.news_channel_one_rectangle));
        }
        // Rows keep the order of the input list.
        return newsChannels;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "link" is only the clip's label; the text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * True for an http(s) address or a file path.
     */
    public static boolean isImagePath(String path) {
        return !TextUtils.isEmpty(path) && (path.matches("(?i)^https?://.+") || path.startsWith("/")
                || path.startsWith("file:"));
    }

    /**
     * Null covers a file that cannot be opened. In the bounds-only pass the decode returns null
     * anyway and only fills the options.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes an image file sampled down to fit maxWidth x maxHeight and turned upright by its
     * EXIF orientation. Null when the file cannot be decoded.
     */
    public static Bitmap handleSamplingAndRotationBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size into outWidth and outHeight. If the file
        // cannot be read, the second decode also fails and the method returns null.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sampleSize = 1;
        // The sample size doubles only while one more halving still leaves both sides at least the
        // box, so both sides of the result stay at or above the box. Example: 4000x3000 into
        // 1000x1000 passes at 2 (2000x1500), then fails at 4 because 750 is below 1000, so the
        // image is decoded near 2000x1500. Only power-of-two sampling is done; the image is not
        // scaled to fit exactly.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // The orientation is read from the file itself. Any value other than the three
            // rotations, flips included, leaves degrees at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // no EXIF data: keep the image as it is
        }
        // When no turn is needed, the decoded bitmap is returned as is, without a copy.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated copy has its width and height swapped for 90 and 270 degrees; filtering
        // smooths the turned pixels, and the unrotated bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
