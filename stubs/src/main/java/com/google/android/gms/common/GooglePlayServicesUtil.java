// Stand-in for Google Play services' GooglePlayServicesUtil (not served here).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setTitle("Google Play services")
				.setMessage("Google Play services are not available on this device (" + errorCode + ").")
				.setPositiveButton("OK", null).create();
	}
}
