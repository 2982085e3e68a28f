/*
 * Does nothing but finish itself as soon as it is created.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.finish();
	}
}
