package com.ralvatix.one.master.pulse;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.student.HomeScreen;

/**
 * The teacher's pulse check: "pulse@@id@@question" (or contentpulse…) asks how the class follows;
 * the student's answer goes back as "pulseanswer@@id@@answer@@uid" and the screen closes.
 */
public class PulseActivity extends Activity {

	private static final String[] ANSWERS = { "Yes", "Not sure", "No" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("landscape".equals(getIntent().getStringExtra("orientation")))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		String message = getIntent().getStringExtra("message");
		if (message == null) {
			finish();
			return;
		}
		String[] parts = message.split("@@");
		final String pulseId = parts.length > 1 ? parts[1] : "0";
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView question = new TextView(this);
		question.setText(parts.length > 2 ? parts[2] : "Are you following?");
		layout.addView(question);
		for (final String answer : ANSWERS) {
			Button button = new Button(this);
			button.setText(answer);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RTCUtilities.sendMessageToTeacher("pulseanswer@@" + pulseId + "@@" + answer + "@@" + HomeScreen.uid);
					finish();
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}
}
