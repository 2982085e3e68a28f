// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// CastRouteProvider offers one on the classroom network; nothing is rendered or sent to it.
package com.google.android.gms.cast;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class CastPresentation extends Presentation {

	public CastPresentation(Context outerContext, Display display) {
		super(outerContext, display);
	}
}
