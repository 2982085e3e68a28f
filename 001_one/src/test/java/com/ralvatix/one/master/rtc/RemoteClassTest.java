package com.ralvatix.one.master.rtc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import stubs.signalling.SignallingServer;
import stubs.teacher.TeacherStandIn;

/** A remote class: the teacher (900) teaches session 11 over WebRTC, through the signalling stand-in. */
public class RemoteClassTest extends ClassroomTestSupport {

	private SignallingServer signalling;

	@Before
	public void startTheSignallingServer() throws Exception {
		signalling = new SignallingServer("127.0.0.1", 3000);
		signalling.start();
		teacher.teachRemotely(System.getProperty("one.signalling.server"), 11);
	}

	@After
	public void stopTheSignallingServer() {
		signalling.stop();
	}

	/** The session's card on the home screen, clicked, and the dialog's OK. */
	private void joinOrLeaveTheSession() {
		GridView sessions = (GridView) home.findViewById(R.id.SessionListView);
		sessions.getAdapter().getView(0, null, sessions).findViewById(R.id.session_details_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theRemoteTeachersCallIsAnsweredShownGivenTheMicrophoneAndLeft() throws Exception {
		joinOrLeaveTheSession();
		ServiceController<RtcService> overlay = Robolectric.buildService(RtcService.class, nextStartedService(RtcService.class)).create()
				.startCommand(0, 1);
		// the teacher's offer is answered with its media, ICE is exchanged, and the teacher's video is on the overlay
		assertTrue(received(TeacherStandIn.SIGNALLING_PORT, "answer@@").contains("m=video"));
		assertTrue(received(TeacherStandIn.SIGNALLING_PORT, "candidate@@").contains("typ host"));
		waitFor(() -> RTCUtilities.routingTable.containsKey("900") && RtcService.remoteVideoTrackList.containsKey("900"));
		View window = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)))
				.getViews().stream().filter(view -> view.findViewById(R.id.glview_call) != null).findFirst().get();

		// a connection broadcast that carries no status leaves the overlay running, its session label "Join session"
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralvatix.one.reader.setConnection"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Join session", ((TextView) window.findViewById(R.id.common_top_bar_session_name_text)).getText().toString());

		// the microphone is the student's once the teacher grants it
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		View microphone = window.findViewById(R.id.checkBoxImageViewRtcMicrphoneOnOff);
		microphone.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(audio.isMicrophoneMute());
		teacher.sendRemote("501", "micControl", "{\"grant\":true}");
		waitFor(() -> "2".equals(microphone.getTag()));
		microphone.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(audio.isMicrophoneMute());

		View size = window.findViewById(R.id.minize_or_maximize_icon);
		size.performClick();
		assertEquals("2", size.getTag());
		size.performClick();
		assertEquals("1", size.getTag());

		// leaving tells the teacher and closes the overlay
		joinOrLeaveTheSession();
		assertEquals("leave@@501", received(TeacherStandIn.SIGNALLING_PORT, "leave@@"));
		assertEquals(RtcService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
