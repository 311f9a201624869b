package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SportDetailsActivityTest {

	private AugustServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() throws Exception {
		server = new AugustServer();
	}

	@After
	public void stopServer() {
		server.server.stop();
	}

	@Test
	public void dayUploadedShowsOnTheSportPageAndTheSleepTabTurnsThePage() throws Exception {
		String[] keys = { "UserID", "iWalkingStep", "iJogStep", "iRunningStep", "iWalkingStepTime", "iJogStepTime",
				"iRunningStepTime", "MeterCount", "CalCount" };
		NetworkManage.getInstance().postData2ServerSide(keys,
				new String[] { "" + server.userId, "4200", "600", "200", "50", "6", "1", "3800", "180" }, "/api/AddStepDay");
		final AtomicReference<String> auth = new AtomicReference<String>();
		BraceletApi.login(context, "13922225555", "abc123", new ResponseCallback() {
			@Override
			public void onResult(boolean success, String content) {
				auth.set(JSON.parseObject(content).getJSONObject("result").getString("authorization"));
			}
		});
		AugustServer.until(() -> auth.get() != null);
		PrefUtils.putString(context, auth.get(), "dubracelet_dfkj", "dubracelet_auth");

		final Activity details = Robolectric.buildActivity(SportDetailsActivity.class).setup().get();
		AugustServer.until(() -> "5000".equals(((TextView) details.findViewById(R.id.energy_consume_sport)).getText().toString()));
		assertEquals("4200步", ((TextView) details.findViewById(R.id.fragment_sport_walkstep_tv)).getText().toString());

		details.findViewById(R.id.id_tab_sleep_ll).performClick();
		assertEquals(1, ((ViewPager) details.findViewById(R.id.id_page_vp)).getCurrentItem());
		assertEquals(View.VISIBLE, details.findViewById(R.id.sleep_line).getVisibility());
	}
}
