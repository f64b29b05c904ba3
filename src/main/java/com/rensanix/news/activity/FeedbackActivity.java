/*
 * Lets the user type feedback and hands it to an e-mail app. onCreate finds the text box, sets a
 * bundled font on the title and routes both the back label and the send button to onClick, which
 * tells them apart by view id.
 */
package com.rensanix.news.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanix.news.R;

/**
 * Hands the user's feedback text to an e-mail app, addressed to R.string.feedback_email.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etFeedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etFeedback = (EditText) findViewById(R.id.etFeedback);
        TextView tvTitle = (TextView) findViewById(R.id.tvFeedbackTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf"));
        findViewById(R.id.as_tvBack).setOnClickListener(this);
        findViewById(R.id.btnSendFeedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these two views get this listener, so any id other than the back label's is taken
        // as the send button.
        if (v.getId() == R.id.as_tvBack) {
            finish();
            return;
        }
        // The text is trimmed, so input of only spaces counts as empty and shows the toast instead
        // of opening mail.
        String text = etFeedback.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, getString(R.string.feedback_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mailto links; the subject
        // is the app name followed by " Feedback".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
    }
}
