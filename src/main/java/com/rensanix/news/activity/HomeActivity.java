/*
 * Runs the main news screen: a tabbed pager of news lists, a navigation drawer with counters and
 * shortcuts, toolbar search and popup menus, a weather widget and ads. Syncing starts a download
 * service with an optional category extra. A receiver waits for the completion action, reloads the
 * visible tab and the next one, and stamps per-category sync times in preferences. Weather uses
 * either a fixed latitude resource or the fused last location, fetched after a permission check
 * and a client connection. MyNewsApp holds the fragment type and the overlay fragment stack, which
 * together choose the popup menu and the back action.
 */
package com.rensanix.news.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.rensanix.news.R;
import com.rensanix.news.adapters.ChannelListDrawerAdapter;
import com.rensanix.news.core.Constant;
import com.rensanix.news.core.CustomProgressDialog;
import com.rensanix.news.core.ExpandedListView;
import com.rensanix.news.core.FragmentType;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.core.Preferences;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.fragment.ChannelGroupCollectionPagerAdapter;
import com.rensanix.news.fragment.FacebookTimelineFragment;
import com.rensanix.news.fragment.NewsChannelFragment;
import com.rensanix.news.fragment.NewsDetailFragment;
import com.rensanix.news.fragment.TwitteTimelineFragment;
import com.rensanix.news.pojos.DBChannelCategoryPojo;
import com.rensanix.news.pojos.NewsChannel;
import com.rensanix.news.services.NewsDownloadIntentService;
import com.rensanix.news.tasks.WeatherTask;
import com.rensanix.news.utils.CommonUtils;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetui.TweetUi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is the click listener for every drawer entry wired in InitUIComponents and the
 * connection callback target of the client built in initGoogleApiClient, so onClick and
 * onConnected below receive those events.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "HomeActivity";
    /**
     * Positions of the three fixed tabs; they hold only because setupTabs adds those pages first
     * and in this order, before any category tab.
     */
    private static final int LAST_24_TAB_INDEX = 0;
    private static final int ALL_UNREAD_TAB_INDEX = 1;
    private static final int ALL_STARS_TAB_INDEX = 2;
    /**
     * Interval of the interstitial loop in milliseconds: 15 * 60 * 1000 = 900 000, so the loop
     * fires every fifteen minutes.
     */
    private static final Long INTERSTITIAL_LOAD_FREQUENCY = 15 * 60 * 1000l;
    private Toolbar toolbar;
    /**
     * One intent is reused for every sync request; syncNews adds or removes the category extra on
     * it before each start, and refreshViewAfterSync stops the service through it.
     */
    private Intent newsSyncService;
    private LinearLayout llNavHeader, dsLlSetting, llPrivacy,
            dhExplore, llLast24Hours, llAllUnRead, llAllStars,
            llNavMain, dhLlTheme, llSyncNow;
    private ExpandedListView listView;
    private DatabaseHandler databaseHandler;
    private ImageView imgDrawerClose, ivUpdateWeather;
    private DrawerLayout drawerLayout;
    private AdView mAdView;
    /**
     * Set only in onConnected; while it stays null, getLocationData connects the client instead of
     * fetching weather.
     */
    public Location mLastLocation;
    /**
     * Both are assigned in onCreateOptionsMenu and stay null until the menu has been built.
     */
    private MenuItem menuItem, menuOptions;
    private View menuListView, menuDetailView;
    private ChannelListDrawerAdapter adapter;
    /**
     * Created in onCreate before the startup sync; syncNews shows it and refreshViewAfterSync
     * closes it if it is still showing.
     */
    private CustomProgressDialog customProgressDialog;
    public TextView tvTime, tvTimeDigit, tvUnread, tvUnreadDigit, tvStarsDigit, tvStars,
            tvWeather, tvDays, tvTemperature, tvSyncNew, tvPrivacy,
            tvGeneralNews, tvSwitchTheme, tvSetting, tvExplore;
    private Animation rotateAnimation;
    /**
     * Drives the interstitial loop; only setupAds assigns it, and onDestroy clears its queue.
     */
    private Handler interstitialHandler;
    private ActionBarDrawerToggle drawerToggle;
    ViewPager viewPager;
    private TabLayout tabLayout;
    ChannelGroupCollectionPagerAdapter pagerAdapter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Exists only when device location is used; onDestroy unregisters it only when it was created.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver;
    InterstitialAd interstitialAd;

    /**
     * A new popup is built on each opening around the view inflated once in initMenuListViews or
     * initMenuDetailView; each flag records whether its popup is open, so a second tap on the
     * options icon closes it.
     */
    private PopupWindow mPopupWindowListMenu, mPopupWindowDetailMenu;
    private boolean isListMenuShow = false, isDetailMenuShow = false;

    private Typeface typeface;
    private Integer[] integerDrawables = {R.drawable.news_channel_one_rectangle, R.drawable.news_channel_2_rectangle,
            R.drawable.news_channel_3_rectangle, R.drawable.news_channel_4_rectangle,
            R.drawable.news_channel_5_rectangle, R.drawable.news_channel_6_rectangle,
            R.drawable.news_channel_7_rectangle};

    /**
     * Text size offered by the number picker, 14 until the user picks another; it survives between
     * dialogs, so each opening starts from the last value chosen.
     */
    private int mTextSize = 14;
    /**
     * Listens for the download-finished action registered in setupNewsSyncServiceAndReceiver and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "Broadcast receiver called"+new Date());
            // A broadcast without the extra is treated as a sync of all categories, so categoryId
            // is never null on this path and refreshViewAfterSync always schedules a sync stamp
            // from here.
            final Long categoryId = intent.getLongExtra("CATEGORY_TO_SYNC", Constant.ALL_CATEGORIES_ID);
            // The handler is created on the thread that runs onReceive, which for a receiver
            // registered through registerReceiver is the main thread, so the delayed refresh 3000
            // ms later touches the fragments from the UI thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshViewAfterSync(categoryId);
                }
            }, 3000);
        }

        private void periodicallyRefreshActiveNewsList(){
            final Handler handler = new Handler();
            final RefreshCounter counter = new RefreshCounter(10);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshNews();
                    if(!counter.shouldStop()){
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupAds sits in finally, so the banner, the interstitial and interstitialHandler are
        // set up even if an earlier step throws; onDestroy uses interstitialHandler without a null
        // check and depends on this.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            MyNewsApp.setHomeActivity(this);
            // Order matters: InitUIComponents creates the toolbar and databaseHandler that
            // setupTabs and setTypefaceForToolbar use, and initGoogleApiClient must come before
            // getWeatherData, which may connect the client.
            setLayoutParams();
            InitUIComponents();
            setupTabs();
            setTypefaceForToolbar();
            initGoogleApiClient();
            // The location receiver is created only when R.string.latitude is empty, the same
            // condition under which device location is used, and before getWeatherData registers it.
            if (TextUtils.isEmpty(getString(R.string.latitude))) {
                setupLocationReceiver();
            }
            getWeatherData();
            setCurrentDayInNavDrawer();
            // The progress dialog must exist before syncNews below, which shows it.
            customProgressDialog = new CustomProgressDialog(this);
            initMenuListViews();
            initMenuDetailView();
            // The service intent and the receiver must be ready before the startup sync, because
            // syncNews writes extras into newsSyncService and the completion broadcast needs
            // mReceiver registered.
            setupNewsSyncServiceAndReceiver();
            // A startup sync shows the progress dialog and covers every category, since a null
            // category removes the extra.
            if (CommonUtils.shouldSyncNewsOnStartup()) {
                syncNews(true, null);
            }
        }finally {
            setupAds();
        }
    }

    /**
     * The status bar can only be coloured on API 21 and above; its colour comes from the
     * sf_app_theme_color preference with a fixed hex default, while the toolbar and drawer below
     * fall back to R.string.primary_color instead.
     */
    private void setLayoutParams() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(CommonUtils.getStringSharedPref(this, "sf_app_theme_color", "#225a7a")));
        }
    }

    /**
     * Looks up and styles every view the activity touches later; it must run before setupTabs,
     * which needs databaseHandler, and before the menus and dialogs, which reuse the typeface
     * loaded at the end.
     */
    private void InitUIComponents() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        llNavMain = (LinearLayout) findViewById(R.id.ah_llNavMain);
        llNavHeader = (LinearLayout) findViewById(R.id.nh_llNavHeader);

        toolbar.setBackgroundColor(Color.parseColor(CommonUtils.getStringSharedPref(this,
                "sf_app_theme_color", getResources().getString(R.string.primary_color))));
        llNavMain.setBackgroundColor(Color.parseColor(CommonUtils.getStringSharedPref(this,
                "sf_app_theme_color", getResources().getString(R.string.primary_color))));

        databaseHandler = DatabaseHandler.getInstance();
        listView = (ExpandedListView) findViewById(R.id.main_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Each opening of the drawer recomputes the three counters from the database and refreshes
        // the channel list adapter. adapter is assigned a few lines below, which is enough because
        // this listener only runs once the user opens the drawer.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}
            @Override
            public void onDrawerOpened(View drawerView) {
                setReadCount();
                setStarCount();
                setLast24HoursCount();
                adapter.updateData();
            }
            @Override
            public void onDrawerClosed(View drawerView) {}
            @Override
            public void onDrawerStateChanged(int newState) {}
        });

        // Theme 4 uses the fixed corporate header and a plain white background; any other theme
        // reads drawable resource ids stored in sf_app_theme_drawer and sf_app_theme_bg,
        // defaulting to the corporate drawables.
        int themeNumber = CommonUtils.getIntSharedPref(this, "sf_app_theme", 1);
        if (themeNumber == 4) {
            llNavHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_corporate_nav_drawer));
            drawerLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        } else {
            llNavHeader.setBackgroundDrawable(getResources().getDrawable(CommonUtils.getIntSharedPref(this, "sf_app_theme_drawer", R.drawable.theme_corporate_nav_drawer)));
            drawerLayout.setBackgroundDrawable(getResources().getDrawable(CommonUtils.getIntSharedPref(this,
                    "sf_app_theme_bg", R.drawable.theme_corporate_bg)));
        }

        initDrawerLayout();

        adapter = new ChannelListDrawerAdapter(this);
        listView.setAdapter(adapter);

        dsLlSetting = (LinearLayout) findViewById(R.id.ds_llSetting);
        dhExplore = (LinearLayout) findViewById(R.id.dh_llExplore);
        dhLlTheme = (LinearLayout) findViewById(R.id.dh_llSwitchTheme);

        llLast24Hours = (LinearLayout) findViewById(R.id.llLast24Hours);
        llAllUnRead = (LinearLayout) findViewById(R.id.llAllUnReads);
        llAllStars = (LinearLayout) findViewById(R.id.llAllStars);
        llSyncNow = (LinearLayout) findViewById(R.id.ah_llSyncNow);
        llPrivacy = (LinearLayout) findViewById(R.id.ds_llPrivacy);

        imgDrawerClose = (ImageView) findViewById(R.id.img_drawerClose);
        ivUpdateWeather = (ImageView) findViewById(R.id.ivUpdateWeather);

        imgDrawerClose.setOnClickListener(this);
        dsLlSetting.setOnClickListener(this);
        dhExplore.setOnClickListener(this);
        dhLlTheme.setOnClickListener(this);
        llLast24Hours.setOnClickListener(this);
        llAllUnRead.setOnClickListener(this);
        llAllStars.setOnClickListener(this);
        llSyncNow.setOnClickListener(this);
        llPrivacy.setOnClickListener(this);
        ivUpdateWeather.setOnClickListener(this);
        findViewById(R.id.llFacebookTimeline).setOnClickListener(this);
        findViewById(R.id.llTwitterTimeline).setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.ha_tvTime);
        tvTimeDigit = (TextView) findViewById(R.id.ha_tvTimeDigit);
        tvUnread = (TextView) findViewById(R.id.ha_tvUnread);
        tvUnreadDigit = (TextView) findViewById(R.id.ha_tvUnreadDigit);
        tvStars = (TextView) findViewById(R.id.ha_tvStars);
        tvStarsDigit = (TextView) findViewById(R.id.ha_tvStarsDigit);
        tvWeather = (TextView) findViewById(R.id.ha_tvWeather);
        tvDays = (TextView) findViewById(R.id.ha_tvMonday);
        tvTemperature = (TextView) findViewById(R.id.ha_tvTemperature);
        tvPrivacy = (TextView) findViewById(R.id.ha_tvPrivacy);
        tvGeneralNews = (TextView) findViewById(R.id.ha_tvGeneralNew);
        tvSyncNew = (TextView) findViewById(R.id.ha_tvSyncNow);
        tvSwitchTheme = (TextView) findViewById(R.id.ha_tvTheme);
        tvSetting = (TextView) findViewById(R.id.ha_tvSetting);
        tvExplore = (TextView) findViewById(R.id.ha_tvExplore);

        // The font is loaded once here and reused by the toolbar title, both popup menus and every
        // dialog built later.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
        tvTime.setTypeface(typeface);
        tvTimeDigit.setTypeface(typeface);
        tvUnread.setTypeface(typeface);
        tvUnreadDigit.setTypeface(typeface);
        tvStars.setTypeface(typeface);
        tvStarsDigit.setTypeface(typeface);
        tvWeather.setTypeface(typeface);
        tvDays.setTypeface(typeface);
        tvTemperature.setTypeface(typeface);
        tvPrivacy.setTypeface(typeface);
        tvGeneralNews.setTypeface(typeface);
        tvSyncNew.setTypeface(typeface);
        tvSwitchTheme.setTypeface(typeface);
        tvSetting.setTypeface(typeface);
        tvExplore.setTypeface(typeface);
    }

    private void initDrawerLayout() {
        // The toggle's own indicator is disabled and replaced by a custom icon. With the indicator
        // off, ActionBarDrawerToggle passes toolbar navigation taps to the listener set below,
        // which opens or closes the drawer itself.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_nav_drawer_icon);
        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility rather than the fully open state is tested, so a tap while the drawer
                // is still sliding closes it.
                if (drawerLayout.isDrawerVisible(Gravity.START | Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.START | Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.START | Gravity.LEFT);
                }
            }
        });
    }

    /**
     * Builds the pager: three fixed tabs over all categories, then one tab per active category in
     * the order the database returns them. Each page is a NewsChannelFragment built from its own
     * first argument and a category id. Example: with two active categories the pager has five
     * tabs, at positions 0 to 4.
     */
    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ChannelGroupCollectionPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(NewsChannelFragment.newInstance(3, 0l, Constant.ALL_CATEGORIES_ID), getString(R.string.last_24_hours));
        pagerAdapter.addFragment(NewsChannelFragment.newInstance(2, 0l, Constant.ALL_CATEGORIES_ID), getString(R.string.all_unreads));
        pagerAdapter.addFragment(NewsChannelFragment.newInstance(4, 0l, Constant.ALL_CATEGORIES_ID), getString(R.string.all_stars));
        // Category tabs start at position 3 and take their titles from the category names.
        for (DBChannelCategoryPojo dbChannelCategoryPojo : databaseHandler.getAllActiveCategories()) {
            NewsChannelFragment newsChannelFragment = NewsChannelFragment.newInstance(6, 0l, dbChannelCategoryPojo.getId());
            pagerAdapter.addFragment(newsChannelFragment, dbChannelCategoryPojo.getName());
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setBackgroundColor(Color.parseColor(CommonUtils.getStringSharedPref(this,
                "sf_app_theme_color", getResources().getString(R.string.primary_color))));

        // The toolbar title follows the selected tab, starting with the title of tab 0.
        getSupportActionBar().setTitle(pagerAdapter.getPageTitle(0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs first drops any overlay fragments, so the fragment type returns
                // to MAIN and the list popup menu applies to the new tab.
                removeAllActiveFragments();
                MyNewsApp.setSelectedTabIndex(position);
                getSupportActionBar().setTitle(pagerAdapter.getPageTitle(position));
                // notifyDataSetChanged lets the adapter re-evaluate its pages once the overlays
                // are gone.
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each fragment is removed in its own transaction. MyNewsApp's list is then emptied and the
     * main list is current again.
     */
    private void removeAllActiveFragments() {
        for (Fragment fragment : MyNewsApp.getActiveFragments()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        MyNewsApp.getActiveFragments().clear();
        MyNewsApp.setCurrentFragmentType(FragmentType.MAIN);
    }

    /**
     * Applies the font to the toolbar's TextView children. It runs after setupTabs has set the
     * title, because Toolbar creates its title view when a title is first set.
     */
    private void setTypefaceForToolbar() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    /**
     * Builds the client only once and adds only the location services API; connecting is left to
     * getLocationData, so the client connects only when a location is needed.
     */
    private void initGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Device location is used only when R.string.latitude is empty. In that case the GPS receiver
     * is registered. With fine-location permission and GPS on, the location is fetched; with GPS
     * off, the settings alert is shown. Without permission, a request with code 101 is made,
     * answered in onRequestPermissionsResult. A non-empty latitude fetches weather at once.
     */
    private void getWeatherData() {
        if (TextUtils.isEmpty(getString(R.string.latitude))) {
            registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (CommonUtils.isGpsEnabled(this)) {
                    getLocationData();
                } else {
                    CommonUtils.showSettingsAlert(this);
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } else {
            callGetWeatherData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // An empty result array, as when the request is interrupted, counts as a denial
                // and shows the permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationData();
                } else {
                    Toast.makeText(this, R.string.weather_permission, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * With device location, a missing last location means the client must connect first;
     * onConnected then stores the location and calls callGetWeatherData. Once mLastLocation is
     * set, later calls skip the connection and fetch weather straight away.
     */
    private void getLocationData() {
        if (TextUtils.isEmpty(getString(R.string.latitude))) {
            if (mLastLocation == null) {
                mGoogleApiClient.connect();
            } else {
                callGetWeatherData();
            }
        } else {
            callGetWeatherData();
        }
    }

    /**
     * The weather task starts only when the network is available; otherwise the call returns
     * without any message.
     */
    private void callGetWeatherData() {
        if (CommonUtils.isInternetAvailable(this)) {
            new WeatherTask(this).execute();
        }
    }

    private void setCurrentDayInNavDrawer() {
        // EEEE formats the full day name in the default locale, for example Monday.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
        Calendar now = Calendar.getInstance();
        String dayOfTheWeek = simpleDateformat.format(now.getTime());
        tvDays.setText(dayOfTheWeek);
    }

    /**
     * The list menu view is inflated once and reused by every popup built in showNewsListMenu, so
     * its labels, including the hide/show toggle text, persist between openings.
     */
    private void initMenuListViews() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        menuListView = layoutInflater.inflate(R.layout.menu_layout, null);
        final TextView tvHideRead = (TextView) menuListView.findViewById(R.id.tvHideRead);
        TextView tvMarkRead = (TextView) menuListView.findViewById(R.id.tvMarkRead);
        TextView tvDeleteAll = (TextView) menuListView.findViewById(R.id.tvDeleteAll);
        TextView tvDeleteAllRead = (TextView) menuListView.findViewById(R.id.tvDeleteAllRead);
        TextView tvSortBy = (TextView) menuListView.findViewById(R.id.tvSortBy);
        TextView tvSwitchLayout = (TextView) menuListView.findViewById(R.id.tvSwitchLayout);

        tvHideRead.setTypeface(typeface);
        tvMarkRead.setTypeface(typeface);
        tvDeleteAll.setTypeface(typeface);
        tvDeleteAllRead.setTypeface(typeface);
        tvSortBy.setTypeface(typeface);
        tvSwitchLayout.setTypeface(typeface);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the action runs, and actions apply only while the main
                // list is showing; in any other fragment type a tap only closes the menu.
                isListMenuShow = false;
                mPopupWindowListMenu.dismiss();
                if (MyNewsApp.getCurrentFragmentType().equals(FragmentType.MAIN)) {
                    NewsChannelFragment newsChannelFragment = getActiveNewsChannelFragment();
                    switch (v.getId()) {
                        case R.id.tvHideRead:
                            // The label doubles as the toggle state: while it reads hide_read, a
                            // tap hides read items and switches the label to show_read, and the
                            // next tap reverses both.
                            if (tvHideRead.getText().equals(getString(R.string.hide_read))) {
                                tvHideRead.setText(getString(R.string.show_read));
                                newsChannelFragment.hideRead();
                            } else {
                                tvHideRead.setText(getString(R.string.hide_read));
                                newsChannelFragment.showRead();
                            }
                            break;
                        case R.id.tvMarkRead:
                            newsChannelFragment.markAllAsRead();
                            break;
                        case R.id.tvDeleteAll:
                            // The boolean sets the scope of the delete dialog: true for all news,
                            // false for read news only.
                            newsChannelFragment.showNewsDeleteDialog(getString(R.string.news_all_delete_dialog), true);
                            break;
                        case R.id.tvDeleteAllRead:
                            newsChannelFragment.showNewsDeleteDialog(getString(R.string.news_read_all_delete_dialog), false);
                            break;
                        case R.id.tvSortBy:
                            showSortByDialog(HomeActivity.this);
                            break;
                        case R.id.tvSwitchLayout:
                            showChangeViewDialog(HomeActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        tvSwitchLayout.setOnClickListener(listener);
        tvHideRead.setOnClickListener(listener);
        tvMarkRead.setOnClickListener(listener);
        tvDeleteAll.setOnClickListener(listener);
        tvDeleteAllRead.setOnClickListener(listener);
        tvSortBy.setOnClickListener(listener);
    }


    /**
     * Inflated once like the list menu; its actions target the detail fragment MyNewsApp marks as
     * active and run only while the fragment type is VIEW.
     */
    private void initMenuDetailView() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        menuDetailView = layoutInflater.inflate(R.layout.menu_detail_layout, null);

        TextView tvShare = (TextView) menuDetailView.findViewById(R.id.tvShare);
        TextView tvTextSize = (TextView) menuDetailView.findViewById(R.id.tvTextSize);
        TextView tvTranslate = (TextView) menuDetailView.findViewById(R.id.tvTranslate);
        TextView tvDelete = (TextView) menuDetailView.findViewById(R.id.tvDelete);
        TextView tvCopyLink = (TextView) menuDetailView.findViewById(R.id.tvCopyLink);

        tvShare.setTypeface(typeface);
        tvTextSize.setTypeface(typeface);
        tvTranslate.setTypeface(typeface);
        tvDelete.setTypeface(typeface);
        tvCopyLink.setTypeface(typeface);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDetailMenuShow = false;
                mPopupWindowDetailMenu.dismiss();
                if (MyNewsApp.getCurrentFragmentType().equals(FragmentType.VIEW)) {
                    NewsDetailFragment newsDetailFragment = MyNewsApp.getActiveNewsDetailFragment();
                    switch (v.getId()) {
                        case R.id.tvShare:
                            newsDetailFragment.shareNews();
                            break;
                        case R.id.tvTextSize:
                            showNumberPickerDialog(newsDetailFragment);
                            break;
                        case R.id.tvTranslate:
                            newsDetailFragment.openWebView();
                            break;
                        case R.id.tvDelete:
                            newsDetailFragment.showNewsDeleteDialog();
                            break;
                        case R.id.tvCopyLink:
                            newsDetailFragment.copyLink();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        tvShare.setOnClickListener(listener);
        tvTextSize.setOnClickListener(listener);
        tvTranslate.setOnClickListener(listener);
        tvDelete.setOnClickListener(listener);
        tvCopyLink.setOnClickListener(listener);

    }

    /**
     * Builds the shared service intent and registers mReceiver for the downloadDone action;
     * onDestroy unregisters it.
     */
    private void setupNewsSyncServiceAndReceiver() {
        newsSyncService = new Intent(HomeActivity.this, NewsDownloadIntentService.class);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rensanix.news.downloadDone");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Without a network only a toast appears and no service starts. A null category removes any
     * extra left on the shared intent by an earlier call, so the service gets no category; a value
     * sets the category to sync. Example: syncNews(false, 5L) starts the service without a dialog
     * and with CATEGORY_TO_SYNC = 5.
     */
    public void syncNews(Boolean showDialog, Long categoryId) {
        if (CommonUtils.isInternetAvailable(this)) {
            if (showDialog) {
                customProgressDialog.showCustomDialog(getString(R.string.pls_wait_while_sync));
            }
            if (categoryId != null) {
                newsSyncService.putExtra("CATEGORY_TO_SYNC", categoryId);
            } else {
                newsSyncService.removeExtra("CATEGORY_TO_SYNC");
            }
            startService(newsSyncService);
        } else {
            Toast.makeText(this, getString(R.string.pls_check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshNews(){
        // Reloads the current tab and, when one exists, the tab to its right; the bound check
        // keeps the last tab from reaching past the adapter. Example: with five tabs and tab 4
        // selected, 5 > 5 is false, so only tab 4 reloads.
        getActiveNewsChannelFragment().refreshNewsListAndLayout();

            if(pagerAdapter.getCount()>tabLayout.getSelectedTabPosition()+1){
                getActiveNewsChannelFollowingFragment().refreshNewsListAndLayout();
            }

    }
    /**
     * Ends a sync: stops the download service, schedules the timestamp update when a category is
     * known, reloads the current and following tabs as refreshNews does, and closes the progress
     * dialog if it is showing. A null category, as from the explore screen result, refreshes
     * without stamping.
     */
    private void refreshViewAfterSync(Long categoryId) {
        Log.e(TAG,"before refreshing fragment");
        stopService(newsSyncService);
        if(categoryId != null) {
            setSyncTimestamp(categoryId);
        }
        getActiveNewsChannelFragment().refreshNewsListAndLayout();
        if (customProgressDialog.isShowing()) {
            customProgressDialog.closeDialog();
        }

        if(pagerAdapter.getCount()>tabLayout.getSelectedTabPosition()+1){
            getActiveNewsChannelFollowingFragment().refreshNewsListAndLayout();
        }
        Log.e(TAG,"after refreshing fragment");
    }

    /**
     * Runs after Constant.NEWS_DOWNLOAD_TIME_OUT. The category's previous stamp, stored under its
     * id followed by LAST_SYNC_TIMESTAMP, is copied to PREF_OLD_LAST_SYNC, or now minus 60 000 ms
     * if there is none; the key then gets the current time. Example: category 7 reads and rewrites
     * 7LAST_SYNC_TIMESTAMP. For the all-categories id, every active category's key is stamped as
     * well.
     */
    private void setSyncTimestamp(final Long categoryId) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Preferences.getDefaultPreferences().edit().putLong(Preferences.PREF_OLD_LAST_SYNC, Preferences.getDefaultPreferences().getLong(String.valueOf(categoryId) + "LAST_SYNC_TIMESTAMP", new Date().getTime() - 60 * 1000)).commit();
                Preferences.getDefaultPreferences().edit().putLong(String.valueOf(categoryId) + "LAST_SYNC_TIMESTAMP", new Date().getTime()).commit();
                if (categoryId == Constant.ALL_CATEGORIES_ID) {
                    for (DBChannelCategoryPojo dbChannelCategoryPojo : databaseHandler.getAllActiveCategories()) {
                        Preferences.getDefaultPreferences().edit().putLong(dbChannelCategoryPojo.getId() + "LAST_SYNC_TIMESTAMP", new Date().getTime()).commit();
                    }
                }
            }
        }, Constant.NEWS_DOWNLOAD_TIME_OUT);
    }

    private NewsChannelFragment getActiveNewsChannelFragment() {
        // Returns the pager adapter's item at the selected tab position; the cast holds because
        // setupTabs adds only NewsChannelFragment pages.
        return (NewsChannelFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
    }

    /**
     * Same lookup one position further right; callers first check that this position exists.
     */
    private NewsChannelFragment getActiveNewsChannelFollowingFragment() {
        return (NewsChannelFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition() + 1);
    }

    /**
     * Spins the weather refresh icon about its centre, one full turn every 800 ms, repeating until
     * stopRotateAnimation cancels it.
     */
    private void rotateSync() {
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(800);
        ivUpdateWeather.startAnimation(rotateAnimation);
    }

    public void stopRotateAnimation() {
        // The null check lets this run before any rotation has started.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        ivUpdateWeather.clearAnimation();
    }

    /**
     * Badges cap at two digits: a count above 99 shows 99+, so 150 gives 99+ while 42 gives 42.
     * The unread and last-24-hours badges below follow the same rule.
     */
    public void setStarCount() {
        int count = databaseHandler.getAllStarCount();
        if (count > 99) {
            tvStarsDigit.setText("99+");
        } else {
            tvStarsDigit.setText(String.valueOf(count));
        }
    }

    public void setReadCount() {
        int count = databaseHandler.getAllUnReadCount();
        if (count > 99) {
            tvUnreadDigit.setText("99+");
        } else {
            tvUnreadDigit.setText(String.valueOf(count));
        }
    }

    public void setLast24HoursCount() {
        int count = databaseHandler.getLast24HoursCount();
        if (count > 99) {
            tvTimeDigit.setText("99+");
        } else {
            tvTimeDigit.setText(String.valueOf(count));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: open drawer, list popup, detail popup, then overlay
        // fragments. From FULL one fragment is popped and the type drops to VIEW; from VIEW one
        // more is popped and it drops to MAIN. Only on MAIN does the activity handle back itself.
        if (drawerLayout.isDrawerOpen(GravityCompat.START | Gravity.LEFT)) {
            drawerLayout.closeDrawer(GravityCompat.START | Gravity.LEFT);
        } else if (mPopupWindowListMenu != null && mPopupWindowListMenu.isShowing()) {
            mPopupWindowListMenu.dismiss();
        } else if (mPopupWindowDetailMenu != null && mPopupWindowDetailMenu.isShowing()) {
            mPopupWindowDetailMenu.dismiss();
        } else if (MyNewsApp.getCurrentFragmentType() == FragmentType.FULL) {
            getSupportFragmentManager().beginTransaction().remove(MyNewsApp.popFromActiveFragments()).commit();
            MyNewsApp.setCurrentFragmentType(FragmentType.VIEW);
        } else if (MyNewsApp.getCurrentFragmentType() == FragmentType.VIEW) {
            getSupportFragmentManager().beginTransaction().remove(MyNewsApp.popFromActiveFragments()).commit();
            MyNewsApp.setCurrentFragmentType(FragmentType.MAIN);
        } else {
            super.onBackPressed();
        }
    }

    public void showHideSearch(boolean show) {
        // menuItem is null until onCreateOptionsMenu has run, so calls before then are ignored.
        if (menuItem != null) {
            menuItem.setVisible(show);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Both items are kept for showHideSearch and showHideOptionMenu; the search item's action
        // view must be the support SearchView for the cast below.
        menuItem = menu.findItem(R.id.app_bar_search);
        menuOptions = menu.findItem(R.id.action_menu);

        SearchView searchView = (SearchView)
                menuItem.getActionView();

        ImageView icon = (ImageView) searchView.findViewById(R.id.search_button);
        icon.setImageResource(R.drawable.ic_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke filters the current tab's list; returning false leaves the
                // SearchView's default handling in place.
                Fragment fragment = getActiveNewsChannelFragment();
                if (fragment instanceof NewsChannelFragment) {
                    ((NewsChannelFragment) fragment).searchNews(newText);
                }
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Fragment fragment = getActiveNewsChannelFragment();
                if (fragment instanceof NewsChannelFragment) {
                    ((NewsChannelFragment) fragment).closeSearch();
                }
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = getActiveNewsChannelFragment();
                if (fragment instanceof NewsChannelFragment) {
                    ((NewsChannelFragment) fragment).startSearch();
                }
            }
        });

        // The options icon toggles the popup that matches the fragment type: the list menu on
        // MAIN, the detail menu on VIEW; other types ignore the tap. The flags decide whether a
        // tap opens or closes the popup.
        final FrameLayout optionsView = (FrameLayout) menuOptions.getActionView();
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyNewsApp.getCurrentFragmentType().equals(FragmentType.MAIN)) {
                    if (!isListMenuShow) {
                        isListMenuShow = true;
                        showNewsListMenu(optionsView);
                    } else {
                        isListMenuShow = false;
                        mPopupWindowListMenu.dismiss();
                    }
                } else if (MyNewsApp.getCurrentFragmentType().equals(FragmentType.VIEW)) {
                    if (!isDetailMenuShow) {
                        isDetailMenuShow = true;
                        showNewsDetailMenu(optionsView);
                    } else {
                        isDetailMenuShow = false;
                        mPopupWindowDetailMenu.dismiss();
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every entry closes the drawer first except the weather icon, which starts spinning and
        // fetches weather again; the three shortcut entries select the fixed tabs through the
        // index constants.
        switch (v.getId()) {
            case R.id.ivUpdateWeather:
                rotateSync();
                getWeatherData();
                break;
            case R.id.img_drawerClose:
                drawerLayout.closeDrawers();
                break;
            case R.id.ds_llSetting:
                drawerLayout.closeDrawers();
                // Request codes 202 for settings and 201 for explore are matched in
                // onActivityResult.
                startActivityForResult(new Intent(HomeActivity.this, SettingActivity.class), 202);
                break;
            case R.id.dh_llExplore:
                drawerLayout.closeDrawers();
                startActivityForResult(new Intent(HomeActivity.this, ExploreOptionActivity.class), 201);
                break;
            case R.id.dh_llSwitchTheme:
                drawerLayout.closeDrawers();
                startActivity(new Intent(HomeActivity.this, SwitchThemeActivity.class));
                break;
            case R.id.llLast24Hours:
                drawerLayout.closeDrawers();
                tabLayout.getTabAt(LAST_24_TAB_INDEX).select();
                break;
            case R.id.llAllUnReads:
                drawerLayout.closeDrawers();
                tabLayout.getTabAt(ALL_UNREAD_TAB_INDEX).select();
                break;
            case R.id.llAllStars:
                drawerLayout.closeDrawers();
                tabLayout.getTabAt(ALL_STARS_TAB_INDEX).select();
                break;
            case R.id.ah_llSyncNow:
                drawerLayout.closeDrawers();
                syncNews(true, null);
                break;
            case R.id.ds_llPrivacy:
                drawerLayout.closeDrawers();
                // The first line of the privacy.url asset replaces this initial address; if the
                // asset cannot be opened or read, the initial address is used and the exception is
                // logged.
                String urlString = "http://www.privacy-policy.example";
                InputStream inputStream = null;
                try {
                    inputStream = MyNewsApp.getContext().getAssets().open("privacy.url");
                    BufferedReader myReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    urlString = myReader.readLine();

                } catch (Exception e) {
                    Log.e("error reading channels", e.getMessage());
                } finally {
                    // The stream is closed in finally whether or not the read succeeded.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(urlString));
                startActivity(i);
                break;
            case R.id.llFacebookTimeline:
                drawerLayout.closeDrawers();
                getSupportActionBar().setTitle(getString(R.string.facebook_timeline));
                // The timeline fragments replace the main container's content without changing the
                // fragment type recorded in MyNewsApp.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragmentMainContainer, FacebookTimelineFragment.newInstance()).commit();
                break;
            case R.id.llTwitterTimeline:
                drawerLayout.closeDrawers();
                getSupportActionBar().setTitle(getString(R.string.twitter_timeline));
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragmentMainContainer, TwitteTimelineFragment.newInstance()).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle in line with the drawer's restored state once onCreate has finished,
        // as ActionBarDrawerToggle requires.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the toggle can update its indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Loads the given channel's news into the current tab's fragment and uses the channel name as
     * the toolbar title.
     */
    public void updateMainLayout(NewsChannel newsChannel) {
        drawerLayout.closeDrawers();
        getSupportActionBar().setTitle(newsChannel.getName());
        getActiveNewsChannelFragment().loadChannelNews(newsChannel.getChannelId());
        pagerAdapter.notifyDataSetChanged();
    }

    private void showNewsListMenu(View anchorView) {
        // A transparent background together with outside-touchable lets a tap outside close the
        // popup; the dismiss listener then clears isListMenuShow so the next tap on the options
        // icon opens it again.
        mPopupWindowListMenu = new PopupWindow(
                menuListView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mPopupWindowListMenu.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                this, android.R.color.transparent
        )));
        mPopupWindowListMenu.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mPopupWindowListMenu.setElevation(5.0f);
        }
        mPopupWindowListMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowListMenu.dismiss();
                isListMenuShow = false;
            }
        });
        mPopupWindowListMenu.showAsDropDown(anchorView);
    }

    private void showNewsDetailMenu(View anchorView) {
        // Mirrors showNewsListMenu for the detail menu, resetting isDetailMenuShow on dismiss.
        mPopupWindowDetailMenu = new PopupWindow(
                menuDetailView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mPopupWindowDetailMenu.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                this, android.R.color.transparent
        )));
        mPopupWindowDetailMenu.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mPopupWindowDetailMenu.setElevation(5.0f);
        }
        mPopupWindowDetailMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowDetailMenu.dismiss();
                isDetailMenuShow = false;

            }
        });
        mPopupWindowDetailMenu.showAsDropDown(anchorView);
    }

    public void showChangeViewDialog(final Context context) {
        // A null context returns at once; any Throwable while building the dialog is caught and
        // printed, so a failure here does not end the activity.
        if (context == null) {
            return;
        }
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.switch_view_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(true);
            TextView tvNews = (TextView) dialog.findViewById(R.id.tvNewsOnly);
            TextView tvNewsImage = (TextView) dialog.findViewById(R.id.tvNewsWithImage);
            TextView tvNewsImageTop = (TextView) dialog.findViewById(R.id.tvNewsWithImageTop);
            TextView tvNews2Column = (TextView) dialog.findViewById(R.id.tvNewsWith2Column);
            TextView tvNews3Column = (TextView) dialog.findViewById(R.id.tvNewsWith3Column);

            tvNews.setTypeface(typeface);
            tvNewsImage.setTypeface(typeface);
            tvNewsImageTop.setTypeface(typeface);
            tvNews2Column.setTypeface(typeface);
            tvNews3Column.setTypeface(typeface);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The dialog closes first; rows map to layout types 1 to 5, which
                    // setTypeToFragment passes unchanged to the current tab's fragment.
                    switch (view.getId()) {
                        case R.id.tvNewsOnly:
                            setTypeToFragment(1);
                            break;
                        case R.id.tvNewsWithImage:
                            setTypeToFragment(2);
                            break;
                        case R.id.tvNewsWithImageTop:
                            setTypeToFragment(3);
                            break;
                        case R.id.tvNewsWith2Column:
                            setTypeToFragment(4);
                            break;
                        case R.id.tvNewsWith3Column:
                            setTypeToFragment(5);
                            break;
                        default:
                            break;

                    }
                }
            };

            tvNews.setOnClickListener(listener);
            tvNewsImage.setOnClickListener(listener);
            tvNewsImageTop.setOnClickListener(listener);
            tvNews2Column.setOnClickListener(listener);
            tvNews3Column.setOnClickListener(listener);

            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Built the same way as showChangeViewDialog; each of the eight rows calls the matching sort
     * on the current tab's fragment.
     */
    public void showSortByDialog(final Context context) {
        if (context == null) {
            return;
        }
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sort_by_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(true);
            TextView tvTitleAsc = (TextView) dialog.findViewById(R.id.tvSortTitleAsc);
            TextView tvTitleDesc = (TextView) dialog.findViewById(R.id.tvSortTitleDesc);
            TextView tvUnReadFirst = (TextView) dialog.findViewById(R.id.tvSortUnreadFirst);
            TextView tvReadFirst = (TextView) dialog.findViewById(R.id.tvSortReadFirst);
            TextView tvDateAsc = (TextView) dialog.findViewById(R.id.tvSortDateAsc);
            TextView tvDateDesc = (TextView) dialog.findViewById(R.id.tvSortDateDesc);
            TextView tvDownloadDateAsc = (TextView) dialog.findViewById(R.id.tvSortDownloadDateAsc);
            TextView tvDownloadDateDesc = (TextView) dialog.findViewById(R.id.tvSortDownloadDateDesc);

            tvTitleAsc.setTypeface(typeface);
            tvTitleDesc.setTypeface(typeface);
            tvUnReadFirst.setTypeface(typeface);
            tvReadFirst.setTypeface(typeface);
            tvDateAsc.setTypeface(typeface);
            tvDateDesc.setTypeface(typeface);
            tvDownloadDateAsc.setTypeface(typeface);
            tvDownloadDateDesc.setTypeface(typeface);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The current tab is read when a row is tapped, not when the dialog was
                    // opened.
                    Fragment fragment = getActiveNewsChannelFragment();
                    if (fragment instanceof NewsChannelFragment) {
                        switch (view.getId()) {
                            case R.id.tvSortTitleAsc:
                                ((NewsChannelFragment) fragment).sortByTitleAsc();
                                break;
                            case R.id.tvSortTitleDesc:
                                ((NewsChannelFragment) fragment).sortByTitleDesc();
                                break;
                            case R.id.tvSortUnreadFirst:
                                ((NewsChannelFragment) fragment).sortByUnreadFirst();
                                break;
                            case R.id.tvSortReadFirst:
                                ((NewsChannelFragment) fragment).sortByReadFirst();
                                break;
                            case R.id.tvSortDateAsc:
                                ((NewsChannelFragment) fragment).sortByDateAsc();
                                break;
                            case R.id.tvSortDateDesc:
                                ((NewsChannelFragment) fragment).sortByDateDesc();
                                break;
                            case R.id.tvSortDownloadDateAsc:
                                ((NewsChannelFragment) fragment).sortByDownloadDateAsc();
                                break;
                            case R.id.tvSortDownloadDateDesc:
                                ((NewsChannelFragment) fragment).sortByDownloadDateDesc();
                                break;
                            default:
                                break;

                        }
                    }
                }
            };

            tvTitleAsc.setOnClickListener(listener);
            tvTitleDesc.setOnClickListener(listener);
            tvUnReadFirst.setOnClickListener(listener);
            tvReadFirst.setOnClickListener(listener);
            tvDateAsc.setOnClickListener(listener);
            tvDateDesc.setOnClickListener(listener);
            tvDownloadDateAsc.setOnClickListener(listener);
            tvDownloadDateDesc.setOnClickListener(listener);

            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setTypeToFragment(int type) {
        // Type values 1 to 5 come from showChangeViewDialog; the current tab's fragment applies
        // the matching recycler layout.
        getActiveNewsChannelFragment().setRecyclerViewLayoutManager(type);
    }

    /**
     * Sizes range from 8 to 22 with no wraparound and the wheel starts at the last size chosen (14
     * at first). The dialog is not cancelable, so OK is the only way out, and only OK applies the
     * size.
     */
    public void showNumberPickerDialog(final NewsDetailFragment newsDetailFragment) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.numberpicker_dialog_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);

            NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
            numberPicker.setMinValue(8);
            numberPicker.setMaxValue(22);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setValue(mTextSize);

            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Example: scrolling from 14 to 18 stores 18 at once; pressing OK then sends
                    // 18 to the fragment, and the next dialog opens at 18.
                    mTextSize = newVal;
                }
            });

            TextView txtOk = (TextView) dialog.findViewById(R.id.tvOk);

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    newsDetailFragment.setNewsText(mTextSize);
                }
            });
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * mReceiver and, when device location is used, the GPS receiver were registered in onCreate,
     * so they must be unregistered here, before super.onDestroy, to avoid leaking them. The
     * interstitial loop stops with them.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        if (mGpsSwitchStateReceiver != null) {
            unregisterReceiver(mGpsSwitchStateReceiver);
        }
        // interstitialHandler is set only by setupAds, which onCreate runs in its finally block.
        interstitialHandler.removeCallbacksAndMessages(null);
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reacts to location provider changes: with permission granted, it calls getLocationData again
     * after 20 000 ms. It is created in onCreate only when device location is used, and registered
     * in getWeatherData.
     */
    private void setupLocationReceiver() {
        mGpsSwitchStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLocationData();
                            }
                        }, 20000);
                    }
                }
            }
        };
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The fused provider's last location is saved to shared prefs as strings, sf_latitude and
        // sf_longitude, before the fetch. Without permission or a location, nothing is fetched.
        if (TextUtils.isEmpty(getString(R.string.latitude))) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && (mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)) != null) {
                CommonUtils.setStringSharedPref(this, "sf_latitude", String.valueOf(mLastLocation.getLatitude()));
                CommonUtils.setStringSharedPref(this, "sf_longitude", String.valueOf(mLastLocation.getLongitude()));
                callGetWeatherData();
            }
        } else {
            callGetWeatherData();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    public void showHideOptionMenu(boolean show) {
        // Both items come from onCreateOptionsMenu, so this must not be called before the menu
        // exists.
        menuItem.setVisible(show);
        menuOptions.setVisible(show);
    }

    /**
     * Counts down allowed repetitions: shouldStop decrements first and reports true once the count
     * reaches zero or below. Example: starting at 10, it returns false nine times and true on the
     * tenth call.
     */
    static class RefreshCounter{
        private int counter = 0;

        public RefreshCounter(int counter) {
            this.counter = counter;
        }

        public Boolean shouldStop(){
            counter--;
            if(counter <= 0){
                return true;
            }
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Code 201 from the explore screen refreshes the tabs without
        // a sync stamp; code 202 from settings, when the result carries isChange, replaces the
        // main container with a list created with type 3 and a null category and resets the title.
        if (resultCode == RESULT_OK) {
            if (requestCode == 201) {
                refreshViewAfterSync(null);
            } else if (requestCode == 202) {
                if (data.hasExtra("isChange")) {
                    getSupportActionBar().setTitle(getString(R.string.last_24_hours));
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragmentMainContainer,
                            NewsChannelFragment.newInstance(3,
                                    0l, null)).commit();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The ad view pauses before super.onPause and resumes after super.onResume; the MyNewsApp
        // calls record visibility, which the interstitial loop checks.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        MyNewsApp.homeActivityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        MyNewsApp.homeActivityResumed();
    }

    private void InitTwitter(){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                TwitterCore.getInstance();
                TweetUi.getInstance();
                return null;
            }
        }.execute();

    }

    /**
     * The banner and the first interstitial load right away. Every 900 000 ms the loop shows the
     * interstitial if the activity is visible and the ad has loaded, then requests the next one.
     * It reschedules itself whether or not the activity was visible, until onDestroy clears the
     * handler.
     */
    private void setupAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest advertisingRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(advertisingRequest);
        final Handler handler = new Handler();
        interstitialHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(MyNewsApp.isHomeActivityVisible()){
                    loadInterstitial();
                }
                handler.postDelayed(this,INTERSTITIAL_LOAD_FREQUENCY);
            }
        }, INTERSTITIAL_LOAD_FREQUENCY);
    }

    private void loadInterstitial(){
        // A fresh request follows every attempt, so a shown ad is replaced and one that has not
        // loaded gets another try.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        AdRequest advertisingRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(advertisingRequest);
    }
}
