// Stand-in for Google Cast's Play services API (not served here). A presentation on the Chromecast's
// display, which CastRemoteDisplayLocalService shows on the second, virtual display.
package com.google.android.gms.cast;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class CastPresentation extends Presentation {

	public CastPresentation(Context outerContext, Display display) {
		super(outerContext, display);
	}
}
