package com.ralvatix.one;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The host's part that Robolectric leaves out: on a device connected to Wi-Fi, an app that asks
 * for the Wi-Fi network (as the app's socket senders do) is told it is available.
 */
@Implements(ConnectivityManager.class)
public class WifiNetworkRequestShadow extends ShadowConnectivityManager {

	@Implementation
	protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
		super.requestNetwork(request, callback);
		NetworkInfo active = getActiveNetworkInfo();
		if (active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI)
			callback.onAvailable(getActiveNetwork());
	}
}
