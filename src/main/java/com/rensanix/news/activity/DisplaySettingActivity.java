/*
 * Settings screen for a single option, keeping starred articles unread, stored as a boolean shared
 * preference. onCreate reads the preference to set the checkbox, and the click handler writes it
 * back and updates the database. Whether anything changed is held in isChanged until the user
 * leaves, when onBackPressed hands it back to the caller.
 */
package com.rensanix.news.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.utils.CommonUtils;

public class DisplaySettingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvGeneralOption, tvUnread, tvUnreadArticle;
    private AppCompatCheckBox cbKeepStarredUnread;
    private ImageView ivBack;
    private DatabaseHandler databaseHandler;
    /**
     * Set by any click on the checkbox and read only by onBackPressed.
     */
    private boolean isChanged = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_seting_activity);
        databaseHandler = DatabaseHandler.getInstance();

        tvGeneralOption = (TextView) findViewById(R.id.tvGeneralOption);
        tvUnread = (TextView) findViewById(R.id.da_tvUnread);
        tvUnreadArticle = (TextView) findViewById(R.id.da_tvUnreadArticles);

        cbKeepStarredUnread = (AppCompatCheckBox) findViewById(R.id.cbKeepStarredUnread);


        ivBack = (ImageView) findViewById(R.id.as_tvBack);
        ivBack.setOnClickListener(this);

        // An absent preference reads as false, leaving the box unchecked.
        if (CommonUtils.getBooleanSharedPref(DisplaySettingActivity.this, "sf_keep_starred_unread", false)) {

            cbKeepStarredUnread.setChecked(true);
        } else {

            cbKeepStarredUnread.setChecked(false);
        }

        // The font file is read from assets on each creation and applied to the three labels.
        Typeface tfOswaldRegular = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");

        tvGeneralOption.setTypeface(tfOswaldRegular);
        tvUnreadArticle.setTypeface(tfOswaldRegular);
        tvUnread.setTypeface(tfOswaldRegular);

        cbKeepStarredUnread.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // Only when the checkbox was clicked is RESULT_OK sent with isChange set to true;
        // otherwise the screen finishes without setting a result.
        if (isChanged) {
            Intent data = new Intent();
            data.putExtra("isChange", isChanged);
            setResult(RESULT_OK, data);

        }

        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.as_tvBack:

                // The on-screen back arrow goes through onBackPressed so both exits report the
                // change the same way.
                this.onBackPressed();
                break;

            case R.id.cbKeepStarredUnread:

                // The preference is saved before the database is touched. Checking marks all
                // starred articles unread at once. Unchecking leaves the database as it is; either
                // way the caller is told of the change.
                CommonUtils.setBooleanPref(this, "sf_keep_starred_unread", cbKeepStarredUnread.isChecked());

                if (cbKeepStarredUnread.isChecked()) {

                    databaseHandler.setAllStarredAsUnRead();

                    isChanged = true;
                } else {

                    isChanged = true;
                }
                break;
        }
    }


}
