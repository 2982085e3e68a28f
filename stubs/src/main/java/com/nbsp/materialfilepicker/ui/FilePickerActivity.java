// Stand-in for the MaterialFilePicker library's picker screen (com.nbsp is not served here):
// lists the folders and the files matching the filter, from external storage down; a folder
// opens, a file is returned in RESULT_FILE_PATH.
package com.nbsp.materialfilepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends ListActivity {

	public static final String RESULT_FILE_PATH = "result_file_path";
	public static final String ARG_FILTER = "arg_filter";
	public static final String ARG_TITLE = "arg_title";

	private Pattern filter;
	private File directory;
	private final List<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pattern = getIntent().getStringExtra(ARG_FILTER);
		filter = Pattern.compile(pattern == null ? ".*" : pattern);
		if (getIntent().getStringExtra(ARG_TITLE) != null)
			setTitle(getIntent().getStringExtra(ARG_TITLE));
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File dir) {
		directory = dir;
		entries.clear();
		List<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory() || filter.matcher(file.getName()).matches()) {
					entries.add(file);
					names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = entries.get(position);
		if (file.isDirectory()) {
			show(file);
		} else {
			setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (directory.equals(Environment.getExternalStorageDirectory()))
			super.onBackPressed();
		else
			show(directory.getParentFile());
	}
}
