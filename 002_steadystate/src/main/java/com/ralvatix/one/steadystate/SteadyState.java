package com.ralvatix.one.steadystate;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		formKey = "HI TEst",
		mailTo = "crash.reports@mail.example",
		mode = ReportingInteractionMode.SILENT,
		resToastText = R.string.app_name                          // optional, displayed as soon as the crash occurs, before collecting data which can take a few seconds
		)

public class SteadyState extends Application {

	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		super.onCreate();
	}

}
