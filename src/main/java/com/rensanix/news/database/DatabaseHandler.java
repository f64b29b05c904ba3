/*
 * Stores feed categories, channels and news items in a single SQLite database and maps rows to and
 * from the app's pojo classes. A category row owns channel rows through category_id, and a channel
 * row owns news rows through channel_id; addCategory writes a category and then each of its
 * channels. Reads build SQL text and pass it to loadCategory, loadChannelCategories, loadChannels
 * or loadNews, which copy cursor columns into pojos by column name. News inserts and the
 * sync-count query read last-sync timestamps from Preferences, and the batch insert calls
 * MyNewsApp.refreshNews once its transaction has ended.
 */
package com.rensanix.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rensanix.news.R;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.core.Preferences;
import com.rensanix.news.pojos.ChannelCategory;
import com.rensanix.news.pojos.ChannelType;
import com.rensanix.news.pojos.DBChannelCategoryPojo;
import com.rensanix.news.pojos.DBChannelPojo;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DatabaseHandler class is responsible for DB interactions
 * -- Get/Add/Update/Delete operations
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHandler";
    /**
     * Context taken from MyNewsApp when the singleton is built; onUpgrade uses it for package info
     * and both addNews overloads use it for the EIN_NEWS_ADS_TEXT string resource.
     */
    private Context context;
    /**
     * The one shared helper; every caller goes through getInstance, so all reads and writes share
     * one SQLiteOpenHelper and its cached database connection.
     */
    private static DatabaseHandler sInstance;

    /**
     * DatabaseHandler::getInstance creates new instance if required
     *
     * @return :: instance
     */

    public static synchronized DatabaseHandler getInstance() {
        // Created lazily on the first call; the method is synchronized, so two threads calling at
        // once still get the same instance.
        if (sInstance == null) {
            sInstance = new DatabaseHandler(MyNewsApp.getContext());
        }

        return sInstance;
    }


    /**
     * Private so that getInstance is the only way to obtain a helper. SQLiteOpenHelper opens the
     * file lazily, so onCreate or onUpgrade runs on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    private DatabaseHandler(Context context) {
        // The null cursor factory makes queries return default SQLite cursors; when DB_VERSION is
        // greater than the version stored in the file, onUpgrade runs on first open.
        super(context, DatabaseConsts.DB_NAME, null, DatabaseConsts.DB_VERSION);
        this.context = context;
    }

    /**
     * DatabaseHandler::onCreate this method is used to create
     * -- tables
     */

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Categories start disabled (enabled defaults to 0) unless an insert supplies the flag;
        // the read queries filter on enabled = 1 to find active categories.
        String CREATE_CATEGORY_TABLE_QUERY = "CREATE TABLE " + DatabaseConsts.TABLE_CATEGORY_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "enabled INTEGER DEFAULT 0  );";

        db.execSQL(CREATE_CATEGORY_TABLE_QUERY);

        // Channels store type as text and two flags as 0/1 integers that default to 1.
        // loadChannels turns type back into a ChannelType and treats any flag value above 0 as
        // true.
        String CREATE_MN_CHANNEL_TABLE_QUERY = "CREATE TABLE " + DatabaseConsts.TABLE_CHANNEL_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "description TEXT," +
                "link TEXT," +
                "language TEXT," +
                "copyright TEXT," +
                "lastBuildDate TEXT, rss_link TEXT, " +
                "category_id INTEGER, icon_name TEXT, type TEXT, js_enabled INTEGER DEFAULT 1 ,open_in_webview INTEGER DEFAULT 1 ," +
                "FOREIGN KEY (category_id)" +
                " REFERENCES " + DatabaseConsts.TABLE_CATEGORY_NAME + "(id));";

        db.execSQL(CREATE_MN_CHANNEL_TABLE_QUERY);

        // link is UNIQUE, so inserting a news item whose link is already stored fails;
        // SQLiteDatabase.insert reports this by returning -1 instead of throwing. pubDate is an
        // INTEGER, so the date filters compare it numerically.
        String CREATE_MN_NEWS_TABLE_QUERY = "CREATE TABLE " + DatabaseConsts.TABLE_NEWS_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "description TEXT," +
                "link TEXT UNIQUE," +
                "image TEXT," +
                "author TEXT," +
                "pubDate INTEGER," +
                "channel_id INTEGER, is_read INTEGER DEFAULT 0, is_star INTEGER DEFAULT 0 ,download_date TEXT, image_path TEXT, " +
                "FOREIGN KEY (channel_id)" +
                " REFERENCES " + DatabaseConsts.TABLE_CHANNEL_NAME + "(id));";

        db.execSQL(CREATE_MN_NEWS_TABLE_QUERY);
    }

    /**
     * DatabaseHandler::onUpgrade reads the installed version name; no schema changes are applied
     *
     * @param db         :: database to be refers
     * @param oldVersion :: version of current database
     * @param newVersion :: version being upgraded to
     */

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The version name is read only inside this block, and the tables are left exactly as they
        // are.
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is printed and swallowed, so the upgrade still completes and the
            // database opens with its existing tables.
            e.printStackTrace();
        }

    }


    /**
     * Database::Category
     * -- addCategory, getCategory, getActiveCategory, getAllActiveCategories
     */


    /**
     * DatabaseHandler::addCategory inserts the Channel Category with its name and enabled columns,
     * then adds its channels
     *
     * @param category
     * @return id of the inserted category
     */

    public Long addCategory(ChannelCategory category) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_CATEGORY_NAME, category.getName());
        values.put(DatabaseConsts.KEY_CATEGORY_ENABLED, category.getEnabled() ? 1 : 0);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        long catId = db.insert(DatabaseConsts.TABLE_CATEGORY_NAME, null, values);
        // The id is written back before the channels are added, because addCategoryChannels copies
        // category.getId() into each channel's category_id. If the insert failed, the channels are
        // stored with -1 there.
        category.setId(catId);
        addCategoryChannels(category);
        return catId;
    }


    /**
     * DatabaseHandler::addCategoryChannels adds channels via categories
     *
     * @param category
     */

    public void addCategoryChannels(ChannelCategory category) {

        // Needs a non-null channel list; an empty list adds nothing. Each channel is inserted
        // separately, with no enclosing transaction.
        List<DBChannelPojo> channels = category.getChannels();
        for (DBChannelPojo channel : channels) {
            // Overwrites the channel pojo's own category id, so the caller's objects are changed
            // as well.
            channel.setCategoryId(category.getId());
            addChannel(channel);
        }
    }


    /**
     * DatabaseHandler::getCategory used to equals the table column id
     *
     * @param id :: user passed id
     * @return category with intended values
     */


    public DBChannelCategoryPojo getCategory(Long id) {


        String selectCatQuery = "SELECT id,name,enabled ";
        selectCatQuery += " FROM  " + DatabaseConsts.TABLE_CATEGORY_NAME + " ";
        // The id goes straight into the SQL text; a null id makes the clause "id = null", which
        // matches no row.
        selectCatQuery += "WHERE id " + " =  " + id;
        return loadCategory(selectCatQuery);
    }

    /**
     * DatabaseHandler::getActiveCategory This function returns the category with the given id if it is enabled
     *
     * @param id :: user passed id
     * @return :: category loaded by loadCategory
     */

    public DBChannelCategoryPojo getActiveCategory(Long id) {

        String selectCatQuery = "SELECT id,name,enabled ";
        selectCatQuery += " FROM  " + DatabaseConsts.TABLE_CATEGORY_NAME + " ";
        // A category that exists but is disabled is handled the same as a missing one:
        // loadCategory returns an empty pojo.
        selectCatQuery += "WHERE id " + " =  " + id + " AND " + DatabaseConsts.KEY_CATEGORY_ENABLED + " = 1";
        return loadCategory(selectCatQuery);
    }

    @NonNull
    private DBChannelCategoryPojo loadCategory(String selectQuery) {
        // Never returns null. When no row matches, the new pojo comes back with none of its
        // setters called, so callers must tell "not found" apart by its unset fields.
        DBChannelCategoryPojo category = new DBChannelCategoryPojo();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Only the first row is read; an id lookup matches at most one row because id is the
        // primary key.
        if (cursor.moveToFirst()) {
            category.setId(cursor.getLong(cursor.getColumnIndex(DatabaseConsts.KEY_ID)));
            category.setName(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CATEGORY_NAME)));
            category.setEnabled(cursor.getInt(cursor.getColumnIndex(DatabaseConsts.KEY_CATEGORY_ENABLED)) == 1);
        }
        cursor.close();
        return category;
    }


    /**
     * DatabaseHandler::getAllActiveCategories this function return those category who are enabled
     */


    public List<DBChannelCategoryPojo> getAllActiveCategories() {

        // The alias keeps the column named id, because loadChannelCategories finds columns by name
        // through DatabaseConsts.KEY_ID.
        String selectQuery = "SELECT DISTINCT " + DatabaseConsts.TABLE_CATEGORY_NAME + ".id as id,";
        selectQuery += DatabaseConsts.TABLE_CATEGORY_NAME + ".name," + DatabaseConsts.TABLE_CATEGORY_NAME + ".enabled ";
        selectQuery += " FROM  " + DatabaseConsts.TABLE_CATEGORY_NAME + " ";
        // Uses the same disabled-by-default flag as getActiveCategory; with no enabled category
        // the result is an empty list, not null.
        selectQuery += "WHERE enabled" + " = 1 ";

        return loadChannelCategories(selectQuery);
    }

    @NonNull
    private List<DBChannelCategoryPojo> loadChannelCategories(String selectQuery) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<DBChannelCategoryPojo> channelCats = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // getColumnIndex gives -1 for a column missing from the query, and reading index -1
        // throws, so any query passed here must select id, name and enabled under those names.
        if (cursor.moveToFirst()) {
            do {
                DBChannelCategoryPojo category = new DBChannelCategoryPojo();
                category.setId(cursor.getLong(cursor.getColumnIndex(DatabaseConsts.KEY_ID)));
                category.setName(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CATEGORY_NAME)));
                category.setEnabled(cursor.getInt(cursor.getColumnIndex(DatabaseConsts.KEY_CATEGORY_ENABLED)) == 1);
                channelCats.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return channelCats;
    }


    /**
     * Database::Channels
     * -- addChannel, updateChannel, getAllChannels, getAllChannelsFromActiveCategories, getChannelsUnderCategory, getChannel,
     * deleteNewsChannel
     */


    /**
     * DatabaseHandler::addChannel It is used to add the channels in DB
     *
     * @param channel :: expecting channel information details
     * @return id of the inserted channel
     */


    public Long addChannel(DBChannelPojo channel) {
        // Writes every column, including flags and type. This differs from updateChannel, which
        // skips empty values.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_CHANNEL_TITLE, channel.getChannelTitle());
        values.put(DatabaseConsts.KEY_CHANNEL_DESC, channel.getChannelDescription());
        values.put(DatabaseConsts.KEY_CHANNEL_LINK, channel.getChannelLink());
        values.put(DatabaseConsts.KEY_CHANNEL_LANGUAGE, channel.getChannelLanguage());
        values.put(DatabaseConsts.KEY_CHANNEL_COPYRIGHT, channel.getChannelCopyRight());
        values.put(DatabaseConsts.KEY_CHANNEL_LASTBUILDDATE, channel.getChannelLastBuildDate());
        values.put(DatabaseConsts.KEY_CHANNEL_RSS_LINK, channel.getChannelRssLink());
        values.put(DatabaseConsts.KEY_CHANNEL_CATEGORY_ID, channel.getCategoryId());
        values.put(DatabaseConsts.KEY_ICON_NAME, channel.getResourceIcon());
        // Stored as the enum's toString text. loadChannels reads it back with ChannelType.valueOf,
        // so the stored text must equal the constant's name, or the row is skipped on read. A null
        // type throws here.
        values.put(DatabaseConsts.KEY_ICON_TYPE, channel.getType().toString());
        // Booleans are stored as 1 or 0; loadChannels maps any value above 0 back to true.
        values.put(DatabaseConsts.KEY_JS_ENABLED, channel.getJsEnabled() ? 1 : 0);
        values.put(DatabaseConsts.KEY_OPEN_IN_WEBVIEW, channel.getOpenInWebview() ? 1 : 0);


        // Returns the new channel id, or -1 if SQLite rejects the insert.
        return db.insert(DatabaseConsts.TABLE_CHANNEL_NAME, null, values);
    }


    /**
     * Partial update: only non-empty strings and non-null values are written, so a pojo loaded
     * with some fields missing does not clear stored columns. The js_enabled and open_in_webview
     * flags are never changed here.
     */
    public int updateChannel(DBChannelPojo channel) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // TextUtils.isEmpty is true for both null and "", so neither value can erase a stored
        // column through this method. If every check fails, the values are empty and
        // SQLiteDatabase.update throws IllegalArgumentException.
        if (!TextUtils.isEmpty(channel.getChannelTitle()))
            contentValues.put(DatabaseConsts.KEY_CHANNEL_TITLE, channel.getChannelTitle());

        if (!TextUtils.isEmpty(channel.getChannelDescription()))
            contentValues.put(DatabaseConsts.KEY_CHANNEL_DESC, channel.getChannelDescription());

        if (!TextUtils.isEmpty(channel.getChannelLink()))
            contentValues.put(DatabaseConsts.KEY_CHANNEL_LINK, channel.getChannelLink());

        if (!TextUtils.isEmpty(channel.getChannelLanguage()))
            contentValues.put(DatabaseConsts.KEY_CHANNEL_LANGUAGE, channel.getChannelLanguage());

        if (!TextUtils.isEmpty(channel.getChannelCopyRight()))
            contentValues.put(DatabaseConsts.KEY_CHANNEL_COPYRIGHT, channel.getChannelCopyRight());

        if (!TextUtils.isEmpty(channel.getChannelLastBuildDate()))
            contentValues.put(DatabaseConsts.KEY_CHANNEL_LASTBUILDDATE, channel.getChannelLastBuildDate());

        if (!TextUtils.isEmpty(channel.getChannelRssLink()))
            contentValues.put(DatabaseConsts.KEY_CHANNEL_RSS_LINK, channel.getChannelRssLink());

        // Category and type use null checks instead of isEmpty because they are not strings.
        if (channel.getCategoryId() != null)
            contentValues.put(DatabaseConsts.KEY_CHANNEL_CATEGORY_ID, channel.getCategoryId());

        if (channel.getType() != null)
            contentValues.put(DatabaseConsts.KEY_ICON_TYPE, channel.getType().toString());

        if (!TextUtils.isEmpty(channel.getResourceIcon()))
            contentValues.put(DatabaseConsts.KEY_ICON_NAME, channel.getResourceIcon());


        // Returns the number of rows changed: 0 when no channel has that id, and at most 1 since
        // id is the primary key.
        return db.update(DatabaseConsts.TABLE_CHANNEL_NAME, contentValues, DatabaseConsts.KEY_ID + " =? ", new String[]{String.valueOf(channel.getChannelId())});

    }


    public ArrayList<DBChannelPojo> getAllChannels() {

        // Includes channels of disabled categories and channels whose category_id matches no
        // category; compare getAllChannelsFromActiveCategories.
        String selectQuery = "SELECT  * FROM " + DatabaseConsts.TABLE_CHANNEL_NAME + " ";
        selectQuery += "ORDER BY " + DatabaseConsts.KEY_ID + " ";
        return loadChannels(selectQuery);
    }


    public ArrayList<DBChannelPojo> getAllChannelsFromActiveCategories() {

        // Only the channel's columns, so that its id is not mixed up with the category's.
        String selectAllNewsQuery = "SELECT  " + DatabaseConsts.TABLE_CHANNEL_NAME + ".* FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + " JOIN " + DatabaseConsts.TABLE_CATEGORY_NAME;
        selectAllNewsQuery += " ON " + DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_CATEGORY_ID + " = " + DatabaseConsts.TABLE_CATEGORY_NAME + "." + DatabaseConsts.KEY_ID + " ";
        // enabled exists only in the category table, so this unqualified name refers to the
        // category's flag. The inner JOIN also drops channels whose category_id has no category
        // row.
        selectAllNewsQuery += "WHERE " + DatabaseConsts.KEY_CATEGORY_ENABLED + " = 1 ";
        selectAllNewsQuery += " ORDER BY " + DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ID + " ";

        return loadChannels(selectAllNewsQuery);
    }


    /**
     * Returns channels of one category whether or not it is enabled. The inner JOIN means a
     * category id with no category row gives an empty list even if channels reference it.
     */
    public ArrayList<DBChannelPojo> getChannelsUnderCategory(Long categoryId) {

        String selectAllNewsQuery = "SELECT  ";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ID + " as id,";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_TITLE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_DESC + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_LINK + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_LANGUAGE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_COPYRIGHT + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_COPYRIGHT + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_LASTBUILDDATE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_RSS_LINK + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_CATEGORY_ID + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ICON_NAME + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ICON_TYPE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_JS_ENABLED + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_OPEN_IN_WEBVIEW + " ";
        selectAllNewsQuery += " FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + " JOIN " + DatabaseConsts.TABLE_CATEGORY_NAME;
        selectAllNewsQuery += " ON " + DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_CATEGORY_ID + " = " + DatabaseConsts.TABLE_CATEGORY_NAME + "." + DatabaseConsts.KEY_ID + " ";
        // The id is put into the SQL as text; a null categoryId makes the clause "= null", which
        // matches nothing.
        selectAllNewsQuery += "WHERE " + DatabaseConsts.TABLE_CATEGORY_NAME + "." + DatabaseConsts.KEY_ID + " = " + categoryId + " ";
        selectAllNewsQuery += "ORDER BY " + DatabaseConsts.KEY_ID + " ";


        return loadChannels(selectAllNewsQuery);
    }


    /**
     * Returns the channel with the given id, or null when there is none. A row that loadChannels
     * cannot read, such as one with an unknown type, also gives null.
     */
    public DBChannelPojo getChannel(Long channelId) {

        String selectAllNewsQuery = "SELECT  ";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ID + " as id,";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_TITLE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_DESC + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_LINK + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_LANGUAGE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_COPYRIGHT + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_COPYRIGHT + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_LASTBUILDDATE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_RSS_LINK + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_CHANNEL_CATEGORY_ID + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ICON_NAME + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ICON_TYPE + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_JS_ENABLED + ",";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_OPEN_IN_WEBVIEW + " ";
        selectAllNewsQuery += " FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_CHANNEL_NAME + " ";
        selectAllNewsQuery += "WHERE " + DatabaseConsts.TABLE_CHANNEL_NAME + "." + DatabaseConsts.KEY_ID + " = " + channelId + " ";
        selectAllNewsQuery += "ORDER BY " + DatabaseConsts.KEY_ID + " ";


        List<DBChannelPojo> channels = loadChannels(selectAllNewsQuery);
        // The primary-key filter gives at most one row, so taking the first element is enough.
        return channels.size() > 0 ? channels.get(0) : null;
    }

    /**
     * Shared by all channel queries; each query must provide every column read below, by the names
     * in DatabaseConsts, or the row fails and is skipped.
     */
    private ArrayList<DBChannelPojo> loadChannels(String queryString) {
        ArrayList<DBChannelPojo> channels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    DBChannelPojo channel = new DBChannelPojo();
                    channel.setChannelId(cursor.getLong(cursor.getColumnIndex(DatabaseConsts.KEY_ID)));
                    channel.setChannelTitle(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_TITLE)));
                    channel.setChannelDescription(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_DESC)));
                    channel.setChannelLink(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_LINK)));
                    channel.setChannelLanguage(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_LANGUAGE)));
                    channel.setChannelCopyRight(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_COPYRIGHT)));
                    channel.setChannelLastBuildDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_LASTBUILDDATE)));
                    channel.setChannelRssLink(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_RSS_LINK)));
                    // A NULL category_id reads as 0 through getLong, so an unset category shows up
                    // as id 0, not null.
                    channel.setCategoryId(cursor.getLong(cursor.getColumnIndex(DatabaseConsts.KEY_CHANNEL_CATEGORY_ID)));
                    channel.setResourceIcon(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_ICON_NAME)));
                    // valueOf throws for null or unknown text; the catch below then drops the row,
                    // so one bad row does not empty the whole list.
                    channel.setType(ChannelType.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_ICON_TYPE))));
                    channel.setJsEnabled(cursor.getInt(cursor.getColumnIndex(DatabaseConsts.KEY_JS_ENABLED)) > 0);
                    channel.setOpenInWebview(cursor.getInt(cursor.getColumnIndex(DatabaseConsts.KEY_OPEN_IN_WEBVIEW)) > 0);
                    channels.add(channel);
                } catch (Throwable t) {
                    // rows that cannot be read are skipped
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return channels;
    }


    /**
     * Inserts one news item, unless its lowercased title contains the EIN_NEWS_ADS_TEXT string or
     * it was published before the last sync time; either rejection returns -1. Example: last sync
     * 1000 and pubDate 900 gives -1 without touching the database, while pubDate 1000 passes
     * because equality is allowed.
     */
    public int addNews(DBNewsPojo news) {


        // A missing preference gives 0, so before any sync every publication date passes the date
        // check.
        Long lastSyncDate = Preferences.getDefaultSharedPreferences().getLong(Preferences.PREF_LAST_SYNC_TIMESTAMP, 0L);
        // The title and date are checked outside the try, so a null title or publication date
        // throws to the caller instead of returning -1.
        if (!news.getNewsTitle().toLowerCase().contains(context.getString(R.string.EIN_NEWS_ADS_TEXT)) && (lastSyncDate <= news.getNewsPubDate())) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(DatabaseConsts.KEY_NEWS_TITLE, news.getNewsTitle());
                values.put(DatabaseConsts.KEY_NEWS_DESC, news.getNewsDescription());
                values.put(DatabaseConsts.KEY_NEWS_AUTHOR, news.getNewsAuthor());
                values.put(DatabaseConsts.KEY_NEWS_LINK, news.getNewsLink());
                values.put(DatabaseConsts.KEY_NEWS_IMAGE, news.getNewsImage());
                values.put(DatabaseConsts.KEY_NEWS_PUBDATE, news.getNewsPubDate());
                values.put(DatabaseConsts.KEY_NEWS_CHANNEL_ID, news.getNewsChannelId());
                values.put(DatabaseConsts.KEY_IS_READ, news.getIsRead());
                values.put(DatabaseConsts.KEY_IS_STAR, news.getIsStar());
                values.put(DatabaseConsts.KEY_DOWNLOAD_DATE, news.getNewsDownloadDate());

                // The long row id is narrowed to int. A duplicate link makes insert return -1, the
                // same value as a filtered item.
                return (int) db.insert(DatabaseConsts.TABLE_NEWS_NAME, null, values);
            } catch (Throwable t) {
                return -1;
            }
        }else{
            return -1;
        }
    }

    /**
     * DatabaseHandler::addNews is to add the news to the local DB
     *
     * @param news
     */

    public void addNews(List<DBNewsPojo> news) {
        // Batch insert. Unlike the single-item overload, it applies only the title filter and not
        // the last-sync date filter.
        SQLiteDatabase db = getWritableDatabase();
        // all inserts run in a single transaction
        db.beginTransaction();
        try {
            // One ContentValues is reused for every row; each pass puts the same ten keys, so each
            // row fully replaces the previous row's values.
            ContentValues values = new ContentValues();
            for (DBNewsPojo newsPojo : news) {
                // The title check sits outside the inner try, so a null title throws out of the
                // loop. The transaction then ends without being marked successful and rolls back,
                // and refreshNews is not reached.
                if (!newsPojo.getNewsTitle().toLowerCase().contains(context.getString(R.string.EIN_NEWS_ADS_TEXT))) {
                    try {
                        values.put(DatabaseConsts.KEY_NEWS_TITLE, newsPojo.getNewsTitle());
                        values.put(DatabaseConsts.KEY_NEWS_DESC, newsPojo.getNewsDescription());
                        values.put(DatabaseConsts.KEY_NEWS_AUTHOR, newsPojo.getNewsAuthor());
                        values.put(DatabaseConsts.KEY_NEWS_LINK, newsPojo.getNewsLink());
                        values.put(DatabaseConsts.KEY_NEWS_IMAGE, newsPojo.getNewsImage());
                        values.put(DatabaseConsts.KEY_NEWS_PUBDATE, newsPojo.getNewsPubDate());
                        values.put(DatabaseConsts.KEY_NEWS_CHANNEL_ID, newsPojo.getNewsChannelId());
                        values.put(DatabaseConsts.KEY_IS_READ, newsPojo.getIsRead());
                        values.put(DatabaseConsts.KEY_IS_STAR, newsPojo.getIsStar());
                        values.put(DatabaseConsts.KEY_DOWNLOAD_DATE, newsPojo.getNewsDownloadDate());

                        // A duplicate link makes this insert return -1 without throwing; the item
                        // is dropped and the loop continues.
                        db.insert(DatabaseConsts.TABLE_NEWS_NAME, null, values);

                    } catch (Throwable t) {
                        // a failed insert does not stop the batch
                    }
                }
            }
            // Marks the whole batch for commit; the commit itself happens in endTransaction below.
            db.setTransactionSuccessful();

        } finally {
            // In finally so the transaction is always closed; if setTransactionSuccessful was not
            // reached, every insert in the batch is rolled back.
            db.endTransaction();
        }

        // Runs only after the transaction has ended and committed, so whatever refreshNews
        // triggers can see the new rows.
        MyNewsApp.refreshNews();
    }


    /**
     * To update the image path column for particular entry
     *
     * @param channel
     * @return number of rows updated
     */

    public int updateNewsForImage(DBNewsPojo channel) {

        int ret = 0;

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // Only image_path changes. Once it is non-null the row no longer appears in
        // getNewsForImageDownload; writing null puts the row back into that set.
        values.put(DatabaseConsts.KEY_IMAGE_PATH, channel.getNewsImagePath());

        // Returns 0 when no news row has this id.
        ret = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, DatabaseConsts.KEY_ID + " = ?",
                new String[]{String.valueOf(channel.getNewsId())});

        return ret;
    }


    /**
     * DatabaseHandler::updateNews updates the news in LocalDB
     *
     * @param news
     * @return number of rows updated
     */

    public int updateNews(DBNewsPojo news) {

        int ret = 0;

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Rewrites every content column except channel_id and image_path, so a pojo with null
        // fields stores NULL in those columns.
        values.put(DatabaseConsts.KEY_NEWS_TITLE, news.getNewsTitle());
        values.put(DatabaseConsts.KEY_NEWS_DESC, news.getNewsDescription());
        values.put(DatabaseConsts.KEY_NEWS_AUTHOR, news.getNewsAuthor());
        // link is UNIQUE, so changing it to a link another row already holds makes update throw a
        // constraint exception instead of returning 0.
        values.put(DatabaseConsts.KEY_NEWS_LINK, news.getNewsLink());
        values.put(DatabaseConsts.KEY_NEWS_IMAGE, news.getNewsImage());
        values.put(DatabaseConsts.KEY_NEWS_PUBDATE, news.getNewsPubDate());

        values.put(DatabaseConsts.KEY_IS_READ, news.getIsRead());
        values.put(DatabaseConsts.KEY_IS_STAR, news.getIsStar());
        values.put(DatabaseConsts.KEY_DOWNLOAD_DATE, news.getNewsDownloadDate());

        ret = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, DatabaseConsts.KEY_ID + " = ?",
                new String[]{String.valueOf(news.getNewsId())});

        return ret;
    }


    /**
     * Clears the read flag only on starred rows and returns true if at least one starred row
     * exists, even if it was already unread, because SQLite counts every row the WHERE clause
     * matches.
     */
    public boolean setAllStarredAsUnRead() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_IS_READ, 0);
        int rows = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, DatabaseConsts.KEY_IS_STAR + " = ?",
                new String[]{String.valueOf(1)});
        return (rows > 0);
    }


    /**
     * DatabaseHandler::setNewsAsRead refers to update the entry for particular column of News_ID when item is read
     *
     * @param newsId
     * @return true if a row was updated
     */

    public boolean setNewsAsRead(Long newsId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Returns false only when no news row has this id; a row that was already read still
        // counts as updated.
        values.put(DatabaseConsts.KEY_IS_READ, 1);
        int rows = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, DatabaseConsts.KEY_ID + " = ?",
                new String[]{String.valueOf(newsId)});

        return (rows > 0);
    }

    /**
     * DatabaseHandler::setNewsAsUnRead to update the entry for particular column of News_ID when item is marked unread
     *
     * @param newsId
     * @return true if a row was updated
     */


    public boolean setNewsAsUnRead(Long newsId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_IS_READ, 0);
        int rows = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, DatabaseConsts.KEY_ID + " = ?",
                new String[]{String.valueOf(newsId)});

        return (rows > 0);
    }


    /**
     * Sets the star flag on one row; returns false only if the id is not found.
     */
    public boolean setNewsAsStar(Long newsId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_IS_STAR, 1);
        int rows = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, DatabaseConsts.KEY_ID + " = ?",
                new String[]{String.valueOf(newsId)});

        return (rows > 0);
    }

    /**
     * Clears the star flag on one row; returns false only if the id is not found.
     */
    public boolean removeNewsAsStar(Long newsId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_IS_STAR, 0);
        int rows = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, DatabaseConsts.KEY_ID + " = ?",
                new String[]{String.valueOf(newsId)});

        return (rows > 0);
    }

    public boolean setAllNewsAsRead() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_IS_READ, 1);
        // A null WHERE clause updates every news row, so this returns true whenever the table is
        // not empty.
        int rows = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, null, null);

        return rows > 0;
    }


    /**
     * Stars every news row; like setAllNewsAsRead, it returns true whenever the table has any row.
     */
    public boolean setAllNewsAsStar() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseConsts.KEY_IS_STAR, 1);
        int rows = db.update(DatabaseConsts.TABLE_NEWS_NAME, values, null, null);
        return (rows > 0);
    }


    public boolean isChannelsExists() {
        String selectQuery = "SELECT  * FROM " + DatabaseConsts.TABLE_CHANNEL_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // getCount makes the cursor read every channel row just to learn whether there is at least
        // one.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }


    /**
     * Newest first; items with the same pubDate come in insertion order by id. Example: pubDates
     * 50, 70, 70 with ids 1, 2, 3 come back as ids 2, 3, 1.
     */
    public ArrayList<DBNewsPojo> getNewsFromChannel(Long channelId) {

        String selectAllNewsQuery = "SELECT  * FROM " +
                DatabaseConsts.TABLE_NEWS_NAME + " " +
                "WHERE " + DatabaseConsts.KEY_NEWS_CHANNEL_ID + " = " + channelId +
                " ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC" + ",id ASC";

        return loadNews(selectAllNewsQuery);
    }

    public List<DBNewsPojo> getNewsFromCategory(Long catId) {

        String selectAllNewsQuery = "SELECT  * FROM " +
                DatabaseConsts.TABLE_NEWS_NAME + " " +
                "WHERE " + DatabaseConsts.KEY_NEWS_CHANNEL_ID + " in ";

        // The quoted id is compared against the INTEGER category_id column, and SQLite converts
        // the text to a number first, so '5' matches 5. The subquery does not check whether the
        // category is enabled.
        selectAllNewsQuery = selectAllNewsQuery + " ( SELECT " + DatabaseConsts.KEY_ID + " FROM " +
                DatabaseConsts.TABLE_CHANNEL_NAME + " " +
                "WHERE " + DatabaseConsts.KEY_CHANNEL_CATEGORY_ID + " = '" + catId + "')  ";

        selectAllNewsQuery = selectAllNewsQuery + " ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC, id ASC";
        return loadNews(selectAllNewsQuery);
    }

    /**
     * Unread items of one channel, ordered like getNewsFromChannel.
     */
    public ArrayList<DBNewsPojo> getUnReadNewsFromChannel(Long channelId) {

        String selectQuery = "SELECT  * FROM " +
                DatabaseConsts.TABLE_NEWS_NAME + " " +
                "WHERE " + DatabaseConsts.KEY_NEWS_CHANNEL_ID + " = " + channelId +
                " AND " + DatabaseConsts.KEY_IS_READ + " = 0 ";


        selectQuery += " ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC, id ASC";

        return loadNews(selectQuery);
    }

    /**
     * Every stored news item, newest first, ties broken by id.
     */
    public ArrayList<DBNewsPojo> getNewsFromAllChannel() {

        String selectAllNewsQuery = "SELECT  * FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_NEWS_NAME;
        selectAllNewsQuery += " ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC, id ASC";

        return loadNews(selectAllNewsQuery);
    }

    public ArrayList<DBNewsPojo> getNewsForImageDownload() {

        String selectAllNewsQuery = "SELECT  * FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_NEWS_NAME;
        // Newly inserted items have a NULL image_path, because neither addNews overload writes it,
        // so every new item appears here until updateNewsForImage stores a path.
        selectAllNewsQuery += " WHERE " + DatabaseConsts.KEY_IMAGE_PATH + " IS NULL ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC";

        return loadNews(selectAllNewsQuery);
    }

    /**
     * Counts items published strictly after the stored old-sync time. Example: with no preference
     * and a current time of 1,000,000 ms, the cut-off is 940,000, and an item at 940,000 is not
     * counted.
     */
    public Long getNewsCountSinceLastSync() {
        // defaults to one minute back
        Long dateTime = Preferences.getDefaultPreferences().getLong(Preferences.PREF_OLD_LAST_SYNC, (new Date().getTime()-(1* 60 * 1000)));

        String selectQuery = "SELECT  count(*) FROM ";
        selectQuery += DatabaseConsts.TABLE_NEWS_NAME;
        selectQuery += " WHERE " + DatabaseConsts.KEY_NEWS_PUBDATE + " > " + dateTime;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        Long count = 0L;
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and the 0 default covers
        // only an unexpected empty cursor.
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Unread items across all channels, newest first. Unlike the other lists, ties are left in
     * SQLite's order, not sorted by id.
     */
    public ArrayList<DBNewsPojo> getNewsFromAllChannelAllUnRead() {

        String selectAllNewsQuery = "SELECT  * FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_NEWS_NAME;
        selectAllNewsQuery += " WHERE " + DatabaseConsts.KEY_IS_READ + "=" + "0";
        selectAllNewsQuery += " ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC";

        return loadNews(selectAllNewsQuery);
    }

    /**
     * Counts rows with is_read = 0. It matches the length of getNewsFromAllChannelAllUnRead
     * without loading the rows.
     */
    public int getAllUnReadCount() {
        String selectQuery = "SELECT  COUNT(*) FROM ";
        selectQuery += DatabaseConsts.TABLE_NEWS_NAME;
        selectQuery += " WHERE " + DatabaseConsts.KEY_IS_READ + "=" + "0";

        int count = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Starred items across all channels, newest first; ties are not ordered by id.
     */
    public ArrayList<DBNewsPojo> getNewsFromAllChannelAllStar() {

        String selectAllNewsQuery = "SELECT  * FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_NEWS_NAME;
        selectAllNewsQuery += " WHERE " + DatabaseConsts.KEY_IS_STAR + "=" + 1;
        selectAllNewsQuery += " ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC";

        return loadNews(selectAllNewsQuery);
    }

    /**
     * Counts rows with is_star = 1, the same set getNewsFromAllChannelAllStar returns.
     */
    public int getAllStarCount() {
        String selectQuery = "SELECT  COUNT(*) ";
        selectQuery += " FROM ";
        selectQuery += DatabaseConsts.TABLE_NEWS_NAME;
        selectQuery += " WHERE " + DatabaseConsts.KEY_IS_STAR + "=" + "1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public boolean deleteNewsChannel(Long channelId) {

        SQLiteDatabase db = getReadableDatabase();
        // Removes only the channel row; news rows whose channel_id points to it are left in the
        // news table.
        int rows = db.delete(DatabaseConsts.TABLE_CHANNEL_NAME, "id=?", new String[]{String.valueOf(channelId)});

        return (rows > 0);
    }

    /**
     * Returns false when no news row has this id.
     */
    public boolean deleteNews(Long newsID) {

        SQLiteDatabase db = getReadableDatabase();
        int rows = db.delete(DatabaseConsts.TABLE_NEWS_NAME,
                "id=?",
                new String[]{String.valueOf(newsID)});

        return (rows > 0);
    }

    /**
     * Empties the news table in one statement and returns no count; channels and categories are
     * left as they are.
     */
    public void deleteAllNews() {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("DELETE FROM " + DatabaseConsts.TABLE_NEWS_NAME);
    }

    /**
     * Removes read items, starred ones included, and returns true if any were deleted.
     */
    public boolean deleteAllReadNews() {

        SQLiteDatabase db = getReadableDatabase();
        int rows = db.delete(DatabaseConsts.TABLE_NEWS_NAME,
                DatabaseConsts.KEY_IS_READ + "=?",
                new String[]{String.valueOf(1)});

        return (rows > 0);
    }

    /**
     * Keeps rows where now minus pubDate is at most DateUtils.HOURS_24, so pubDate must use the
     * same unit as Date.getTime and that constant. Items dated after now give a negative
     * difference and are counted too.
     */
    public int getLast24HoursCount() {
        Calendar cal = DateUtils.getCalendar();
        long currentDay = cal.getTime().getTime();
        String selectQuery = "SELECT  COUNT(*) FROM ";
        selectQuery += DatabaseConsts.TABLE_NEWS_NAME;
        // The current time is put into the SQL as a number, so the comparison is done by SQLite
        // row by row.
        selectQuery += " WHERE " + currentDay + " - " + DatabaseConsts.KEY_NEWS_PUBDATE + "  <= " + DateUtils.HOURS_24;

        int count = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Same time window as getLast24HoursCount, returned newest first.
     */
    public ArrayList<DBNewsPojo> getLast24HoursNews() {
        Calendar cal = DateUtils.getCalendar();
        long currentDay = cal.getTime().getTime();

        String selectAllNewsQuery = "SELECT  * FROM ";
        selectAllNewsQuery += DatabaseConsts.TABLE_NEWS_NAME;
        selectAllNewsQuery += " WHERE " + currentDay + " - " + DatabaseConsts.KEY_NEWS_PUBDATE + "  <= " + DateUtils.HOURS_24;
        selectAllNewsQuery += " ORDER BY " + DatabaseConsts.KEY_NEWS_PUBDATE + " DESC";

        return loadNews(selectAllNewsQuery);

    }

    /**
     * Shared by every news query; each query selects all columns, because every column below is
     * looked up by name and a missing one throws.
     */
    @NonNull
    private ArrayList<DBNewsPojo> loadNews(String selectAllNewsQuery) {
        ArrayList<DBNewsPojo> newsArr = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // looping through all rows and adding to list
        Cursor cursor = db.rawQuery(selectAllNewsQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DBNewsPojo news = new DBNewsPojo();
                // A NULL pubDate or channel_id reads back as 0 through getLong, and a NULL
                // image_path stays null through getString.
                news.setNewsId(cursor.getLong(cursor.getColumnIndex(DatabaseConsts.KEY_ID)));
                news.setNewsTitle(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_NEWS_TITLE)));
                news.setNewsDescription(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_NEWS_DESC)));
                news.setNewsLink(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_NEWS_LINK)));
                news.setNewsImage(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_NEWS_IMAGE)));
                news.setNewsAuthor(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_NEWS_AUTHOR)));
                news.setNewsPubDate(cursor.getLong(cursor.getColumnIndex(DatabaseConsts.KEY_NEWS_PUBDATE)));
                news.setNewsChannelId(cursor.getLong(cursor.getColumnIndex(DatabaseConsts.KEY_NEWS_CHANNEL_ID)));
                news.setIsRead(cursor.getInt(cursor.getColumnIndex(DatabaseConsts.KEY_IS_READ)));
                news.setIsStar(cursor.getInt(cursor.getColumnIndex(DatabaseConsts.KEY_IS_STAR)));
                news.setNewsDownloadDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_DOWNLOAD_DATE)));
                news.setNewsImagePath(cursor.getString(cursor.getColumnIndex(DatabaseConsts.KEY_IMAGE_PATH)));

                newsArr.add(news);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return newsArr;
    }
}
