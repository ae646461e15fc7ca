/*
 * Checks the launcher screen on start: the browser fragment in the content frame, a hidden action
 * bar, and the Prefs homepage in both the address field and the WebView. It also expects a started
 * DownloadService and a four-row file menu that the menu icon shows and hides. A second test
 * removes the active network and expects a Network Error dialog while the homepage still loads.
 */
package com.fennedor.downloadmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.fennedor.downloadmanager.Utils.Prefs;
import com.fennedor.downloadmanager.providers.downloads.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsTheBrowserAndTheMenuToggles() {
		SlidingTitleBar activity = App.start();
		// An online start shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WebBrowserFragment);
		assertFalse(activity.getSupportActionBar().isShowing());
		assertEquals(Prefs.homepage, WebBrowserFragment.mUrl.getText().toString());
		assertEquals(Prefs.homepage, shadowOf(WebBrowserFragment.mWebView).getLastLoadedUrl());
		assertEquals(DownloadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		ListView menu = (ListView) activity.findViewById(R.id.filemanager_listview);
		assertEquals(4, menu.getAdapter().getCount());
		assertFalse(menu.isShown());
		activity.findViewById(R.id.menuIcon).performClick();
		assertTrue(menu.isShown());
		activity.findViewById(R.id.menuIcon).performClick();
		assertFalse(menu.isShown());
	}

	@Test
	public void offlineStartWarnsAndStillLoads() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		App.start();
		assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(Prefs.homepage, shadowOf(WebBrowserFragment.mWebView).getLastLoadedUrl());
	}
}
