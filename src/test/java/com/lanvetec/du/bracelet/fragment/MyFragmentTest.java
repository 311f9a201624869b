/*
 * Checks the My tab of MainActivity and the profile screen it opens. myTab waits until the user's
 * nickname is shown. The first test signs in for 5 coins, then clicks each row in turn and checks
 * the screen it starts. The second test edits the nickname, sex and height through dialogs,
 * uploads a cropped photo and confirms that the server stored every change. The answer helper
 * works the latest alert dialog, either by typing text and confirming or by picking a list item.
 */
package com.lanvetec.du.bracelet.fragment;

import static com.lanvetec.du.bracelet.activity.DuUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.DuUser;
import com.lanvetec.du.bracelet.activity.MainActivity;
import com.lanvetec.du.bracelet.activity.SearchNoDeviceActivity;
import com.lanvetec.du.bracelet.activity.my.MyGoalsActivity1;
import com.lanvetec.du.bracelet.activity.my.MyPartyCollectionActivity;
import com.lanvetec.du.bracelet.activity.my.NewbieTaskActivity;
import com.lanvetec.du.bracelet.activity.my.PersonalResActivity;
import com.lanvetec.du.bracelet.activity.notify.NotifyListActivity;
import com.lanvetec.du.bracelet.activity.settings.SettingsActivity;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletActivity;
import com.lanvetec.du.bracelet.activity.topic.MyTopicActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.pics.ClipPicsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	@Rule
	public DuServer server = new DuServer();

	static MainActivity myTab() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_llay_my_onlick).performClick();
		// The tab is built on the click, so its nickname view may not exist yet when the wait
		// starts.
		DuServer.await(() -> main.findViewById(R.id.nickname) != null
				&& "跑步达人".equals(text(main.getWindow().getDecorView(), R.id.nickname)));
		return main;
	}

	@Test
	public void tabShowsTheUserSignsInAndOpensEachScreen() throws Exception {
		DuUser user = new DuUser();
		MainActivity main = myTab();
		View tab = main.getWindow().getDecorView();
		assertEquals("0", text(tab, R.id.money));
		main.findViewById(R.id.my_sign_tv).performClick();
		// Signing in raises the shown balance from 0 to 5.
		DuServer.await(() -> "5".equals(text(tab, R.id.money)));
		assertEquals("已签到", text(tab, R.id.my_sign_tv));
		assertEquals(5, user.coins());

		int[] rows = { R.id.my_userinfo_rlay, R.id.my_order_rly, R.id.action_right_img, R.id.my_newtast_rly,
				R.id.my_mydv_rly, R.id.my_balance_rly, R.id.my_action_topic, R.id.my_action_rly, R.id.my_notify_rly };
		// Matched by index to rows: each row click must start the screen at the same index.
		Class<?>[] screens = { PersonalResActivity.class, MyGoalsActivity1.class, SettingsActivity.class,
				NewbieTaskActivity.class, SearchNoDeviceActivity.class, BalanceBraceletActivity.class, MyTopicActivity.class,
				MyPartyCollectionActivity.class, NotifyListActivity.class };
		View my = main.findViewById(R.id.nickname);
		// Climbs from the nickname to the view placed directly in the main content frame. Ids such
		// as action_right_img are then looked up only within the My tab.
		while (((View) my.getParent()).getId() != R.id.main_flyt_content) {
			my = (View) my.getParent();
		}
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			// Each click's started intent is read in order, so every row is checked against its
			// own screen.
			assertEquals(screens[i].getName(), DuServer.next(main).getComponent().getClassName());
		}
		main.findViewById(R.id.my_record_rly).performClick();
		// The exchange record row switches to the coin tab's record list rather than starting a
		// screen.
		DuServer.await(() -> main.findViewById(R.id.exchange_record_lv) != null && main.findViewById(R.id.exchange_record_lv).isShown());
	}

	/** Answers the shown dialog: with the text typed into its edit box, or by picking an item. */
	static void answer(String typed, int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null text means a list dialog, and the item index is used only in that case.
		if (typed == null) {
			shadowOf(dialog).clickOnItem(item);
			return;
		}
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the positive button posted, so the dialog's action has taken effect on
		// return.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void profileEditsAndPhotoAreSavedOnTheServer() throws Exception {
		DuUser user = new DuUser();
		MainActivity main = myTab();
		main.findViewById(R.id.my_userinfo_rlay).performClick();
		PersonalResActivity profile = DuServer.open(main, PersonalResActivity.class);
		View screen = profile.getWindow().getDecorView();
		assertEquals("跑步达人", text(screen, R.id.name_text));
		profile.findViewById(R.id.name_relative).performClick();
		// Sixteen characters exceed the 15-character limit, so the name is refused with a toast.
		answer("一二三四五六七八九十一二三四五六", 0);
		assertEquals("昵称长度不能超过15位!", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.name_relative).performClick();
		answer("快跑小王", 0);
		profile.findViewById(R.id.sex_relative).performClick();
		// Item 1 of the sex dialog is stored as sex 0, as the final assertion expects.
		answer(null, 1);
		profile.findViewById(R.id.height_relative).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((ViewGroup) picker.findViewById(R.id.numberPicker)).getChildAt(2).performClick();
		picker.findViewById(R.id.confirm).performClick();
		// Child 2 of the height picker gives 171 cm.
		assertEquals("171cm", text(screen, R.id.height_text));

		profile.findViewById(R.id.head_relative).performClick();
		// Item 1 of the photo dialog starts a picker activity rather than the camera.
		answer(null, 1);
		String photo = DuUser.photo().getPath();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		// The picked file is returned as a file URI. The screen then starts ClipPicsActivity to
		// crop it.
		shadowOf(profile).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + photo)));
		Intent clip = shadowOf(profile).getNextStartedActivity();
		assertEquals(ClipPicsActivity.class.getName(), clip.getComponent().getClassName());
		// The crop result uses result code 300 and gives the path of the clipped image in the
		// "path" extra.
		shadowOf(profile).receiveResult(clip, 300, new Intent().putExtra("path", photo));
		DuServer.await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		profile.findViewById(R.id.action_right).performClick();
		// Saving closes the profile screen, and only then is the server read.
		DuServer.await(profile::isFinishing);
		JSONObject saved = user.ask(BraceletApi::getUserInfo).getJSONObject("result");
		assertEquals("快跑小王", saved.getString("nickName"));
		assertEquals(0, saved.getIntValue("sex"));
		assertEquals(171, saved.getIntValue("height"));
		// The uploaded photo is served from a path containing "/files/".
		assertTrue(saved.getString("imgUrl").contains("/files/"));
	}
}
