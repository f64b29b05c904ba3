/*
 * Holds, as string constants, the SQLite file name, the schema version and the table and column
 * names of three tables: categories, channels and news items.
 */
package com.rensanix.news.database;

/**
 * TestSupport empties MN_NEWS, MN_Channel and MN_Category by their literal names, so renaming a
 * table here also needs those strings changed to match.
 */
public class DatabaseConsts {
	public static final String DB_NAME = "MyNews.sqlite";
	public static final int DB_VERSION = 1;

	// ------------------ Table MN_Category ---------------------------------
	public static final String TABLE_CATEGORY_NAME = "MN_Category";
	/**
	 * KEY_ID is the only id column name declared here; the channel and news sections declare none
	 * of their own.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_CATEGORY_NAME = "name";
	public static final String KEY_CATEGORY_ENABLED = "enabled";

	// ------------------ Table MN_Channel ---------------------------------
	public static final String TABLE_CHANNEL_NAME = "MN_Channel";
	/**
	 * The channel and news tables use the same column names for title, link and description, so
	 * these constants hold equal strings; changing one of them leaves the other table's spelling
	 * as it was.
	 */
	public static final String KEY_CHANNEL_TITLE = "title";
	public static final String KEY_CHANNEL_LINK = "link";
	public static final String KEY_CHANNEL_DESC = "description";
	public static final String KEY_CHANNEL_LANGUAGE = "language";
	public static final String KEY_CHANNEL_COPYRIGHT = "copyright";
	public static final String KEY_CHANNEL_LASTBUILDDATE = "lastBuildDate";
	public static final String KEY_CHANNEL_RSS_LINK = "rss_link";
	public static final String KEY_ICON_TYPE = "type";
	public static final String KEY_ICON_NAME = "icon_name";
	public static final String KEY_OPEN_IN_WEBVIEW = "open_in_webview";
	public static final String KEY_JS_ENABLED = "js_enabled";
	public static final String KEY_CHANNEL_CATEGORY_ID = "category_id";

	// ------------------ Table MN_NEWS ---------------------------------
	public static final String TABLE_NEWS_NAME = "MN_NEWS";
	public static final String KEY_NEWS_CHANNEL_ID = "channel_id";
	public static final String KEY_NEWS_TITLE = "title";
	public static final String KEY_NEWS_LINK = "link";
	public static final String KEY_NEWS_DESC = "description";
	public static final String KEY_NEWS_AUTHOR = "author";
	/**
	 * TestSupport gives the publication date as epoch milliseconds and the download date as
	 * DateUtils.formatDate text, so these two date columns are filled from different forms.
	 */
	public static final String KEY_NEWS_PUBDATE = "pubDate";
	public static final String KEY_IS_READ = "is_read";
	public static final String KEY_IS_STAR = "is_star";
	public static final String KEY_NEWS_IMAGE = "image";
	public static final String KEY_IMAGE_PATH = "image_path";
	public static final String KEY_DOWNLOAD_DATE = "download_date";
}
