/*
 * Drives the real launch path under Robolectric. It builds SplashActivity from a launcher intent
 * and advances the main looper one second so the splash can start its next activity. It then
 * builds HomeActivity from that captured intent and advances five seconds for its loading. From
 * the views it prints the tabs, toolbar title, empty-news message and first headlines, draws the
 * window into a PNG, opens the drawer, prints the drawer's counters and draws again. Everything is
 * printed, not asserted, so the run fails only on an exception, such as a view id the layout does
 * not hold.
 */
package com.rensanix.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, as its launcher intent would (MyNewsApp, then
 * SplashActivity, which hands over to HomeActivity), prints what home shows and writes a picture
 * of the home window to target/home.png. Not a test: the plain test run leaves it out.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Robolectric's paused main looper runs posted tasks only when it is advanced, so a
        // handover posted with a delay of up to one second runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records a started activity instead of launching it; if the splash started
        // nothing, this is null and the next line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Splash opened: " + next.getComponent().getClassName());
        // The home screen is built by hand from the captured intent, because the recorded start
        // does not create it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TabLayout tabs = home.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        // Tab titles are joined with " | ", giving for example "A | B | C".
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        System.out.println("Tabs: " + titles);
        System.out.println("Toolbar: " + home.getSupportActionBar().getTitle());
        TextView noNews = home.findViewById(R.id.tvNoNews);
        // When tvNoNews is not found or is hidden, the open tab is taken to be listing news.
        System.out.println("Open tab: " + (noNews != null && noNews.getVisibility() == View.VISIBLE ? noNews.getText() : "news listed"));
        printTitles(home);
        write(home, "home.png");

        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // Passing false opens the drawer without animation, so it is fully shown for the print and
        // the picture after one idle.
        drawer.openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Drawer: last 24 hours " + text(home, R.id.ha_tvTimeDigit) + ", unread "
                + text(home, R.id.ha_tvUnreadDigit) + ", stars " + text(home, R.id.ha_tvStarsDigit)
                + ", " + text(home, R.id.ha_tvMonday) + ", weather " + text(home, R.id.ha_tvTemperature));
        write(home, "home-drawer.png");
    }

    private static void printTitles(Activity home) {
        View list = home.findViewById(R.id.rvNewsList);
        // Returns quietly when the layout holds no RecyclerView under that id.
        if (!(list instanceof android.support.v7.widget.RecyclerView)) return;
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        // Only the first five attached rows are read; items not laid out as children are not seen.
        for (int i = 0; i < Math.min(5, rv.getChildCount()); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tvHeadLine);
            if (title != null) System.out.println("  news: " + title.getText());
        }
    }

    private static String text(Activity a, int id) {
        // String.valueOf turns a null text into "null" instead of throwing, but an id with no view
        // still throws on the cast's result.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static void write(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project root, so
        // the file lands in its target folder.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
