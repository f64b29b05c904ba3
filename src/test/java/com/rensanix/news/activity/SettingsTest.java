/*
 * Tests the settings screens and what they hand back to home, under Robolectric, with the database
 * reset before each test. Screens are chained by building each activity from the intent its
 * predecessor queued. Results are passed back explicitly with receiveResult between the separately
 * built activities. Tests read and write shared preferences through CommonUtils to check that each
 * checkbox, day picker and theme choice is stored and read back. Private helpers open a screen by
 * tap, turn a day picker, find views by type or caption, and rebuild home as a theme change
 * reopens it.
 */
package com.rensanix.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.fragment.NewsChannelFragment;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.rensanix.news.activity.ChannelsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private DatabaseHandler db;

    @Before
    public void setUp() {
        db = TestSupport.resetDatabase();
    }

    /** The settings rows open their screens, About shows the version, back hands the change to home. */
    @Test
    public void settingsOpenScreensAndHandChangeToHome() throws Exception {
        HomeActivity home = TestSupport.startHome().get();
        // The story is added after home has started, so it can only show once home reloads on the
        // settings result.
        TestSupport.addNews(1L, "Fresh story", System.currentTimeMillis(), 1, 1);
        home.findViewById(R.id.ds_llSetting).performClick();
        IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // Settings is started for a result with request code 202; the same intent is reused below
        // to deliver the result and to rebuild settings.
        assertEquals(202, open.requestCode);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();
        // Each row must start the expected screen, and that screen must build without error.
        open(settings, R.id.ds_llSync, SynchronizationSettingActivity.class);
        open(settings, R.id.ds_llMessageStore, MessageStoreSettingActivity.class);
        open(settings, R.id.ds_llNotification, NotificationSettingActivity.class);
        open(settings, R.id.ha_tvFeedback, FeedbackActivity.class);
        settings.findViewById(R.id.ha_tvAbout).performClick();
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        Dialog about = ShadowDialog.getLatestDialog();
        // The about dialog's text starts with the package's versionName followed by a newline.
        assertTrue(text(about.getWindow().getDecorView(), R.id.aboutText).startsWith("Version " + version + "\n"));
        about.dismiss();

        settings.findViewById(R.id.ds_llDisplay).performClick();
        IntentForResult display = shadowOf(settings).getNextStartedActivityForResult();
        Activity displayScreen = Robolectric.buildActivity(DisplaySettingActivity.class, display.intent).setup().get();
        // Toggling keep-starred-unread counts as a change, which the display screen reports in its
        // result.
        displayScreen.findViewById(R.id.cbKeepStarredUnread).performClick();
        displayScreen.findViewById(R.id.as_tvBack).performClick();
        // The display screen's result code and intent are handed to settings as if it had
        // returned.
        shadowOf(settings).receiveResult(display.intent, shadowOf(displayScreen).getResultCode(), shadowOf(displayScreen).getResultIntent());
        settings.findViewById(R.id.as_tvBack).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Home gets the settings result and reloads, so the story added after home started now
        // shows in the last-24-hours view.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        TestSupport.idle(100);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentMainContainer);
        assertTrue(shown instanceof NewsChannelFragment);
        assertEquals(Arrays.asList("Fresh story"), ChannelsTest.titles(shown.getView()));
        assertEquals(home.getString(R.string.last_24_hours), home.getSupportActionBar().getTitle());

        // A fresh settings screen built from the same intent: the help row starts the intro and
        // finishes settings.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();
        open(again, R.id.ha_tvHelp, IntroActivity.class);
        assertTrue(again.isFinishing());
    }

    /** Keep starred unread marks every starred item unread, leaves the rest, and reports a change. */
    @Test
    public void keepStarredUnreadMarksStarredNewsUnread() {
        // Both are read (fourth argument 1); only the first is starred (fifth argument 1).
        TestSupport.addNews(1L, "Starred read", System.currentTimeMillis(), 1, 1);
        TestSupport.addNews(1L, "Plain read", System.currentTimeMillis(), 1, 0);
        DisplaySettingActivity display = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        display.findViewById(R.id.cbKeepStarredUnread).performClick();
        for (DBNewsPojo news : db.getNewsFromAllChannel()) {
            // Expected read flag: 1 for Plain read, 0 for the starred item, which is now marked
            // unread.
            assertEquals(news.getNewsTitle(), news.getNewsTitle().equals("Plain read") ? 1 : 0, news.getIsRead());
        }
        display.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(display).getResultCode());
        // The result intent flags the change under isChange.
        assertTrue(shadowOf(display).getResultIntent().getBooleanExtra("isChange", false));
    }

    /** Keep unread, clean up read and clean up unread exclude each other; the day pickers take 1 to 30. */
    @Test
    public void messageStoreOptionsExcludeEachOtherAndDaysFollow() {
        MessageStoreSettingActivity store = Robolectric.buildActivity(MessageStoreSettingActivity.class).setup().get();
        // Parallel arrays: box i writes preference key i.
        int[] boxes = {R.id.cbKeepUnreadItems, R.id.cbAutoCleanUpRead, R.id.cbAutoCleanUpUnRead};
        String[] keys = {"sf_keep_unread_items", "sf_is_auto_cleanup_read", "sf_is_auto_cleanup_un_read"};
        // Picks come in mixed order, including going back to an earlier box, and each pick must
        // leave only the picked box checked.
        for (int picked : new int[]{0, 1, 2, 0, 2, 1, 0}) {
            store.findViewById(boxes[picked]).performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(keys[i], i == picked, ((CheckBox) store.findViewById(boxes[i])).isChecked());
                // The default is true, so a false result can only come from a stored false.
                assertEquals(keys[i], i == picked, CommonUtils.getBooleanSharedPref(store, keys[i], true));
            }
        }
        // Box 0 is checked after the last pick, so this tap unchecks it and stores false; the
        // other two are already false, so nothing stays on.
        store.findViewById(R.id.cbKeepUnreadItems).performClick();
        assertFalse(CommonUtils.getBooleanSharedPref(store, "sf_keep_unread_items", true));

        // The read-days label starts at 1 before any pick.
        assertEquals("1 Day(s)", text(store.getWindow().getDecorView(), R.id.ma_tvReadDays));
        pickDays(store, R.id.llAutoCleanupRead, 30);
        pickDays(store, R.id.llAutoCleanupUnRead, 7);
        assertEquals("30 Day(s)", text(store.getWindow().getDecorView(), R.id.ma_tvReadDays));
        assertEquals("7 Day(s)", text(store.getWindow().getDecorView(), R.id.ma_tvUnReadDays));
        assertEquals(30, CommonUtils.getIntSharedPref(store, "sf_auto_cleanup_read_days", 0));
        assertEquals(7, CommonUtils.getIntSharedPref(store, "sf_auto_cleanup_un_read_days", 0));
    }

    /** The notification screen shows the stored flags and stores each change. */
    @Test
    public void notificationSettingsShowAndStoreFlags() {
        CommonUtils.setBooleanPref(RuntimeEnvironment.getApplication(), "sf_is_notification", true);
        CommonUtils.setBooleanPref(RuntimeEnvironment.getApplication(), "sf_flash_light", true);
        Activity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.cbNotification)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cbVibrate)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.cbFlashLight)).isChecked());
        screen.findViewById(R.id.cbNotification).performClick();
        screen.findViewById(R.id.cbVibrate).performClick();
        screen.findViewById(R.id.as_tvBack).performClick();
        screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertFalse(((CheckBox) screen.findViewById(R.id.cbNotification)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.cbVibrate)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.cbFlashLight)).isChecked());
    }

    /** Each preset and each custom colour is stored, and home reopens in it. */
    @Test
    public void themesAreStoredAndHomeReopensInThem() {
        HomeActivity home = TestSupport.startHome().get();
        home.findViewById(R.id.dh_llSwitchTheme).performClick();
        Intent themes = shadowOf(home).getNextStartedActivity();
        int[] presets = {R.id.llCorporate, R.id.llFlorist, R.id.llStylist};
        String[] colours = {"#225a7a", "#3298FE", "#678FB5"};
        int[] backgrounds = {R.drawable.theme_corporate_bg, R.drawable.theme_flower_bg, R.drawable.theme_stylist_bg};
        // Preset i stores theme i + 1, its colour string and its drawer background drawable, then
        // reopens home in them.
        for (int i = 0; i < 3; i++) {
            SwitchThemeActivity picker = Robolectric.buildActivity(SwitchThemeActivity.class, themes).setup().get();
            picker.findViewById(presets[i]).performClick();
            assertEquals(i + 1, CommonUtils.getIntSharedPref(picker, "sf_app_theme", 0));
            assertEquals(colours[i], CommonUtils.getStringSharedPref(picker, "sf_app_theme_color", null));
            assertEquals(backgrounds[i], CommonUtils.getIntSharedPref(picker, "sf_app_theme_bg", 0));
            assertHomeIn(picker, Color.parseColor(colours[i]), backgrounds[i]);
        }
        int[] swatches = {R.id.ivPrimaryColor, R.id.ivOrangeColor, R.id.ivGreenColor, R.id.ivBlueColor,
                R.id.ivPurpleColor, R.id.ivBrownColor, R.id.ivTealColor, R.id.ivSkyBlueColor};
        // Each custom swatch stores its own background colour as the theme colour, with theme 4;
        // only the last swatch also checks the reopened home, with a plain white drawer (0).
        for (int swatchId : swatches) {
            SwitchThemeActivity picker = Robolectric.buildActivity(SwitchThemeActivity.class, themes).setup().get();
            picker.findViewById(R.id.llCustomize).performClick();
            View swatch = picker.findViewById(swatchId);
            swatch.performClick();
            int colour = ((ColorDrawable) swatch.getBackground()).getColor();
            // The stored colour string is parsed back and compared with the swatch's ColorDrawable
            // colour.
            assertEquals(colour, Color.parseColor(CommonUtils.getStringSharedPref(picker, "sf_app_theme_color", null)));
            assertEquals(4, CommonUtils.getIntSharedPref(picker, "sf_app_theme", 0));
            if (swatchId == R.id.ivSkyBlueColor) assertHomeIn(picker, colour, 0);
        }
    }

    /** Four slides; done closes the intro, and goes on to home when started with startMain=true. */
    @Test
    public void introShowsFourSlidesAndDoneClosesOrGoesHome() {
        // Runs once without startMain and once with it.
        for (boolean startMain : new boolean[]{false, true}) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class).putExtra("startMain", startMain);
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, start).setup().get();
            // The pager and the NEXT button are found by walking the view tree, by type and by
            // caption.
            ViewPager pager = (ViewPager) find(intro.getWindow().getDecorView(), null);
            assertEquals(4, pager.getAdapter().getCount());
            Button next = (Button) find(intro.getWindow().getDecorView(), "NEXT");
            // Three NEXT taps move through slides 1 to 3; on the last slide the same button reads
            // DONE.
            for (int slide = 1; slide < 4; slide++) {
                next.performClick();
                assertEquals(slide, pager.getCurrentItem());
            }
            assertEquals("DONE", String.valueOf(next.getText()));
            next.performClick();
            assertTrue(intro.isFinishing());
            Intent opened = shadowOf(intro).getNextStartedActivity();
            // With startMain the intro also starts home; without it, no activity is started.
            if (startMain) assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
            else assertNull(opened);
        }
    }

    /** Home as the theme picker reopens it, in the colour and the drawer background (0: white). */
    private static void assertHomeIn(SwitchThemeActivity picker, int colour, int background) {
        // The picker finishes and starts home with FLAG_ACTIVITY_CLEAR_TOP, so home is rebuilt
        // from that intent to check its colours.
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The toolbar, the tabs and the nav bar background all take the theme colour, as does the
        // status bar.
        for (int id : new int[]{R.id.toolbar, R.id.tabs, R.id.ah_llNavMain}) {
            assertEquals(colour, ((ColorDrawable) home.findViewById(id).getBackground()).getColor());
        }
        assertEquals(colour, home.getWindow().getStatusBarColor());
        // The nav header keeps the corporate drawable whatever theme is chosen.
        assertEquals(R.drawable.theme_corporate_nav_drawer, shadowOf(home.findViewById(R.id.nh_llNavHeader).getBackground()).getCreatedFromResId());
        // A background of 0 means a custom colour theme, where the drawer is plain white instead
        // of a drawable.
        if (background == 0) {
            assertEquals(Color.WHITE, ((ColorDrawable) home.findViewById(R.id.drawerLayout).getBackground()).getColor());
        } else {
            assertEquals(background, shadowOf(home.findViewById(R.id.drawerLayout).getBackground()).getCreatedFromResId());
        }
    }

    /** Opens a day picker, checks its range, turns the wheel to the given day and taps Ok. */
    private static void pickDays(Activity store, int row, int days) {
        store.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        assertEquals(1, picker.getMinValue());
        assertEquals(30, picker.getMaxValue());
        // NumberPicker.setValue does not call the change listener, so the listener is invoked by
        // hand with the old and new values before Ok stores them.
        int old = picker.getValue();
        picker.setValue(days);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, days);
        dialog.findViewById(R.id.tvOk).performClick();
    }

    /** Taps the view and builds the screen it starts, which must be of the given class. */
    private static void open(Activity from, int viewId, Class<? extends Activity> screen) {
        from.findViewById(viewId).performClick();
        // The started intent must name the expected class, and the screen is then built from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(screen, next).setup();
    }

    /** The first ViewPager (text null) or button with the text. */
    private static View find(View view, String text) {
        // Pre-order depth-first search: the view itself is tested before its children, and the
        // first match wins. Null text matches a ViewPager; any other text matches a Button with
        // exactly that caption.
        if (text == null ? view instanceof ViewPager : view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
