/*
 * Checks that the ranking tab reflects steps uploaded to the fake server. A second user registers
 * with the SMS code the server records and uploads today's 9000 steps. The demo user then logs in
 * with a stored bracelet address and the static connected flag set, and opens the tab. The day
 * ranking puts the other user first and the demo user second, and the year ranking puts the demo
 * user first once yesterday's steps count. The flag is cleared after the test.
 */
package com.lanvetec.du.bracelet.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.MainActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {

	@Rule
	public DuServer server = new DuServer();

	@After
	public void disconnect() {
		// The connected flag is static, so it is set back here rather than carried into later
		// tests.
		ReceiveDeviceDataService.m_bConnected = false;
	}

	@Test
	public void rankingsComeFromUploadedStepsPerPeriod() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String today = LocalDate.now().toString();
		// A second user, whose steps of today (9000) beat the demo user's 8000.
		DuServer.call(c -> BraceletApi.sendVerifyCode(context, "13900000001", c));
		// The verification code is read from the server's SMS map for that number, so registration
		// succeeds without a real message.
		String other = DuServer.call(c -> BraceletApi.register(context, "13900000001",
				com.lanvetec.server.BraceletServer.SMS.get("13900000001"), "654321", c)).getJSONObject("result")
				.getString("authorization");
		DuServer.call(c -> BraceletApi.uploadHealthData(context, other,
				"0,0,0,0,300,6000,9000,0,0,90,0,0,0592," + today + ",AA,9000;", c));

		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		// The stored address and the static flag make the screens treat a bracelet as bound and
		// connected.
		PrefUtils.putString(context, "C0:00:00:00:00:01", "dubracelet_dfkj", "address");
		ReceiveDeviceDataService.m_bConnected = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_llay_bbs_onlick).performClick();
		DuServer.await(() -> main.findViewById(R.id.rank_lv) != null);

		ListView list = main.findViewById(R.id.rank_lv);
		TextView myRank = main.findViewById(R.id.rank_number), mySteps = main.findViewById(R.id.rank_steps);
		// The list and the own steps come in separate answers, so both are awaited; each row joins
		// rank, name and steps.
		DuServer.await(() -> list.getAdapter().getCount() == 2 && "8000步".equals(mySteps.getText().toString()));
		assertEquals("1 139****0001 9000步", DuServer.row(list, 0));
		assertEquals("2 跑步达人 8000步", DuServer.row(list, 1));
		assertEquals("2", myRank.getText().toString());

		// The year adds yesterday's 12000 steps of the demo user (unless today is New Year's day).
		int year = 8000 + (LocalDate.now().getDayOfYear() > 1 ? 12000 : 0);
		main.findViewById(R.id.rank_year_btn).performClick();
		// The list and the own rank come in two answers: wait for both.
		DuServer.await(() -> (year + "步").equals(mySteps.getText().toString()) && list.getAdapter().getCount() > 0
				&& ("1 跑步达人 " + year + "步").equals(DuServer.row(list, 0)));
		assertEquals("1", myRank.getText().toString());
	}
}
