/*
 * Lets the user add an RSS channel by URL: it checks the input, downloads the feed, parses it by
 * hand into a channel and its items, and stores both in the database. onCreate loads the stored
 * channels' RSS links so duplicates are refused before any network call. The click handler shows a
 * progress dialog and calls callNewsListApi, which fetches the raw feed through Retrofit and, in
 * its asynchronous callback, writes the channel row and then one news row per item keyed by the
 * channel's id. The callbacks and the outer catch report through the shared responseMessage and
 * isSuccess fields and end in doneAddChannel. parseDate turns feed date strings of several formats
 * into Date values.
 */
package com.rensanix.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanix.news.R;
import com.rensanix.news.api.RssRetrofitAdapter;
import com.rensanix.news.core.CustomProgressDialog;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.ChannelType;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.pojos.RssChannelCommon;
import com.rensanix.news.pojos.RssFeedItemCommon;
import com.rensanix.news.utils.CommonUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class AddNewsChannelActivity extends AppCompatActivity {


    private EditText etUrl;
    private TextView tvGetFeeds;
    private CustomProgressDialog customProgressDialog;
    private DatabaseHandler databaseHandler;
    /**
     * Read once in onCreate and never refreshed, so every news row saved by this screen gets the
     * time the screen opened as its download date, not the moment its feed arrived.
     */
    Calendar downloadCalendar;
    /**
     * One day-name, day month year, time and zone pattern, used for the stored channel build date,
     * each news download date and the date logs; parseDate tries the same text as its fifth
     * pattern, so strings written with it can be read back.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
    /**
     * Set by whichever outcome the fetch reaches and read by doneAddChannel for its toast, so it
     * must be assigned before each doneAddChannel call.
     */
    private String responseMessage;
    /**
     * Only ever set to true, and only after the channel and its news are stored; doneAddChannel
     * uses it to decide whether to finish.
     */
    private boolean isSuccess = false;
    /**
     * RSS links of stored channels; the click handler matches the trimmed input against them by
     * exact string equality, so a link differing only by a trailing slash or letter case is not
     * treated as a duplicate.
     */
    private ArrayList<String> channelLinks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_feed_parse);

        etUrl = (EditText) findViewById(R.id.etUrl);
        tvGetFeeds = (TextView) findViewById(R.id.tvGetFeeds);
        customProgressDialog = new CustomProgressDialog(this);
        databaseHandler = DatabaseHandler.getInstance();
        downloadCalendar = Calendar.getInstance();
        downloadCalendar.setTimeZone(TimeZone.getDefault());
        channelLinks = new ArrayList<>();

        // Loaded once here; the screen finishes after a successful add, so the list is not
        // refreshed while it is open.
        ArrayList<DBChannelPojo> channelList = databaseHandler.getAllChannels();

        for (int i = 0; i < channelList.size(); i++) {

            channelLinks.add(channelList.get(i).getChannelRssLink());
        }

        tvGetFeeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: non-empty input, well-formed URL, not already stored,
                // network available; the first that fails shows its toast and nothing is fetched.
                if (etUrl.getText() != null && etUrl.getText().toString().trim().length() > 0) {

                    // Both checks must accept the trimmed text: URLUtil.isValidUrl looks at the
                    // scheme prefix, and Patterns.WEB_URL at the overall shape of a web address.
                    if (URLUtil.isValidUrl(etUrl.getText().toString().trim()) && Patterns.WEB_URL.matcher(etUrl.getText().toString().trim()).matches()) {

                        if (!channelLinks.contains(etUrl.getText().toString().trim())) {

                            if (CommonUtils.isInternetAvailable(AddNewsChannelActivity.this)) {

                                // The dialog opened here is closed either by doneAddChannel or by
                                // the short-base-URL branch in callNewsListApi.
                                customProgressDialog.showCustomDialog(getString(R.string.wait_till_connect_to_channel));
                                callNewsListApi(etUrl.getText().toString().trim());

                            } else {

                                Toast.makeText(AddNewsChannelActivity.this, getString(R.string.pls_check_internet_connection), Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            Toast.makeText(AddNewsChannelActivity.this, getString(R.string.news_channel_exists), Toast.LENGTH_SHORT).show();
                        }


                    } else {

                        Toast.makeText(AddNewsChannelActivity.this, getString(R.string.enter_valid_url), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(AddNewsChannelActivity.this, getString(R.string.pls_enter_channel_url), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a Retrofit client rooted at a base derived from url, requests the full url as raw
     * text and handles the reply asynchronously; results are reported through responseMessage,
     * isSuccess and doneAddChannel rather than a return value.
     */
    private void callNewsListApi(final String url) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs whole request and response bodies, the feed text included.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        // A URL with no path after its host is its own base.
        String baseUrl = url.indexOf("/", url.indexOf("//") + 2) < 0 ? url : url.substring(0, url.lastIndexOf("/"));
        // Retrofit's baseUrl needs a path ending in '/'. For a URL whose path is /news/rss.xml,
        // the base is cut at the last slash so it ends in /news, and this step appends '/' to give
        // one ending in /news/; a URL with nothing after the host just gets the trailing slash.
        if (baseUrl.charAt(baseUrl.length() - 1) != '/') {
            baseUrl = baseUrl + "/";
        }
        // Anything under ten characters once the slash is added is rejected here, closing the
        // dialog directly instead of through doneAddChannel, so responseMessage and isSuccess are
        // left untouched.
        if (baseUrl.length() < 10) {
            customProgressDialog.closeDialog();
            Toast.makeText(AddNewsChannelActivity.this, getString(R.string.enter_valid_url), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SimpleXmlConverterFactory xmlConverterFactory = SimpleXmlConverterFactory.createNonStrict();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(xmlConverterFactory)
                    .build();

            RssRetrofitAdapter requestInterface = retrofit.create(RssRetrofitAdapter.class);
            // Asking for ResponseBody gives the raw feed text, which is parsed by hand below.
            Call<ResponseBody> call = requestInterface.getRawFeeds(url);

            // On Android, Retrofit runs these callbacks on the main thread, so the parsing, the
            // database writes and the toast in doneAddChannel all happen there.
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        // Retrofit gives a null body for non-2xx responses, so an HTTP error ends
                        // up as the unsupported-format message.
                        if (response.body() != null) {

                            // Reads the whole body into memory; a read failure lands in the
                            // IOException handler below.
                            String xml = response.body().string();
                            List<RssFeedItemCommon> itemList = new ArrayList<>();
                            RssFeedItemCommon rssFeedItemCommon = new RssFeedItemCommon();
                            Reader reader = new StringReader(xml);
                            XmlPullParserFactory pullParserFactory = null;
                            XmlPullParser parser = null;


                            // The default factory is not namespace-aware, so prefixed names such
                            // as media:content and dc:creator come back with their prefix and the
                            // string comparisons below can match them.
                            pullParserFactory = XmlPullParserFactory.newInstance();
                            parser = pullParserFactory.newPullParser();

                            parser.setInput(reader);
                            int eventType = parser.getEventType();
                            RssChannelCommon channelCommon = new RssChannelCommon();

                            // tagChannel is true from the channel start until the first item
                            // starts and is not set again afterwards, so channel-level elements
                            // placed after the items are ignored; tagFeedItem is true inside each
                            // item.
                            boolean tagChannel = false;
                            boolean tagFeedItem = false;
                            // Holds the latest TEXT event and is not cleared at tag boundaries;
                            // each END_TAG branch uses it as that element's content. With next(),
                            // CDATA sections also arrive as TEXT, which is how content:encoded
                            // bodies are read.
                            String text = "";
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                // getName is null for TEXT events; it is only dereferenced in the
                                // START_TAG and END_TAG cases.
                                String tagName = parser.getName();
                                switch (eventType) {
                                    case XmlPullParser.START_DOCUMENT:
                                        break;

                                    case XmlPullParser.START_TAG:

                                        // A new channel resets channelCommon but not itemList, so
                                        // items from every channel in the document collect in one
                                        // list.
                                        if (tagName.equalsIgnoreCase("channel")) {

                                            Log.d("Channel Depth", parser.getDepth() + "");
                                            channelCommon = new RssChannelCommon();
                                            tagChannel = true;
                                        } else if (tagName.equalsIgnoreCase("item")) {
                                            Log.d("Item Depth", parser.getDepth() + "");

                                            rssFeedItemCommon = new RssFeedItemCommon();
                                            tagFeedItem = true;
                                            tagChannel = false;
                                        } else if (tagName.equalsIgnoreCase("media:content")) {
                                            // media:content always overwrites the image while
                                            // media:thumbnail only fills an empty one, so
                                            // media:content wins whichever comes first.
                                            if (tagFeedItem) {
                                                rssFeedItemCommon.setImage(parser.getAttributeValue(null, "url"));
                                                Log.d("Media content", "url" + parser.getAttributeValue(null, "url"));

                                            }

                                        } else if (tagName.equalsIgnoreCase("media:thumbnail")) {
                                            if (tagFeedItem) {
                                                if (rssFeedItemCommon.getImage() == null) {

                                                    rssFeedItemCommon.setImage(parser.getAttributeValue(null, "url"));
                                                    Log.d("Media thumbnail", "url" + parser.getAttributeValue(null, "url"));

                                                }

                                            }
                                        }

                                        break;

                                    case XmlPullParser.TEXT:
                                        text = parser.getText();

                                        break;

                                    case XmlPullParser.END_TAG:

                                        // The list attached here is the same object that later
                                        // items keep being added to.
                                        if (tagName.equalsIgnoreCase("channel")) {
                                            channelCommon.setItemList(itemList);
                                            tagChannel = false;
                                        } else if (tagName.equalsIgnoreCase("item")) {
                                            itemList.add(rssFeedItemCommon);
                                            tagFeedItem = false;
                                        }
                                        // A second chain of checks, after the channel and item
                                        // one, stores the element's text; each field is written
                                        // only when the matching flag says which object is open.
                                        if (tagName.equalsIgnoreCase("link")) {

                                            Log.d("link", text);
                                            if (tagChannel) {


                                                channelCommon.setLink(text);
                                            }
                                            if (tagFeedItem) {
                                                rssFeedItemCommon.setLink(text);
                                            }

                                        } else if (tagName.equalsIgnoreCase("title")) {
                                            if (tagChannel) {
                                                // Only the first title in the channel part is kept,
                                                // so another title appearing before the first item
                                                // does not replace it.
                                                if (channelCommon.getTitle() == null) {
                                                    channelCommon.setTitle(text);
                                                }
                                            }
                                            if (tagFeedItem) {
                                                rssFeedItemCommon.setTitle(text);
                                            }
                                            Log.d("title", text);
                                        } else if (tagName.equalsIgnoreCase("description")) {

                                            if (tagChannel) {
                                                channelCommon.setDescription(text);
                                            }
                                            if (tagFeedItem) {
                                                // A plain description only fills an empty field,
                                                // while content:encoded below always overwrites it,
                                                // so encoded content wins in either order.
                                                if (rssFeedItemCommon.getDescription() == null) {
                                                    rssFeedItemCommon.setDescription(text);

                                                }
                                            }
                                            Log.d("Description", text);
                                        } else if (tagName.equalsIgnoreCase("language")) {
                                            if (tagChannel) {
                                                channelCommon.setLanguage(text);
                                            }
                                            Log.d("language", text);
                                        } else if (tagName.equalsIgnoreCase("lastBuildDate")) {
                                            if (tagChannel) {
                                                channelCommon.setLastBuildDate(text);
                                            }
                                            Log.d("Last Build Date", text);
                                        } else if (tagName.equalsIgnoreCase("copyright")) {
                                            if (tagChannel) {
                                                channelCommon.setCopyright(text);
                                            }
                                            Log.d("copyright", text);
                                        } else if (tagName.equalsIgnoreCase("pubDate")) {
                                            if (tagFeedItem) {
                                                rssFeedItemCommon.setPublicationDate(text);
                                            }
                                            Log.d("pubDate", text);
                                        } else if (tagName.equalsIgnoreCase("author")) {
                                            if (tagFeedItem) {

                                                rssFeedItemCommon.setAuthor(text);
                                            }
                                            Log.d("author", text);
                                        } else if (tagName.equalsIgnoreCase("dc:creator")) {
                                            // author and dc:creator write the same field, so
                                            // whichever closes last wins.
                                            if (tagFeedItem) {

                                                rssFeedItemCommon.setAuthor(text);
                                            }
                                            Log.d("author", text);
                                        } else if (tagName.equalsIgnoreCase("content:encoded")) {
                                            if (tagFeedItem) {

                                                rssFeedItemCommon.setDescription(text);
                                            }
                                            Log.d("description encoded", text);
                                        } else if (tagName.equalsIgnoreCase("thumbnail")) {


                                            // thumbnail and fullimage overwrite any image set so
                                            // far; StoryImage only fills an empty one.
                                            if (tagFeedItem) {

                                                rssFeedItemCommon.setImage(text);
                                                Log.d("thumbnail", text);
                                            }
                                        } else if (tagName.equalsIgnoreCase("StoryImage")) {


                                            if (tagFeedItem) {

                                                if (rssFeedItemCommon.getImage() == null) {
                                                    rssFeedItemCommon.setImage(text);
                                                }
                                                Log.d("thumbnail", text);
                                            }
                                        } else if (tagName.equalsIgnoreCase("fullimage")) {


                                            if (tagFeedItem) {

                                                rssFeedItemCommon.setImage(text);
                                                Log.d("thumbnail", text);
                                            }
                                        }
                                        break;
                                }
                                eventType = parser.next();
                            }


                            // A channel title is the test for a supported feed: without one
                            // nothing is stored and the unsupported-format message is shown.
                            if (channelCommon.getTitle() != null) {

                                DBChannelPojo dbChannelPojo = new DBChannelPojo();
                                dbChannelPojo.setChannelTitle(channelCommon.getTitle());
                                dbChannelPojo.setChannelDescription(channelCommon.getDescription());
                                // Stores the URL as typed, which is the value the duplicate check
                                // compares against when the screen is opened again.
                                dbChannelPojo.setChannelRssLink(url);
                                if (channelCommon.getLanguage() == null) {
                                    // Feeds without a language element are stored as en-US.
                                    dbChannelPojo.setChannelLanguage("en-US");
                                } else {
                                    dbChannelPojo.setChannelLanguage(channelCommon.getLanguage());
                                }
                                dbChannelPojo.setChannelLink(channelCommon.getLink());
                                if (channelCommon.getCopyright() != null) {

                                    dbChannelPojo.setChannelCopyRight(channelCommon.getCopyright());
                                } else {
                                    dbChannelPojo.setChannelCopyRight("&copy; Copyright (C) " + channelCommon.getTitle());
                                }


                                Log.d("ChannelTitle", channelCommon.getTitle());
                                if(channelCommon.getDescription()!=null){
                                    Log.d("Channel Description", channelCommon.getDescription());
                                }
                                if (channelCommon.getLanguage() != null) {
                                    Log.d("Channel Language", channelCommon.getLanguage());
                                } else {
                                    Log.d("Channel Language", "Default");
                                }
                                if (channelCommon.getCopyright() != null) {
                                    Log.d("Channel Copy Right", channelCommon.getCopyright());
                                } else {

                                    Log.d("Channel Copy Right", "&copy; Copyright (C) " + channelCommon.getTitle());
                                }

                                Calendar calendar = Calendar.getInstance();

                                String lastBuildDate = "";
                                // Build date choice: with items, the channel's lastBuildDate if
                                // present, else the first item's pubDate; with no items, the
                                // current time. parseDate never returns null, so a formattable
                                // date is always stored.
                                if (!itemList.isEmpty()) {
                                    if (channelCommon.getLastBuildDate() != null) {


                                        lastBuildDate = simpleDateFormat.format(parseDate(channelCommon.getLastBuildDate()));
                                    } else {
                                        lastBuildDate = simpleDateFormat.format(parseDate(itemList.get(0).getPublicationDate()));
                                    }
                                } else {
                                    lastBuildDate = simpleDateFormat.format(calendar.getTime());
                                }
                                Log.d("Channel Last Build Date", lastBuildDate);
                                dbChannelPojo.setChannelLastBuildDate(lastBuildDate);
                                // Every channel added here gets category id 1 and type RSS.
                                dbChannelPojo.setCategoryId(1L);
                                dbChannelPojo.setType(ChannelType.RSS);
                                // The channel row is written even when itemList is empty; its
                                // returned id links each news row below to it.
                                Long id = databaseHandler.addChannel(dbChannelPojo);
                                if (!itemList.isEmpty()) {
                                    for (int i = 0; i < itemList.size(); i++) {

                                        Log.d("Title", String.valueOf(itemList.get(i).getTitle()));
                                        Log.d("Link", String.valueOf(itemList.get(i).getLink()));

                                        Log.d("Date", simpleDateFormat.format(parseDate(itemList.get(i).getPublicationDate())));
                                        String newsAuthor;
                                        // Items without an author are credited to the channel
                                        // title.
                                        if (itemList.get(i).getAuthor() != null)
                                            newsAuthor = itemList.get(i).getAuthor();
                                        else
                                            newsAuthor = channelCommon.getTitle();

                                        Document doc = null;
                                        Element img = null;
                                        String imgUrl = null;
                                        String description = null;


                                        if (itemList.get(i).getDescription() != null) {

                                            // The description is parsed as HTML and only its body
                                            // text is stored; items without a description get a
                                            // null description and no image search.
                                            doc = Jsoup.parse(itemList.get(i).getDescription());
                                            Log.d("Description", doc.body().text());
                                            description = doc.body().text();

                                        }



                                        // Image priority: one set from the feed's own elements,
                                        // else the first img in the description. Jsoup.parse here
                                        // has no base URI, so absUrl returns an empty string for a
                                        // relative src.
                                        if (itemList.get(i).getImage() != null) {

                                            Log.d("Image", itemList.get(i).getImage());
                                        } else {

                                            if (doc != null) {

                                                img = doc.select("img").first();


                                                if (img != null) {
                                                    imgUrl = img.absUrl("src");

                                                    Log.d("Image", imgUrl);
                                                    itemList.get(i).setImage(imgUrl);

                                                }
                                            }
                                        }


                                        DBNewsPojo dbNewsPojo = new DBNewsPojo();
                                        dbNewsPojo.setNewsChannelId(id);
                                        dbNewsPojo.setNewsTitle(itemList.get(i).getTitle());
                                        dbNewsPojo.setNewsDescription(description);
                                        // Missing or unparseable publication dates become the
                                        // current time through parseDate's fallback.
                                        dbNewsPojo.setNewsPubDate(parseDate(itemList.get(i).getPublicationDate()).getTime());
                                        dbNewsPojo.setNewsLink(itemList.get(i).getLink());
                                        dbNewsPojo.setNewsImage(itemList.get(i).getImage());
                                        dbNewsPojo.setNewsAuthor(newsAuthor);
                                        // Every item gets the same download date, taken from
                                        // downloadCalendar.
                                        dbNewsPojo.setNewsDownloadDate(simpleDateFormat.format(downloadCalendar.getTime()));
                                        databaseHandler.addNews(dbNewsPojo);

                                    }
                                }
                                // Only reached after the channel and all its news rows are
                                // written.
                                isSuccess = true;
                                responseMessage = "Added Channel";

                            } else {
                                responseMessage = "Channel News format not supported";

                            }


                        } else {

                            responseMessage = "Channel News format not supported";
                        }
                    } catch (XmlPullParserException e) {

                        // XML errors and body read failures are both reported as an unsupported
                        // format.
                        responseMessage = "Channel News format not supported";
                        e.printStackTrace();
                    } catch (IOException e) {

                        responseMessage = "Channel News format not supported";
                        e.printStackTrace();
                    } finally {
                        // finally makes sure the dialog closes and the message is shown on every
                        // exit from the try, including an unchecked exception thrown while parsing
                        // or storing.
                        doneAddChannel();
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // Network-level failures such as no connection or a timeout arrive here
                    // instead of onResponse.
                    responseMessage = "Failed to connect to News Channel";
                    doneAddChannel();

                }
            });
        } catch (Throwable th) {

            // Catches errors while building the client or starting the call, such as Retrofit
            // rejecting the base URL.
            responseMessage = "Something went wrong";
            doneAddChannel();
        }

    }

    /**
     * Tries each pattern in order and returns the first successful parse; a null string, or text
     * no pattern accepts, yields the current time, so callers never get null. A quoted 'Z' is
     * matched as plain text, so those times are read in the device's default zone, and parse may
     * stop before the end of the string, so an earlier pattern can match the start of a longer
     * date.
     */
    private Date parseDate(String dateString) {

        List<SimpleDateFormat> knownPatterns = new ArrayList<SimpleDateFormat>();
        knownPatterns.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        knownPatterns.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm.ss'Z'"));
        knownPatterns.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
        knownPatterns.add(new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss"));
        knownPatterns.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z"));
        knownPatterns.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z"));





        for (SimpleDateFormat pattern : knownPatterns) {
            try {
                // Take a try
                if (dateString != null) {

                    return new Date(pattern.parse(dateString).getTime());

                }

            } catch (ParseException pe) {
                // Loop on
            }
        }
        // Reached for null or unrecognised input; the current time is returned.
        Calendar cal = Calendar.getInstance();

        return cal.getTime();
    }

    /**
     * Closes the progress dialog, shows responseMessage and clears the URL field. On success it
     * returns RESULT_OK with isAdded set to true and finishes; on failure the screen stays open
     * for another try.
     */
    private void doneAddChannel() {

        customProgressDialog.closeDialog();
        Toast.makeText(AddNewsChannelActivity.this, responseMessage, Toast.LENGTH_LONG).show();
        etUrl.setText(null);
        if (isSuccess) {
            Intent data = new Intent();
            data.putExtra("isAdded", isSuccess);
            setResult(RESULT_OK, data);
            AddNewsChannelActivity.this.finish();

        }
    }
}
