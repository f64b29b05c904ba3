/*
 * Lists the stored news channels with a news count for each, lets the user add a channel through
 * AddNewsChannelActivity or delete one after a confirmation dialog, and tells the caller on exit
 * whether anything changed. setChannelList reloads every channel from DatabaseHandler each time
 * the list may have changed, and either creates the adapter or hands it the new data. The isUpdate
 * flag is set after a successful add or delete and is read by onBackPressed to choose between
 * RESULT_OK with "isAdded" and RESULT_CANCELED.
 */
package com.rensanix.news.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanix.news.R;
import com.rensanix.news.adapters.ExploreNewsChannelAdapter;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBChannelPojo;

import java.util.ArrayList;

public class ExploreOptionActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTitle, tvDescription;
    private ImageView ivAddNews;
    private RecyclerView rvNewsChannel;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<String> channelList = new ArrayList<>();
    private ExploreNewsChannelAdapter exploreNewsChannelAdapter;
    private ArrayList<DBChannelPojo> dbChannelPojos;
    /**
     * Starts false and only ever becomes true, after an add or delete succeeds, so a single change
     * anywhere in the session makes the caller see RESULT_OK.
     */
    private boolean isUpdate = false;

    private DatabaseHandler databaseHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_layout);
        databaseHandler = DatabaseHandler.getInstance();
        tvTitle = findViewById(R.id.ed_tvTitle);
        tvDescription = findViewById(R.id.ed_tvDescription);
        rvNewsChannel = findViewById(R.id.rvNewsChannelList);
        ivAddNews = findViewById(R.id.ivAddNews);

        ivAddNews.setOnClickListener(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
        tvTitle.setTypeface(typeface);
        tvDescription.setTypeface(typeface);
        linearLayoutManager = new LinearLayoutManager(this);
        rvNewsChannel.setLayoutManager(linearLayoutManager);
        // Must run after the layout manager is attached, because on first call it sets the adapter
        // on rvNewsChannel.
        setChannelList();
    }

    /**
     * Builds a dialog that cannot be cancelled, so back or an outside touch does not close it and
     * only the yes or no text ends it; any failure while building it is printed and no dialog
     * shows.
     */
    public void showNewsDeleteDialog(final Long channelId) {
        try {
            final Dialog dialog = new Dialog(ExploreOptionActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);


            TextView tvMessage = dialog.findViewById(R.id.tvMessage1);
            TextView tvYes = dialog.findViewById(R.id.tvYes);
            TextView tvNo = dialog.findViewById(R.id.tvNo);

            tvMessage.setText(getString(R.string.sure_to_delete_channel));
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
            tvMessage.setTypeface(typeface);
            tvYes.setTypeface(typeface);
            tvNo.setTypeface(typeface);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the delete is tried, so on failure only the
                    // toast remains; on success the list is rebuilt from the database rather than
                    // edited in place.
                    if (databaseHandler.deleteNewsChannel(channelId)) {
                        isUpdate = true;
                        setChannelList();
                        Toast.makeText(ExploreOptionActivity.this, getString(R.string.news_channel_deleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ExploreOptionActivity.this, getString(R.string.fail_to_delete_news_channel), Toast.LENGTH_LONG).show();
                    }

                }
            });
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes one getAllChannels call plus one getNewsFromChannel call per channel and keeps only
     * the size of each result, so 5 channels cost 6 database calls and a channel with 3 news items
     * gets a count of 3.
     */
    private void setChannelList() {
        dbChannelPojos = databaseHandler.getAllChannels();
        for (int i = 0; i < dbChannelPojos.size(); i++) {
            // Every channel listed here is marked deletable.
            dbChannelPojos.get(i).setCanDelete(true);
            dbChannelPojos.get(i).setNewsCount(databaseHandler.getNewsFromChannel(dbChannelPojos.get(i).getChannelId()).size());
        }
        // The adapter is created only once; later reloads go through updateData so the
        // RecyclerView keeps the same adapter.
        if (exploreNewsChannelAdapter == null) {
            exploreNewsChannelAdapter = new ExploreNewsChannelAdapter(dbChannelPojos, ExploreOptionActivity.this);
            rvNewsChannel.setAdapter(exploreNewsChannelAdapter);
        } else {
            exploreNewsChannelAdapter.updateData(dbChannelPojos);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivAddNews) {
            // Request code 1001 must match the check in onActivityResult or the added channel will
            // not trigger a reload.
            startActivityForResult(new Intent(this, AddNewsChannelActivity.class), 1001);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Both the extra must be present and its value true; a missing extra or false leaves
            // the list and isUpdate unchanged.
            if (data.hasExtra("isAdded"))
                if (data.getBooleanExtra("isAdded", false)) {
                    isUpdate = true;
                    setChannelList();
                }
        }
    }

    @Override
    public void onBackPressed() {
        // A result intent is always returned; the "isAdded" key is used for deletions too, so the
        // caller only learns that the channel list changed.
        Intent intent = new Intent();
        if (isUpdate) {
            intent.putExtra("isAdded", isUpdate);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
}
