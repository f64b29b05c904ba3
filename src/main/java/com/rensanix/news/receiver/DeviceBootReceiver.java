/*
 * On boot, arms the repeating sync alarm again, but only when automatic background sync is
 * switched on in the shared preferences.
 */
package com.rensanix.news.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensanix.news.utils.CommonUtils;

import java.util.Calendar;

/**
 * After a reboot, arms the background sync alarm again as SynchronizationSettingActivity does
 * (request code 101, first after the interval, then every interval).
 */
public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or boot with the setting off, leaves the alarm unset.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && CommonUtils.getBooleanSharedPref(context, "sf_automatic_background_sync", false)) {
            // Defaults to 1 hour. Example: 3 puts the first alarm 3 hours from now and 3 times
            // INTERVAL_HOUR between later alarms.
            int hours = CommonUtils.getIntSharedPref(context, "sf_sync_interval", 1);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, hours);
            // FLAG_CANCEL_CURRENT with request code 101 cancels any pending intent already made
            // under that code before making this one, so only one sync alarm stays armed.
            // setInexactRepeating lets the system shift the exact times.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101,
                    new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                    AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), hours * AlarmManager.INTERVAL_HOUR, pendingIntent);
        }
    }
}
