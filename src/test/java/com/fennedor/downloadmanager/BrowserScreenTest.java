/*
 * Robolectric tests that drive the main browser screen through its views and through
 * WebBrowserFragment's static fields, then check what the shadow WebView recorded. They cover the
 * address bar and the refresh/stop button states, the search engine preference, full-screen
 * toggling and back handling, the settings screen's actions, and WebBrowserFragment.exists against
 * a local HTTP server. The helpers change and click call a preference's listeners directly.
 */
package com.fennedor.downloadmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.fennedor.downloadmanager.Utils.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
	/**
	 * The Google search prefix expected before any preference changes; the query text is appended
	 * to it.
	 */
	static final String GOOGLE = "https://www.google.com/#hl=eng&output=search&q=";

	@Test
	public void addressBarLoadsStopsAndReloads() {
		SlidingTitleBar activity = App.start();
		ShadowWebView web = shadowOf(WebBrowserFragment.mWebView);
		View refresh = activity.findViewById(R.id.refreshstop);
		// With no history yet, previous and next must not call goBack or goForward.
		activity.findViewById(R.id.previous).performClick();
		activity.findViewById(R.id.next).performClick();
		assertEquals(0, web.getGoBackInvocations() + web.getGoForwardInvocations());
		WebBrowserFragment.mUrl.setText("example.org");
		WebBrowserFragment.mUrl.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("https://example.org", web.getLastLoadedUrl());
		assertEquals("go", refresh.getTag());

		WebViewClient client = web.getWebViewClient();
		// The refresh button's tag follows the page: stop while loading, reload once finished.
		client.onPageStarted(WebBrowserFragment.mWebView, "https://example.org", null);
		assertEquals("stop", refresh.getTag());
		refresh.performClick();
		// Pressing the button while its tag is stop does not reload.
		assertEquals(0, web.getReloadInvocations());
		client.onPageFinished(WebBrowserFragment.mWebView, "https://example.org/home");
		assertEquals("reload", refresh.getTag());
		// The bar is rewritten to the URL passed to onPageFinished.
		assertEquals("https://example.org/home", WebBrowserFragment.mUrl.getText().toString());
		refresh.performClick();
		assertEquals(1, web.getReloadInvocations());

		WebBrowserFragment.mUrl.setText("example.com");
		WebBrowserFragment.mUrl.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		// IME_ACTION_NEXT loads nothing; the typed text is loaded when refresh is pressed next.
		assertEquals("https://example.org", web.getLastLoadedUrl());
		refresh.performClick();
		assertEquals("https://example.com", web.getLastLoadedUrl());

		// Two entries pushed into the shadow history give goBack and goForward something to act
		// on.
		web.pushEntryToHistory("https://example.org");
		web.pushEntryToHistory("https://example.com");
		activity.findViewById(R.id.previous).performClick();
		assertEquals(1, web.getGoBackInvocations());
		activity.findViewById(R.id.next).performClick();
		assertEquals(1, web.getGoForwardInvocations());
	}

	@Test
	public void searchFollowsTheEngineChosenInSettings() {
		// Built directly rather than through App.start, which would first reset
		// SlidingTitleBar.isfull.
		ActivityController<SlidingTitleBar> controller = Robolectric.buildActivity(SlidingTitleBar.class).setup();
		SlidingTitleBar activity = controller.get();
		WebBrowserFragment.mSearch.setText("cats");
		WebBrowserFragment.mSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(GOOGLE + "cats", shadowOf(WebBrowserFragment.mWebView).getLastLoadedUrl());

		PrefsActivity prefs = App.settings(activity);
		change(prefs, "search", "Yahoo!");
		assertEquals("Yahoo!", prefs.findPreference("search").getSummary());
		// Clearing the static field before loadPrefs shows that the value is read back from stored
		// preferences.
		Prefs.Search = null;
		Prefs.loadPrefs(activity);
		assertEquals("Yahoo!", Prefs.Search);

		WebBrowserFragment.mSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("http://search.yahoo.com/search?ei=utf-8&fr=aaplw&p=cats", shadowOf(WebBrowserFragment.mWebView).getLastLoadedUrl());
		WebBrowserFragment.mSearch.setText("dogs");
		activity.findViewById(R.id.searchwebicon).performClick();
		assertEquals("http://search.yahoo.com/search?ei=utf-8&fr=aaplw&p=dogs", shadowOf(WebBrowserFragment.mWebView).getLastLoadedUrl());
		// Pausing and resuming updates the search field's hint to the chosen engine.
		controller.pause().resume();
		assertEquals("Yahoo!", WebBrowserFragment.mSearch.getHint().toString());
	}

	@Test
	public void zoomAndBackToggleFullScreen() {
		SlidingTitleBar activity = App.start();
		View zoom = activity.findViewById(R.id.zoom);
		// Zoom hides the top bar and the bottom menu but stays shown itself, so it can undo full
		// screen.
		zoom.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.bar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottomMenu).getVisibility());
		assertTrue(zoom.isShown());
		zoom.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bar).getVisibility());
		zoom.performClick();
		// In full screen the first back press restores the bars instead of finishing; the second
		// press finishes.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomMenu).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsStoreHomepageClearDataAndOpenScreens() {
		SlidingTitleBar activity = App.start();
		PrefsActivity prefs = App.settings(activity);
		change(prefs, "homepageKey", "example.org");
		assertEquals("https://example.org", Prefs.homepage);
		change(prefs, "homepageKey", "http://example.net");
		assertEquals("http://example.net", Prefs.homepage);

		// A cookie set first lets the test see that confirming the cache action also removes
		// cookies.
		CookieManager.getInstance().setCookie("https://example.org", "a=b");
		click(prefs, "cache");
		App.press(AlertDialog.BUTTON_POSITIVE);
		assertNull(CookieManager.getInstance().getCookie("https://example.org"));
		assertTrue(shadowOf(WebBrowserFragment.mWebView).didClearCacheIncludeDiskFiles());

		click(prefs, "moreapps");
		assertEquals("market", shadowOf(prefs).getNextStartedActivity().getData().getScheme());
		// With checkActivities on, an intent that nothing resolves cannot start, so the market:
		// link fails and moreapps falls back to the registered https store link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=EXAMPLE+DEVELOPER"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		click(prefs, "moreapps");
		assertEquals("https", shadowOf(prefs).getNextStartedActivity().getData().getScheme());

		click(prefs, "bookmarks");
		assertEquals(Bookmark_activity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs.isFinishing());
	}

	/**
	 * Asserts that the listener accepts the value by returning true.
	 */
	static void change(PrefsActivity prefs, String key, String value) {
		Preference preference = prefs.findPreference(key);
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
	}

	static void click(PrefsActivity prefs, String key) {
		Preference preference = prefs.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void existsIsTrueOnlyForOkToHead() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/moved"))
				exchange.getResponseHeaders().add("Location", "/ok");
			// /ok answers 200, /moved answers 302 with a Location of /ok, and every other path
			// answers 404; a length of -1 sends no body.
			exchange.sendResponseHeaders(path.equals("/ok") ? 200 : path.equals("/moved") ? 302 : 404, -1);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertTrue(WebBrowserFragment.exists(base + "/ok"));
			assertFalse(WebBrowserFragment.exists(base + "/missing"));
			// A 302 gives false, even when it points to a page that answers 200.
			assertFalse(WebBrowserFragment.exists(base + "/moved"));
		} finally {
			server.stop(0);
		}
		// Once the server is stopped, the refused connection also yields false rather than an
		// exception.
		assertFalse(WebBrowserFragment.exists(base + "/ok"));
	}
}
