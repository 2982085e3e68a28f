package com.ralvatix.one.master.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatix.one.master.student.R;

/**
 * The rows of the home screen's side menu.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

	private final int layoutResourceId;

	public NavDrawerAdapter(Context context, int layoutResourceId, NavDrawerItem[] data, String mdm) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		NavDrawerItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.nav_item_icon)).setImageResource(item.icon);
		((TextView) convertView.findViewById(R.id.nav_item_name)).setText(item.name);
		return convertView;
	}
}
