package com.ralvatix.one.master.projection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Presentation;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.cast.CastRouteProvider;
import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.PresentationService;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.student.multimedia.activity.MediaHomeScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import stubs.teacher.TeacherStandIn;

/** Projection: the student asks the teacher, who answers. */
public class ProjectionTest extends ClassroomTestSupport {

	private ContentActivity askFromTheContentScreen() throws Exception {
		invite();
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 0, 0);
		ContentActivity content = follow(ContentActivity.class);
		click(content, R.id.projection_layout);
		assertEquals("projectionRequest@@501", received(TeacherStandIn.COMMAND_PORT, "projectionRequest"));
		return content;
	}

	@Test
	public void theProjectorAsksTheTeacherWhoMayRefuse() throws Exception {
		ContentActivity content = askFromTheContentScreen();
		teacher.send(DEVICE, "projection:no");
		deliver(content);
		assertEquals("Teacher has declined the permission to project the video!!", lastToast());
	}

	@Test
	public void theGrantedScreenIsMirroredOnTheChromecastUntilStopped() throws Exception {
		CastRouteProvider.offer(RuntimeEnvironment.getApplication(), "Classroom TV");
		ContentActivity content = askFromTheContentScreen();
		teacher.send(DEVICE, "projection:yes");
		deliver(content);
		ServiceController<PresentationService> cast = allowTheCapture(content);
		Presentation onTheCast = (Presentation) ShadowDialog.getLatestDialog();
		assertTrue(onTheCast.isShowing());
		assertEquals("Chromecast", onTheCast.getDisplay().getName());
		assertEquals("projectionStatus@@501@@true", received(TeacherStandIn.COMMAND_PORT, "projectionStatus"));

		click(content, R.id.projection_layout);
		assertTrue(shadowOf(cast.get()).isStoppedBySelf());
		cast.destroy();
		assertFalse(onTheCast.isShowing());
		assertEquals("projectionStatus@@501@@false", received(TeacherStandIn.COMMAND_PORT, "projectionStatus@@501@@false"));
	}

	@Test
	public void theMediaLibraryMirrorsTheScreenOnceTheTeacherAndTheStudentAllowIt() throws Exception {
		CastRouteProvider.offer(RuntimeEnvironment.getApplication(), "Classroom TV");
		invite();
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 0, 0);
		follow(ContentActivity.class); // the content screen, which reports the library's projection
		teacher.send(DEVICE, "media");
		MediaHomeScreen media = follow(MediaHomeScreen.class);
		click(media, R.id.common_top_bar_projection_icon);
		assertEquals("projectionRequest@@501", received(TeacherStandIn.COMMAND_PORT, "projectionRequest"));
		teacher.send(DEVICE, "projection:yes");
		deliver(media);
		ServiceController<PresentationService> cast = allowTheCapture(media);
		assertEquals("Chromecast", ((Presentation) ShadowDialog.getLatestDialog()).getDisplay().getName());
		assertEquals("projectionStatus@@501@@true", received(TeacherStandIn.COMMAND_PORT, "projectionStatus"));
		cast.destroy();
	}

	/** The student allows the screen capture in the system's dialog: the cast service starts. */
	private static ServiceController<PresentationService> allowTheCapture(Activity screen) throws Exception {
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, screenCaptureConsent());
		ServiceController<PresentationService> cast = Robolectric
				.buildService(PresentationService.class, nextStartedService(PresentationService.class)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return cast;
	}

	/** The system's screen-capture consent: its result carries a media projection. */
	private static Intent screenCaptureConsent() {
		Bundle extras = new Bundle();
		extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				Binder token = this;
				return (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMediaProjection.class },
						(proxy, method, args) -> method.getName().equals("asBinder") ? token
								: method.getName().equals("applyVirtualDisplayFlags") ? args[0]
								: method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null);
			}
		});
		return new Intent().putExtras(extras);
	}
}
