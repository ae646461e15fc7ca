/*
 * Serves the app's content URIs from one SQLite database, and table() maps the first path segment
 * of each URI to a table. The helper opens the database on the first query or write and creates
 * the three tables the first time it does so. Each insert, update and delete notifies observers of
 * the exact URI it was called with, and each query cursor watches the URI it was queried with.
 */
package com.fennedor.downloadmanager.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

/**
 * The app's own store: browser history, bookmarks and downloads, one SQLite table each. The first
 * path segment names the table; "visited" reads history with one row per URL, and a row URI
 * (table/id) updates that row.
 */
public class AppProvider extends ContentProvider {
	public static final String AUTHORITY = "com.fennedor.downloadmanager.provider";
	public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/history");
	public static final Uri VISITED_URI = Uri.parse("content://" + AUTHORITY + "/visited");
	public static final Uri BOOKMARKS_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");
	public static final Uri DOWNLOADS_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// The version is 1 and onUpgrade is empty, so raising the version number would run no
		// migration and leave the existing tables as they are.
		mHelper = new SQLiteOpenHelper(getContext(), "browser.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, date TEXT)");
				db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, date TEXT)");
				db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, dir TEXT, subpath TEXT,"
						+ " description TEXT, package TEXT, status INTEGER, title TEXT, _data TEXT, current_bytes INTEGER, total_bytes INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		// Any other first segment fails here, before the database is touched.
		if (!Arrays.asList("history", "visited", "bookmarks", "downloads").contains(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// visited is a grouped view over the history table, not a table of its own.
		return table.equals("visited") ? "history" : table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Grouping by url folds repeat visits into one row; with Browser's MAX(_id) DESC order, a
		// URL visited at ids 1 and 3 sorts by 3.
		String groupBy = uri.getPathSegments().get(0).equals("visited") ? "url" : null;
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, groupBy, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned URI ends in the new row id, which DownloadManager.enqueue parses back out;
		// SQLite's insert gives -1 when the insert fails.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// For a table/id URI the caller's selection is replaced, so an update on downloads/5
		// changes row 5 whatever selection was passed in.
		if (uri.getPathSegments().size() > 1) {
			selection = "_id = ?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
