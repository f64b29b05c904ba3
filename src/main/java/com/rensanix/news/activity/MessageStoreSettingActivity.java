/*
 * Edits how stored messages are kept, using shared preferences read and written through
 * CommonUtils. Three checkboxes (keep unread items, auto cleanup of read items, auto cleanup of
 * unread items) are kept mutually exclusive, and two day counts from 1 to 30 set the cleanup age
 * for read and unread items. onCreate copies the stored values into the views, and onClick routes
 * each tap by view id. Day counts are chosen in a number picker dialog that stores every wheel
 * change at once, and the label is refreshed from preferences when OK is tapped.
 */
package com.rensanix.news.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.utils.CommonUtils;

public class MessageStoreSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The two rows open the read and unread day pickers.
     */
    private LinearLayout llAutoCleanupRead, llAutoCleanupUnRead;
    private TextView tvGeneralOption, tvUnreadItem, tvCleanupRead, tvCleanupReadDec, tvCleanUpUnread, tvCleanupUnReadDec, tvClearHistory, tvReadDays, tvUnReadDays;
    private AppCompatCheckBox cbKeepUnreadItems, cbAutoCleanUpRead, cbAutoCleanUpUnRead;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_store_seting_activity);
        ivBack = findViewById(R.id.as_tvBack);
        tvGeneralOption = findViewById(R.id.tvGeneralOption);
        tvUnreadItem = findViewById(R.id.ma_tvUnreadItem);
        tvCleanupRead = findViewById(R.id.ma_tvAutoCleanup);
        tvCleanupReadDec = findViewById(R.id.ma_tvAutoCleanupDec);
        tvCleanUpUnread = findViewById(R.id.ma_tvAutoCleanupUnread);
        tvCleanupUnReadDec = findViewById(R.id.ma_tvAutoCleanupUnreadDec);
        tvClearHistory = findViewById(R.id.ma_tvClearHistory);
        tvReadDays = findViewById(R.id.ma_tvReadDays);
        tvUnReadDays = findViewById(R.id.ma_tvUnReadDays);
        cbKeepUnreadItems = findViewById(R.id.cbKeepUnreadItems);
        cbAutoCleanUpRead = findViewById(R.id.cbAutoCleanUpRead);
        cbAutoCleanUpUnRead = findViewById(R.id.cbAutoCleanUpUnRead);
        llAutoCleanupRead = findViewById(R.id.llAutoCleanupRead);
        llAutoCleanupUnRead = findViewById(R.id.llAutoCleanupUnRead);
        cbKeepUnreadItems.setOnClickListener(this);
        cbAutoCleanUpRead.setOnClickListener(this);
        cbAutoCleanUpUnRead.setOnClickListener(this);
        llAutoCleanupRead.setOnClickListener(this);
        llAutoCleanupUnRead.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // All boxes default to unchecked and both counts to 1, so with nothing stored the screen
        // shows three empty boxes and "1 Day(s)" twice.
        cbKeepUnreadItems.setChecked(CommonUtils.getBooleanSharedPref(this, "sf_keep_unread_items", false));
        cbAutoCleanUpRead.setChecked(CommonUtils.getBooleanSharedPref(this, "sf_is_auto_cleanup_read", false));
        cbAutoCleanUpUnRead.setChecked(CommonUtils.getBooleanSharedPref(this, "sf_is_auto_cleanup_un_read", false));
        // The label is built by concatenation, so a stored 7 shows as "7 Day(s)".
        tvReadDays.setText(CommonUtils.getIntSharedPref(this, "sf_auto_cleanup_read_days", 1) + " Day(s)");
        tvUnReadDays.setText(CommonUtils.getIntSharedPref(this, "sf_auto_cleanup_un_read_days", 1) + " Day(s)");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
        tvGeneralOption.setTypeface(typeface);
        tvUnreadItem.setTypeface(typeface);
        tvCleanupRead.setTypeface(typeface);
        tvCleanUpUnread.setTypeface(typeface);
        tvCleanupReadDec.setTypeface(typeface);
        tvCleanupUnReadDec.setTypeface(typeface);
        tvClearHistory.setTypeface(typeface);
        tvReadDays.setTypeface(typeface);
        tvUnReadDays.setTypeface(typeface);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checkbox has already toggled when its click listener runs, so isChecked gives
            // the new state.
            case R.id.cbAutoCleanUpRead:
                // Exclusivity is only enforced when a box becomes checked; unchecking just stores
                // false, so all three can be off at once but two are never left on.
                if (cbAutoCleanUpRead.isChecked()) {
                    cbKeepUnreadItems.setChecked(false);
                    cbAutoCleanUpUnRead.setChecked(false);
                    CommonUtils.setBooleanPref(this, "sf_keep_unread_items", cbKeepUnreadItems.isChecked());
                    CommonUtils.setBooleanPref(this, "sf_is_auto_cleanup_un_read", cbAutoCleanUpUnRead.isChecked());
                }
                // The tapped box's own key is written whether it was checked or unchecked.
                CommonUtils.setBooleanPref(this, "sf_is_auto_cleanup_read", cbAutoCleanUpRead.isChecked());
                break;
            case R.id.cbAutoCleanUpUnRead:
                if (cbAutoCleanUpUnRead.isChecked()) {
                    cbKeepUnreadItems.setChecked(false);
                    cbAutoCleanUpRead.setChecked(false);
                    CommonUtils.setBooleanPref(this, "sf_keep_unread_items", cbKeepUnreadItems.isChecked());
                    CommonUtils.setBooleanPref(this, "sf_is_auto_cleanup_read", cbAutoCleanUpRead.isChecked());
                }
                CommonUtils.setBooleanPref(this, "sf_is_auto_cleanup_un_read", cbAutoCleanUpUnRead.isChecked());

                break;
            // Same rule as the two cleanup boxes: checking this clears both cleanup boxes and
            // stores them as false.
            case R.id.cbKeepUnreadItems:
                if (cbKeepUnreadItems.isChecked()) {
                    cbAutoCleanUpRead.setChecked(false);
                    cbAutoCleanUpUnRead.setChecked(false);
                    CommonUtils.setBooleanPref(this, "sf_is_auto_cleanup_read", cbAutoCleanUpRead.isChecked());
                    CommonUtils.setBooleanPref(this, "sf_is_auto_cleanup_un_read", cbAutoCleanUpUnRead.isChecked());
                }
                CommonUtils.setBooleanPref(this, "sf_keep_unread_items", cbKeepUnreadItems.isChecked());
                break;
            case R.id.llAutoCleanupRead:
                showReadDaysDialog();
                break;
            case R.id.llAutoCleanupUnRead:
                showUnreadDaysDialog();
                break;
            case R.id.as_tvBack:
                finish();
                break;
        }

    }

    /**
     * Every wheel movement writes the new count straight to preferences, so OK only closes the
     * dialog and refreshes the label; the dialog cannot be cancelled, so OK is the only way out.
     */
    public void showReadDaysDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.numberpicker_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker);

            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(30);
            numberPicker.setWrapSelectorWheel(false);
            // A stored value outside 1 to 30 is shown clamped by NumberPicker but is not written
            // back unless the wheel is moved.
            numberPicker.setValue(CommonUtils.getIntSharedPref(this, "sf_auto_cleanup_read_days", 1));
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    CommonUtils.setIntSharedPref(MessageStoreSettingActivity.this, "sf_auto_cleanup_read_days", newVal);
                }
            });


            TextView tvOk = dialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The label is read back from preferences, not from the picker, so it shows
                    // what was actually stored.
                    tvReadDays.setText(CommonUtils.getIntSharedPref(MessageStoreSettingActivity.this, "sf_auto_cleanup_read_days", 1) + " Day(s)");
                }
            });
            dialog.show();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as showReadDaysDialog but uses the unread days key and updates
     * tvUnReadDays.
     */
    public void showUnreadDaysDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.numberpicker_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(30);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setValue(CommonUtils.getIntSharedPref(this, "sf_auto_cleanup_un_read_days", 1));
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    CommonUtils.setIntSharedPref(MessageStoreSettingActivity.this, "sf_auto_cleanup_un_read_days", newVal);
                }
            });


            TextView tvOk = dialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    tvUnReadDays.setText(CommonUtils.getIntSharedPref(MessageStoreSettingActivity.this, "sf_auto_cleanup_un_read_days", 1) + " Day(s)");
                }
            });
            dialog.show();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }
}
