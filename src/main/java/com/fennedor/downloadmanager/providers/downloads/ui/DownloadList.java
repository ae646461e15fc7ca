/*
 * Binds a managed cursor over the downloads table to a two-line list item; state() turns the
 * stored status code into the word shown.
 */
package com.fennedor.downloadmanager.providers.downloads.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.fennedor.downloadmanager.providers.AppProvider;
import com.fennedor.downloadmanager.providers.DownloadManager;

/**
 * Lists every download, newest first, with its file name (the URL until named), state and bytes.
 * The list requeries as the rows change.
 */
public class DownloadList extends SherlockListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// managedQuery ties the cursor's lifetime to this activity, so the code never closes it.
		Cursor cursor = managedQuery(AppProvider.DOWNLOADS_URI, new String[] { "_id", "uri", "title", "status", "current_bytes", "total_bytes" },
				null, null, "_id DESC");
		setListAdapter(new CursorAdapter(this, cursor, CursorAdapter.FLAG_AUTO_REQUERY) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				// title stays null until DownloadService gets a response and picks a file name, so
				// the URL is shown until then.
				String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				((TextView) view.findViewById(android.R.id.text1)).setText(title != null ? title : cursor.getString(cursor.getColumnIndexOrThrow("uri")));
				String bytes = Formatter.formatFileSize(context, cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")));
				long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
				// A total of -1 is set at enqueue and kept when the server sends no length; in
				// that case only the current bytes are shown.
				if (total >= 0) {
					bytes += " / " + Formatter.formatFileSize(context, total);
				}
				((TextView) view.findViewById(android.R.id.text2)).setText(state(cursor.getInt(cursor.getColumnIndexOrThrow("status"))) + "  " + bytes);
			}
		});
	}

	/**
	 * Every code not listed, STATUS_PENDING included, reads as Pending.
	 */
	static String state(int status) {
		switch (status) {
		case DownloadManager.STATUS_RUNNING:
			return "Running";
		case DownloadManager.STATUS_SUCCESSFUL:
			return "Complete";
		case DownloadManager.STATUS_FAILED:
			return "Failed";
		default:
			return "Pending";
		}
	}
}
