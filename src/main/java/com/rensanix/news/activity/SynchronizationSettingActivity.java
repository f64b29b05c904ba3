/*
 * Shows and saves the synchronisation preferences and keeps the background sync alarm in line with
 * them. Four checkboxes mirror boolean preferences, and a label shows the sync interval in hours.
 * Background sync and sync on startup cannot both be on: checking one clears the other in both the
 * UI and the preferences. Turning on background sync schedules an inexact repeating alarm aimed at
 * AlarmReceiver, and turning it off or choosing sync on startup cancels that alarm. The interval
 * dialog allows 1 to 24 hours, saves each wheel change at once, and on OK updates the label and
 * reschedules the alarm if background sync is on.
 */
package com.rensanix.news.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.receiver.AlarmReceiver;
import com.rensanix.news.receiver.DeviceBootReceiver;
import com.rensanix.news.utils.CommonUtils;

import java.util.Calendar;

public class SynchronizationSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatCheckBox cbSyncOnStartUp;
    private ImageView ivBack;
    private AppCompatCheckBox cbAutoMaticBackSync,cbWifiForNews,cbWifiForImage;
    private TextView tvGeneralOption,tvHoursInterval,tvStartup,
            tvSyncBg,tvWiFiNews,tvInterval,tvWiFiNewsConnect,tvWiFiImageDownload,tvWiFiImageDownloadConnect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.synchronization_seting_activity);
        cbAutoMaticBackSync = (AppCompatCheckBox)findViewById(R.id.cbAutoMaticBackSync);
        cbSyncOnStartUp = (AppCompatCheckBox) findViewById(R.id.cbSyncOnStartUp);
        cbWifiForNews=(AppCompatCheckBox)findViewById(R.id.cbWifiForNews);
        cbWifiForImage=(AppCompatCheckBox) findViewById(R.id.cbWifiForImageDownload);
        ivBack = (ImageView) findViewById(R.id.as_tvBack);
        ivBack.setOnClickListener(this);

        // Defaults differ: sync on startup starts checked, and the other three start unchecked
        // until they are saved.
        cbAutoMaticBackSync.setChecked(CommonUtils.getBooleanSharedPref(this,"sf_automatic_background_sync", false));
        cbSyncOnStartUp.setChecked(CommonUtils.getBooleanSharedPref(this,"sf_sync_on_start_up", true));
        cbWifiForNews.setChecked(CommonUtils.getBooleanSharedPref(this,"sf_wifi_only_for_syn_news", false));
        cbWifiForImage.setChecked(CommonUtils.getBooleanSharedPref(this,"sf_wifi_only_for_image", false));
        tvGeneralOption=(TextView)findViewById(R.id.tvGeneralOption);
        tvHoursInterval=(TextView)findViewById(R.id.tvHoursInterval);
        tvSyncBg=(TextView)findViewById(R.id.ss_tvSyncBg);
        tvInterval=(TextView)findViewById(R.id.ss_tvInterval);
        tvStartup=(TextView)findViewById(R.id.ss_tvStartup);
        tvWiFiNews=(TextView)findViewById(R.id.ss_tvWiFINews);
        tvWiFiNewsConnect=(TextView)findViewById(R.id.ss_tvInWiFiINewsConnect);
        tvWiFiImageDownload=(TextView)findViewById(R.id.ss_tvWiFiImageDownload);
        tvWiFiImageDownloadConnect=(TextView)findViewById(R.id.ss_tvWiFiImageDownloadConnect);

        // With nothing saved yet, the label reads "1 Hour(s)"; the OK handler in the interval
        // dialog uses the same format.
        tvHoursInterval.setText(CommonUtils.getIntSharedPref(this,"sf_sync_interval",1)+" Hour(s)");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
        tvGeneralOption.setTypeface(typeface);
        tvSyncBg.setTypeface(typeface);
        tvInterval.setTypeface(typeface);
        tvStartup.setTypeface(typeface);
        tvWiFiNews.setTypeface(typeface);
        tvWiFiNewsConnect.setTypeface(typeface);
        tvWiFiImageDownload.setTypeface(typeface);
        tvWiFiImageDownloadConnect.setTypeface(typeface);
        tvHoursInterval.setTypeface(typeface);

        // Click listeners are used rather than checked-change listeners, so the setChecked calls
        // inside onClick do not call back into onClick. By the time onClick runs, isChecked
        // already shows the new state.
        tvInterval.setOnClickListener(this);
        cbAutoMaticBackSync.setOnClickListener(this);
        cbSyncOnStartUp.setOnClickListener(this);
        cbWifiForNews.setOnClickListener(this);
        cbWifiForImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      switch (view.getId()){
          case R.id.as_tvBack:
              finish();
              break;

          case R.id.cbAutoMaticBackSync:
              CommonUtils.setBooleanPref(SynchronizationSettingActivity.this, "sf_automatic_background_sync", cbAutoMaticBackSync.isChecked());
              if (cbAutoMaticBackSync.isChecked()) {
                  // Both the box and the preference are cleared, so the two sync modes stay
                  // exclusive even after the screen is reopened.
                  cbSyncOnStartUp.setChecked(false);
                  CommonUtils.setBooleanPref(SynchronizationSettingActivity.this, "sf_sync_on_start_up", false);
                  setBackgroundSync();
              }else{
                  cancelBackgroundSync();
              }
              break;

          case R.id.ss_tvInterval:
              showNumberPickerDialog();
              break;

          case R.id.cbSyncOnStartUp:
              CommonUtils.setBooleanPref(SynchronizationSettingActivity.this, "sf_sync_on_start_up", cbSyncOnStartUp.isChecked());
              // Unchecking startup sync changes nothing else, so both modes can be off at once.
              if (cbSyncOnStartUp.isChecked()) {
                  CommonUtils.setBooleanPref(SynchronizationSettingActivity.this, "sf_automatic_background_sync", false);
                  cbAutoMaticBackSync.setChecked(false);
                  cancelBackgroundSync();
              }
              break;

          case R.id.cbWifiForNews:
              CommonUtils.setBooleanPref(SynchronizationSettingActivity.this, "sf_wifi_only_for_syn_news",cbWifiForNews.isChecked());
              break;

          case R.id.cbWifiForImageDownload:
              CommonUtils.setBooleanPref(SynchronizationSettingActivity.this, "sf_wifi_only_for_image",cbWifiForImage.isChecked());
              break;

      }
    }

    /**
     * The interval preference is written on every wheel change, before OK is pressed. The dialog
     * cannot be cancelled, so OK is the only way to close it, and OK reads the saved value back
     * rather than the wheel.
     */
    public void showNumberPickerDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.numberpicker_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(24);
            // With wrapping off, scrolling past 24 stops at 24 instead of rolling over to 1.
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setValue(CommonUtils.getIntSharedPref(this, "sf_sync_interval", 1));
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    CommonUtils.setIntSharedPref(SynchronizationSettingActivity.this, "sf_sync_interval", newVal);
                }
            });

            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    tvHoursInterval.setText(CommonUtils.getIntSharedPref(SynchronizationSettingActivity.this, "sf_sync_interval", 1) + " Hour(s)");
                    // When background sync is off, the new interval is only saved; it takes effect
                    // the next time background sync is turned on.
                    if (CommonUtils.getBooleanSharedPref(SynchronizationSettingActivity.this, "sf_automatic_background_sync", false)) {
                        setBackgroundSync();
                    }
                }
            });

            dialog.show();

        } catch (Throwable e) {
            // Any failure while building or showing the dialog is logged, and then no dialog
            // appears.
            e.printStackTrace();
        }
    }



    private void cancelBackgroundSync() {
        // To match the alarm set in setBackgroundSync, this must use the same request code 101 and
        // the same AlarmReceiver intent.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(SynchronizationSettingActivity.this, 101,
                        new Intent(SynchronizationSettingActivity.this, AlarmReceiver.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) SynchronizationSettingActivity.this
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private void setBackgroundSync() {
        // The first trigger is one interval from now: with 3 saved, it is now plus 3 hours, and a
        // date change is handled by Calendar.add.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.HOUR_OF_DAY, CommonUtils.getIntSharedPref(SynchronizationSettingActivity.this,
                "sf_sync_interval", 1));

        // Built the same way as in cancelBackgroundSync, with request code 101 and the
        // AlarmReceiver intent, so cancelBackgroundSync can match it.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(SynchronizationSettingActivity.this, 101,
                        new Intent(SynchronizationSettingActivity.this, AlarmReceiver.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) SynchronizationSettingActivity.this
                .getSystemService(Context.ALARM_SERVICE);
        // After the first trigger, the alarm repeats every interval (hours of 3,600,000 ms).
        // RTC_WAKEUP wakes the device. Because the alarm is inexact, the system may shift or batch
        // deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR * CommonUtils.getIntSharedPref(SynchronizationSettingActivity.this, "sf_sync_interval", 1), pendingIntent);

        // keep the alarm alive across reboots
        ComponentName receiver = new ComponentName(SynchronizationSettingActivity.this, DeviceBootReceiver.class);
        PackageManager pm = SynchronizationSettingActivity.this.getPackageManager();

        // cancelBackgroundSync does not change this setting, so the boot receiver stays enabled
        // after background sync is turned off. DONT_KILL_APP stops the change from killing the
        // app's process.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
