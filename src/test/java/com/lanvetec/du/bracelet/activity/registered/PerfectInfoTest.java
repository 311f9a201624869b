/*
 * Walks a new user through registration on the login screen and the four profile-completion
 * screens, then checks what the server stored. The SMS code the server records is typed back on
 * the login screen. A weight is chosen from a dialog picker, and each following screen is reached
 * from the intent the one before it started. A direct login at the end must report registerStep 3
 * and the chosen weight. A second test opens the bind page with the "bind" extra and checks that
 * its home icon closes it.
 */
package com.lanvetec.du.bracelet.activity.registered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.LoginActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.server.BraceletServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PerfectInfoTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void aNewUserRegistersThroughTheProfileStepsToStepThree() throws Exception {
		final String phone = "13922224444";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The right action switches the login screen to its registration form before the phone and
		// code are entered.
		login.findViewById(R.id.action_right).performClick();
		((EditText) login.findViewById(R.id.phone_e)).setText(phone);
		login.findViewById(R.id.time_tv).performClick();
		// The code exists only after the send click, so it is read from BraceletServer after the
		// wait.
		DuServer.await(() -> BraceletServer.SMS.containsKey(phone));
		((EditText) login.findViewById(R.id.vercode_et)).setText(BraceletServer.SMS.get(phone));
		((EditText) login.findViewById(R.id.password_e)).setText("secret1");
		login.findViewById(R.id.login_b).performClick();

		PerfectInfoOnce once = DuServer.open(login, PerfectInfoOnce.class);
		((EditText) once.findViewById(R.id.perfectiononce_name_edt)).setText("新跑者");
		once.findViewById(R.id.perfectiononce_nex_btn).performClick();
		PerfectInfoSecond second = DuServer.open(once, PerfectInfoSecond.class);
		// A weight is picked (one step up from 45), then the picker is opened again and cancelled.
		second.findViewById(R.id.perfect_second_wight_rlay).performClick();
		Dialog weight = ShadowDialog.getLatestDialog();
		((ViewGroup) weight.findViewById(R.id.numberPicker)).getChildAt(2).performClick();
		weight.findViewById(R.id.confirm).performClick();
		// Reopening the picker and cancelling must leave the confirmed 46 kg unchanged.
		second.findViewById(R.id.perfect_second_wight_rlay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Runs the main looper's pending tasks so the dialog's cancel has taken effect before the
		// label is read.
		ShadowLooper.idleMainLooper();
		assertEquals("46kg", ((TextView) second.findViewById(R.id.perfect_second_wight_tv)).getText().toString());
		second.findViewById(R.id.nextperfect_btn).performClick();
		// The confirm dialog appears only after the server replies, so the wait looks for its
		// submit button.
		DuServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sub) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sub).performClick();
		PerfectInfoThird third = DuServer.open(second, PerfectInfoThird.class);
		third.findViewById(R.id.du_perfect_third_next_btn).performClick();
		PerfectInfoFourth fourth = DuServer.open(third, PerfectInfoFourth.class);
		fourth.findViewById(R.id.action_back).performClick();
		// Going back from the fourth screen ends the flow.
		assertTrue(fourth.isFinishing());

		String token = DuServer.login(login, phone, "secret1").getString("authorization");
		// Registration counts as complete at step 3.
		assertEquals(3, DuServer.login(login, phone, "secret1").getIntValue("registerStep"));
		// The weight chosen in the picker was saved to the profile as 46.
		assertEquals(46, DuServer.call(c -> BraceletApi.getUserInfo(login, token, c)).getJSONObject("result").getIntValue("weight"));
	}

	@Test
	public void theBindPagesHomeIconClosesIt() {
		// The "bind" extra opens the fourth screen in its bind mode, which shows a home icon.
		PerfectInfoFourth bind = Robolectric.buildActivity(PerfectInfoFourth.class, new Intent().putExtra("bind", "bind")).setup().get();
		bind.findViewById(R.id.action_back_home).performClick();
		assertTrue(bind.isFinishing());
	}
}
