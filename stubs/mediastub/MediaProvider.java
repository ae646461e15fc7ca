/*
 * Stand-in for the device's media provider (authority "media"), which a device's host supplies
 * and Robolectric lacks. It keeps one in-memory SQLite table per kind (video, audio, images, the
 * second segment of a MediaStore content URI), stores the rows that insert() is given, as the
 * media scanner would, and answers query() by running the caller's projection, selection and sort
 * order on them. It serves no album art or thumbnails.
 */
package mediastub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaProvider extends ContentProvider {
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		for (String kind : new String[] { "video", "audio", "images" }) {
			mDb.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, title TEXT,"
					+ " _size INTEGER, duration INTEGER, album_id INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
		}
		return true;
	}

	private static String kind(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query(kind(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mDb.insert(kind(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
