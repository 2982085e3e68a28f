package com.ralvatix.one.master.projection;

import android.content.Intent;
import android.util.DisplayMetrics;

import com.google.android.gms.cast.CastDevice;

/**
 * What the screen mirroring needs between the screen that asks for it and PresentationService:
 * the screen's metrics, the user's consent to capture it, and the chosen cast device.
 */
public class ProjectionVariables {

	public static DisplayMetrics metrics;
	public static Intent mProjectionData;
	public static CastDevice mSelectedDevice;
}
