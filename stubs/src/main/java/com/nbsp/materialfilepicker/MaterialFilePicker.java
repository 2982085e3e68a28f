// Stand-in for the MaterialFilePicker library (com.nbsp is not served here): the same builder,
// opening a small file browser (ui.FilePickerActivity) that returns the chosen file's path.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {

	private Activity activity;
	private int requestCode;
	private Pattern filter;
	private String title;
	private boolean closeMenu;

	public MaterialFilePicker withActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public MaterialFilePicker withRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public MaterialFilePicker withFilter(Pattern filter) {
		this.filter = filter;
		return this;
	}

	public MaterialFilePicker withTitle(String title) {
		this.title = title;
		return this;
	}

	public MaterialFilePicker withCloseMenu(boolean closeMenu) {
		this.closeMenu = closeMenu;
		return this;
	}

	public void start() {
		Intent intent = new Intent(activity, FilePickerActivity.class);
		intent.putExtra(FilePickerActivity.ARG_FILTER, filter == null ? ".*" : filter.pattern());
		intent.putExtra(FilePickerActivity.ARG_TITLE, title);
		activity.startActivityForResult(intent, requestCode);
	}
}
