/*
 * Runs the app's download flow end to end against a real HTTP server on the local machine. Each
 * test starts the launcher activity and the DownloadService it asks for, then feeds URLs into the
 * browser's download listener. It then polls the downloads table until no row is left pending or
 * running. The server answers /get with a PDF attachment named report.pdf and /clip.mp4 with an
 * MP4, each with the same 100000-byte body, so saved files can be compared byte for byte; any
 * other path gets a 404.
 */
package com.fennedor.downloadmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.fennedor.downloadmanager.providers.AppProvider;
import com.fennedor.downloadmanager.providers.downloads.DownloadService;
import com.fennedor.downloadmanager.providers.downloads.ui.DownloadList;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Shared body for every served file, refilled from a fixed seed before each test so saved
	 * files can be compared against it.
	 */
	static final byte[] BODY = new byte[100000];
	HttpServer server;
	String base;
	SlidingTitleBar activity;
	ServiceController<DownloadService> service;

	@Before
	public void serveAndStart() throws Exception {
		new Random(1).nextBytes(BODY);
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/get")) {
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.pdf\"");
				exchange.getResponseHeaders().add("Content-Type", "application/pdf");
			} else if (path.equals("/clip.mp4")) {
				exchange.getResponseHeaders().add("Content-Type", "video/mp4");
			} else {
				// Unknown paths get a 404 with no body, which the tests expect to end as a failed
				// download.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, BODY.length);
			exchange.getResponseBody().write(BODY);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Downloads are written under external storage, so the test marks it mounted before the
		// app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = App.start();
		// Robolectric only records the service intent the activity sends, so the service is built
		// from that intent and started by hand here.
		service = Robolectric.buildService(DownloadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
	}

	@After
	public void stop() {
		service.destroy();
		server.stop(0);
	}

	void download(String url, String mimetype, int button) {
		// Fires the WebView's download listener as a page would, with user agent "test", no
		// content disposition, the given type and BODY's length, then presses the given dialog
		// button through App.
		shadowOf(WebBrowserFragment.mWebView).getDownloadListener().onDownloadStart(url, "test", null, mimetype, BODY.length);
		App.press(button);
	}

	/** Waits until no download is pending or running, and returns the states in order. */
	String settle() throws InterruptedException {
		// Polls up to 500 times, 20 ms apart, so about ten seconds, while the service downloads on
		// its own threads.
		for (int i = 0; i < 500; i++) {
			String states = "";
			Cursor c = activity.getContentResolver().query(AppProvider.DOWNLOADS_URI, new String[] { "status" }, null, null, "_id");
			while (c.moveToNext())
				states += c.getInt(0) + " ";
			c.close();
			// Matching "1 " and "2 " with the trailing space keeps a code such as 16 from counting
			// as pending.
			if (!states.contains("1 ") && !states.contains("2 ")) {
				// Runs work posted to the main looper before callers assert on notifications,
				// media scans or lists.
				ShadowLooper.idleMainLooper();
				return states.trim();
			}
			Thread.sleep(20);
		}
		fail("downloads did not end");
		return null;
	}

	static File saved(String path) {
		return new File(Environment.getExternalStorageDirectory(), "webdownload/" + path);
	}

	@Test
	public void saveDownloadsIntoTheMimeTypeFolder() throws Exception {
		download(base + "/clip.mp4", "video/mp4", AlertDialog.BUTTON_POSITIVE);
		// No MIME type is given here; the test expects the served name and type to place the file
		// at application/report.pdf.
		download(base + "/get", "", AlertDialog.BUTTON_POSITIVE);
		download(base + "/gone.mp4", "video/mp4", AlertDialog.BUTTON_POSITIVE);
		// Declined with the negative button, so it adds no row: three statuses remain, in _id
		// order clip, report, gone.
		download(base + "/clip.mp4", "video/mp4", AlertDialog.BUTTON_NEGATIVE);
		// 8 is the status of both finished files and 16 that of the download that got a 404.
		assertEquals("8 8 16", settle());
		assertArrayEquals(BODY, Files.readAllBytes(saved("video/clip.mp4").toPath()));
		assertArrayEquals(BODY, Files.readAllBytes(saved("application/report.pdf").toPath()));
		assertFalse(saved("video/gone.mp4").exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("video/clip.mp4").getPath()));
	}

	@Test
	public void downloadListFollowsDownloadsAndOpensFromTheNotification() throws Exception {
		activity.findViewById(R.id.downloadsIcon).performClick();
		DownloadList list = App.next(activity, DownloadList.class);
		download(base + "/clip.mp4", "video/mp4", AlertDialog.BUTTON_POSITIVE);
		download(base + "/gone.mp4", "video/mp4", AlertDialog.BUTTON_POSITIVE);
		settle();
		ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		// Rows show newest first, so the later, failing gone.mp4 is row 0.
		assertEquals("Failed", text(rows, 0, android.R.id.text2).split(" ")[0]);
		assertEquals("clip.mp4", text(rows, 1, android.R.id.text1));
		assertTrue(text(rows, 1, android.R.id.text2).startsWith("Complete"));

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent clicked = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED", clicked.getAction());
		// Sending the PendingIntent and idling the looper lets its receiver run and start
		// DownloadList.
		notification.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(DownloadList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a fresh row view, with no recycled view, and returns the text of the TextView with
	 * the given id.
	 */
	static String text(ListView rows, int position, int id) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}
}
