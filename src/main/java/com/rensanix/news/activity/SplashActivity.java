/*
 * Runs the launch screen and decides between first-run setup and routine cleanup before moving to
 * HomeActivity. When the device is online and no channels are stored yet, it shows a toast, sets
 * up default channels and goes home after the delay. Otherwise it deletes old stored news
 * according to the auto-cleanup preferences, then goes home after the same delay. The permission
 * callback reruns setup when access is granted; when it is denied, it shows a dialog whose OK
 * button asks again for external storage write access with request code 101.
 */
package com.rensanix.news.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.rensanix.news.R;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.ChannelUtils;
import com.rensanix.news.utils.CommonUtils;
import com.rensanix.news.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This activity is for showing the launching splash screen, checking the
 * availability of local database, initial display permissions for device
 * storage etc
 */
public class SplashActivity extends AppCompatActivity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Delay in milliseconds before HomeActivity is started, used on both the setup path and the
	 * cleanup path.
	 */
	private static int SPLASH_TIME_OUT = 500;
	private AlertDialog alertDialog;
	private DatabaseHandler databaseHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Fetched before startSetup because both of its branches query or change the database.
		databaseHandler = DatabaseHandler.getInstance();

		startSetup();
	}

	// Sets up default channels on first run when online, otherwise cleans up old news
	private void startSetup() {
		// Both conditions are needed for setup; being offline or already having channels both lead
		// to the cleanup path.
		if (CommonUtils.isInternetAvailable(this) && !databaseHandler.isChannelsExists()) {
			Toast.makeText(this, R.string.wait_for_setup, Toast.LENGTH_SHORT).show();
			ChannelUtils.setupDefaultChannels();
			timeoutSplashAndGoToHome();
		} else {
			cleanupAndGoToHome();
		}
	}

	private void startAppIntro() {
		Intent appIntro = new Intent(SplashActivity.this, IntroActivity.class);
		appIntro.putExtra("startMain", true);
		startActivity(appIntro);
	}

	private void cleanupAndGoToHome() {
		// Read cleanup wins: if both preferences are on, only read news is deleted, using the
		// read-days value. With neither on, nothing is deleted and days stays 1 unused.
		boolean isDeleteRead = false, isDeleteUnRead = false;
		int days = 1;
		if (CommonUtils.getBooleanSharedPref(SplashActivity.this, "sf_is_auto_cleanup_read", false)) {
			// read
			isDeleteRead = true;
			days = CommonUtils.getIntSharedPref(this, "sf_auto_cleanup_read_days", 1);
		} else if (CommonUtils.getBooleanSharedPref(SplashActivity.this, "sf_is_auto_cleanup_un_read", false)) {
			// unread
			isDeleteUnRead = true;
			days = CommonUtils.getIntSharedPref(this, "sf_auto_cleanup_un_read_days", 1);
		}

		if (isDeleteRead || isDeleteUnRead) {
			// Matched against getIsRead, so 1 selects read items and 0 selects unread ones.
			int read = 0;
			if (isDeleteRead) {
				read = 1;
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getDefault());
			ArrayList<DBNewsPojo> arrayList = databaseHandler.getNewsFromAllChannel();
			// The multiply is done in long, so 3 days gives 259,200,000 ms.
			long limit = days * DateUtils.HOURS_24;
			for (int i = 0; i < arrayList.size(); i++) {
				try {
					Date newsDate = new Date(arrayList.get(i).getNewsPubDate());
					Date today = calendar.getTime();
					// Because of Math.abs, an item dated in the future by more than the limit is
					// also deleted. With days 1, an item published 30 hours ago gives 108,000,000
					// ms, which is over 86,400,000, so it is removed if its read state matches.
					long diffInMillisec = Math.abs(newsDate.getTime() - today.getTime());
					if (diffInMillisec > limit) {
						// need to delete
						if (arrayList.get(i).getIsRead() == read) {
							databaseHandler.deleteNews(arrayList.get(i).getNewsId());
						}
					}

				} catch (Exception e) {
					// A bad date on one item is logged and the loop moves on to the rest.
					e.printStackTrace();
				}

			}
		}

		timeoutSplashAndGoToHome();
	}

	// Shows splash for sometime and redirects to HomeActivity
	private void timeoutSplashAndGoToHome() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(SplashActivity.this, HomeActivity.class);
				startActivity(i);
				// Finishing the splash screen means back from HomeActivity does not return here.
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as when the request is interrupted, is treated the same as
		// a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startSetup();
		} else {
			showDialog();
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the only way out is OK, which asks for the permission again; a
		// further denial brings the dialog back.
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(R.string.allow_permission);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				alertDialog.dismiss();
				ActivityCompat.requestPermissions(SplashActivity.this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 101);
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

}
