/*
 * Drives the feedback flow end to end under Robolectric. Home's settings row starts the settings
 * screen, and its feedback row starts the feedback screen; each screen is built from the intent
 * the previous one queued. The feedback screen then gets two texts. A whitespace-only text must
 * only raise a toast. A padded text must start an e-mail intent carrying the trimmed text.
 */
package com.rensanix.news.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.rensanix.news.R;
import com.rensanix.news.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Before
    public void setUp() {
        TestSupport.resetDatabase();
    }

    /** Settings > Feedback; empty text only gets its message, the text goes out by e-mail. */
    @Test
    public void feedbackIsMailedAndEmptyTextIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Intents started by any screen of the app queue here, so each getNextStartedActivity call
        // takes the next one in start order.
        ShadowApplication started = shadowOf(app);
        HomeActivity home = TestSupport.startHome().get();
        home.findViewById(R.id.ds_llSetting).performClick();
        // The settings screen is built from the intent that home's settings row just queued, so it
        // starts exactly as the tap asked.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                started.getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ha_tvFeedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                started.getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("  \n ");
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        // Spaces and a newline count as empty, so the send is refused with this toast.
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        // Null proves the refused send started nothing, so the mail intent read below is the one
        // from the second tap.
        assertNull(started.getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText(" Great reader \n");
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        Intent mail = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("News Reader Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The leading space and the trailing space and newline around the entered text are
        // stripped from the body.
        assertEquals("Great reader", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
