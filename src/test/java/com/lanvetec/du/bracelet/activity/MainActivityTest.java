/*
 * Logs in the server's demo user and stores its token where the app reads it, then opens the main
 * screen. It clicks the tabs in TABS order, waiting each time until that tab's marker view shows
 * and checking that no other marker is shown. Last, it waits for the nickname loaded from the
 * server.
 */
package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public DuServer server = new DuServer();

	/** Tab button and a view found only on that tab's screen: sport, parties, DuCoin, my, ranking. */
	private static final int[][] TABS = { { R.id.main_llay_sports_onlick, R.id.notify_btn },
			{ R.id.main_llay_ranking_onlick, R.id.party_new_btn }, { R.id.main_llay_ducoin_onlick, R.id.ducoin_earn_onclick },
			{ R.id.main_llay_my_onlick, R.id.my_sign_tv }, { R.id.main_llay_bbs_onlick, R.id.rank_day_btn } };

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int[] tab : TABS) {
			main.findViewById(tab[0]).performClick();
			// A tab's screen may not exist yet, so the null check keeps the wait from throwing
			// before the marker appears.
			DuServer.await(() -> main.findViewById(tab[1]) != null && main.findViewById(tab[1]).isShown());
			for (int[] other : TABS) {
				// Another tab's marker passes if it was never created (null) or is hidden; the
				// current tab's own entry is skipped by reference.
				assertTrue(other == tab || main.findViewById(other[1]) == null || !main.findViewById(other[1]).isShown());
			}
		}
		TextView nickname = main.findViewById(R.id.nickname);
		// The nickname comes from a server reply, so its text is awaited and not asserted.
		DuServer.await(() -> "跑步达人".equals(nickname.getText().toString()));
	}
}
