/*
 * Settings screen built from the prefs resource, with a handler on each preference. The search and
 * homepage choices are written through Prefs, and the search change reloads Prefs. Other entries
 * clear cookies and the browser cache, clear browsing history, open the bookmark screen, or open
 * the store page. The cache action uses the browser fragment's static WebView, so that fragment
 * must already have made it.
 */
package com.fennedor.downloadmanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fennedor.downloadmanager.Utils.Prefs;

public class PrefsActivity extends PreferenceActivity {

	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.prefs);

		final ListPreference search = (ListPreference) findPreference("search");
		// The summary starts from the value Prefs holds now and is updated on each change.
		search.setSummary(Prefs.Search);
		search.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				textValue = newValue.toString();
				search.setSummary((CharSequence) newValue);
				// The new value is stored first, then Prefs is reloaded so its fields reflect it.
				Prefs.setSearch(textValue);
				Prefs.loadPrefs(PrefsActivity.this);
				return true;
			}
		});
		Preference clearcache = findPreference("cache");
		clearcache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				final AlertDialog.Builder dialogcache = new AlertDialog.Builder(PrefsActivity.this);
				dialogcache.setTitle("Clear Cache & Cookies");
				dialogcache.setMessage("You want to clear all cache or cookies of your data?");
				dialogcache.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// A CookieSyncManager instance is created before CookieManager is used.
						CookieSyncManager.createInstance(PrefsActivity.this);
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						WebBrowserFragment.mWebView.clearCache(true);
					}
				});
				dialogcache.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialogcache.show();
				return true;
			}
		});
		Preference clearHistory = findPreference("history");
		clearHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				final AlertDialog.Builder dialoghistory = new AlertDialog.Builder(PrefsActivity.this);
				dialoghistory.setTitle("Clear history");
				dialoghistory.setMessage("You want to clear all your browsing data?");
				dialoghistory.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Browser.clearHistory(getContentResolver());
					}
				});
				dialoghistory.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialoghistory.show();
				return true;
			}
		});
		Preference bookmarks = findPreference("bookmarks");
		bookmarks.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				Intent history = new Intent(PrefsActivity.this, Bookmark_activity.class);
				startActivity(history);

				// This settings screen is closed after the bookmark screen is started.
				finish();
				return true;
			}
		});
		final EditTextPreference homepage = (EditTextPreference) findPreference("homepageKey");
		homepage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				homepage.setSummary(newValue.toString());
				Prefs.sethomepage(newValue.toString());
				if (!newValue.toString().startsWith("http")) {
					Prefs.sethomepage("https://" + newValue.toString());
				}
				return true;
			}
		});
		Preference more_apps = (Preference) findPreference("moreapps");
		more_apps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					// The store app link is tried first. If no activity handles it, the same page
					// opens as a web link.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://store/apps/developer?id=EXAMPLE+DEVELOPER")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=EXAMPLE+DEVELOPER")));
				}
				return true;
			}
		});
	}

	/**
	 * Static, so the last chosen search value is shared by every instance of this screen.
	 */
	static String textValue;

	@Override
	public void onResume() {
		super.onResume();
	}
}
