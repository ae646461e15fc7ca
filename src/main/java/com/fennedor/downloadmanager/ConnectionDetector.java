/*
 * Asks the system connectivity service on every call whether the device has a connected network;
 * no result is cached between calls.
 */
package com.fennedor.downloadmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	private Context mContext;

	public ConnectionDetector(Context context) {
		mContext = context;
	}

	/** True only when the active network is connected. */
	public boolean isConnectionToInternet() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means no network is active, and that reads as false.
		return info != null && info.isConnected();
	}
}
