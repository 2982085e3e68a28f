package com.dfoe.one.master.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The app's plain dialog: no title, full screen flags kept.
 */
public class DfoeCustomDialog extends Dialog {

	public DfoeCustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
	}
}
