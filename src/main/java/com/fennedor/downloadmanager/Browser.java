package com.fennedor.downloadmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fennedor.downloadmanager.providers.AppProvider;

/**
 * History and bookmarks, kept in AppProvider. The getters return the oldest row first, but for
 * the visited URLs, which come newest first.
 */
public class Browser {

	public static void saveHistory(Context context, String url, String date) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("date", date);
		context.getContentResolver().insert(AppProvider.HISTORY_URI, values);
	}

	public static void saveBookmark(Context context, String title, String url, String date) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("date", date);
		context.getContentResolver().insert(AppProvider.BOOKMARKS_URI, values);
	}

	public static Cursor getAllBookmarks(ContentResolver cr) {
		return cr.query(AppProvider.BOOKMARKS_URI, new String[] { "url", "title", "date" }, null, null, "_id");
	}

	public static Cursor getAllHistory(ContentResolver cr) {
		return cr.query(AppProvider.HISTORY_URI, new String[] { "url", "date" }, null, null, "_id");
	}

	/** One row per URL, the latest visit first. */
	public static Cursor getAllVisitedUrls(ContentResolver cr) {
		return cr.query(AppProvider.VISITED_URI, new String[] { "url" }, null, null, "MAX(_id) DESC");
	}

	/** Removes the URL from history and bookmarks alike. */
	public static void deleteFromHistory(ContentResolver cr, String url) {
		cr.delete(AppProvider.HISTORY_URI, "url = ?", new String[] { url });
		cr.delete(AppProvider.BOOKMARKS_URI, "url = ?", new String[] { url });
	}

	/** Removes all history; bookmarks stay. */
	public static void clearHistory(ContentResolver cr) {
		cr.delete(AppProvider.HISTORY_URI, null, null);
	}
}
