/*
 * Covers delivery addresses through both the screens and the server. The static helpers read and
 * add addresses through DuUser's requests, wait for the list rows, fill the form fields and save
 * them, returning the toast each save gives. One test earns 25 coins, orders good G5 and must
 * first add an address, checking each form rule and the three-step region picker before the order
 * goes through. The other adds two addresses, then sets the default, edits and deletes them from
 * the list and from the edit screen.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import static com.lanvetec.du.bracelet.activity.DuUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.DuUser;
import com.lanvetec.du.bracelet.bean.ManagerAdressInfo;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.view.ConfirmDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Rule
	public DuServer server = new DuServer();

	static JSONArray addresses(DuUser user) throws InterruptedException {
		// The tests rely on the size and order of this server array.
		return user.ask(BraceletApi::getAddressList).getJSONArray("result");
	}

	static void add(DuUser user, String reciver) throws InterruptedException {
		// Only the receiver varies; phone, postcode and address are fixed, so two added addresses
		// differ by name alone.
		user.ask((c, t, cb) -> BraceletApi.addAddress(c, t, reciver, "13800001111", "361000", "福建省厦门市思明区", "环岛路1号", cb));
	}

	/** The address list with its rows shown. */
	static ListView rows(AddAdressActivity list, int count) throws InterruptedException {
		ListView rows = list.findViewById(R.id.add_adress_lv);
		// Waits until the adapter, its count and the laid-out child rows all agree, because
		// callers reach rows through getChildAt, which sees only views already laid out.
		DuServer.await(() -> rows.getAdapter() != null && rows.getCount() == count && rows.getChildCount() == count);
		return rows;
	}

	/** Clicks the save button and returns the toast it gives. */
	static String save(View form) {
		form.findViewById(R.id.action_right).performClick();
		// The toast is read right after the click, which fits the form checks; a save that reaches
		// the server is awaited through the screen finishing.
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void physicalGoodGoesToAnAddressAddedWithTheRegionPicker() throws Exception {
		DuUser user = new DuUser();
		// earn gives the 25 coins that duCoinTab then waits to see as the balance.
		user.earn();
		DuCoinShopTest.duCoinTab("25");
		DuCoinGoodsInfoActivity info = Robolectric.buildActivity(DuCoinGoodsInfoActivity.class,
				new Intent().putExtra("ducoin_goods_id", "G5")).setup().get();
		DuServer.await(() -> "运动毛巾".equals(text(info.getWindow().getDecorView(), R.id.dcgoods_name_tv)));
		info.findViewById(R.id.dcgoods_record_btn).performClick();
		// The order screen is built from the intent the info screen started, so it gets that
		// intent's extras.
		ActivityController<ManagerAdressActivity> order = Robolectric.buildActivity(ManagerAdressActivity.class, DuServer.next(info)).setup();
		// Both rows show until the address list arrives; with none, only the setting row stays.
		DuServer.await(() -> order.get().findViewById(R.id.manageradress_setting_add).isShown()
				&& !order.get().findViewById(R.id.item_manageradress_name_tv).isShown());
		// With no address, the submit is refused at once with a toast.
		order.get().findViewById(R.id.manageradress_submit_btn).performClick();
		assertEquals("请先设置物流地址", ShadowToast.getTextOfLatestToast());

		order.get().findViewById(R.id.manageradress_setting_add).performClick();
		AddAdressActivity list = DuServer.open(order.get(), AddAdressActivity.class);
		list.findViewById(R.id.action_right).performClick();
		SettingAdressActivity add = DuServer.open(list, SettingAdressActivity.class);
		View form = add.getWindow().getDecorView();
		// Each save reports the first missing or bad field, so the fields are filled in that
		// order: name, phone, postcode, region, then detail.
		assertEquals("填写收货人姓名", save(form));
		type(form, R.id.settingadress_name_edt, "张三");
		// A seven-digit phone is refused; the eleven-digit one below passes.
		type(form, R.id.settingadress_phone_edt, "1380000");
		assertEquals("请正确填写手机号", save(form));
		type(form, R.id.settingadress_phone_edt, "13800001111");
		assertEquals("填写邮编", save(form));
		type(form, R.id.settingadress_code_edt, "100010");
		assertEquals("选择地区", save(form));
		form.findViewById(R.id.settingadress_province_rlay).performClick();
		ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.buildings_listview);
		// Three taps on entry 0 pick province, city and district in turn, building the three-part
		// label checked below.
		for (int step = 0; step < 3; step++) {
			picker.performItemClick(null, 0, 0);
		}
		assertEquals("北京市北京市东城区", text(form, R.id.settingadress_province_tv));
		assertEquals("填写地址", save(form));
		// Nothing has reached the server yet, because every save so far failed a form check.
		assertEquals(0, addresses(user).size());
		type(form, R.id.settingadress_detailedadress_edt, "东长安街1号");
		save(form);
		DuServer.await(add::isFinishing);

		// The add screen's result is handed to the list by hand with code 100; the list must then
		// reload and show the one new row.
		shadowOf(list).receiveResult(add.getIntent(), 100, null);
		assertEquals("张三", text(rows(list, 1).getChildAt(0), R.id.item_manageradress_name_tv));
		// Pausing and resuming the order screen must make it fetch the address again and show the
		// new one.
		order.pause().resume();
		DuServer.await(() -> "北京市北京市东城区东长安街1号".equals(text(order.get().getWindow().getDecorView(), R.id.item_manageradress_adress_tv)));
		order.get().findViewById(R.id.manageradress_submit_btn).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
		// Confirming the exchange opens the record, which shows the good as not shipped and keeps
		// the copy button hidden.
		DuCoinRecordDetailActivity record = DuServer.open(order.get(), DuCoinRecordDetailActivity.class);
		DuServer.await(() -> "运动毛巾".equals(text(record.getWindow().getDecorView(), R.id.ducoinrecorddetailed_name_tv)));
		assertEquals("未发货", text(record.getWindow().getDecorView(), R.id.goodState));
		assertTrue(!record.findViewById(R.id.goods_copy_btn).isShown());
		// The good took all 25 coins.
		assertEquals(0, user.coins());
		JSONObject held = user.ask(BraceletApi::getExchangeRecords).getJSONObject("result").getJSONArray("rows").getJSONObject(0);
		// The server record's content holds the full address, region followed by detail.
		assertEquals("北京市北京市东城区东长安街1号", held.getString("content"));
	}

	/** The row's swipe menu item: 0 deletes, 1 sets the default. */
	static View menuItem(ListView rows, int row, int item) {
		// Relies on each swipe row holding its menu at child 1; the item index picks the button
		// inside that menu.
		return ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(1)).getChildAt(item);
	}

	@Test
	public void listAndEditScreenSetTheDefaultEditAndDelete() throws Exception {
		DuUser user = new DuUser();
		add(user, "张三");
		add(user, "李四");
		AddAdressActivity list = Robolectric.buildActivity(AddAdressActivity.class).setup().get();
		ListView rows = rows(list, 2);
		// The first address added is the default at first, marked by its select icon.
		assertTrue(rows.getChildAt(0).findViewById(R.id.item_manageradress_select_iv).isShown());
		assertTrue(!rows.getChildAt(1).findViewById(R.id.item_manageradress_select_iv).isShown());
		// Tapping row 1 starts the edit screen; its intent is kept for later edit screens, while
		// the list stays open for the swipe menu.
		rows.performItemClick(null, 1, 1);
		Intent open = DuServer.next(list);
		// The set-default menu item of row 1 makes that address the default and closes the list.
		menuItem(rows, 1, 1).performClick();
		DuServer.await(list::isFinishing);
		assertEquals("李四", user.ask(BraceletApi::getAddress).getJSONObject("result").getString("reciver"));

		AddressStateActivity edit = Robolectric.buildActivity(AddressStateActivity.class, open).setup().get();
		View form = edit.getWindow().getDecorView();
		assertEquals("李四", text(form, R.id.consignee_name));
		type(form, R.id.consignee_name, "王五");
		save(form);
		DuServer.await(edit::isFinishing);
		// The edited address keeps index 1 in the server's list.
		assertEquals("王五", addresses(user).getJSONObject(1).getString("reciver"));
		// This edit screen gets server entry 0, turned into the bean and passed as the address
		// extra.
		edit = Robolectric.buildActivity(AddressStateActivity.class, new Intent().putExtra("address",
				addresses(user).getObject(0, ManagerAdressInfo.class))).setup().get();
		edit.findViewById(R.id.set_default_address).performClick();
		DuServer.await(edit::isFinishing);
		assertEquals("张三", user.ask(BraceletApi::getAddress).getJSONObject("result").getString("reciver"));

		list = Robolectric.buildActivity(AddAdressActivity.class).setup().get();
		// Deleting row 0 from the menu must leave one row before the kept intent's edit screen
		// deletes the other.
		menuItem(rows(list, 2), 0, 0).performClick();
		rows(list, 1);
		edit = Robolectric.buildActivity(AddressStateActivity.class, open).setup().get();
		edit.findViewById(R.id.delete).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
		DuServer.await(edit::isFinishing);
		assertEquals(0, addresses(user).size());
	}
}
