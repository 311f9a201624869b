/*
 * Drives the ranking search screen as the logged-in demo user. logIn stores a fresh token before
 * each test and then opens the screen. One test searches part of a nickname, opens the person's
 * ranking from the single result, and follows that screen's goods banner to good G1. The other
 * checks the empty-query toast and a name that has no ranking.
 */
package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.ducoin.DuCoinGoodsInfoActivity;
import com.lanvetec.du.bracelet.activity.ranking.PerserRankingActivity;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankingSearchActivityTest {

	@Rule
	public DuServer server = new DuServer();

	private RankingSearchActivity search;

	@Before
	public void logIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The token is stored before the screen is built, so the search runs as the demo user.
		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		search = Robolectric.buildActivity(RankingSearchActivity.class).setup().get();
	}

	@Test
	public void aNicknameFindsThePersonsRanking() throws Exception {
		((EditText) search.findViewById(R.id.search_et)).setText("跑步");
		search.findViewById(R.id.search_btn).performClick();
		ListView list = search.findViewById(R.id.rank_friends_lv);
		// The result list fills after the server replies, and part of the nickname must match
		// exactly one person.
		DuServer.await(() -> list.getAdapter().getCount() == 1);
		// The expected row is rank, nickname and steps, joined by spaces.
		assertEquals("1 跑步达人 8000步", DuServer.row(list, 0));

		// Passing the adapter's own row view and position 0 acts as a tap on the first result.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PerserRankingActivity person = DuServer.open(search, PerserRankingActivity.class);
		TextView name = person.findViewById(R.id.rank_name), steps = person.findViewById(R.id.rank_steps);
		// The person's steps come from the server, so that text is awaited before the name is
		// checked.
		DuServer.await(() -> "8000步".equals(steps.getText().toString()));
		assertEquals("跑步达人", name.getText().toString());

		// The goods banner opens the first good in stock.
		ViewPager banner = person.findViewById(R.id.ranking_vp);
		// Banner pages appear only after the goods load, and page 0 must open good G1 through the
		// ducoin_goods_id extra.
		DuServer.await(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Intent goods = DuServer.next(person);
		assertEquals(DuCoinGoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("G1", goods.getStringExtra("ducoin_goods_id"));
	}

	@Test
	public void emptyAndUnknownSearchesFindNobody() throws Exception {
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_et)).setText("没有这个人");
		search.findViewById(R.id.search_btn).performClick();
		// An unknown name brings a toast after the server replies and leaves the adapter with no
		// rows.
		DuServer.await(() -> "该用户暂无排行 (＞﹏＜)!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) search.findViewById(R.id.rank_friends_lv)).getAdapter().getCount());
	}
}
