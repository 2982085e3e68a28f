// Stand-in for the Zoom meeting screen (the Zoom SDK is not served here): it says that no
// meeting can be shown on this device and closes.
package com.zoom.customizedmeetingui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MyMeetingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "Zoom meetings are not available on this device", Toast.LENGTH_LONG).show();
		finish();
	}
}
