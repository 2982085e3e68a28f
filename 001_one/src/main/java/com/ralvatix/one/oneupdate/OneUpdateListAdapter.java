package com.ralvatix.one.oneupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.ParamDefaults;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The apps that have an update: each row names the package and version, and its button asks
 * the device's store to install it (the result comes back to the activity with REQUEST_CODE).
 */
public class OneUpdateListAdapter extends BaseAdapter {

	private final Activity activity;
	private final JSONArray apks;

	public OneUpdateListAdapter(Activity activity, JSONArray apks) {
		this.activity = activity;
		this.apks = apks;
	}

	@Override
	public int getCount() {
		return apks.length();
	}

	@Override
	public Object getItem(int position) {
		return apks.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject apk = apks.optJSONObject(position);
		LinearLayout row = new LinearLayout(activity);
		TextView name = new TextView(activity);
		name.setText(apk.optString("application_package_name") + "  " + apk.optString("application_package_version"));
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button install = new Button(activity);
		install.setText("Install");
		install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + apk.optString("application_package_name"))),
							ParamDefaults.REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, "No app store on this device", Toast.LENGTH_LONG).show();
				}
			}
		});
		row.addView(install);
		return row;
	}
}
