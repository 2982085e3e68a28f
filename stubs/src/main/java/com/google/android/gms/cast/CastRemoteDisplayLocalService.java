// Stand-in for Google Cast's Play services API (not served here). Mirroring: the service makes the
// Chromecast's display a second, virtual display ("Chromecast") and shows the app's presentation on it.
package com.google.android.gms.cast;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.IBinder;
import android.view.Display;

import com.google.android.gms.common.api.Status;

/**
 * The cast device's remote display, as a local service. Here the remote display is a second,
 * virtual display of this device (nothing is encoded or sent): the service is started, its
 * presentation created on it, and the caller told, as the real service does once the Chromecast
 * accepts the session.
 */
public abstract class CastRemoteDisplayLocalService extends Service {

	public interface Callbacks {
		void onServiceCreated(CastRemoteDisplayLocalService service);

		void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service);

		void onRemoteDisplaySessionError(Status errorReason);
	}

	public static class NotificationSettings {
		Notification notification;
		PendingIntent pendingIntent;

		public static final class Builder {
			private final NotificationSettings settings = new NotificationSettings();

			public Builder setNotification(Notification notification) {
				settings.notification = notification;
				return this;
			}

			public Builder setNotificationPendingIntent(PendingIntent pendingIntent) {
				settings.pendingIntent = pendingIntent;
				return this;
			}

			public NotificationSettings build() {
				return settings;
			}
		}
	}

	private static CastRemoteDisplayLocalService instance;
	private static Callbacks pendingCallbacks;
	private VirtualDisplay remoteDisplay;

	public abstract void onCreatePresentation(Display display);

	public abstract void onDismissPresentation();

	public static CastRemoteDisplayLocalService getInstance() {
		return instance;
	}

	public static void startService(Context context, Class<? extends CastRemoteDisplayLocalService> serviceClass,
			String applicationId, CastDevice castDevice, NotificationSettings notificationSettings, Callbacks callbacks) {
		if (castDevice == null) {
			callbacks.onRemoteDisplaySessionError(new Status(2200, "no cast device"));
			return;
		}
		pendingCallbacks = callbacks;
		context.startService(new Intent(context, serviceClass));
	}

	public static void stopService() {
		CastRemoteDisplayLocalService service = instance;
		if (service != null)
			service.stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		Callbacks callbacks = pendingCallbacks;
		pendingCallbacks = null;
		if (callbacks != null)
			callbacks.onServiceCreated(this);
		DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
		remoteDisplay = displayManager.createVirtualDisplay("Chromecast", 1280, 720, 160, null,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
		onCreatePresentation(remoteDisplay.getDisplay());
		if (callbacks != null)
			callbacks.onRemoteDisplaySessionStarted(this);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			onDismissPresentation();
			remoteDisplay.release();
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
