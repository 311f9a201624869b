/*
 * Checks the notice list screen against the server, from listing through reading to deleting. The
 * user earns coins and exchanges goods, which adds a DU mall notice to the system notices. The
 * test then opens a notice's details and deletes a row, and it confirms each step through the
 * unread flag and the server's notice total. The row helper maps a notice position to a child view
 * while allowing for the list's header and scroll position.
 */
package com.lanvetec.du.bracelet.activity.notify;

import static com.lanvetec.du.bracelet.activity.DuUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.DuUser;
import com.lanvetec.du.bracelet.activity.my.NewbieTaskActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyListActivityTest {

	@Rule
	public DuServer server = new DuServer();

	/** The list's row of the notice at the position (row 0 of the list is the refresh header). */
	static View row(ListView list, int position) {
		// Child views are indexed from the first visible position, so one is added for the header
		// and that offset is taken away. With a first visible position of 0, notice 1 is child 2.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	@Test
	public void noticesAreListedReadAndDeleted() throws Exception {
		DuUser user = new DuUser();
		// Earning coins first lets the exchange below be paid for, and the exchange produces the
		// newest notice.
		user.earn();
		user.ask((c, t, cb) -> BraceletApi.exchangeGoods(c, t, "G1", cb));
		NotifyListActivity notices = Robolectric.buildActivity(NotifyListActivity.class).setup().get();
		ListView list = notices.findViewById(R.id.notify_xlistview);
		// Waits until the list holds four entries and has laid out enough rows for those read
		// below.
		DuServer.await(() -> list.getCount() == 4 && list.getLastVisiblePosition() >= 2);
		assertEquals("DU商城", text(row(list, 0), R.id.item_notify_name_tv));
		assertEquals("您已用20DU币兑换运动手环贴纸。", text(row(list, 0), R.id.item_notify_context_tv));
		assertTrue(row(list, 0).findViewById(R.id.ducoin_notify_btn_point).isShown());
		// The unread flag is 2 before any notice is opened.
		assertEquals(2, user.ask(BraceletApi::getNotiFlag).getIntValue("result"));

		// Position 2 is passed because the header takes position 0, so this is the second notice,
		// the same row that row(list, 1) returns.
		list.performItemClick(row(list, 1), 2, 2);
		NotifyDetailedActivity detail = DuServer.open(notices, NotifyDetailedActivity.class);
		ListView messages = detail.findViewById(R.id.all_meassage_lv);
		DuServer.await(() -> messages.getChildCount() == 1);
		assertTrue(text(messages.getChildAt(0), R.id.item_allmessage_context_tv).startsWith("欢迎使用DU手环"));
		// Opening the notice lowers the unread flag from 2 to 1.
		assertEquals(1, user.ask(BraceletApi::getNotiFlag).getIntValue("result"));
		messages.performItemClick(messages.getChildAt(0), 0, 0);
		// The welcome message links to the newbie task screen.
		assertEquals(NewbieTaskActivity.class.getName(), DuServer.next(detail).getComponent().getClassName());

		((ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(1)).getChildAt(0).performClick();
		// The first child of the row's second child is its delete control, and the list drops from
		// four entries to three.
		DuServer.await(() -> list.getCount() == 3);
		assertEquals("DU小助手", text(row(list, 0), R.id.item_notify_name_tv));
		// The server then reports one notice left on the first page of ten.
		assertEquals(1, user.ask((c, t, cb) -> BraceletApi.getNotifyList(c, t, "1", "10", cb)).getJSONObject("result").getIntValue("total"));
	}
}
