package com.dfoe.one.master.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvatix.one.master.student.R;

/**
 * The app's wait dialog: a spinner layout (dfoe_progress_spinner) with a message and an
 * optional cancel button, or a bar that shows the progress of a download.
 */
public class DfoeProgressDialog extends Dialog {

	private TextView messageView;
	private ProgressBar progressBar;
	private LinearLayout buttonBar;

	/** A progress bar from 0 to 100. */
	public DfoeProgressDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 32);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		root.addView(titleView);
		messageView = new TextView(context);
		root.addView(messageView);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		root.addView(progressBar);
		buttonBar = new LinearLayout(context);
		root.addView(buttonBar);
		setContentView(root);
	}

	public DfoeProgressDialog(Context context, String title, int layoutRes, boolean cancelable) {
		this(context, title, layoutRes, cancelable, null);
	}

	public DfoeProgressDialog(Context context, String title, int layoutRes, View.OnClickListener cancelListener) {
		this(context, title, layoutRes, true, cancelListener);
	}

	public DfoeProgressDialog(Context context, String title, int layoutRes, boolean cancelable,
			View.OnClickListener cancelListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		setCancelable(cancelable);
		((TextView) findViewById(R.id.progress_title)).setText(title);
		messageView = (TextView) findViewById(R.id.progress_message);
		Button cancel = (Button) findViewById(R.id.progress_cancel);
		if (cancelListener != null) {
			cancel.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(cancelListener);
		}
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setProgress(int progress) {
		if (progressBar != null)
			progressBar.setProgress(progress);
	}

	public void setButton(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		buttonBar.addView(button);
	}
}
