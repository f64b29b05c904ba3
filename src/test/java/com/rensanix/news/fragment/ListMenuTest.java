/*
 * Drives home's options popup and the dialogs it opens, then reads the result back from the
 * database and from the visible news list. The helpers share one path. menu() clicks the toolbar
 * action, takes the newest popup window and clicks one of its items. dialogTap() clicks inside the
 * newest dialog. titles() joins the headlines of the visible list's rows. Each helper waits
 * through TestSupport.idle after clicking, so the list and dialogs have settled before the next
 * assertion. Each test builds on the state its earlier steps left.
 */
package com.rensanix.news.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The detail menu, the list menu with its dialogs, sorting and layouts, stars. */
@RunWith(RobolectricTestRunner.class)
public class ListMenuTest {
    /**
     * Milliseconds in one hour. add() subtracts hoursAgo * HOUR from now, so 2 hours puts the
     * publish time 7,200,000 ms in the past.
     */
    private static final long HOUR = 3600 * 1000L;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        db = TestSupport.resetDatabase();
    }

    /**
     * Adds news to channel 1 with read and star flags (0 or 1 here) and a publish time hoursAgo
     * before now. It returns the id that ReadingTest.stored() looks up later.
     */
    private long add(String title, long hoursAgo, int read, int star) {
        return TestSupport.addNews(1, title, System.currentTimeMillis() - hoursAgo * HOUR, read, star);
    }

    /** Taps home's options button and then the popup's item with this id; returns the popup's view. */
    private static View menu(HomeActivity home, int item) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_menu).getActionView().performClick();
        // The popup is found as the application's latest popup window, so this relies on the click
        // just above having opened it. Callers keep the returned view to read item labels
        // afterwards.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(item).performClick();
        // Waits before returning so the item's work, such as a list reload or a dialog, is done
        // before the caller asserts.
        TestSupport.idle(100);
        return popup;
    }

    private static void dialogTap(int id) {
        // Works only on whichever dialog opened last, so it must follow the menu() call that
        // opened that dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestSupport.idle(100);
    }

    /**
     * Joins the headlines in adapter order, separated by spaces. Every position must already have
     * a laid-out view holder, or findViewHolderForAdapterPosition returns null.
     */
    private static String titles(HomeActivity home) {
        RecyclerView list = ReadingTest.list(home);
        StringBuilder s = new StringBuilder();
        // The visibility check sits in the loop condition, so a hidden list (as after delete all)
        // yields an empty string without reading any row.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            s.append(((TextView) row.findViewById(R.id.tvHeadLine)).getText()).append(' ');
        }
        // trim drops the trailing space, so two rows give "New Old" rather than "New Old ".
        return s.toString().trim();
    }

    /** The detail menu shares, sizes the text (8 to 22), translates, copies the link and deletes after a confirm. */
    @Test
    public void detailMenuSharesSizesTranslatesCopiesAndDeletes() {
        add("Snow day", 1, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        // Opens the only row. The detail view is kept so the description's text size can be read
        // after the size dialog.
        View detail = ReadingTest.open(home, 0);

        menu(home, R.id.tvShare);
        // The share item starts an activity whose EXTRA_INTENT holds the send intent carrying the
        // link.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://news.example/Snow-day", share.getStringExtra(Intent.EXTRA_TEXT));
        menu(home, R.id.tvTranslate);
        Intent translate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, translate.getAction());
        // The stored description ("About Snow day") ends the translate address, with each space
        // turned into '+'.
        assertEquals("https://translate.google.com/m/translate#auto/en/About+Snow+day", translate.getDataString());
        menu(home, R.id.tvCopyLink);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://news.example/Snow-day", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied to Clipboard", ShadowToast.getTextOfLatestToast());

        menu(home, R.id.tvTextSize);
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker);
        assertEquals(8, picker.getMinValue());
        assertEquals(22, picker.getMaxValue());
        // The picker's first child is its text field. A typed value only takes effect when the
        // field loses focus, so focus is requested before the text is set and cleared after.
        EditText input = (EditText) picker.getChildAt(0);
        input.requestFocus();
        input.setText("20");
        input.clearFocus();
        dialogTap(R.id.tvOk);
        TextView description = detail.findViewById(R.id.tvDescription);
        // The size is compared in pixels: 20 sp converted through the display metrics, within
        // 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, home.getResources().getDisplayMetrics()),
                description.getTextSize(), 0.01);

        menu(home, R.id.tvDelete);
        dialogTap(R.id.tvYes);
        assertEquals(0, db.getNewsFromAllChannel().size());
        // After the confirm the detail container is gone and the list is shown again.
        assertNull(home.findViewById(R.id.flDetailMain));
        assertEquals(View.VISIBLE, ReadingTest.list(home).getVisibility());
    }

    /** Hide read / show read (the label follows), mark all read, delete all read and delete all, each after a confirm. */
    @Test
    public void listMenuHidesMarksAndDeletes() {
        add("Old", 2, 1, 0);
        add("New", 1, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        // Newest first by default: New (1 hour old) comes before Old (2 hours old).
        assertEquals("New Old", titles(home));

        // Hiding read drops Old (read = 1) and flips this item's label to show-read. A second tap
        // restores both the row and the label, read here from the same popup view.
        View popup = menu(home, R.id.tvHideRead);
        assertEquals("New", titles(home));
        assertEquals(home.getString(R.string.show_read), ((TextView) popup.findViewById(R.id.tvHideRead)).getText());
        menu(home, R.id.tvHideRead);
        assertEquals("New Old", titles(home));
        assertEquals(home.getString(R.string.hide_read), ((TextView) popup.findViewById(R.id.tvHideRead)).getText());

        menu(home, R.id.tvMarkRead);
        assertEquals(0, db.getAllUnReadCount());
        // Fresh is inserted unread, straight into the database, after mark-all-read. Its
        // appearance after delete-all-read shows that the delete reloads the list, removing Old
        // and New and keeping Fresh.
        add("Fresh", 0, 0, 0);
        menu(home, R.id.tvDeleteAllRead);
        // The confirm dialog for delete-all-read shows the matching message string before Yes is
        // tapped.
        assertEquals(home.getString(R.string.news_read_all_delete_dialog),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage1)).getText().toString());
        dialogTap(R.id.tvYes);
        assertEquals("Fresh", titles(home));
        menu(home, R.id.tvDeleteAll);
        dialogTap(R.id.tvYes);
        assertEquals(0, db.getNewsFromAllChannel().size());
        // Everything deleted: the list is hidden or empty, so titles() returns an empty string.
        assertEquals("", titles(home));
    }

    /** Each of the 8 sort orders, applied in turn to the visible list. */
    @Test
    public void sortByEachOrder() {
        long now = System.currentTimeMillis();
        // Publish ages are Alpha 3 hours, Bravo 1 hour and Charlie 2 hours. Alpha and Charlie are
        // read, Bravo is unread.
        long[] ids = {add("Alpha", 3, 1, 0), add("Bravo", 1, 0, 0), add("Charlie", 2, 1, 0)};
        // Download ages are Alpha 2 hours, Bravo 3 hours and Charlie 1 hour. They differ from the
        // publish order, so the two date sorts give different results.
        long[] downloaded = {2, 3, 1};
        for (int i = 0; i < 3; i++) {
            DBNewsPojo news = ReadingTest.stored(ids[i]);
            // The download date is stored as text from DateUtils.formatDate and written back with
            // updateNews before home starts.
            news.setNewsDownloadDate(DateUtils.formatDate(now - downloaded[i] * HOUR));
            db.updateNews(news);
        }
        HomeActivity home = TestSupport.startHome().get();
        assertEquals("Bravo Charlie Alpha", titles(home));
        int[] orders = {R.id.tvSortTitleAsc, R.id.tvSortTitleDesc, R.id.tvSortUnreadFirst, R.id.tvSortReadFirst,
                R.id.tvSortDateAsc, R.id.tvSortDateDesc, R.id.tvSortDownloadDateAsc, R.id.tvSortDownloadDateDesc};
        // Worked out: oldest publish first gives Alpha, Charlie, Bravo. Oldest download first
        // gives Bravo, Alpha, Charlie. Unread first puts Bravo ahead and read first puts it last,
        // while the two read items keep their newest-first order (Charlie, Alpha).
        String[] expected = {"Alpha Bravo Charlie", "Charlie Bravo Alpha", "Bravo Charlie Alpha", "Charlie Alpha Bravo",
                "Alpha Charlie Bravo", "Bravo Charlie Alpha", "Bravo Alpha Charlie", "Charlie Alpha Bravo"};
        // Each order opens the sort dialog afresh and applies to the list the previous order left.
        // The message names the index that failed.
        for (int i = 0; i < orders.length; i++) {
            menu(home, R.id.tvSortBy);
            dialogTap(orders[i]);
            assertEquals("order " + i, expected[i], titles(home));
        }
    }

    /** The 5 layouts; the choice is remembered and a later home uses it. */
    @Test
    public void switchLayoutsIsRemembered() {
        add("Rain", 1, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        int[] options = {R.id.tvNewsOnly, R.id.tvNewsWithImage, R.id.tvNewsWithImageTop, R.id.tvNewsWith2Column,
                R.id.tvNewsWith3Column};
        // Each entry reads span count, text or image row, and row orientation, as built by
        // layout().
        String[] expected = {"1 text vertical", "1 image horizontal", "1 image vertical", "2 image vertical", "3 image vertical"};
        for (int i = 0; i < options.length; i++) {
            menu(home, R.id.tvSwitchLayout);
            dialogTap(options[i]);
            assertEquals(expected[i], layout(home));
        }
        // Two columns are chosen again, and a newly started home must come up in that layout, so
        // the choice outlives the activity.
        menu(home, R.id.tvSwitchLayout);
        dialogTap(R.id.tvNewsWith2Column);
        assertEquals("2 image vertical", layout(TestSupport.startHome().get()));
    }

    /**
     * Describes the first row: the span count (1 unless a GridLayoutManager is used), whether the
     * row has an image view, and its orientation. The cast expects every layout's row root to be a
     * LinearLayout.
     */
    private static String layout(HomeActivity home) {
        RecyclerView list = ReadingTest.list(home);
        int span = list.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) list.getLayoutManager()).getSpanCount() : 1;
        LinearLayout row = (LinearLayout) list.findViewHolderForAdapterPosition(0).itemView;
        return span + (row.findViewById(R.id.ivNewsImage) == null ? " text " : " image ")
                + (row.getOrientation() == LinearLayout.VERTICAL ? "vertical" : "horizontal");
    }

    /** The list row's star icon stars and unstars the news; the drawer's star count follows. */
    @Test
    public void starFromListUpdatesDrawerCount() {
        long id = add("Rain", 1, 0, 0);
        HomeActivity home = TestSupport.startHome().get();
        TextView stars = home.findViewById(R.id.ha_tvStarsDigit);

        // Each tap toggles the star: 0 to 1 with the drawer count at "1", then 1 to 0 with the
        // count back at "0".
        ReadingTest.row(home, 0).findViewById(R.id.ivStar).performClick();
        assertEquals(1, ReadingTest.stored(id).getIsStar());
        assertEquals("1", stars.getText().toString());
        ReadingTest.row(home, 0).findViewById(R.id.ivStar).performClick();
        assertEquals(0, ReadingTest.stored(id).getIsStar());
        assertEquals("0", stars.getText().toString());
    }
}
