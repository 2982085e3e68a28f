package com.ralvatix.one.master.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.ralvatix.one.OneTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class RegistrationTest extends OneTestSupport {

	private static void okOnLatestAlert() throws Exception {
		AlertDialog alert = waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() ? latest : null;
		});
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newStudentRegistersWithTheMailedCodeThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.signup);
		RegistrationActivity registration = follow(RegistrationActivity.class);
		type(registration, R.id.rfirstname, "Mira");
		type(registration, R.id.rlastname, "Das");
		type(registration, R.id.remail, "mira@school.test");
		click(registration, R.id.mnextregistrationpage);
		okOnLatestAlert();

		List<String> mails = portal.mailbox("mira@school.test");
		String code = mails.get(0).substring(mails.get(0).length() - 4);
		assertEquals("", registration.otp); // the code is in the mail only, the portal checks it
		type(registration, R.id.verificationcode, code.equals("0000") ? "1111" : "0000");
		click(registration, R.id.submitverificationcode);
		waitFor(() -> "Please enter a valid Verification Code".equals(lastToast()));
		assertNull(registration.findViewById(R.id.newpassword));

		type(registration, R.id.verificationcode, code);
		click(registration, R.id.submitverificationcode);
		waitFor(() -> registration.findViewById(R.id.newpassword));
		type(registration, R.id.newpassword, "mira2026");
		type(registration, R.id.conformnewpassword, "mira2026");
		click(registration, R.id.submitchangaednewpassword);
		okOnLatestAlert();

		login = follow(LoginActivity.class);
		assertEquals("mira@school.test", ((EditText) login.findViewById(R.id.username)).getText().toString());
		type(login, R.id.password, "mira2026");
		click(login, R.id.login);
		HomeScreen home = follow(HomeScreen.class);
		assertEquals(1000, SessionManager.getInstance(home).getSpPortalUserId());
	}
}
