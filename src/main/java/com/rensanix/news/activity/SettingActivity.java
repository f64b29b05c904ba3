/*
 * Acts as the settings hub: each row opens a sub-settings screen, Help opens the intro and closes
 * this screen, About shows a dialog, and Feedback opens the feedback screen. Only the display row
 * is started for a result (request code 1001). When that screen returns RESULT_OK with an
 * "isChange" extra, the flag is kept in isChanged. It is passed back to this screen's caller, as
 * RESULT_OK with the same extra, when the screen closes through the system back key or the back
 * icon.
 */
package com.rensanix.news.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.dialogs.AboutBoxDialog;

/** This activity is for setting the preferences for configurations like synchronisation, displaying options,
 * Message Store etc
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

	private LinearLayout dsLlSync, dsLlDisplay, dsLlMessageStore, dsLlNotification;
	private ImageView ivBack;

	TextView tvSync, tvDisplay, tvMessage, tvNotification, tvFeedback, tvHelp, tvAbout, tvSetting;
	/**
	 * Written only by onActivityResult for the display screen and read only by onBackPressed, so a
	 * change made in any other sub-screen is not reported back.
	 */
	private boolean isChanged=false;

	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.activity_setting);
		ivBack = (ImageView) findViewById(R.id.as_tvBack);
		dsLlSync = (LinearLayout) findViewById(R.id.ds_llSync);
		dsLlDisplay = (LinearLayout) findViewById(R.id.ds_llDisplay);
		dsLlMessageStore = (LinearLayout) findViewById(R.id.ds_llMessageStore);
		dsLlNotification = (LinearLayout) findViewById(R.id.ds_llNotification);
		tvSync = (TextView) findViewById(R.id.ha_tvSync);
		tvDisplay = (TextView) findViewById(R.id.ha_tvDisplay);
		tvMessage = (TextView) findViewById(R.id.ha_tvMessage);
		tvNotification = (TextView) findViewById(R.id.ha_tvNotification);
		tvFeedback = (TextView) findViewById(R.id.ha_tvFeedback);
		tvHelp = (TextView) findViewById(R.id.ha_tvHelp);
		tvAbout = (TextView) findViewById(R.id.ha_tvAbout);
		tvSetting = (TextView) findViewById(R.id.ha_tvSetting);

		// The font is read from assets on every onCreate and applied to the eight labels; the four
		// rows themselves keep their layout font.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
		tvSync.setTypeface(typeface);
		tvDisplay.setTypeface(typeface);
		tvMessage.setTypeface(typeface);
		tvNotification.setTypeface(typeface);
		tvFeedback.setTypeface(typeface);
		tvHelp.setTypeface(typeface);
		tvAbout.setTypeface(typeface);
		tvSetting.setTypeface(typeface);

		dsLlDisplay.setOnClickListener(this);
		dsLlSync.setOnClickListener(this);
		dsLlMessageStore.setOnClickListener(this);
		dsLlNotification.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// A result is set only when something changed; otherwise finish() leaves the caller with
		// the default canceled result and no data.
		if (isChanged) {
			Intent intent = new Intent();
			intent.putExtra("isChange", isChanged);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.ds_llSync:
				startActivity(new Intent(SettingActivity.this, SynchronizationSettingActivity.class));
				break;

			case R.id.ds_llDisplay:
				// The request code 1001 must match the check in onActivityResult, or the change
				// flag is never read.
				startActivityForResult(new Intent(SettingActivity.this, DisplaySettingActivity.class), 1001);
				break;

			case R.id.ds_llMessageStore:
				startActivity(new Intent(SettingActivity.this, MessageStoreSettingActivity.class));
				break;

			case R.id.ds_llNotification:
				startActivity(new Intent(SettingActivity.this, NotificationSettingActivity.class));
				break;

			case R.id.ha_tvHelp:
				startActivity(new Intent(SettingActivity.this, IntroActivity.class));
				// This screen is finished after opening the intro, so backing out of the intro
				// does not return here. onBackPressed hands a display change on first.
				onBackPressed();
				break;

			case R.id.ha_tvAbout:
				AboutBoxDialog.Show(this);
				break;

			case R.id.ha_tvFeedback:
				Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
				break;

			case R.id.as_tvBack:
				onBackPressed();
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1001 && resultCode==RESULT_OK){
			// If the extra is missing, the previous flag is kept; a returned false clears an
			// earlier true, so only the latest display result counts.
			if(data.hasExtra("isChange"))
			isChanged=data.getBooleanExtra("isChange",false);
		}
	}
}
