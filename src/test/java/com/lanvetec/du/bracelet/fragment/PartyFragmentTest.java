/*
 * Drives the parties tab of the main screen against the fake server kept by the DuServer rule. It
 * logs in, saves the token in the app's preferences, publishes one party dated long past and nine
 * dated far ahead, then opens the tab. It checks the first page of ten rows and that a pull-up at
 * the list's end loads two more. It then checks that the hot ordering shows each party's state,
 * and that a row click and a banner click both start the details screen with the party's id, the
 * row click also raising the server's click count.
 */
package com.lanvetec.du.bracelet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.MainActivity;
import com.lanvetec.du.bracelet.activity.party.PartyDetailsActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartyFragmentTest {

	@Rule
	public DuServer server = new DuServer();

	/**
	 * Sends a down, a move and an up at x 10 with rising event times, so the view sees one
	 * vertical drag from fromY to toY; a toY below fromY is an upward drag.
	 */
	private static void drag(View view, float fromY, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void partiesPageSortShowTheirStateAndOpen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		// Saved before the activity is built, so the screens find the token when they start and
		// ask the server as the logged-in user.
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		DuServer.call(c -> BraceletApi.publishParty(context, token, "小王", "13900000000", "鼓浪屿骑行",
				"2020-01-01 08:00", "厦门", "鼓浪屿码头", c));
		// With the party in the past this publishes ten, the size of the first page awaited below;
		// the last one published, number 9, is expected on top.
		for (int i = 1; i <= 9; i++) {
			String title = "周末徒步" + i;
			DuServer.call(c -> BraceletApi.publishParty(context, token, "小李", "13900000000", title,
					"2099-01-01 08:00", "厦门", "五缘湾", c));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_llay_ranking_onlick).performClick();
		DuServer.await(() -> main.findViewById(R.id.party_lv) != null);
		ListView list = main.findViewById(R.id.party_lv);
		// Rows arrive asynchronously, so await polls until the adapter exists and holds exactly
		// the first page.
		DuServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("周末徒步9 用户活动 01.01 08:00-01.01 08:00 五缘湾 限0", DuServer.row(list, 0));

		// Pulled up at the end of the list, the last two parties follow.
		View pull = main.findViewById(R.id.party_scroll);
		((View) list.getParent()).scrollTo(0, 100000);
		drag(pull, 400, 10);
		DuServer.await(() -> list.getAdapter().getCount() == 12);
		assertTrue(DuServer.row(list, 11).startsWith("厦门环岛路健步走 健步走 "));

		// The hottest first; each state follows the party's dates.
		main.findViewById(R.id.party_hot_btn).performClick();
		DuServer.await(() -> DuServer.row(list, 0).startsWith("白城沙滩夜跑"));
		// The hot ordering loads a fresh first page of ten rows rather than keeping the twelve
		// loaded before.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(DuServer.row(list, 0).matches("白城沙滩夜跑 跑步 [\\d. :-]+ 白城沙滩 限100"));
		assertTrue(DuServer.row(list, 1).contains(" 正在进行 环岛路椰风寨"));
		assertTrue(DuServer.row(list, 2).contains(" 已结束 鼓浪屿码头"));

		// Row 1 is the party with id P1; the intent read next must carry that id, and the detail
		// is then polled until the server's click count for P1 reaches 4.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = DuServer.next(main);
		assertEquals(PartyDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("P1", details.getStringExtra("partydetailedid"));
		DuServer.await(() -> DuServer.call(c -> BraceletApi.getPartyDetail(context, token, "P1", c))
				.getJSONObject("result").getIntValue("clickNum") == 4);

		// A banner opens its party.
		ViewPager banner = main.findViewById(R.id.party_vp);
		// The banner pager fills asynchronously; its first page belongs to P1 as well.
		DuServer.await(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		assertEquals("P1", DuServer.next(main).getStringExtra("partydetailedid"));
	}
}
