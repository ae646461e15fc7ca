/*
 * Main screen that checks for a network connection, loads Prefs and places the browser fragment in
 * the content frame with the sliding menu. With no connection it only shows a dialog and still
 * goes on to build the screen. The static isfull flag changes the back key: while it is set, back
 * calls WebBrowserFragment.showView instead of leaving.
 */
package com.fennedor.downloadmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.fennedor.downloadmanager.Utils.Prefs;

public class SlidingTitleBar extends BaseActivity {
	public SlidingTitleBar() {
		super(R.string.title_bar_slide);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ConnectionDetector cn = new ConnectionDetector(SlidingTitleBar.this);
		// The alert does not stop setup, and the code below runs either way.
		if (!cn.isConnectionToInternet()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(SlidingTitleBar.this);
			alert.setTitle("Network Error");
			alert.setMessage("Internet access reqiure for this application");
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Toast.makeText(getApplicationContext(), "Internet Access Required for this app", Toast.LENGTH_SHORT).show();
				}
			});
			AlertDialog dial = alert.create();
			dial.show();

		}

		// Prefs are loaded before the browser fragment is created.
		Prefs.loadPrefs(SlidingTitleBar.this);
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new WebBrowserFragment(getSlidingMenu())).commit();
		setSlidingActionBarEnabled(true);
		getSupportActionBar().hide();
	}

	/**
	 * Static, so it is shared by every instance of this screen. Back only closes the screen while
	 * it is false.
	 */
	static boolean isfull = false;

	@Override
	public void onBackPressed() {

		if (isfull) {
			WebBrowserFragment.showView();
		} else
			super.onBackPressed();
	}

}
