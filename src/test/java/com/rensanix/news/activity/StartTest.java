/*
 * Starts home once on a reset database and checks what that start leaves behind. The channel data
 * must exist, the tab strip must be three fixed tabs followed by one tab per active category, and
 * the single-query list of channels from active categories must match a walk through each category
 * in turn.
 */
package com.rensanix.news.activity;

import android.support.design.widget.TabLayout;

import com.rensanix.news.R;
import com.rensanix.news.TestSupport;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.DBChannelCategoryPojo;
import com.rensanix.news.pojos.DBChannelPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private DatabaseHandler db;

    @Before
    public void setUp() {
        // A new handler for each test, so the checks below read only what this test's start of
        // home stored.
        db = TestSupport.resetDatabase();
    }

    /** The first start stores channels.xml and home shows the fixed tabs, then the enabled categories. */
    @Test
    public void firstStartStoresChannelsAndShowsTabs() {
        HomeActivity home = TestSupport.startHome().get();
        assertTrue(db.isChannelsExists());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Last 24 hours", tabs.getTabAt(0).getText());
        assertEquals("All unreads", tabs.getTabAt(1).getText());
        assertEquals("All stars", tabs.getTabAt(2).getText());
        // With n active categories there are 3 + n tabs. For example, 5 categories give 8 tabs,
        // and the first category's tab sits right after the fixed ones, at index 3.
        assertEquals(3 + db.getAllActiveCategories().size(), tabs.getTabCount());
        assertEquals(db.getAllActiveCategories().get(0).getName(), tabs.getTabAt(3).getText());
        // The expected list comes from walking each active category's channels in category order.
        // Comparing whole lists checks order and duplicates, not just which channels are present.
        List<Long> active = new ArrayList<>(), listed = new ArrayList<>();
        for (DBChannelCategoryPojo category : db.getAllActiveCategories()) {
            for (DBChannelPojo channel : db.getChannelsUnderCategory(category.getId())) active.add(channel.getChannelId());
        }
        for (DBChannelPojo channel : db.getAllChannelsFromActiveCategories()) listed.add(channel.getChannelId());
        assertEquals(active, listed);
    }
}
