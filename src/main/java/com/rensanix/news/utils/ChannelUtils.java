/*
 * Fills the database with the channel catalogue and downloads news for single channels.
 * setupDefaultChannels parses the channels.xml asset with ChannelsParser and stores each category.
 * Two download routes work on a channel whose RSS link may hold several comma-separated feeds.
 * loadChannelNews uses a converter that returns parsed items, and keeps only items newer than the
 * category's last sync time and at most 30 days old. NewsDownloadTask fetches the raw feed, parses
 * it with RSSFeedParser, updates the channel's metadata row, then stores every item whose date
 * parses. Both routes enqueue Retrofit calls and write to the shared DatabaseHandler from the
 * callbacks, so the writes happen after the methods return.
 */
package com.rensanix.news.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.rensanix.news.api.RssRetrofitAdapter;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.core.Preferences;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.ChannelCategory;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.pojos.RssChannelCommon;
import com.rensanix.news.pojos.RssFeedItemCommon;
import com.rensanix.news.rss.RSSFeedParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.toptas.rssconverter.RssConverterFactory;
import me.toptas.rssconverter.RssFeed;
import me.toptas.rssconverter.RssItem;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ChannelUtils {

    private static final String TAG = "Utils";
    /**
     * Taken once when the class loads. The download callbacks use this instance.
     */
    private static final DatabaseHandler databaseHandler = DatabaseHandler.getInstance();

    public static void setupDefaultChannels() {
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance();
        //setting up channel
        InputStream ins = null;
        try {
            // The parser closes the stream in its own finally. The close below covers a failure
            // before parsing starts.
            ins = MyNewsApp.getContext().getAssets().open("channels.xml");
            ChannelsParser feedParser = new ChannelsParser();
            List<ChannelCategory> channelCategoryList = feedParser.parse(ins);

            for (ChannelCategory category : channelCategoryList) {
                // Categories are added in the order the file lists them. A parse failure stores
                // none of them, because the exception escapes before this loop.
                databaseHandler.addCategory(category);
            }

        } catch (Exception e) {
            Log.e("error reading channels", e.getMessage());
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    public static void loadChannelNews(DBChannelPojo channelPojo) {
        // The key is the category id followed by a fixed suffix, so category 3 reads
        // "3LAST_SYNC_TIMESTAMP". The default of 0 lets every dated item pass the newer-than
        // check.
        final Long lastSyncTimestamp = Preferences.getDefaultSharedPreferences()
                .getLong(channelPojo.getCategoryId() + "LAST_SYNC_TIMESTAMP", 0);

        try {
            String channelRssLink = channelPojo.getChannelRssLink();
            String[] rssLinks = null;
            if (channelRssLink.contains(",")) {
                rssLinks = channelRssLink.split(",");
            } else {
                rssLinks = new String[1];
                rssLinks[0] = channelRssLink;
            }


            for (final String rssLink : rssLinks) {
                int index = rssLink.lastIndexOf("/");
                String baseUrl = rssLink.substring(0, index + 1);
                // A separate Retrofit instance is built for each feed link. No logging client is
                // attached on this route.
                Retrofit retrofitBuilder = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(RssConverterFactory.create())
                        .build();

                RssRetrofitAdapter retrofitAdapter = retrofitBuilder.create(RssRetrofitAdapter.class);
                Call<RssFeed> call = retrofitAdapter.loadRSSFeed(rssLink);

                // The loop finishes queuing all links before any response arrives, and each
                // response stores its own batch independently.
                call.enqueue(new Callback<RssFeed>() {
                    @Override
                    public void onResponse(Call<RssFeed> call, Response<RssFeed> response) {
                        RssFeed feed = response.body();
                        // A failed status, empty body or missing item list only logs. Nothing is
                        // stored for that feed.
                        if (response.isSuccessful() && feed != null && feed.getItems() != null) {
                            List<DBNewsPojo> newsAdded = new ArrayList<DBNewsPojo>();
                            for (RssItem item : feed.getItems()) {
                                Long timeInMillis = 0L;
                                try {
                                    // An item whose publish date cannot be parsed is skipped
                                    // instead of aborting the whole feed.
                                    timeInMillis = DateUtils.parsePubDate(item.getPublishDate())
                                            .getTime();
                                } catch (RuntimeException e) {
                                    continue;
                                }
                                // The comparison is inclusive. With a last sync of 1000, an item
                                // dated exactly 1000 is skipped as already seen.
                                if (timeInMillis <= lastSyncTimestamp) {
                                    continue;
                                }
                                DateTime currentDate = new DateTime(new Date
                                        (timeInMillis));
                                DateTime expiryDate = DateTime.now();
                                // daysBetween counts whole days from the item date to now, so an
                                // item 30 days and 23 hours old gives 30 and is kept.
                                int days = Days.daysBetween
                                        (currentDate, expiryDate).getDays();
                                if (days > 30) {
                                    // break, not continue: the first item older than 30 days ends
                                    // the scan for this feed. Later items are dropped even if they
                                    // are newer, while items collected so far are still saved.
                                    break;
                                } else {

                                    Log.d("Title", String.valueOf(item.getTitle()));
                                    Log.d("Link", String.valueOf(item.getLink()));
                                    String itemDescription = item.getDescription();
                                    Document document = null;
                                    if (itemDescription != null) {
                                        // The HTML description is reduced to its body text. The
                                        // parsed document is kept so an image can be pulled from
                                        // it below.
                                        document = Jsoup.parse(itemDescription);
                                        Log.d("Description", document.body().text());
                                        itemDescription = document.body().text();
                                    }
                                    if (item.getImage() != null) {
                                        Log.d("Image", item.getImage());
                                    } else if (document != null) {
                                        // The first img tag supplies the image when the feed gives
                                        // none. absUrl returns an empty string for a relative src,
                                        // because the description was parsed without a base URI.
                                        Element media = document.select("img").first();
                                        if (media != null) {
                                            String dImage = media.absUrl("src");
                                            Log.d("Image", dImage);
                                            item.setImage(dImage);

                                        }
                                    }

                                    DBNewsPojo newsPojo = new DBNewsPojo();
                                    newsPojo.setNewsChannelId(channelPojo.getChannelId());
                                    newsPojo.setNewsTitle(item.getTitle());
                                    newsPojo.setNewsDescription(itemDescription);
                                    newsPojo.setNewsPubDate(timeInMillis);
                                    newsPojo.setNewsLink(item.getLink());
                                    // Items whose link contains this host are stored without an
                                    // image. getNewsLink returns the link set just above.
                                    if(!newsPojo.getNewsLink().contains("weatherzone.com.au")) {
                                        newsPojo.setNewsImage(item.getImage());
                                    }

                                    // The download date is a formatted string of the current time,
                                    // unlike the publication date, which is stored in
                                    // milliseconds.
                                    newsPojo.setNewsDownloadDate(DateUtils
                                                    .formatDate(System.currentTimeMillis())
                                    );
                                    newsAdded.add(newsPojo);
                                }
                            }
                            // The batch may be empty if every item was filtered out.
                            databaseHandler.addNews(newsAdded);
                        } else {
                            Log.e(TAG, "error in body");
                        }
                        Log.e(TAG, "done downloading news for channels " + rssLink);
                    }

                    @Override
                    public void onFailure(Call<RssFeed> call, Throwable t) {

                    }
                });

            }


        } catch (Throwable t){
            // This catches errors while building the requests, for example a channel without an
            // RSS link. It does not see errors from the callbacks, which run later.
            Log.e(TAG, t.getMessage());
        }

    }

    /**
     * The full-refresh route for one channel: feed metadata updates the channel row, and items are
     * stored without the sync-time or age filters of loadChannelNews.
     */
    public static class NewsDownloadTask extends AsyncTask<Void, Void, Boolean> {

        final DBChannelPojo channelPojo;

        public NewsDownloadTask(DBChannelPojo channelPojo) {
            this.channelPojo = channelPojo;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean status = false;
            try {
                String channelRssLink = channelPojo.getChannelRssLink();
                String[] rssLinks = null;
                if (channelRssLink.contains(",")) {
                    rssLinks = channelRssLink.split(",");
                } else {
                    rssLinks = new String[1];
                    rssLinks[0] = channelRssLink;
                }


                for (String rssLink : rssLinks) {
                    // A new logging client is built for each link, and it logs whole request and
                    // response bodies.
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                    interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                    OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();
                    SimpleXmlConverterFactory customFactory = SimpleXmlConverterFactory.createNonStrict();
                    int index = rssLink.lastIndexOf("/");
                    // The base URL is derived the same way as in loadChannelNews: everything up to
                    // the last slash.
                    String baseUrl = rssLink.substring(0, index + 1);
                    Retrofit.Builder customBuilder = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(httpClient)
                            .addConverterFactory(customFactory);
                    Retrofit retrofit = customBuilder.build();
                    RssRetrofitAdapter customAdapter = retrofit.create(RssRetrofitAdapter.class);
                    /*Load the raw feed and parse it into channel and news data*/
                    Call<ResponseBody> call = customAdapter.getRawFeeds(rssLink);

                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response != null && response.body() != null) {
                                    // The whole body is read into one string. string() can be
                                    // consumed only once, and a read failure lands in the
                                    // IOException handler below.
                                    String responseString = response.body().string();
                                    RSSFeedParser parser = new RSSFeedParser();
                                    // RSSFeedParser works on the text, so the converter factory
                                    // does no parsing for this call.
                                    RssChannelCommon rssChannel = parser.parse(responseString);


                                    // A feed without a channel title is ignored completely:
                                    // neither the channel row nor any items are written.
                                    if (rssChannel.getTitle() != null) {

                                        // A fresh object is filled with configured values first
                                        // and feed values as fallbacks, then written as an update.
                                        DBChannelPojo updateChannel = new DBChannelPojo();

                                        // A configured title wins. An empty or null configured
                                        // title falls back to the feed's title.
                                        if (!TextUtils.isEmpty(channelPojo.getChannelTitle())) {
                                            updateChannel.setChannelTitle(channelPojo.getChannelTitle());
                                        } else {
                                            updateChannel.setChannelTitle(rssChannel.getTitle());
                                        }

                                        if (!TextUtils.isEmpty(channelPojo.getChannelDescription())) {
                                            updateChannel.setChannelDescription(channelPojo.getChannelDescription());
                                        } else {
                                            updateChannel.setChannelDescription(rssChannel.getDescription()
                                            );
                                        }

                                        updateChannel.setChannelRssLink(channelPojo.getChannelRssLink());
                                        updateChannel.setResourceIcon(channelPojo.getResourceIcon());
                                        updateChannel.setCategoryId(channelPojo.getCategoryId());

                                        // A feed with no language is recorded as "en-US".
                                        if (rssChannel.getLanguage() == null) {
                                            updateChannel.setChannelLanguage("en-US");
                                        } else {
                                            updateChannel.setChannelLanguage(rssChannel.getLanguage());

                                        }

                                        updateChannel.setChannelLink(rssChannel.getLink());

                                        if (rssChannel.getCopyright() != null) {
                                            updateChannel.setChannelCopyRight(rssChannel.getCopyright());
                                        } else {
                                            updateChannel.setChannelCopyRight("&copy; Copyright (C) "
                                                    + rssChannel.getTitle());
                                        }

                                        Log.d("ChannelTitle", rssChannel.getTitle());
                                        if (rssChannel.getDescription() != null) {
                                            Log.d("Channel Description", rssChannel.getDescription());
                                        }

                                        if (rssChannel.getLanguage() != null) {
                                            Log.d("Channel Language", rssChannel.getLanguage());
                                        } else {
                                            Log.d("Channel Language", "Default");
                                        }

                                        if (rssChannel.getCopyright() != null) {
                                            Log.d("Channel Copy Right", rssChannel.getCopyright());
                                        } else {
                                            Log.d("Channel Copy Right", "&copy; Copyright (C) "
                                                    + rssChannel.getTitle());
                                        }

                                        String channelTimeStamp = null;
                                        // The current time, used when there are no items or a date
                                        // cannot be parsed.
                                        Calendar timeStamp = Calendar.getInstance();

                                        // The last build date comes from the feed's lastBuildDate,
                                        // else from the first item's publication date, else the
                                        // current time when there are no items or that date
                                        // cannot be read.
                                        if (!rssChannel.getFeedItems().isEmpty()) {
                                            try {
                                                if (rssChannel.getLastBuildDate() != null) {
                                                    channelTimeStamp = DateUtils
                                                            .formatDate(DateUtils.parsePubDate(rssChannel
                                                                    .getLastBuildDate()).getTime());
                                                } else {
                                                    channelTimeStamp = DateUtils.formatDate(DateUtils
                                                            .parsePubDate
                                                                    (rssChannel.getFeedItems().get(0).getPublicationDate()).getTime());
                                                }
                                            } catch (RuntimeException e) {
                                                channelTimeStamp = DateUtils.formatDate(timeStamp.getTime().getTime());
                                            }
                                        } else {
                                            channelTimeStamp = DateUtils.formatDate(timeStamp.getTime().getTime());
                                        }

                                        Log.d("Channel Last Build Date", channelTimeStamp);
                                        updateChannel.setChannelLastBuildDate(channelTimeStamp);
                                        // Copies the channel id so the update refers to the same
                                        // channel that was passed in.
                                        updateChannel.setChannelId(channelPojo.getChannelId());
                                        databaseHandler.updateChannel(updateChannel);

                                        if (!rssChannel.getFeedItems().isEmpty()) {
                                            List<DBNewsPojo> newsAdded = new ArrayList<DBNewsPojo>();
                                            // Every item is stored, with no last-sync or 30-day
                                            // filter on this route.
                                            for (RssFeedItemCommon item : rssChannel.getFeedItems()) {
                                                Log.d("Title", String.valueOf(item.getTitle()));
                                                Log.d("Link", String.valueOf(item.getLink()));
                                                // As in loadChannelNews, an item whose date cannot
                                                // be parsed is skipped.
                                                long pubDate;
                                                try {
                                                    pubDate = DateUtils.parsePubDate(item.getPublicationDate()).getTime();
                                                } catch (RuntimeException e) {
                                                    continue;
                                                }
                                                Log.d("Date", DateUtils.formatDate(pubDate));

                                                // The channel title stands in as author when an item
                                                // names none.
                                                String author = rssChannel.getTitle();
                                                if (item.getAuthor() != null) {
                                                    author = item.getAuthor();
                                                }

                                                String itemDescription = item.getDescription();
                                                Document document = null;
                                                if (itemDescription != null) {
                                                    document = Jsoup.parse(itemDescription);
                                                    Log.d("Description", document.body().text());
                                                    itemDescription = document.body().text();
                                                }

                                                if (item.getImage() != null) {
                                                    Log.d("Image", item.getImage());
                                                } else if (document != null) {
                                                    // The same image fallback as in loadChannelNews: the
                                                    // first img in the description, made absolute, or an
                                                    // empty string when src is relative.
                                                    Element media = document.select("img").first();
                                                    if (media != null) {
                                                        String dImage = media.absUrl("src");
                                                        Log.d("Image", dImage);
                                                        item.setImage(dImage);

                                                    }
                                                }

                                                DBNewsPojo newsPojo = new DBNewsPojo();
                                                newsPojo.setNewsChannelId(channelPojo.getChannelId());
                                                newsPojo.setNewsTitle(item.getTitle());
                                                newsPojo.setNewsDescription(itemDescription);
                                                newsPojo.setNewsPubDate(pubDate);
                                                newsPojo.setNewsLink(item.getLink());
                                                // Unlike loadChannelNews, no host is excluded here:
                                                // the image is stored for every item.
                                                newsPojo.setNewsImage(item.getImage());
                                                newsPojo.setNewsAuthor(author);
                                                newsPojo.setNewsDownloadDate(DateUtils
                                                                .formatDate(System.currentTimeMillis())
                                                );
                                                newsAdded.add(newsPojo);
                                            }

                                            databaseHandler.addNews(newsAdded);
                                        }
                                    }


                                }

                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("rss feed parser", t.getMessage());
                        }
                    });
                }


                // True once every link has been queued, whatever the responses later bring.
                status = true;
            } catch (Throwable t) {
                Log.e(TAG, "error loading news for channel " + channelPojo.getChannelRssLink(), t);
                status = false;
            }

            return status;
        }


        @Override
        protected void onPostExecute(final Boolean success) {

        }

        @Override
        protected void onCancelled() {

        }


    }
}
