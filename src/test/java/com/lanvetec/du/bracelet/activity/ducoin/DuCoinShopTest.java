/*
 * Tests the DuCoin shop on the main screen's DuCoin tab, acting as the demo user. duCoinTab waits
 * for the goods grid and the expected balance text. good opens a grid item's detail screen once
 * its name loads. rows and row read the coin detail list through its wrapping adapter. The tests
 * page through coin details, check an expired session, follow each way to earn, refuse an exchange
 * with too few coins, and exchange a good for a code.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import static com.lanvetec.du.bracelet.activity.DuUser.shown;
import static com.lanvetec.du.bracelet.activity.DuUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.DuUser;
import com.lanvetec.du.bracelet.activity.MainActivity;
import com.lanvetec.du.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.du.bracelet.activity.my.NewbieTaskActivity;
import com.lanvetec.du.bracelet.activity.my.PersonalResActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.du.bracelet.view.ConfirmDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DuCoinShopTest {

	@Rule
	public DuServer server = new DuServer();

	/** The DuCoin tab of the main screen, once its balance and goods have loaded. */
	static MainActivity duCoinTab(String balance) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_llay_ducoin_onlick).performClick();
		// The grid exists only after the tab's screen is built, and the goods and the balance load
		// separately, so all three are awaited.
		DuServer.await(() -> main.findViewById(R.id.goods_gd) != null
				&& ((AdapterView<?>) main.findViewById(R.id.goods_gd)).getCount() > 0
				&& balance.equals(text(main.getWindow().getDecorView(), R.id.ducoin_mycoin_tv)));
		return main;
	}

	/** Opens the good at the position of the tab's grid. */
	static DuCoinGoodsInfoActivity good(MainActivity main, int position) throws InterruptedException {
		AdapterView<?> grid = main.findViewById(R.id.goods_gd);
		// The view is passed as null, and the position also serves as the id.
		grid.performItemClick(null, position, position);
		DuCoinGoodsInfoActivity info = DuServer.open(main, DuCoinGoodsInfoActivity.class);
		// An empty name means the detail reply has not arrived yet.
		DuServer.await(() -> !text(info.getWindow().getDecorView(), R.id.dcgoods_name_tv).isEmpty());
		return info;
	}

	@Test
	public void detailsListEarnedAndSpentCoinsPageByPage() throws Exception {
		DuUser user = new DuUser();
		user.earn();
		user.ask((c, t, cb) -> BraceletApi.submitUserInfo(c, "小明", "1990", "170", "60", "1", t, cb));
		user.ask(BraceletApi::registerShare);
		user.ask((c, t, cb) -> BraceletApi.exchangeGoods(c, t, "G1", cb));
		user.ask((c, t, cb) -> BraceletApi.exchangeGoods(c, t, "G1", cb));
		// Balance trace: 25 earned, plus 30 together from the profile and the share, minus 20
		// twice for G1, leaves 15.
		MainActivity main = duCoinTab("15");
		main.findViewById(R.id.ducoin_total_onclick).performClick();
		DuCoinDetailedActivity details = DuServer.open(main, DuCoinDetailedActivity.class);
		ListView list = details.findViewById(R.id.ducoindetailed_lv);
		// The first page holds five of the six entries, newest first, so row 0 is the last
		// exchange.
		DuServer.await(() -> "15".equals(text(list.getRootView(), R.id.ducoindetail_coin)) && rows(list) == 5);
		assertEquals("-20DU币", text(row(list, 0), R.id.item_ducoindetailed_amount_tv));

		// Clicking the view at the list's last position loads the next page, which adds the oldest
		// entry, the first sign-in.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		DuServer.await(() -> rows(list) == 6);
		assertEquals("+5DU币", text(row(list, 5), R.id.item_ducoindetailed_amount_tv));
		assertEquals("首次签到奖励", text(row(list, 5), R.id.item_ducoindetailed_belongto_tv));
	}

	@Test
	public void anExpiredSessionListsNoCoinDetails() throws Exception {
		// A token the server does not know; the list must still get an adapter, but with no rows.
		PrefUtils.putString(RuntimeEnvironment.getApplication(), "expired", "dubracelet_dfkj", "dubracelet_auth");
		DuCoinDetailedActivity details = Robolectric.buildActivity(DuCoinDetailedActivity.class).setup().get();
		ListView list = details.findViewById(R.id.ducoindetailed_lv);
		DuServer.await(() -> list.getAdapter() != null);
		assertEquals(0, rows(list));
	}

	static int rows(ListView list) {
		// The list's adapter is a HeaderViewListAdapter, so its count would include header and
		// footer views; the wrapped adapter gives the rows alone, and 0 is used before any adapter
		// is set.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ListView list, int position) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	@Test
	public void earnScreenOpensEachWayToEarn() throws Exception {
		new DuUser();
		MainActivity main = duCoinTab("0");
		main.findViewById(R.id.ducoin_earn_onclick).performClick();
		DuCoinEarnActivity earn = DuServer.open(main, DuCoinEarnActivity.class);
		assertEquals("完成全部新手任务可得50DU币", text(earn.getWindow().getDecorView(), R.id.finish_du));
		int[] ways = { R.id.ducoin_earn_perfect_tv, R.id.ducoin_earn_do_tv, R.id.ducoin_bind_do_tv };
		Class<?>[] screens = { PersonalResActivity.class, NewbieTaskActivity.class, MoreDeviceActivity.class };
		// The earning entries start their screens in order: profile, newbie tasks, device search.
		for (int i = 0; i < ways.length; i++) {
			earn.findViewById(ways[i]).performClick();
			assertEquals(screens[i].getName(), DuServer.next(earn).getComponent().getClassName());
		}
		// The sign-in entry finishes the earn screen, and the main screen must then show the view
		// holding my_sign_tv.
		earn.findViewById(R.id.ducoin_earn_sign_tv).performClick();
		assertTrue(earn.isFinishing());
		DuServer.await(() -> main.findViewById(R.id.my_sign_tv) != null && main.findViewById(R.id.my_sign_tv).isShown());
	}

	@Test
	public void tooFewCoinsAreRefusedAndOfferEarning() throws Exception {
		new DuUser();
		// A new user has 0 coins and the first good costs 20, so the exchange is refused with a
		// dialog whose cancel button offers earning.
		DuCoinGoodsInfoActivity info = good(duCoinTab("0"), 0);
		assertEquals("20DU币", text(info.getWindow().getDecorView(), R.id.dcgoods_number_tv));
		info.findViewById(R.id.dcgoods_record_btn).performClick();
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("赚DU币", dialog.cancelButton.getText().toString());
		dialog.cancelButton.performClick();
		assertEquals(DuCoinEarnActivity.class.getName(), DuServer.next(info).getComponent().getClassName());
		// A fresh login reads the balance, showing that nothing was spent.
		assertEquals(0, new DuUser().coins());
	}

	@Test
	public void exchangeTakesTheCoinsAndShowsTheRecord() throws Exception {
		DuUser user = new DuUser();
		user.earn();
		// With 25 coins, the 20-coin first good goes through and leaves 5.
		DuCoinGoodsInfoActivity info = good(duCoinTab("25"), 0);
		info.findViewById(R.id.dcgoods_record_btn).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
		// The success hint appears after the server reply, in a dialog found by the view it holds.
		DuServer.await(() -> shown(R.id.hint_lan) != null);
		assertEquals("恭喜,兑换成功!", text(shown(R.id.hint_lan), R.id.hint_lan));
		assertEquals(5, user.coins());

		// sub_lin in that dialog opens the exchange record.
		shown(R.id.sub_lin).findViewById(R.id.sub_lin).performClick();
		DuCoinRecordDetailActivity record = DuServer.open(info, DuCoinRecordDetailActivity.class);
		View screen = record.getWindow().getDecorView();
		DuServer.await(() -> !text(screen, R.id.goods_code_tv).isEmpty());
		JSONObject held = user.ask(BraceletApi::getExchangeRecords).getJSONObject("result").getJSONArray("rows").getJSONObject(0);
		// The code shown must equal the exchange code of the first record the server lists.
		assertEquals(held.getString("exchangeCode"), text(screen, R.id.goods_code_tv));
		assertEquals("运动手环贴纸", text(screen, R.id.ducoinrecorddetailed_name_tv));
		assertEquals("20DU币", text(screen, R.id.ducoinrecorddetailed_number_tv));
		assertTrue(screen.findViewById(R.id.copyLay).isShown());
	}
}
