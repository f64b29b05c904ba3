/*
 * Robolectric tests of channel management through the real screens: the Explore list and its
 * delete dialog, adding a feed served by a local MockWebServer, and the add screen's input and
 * network checks. Each test starts from emptied tables through TestSupport.resetDatabase. Channels
 * come either from the app's own start or from ChannelUtils.setupDefaultChannels. Results between
 * activities are delivered by hand with receiveResult, because Robolectric records started
 * activities instead of running them. Background feed fetches are awaited with
 * TestSupport.waitFor, which keeps idling the main looper until the condition holds.
 */
package com.rensanix.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.ChannelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private DatabaseHandler db;

    @Before
    public void setUp() {
        // Runs before each test, so channels, news and ids from one test do not carry into the
        // next.
        db = TestSupport.resetDatabase();
    }

    /** Explore lists each channel with its news count and prefix, deletes one after Yes, and home refreshes. */
    @Test
    public void exploreListsAndDeletesChannelThenHomeRefreshes() {
        // The lookup below relies on starting the app leaving at least one channel in the emptied
        // tables.
        HomeActivity home = TestSupport.startHome().get();
        DBChannelPojo first = db.getAllChannels().get(0);
        // The two items are one second apart, so in newest-first order "Quay opens" comes before
        // "Dock closes", which the last assertion expects.
        TestSupport.addNews(first.getChannelId(), "Quay opens", System.currentTimeMillis(), 0, 0);
        TestSupport.addNews(first.getChannelId(), "Dock closes", System.currentTimeMillis() - 1000, 0, 0);
        home.findViewById(R.id.dh_llExplore).performClick();
        IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // 201 is the request code home uses for Explore; receiveResult later matches the result to
        // this request through the same intent.
        assertEquals(201, open.requestCode);
        ExploreOptionActivity explore = Robolectric.buildActivity(ExploreOptionActivity.class, open.intent).setup().get();
        TestSupport.idle(100);
        RecyclerView list = explore.findViewById(R.id.rvNewsChannelList);
        int channels = db.getAllChannels().size();
        // Explore shows one row per stored channel.
        assertEquals(channels, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.getChannelTitle(), text(row, R.id.ed_tvChannelName));
        // The count reflects the two items stored just above.
        assertEquals("(2 News)", text(row, R.id.ed_tvNewsCount));
        // The prefix is the title's first two characters, so this line assumes a title of at least
        // two characters.
        assertEquals(first.getChannelTitle().substring(0, 2), text(row, R.id.tvChannelPrefix));

        row.findViewById(R.id.ivDeleteChannel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Yes in the latest dialog confirms the delete; the idle that follows lets the list and
        // the toast update.
        confirm.findViewById(R.id.tvYes).performClick();
        TestSupport.idle(100);
        assertEquals(channels - 1, list.getAdapter().getItemCount());
        assertEquals(explore.getString(R.string.news_channel_deleted), ShadowToast.getTextOfLatestToast());

        explore.onBackPressed();
        // Leaving Explore with back sets RESULT_OK, which is what home is handed below.
        assertEquals(Activity.RESULT_OK, shadowOf(explore).getResultCode());
        // Robolectric does not route results back on its own, so Explore's result is fed to home
        // here.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(explore).getResultIntent());
        TestSupport.idle(100);
        // After the refresh, home's first fragment lists the two stored headlines, newest first.
        assertEquals(Arrays.asList("Quay opens", "Dock closes"), titles(home.getSupportFragmentManager().getFragments().get(0).getView()));
    }

    /** A reachable RSS feed is stored with its items, the screen closes and Explore lists the channel. */
    @Test
    public void addChannelStoresReachableFeed() throws Exception {
        // Explore is built alone, without home, so its list changes only when the add screen's
        // result is delivered at the end.
        ExploreOptionActivity explore = Robolectric.buildActivity(ExploreOptionActivity.class).setup().get();
        explore.findViewById(R.id.ivAddNews).performClick();
        IntentForResult open = shadowOf(explore).getNextStartedActivityForResult();
        AddNewsChannelActivity add = Robolectric.buildActivity(AddNewsChannelActivity.class, open.intent).setup().get();
        MockWebServer server = new MockWebServer();
        // The feed has two items. The first has an HTML description in CDATA holding an img tag;
        // the second has no description.
        server.enqueue(new MockResponse().setBody("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel>"
                + "<title>Harbour Times</title><link>http://harbour.example/</link><item><title>Ferry returns</title>"
                + "<link>http://harbour.example/ferry</link><description><![CDATA[<p>The <b>ferry</b> is back.</p>"
                + "<img src=\"http://harbour.example/f.png\"/>]]></description></item>"
                + "<item><title>Tide chart</title><link>http://harbour.example/tide</link></item></channel></rss>"));
        // Port 0 lets the system pick a free port, which feedUrl then reads back.
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = feedUrl(server.getPort());
        submit(add, url);
        // The fetch runs off the main thread, and the add screen finishing marks that the channel
        // and its items have been saved.
        assertTrue(TestSupport.waitFor(add::isFinishing));
        server.shutdown();
        assertEquals("Added Channel", ShadowToast.getTextOfLatestToast());
        DBChannelPojo channel = db.getAllChannels().get(0);
        assertEquals("Harbour Times", channel.getChannelTitle());
        assertEquals(url, channel.getChannelRssLink());
        List<DBNewsPojo> news = db.getNewsFromChannel(channel.getChannelId());
        assertEquals(2, news.size());
        // The stored order of the two items is not relied on; the ferry item is picked by its
        // title.
        DBNewsPojo ferry = news.get(0).getNewsTitle().equals("Ferry returns") ? news.get(0) : news.get(1);
        // The tags are stripped from the stored description and the img element is dropped, while
        // its src becomes the news image.
        assertEquals("The ferry is back.", ferry.getNewsDescription());
        assertEquals("http://harbour.example/f.png", ferry.getNewsImage());
        // Passing the add screen's result code and intent back makes Explore reload its list,
        // which now has one channel.
        shadowOf(explore).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(1, ((RecyclerView) explore.findViewById(R.id.rvNewsChannelList)).getAdapter().getItemCount());
    }

    /** The add-channel checks: each bad input or failed fetch gets its own message and stores nothing. */
    @Test
    public void addChannelChecksGiveTheirMessages() throws Exception {
        // Seeds the default channels so that a known RSS link exists for the duplicate check.
        ChannelUtils.setupDefaultChannels();
        int channels = db.getAllChannels().size();
        AddNewsChannelActivity add = Robolectric.buildActivity(AddNewsChannelActivity.class).setup().get();
        // Input of only spaces is reported as empty rather than as an invalid address.
        submit(add, "   ");
        assertEquals(add.getString(R.string.pls_enter_channel_url), ShadowToast.getTextOfLatestToast());
        submit(add, "not a web address");
        assertEquals(add.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        // The existing link wrapped in spaces still hits the duplicate check, so the input is
        // trimmed before it is compared.
        submit(add, " " + db.getAllChannels().get(0).getChannelRssLink() + " ");
        assertEquals(add.getString(R.string.news_channel_exists), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected wifi network makes the app's connectivity check fail before any request
        // is sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        submit(add, "http://new.example.com/rss.xml");
        assertEquals(add.getString(R.string.pls_check_internet_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        MockWebServer server = new MockWebServer();
        // The answer is served with success but is HTML, not a feed, which gives the
        // unsupported-format message.
        server.enqueue(new MockResponse().setBody("<!DOCTYPE html><html><head><title>Shop</title></head><body><p>Hi</p></body></html>"));
        server.start(InetAddress.getLoopbackAddress(), 0);
        submit(add, feedUrl(server.getPort()));
        assertTrue(TestSupport.waitFor(() -> "Channel News format not supported".equals(ShadowToast.getTextOfLatestToast())));
        server.shutdown();
        // After shutdown the same port refuses the connection, which gives the connect-failure
        // message.
        submit(add, feedUrl(server.getPort()));
        assertTrue(TestSupport.waitFor(() -> "Failed to connect to News Channel".equals(ShadowToast.getTextOfLatestToast())));
        // None of the failed submissions closed the screen or stored a channel.
        assertFalse(add.isFinishing());
        assertEquals(channels, db.getAllChannels().size());
    }

    /** The local server's feed; the loopback address in digits, as the app's URL check wants a dotted host. */
    private static String feedUrl(int port) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/feed.xml";
    }

    private static void submit(AddNewsChannelActivity add, String url) {
        ((EditText) add.findViewById(R.id.etUrl)).setText(url);
        // The click on tvGetFeeds runs the add screen's checks on the URL just typed.
        add.findViewById(R.id.tvGetFeeds).performClick();
    }

    static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /** Headlines of the rows a news list shows. */
    static List<String> titles(View root) {
        RecyclerView rv = root.findViewById(R.id.rvNewsList);
        List<String> titles = new ArrayList<>();
        // Only rows attached as children are read, in the order they are laid out.
        for (int i = 0; i < rv.getChildCount(); i++) titles.add(text(rv.getChildAt(i), R.id.tvHeadLine));
        return titles;
    }
}
