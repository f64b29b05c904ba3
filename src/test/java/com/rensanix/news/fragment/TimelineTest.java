/*
 * Checks the drawer's timeline rows. The Facebook feed comes over https from the graph server, and
 * each post's link preview comes from the plain http pages server, which each test starts with its
 * own dispatcher. setUp puts a certificate for graph.facebook.com into a temporary PKCS12 trust
 * store. It then sets the proxy and trust-store system properties before starting home, so clients
 * created from then on see them; tearDown clears the properties and stops both servers. Because
 * the first request on graph is the proxy's CONNECT, each feed test queues a TLS-upgrade response
 * ahead of the Graph API answer.
 */
package com.rensanix.news.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.adapters.FacebookFeedAdapter;
import com.rensanix.news.pojos.FacebookTorontoRaptorsFeedsDataPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's Facebook and Twitter timeline rows. https://graph.facebook.com is
 * reached through a MockWebServer acting as the JVM's https tunnel proxy, with a certificate for
 * graph.facebook.com that the JVM's trust store (read by Conscrypt's and the JDK's trust managers
 * alike) holds.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    /**
     * Every system property setUp sets. tearDown clears each one so later tests in the same JVM
     * run without the proxy or trust store.
     */
    private static final String[] PROPERTIES = {"https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private final MockWebServer graph = new MockWebServer();
    private final MockWebServer pages = new MockWebServer();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("graph.facebook.com").build();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // Loading with null makes an empty keystore ready to take the certificate entry.
        trusted.load(null, null);
        trusted.setCertificateEntry("graph", certificate.certificate());
        File file = File.createTempFile("trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The store password must match the trustStorePassword property set below, or the
            // trust store cannot be read.
            trusted.store(out, "secret".toCharArray());
        }
        // The true flag makes the server act as a tunnel proxy: it answers CONNECT, then expects
        // TLS inside the tunnel.
        graph.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), true);
        graph.start();
        // Set before startHome so any https client created during or after home's start uses them.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(graph.getPort()));
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        home = TestSupport.startHome().get();
    }

    @After
    public void tearDown() throws Exception {
        for (String property : PROPERTIES) System.clearProperty(property);
        graph.shutdown();
        pages.shutdown();
    }

    /** The page's posts from the Graph API, each row with the preview of its link. */
    @Test
    public void facebookTimelineShowsPostsWithLinkPreviews() throws Exception {
        pages.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path without its slash names the page, so "/a" gives a page titled "Story a"
                // whose canonical link is "/stories/a".
                String name = request.getPath().substring(1);
                return new MockResponse().setBody("<html><head><title>Story " + name + "</title>"
                        + "<link rel=\"canonical\" href=\"/stories/" + name + "\"></head><body></body></html>");
            }
        });
        pages.start();
        // UTC default time zone, so the post's time is formatted in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The first queued response answers the CONNECT and switches the socket to TLS. The second
        // is the feed itself.
        graph.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        // The message carries the JSON escape for two newlines. The row shows it with a single
        // newline.
        graph.enqueue(new MockResponse().setBody("{\"data\":["
                + post("Raptors win", "Big\\n\\nnight", pages.url("/a")) + ","
                + post("Trade news", "A deal", pages.url("/b")) + "]}"));
        home.findViewById(R.id.llFacebookTimeline).performClick();
        TestSupport.idle(100);
        final RecyclerView list = home.findViewById(R.id.rvFacebookFeeds);
        // Previews load asynchronously, so this waits until both rows exist and the second row's
        // preview title has arrived.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 2
                && text(list.getChildAt(1), R.id.title).equals("Story b")));

        assertEquals("Facebook timeline", home.getSupportActionBar().getTitle());
        View first = list.getChildAt(0);
        assertEquals("Raptors win", text(first, R.id.tvHeadLine));
        assertEquals("Big\nnight", text(first, R.id.tvDescription));
        assertEquals("Wed, 01 May 2024 12:00:00 UTC", text(first, R.id.tvTime));
        assertEquals("Story a", text(first, R.id.title));
        assertEquals(pages.url("/stories/a").toString(), text(first, R.id.url));
        assertEquals(pages.url("/stories/b").toString(), text(list.getChildAt(1), R.id.url));
        assertEquals(View.GONE, home.findViewById(R.id.ivFacebook).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvNoFeeds).getVisibility());

        // Requests are recorded in order: first the CONNECT, then the feed GET. Its access token
        // is the app id and the secret string joined by '|'.
        assertEquals("CONNECT graph.facebook.com:443 HTTP/1.1", graph.takeRequest().getRequestLine());
        HttpUrl url = graph.takeRequest().getRequestUrl();
        assertEquals("/TorontoRaptors/feed", url.encodedPath());
        assertEquals("id,name,message,link,created_time", url.queryParameter("fields"));
        assertEquals(home.getString(R.string.facebook_app_id) + "|" + home.getString(R.string.fb_secret),
                url.queryParameter("access_token"));
    }

    /** A preview that comes after its row was given to another post, or after the list was
     *  replaced, is kept on its own post and leaves the row as it is. */
    @Test
    public void facebookPreviewLandsOnItsOwnPost() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        pages.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String name = request.getPath().substring(1);
                // Holds back the slow page for up to ten seconds, until the latch is released.
                if (name.equals("slow")) release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("<html><head><title>Story " + name + "</title></head>"
                        + "<body><img src=\"/picture.png\"></body></html>");
            }
        });
        pages.start();
        Gson gson = new Gson();
        FacebookTorontoRaptorsFeedsDataPojo quick = gson.fromJson(post("Quick", "Q", pages.url("/quick")), FacebookTorontoRaptorsFeedsDataPojo.class);
        FacebookTorontoRaptorsFeedsDataPojo slow = gson.fromJson(post("Slow", "S", pages.url("/slow")), FacebookTorontoRaptorsFeedsDataPojo.class);
        FacebookFeedAdapter adapter = new FacebookFeedAdapter(home, new ArrayList<>(Arrays.asList(quick, slow)));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        // One holder is bound to position 1 (Slow). The data is then replaced by Slow, Quick and
        // bound again at 1 (Quick), so Slow's preview is still pending when the holder already
        // belongs to Quick.
        FacebookFeedAdapter.RssItemHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.updateData(new ArrayList<>(Arrays.asList(slow, quick)));
        adapter.onBindViewHolder(holder, 1);
        assertTrue(TestSupport.waitFor(() -> quick.getSourceContent() != null));
        // Releases Slow's page only after Quick's preview has arrived, so Slow's answer comes
        // last.
        release.countDown();
        assertTrue(TestSupport.waitFor(() -> slow.getSourceContent() != null));
        assertEquals("Story slow", slow.getSourceContent().getTitle());
        assertEquals("Story quick", quick.getSourceContent().getTitle());
        // The holder still shows Quick's headline and preview, untouched by the later Slow answer.
        assertEquals("Story quick", text(holder.itemView, R.id.title));
        assertEquals("Quick", text(holder.itemView, R.id.tvHeadLine));
    }

    /** An error status, a refused connection and no network each end in "No feeds". */
    @Test
    public void facebookTimelineShowsNoFeedsWhenFailingOrOffline() throws Exception {
        // A CONNECT followed by a 500 for the feed, so the server counts two requests.
        graph.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        graph.enqueue(new MockResponse().setResponseCode(500));
        assertNoFeeds();
        assertEquals(2, graph.getRequestCount());

        // With graph stopped, the proxy connection is refused.
        graph.shutdown();
        assertNoFeeds();

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the offline toast appears and the feed ends in no feeds.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNoFeeds();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    /** The Twitter row opens the timeline screen; the kit stand-in fails, which it reports unless left. */
    @Test
    public void twitterTimelineOpensAndReportsTheKitFailure() {
        home.findViewById(R.id.llTwitterTimeline).performClick();
        TestSupport.idle(100);
        // Tapping the row puts TwitteTimelineFragment into the main container.
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentMainContainer);
        assertTrue(shown instanceof TwitteTimelineFragment);
        assertEquals("Twitter timeline", home.getSupportActionBar().getTitle());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.ivTweet).getVisibility());
        ListViewCompat list = home.findViewById(android.R.id.list);
        assertEquals(0, list.getAdapter().getCount());

        // Left before the kit answers: the answer finds no screen, and nothing breaks.
        home.findViewById(R.id.llTwitterTimeline).performClick();
        // Commits the Twitter screen at once, so switching to Facebook replaces it before the
        // timeline's answer arrives.
        home.getSupportFragmentManager().executePendingTransactions();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.llFacebookTimeline).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(100);
        // The last toast must be the offline message, so no "Error" toast is shown over it after
        // the screen was left.
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the Facebook row and waits for the no-feeds text. The feed list must have no adapter,
     * so no rows from an earlier load remain.
     */
    private void assertNoFeeds() {
        home.findViewById(R.id.llFacebookTimeline).performClick();
        assertTrue(TestSupport.waitFor(() ->
                home.findViewById(R.id.tvNoFeeds).getVisibility() == View.VISIBLE));
        assertEquals("No feeds", ((TextView) home.findViewById(R.id.tvNoFeeds)).getText().toString());
        assertNull(((RecyclerView) home.findViewById(R.id.rvFacebookFeeds)).getAdapter());
    }

    /**
     * Builds one Graph post as JSON. The message is inserted as given, so callers pass JSON
     * escapes such as backslash-n themselves.
     */
    private static String post(String name, String message, HttpUrl link) {
        return "{\"id\":\"1\",\"name\":\"" + name + "\",\"message\":\"" + message + "\",\"link\":\""
                + link + "\",\"created_time\":\"2024-05-01T12:00:00+0000\"}";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
