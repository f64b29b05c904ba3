/*
 * Robolectric tests drive the app's news sync from end to end. A MockWebServer dispatcher serves
 * RSS bodies from the feeds map and one generated PNG for any .png path, and serveChannels points
 * every stored channel at its own feed. runService runs NewsDownloadIntentService's onHandleIntent
 * on a worker thread while the main looper is idled. Each test then checks the database, the
 * "downloadDone" broadcasts, preferences, alarms or the home screen's lists. The /slow.png path
 * blocks on the slowImage latch, so a test can make a remote image load finish after a local one
 * has been shown.
 */
package com.rensanix.news.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.activity.SynchronizationSettingActivity;
import com.rensanix.news.adapters.NewsChannelAdapter;
import com.rensanix.news.core.Constant;
import com.rensanix.news.core.CustomProgressDialog;
import com.rensanix.news.core.Preferences;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.fragment.ChannelGroupCollectionPagerAdapter;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.receiver.AlarmReceiver;
import com.rensanix.news.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sync through NewsDownloadIntentService against feeds served by a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class NewsSyncTest {
    /**
     * Milliseconds in an hour, used both for item ages and for alarm intervals: 5 hours is 5 *
     * 3,600,000 = 18,000,000 ms.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Action of the broadcast the service sends when a sync ends; lastDone returns the latest one.
     */
    private static final String DONE = "com.rensanix.news.downloadDone";
    /**
     * Maps a request path to an RSS body; it is concurrent because the dispatcher reads it on the
     * server's threads while the test thread writes it.
     */
    private final Map<String, String> feeds = new ConcurrentHashMap<>();
    /**
     * Stays closed until rowKeepsSavedImageOverEarlierRemoteLoad counts it down, so requests for
     * /slow.png wait.
     */
    private final CountDownLatch slowImage = new CountDownLatch(1);
    /**
     * Bytes of the served PNG; its length is compared with the size of the file the sync saves.
     */
    private byte[] png;
    private MockWebServer server;
    private DatabaseHandler db;
    private Application app;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black 1200 x 1200 image, so the tests can expect exact decoded widths: 1200 / 4 =
        // 300 in the list and 1200 / 2 = 600 in the detail.
        ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The 10-second cap means a latch that is never released delays the response but
                // does not block the server thread for good.
                if (request.getPath().equals("/slow.png")) slowImage.await(10, TimeUnit.SECONDS);
                // Every .png path gets the same image, including /slow.png once released and
                // /img.png from the feeds.
                if (request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                String feed = feeds.get(request.getPath());
                // Paths missing from feeds, such as a channel serveChannels has not pointed at a
                // feed, answer 404.
                return feed == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(feed);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Start-up sync, Sync now and pull to refresh start the service; news stored; home refreshes. */
    @Test
    public void syncStoresNewsAndHomeRefreshes() throws Exception {
        // Starting the home screen starts a sync of all categories, so the first started service
        // carries no category extra.
        HomeActivity home = TestSupport.startHome().get();
        Intent startUp = shadowOf(app).getNextStartedService();
        assertEquals(NewsDownloadIntentService.class.getName(), startUp.getComponent().getClassName());
        assertFalse(startUp.hasExtra("CATEGORY_TO_SYNC"));
        // The progress dialog is expected to stay up while that sync runs.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof CustomProgressDialog && wait.isShowing());

        // Channels from channels.xml were never fetched: NewsDownloadTask fills them and stores their items;
        // an undated item first in a feed without lastBuildDate is skipped, and the feed's stamp is now.
        Thread.sleep(1000);
        // Taken after the one-second sleep, so a stamp fixed in an earlier second would fail the
        // whole-second checks below.
        long now = System.currentTimeMillis();
        serveChannels(now, null);
        // Puts an undated item ahead of channel 1's only item; with no fresh prefix the feed holds
        // a single <item>, so just one is replaced.
        feeds.put("/feed/1.xml", feeds.get("/feed/1.xml").replace("<item>",
                "<item><title>Undated</title><link>http://news.example/undated</link></item><item>"));
        runService(startUp);
        // The stored stamp has only whole seconds, so now is truncated before comparing:
        // 12,345,678 ms becomes 12,345,000.
        assertTrue(DateUtils.parsePubDate(db.getChannel(1L).getChannelLastBuildDate()).getTime() >= now / 1000 * 1000);
        assertEquals("Story 1", db.getNewsFromChannel(1L).get(0).getNewsTitle());
        // One item, not two: the undated item was skipped.
        assertEquals(1, db.getNewsFromChannel(1L).size());
        // Downloaded now, not when the class that stamps them was loaded (before the second above).
        assertTrue(DateUtils.parsePubDate(db.getNewsFromChannel(1L).get(0).getNewsDownloadDate()).getTime() >= now / 1000 * 1000);
        // The done broadcast carries -1 for an all-category sync; 0 is only the default that
        // getLongExtra returns when the extra is missing.
        assertEquals(-1L, lastDone().getLongExtra("CATEGORY_TO_SYNC", 0));
        // Idling lets the home screen handle the done broadcast and close the dialog.
        TestSupport.idle(3000);
        assertFalse(wait.isShowing());
        RecyclerView last24 = list(home, 0);
        // One "Story N" per channel, each N hours old, so all of them fall in the first tab's
        // 24-hour window.
        assertEquals(6, last24.getAdapter().getItemCount());
        // Story 1 comes first because at one hour old it is the newest.
        assertEquals("Story 1", title(last24, 0));
        TestSupport.idle(Constant.NEWS_DOWNLOAD_TIME_OUT);
        // The key is the synced category id, -1, followed by LAST_SYNC_TIMESTAMP.
        long stamp = Preferences.getDefaultPreferences().getLong("-1LAST_SYNC_TIMESTAMP", 0);
        assertTrue(stamp >= now);
        assertTrue(Preferences.getDefaultPreferences().contains("OLDER_SYNC_TIMESTAMP"));

        // Sync now starts the service again and shows the same wait dialog.
        home.findViewById(R.id.ah_llSyncNow).performClick();
        Intent syncNow = shadowOf(app).getNextStartedService();
        assertEquals(NewsDownloadIntentService.class.getName(), syncNow.getComponent().getClassName());
        assertTrue(wait.isShowing());

        // Pull to refresh on the first category tab syncs that category alone, now through loadChannelNews.
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        TestSupport.idle(500);
        // The pull triggers the refresh listener, which starts a sync of the selected category
        // only.
        SwipeRefreshLayout swipe = pull(list(home, 3));
        Intent pulled = shadowOf(app).getNextStartedService();
        // The test expects the fourth tab to show the first active category.
        long worldId = db.getAllActiveCategories().get(0).getId();
        assertEquals(worldId, pulled.getLongExtra("CATEGORY_TO_SYNC", 0));
        // New items must come after the category's sync stamp: serveChannels dates them ahead of now.
        serveChannels(System.currentTimeMillis(), "Fresh");
        runService(new Intent(pulled));
        // Channel 2 gains Fresh 2 beside its stored Story 2. Channel 4 keeps only its first item,
        // so only the pulled category's channels were fetched.
        assertEquals(2, db.getNewsFromChannel(2L).size());
        assertEquals(1, db.getNewsFromChannel(4L).size());
        // The done broadcast names the synced category instead of -1.
        assertEquals(worldId, lastDone().getLongExtra("CATEGORY_TO_SYNC", 0));
        TestSupport.idle(3000);
        // Fresh 1 is dated one hour ahead less one second, the newest of the fresh items, so it
        // heads the category's list.
        assertEquals("Fresh 1", title(list(home, 3), 0));
        assertTrue(DateUtils.parsePubDate(db.getNewsFromChannel(2L).get(0).getNewsDownloadDate()).getTime() >= now / 1000 * 1000);
        // Both the spinner and the dialog are expected to end once the done broadcast is handled.
        assertFalse(swipe.isRefreshing());
        assertFalse(wait.isShowing());

        // Sync now after a one-category sync syncs every category again.
        home.findViewById(R.id.ah_llSyncNow).performClick();
        assertFalse(shadowOf(app).getNextStartedService().hasExtra("CATEGORY_TO_SYNC"));
    }

    /** The setting arms the alarm; the picker takes 1..24 h; the alarm starts a sync; boot re-arms it. */
    @Test
    public void backgroundSyncAlarmAndReceivers() throws Exception {
        SynchronizationSettingActivity settings = Robolectric.buildActivity(SynchronizationSettingActivity.class).setup().get();
        // Turning on automatic sync is expected to arm a repeating alarm at the default interval
        // of one hour.
        settings.findViewById(R.id.cbAutoMaticBackSync).performClick();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertAlarm(alarms, 1);

        settings.findViewById(R.id.ss_tvInterval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        assertEquals(1, picker.getMinValue());
        assertEquals(24, picker.getMaxValue());
        picker.setValue(5);
        // NumberPicker.setValue does not notify its listener, so the test calls the listener
        // itself, as a user's change from 1 to 5 would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 5);
        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals("5 Hour(s)", ((TextView) settings.findViewById(R.id.tvHoursInterval)).getText().toString());
        // The alarm is re-armed at 5 hours: every 18,000,000 ms, first firing about that long from
        // now.
        ShadowAlarmManager.ScheduledAlarm alarm = assertAlarm(alarms, 5);

        // The alarm's saved intent goes to the receiver the manifest declares, which is expected
        // to start a sync of all categories (-1).
        deliver(shadowOf(alarm.operation).getSavedIntent());
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(NewsDownloadIntentService.class.getName(), sync.getComponent().getClassName());
        assertEquals(-1L, sync.getLongExtra("CATEGORY_TO_SYNC", 0));

        // The alarm is cancelled first, so the alarm found after boot can only come from the boot
        // receiver.
        alarms.cancel(alarm.operation);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The boot receiver must re-arm the alarm with the saved 5-hour interval, not the default.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAlarm(alarms, 5);
    }

    /** Wi-Fi only for news and for images; saved images show in the list and the detail. */
    @Test
    public void wifiOnlyHoldsBackNewsAndImages() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        // The start-up sync intent is reused for every run below.
        Intent sync = shadowOf(app).getNextStartedService();
        SynchronizationSettingActivity settings = Robolectric.buildActivity(SynchronizationSettingActivity.class).setup().get();
        settings.findViewById(R.id.cbWifiForNews).performClick();
        settings.findViewById(R.id.cbWifiForImageDownload).performClick();
        serveChannels(System.currentTimeMillis(), null);

        // On a mobile network with news limited to Wi-Fi, nothing is requested and nothing is
        // stored, but a done broadcast is still sent.
        network(ConnectivityManager.TYPE_MOBILE);
        runService(sync);
        assertEquals(0, server.getRequestCount());
        assertTrue(db.getNewsFromAllChannel().isEmpty());
        assertNotNull(lastDone());

        // Reopened, the screen shows both settings on; news-only goes off, images stay Wi-Fi only.
        settings = Robolectric.buildActivity(SynchronizationSettingActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.cbWifiForImageDownload)).isChecked());
        // With news allowed on mobile but images still limited to Wi-Fi, all six items are stored
        // and all six wait for their image download.
        settings.findViewById(R.id.cbWifiForNews).performClick();
        runService(sync);
        assertEquals(6, db.getNewsFromAllChannel().size());
        assertEquals(6, db.getNewsForImageDownload().size());

        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the queued images download, so the image queue empties.
        runService(sync);
        assertTrue(db.getNewsForImageDownload().isEmpty());
        String path = db.getNewsFromChannel(1L).get(0).getNewsImagePath();
        // The saved file has exactly as many bytes as the served PNG.
        assertEquals(png.length, new File(path).length());
        TestSupport.idle(3000);

        // The list decodes the local file within 300 x 300 and the detail within 500 x 500.
        RecyclerView last24 = list(home, 0);
        assertEquals("Story 1", title(last24, 0));
        // The list row's image is decoded from the local file: 1200 / 4 = 300 wide.
        assertEquals(300, bitmap(last24.getChildAt(0).findViewById(R.id.ivNewsImage)).getWidth());
        // Tapping the row opens the detail as a child fragment of the first tab's fragment.
        last24.getChildAt(0).performClick();
        TestSupport.idle(500);
        Fragment detail = fragment(home, 0).getChildFragmentManager().getFragments().get(0);
        assertEquals(600, bitmap(detail.getView().findViewById(R.id.ivNewsImage)).getWidth());
    }

    /** A row bound to news with a saved image keeps it when the remote load of the row's earlier news ends. */
    @Test
    public void rowKeepsSavedImageOverEarlierRemoteLoad() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        File saved = new File(app.getFilesDir(), "saved.png");
        Files.write(saved.toPath(), png);
        // The first news item has only a remote image URL; the second has a URL and a saved file.
        DBNewsPojo remote = new DBNewsPojo(), local = new DBNewsPojo();
        remote.setNewsImage(server.url("/slow.png").toString());
        local.setNewsImage(server.url("/saved.png").toString());
        local.setNewsImagePath(saved.getPath());
        for (DBNewsPojo news : Arrays.asList(remote, local)) {
            news.setNewsTitle("News");
            news.setNewsPubDate(System.currentTimeMillis());
            news.setIsRead(0);
            news.setIsStar(0);
        }
        // The adapter is built directly, outside the lists, so one holder can be bound twice.
        NewsChannelAdapter adapter = new NewsChannelAdapter(Arrays.asList(remote, local), home, null);
        NewsChannelAdapter.RssItemHolder holder = adapter.onCreateViewHolder(list(home, 0), 0);
        // This first bind starts a remote load of /slow.png, which blocks on the latch.
        adapter.onBindViewHolder(holder, 0);
        // Rebinding the same holder to the news with a saved file shows that file at once.
        adapter.onBindViewHolder(holder, 1);
        ImageView image = holder.itemView.findViewById(R.id.ivNewsImage);
        // Captured before the slow load is released, so the check below can prove it was not
        // replaced.
        Bitmap shown = bitmap(image);
        // Releases the /slow.png response so the earlier remote load can finish.
        slowImage.countDown();
        // Picasso's own thread delivers after a delay on the clock that the main looper's idling moves.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds give about 2 s of real time and 6 s of looper time for a late delivery
            // to show up.
            Thread.sleep(100);
            TestSupport.idle(300);
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The same Bitmap object means the late remote result did not replace the saved image.
        assertSame(shown, bitmap(image));
    }

    /** Points every stored channel N at its own feed: "Story N", N hours old, after "prefix N" if asked, dated
     *  an hour ahead less N seconds so that fresh items never tie and the lowest channel comes first. */
    private void serveChannels(long now, String freshPrefix) {
        // English day and month names, so the feed dates do not depend on the default locale.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        for (DBChannelPojo channel : db.getAllChannels()) {
            long id = channel.getChannelId();
            String path = "/feed/" + id + ".xml";
            // Points the channel at its own path on the mock server and saves it, so the sync
            // fetches it from there.
            channel.setChannelRssLink(server.url(path).toString());
            db.updateChannel(channel);
            // "Story N" is N hours old: channel 3's item is dated now minus 3 hours.
            String items = item("Story " + id, rfc822.format(new Date(now - id * HOUR)));
            if (freshPrefix != null) {
                // The fresh item goes first, dated now + 1 h − N s: channel 1 at now + 3,599 s and
                // channel 2 at now + 3,598 s.
                items = item(freshPrefix + " " + id, rfc822.format(new Date(now + HOUR - id * 1000))) + items;
            }
            // The feed has no lastBuildDate, which the start-up test relies on.
            feeds.put(path, "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                    + "<channel><title>Feed " + id + "</title><link>http://news.example/</link>"
                    + "<description>Feed</description>" + items + "</channel></rss>");
        }
    }

    private String item(String title, String pubDate) {
        // The link comes from the title with its spaces as hyphens ("Story 1" gives /Story-1), and
        // the media:content image points to /img.png on the server.
        return "<item><title>" + title + "</title><link>http://news.example/" + title.replace(' ', '-')
                + "</link><description>About " + title + "</description><pubDate>" + pubDate + "</pubDate>"
                + "<media:content url=\"" + server.url("/img.png") + "\" type=\"image/png\"/></item>";
    }

    /** Runs the service's work on a background thread while the main looper delivers Retrofit's callbacks. */
    private static void runService(final Intent intent) {
        // create() runs the service's onCreate before the intent is handled directly below.
        final NewsDownloadIntentService service =
                Robolectric.buildService(NewsDownloadIntentService.class, intent).create().get();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                service.onHandleIntent(intent);
            }
        });
        worker.start();
        // Fails the test if the worker is still running when waitFor gives up, instead of hanging.
        assertTrue(TestSupport.waitFor(() -> !worker.isAlive()));
        // Runs work the service posted to the main looper, such as delivering broadcasts.
        TestSupport.idle(10);
    }

    /** Hands a broadcast, as the system does, to each receiver the app's manifest declares for it. */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver is expected; it is created by reflection from its class name and
        // given the application context.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    private Intent lastDone() {
        Intent done = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last match, so the latest done broadcast wins; if none was sent, the
            // method gives null.
            if (DONE.equals(intent.getAction())) done = intent;
        }
        return done;
    }

    private void network(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Makes a connected network of the given type the active one, which is what the Wi-Fi-only
        // settings are tested against.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ShadowAlarmManager.ScheduledAlarm assertAlarm(AlarmManager alarms, int hours) {
        List<ShadowAlarmManager.ScheduledAlarm> all = shadowOf(alarms).getScheduledAlarms();
        // The last alarm in the list is the most recently scheduled one.
        ShadowAlarmManager.ScheduledAlarm alarm = all.get(all.size() - 1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(hours * HOUR, alarm.getIntervalMs());
        // The first firing must be within 60 seconds of now plus the interval.
        assertEquals(System.currentTimeMillis() + hours * HOUR, alarm.getTriggerAtMs(), 60_000);
        // The alarm's pending intent must target AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    private static Fragment fragment(HomeActivity home, int tab) {
        ViewPager pager = home.findViewById(R.id.pager);
        return ((ChannelGroupCollectionPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    private static RecyclerView list(HomeActivity home, int tab) {
        return fragment(home, tab).getView().findViewById(R.id.rvNewsList);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvHeadLine)).getText().toString();
    }

    private static Bitmap bitmap(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /**
     * Drags the list down past the refresh distance, as a user's pull does. The layout then calls its
     * listener when its spinner animation ends, which Robolectric never draws: the test calls it.
     */
    private static SwipeRefreshLayout pull(View list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Presses at y = 20, moves in 60-pixel steps to y = 900 with one millisecond per pixel,
        // then lifts at 900.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 900; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // Idling lets the layout settle into refreshing before the listener is called.
        TestSupport.idle(1000);
        assertTrue(swipe.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return swipe;
    }
}
