/*
 * Exercises the home screen under Robolectric against a database reset before each test: news rows
 * are seeded through TestSupport.addNews, home is started, and the tests read back tab lists,
 * drawer counts, the toolbar title and started intents. Three static helpers carry most checks.
 * openDrawer taps the toolbar's navigation button, frames draws the window repeatedly so drawer
 * slides finish, and titles selects a tab and collects its row headlines. The weather test routes
 * HTTP through a local MockWebServer by setting proxy system properties, which the @After hook
 * clears for the tests that follow.
 */
package com.rensanix.news.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: clean-up at start, tabs, drawer, weather, privacy, ads, search, back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Millisecond spans used to backdate seeded news; DAY is 86,400,000.
     */
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /**
     * Handle returned by the reset, read by storedTitles to see which rows survive clean-up.
     */
    private DatabaseHandler db;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        db = TestSupport.resetDatabase();
    }

    @After
    public void clearProxy() {
        // Only the weather test sets these; clearing them after every test keeps a leftover proxy
        // from redirecting the next test's requests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A later start with clean-up of read news after 3 days deletes old read news only. */
    @Test
    public void laterStartCleansUpOldReadNews() {
        // A first start before any news exists, so the clean-up checked here is the one run by the
        // second start below.
        TestSupport.startHome();
        long now = System.currentTimeMillis();
        // The fourth argument marks the item read (1) or unread (0), as the assertions below bear
        // out.
        TestSupport.addNews(1, "Old read", now - 4 * DAY, 1, 0);
        TestSupport.addNews(1, "Old unread", now - 4 * DAY, 0, 0);
        TestSupport.addNews(1, "Recent read", now - 2 * DAY, 1, 0);
        CommonUtils.setBooleanPref(app, "sf_is_auto_cleanup_read", true);
        CommonUtils.setIntSharedPref(app, "sf_auto_cleanup_read_days", 3);
        HomeActivity home = TestSupport.startHome().get();
        // Stored order is newest first; Old read at 4 days exceeds the 3-day limit and is gone,
        // while the unread item and the 2-day read item stay.
        assertEquals(Arrays.asList("Recent read", "Old unread"), storedTitles());
        // Tab 1 lists only unread news, so just the surviving unread item shows.
        assertEquals(Arrays.asList("Old unread"), titles(home, 1));
    }

    /** With both clean-ups on, read wins with its own days; unread clean-up keeps read news. */
    @Test
    public void cleanupChoosesReadOrUnread() {
        TestSupport.startHome();
        long now = System.currentTimeMillis();
        TestSupport.addNews(1, "Old read", now - 4 * DAY, 1, 0);
        TestSupport.addNews(1, "Old unread", now - 4 * DAY, 0, 0);
        TestSupport.addNews(1, "Mid read", now - 2 * DAY, 1, 0);
        CommonUtils.setBooleanPref(app, "sf_is_auto_cleanup_read", true);
        CommonUtils.setIntSharedPref(app, "sf_auto_cleanup_read_days", 3);
        CommonUtils.setBooleanPref(app, "sf_is_auto_cleanup_un_read", true);
        CommonUtils.setIntSharedPref(app, "sf_auto_cleanup_un_read_days", 1);
        // The splash screen runs the clean-up when built, so it is built twice to test both
        // settings.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Read clean-up wins: Old read (4 > 3 days) is deleted, and Old unread survives although
        // it is older than the 1-day unread limit.
        assertEquals(Arrays.asList("Mid read", "Old unread"), storedTitles());
        CommonUtils.setBooleanPref(app, "sf_is_auto_cleanup_read", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With read clean-up off, the 1-day unread limit deletes Old unread at 4 days, while Mid
        // read survives because unread clean-up leaves read news alone.
        assertEquals(Arrays.asList("Mid read"), storedTitles());
    }

    /** Each tab lists its news newest first, an empty tab shows its text; ads ran, and stop with home. */
    @Test
    public void tabsListTheirNewsNewestFirst() {
        long now = System.currentTimeMillis();
        // Trace for the tabs: tab 0 keeps the two items from the last hours, tab 1 the unread ones
        // (fourth argument 0), tab 2 the starred ones (fifth argument 1), tab 3 all three, each
        // newest first.
        TestSupport.addNews(3, "World old", now - 3 * DAY, 0, 1);
        TestSupport.addNews(2, "World mid", now - 2 * HOUR, 1, 1);
        TestSupport.addNews(1, "World new", now - HOUR, 0, 0);
        ActivityController<HomeActivity> controller = TestSupport.startHome();
        HomeActivity home = controller.get();
        assertEquals(Arrays.asList("World new", "World mid"), titles(home, 0));
        assertEquals(Arrays.asList("World new", "World old"), titles(home, 1));
        assertEquals(Arrays.asList("World mid", "World old"), titles(home, 2));
        assertEquals(Arrays.asList("World new", "World mid", "World old"), titles(home, 3));
        // Tab 4 gets no seeded news, so its list yields no titles and its empty-state text is
        // visible.
        assertEquals(new ArrayList<String>(), titles(home, 4));
        View science = home.pagerAdapter.getItem(4).getView();
        assertEquals(View.VISIBLE, science.findViewById(R.id.tvNoNews).getVisibility());
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        assertNotNull(home.interstitialAd);
        // Pausing, stopping and destroying home, then idling a minute, lets any delayed
        // main-looper work run; ZERO afterwards means nothing is left scheduled.
        controller.pause().stop().destroy();
        TestSupport.idle(60_000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Drawer counts, weekday, the category tab's channels (tap fills the list), fixed rows, close. */
    @Test
    public void drawerShowsCountsChannelsAndSelectsTabs() {
        long now = System.currentTimeMillis();
        // Counts traced: World one, World two and Npr one fall within 24 hours (3). World one, Npr
        // one and Science old are unread (3). World one and Science old are starred (2).
        TestSupport.addNews(1, "World one", now - HOUR, 0, 1);
        TestSupport.addNews(1, "World two", now - 2 * HOUR, 1, 0);
        TestSupport.addNews(2, "Npr one", now - 3 * HOUR, 0, 0);
        TestSupport.addNews(4, "Science old", now - 3 * DAY, 0, 1);
        HomeActivity home = TestSupport.startHome().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Tab 3 is selected first because the drawer lists the channels of the selected category
        // tab.
        tabs.getTabAt(3).select();
        TestSupport.idle(500);
        DrawerLayout drawer = openDrawer(home);
        assertEquals("3", text(home, R.id.ha_tvTimeDigit));
        assertEquals("3", text(home, R.id.ha_tvUnreadDigit));
        assertEquals("2", text(home, R.id.ha_tvStarsDigit));
        // The weekday label is the full day name in the default locale, the same pattern formatted
        // here.
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(home, R.id.ha_tvMonday));
        ListView channels = home.findViewById(R.id.main_list);
        // Three rows: a WORLD group header first, then the channels, with NPR News second showing
        // its one item.
        assertEquals(3, channels.getChildCount());
        View npr = channels.getChildAt(1);
        assertEquals("WORLD", ((TextView) channels.getChildAt(0).findViewById(R.id.group_title)).getText().toString());
        assertEquals("NPR News", ((TextView) npr.findViewById(R.id.name)).getText().toString());
        assertEquals("1", ((TextView) npr.findViewById(R.id.count)).getText().toString());
        // Tapping a channel closes the drawer, sets the toolbar title to the channel name and
        // narrows tab 3 to that channel's news.
        npr.performClick();
        frames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("NPR News", home.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Npr one"), titles(home, 3));
        openDrawer(home);
        // The all-stars row jumps to tab 2, the starred tab, and closes the drawer.
        home.findViewById(R.id.llAllStars).performClick();
        frames(home);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        openDrawer(home);
        home.findViewById(R.id.img_drawerClose).performClick();
        frames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The three drawer counts show 99 as "99" and 100 as "99+". */
    @Test
    public void drawerCountsCapAt99() {
        long now = System.currentTimeMillis();
        // 99 unread starred items from the last hour put 99 into all three counts.
        for (int i = 0; i < 99; i++) TestSupport.addNews(1, "News " + i, now - HOUR, 0, 1);
        HomeActivity home = TestSupport.startHome().get();
        // The counts are asserted again only after the drawer is reopened, so the 100th item added
        // below is picked up when it opens.
        openDrawer(home).closeDrawers();
        assertEquals("99", text(home, R.id.ha_tvTimeDigit));
        assertEquals("99", text(home, R.id.ha_tvUnreadDigit));
        assertEquals("99", text(home, R.id.ha_tvStarsDigit));
        frames(home);
        // The 100th item pushes each count to 100, which displays as 99+.
        TestSupport.addNews(1, "News 99", now - HOUR, 0, 1);
        openDrawer(home);
        assertEquals("99+", text(home, R.id.ha_tvTimeDigit));
        assertEquals("99+", text(home, R.id.ha_tvUnreadDigit));
        assertEquals("99+", text(home, R.id.ha_tvStarsDigit));
    }

    /** OpenWeatherMap's answer (through a proxy) shows in Celsius; the refresh icon asks again. */
    @Test
    public void weatherShowsTemperatureAndRefreshes() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers every request with a minimal weather JSON: 21.5 on the first call, 18 after
        // that, so the label shows which fetch it came from.
        server.setDispatcher(new Dispatcher() {
            int calls;

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"main\":{\"temp\":" + (++calls == 1 ? "21.5" : "18") + "}}");
            }
        });
        server.start();
        try {
            // Pointing the JVM HTTP proxy at the mock server captures the plain-HTTP weather
            // request without changing its URL.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            HomeActivity home = TestSupport.startHome().get();
            TextView temperature = home.findViewById(R.id.ha_tvTemperature);
            // The fetch runs off the main thread, so the test polls until the label shows the
            // first answer with its Celsius suffix.
            assertTrue(TestSupport.waitFor(() -> "21.5 °C".equals(temperature.getText().toString())));
            // Through a proxy the request line carries the full URL, which is checked for the
            // endpoint, the fixed coordinates and metric units.
            String url = server.takeRequest(5, TimeUnit.SECONDS).getRequestLine();
            assertTrue(url, url.startsWith("GET http://api.openweathermap.org/data/2.5/weather?"));
            assertTrue(url, url.contains("lat=43.6532&lon=-79.3832") && url.contains("units=metric"));
            home.findViewById(R.id.ivUpdateWeather).performClick();
            assertTrue(TestSupport.waitFor(() -> "18 °C".equals(temperature.getText().toString())));
            // Two requests in all: one at start and one from the refresh tap.
            assertEquals(2, server.getRequestCount());
        } finally {
            // Runs even when an assertion fails, so the server does not keep its port.
            server.shutdown();
        }
    }

    /** The privacy row opens the address of assets/privacy.url in a browser. */
    @Test
    public void privacyRowOpensAddress() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        home.findViewById(R.id.ds_llPrivacy).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the first line of the asset is read; the intent must carry it unchanged.
        String address = new BufferedReader(new InputStreamReader(app.getAssets().open("privacy.url"))).readLine();
        assertEquals(address, view.getDataString());
    }

    /** The toolbar's search filters the visible tab by title; closing restores it. */
    @Test
    public void searchFiltersVisibleTab() {
        long now = System.currentTimeMillis();
        TestSupport.addNews(1, "Storm in the north", now - HOUR, 0, 0);
        TestSupport.addNews(1, "Match report", now - 2 * HOUR, 0, 0);
        // The channel 2 item also shows on tab 0, since all three items are within a few hours.
        TestSupport.addNews(2, "Storm warning", now - 3 * HOUR, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.app_bar_search).performClick();
        TestSupport.idle(500);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.app_bar_search).getActionView();
        ((EditText) search.findViewById(R.id.search_src_text)).setText("storm");
        TestSupport.idle(500);
        assertEquals(Arrays.asList("Storm in the north", "Storm warning"), titles(home, 0));
        // The close button clears the query and brings back all three rows in their order.
        search.findViewById(R.id.search_close_btn).performClick();
        TestSupport.idle(500);
        assertEquals(Arrays.asList("Storm in the north", "Match report", "Storm warning"), titles(home, 0));
    }

    /** Back closes the drawer, then a popup, then the detail view, then leaves. */
    @Test
    public void backClosesLayersThenLeaves() {
        TestSupport.addNews(1, "Only news", System.currentTimeMillis() - HOUR, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        DrawerLayout drawer = openDrawer(home);
        // The first back only closes the open drawer.
        home.onBackPressed();
        frames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The menu item's action view opens a popup window, which is not part of the activity's
        // view tree.
        toolbar.getMenu().findItem(R.id.action_menu).getActionView().performClick();
        TestSupport.idle(500);
        View popupItem = null;
        // A popup window is its own root in the window manager, so each root view is searched for
        // the hide-read item.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews()) {
            if (root.findViewById(R.id.tvHideRead) != null) popupItem = root.findViewById(R.id.tvHideRead);
        }
        assertTrue(popupItem.isAttachedToWindow());
        // The second back dismisses the popup, detaching its views.
        home.onBackPressed();
        TestSupport.idle(500);
        assertFalse(popupItem.isAttachedToWindow());
        RecyclerView list = home.pagerAdapter.getItem(0).getView().findViewById(R.id.rvNewsList);
        // Tapping the first row opens the detail view for that news inside home.
        list.getChildAt(0).performClick();
        TestSupport.idle(500);
        assertEquals("Only news", text(home, R.id.tvHeadLine));
        assertNotNull(home.findViewById(R.id.flDetailMain));
        home.onBackPressed();
        TestSupport.idle(500);
        // The third back removes the detail view but keeps home open.
        assertNull(home.findViewById(R.id.flDetailMain));
        assertFalse(home.isFinishing());
        // A detail left open on a tab goes with the tab: back then leaves.
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        TestSupport.idle(500);
        ((RecyclerView) home.pagerAdapter.getItem(3).getView().findViewById(R.id.rvNewsList)).getChildAt(0).performClick();
        TestSupport.idle(500);
        assertEquals("Only news", text(home, R.id.tvHeadLine));
        // Switching away from tab 3 drops the detail opened there, so the next back has nothing to
        // close and finishes home.
        tabs.getTabAt(4).select();
        TestSupport.idle(500);
        assertNull(home.findViewById(R.id.flDetailMain));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Opens the drawer as the user does, with the toolbar's navigation button. */
    static DrawerLayout openDrawer(HomeActivity home) {
        // The navigation button has no id, so it is found as the ImageButton whose drawable is the
        // toolbar's navigation icon.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        // Drawing frames lets the slide finish before the drawer is checked open.
        DrawerLayout drawer = frames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    /** Robolectric draws no frames, so the drawer's slide (run from draw) gets them drawn here. */
    static DrawerLayout frames(HomeActivity home) {
        View decor = home.getWindow().getDecorView();
        // The bitmap takes the decor's size, so the window must already be laid out; a zero width
        // or height would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty draws 50 ms apart, about a second of simulated time, then a final idle for work
        // posted by the last draw.
        for (int i = 0; i < 20; i++) {
            TestSupport.idle(50);
            decor.draw(canvas);
        }
        TestSupport.idle(100);
        return home.findViewById(R.id.drawerLayout);
    }

    /** Selects the tab and reads the titles of its list's rows (none while the list is hidden). */
    static List<String> titles(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        TestSupport.idle(500);
        RecyclerView list = home.pagerAdapter.getItem(tab).getView().findViewById(R.id.rvNewsList);
        List<String> titles = new ArrayList<>();
        // The visibility check in the loop condition returns an empty list for a hidden list
        // without reading its rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvHeadLine)).getText().toString());
        }
        return titles;
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // The order is whatever getNewsFromAllChannel returns; the assertions above expect newest
        // first.
        for (DBNewsPojo news : db.getNewsFromAllChannel()) titles.add(news.getNewsTitle());
        return titles;
    }
}
