/*
 * Opens news from home's list and checks the detail screen, the hand-off to the web view or the
 * browser, the bottom bar, and the action reports posted to a local MockWebServer. backend()
 * starts the server on a fixed port. posted() pulls recorded requests and skips reports of other
 * actions until one matches, or fails after ten quiet seconds. channel() picks a default channel
 * by its JavaScript and web-view flags, and add() files news under it. The static list(), row(),
 * open() and stored() helpers are shared with ListMenuTest.
 */
package com.rensanix.news.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.ChannelUtils;
import com.rensanix.news.utils.CommonUtils;
import com.rensanix.news.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Opening news from home's list, the web view, the bottom bar, the action reports. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    private static final long HOUR = 3600 * 1000L;
    private DatabaseHandler db;
    /**
     * Stays null in tests that never call backend(), so tearDown skips it. A test that stops the
     * server early sets it back to null.
     */
    private MockWebServer server;

    @Before
    public void setUp() {
        db = TestSupport.resetDatabase();
        // Loads the default channels so channel() can find each needed pairing of the JavaScript
        // and web-view flags.
        ChannelUtils.setupDefaultChannels();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    /** The backend of strings' backend_url (http://localhost:8080/...), answering every post with the given code. */
    private void backend(final int code) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets an empty response with the same code, whatever its path or
                // body, so one server takes all action reports.
                return new MockResponse().setResponseCode(code);
            }
        });
        // A fixed port means only one such server can run at a time. tearDown frees it for the
        // next test.
        server.start(8080);
    }

    /** The JSON of the next report of this action that reaches the backend. */
    private JsonObject posted(String action) throws Exception {
        // Waits up to ten seconds for each request. A null from takeRequest ends the loop and
        // fails with the action's name. Requests for other actions are consumed and dropped, so a
        // later call only sees reports that came after the matched one.
        for (RecordedRequest r; (r = server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            JsonObject json = new Gson().fromJson(r.getBody().readUtf8(), JsonObject.class);
            if (action.equals(json.get("action").getAsString())) return json;
        }
        throw new AssertionError("no " + action + " report");
    }

    private DBChannelPojo channel(boolean js, boolean webView) {
        // Returns the first channel, in getAllChannels order, whose flags both match. It fails if
        // no default channel has that pairing.
        for (DBChannelPojo c : db.getAllChannels()) {
            if (c.getJsEnabled() == js && c.getOpenInWebview() == webView) return c;
        }
        throw new AssertionError("no such channel");
    }

    private long add(DBChannelPojo channel, String title, long hoursAgo, int read, int star) {
        return TestSupport.addNews(channel.getChannelId(), title, System.currentTimeMillis() - hoursAgo * HOUR, read, star);
    }

    static RecyclerView list(HomeActivity home) {
        // Waits first so pending fragment work has run. The list returned belongs to the fragment
        // whose user-visible hint is set.
        TestSupport.idle(100);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) return f.getView().findViewById(R.id.rvNewsList);
        }
        throw new AssertionError("no visible list");
    }

    static View row(HomeActivity home, int position) {
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    static View open(HomeActivity home, int position) {
        // Clicks the row and returns the detail container, which is null if no detail opened.
        row(home, position).performClick();
        TestSupport.idle(100);
        return home.findViewById(R.id.flDetailMain);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static DBNewsPojo stored(long id) {
        // Scans all news for the id. It returns null when the id is gone, for example after a
        // delete.
        for (DBNewsPojo n : DatabaseHandler.getInstance().getNewsFromAllChannel()) if (n.getNewsId() == id) return n;
        return null;
    }

    /** Opening a row marks it read, the detail shows it, and READ_DESCRIPTION reaches the backend. */
    @Test
    public void openingNewsMarksItReadShowsItAndReportsTheRead() throws Exception {
        backend(200);
        // Kept so the detail's time can be compared with the same DateUtils formatting.
        long pubDate = System.currentTimeMillis() - HOUR;
        long id = TestSupport.addNews(channel(true, true).getChannelId(), "Rain", pubDate, 0, 0);
        // Writes an 8 by 8 PNG into the app's files directory. Its path is saved through both
        // updateNews and updateNewsForImage, so the detail can show a drawable loaded from disk.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rain.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        DBNewsPojo withImage = stored(id);
        withImage.setNewsImage("http://news.example/rain.png");
        withImage.setNewsImagePath(image.getPath());
        db.updateNews(withImage);
        db.updateNewsForImage(withImage);
        HomeActivity home = TestSupport.startHome().get();

        View detail = open(home, 0);
        assertEquals(1, stored(id).getIsRead());
        assertEquals("Rain", text(detail, R.id.tvHeadLine));
        assertEquals("Reporter", text(detail, R.id.tvReportBy));
        assertEquals(DateUtils.formatDate(pubDate), text(detail, R.id.tvTime));
        assertEquals("About Rain", text(detail, R.id.tvDescription));
        assertNotNull(((ImageView) detail.findViewById(R.id.ivNewsImage)).getDrawable());
        // Opening the row must post a READ_DESCRIPTION report carrying the news title and link.
        JsonObject report = posted("READ_DESCRIPTION");
        assertEquals("Rain", report.get("title").getAsString());
        assertEquals("http://news.example/Rain", report.get("link").getAsString());
    }

    /** Visit website opens the web view with the channel's JavaScript setting and reports READ_ARTICLE, or the browser; hidden without a link. */
    @Test
    public void visitWebsiteOpensWebViewOrBrowserAsTheChannelSays() throws Exception {
        backend(200);
        // The four items are 1 to 4 hours old, so newest first puts Web, Plain, Outside and No
        // link at rows 0 to 3. The last one's link is then blanked.
        add(channel(true, true), "Web", 1, 0, 0);
        add(channel(false, true), "Plain", 2, 0, 0);
        add(channel(true, false), "Outside", 3, 0, 0);
        DBNewsPojo noLink = stored(add(channel(true, false), "No link", 4, 0, 0));
        noLink.setNewsLink("");
        db.updateNews(noLink);
        HomeActivity home = TestSupport.startHome().get();

        // Rows 0 and 1 belong to web-view channels, and only the first has JavaScript on. Two back
        // presses leave the web view and then the detail, returning to the list for the next row.
        for (int i = 0; i < 2; i++) {
            open(home, i).findViewById(R.id.tvVisitWebsite).performClick();
            TestSupport.idle(100);
            WebView web = home.findViewById(R.id.webview);
            assertEquals(i == 0, web.getSettings().getJavaScriptEnabled());
            assertEquals(i == 0 ? "http://news.example/Web" : "http://news.example/Plain", shadowOf(web).getLastLoadedUrl());
            assertEquals(i == 0 ? "Web" : "Plain", posted("READ_ARTICLE").get("title").getAsString());
            home.onBackPressed();
            home.onBackPressed();
            TestSupport.idle(100);
            assertNull(home.findViewById(R.id.flDetailMain));
        }
        // Outside's channel does not open in the web view, so a VIEW intent with the link is
        // started instead.
        open(home, 2).findViewById(R.id.tvVisitWebsite).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/Outside", browser.getDataString());
        // No link, no button: there would be no page to open.
        home.onBackPressed();
        // Scrolls first so row 3 has a laid-out view holder before open() clicks it.
        list(home).scrollToPosition(3);
        assertEquals(View.GONE, open(home, 3).findViewById(R.id.tvVisitWebsite).getVisibility());
    }

    /** Like and dislike reach the backend, share offers the link, favourite stars the news. */
    @Test
    public void bottomBarReportsSharesAndStars() throws Exception {
        backend(200);
        long id = add(channel(true, true), "Sun", 0, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        View detail = open(home, 0);

        detail.findViewById(R.id.tab_like).performClick();
        // The LIKE lookup consumes and skips the READ_DESCRIPTION report that opening the detail
        // posted.
        assertEquals("Sun", posted("LIKE").get("title").getAsString());
        detail.findViewById(R.id.tab_dislike).performClick();
        assertEquals("http://news.example/Sun", posted("DISLIKE").get("link").getAsString());
        detail.findViewById(R.id.tab_share).performClick();
        // The bottom bar's share starts a chooser wrapping the send intent, with the link as its
        // text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://news.example/Sun", share.getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.tab_favorites).performClick();
        assertEquals(1, stored(id).getIsStar());
    }

    /** A report the backend refuses, or that finds no backend, is dropped without a word. */
    @Test
    public void failedReportsStayQuiet() throws Exception {
        // Every report gets a 500 from the server.
        backend(500);
        add(channel(true, true), "Fog", 0, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        // Baseline count, so only toasts shown after this point count.
        int toasts = ShadowToast.shownToastCount();
        View detail = open(home, 0);
        // Waiting for READ_DESCRIPTION shows that the refused report did reach the server.
        posted("READ_DESCRIPTION");
        // With the server stopped, the like report cannot connect. Clearing the field stops
        // tearDown from shutting it down twice.
        server.shutdown();
        server = null;
        detail.findViewById(R.id.tab_like).performClick();
        // Sleeps, then waits, so the failing request and any callback it posts to the main thread
        // have run before checking.
        Thread.sleep(500);
        TestSupport.idle(1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        assertEquals("Fog", text(home.findViewById(R.id.flDetailMain), R.id.tvHeadLine));
    }

    /** With "keep starred unread" on, starred news stays unread when opened or starred; off, it is read. */
    @Test
    public void keepStarredUnreadHoldsStarredNewsUnread() {
        // Newest first: Starred is row 0, Plain is row 1 and Read is row 2.
        long starred = add(channel(true, true), "Starred", 1, 0, 1);
        long plain = add(channel(true, true), "Plain", 2, 0, 0);
        long read = add(channel(true, true), "Read", 3, 1, 0);
        HomeActivity home = TestSupport.startHome().get();
        // The preference is set after home starts and takes effect for the opens below.
        CommonUtils.setBooleanPref(home, "sf_keep_starred_unread", true);

        open(home, 0);
        home.onBackPressed();
        open(home, 1);
        home.onBackPressed();
        assertEquals(0, stored(starred).getIsRead());
        assertEquals(1, stored(plain).getIsRead());
        // With the preference on, starring the already read item also makes it unread again.
        row(home, 2).findViewById(R.id.ivStar).performClick();
        assertEquals(1, stored(read).getIsStar());
        assertEquals(0, stored(read).getIsRead());
        // Two unread items remain, Starred and Read, because opening Plain marked it read.
        assertEquals("2", ((TextView) home.findViewById(R.id.ha_tvUnreadDigit)).getText().toString());

        CommonUtils.setBooleanPref(home, "sf_keep_starred_unread", false);
        // With the preference off, opening Starred marks it read.
        open(home, 0);
        assertEquals(1, stored(starred).getIsRead());
    }
}
