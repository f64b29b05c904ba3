package com.rensanix.news;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.activity.SplashActivity;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.DateUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: a clean database, the app's own start, waiting on the main looper. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * DatabaseHandler and ChannelUtils keep the first helper for the whole JVM while each test gets
     * a new application, so each test starts from empty tables (ids from 1) in that one database.
     */
    public static DatabaseHandler resetDatabase() {
        DatabaseHandler db = DatabaseHandler.getInstance();
        SQLiteDatabase sql = db.getWritableDatabase();
        for (String table : new String[]{"MN_NEWS", "MN_Channel", "MN_Category", "sqlite_sequence"}) {
            sql.execSQL("DELETE FROM " + table);
        }
        return db;
    }

    /** Starts the app as its launcher does: SplashActivity, which hands over to HomeActivity. */
    public static ActivityController<HomeActivity> startHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        idle(1000);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        idle(100);
        return controller;
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while background threads work, until the condition holds (or 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** Stores one news item through the app's own DatabaseHandler.addNews. */
    public static long addNews(long channelId, String title, long pubDate, int read, int star) {
        DBNewsPojo news = new DBNewsPojo();
        news.setNewsChannelId(channelId);
        news.setNewsTitle(title);
        news.setNewsDescription("About " + title);
        news.setNewsLink("http://news.example/" + title.replace(' ', '-'));
        news.setNewsAuthor("Reporter");
        news.setNewsPubDate(pubDate);
        news.setIsRead(read);
        news.setIsStar(star);
        news.setNewsDownloadDate(DateUtils.formatDate(System.currentTimeMillis()));
        return DatabaseHandler.getInstance().addNews(news);
    }
}
