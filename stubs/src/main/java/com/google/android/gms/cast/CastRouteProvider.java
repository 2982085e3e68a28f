// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// this provider is the Play services app's cast discovery, offering one Chromecast on the
// classroom network as a media route, as Play services does on a device that sees one.
package com.google.android.gms.cast;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

public class CastRouteProvider extends MediaRouteProvider {

	private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

	private final String deviceName;

	private CastRouteProvider(Context context, String deviceName) {
		super(new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "com.google.android.gms";
			}
		});
		this.deviceName = deviceName;
	}

	/** Play services starts discovering on this device and finds the Chromecast named so. */
	public static void offer(Context context, String deviceName) {
		MediaRouter.getInstance(context).addProvider(new CastRouteProvider(context, deviceName));
	}

	/** The route answers every cast receiver app that an app discovers for, as a Chromecast does. */
	@Override
	public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
		IntentFilter filter = new IntentFilter();
		filter.addCategory(CATEGORY_CAST);
		if (request != null) {
			for (String category : request.getSelector().getControlCategories()) {
				if (category.startsWith(CATEGORY_CAST))
					filter.addCategory(category);
			}
		}
		Bundle extras = new Bundle();
		extras.putString(CastDevice.EXTRA_CAST_DEVICE, deviceName);
		MediaRouteDescriptor route = new MediaRouteDescriptor.Builder("cast:" + deviceName, deviceName)
				.setDescription("Chromecast")
				.addControlFilter(filter)
				.setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
				.setExtras(extras)
				.build();
		setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
	}
}
