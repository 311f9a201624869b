/*
 * Checks the DU coin tab. The first test opens it from MainActivity after the user has earned
 * coins and made an exchange, then checks the goods grid, the balance, the unread dot and the
 * exchange record. The second test hosts DuCoinFragment alone in a FragmentActivity. There it
 * scrolls the goods to check that the header hides all but its tabs and that reaching the end
 * loads a further page.
 */
package com.lanvetec.du.bracelet.fragment;

import static com.lanvetec.du.bracelet.activity.DuUser.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.DuUser;
import com.lanvetec.du.bracelet.activity.MainActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.view.gridview.NoScrollGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DuCoinFragmentTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void tabShowsBalanceGoodsRecordsAndUnreadMark() throws Exception {
		DuUser user = new DuUser();
		// Earning and exchanging one item leaves a balance of 5, one exchange record and an unread
		// notice.
		user.earn();
		user.ask((c, t, cb) -> BraceletApi.exchangeGoods(c, t, "G1", cb));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_llay_ducoin_onlick).performClick();
		// The tab's views exist only after the fragment is shown, so the wait checks for the grid
		// before reading its count.
		DuServer.await(() -> main.findViewById(R.id.goods_gd) != null
				&& ((NoScrollGridView) main.findViewById(R.id.goods_gd)).getCount() == 4);
		NoScrollGridView goods = main.findViewById(R.id.goods_gd);
		// The adapter builds the view for the second item; the grid need not have laid it out.
		assertEquals("100DU币", text(goods.getAdapter().getView(1, null, goods), R.id.item_ducoingoods_price_tv));
		DuServer.await(() -> "5".equals(text(main.getWindow().getDecorView(), R.id.ducoin_mycoin_tv)));
		// The unread dot appears after the notice flag is fetched.
		DuServer.await(() -> main.findViewById(R.id.ducoin_notify_btn_point).getVisibility() == View.VISIBLE);

		// The right header button switches to the exchange records.
		main.findViewById(R.id.ducoin_right).performClick();
		DuServer.await(() -> main.findViewById(R.id.exchange_record_lv) != null
				&& ((ListView) main.findViewById(R.id.exchange_record_lv)).getCount() == 1);
		ListView records = main.findViewById(R.id.exchange_record_lv);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("运动手环贴纸", text(row, R.id.item_ducoin_name_tv));
		// The price text holds two spaces between the amount and the unit.
		assertEquals("20  DU币", text(row, R.id.item_ducoin_number_tv));
		assertEquals("兑换成功", text(row, R.id.item_ducoin_state_tv));
	}

	/** On its own screen: the main screen's generated layout leaves its tabs no height to scroll in. */
	@Test
	public void goodsScrollUnderTheHeaderAndLoadTheNextPageAtTheirEnd() throws Exception {
		// Creating the user sets up the logged-in session the fragment reads; the object itself is
		// not used again.
		new DuUser();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Adds the fragment to the activity's content view, so it gets the full screen height to
		// scroll in.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DuCoinFragment()).commit();
		DuServer.await(() -> host.findViewById(R.id.goods_gd) != null
				&& ((NoScrollGridView) host.findViewById(R.id.goods_gd)).getCount() == 4);
		// Scrolls far enough to reach the end of the first page.
		host.findViewById(R.id.ducoin_scroll).scrollBy(0, 10000);
		View header = host.findViewById(R.id.header);
		// The header shifts up by its height minus 120. A 400 px header ends at -280, which leaves
		// its 120 px of tabs showing.
		assertEquals("the header moves up until its 120 px of tabs are left", 120 - header.getHeight(),
				header.getTranslationY(), 0);
		// The frame that follows a scroll tells the tree's scroll listeners; Robolectric draws no frames.
		ReflectionHelpers.callInstanceMethod(host.findViewById(R.id.goods_gd).getViewTreeObserver(), "dispatchOnScrollChanged");
		// A fifth item shows that the next page was loaded.
		DuServer.await(() -> ((NoScrollGridView) host.findViewById(R.id.goods_gd)).getCount() == 5);
	}
}
