/*
 * Robolectric tests for what the browser keeps in AppProvider: visited pages, bookmarks and the
 * screens that list them. Visits are simulated by calling the WebViewClient's onPageStarted
 * directly. Screens are opened by clicking through the main activity and starting the intent it
 * recorded. rows and children flatten an adapter into one space-separated string, so a whole list
 * can be compared in a single assertion.
 */
package com.fennedor.downloadmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennedor.downloadmanager.Utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BrowserStoreTest {

	static void visit(String url) {
		// Only the callback runs, so no page is loaded and the last loaded URL is unchanged.
		shadowOf(WebBrowserFragment.mWebView).getWebViewClient().onPageStarted(WebBrowserFragment.mWebView, url, null);
	}

	static String web() {
		return shadowOf(WebBrowserFragment.mWebView).getLastLoadedUrl();
	}

	static Url_Activity openUrlScreen(SlidingTitleBar activity) {
		activity.findViewById(R.id.editURL).performClick();
		return App.next(activity, Url_Activity.class);
	}

	/**
	 * Bookmarks are reached through settings and then the bookmarks preference.
	 */
	static Bookmark_activity openBookmarks(SlidingTitleBar activity) {
		PrefsActivity prefs = App.settings(activity);
		BrowserScreenTest.click(prefs, "bookmarks");
		return App.next(prefs, Bookmark_activity.class);
	}

	static String rows(ListAdapter adapter) {
		String rows = "";
		for (int i = 0; i < adapter.getCount(); i++)
			rows += adapter.getItem(i) + " ";
		return rows.trim();
	}

	static String children(ExpandableListAdapter adapter, int group) {
		String rows = "";
		for (int i = 0; i < adapter.getChildrenCount(group); i++)
			rows += ((Child_data) adapter.getChild(group, i)).url + " ";
		return rows.trim();
	}

	@Test
	public void startedPagesAreStoredAndListedNewestFirst() {
		SlidingTitleBar activity = App.start();
		visit("https://one.example/");
		visit("https://two.example/");
		Url_Activity urls = openUrlScreen(activity);
		assertEquals("https://two.example/ https://one.example/", rows(((ListView) urls.findViewById(R.id.mListView)).getAdapter()));
		Bookmark_activity bookmarks = openBookmarks(activity);
		// Group 0 is Bookmarks, so visited pages are checked in group 1.
		ExpandableListAdapter groups = ((ExpandableListView) bookmarks.findViewById(R.id.lvExp)).getExpandableListAdapter();
		assertEquals("https://two.example/ https://one.example/", children(groups, 1));
	}

	@Test
	public void urlScreenFiltersLoadsAndCancels() {
		SlidingTitleBar activity = App.start();
		visit("https://Alpha.example/");
		visit("https://beta.example/");
		Url_Activity urls = openUrlScreen(activity);
		EditText field = (EditText) urls.findViewById(R.id.edSearch);
		ListView list = (ListView) urls.findViewById(R.id.mListView);
		// The field opens filled in with the homepage.
		assertEquals(Prefs.homepage, field.getText().toString());
		// The filter ignores case: aLPHA matches Alpha.
		field.setText("aLPHA");
		assertEquals("https://Alpha.example/", rows(list.getAdapter()));
		field.setText("");
		assertEquals(2, list.getAdapter().getCount());
		field.setText("example.org");
		urls.findViewById(R.id.image_button).performClick();
		assertEquals("https://example.org", web());
		assertTrue(urls.isFinishing());

		urls = openUrlScreen(activity);
		((EditText) urls.findViewById(R.id.edSearch)).setText("");
		// An empty field closes the screen and loads nothing new.
		urls.findViewById(R.id.image_button).performClick();
		assertTrue(urls.isFinishing());
		assertEquals("https://example.org", web());

		urls = openUrlScreen(activity);
		list = (ListView) urls.findViewById(R.id.mListView);
		// Position 1 is the older visit, Alpha, because the list runs newest first.
		list.performItemClick(null, 1, 1);
		assertEquals("https://Alpha.example/", web());
		assertTrue(urls.isFinishing());
	}

	@Test
	public void bookmarkDialogStoresTitleUrlAndDate() {
		SlidingTitleBar activity = App.start();
		activity.findViewById(R.id.showBookmarks).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's label shows the current URL, here the homepage, after a fixed prefix.
		assertEquals("Url : " + Prefs.homepage, ((TextView) dialog.findViewById(R.id.fill_url)).getText().toString());
		((EditText) dialog.findViewById(R.id.Editmsg)).setText("Home");
		dialog.findViewById(R.id.btnPost).performClick();
		activity.findViewById(R.id.showBookmarks).performClick();
		// Cancelling a second dialog must add no row, so exactly one bookmark is expected below.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

		Cursor c = Browser.getAllBookmarks(activity.getContentResolver());
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Home", c.getString(c.getColumnIndex("title")));
		assertEquals(Prefs.homepage, c.getString(c.getColumnIndex("url")));
		// The stored date uses the yyyy-MM-dd pattern for the current day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), c.getString(c.getColumnIndex("date")));
	}

	/**
	 * Long-clicks a flat list position, picks a menu item by index, and returns the activity
	 * started, or null when none was.
	 */
	static Intent pick(Bookmark_activity bookmarks, int flatPosition, int item) {
		ExpandableListView list = (ExpandableListView) bookmarks.findViewById(R.id.lvExp);
		list.getOnItemLongClickListener().onItemLongClick(list, null, flatPosition, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(bookmarks).getNextStartedActivity();
	}

	@Test
	public void bookmarksScreenOpensSharesAndDeletes() {
		SlidingTitleBar activity = App.start();
		Browser.saveBookmark(activity, "Site", "https://site.example/", "2026-01-01");
		visit("https://seen.example/");
		Bookmark_activity bookmarks = openBookmarks(activity);
		ExpandableListView list = (ExpandableListView) bookmarks.findViewById(R.id.lvExp);
		assertEquals("Bookmarks", list.getExpandableListAdapter().getGroup(0));
		assertEquals("https://site.example/", children(list.getExpandableListAdapter(), 0));
		list.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child and position 0 is the group
		// header.
		list.performItemClick(null, 1, 0);
		assertEquals("https://site.example/", web());
		assertTrue(bookmarks.isFinishing());

		bookmarks = openBookmarks(activity);
		list = (ExpandableListView) bookmarks.findViewById(R.id.lvExp);
		list.expandGroup(0);
		// A long click on the header is still consumed and returns true.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		// Menu item 1 shares the URL, wrapped in quotes, through a chooser.
		Intent share = pick(bookmarks, 1, 1);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("\"https://site.example/\"", send.getStringExtra(Intent.EXTRA_TEXT));
		// Item 2 starts no activity and leaves site.example as the last URL the WebView loaded.
		visit("https://other.example/");
		assertNull(pick(bookmarks, 1, 2));
		assertEquals("https://site.example/", web());
		// Item 3 hands the URL to another app through ACTION_VIEW.
		Intent view = pick(bookmarks, 1, 3);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://site.example/", view.getDataString());

		// Item 0 removes the bookmark from the store, and the list empties at once.
		pick(bookmarks, 1, 0);
		assertEquals("", children(list.getExpandableListAdapter(), 0));
		assertEquals(0, Browser.getAllBookmarks(bookmarks.getContentResolver()).getCount());
	}

	@Test
	public void clearHistoryKeepsBookmarks() {
		SlidingTitleBar activity = App.start();
		Browser.saveBookmark(activity, "Site", "https://site.example/", "2026-01-01");
		visit("https://seen.example/");
		PrefsActivity prefs = App.settings(activity);
		// History is cleared only after the dialog's positive button is pressed.
		BrowserScreenTest.click(prefs, "history");
		App.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, Browser.getAllHistory(activity.getContentResolver()).getCount());
		// The bookmark row saved above is still counted after the history table is emptied.
		assertEquals(1, Browser.getAllBookmarks(activity.getContentResolver()).getCount());
	}
}
