/*
 * Drives the forgotten-password flow across its three screens against the test server that the
 * DuServer rule provides, then checks the result through direct logins. The phone number is
 * entered on the first screen. The SMS code that BraceletServer records is typed on the second,
 * and a new password is set on the third. The flow must end by starting LoginActivity, after which
 * only the new password may log in.
 */
package com.lanvetec.du.bracelet.activity.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.LoginActivity;
import com.lanvetec.server.BraceletServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		// Clears any code left for this phone, so the wait below can only succeed on a code sent
		// by this run's click.
		BraceletServer.SMS.remove(DuServer.PHONE);
		ForgetPwFristActivity first = Robolectric.buildActivity(ForgetPwFristActivity.class).setup().get();
		((EditText) first.findViewById(R.id.et_number)).setText(DuServer.PHONE);
		first.findViewById(R.id.next_step).performClick();
		// The second screen is opened from the intent the first one started, so the click above
		// must come first.
		ForgetPwsecondActivity second = DuServer.open(first, ForgetPwsecondActivity.class);
		DuServer.await(() -> BraceletServer.SMS.containsKey(DuServer.PHONE));
		((EditText) second.findViewById(R.id.vercode_et)).setText(BraceletServer.SMS.get(DuServer.PHONE));
		second.findViewById(R.id.verifycode_next_step).performClick();
		ForgetPwThridActivity third = DuServer.open(second, ForgetPwThridActivity.class);
		((EditText) third.findViewById(R.id.newpwd_et_number)).setText("newpass1");
		third.findViewById(R.id.newpwd_finish_step).performClick();
		// Finishing the third step hands control back to the login screen rather than into the
		// app.
		assertEquals(LoginActivity.class.getName(), DuServer.next(third).getComponent().getClassName());

		// A login with the new password returns a result whose registerStep is 3, which shows the
		// account kept its completed registration.
		assertEquals(3, DuServer.login(third, DuServer.PHONE, "newpass1").getIntValue("registerStep"));
		// The old password must now fail; the login helper yields null when the server rejects the
		// credentials.
		assertNull(DuServer.login(third, DuServer.PHONE, DuServer.PASSWORD));
	}
}
