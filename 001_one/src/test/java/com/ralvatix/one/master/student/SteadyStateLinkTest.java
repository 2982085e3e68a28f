package com.ralvatix.one.master.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ralvatix.one.OneTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** ONE's side of the link with the steady-state app, bound by that app's OneScommunicationService. */
public class SteadyStateLinkTest extends OneTestSupport {

	@Test
	public void theSteadyStateAppIsToldWhetherTheDeviceIsManaged() throws Exception {
		logIn("asha", "asha123"); // after the master sync: asha's device is not managed ("N")
		// the steady-state app's service, as ONE binds it back: it records what it is sent
		final List<Message> toSteadyState = new ArrayList<Message>();
		Messenger steadyState = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				toSteadyState.add(Message.obtain(msg));
			}
		});
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.ralvatix.one.steadystate", "com.ralvatix.one.steadystate.OneScommunicationService"),
				steadyState.getBinder());
		SteadyStateCommunicationService one = Robolectric.buildService(SteadyStateCommunicationService.class).create().get();
		Messenger toOne = new Messenger(one.onBind(new Intent()));

		toOne.send(Message.obtain(null, SteadyStateCommunicationService.MSG_SAY_HELLO));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SteadyStateCommunicationService.MSG_SAY_HELLO, toSteadyState.get(0).what);

		toOne.send(Message.obtain(null, SteadyStateCommunicationService.IS_MDM));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SteadyStateCommunicationService.IS_MDM, toSteadyState.get(1).what);
		assertEquals("N", toSteadyState.get(1).getData().getString("isMdm"));
	}
}
