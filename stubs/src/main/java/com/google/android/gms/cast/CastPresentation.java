// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// this device finds none (no Play services, no cast route), so a client never connects.
package com.google.android.gms.cast;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class CastPresentation extends Presentation {

	public CastPresentation(Context outerContext, Display display) {
		super(outerContext, display);
	}
}
