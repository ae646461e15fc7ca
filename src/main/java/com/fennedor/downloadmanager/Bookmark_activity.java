/*
 * Screen that lists browser bookmarks and history in two expandable groups and acts on the chosen
 * entry. prepareListData reads both lists from Browser cursors into a map keyed by the group
 * titles, and the adapter draws from that map. A child tap loads its URL in the browser fragment's
 * static WebView and closes the screen. A long press stores the entry in selectedEntry and opens a
 * context menu whose choices delete, share or open that entry.
 */
package com.fennedor.downloadmanager;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bookmark_activity extends SherlockActivity {
	
	public static final int SHARE_BOOKMARK = 1;
	public static final int DELETE_BOOKMARK = 0;
	protected static final int OPEN_IN_URL = 2;
	protected static final int OPEN_IN_BROWSER = 3;

	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<Child_data>> listDataChild;
	/**
	 * Set only by a long press on a child row, and read by every context-menu action and by
	 * delete.
	 */
	Child_data selectedEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_main);

		// get the listview
		expListView = (ExpandableListView) findViewById(R.id.lvExp);
		expListView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
		// preparing list data
		prepareListData();

		listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

		// setting list adapter
		expListView.setAdapter(listAdapter);
		registerForContextMenu(expListView);
		// Listview Group click listener
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}
		});

		// Listview Group expanded listener
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		// Listview Group collapsed listener
		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The group index picks the header string, which is the key into listDataChild.
				// WebBrowserFragment.mWebView is static, so the page loads in the browser
				// fragment.
				WebBrowserFragment.mWebView.loadUrl(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).url);
				Bookmark_activity.this.finish();
				return true;
			}
		});
		expListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long-pressed entry is kept for all four context actions, not only delete. A group
				// header holds no entry, so its long press is consumed without a menu.
				if (!(parent.getItemAtPosition(position) instanceof Child_data)) {
					return true;
				}
				selectedEntry = (Child_data) parent.getItemAtPosition(position);
				openContextMenu(parent);
				return true;
			}
		});
	}

	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<Child_data>>();

		// Adding header data
		listDataHeader.add("Bookmarks");
		listDataHeader.add("History");

		// Adding child data
		List<Child_data> bookmarks = new ArrayList<Child_data>();
		Cursor mCur = Browser.getAllBookmarks(getContentResolver());
		// Reading from the last row back to the first reverses the cursor order. Rows A, B, C
		// become the list C, B, A. An empty cursor gives an empty list.
		if (mCur.moveToLast()) {
			int urlColumn = mCur.getColumnIndex("url");
			int titleColumn = mCur.getColumnIndex("title");
			int dateColumn = mCur.getColumnIndex("date");

			do {
				Child_data child = new Child_data();
				child.url = mCur.getString(urlColumn);
				child.title = mCur.getString(titleColumn);
				child.date = mCur.getString(dateColumn);
				bookmarks.add(child);
			} while (mCur.moveToPrevious());
		}
		mCur.close();

		List<Child_data> history = new ArrayList<Child_data>();

		// History rows read no title column, so their title stays null.
		Cursor mCurhistory = Browser.getAllHistory(getContentResolver());
		if (mCurhistory.moveToLast()) {
			int urlColumn = mCurhistory.getColumnIndex("url");
			int dateColumn = mCurhistory.getColumnIndex("date");

			do {
				Child_data child = new Child_data();
				child.url = mCurhistory.getString(urlColumn);
				child.date = mCurhistory.getString(dateColumn);
				history.add(child);
			} while (mCurhistory.moveToPrevious());
		}
		mCurhistory.close();

		// The keys must match the header strings, because child lookups go through
		// listDataHeader.get(groupPosition).
		listDataChild.put(listDataHeader.get(0), bookmarks); // Header, Child data
		listDataChild.put(listDataHeader.get(1), history);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Select Options");
		// All four items share the view's id, so onContextItemSelected tells them apart by title.
		menu.add(0, v.getId(), 0, "DELETE");
		menu.add(0, v.getId(), 0, "SHARE");
		menu.add(0, v.getId(), 0, "OPEN_IN_URL");
		menu.add(0, v.getId(), 0, "OPEN_IN_BROWSER");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle() == "DELETE") {
			delete(item.getItemId());
		} else if (item.getTitle() == "SHARE") {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			final char quotationMark = '"';
			// The shared text is the URL wrapped in double quotes.
			StringBuilder sb = new StringBuilder().append(quotationMark).append(selectedEntry.url).append(quotationMark);
			intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
			intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this site!");
			startActivity(Intent.createChooser(intent, "Share"));
		} else if (item.getTitle() == "OPEN_IN_URL") {
			WebBrowserFragment.mWebView.loadUrl(selectedEntry.url);
		} else if (item.getTitle() == "OPEN_IN_BROWSER") {
			Intent openInBrowser = new Intent(android.content.Intent.ACTION_VIEW);
			openInBrowser.setData(Uri.parse(selectedEntry.url));
			startActivity(openInBrowser);
		}
		return true;
	}

	/**
	 * Removes the selected entry's URL through deleteFromHistory whichever group it was in, then
	 * re-reads both lists. Only the new child map is handed to the adapter.
	 */
	private void delete(int itemId) {
		Browser.deleteFromHistory(getContentResolver(), selectedEntry.url);
		prepareListData();
		listAdapter.Reload(listDataChild);
	}
}
