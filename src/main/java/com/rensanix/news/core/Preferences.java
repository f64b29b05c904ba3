package com.rensanix.news.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, the same store as CommonUtils' settings.
 */
public class Preferences {
    public static final String PREF_OLD_LAST_SYNC = "OLDER_SYNC_TIMESTAMP";
    /** Time of the last sync of all categories, as HomeActivity stores it. */
    public static final String PREF_LAST_SYNC_TIMESTAMP = Constant.ALL_CATEGORIES_ID + "LAST_SYNC_TIMESTAMP";

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyNewsApp.getContext());
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return getDefaultPreferences();
    }
}
