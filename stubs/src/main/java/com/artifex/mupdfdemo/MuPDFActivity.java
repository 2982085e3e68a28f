// Stand-in for MuPDF's reader screen (com.artifex.mupdfdemo is not served here; a PDF renderer is
// not rebuilt). It takes the app's commands - "pdf:1:<path>:<page>:<x>" opens a file at a page,
// "pdf:3:…:<page>" turns to a page, "pdf:2" stops following - shows which file and page are open,
// and closes on the "ClosePDFActivity" broadcast. Handler message 16 carries an attachment
// ("type#@#@#path") chosen in the attachment strip. Its "Notes" button opens the app's sticky
// note (StickyNoteService) for the page on screen, as the app's MuPDF build does.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class MuPDFActivity extends Activity {

	public static Handler mMuPDFTaskHandler;
	public static Context context;
	public static boolean isMuPDFActive = false;
	public static boolean isNoteButtonClicked = false;
	public static boolean isStickyNoteMax = false;
	public static ArrayList<?> mStickyNotesPOJOsArray;

	private TextView pageView;
	private String filePath;
	private int page;
	private String attachment;

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isMuPDFActive = true;
		pageView = new TextView(this);
		Button notes = new Button(this);
		notes.setText("Notes");
		notes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isNoteButtonClicked = true;
				startService(new Intent().setClassName(MuPDFActivity.this, "com.ralvatix.one.stickynotes.StickyNoteService")
						.putExtra("pageNo", String.valueOf(page + 1)).putExtra("contentName", new File(filePath).getName()));
			}
		});
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(pageView);
		screen.addView(notes);
		setContentView(screen);
		mMuPDFTaskHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 16 && msg.obj != null) {
					attachment = String.valueOf(msg.obj);
					show();
				}
			}
		};
		registerReceiver(closeReceiver, new IntentFilter("ClosePDFActivity"));
		command(getIntent().getStringExtra("message"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		command(intent.getStringExtra("message"));
	}

	private void command(String message) {
		if (message == null || !message.startsWith("pdf:"))
			return;
		String[] parts = message.split(":");
		if (parts.length > 3 && (parts[1].equals("1") || parts[1].equals("3"))) {
			if (parts[1].equals("1"))
				filePath = parts[2];
			try {
				page = Integer.parseInt(parts[3].trim());
			} catch (NumberFormatException e) {
				page = 0;
			}
		}
		show();
	}

	private void show() {
		String name = filePath == null ? "" : new File(filePath).getName();
		pageView.setText(name + (filePath == null ? "" : "  page " + (page + 1))
				+ (attachment == null ? "" : "\n" + attachment.substring(attachment.indexOf("#@#@#") + 5)));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		isMuPDFActive = false;
		mMuPDFTaskHandler = null;
		context = null;
		super.onDestroy();
	}
}
