/*
 * Runs queued downloads in the background. A single-thread executor runs each runPending task in
 * turn, and each task reads every row still marked pending and downloads them in id order. Each
 * download moves its row to running and then to successful or failed, streams the body into a
 * file, and posts notifications keyed by the row id.
 */
package com.fennedor.downloadmanager.providers.downloads;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fennedor.downloadmanager.R;
import com.fennedor.downloadmanager.providers.AppProvider;
import com.fennedor.downloadmanager.providers.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the pending downloads one at a time on a worker thread: when started, and whenever a
 * request is inserted. Progress goes to the download's row and to a notification whose tap
 * broadcasts DOWNLOAD_NOTIFICATION_CLICKED to the enqueuing package.
 */
public class DownloadService extends Service {
	/**
	 * Action broadcast when a notification is tapped; notify() limits the intent to the package
	 * stored with the request.
	 */
	public static final String ACTION_NOTIFICATION_CLICKED = "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";

	private ExecutorService mExecutor;
	private ContentObserver mObserver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mExecutor = Executors.newSingleThreadExecutor();
		// Inserts notify the table URI itself; progress updates notify row URIs and are not observed.
		mObserver = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				runPending();
			}
		};
		getContentResolver().registerContentObserver(AppProvider.DOWNLOADS_URI, false, mObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		runPending();
		// START_STICKY asks the system to recreate the service after it is killed, and recreation
		// runs onCreate, which registers the observer again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mObserver);
		mExecutor.shutdown();
		super.onDestroy();
	}

	private void runPending() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Cursor c = getContentResolver().query(AppProvider.DOWNLOADS_URI, new String[] { "_id", "uri", "dir", "subpath", "package" },
						"status = ?", new String[] { String.valueOf(DownloadManager.STATUS_PENDING) }, "_id");
				try {
					while (c.moveToNext()) {
						download(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
					}
				} finally {
					c.close();
				}
			}
		});
	}

	private void download(long id, String url, String dir, String subPath, String packageName) {
		// A row URI, so that AppProvider.update rewrites this id alone.
		Uri row = ContentUris.withAppendedId(AppProvider.DOWNLOADS_URI, id);
		ContentValues values = new ContentValues();
		values.put("status", DownloadManager.STATUS_RUNNING);
		// DownloadList shows Running from here until the final status is written.
		getContentResolver().update(row, values, null, null);
		// name starts as the URL, so a failure before any response still gives its notification a
		// title.
		String name = url;
		File file = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode());
			}
			// An empty subPath lets URLUtil build the name from the URL and the
			// Content-Disposition and Content-Type headers.
			name = TextUtils.isEmpty(subPath) ? URLUtil.guessFileName(url, con.getHeaderField("Content-Disposition"), con.getContentType()) : subPath;
			File folder = new File(dir);
			folder.mkdirs();
			file = new File(folder, name);
			// getContentLength gives -1 when the length is unknown; DownloadList then shows no
			// total, and progress reports 0%.
			long total = con.getContentLength();
			values.put("title", name);
			values.put("_data", file.getPath());
			values.put("total_bytes", total);
			getContentResolver().update(row, values, null, null);
			long done = 0;
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Reports every 64 KB.
					if (done % 65536 < n) {
						progress(row, id, name, packageName, done, total);
					}
				}
			} finally {
				// Both streams are closed even when a read fails, and the IOException still
				// reaches the catch below.
				in.close();
				out.close();
			}
			values = new ContentValues();
			values.put("status", DownloadManager.STATUS_SUCCESSFUL);
			values.put("current_bytes", done);
			// total_bytes is set to the count actually written, replacing -1 or the header's
			// figure.
			values.put("total_bytes", done);
			getContentResolver().update(row, values, null, null);
			notify(id, name, packageName, "Download complete", -1);
			MediaScannerConnection.scanFile(this, new String[] { file.getPath() }, null, null);
		} catch (IOException e) {
			if (file != null) {
				// A partial file is removed; file stays null when the failure came before the file
				// was named.
				file.delete();
			}
			values = new ContentValues();
			values.put("status", DownloadManager.STATUS_FAILED);
			getContentResolver().update(row, values, null, null);
			notify(id, name, packageName, "Download failed", -1);
		}
	}

	private void progress(Uri row, long id, String name, String packageName, long done, long total) {
		ContentValues values = new ContentValues();
		values.put("current_bytes", done);
		getContentResolver().update(row, values, null, null);
		// An integer percent of the header length: 32768 of 131072 bytes gives 25.
		notify(id, name, packageName, "Downloading", total > 0 ? (int) (done * 100 / total) : 0);
	}

	/** A percent of -1 shows no progress bar. */
	private void notify(long id, String name, String packageName, String text, int percent) {
		Intent clicked = new Intent(ACTION_NOTIFICATION_CLICKED);
		clicked.setPackage(packageName);
		// The row id serves as both the PendingIntent request code and the notification id, so
		// each download has one notification, and later calls for the same id replace it.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(name)
				.setContentText(text).setAutoCancel(true).setContentIntent(PendingIntent.getBroadcast(this, (int) id, clicked, 0));
		if (percent >= 0) {
			builder.setProgress(100, percent, false);
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int) id, builder.build());
	}
}
