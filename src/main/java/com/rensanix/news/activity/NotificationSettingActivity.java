/*
 * On create it reads three boolean preferences through CommonUtils into the checkboxes and applies
 * the Oswald font to the labels. One listener is shared by all three boxes, and the back image
 * only finishes the activity.
 */
package com.rensanix.news.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.utils.CommonUtils;

/**
 * Shows the notification, vibrate and flash light options as stored in shared preferences, and
 * stores each change.
 */
public class NotificationSettingActivity extends AppCompatActivity {
    private TextView tvGeneralOption, tvNotification, tvNotificationDec, tvSelectRingtone, tvVibrate, tvFlashLight;
    private ImageView ivBack;
    private AppCompatCheckBox cbNotification, cbVibrate, cbFlashLight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_seting_activity);
        tvGeneralOption = findViewById(R.id.tvGeneralOption);
        tvNotification = findViewById(R.id.ns_tvNotification);
        tvNotificationDec = findViewById(R.id.ns_tvNotificationDec);
        tvSelectRingtone = findViewById(R.id.ns_tvSelectRingtone);
        tvVibrate = findViewById(R.id.ns_tvVibrate);
        tvFlashLight = findViewById(R.id.ns_tvFlashLight);
        ivBack = findViewById(R.id.as_tvBack);
        cbNotification = findViewById(R.id.cbNotification);
        cbVibrate = findViewById(R.id.cbVibrate);
        cbFlashLight = findViewById(R.id.cbFlashLight);
        // A box is only ever switched on here; a missing or false preference leaves it in whatever
        // state the layout gives it.
        if (CommonUtils.getBooleanSharedPref(this, "sf_is_notification", false))
            cbNotification.setChecked(true);
        if (CommonUtils.getBooleanSharedPref(this, "sf_vibrate", false))
            cbVibrate.setChecked(true);
        if (CommonUtils.getBooleanSharedPref(this, "sf_flash_light", false))
            cbFlashLight.setChecked(true);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
        tvGeneralOption.setTypeface(typeface);
        tvNotification.setTypeface(typeface);
        tvNotificationDec.setTypeface(typeface);
        tvSelectRingtone.setTypeface(typeface);
        tvVibrate.setTypeface(typeface);
        tvFlashLight.setTypeface(typeface);
        // Each tap stores the three boxes' states.
        View.OnClickListener saveFlags = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three keys are rewritten on every tap, so the listener never needs to check
                // which box was hit; turning vibrate on while notification is on and flash light
                // is off writes true, true, false.
                CommonUtils.setBooleanPref(NotificationSettingActivity.this, "sf_is_notification", cbNotification.isChecked());
                CommonUtils.setBooleanPref(NotificationSettingActivity.this, "sf_vibrate", cbVibrate.isChecked());
                CommonUtils.setBooleanPref(NotificationSettingActivity.this, "sf_flash_light", cbFlashLight.isChecked());
            }
        };
        cbNotification.setOnClickListener(saveFlags);
        cbVibrate.setOnClickListener(saveFlags);
        cbFlashLight.setOnClickListener(saveFlags);
        // Closes without setting a result, so a caller waiting for one receives RESULT_CANCELED.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
