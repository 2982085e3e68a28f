package com.ralvatix.one.master.student;

import static org.junit.Assert.*;

import com.ralvatix.one.OneTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ForgotPasswordTest extends OneTestSupport {

	@Test
	public void studentResetsThePasswordWithTheMailedCodeThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forgetpassword);
		ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
		type(forgot, R.id.registeredemailid, "asha@school.test");
		click(forgot, R.id.submitregisteredemailid);
		waitFor(() -> forgot.findViewById(R.id.verificationcode));

		List<String> mails = portal.mailbox("asha@school.test");
		String code = mails.get(0).substring(mails.get(0).length() - 4);
		type(forgot, R.id.verificationcode, code);
		click(forgot, R.id.submitverificationcode);
		waitFor(() -> forgot.findViewById(R.id.newpassword));
		type(forgot, R.id.newpassword, "asha2026");
		type(forgot, R.id.conformnewpassword, "asha2026");
		click(forgot, R.id.submitchangaednewpassword);

		login = follow(LoginActivity.class);
		type(login, R.id.username, "asha");
		type(login, R.id.password, "asha2026");
		click(login, R.id.login);
		assertNotNull(follow(HomeScreen.class));
	}
}
