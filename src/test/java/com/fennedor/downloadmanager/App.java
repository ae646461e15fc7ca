package com.fennedor.downloadmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does, and acts on what it shows. */
class App {
	static SlidingTitleBar start() {
		SlidingTitleBar.isfull = false;
		return Robolectric.buildActivity(SlidingTitleBar.class).setup().get();
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens settings from the setting icon. */
	static PrefsActivity settings(SlidingTitleBar activity) {
		activity.findViewById(R.id.setting).performClick();
		return next(activity, PrefsActivity.class);
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
