package com.fennedor.downloadmanager.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Enqueues downloads in AppProvider; DownloadService runs them.
 */
public class DownloadManager {
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	private ContentResolver mResolver;
	private String mPackageName;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mPackageName = packageName;
	}

	public static class Request {
		private Uri mUri;
		private String mDir;
		private String mSubPath;
		private String mDescription;

		public Request(Uri uri) {
			mUri = uri;
		}

		/**
		 * The file goes to dirType under the external storage directory; an empty subPath leaves
		 * its name to the download service.
		 */
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			mDir = new File(Environment.getExternalStorageDirectory(), dirType).getPath();
			mSubPath = subPath;
			return this;
		}

		public Request setDescription(String description) {
			mDescription = description;
			return this;
		}
	}

	/** Stores the request as pending and returns its id. */
	public long enqueue(Request request) {
		ContentValues values = new ContentValues();
		values.put("uri", request.mUri.toString());
		values.put("dir", request.mDir);
		values.put("subpath", request.mSubPath);
		values.put("description", request.mDescription);
		values.put("package", mPackageName);
		values.put("status", STATUS_PENDING);
		values.put("current_bytes", 0);
		values.put("total_bytes", -1);
		return ContentUris.parseId(mResolver.insert(AppProvider.DOWNLOADS_URI, values));
	}
}
