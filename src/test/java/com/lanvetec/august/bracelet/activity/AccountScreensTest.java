/*
 * Drives the goal, personal-info and sport-details screens under Robolectric against a
 * BraceletServer on a loopback port, with one user registered before each test through the
 * NetworkManage client. Each test acts on a screen through clicks, then waits with until, which
 * idles the main looper and sleeps so the screen's background requests can finish. It then reads
 * the outcome back from the server through post and user(), and from shared preferences through
 * CommonApi. The screen field holds whichever activity the current test built. The helpers text,
 * confirmGoal, pick, number, nickname and clipPhoto all act on it, so it must be set before they
 * are called.
 */
package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.du.bracelet.utils.pics.ClipPicsActivity;
import com.lanvetec.server.BraceletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The august screens of the logged-in user's data on the server: my goal, personal info, sport details. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * The application context; preferences written through it are the ones the screens read, which
	 * is how the tests choose the logged-in user.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Started fresh in logIn and stopped in stopServer, so every test talks to its own server.
	 */
	private BraceletServer server;
	/**
	 * The id the server returned at registration, kept to ask for this user's stored profile.
	 */
	private int userId;
	/**
	 * The activity under test; set by each test or by openProfile before any helper that reads
	 * views.
	 */
	private Activity screen;

	/** The server replacement on a loopback port, with one registered user logged in. */
	@Before
	public void logIn() throws Exception {
		// The port is read back from the server below rather than fixed, so the base URL follows
		// wherever it listens.
		server = BraceletServer.start(0);
		// Set before the registration so that request already goes to this server; a test that
		// points it elsewhere later makes the screens' requests fail.
		ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
		// Registration answers with the new user, and its UserID is the id every later request
		// names.
		userId = post("/api/Register", "Phone", "13922225555", "PassWord", "abc123").UserID;
		// Storing the id under "userID" makes the screens act as this user;
		// goalRefusedByTheServerIsNotKept overwrites it with an unknown id.
		CommonApi.getInstance().setIntSharePreferenceContent(context, "userID", userId);
	}

	@After
	public void stopServer() {
		// Runs after every test, including failed ones, so no server outlives its test.
		server.stop();
	}

	/**
	 * Turns alternating key and value arguments into the two parallel arrays postData2ServerSide
	 * takes, and returns only the Result part of the server's answer.
	 */
	private static UserInfo post(String path, String... keysAndValues) {
		// Keys get half the argument count, so a trailing key without a value is dropped;
		// ("Phone", "139…", "PassWord", "abc123") gives keys [Phone, PassWord] and values ["139…",
		// "abc123"].
		String[] keys = new String[keysAndValues.length / 2], values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds a UserInfo for
		// Result instead of a map.
		BaseBackValues<UserInfo> answer = new Gson().fromJson(NetworkManage.getInstance().postData2ServerSide(keys, values, path),
				new TypeToken<BaseBackValues<UserInfo>>() {
				}.getType());
		return answer.Result;
	}

	/**
	 * Fetches the profile from the server each time, so assertions see what the screen saved
	 * rather than what it shows.
	 */
	private UserInfo user() {
		return post("/api/GetUserInfo", "UserID", "" + userId);
	}

	/** Runs the main looper until the screens' background requests have brought about the condition. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of at least 5 ms each; if time runs out the loop just ends, and the
		// assertion after the call reports the failure. The condition is checked first, so nothing
		// is idled once it already holds.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			// Runs callbacks the screens posted to the main thread, where their request results
			// are applied.
			ShadowLooper.idleMainLooper();
			// Gives the request threads time to answer before the next check.
			Thread.sleep(5);
		}
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Turns the number picker one item by its arrow (0 previous, 2 next). */
	private static void turn(View picker, int arrow) {
		((ViewGroup) picker).getChildAt(arrow).performClick();
	}

	/**
	 * Accepted goals finish the screen and refused ones leave it open with a toast, so the wait
	 * ends on whichever comes first.
	 */
	private MyGoalActivity confirmGoal() throws Exception {
		// Without the reset an earlier toast would make the count positive and end the wait before
		// the server answered.
		ShadowToast.reset();
		screen.findViewById(R.id.confirm).performClick();
		until(() -> screen.isFinishing() || ShadowToast.shownToastCount() > 0);
		// The cast assumes the current screen is the goal screen; any other screen throws here.
		return (MyGoalActivity) screen;
	}

	@Test
	public void stepAndSleepGoalsPickedAreSavedOnTheServerAndShownAgain() throws Exception {
		// The step picker is shown first and the sleep picker starts hidden.
		screen = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		assertFalse(screen.findViewById(R.id.numberPicker_sleep).isShown());
		// Child 2 is the next arrow; two steps forward must reach 12000, the value checked on the
		// server and in preferences.
		turn(screen.findViewById(R.id.numberPicker_sport), 2);
		turn(screen.findViewById(R.id.numberPicker_sport), 2);
		assertTrue(confirmGoal().isFinishing());
		assertEquals("目标步数设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(12000, user().StepCount);
		assertEquals(12000, CommonApi.getInstance().getIntSharePreferenceContent(context, "maxStep"));

		// A new goal screen reads the saved goal back; the picker's middle child, index 1, holds
		// the value it shows.
		screen = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		assertEquals("12000", ((TextView) ((ViewGroup) screen.findViewById(R.id.numberPicker_sport)).getChildAt(1)).getText().toString());
		// Tapping the sleep row swaps which picker is visible.
		screen.findViewById(R.id.sleep_layout).performClick();
		assertFalse(screen.findViewById(R.id.numberPicker_sport).isShown());
		// One step back on the sleep picker gives the 420 checked below.
		turn(screen.findViewById(R.id.numberPicker_sleep), 0);
		confirmGoal();
		assertEquals(420, user().SleepCount);
		assertEquals(420, CommonApi.getInstance().getIntSharePreferenceContent(context, "maxSleep"));
	}

	@Test
	public void goalRefusedByTheServerIsNotKept() throws Exception {
		// 999 is not the registered user, so the server refuses the goal.
		CommonApi.getInstance().setIntSharePreferenceContent(context, "userID", 999);
		screen = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		assertFalse(confirmGoal().isFinishing());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// The preference stays at -1, so a refused goal is not stored locally.
		assertEquals(-1, CommonApi.getInstance().getIntSharePreferenceContent(context, "maxStep"));
	}

	/**
	 * Every profile test starts here; it leaves the profile screen loaded in screen.
	 */
	private void openProfile() throws Exception {
		// Set before the screen is built so it sees mounted storage; the photo tests rely on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// A height text ending in "cm" is taken as the sign that the server's profile has been
		// filled in.
		until(() -> text(R.id.height_text).endsWith("cm"));
	}

	/** Taps the row and then the views of the dialog it opens. */
	private Dialog pick(int row, int... taps) {
		// The dialog is taken as the latest one shown, so the row must open one; taps on it throw
		// otherwise.
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int tap : taps) {
			dialog.findViewById(tap).performClick();
		}
		return dialog;
	}

	/**
	 * Opens the row's number dialog, turns its picker one item (0 back, 2 forward) and confirms.
	 */
	private void number(int row, int arrow) {
		turn(pick(row).findViewById(R.id.numberPicker), arrow);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
	}

	private void nickname(String name) {
		// The typed name only counts once the confirm button below is tapped.
		Dialog dialog = pick(R.id.name_relative);
		((EditText) dialog.findViewById(R.id.nickname_dialog_content)).setText(name);
		dialog.findViewById(R.id.nickname_sure_btn).performClick();
	}

	@Test
	public void profilePickedAndPhotoClippedAreSavedOnTheServer() throws Exception {
		openProfile();
		// The freshly registered user's defaults are checked before any edit.
		assertEquals("男 0kg", text(R.id.sex_text) + " " + text(R.id.weight_text));
		// The first tap on the right action enters edit mode; rows open no dialog before it.
		screen.findViewById(R.id.action_right).performClick();
		nickname("小明");
		pick(R.id.sex_relative, R.id.woman);
		number(R.id.height_relative, 2);
		number(R.id.weight_relative, 0);
		number(R.id.age_relative, 2);
		// All five values are joined into one string so a mismatch shows them together.
		assertEquals("小明 女 171cm 44kg 39岁", text(R.id.name_text) + " " + text(R.id.sex_text) + " "
				+ text(R.id.height_text) + " " + text(R.id.weight_text) + " " + text(R.id.age_text));

		// The photo is clipped during edit mode, so the save below uploads it along with the
		// profile.
		clipPhoto();

		// The second tap on the same action saves; afterwards it reads "编辑" again, as checked at
		// the end.
		screen.findViewById(R.id.action_right).performClick();
		until(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
		UserInfo saved = user();
		// The age is saved as a birth date on 1 January, 39 years before the current year.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 39;
		// Choosing the woman option is stored as Sex 0.
		assertEquals("小明 0 171 44 " + year + "-01-01", saved.NickName + " " + saved.Sex + " " + saved.iHeight + " "
				+ saved.iWeight + " " + saved.Years);
		// The local head-image preference must equal the path the server stored.
		assertEquals(saved.ImagePath, CommonApi.getInstance().getStringSharePreferenceContent(context, "headImg"));
		// The uploaded picture is fetched back from the stored path plus "/bracelethead".
		assertNotNull(NetworkManage.getInstance().getBitmap2ServerSide(saved.ImagePath + "/bracelethead"));
		assertEquals("编辑", text(R.id.action_right));
	}

	/** Takes a photo with the camera and clips it as the new head picture. */
	private void clipPhoto() throws Exception {
		// Opens the head dialog and chooses the camera option.
		pick(R.id.head_relative, R.id.photograph);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// The camera intent names the output file through EXTRA_OUTPUT; the screen later reads the
		// photo from that path.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 64×64 PNG is written there as if the camera had taken it.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// No data intent, since the camera result lives in the output file.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clip = shadowOf(screen).getNextStartedActivity();
		// The clipper is built from the intent the screen started, so it gets the same extras.
		Activity clipper = Robolectric.buildActivity(ClipPicsActivity.class, clip).setup().get();
		clipper.findViewById(R.id.id_action_clip).performClick();
		// The clipper's code and result intent are handed back as the profile screen's own
		// activity result.
		shadowOf(screen).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
	}

	@Test
	public void aPhotoUploadThatFailsClosesTheDialogAndAsksToSubmitAgain() throws Exception {
		openProfile();
		screen.findViewById(R.id.action_right).performClick();
		clipPhoto();
		// After the clip, requests are pointed at port 1 on loopback, where the upload is expected
		// to fail.
		ServerConfig.setBaseUrl("http://127.0.0.1:1/");
		screen.findViewById(R.id.action_right).performClick();
		until(() -> "上传头像失败,请再次提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上传头像失败,请再次提交", ShadowToast.getTextOfLatestToast());
		// The failure also closes the progress dialog instead of leaving it up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theUploadSignIsAskedForThreeTimesAtMostWhenNoServerAnswers() throws Exception {
		AtomicInteger tasks = new AtomicInteger();
		// Every AsyncTask the screen executes is counted and then run on its own thread.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tasks.incrementAndGet();
			new Thread(task).start();
		});
		// Nothing is expected to answer here, so each sign request fails.
		ServerConfig.setBaseUrl("http://127.0.0.1:1/");
		screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// Waits for the fourth task, then keeps idling at least 0.5 s more so any further retry
		// would show up in the count.
		until(() -> tasks.get() >= 4);
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		assertEquals(4, tasks.get()); // three sign requests and the user's profile
	}

	@Test
	public void anAlbumPictureWithoutAFilePathIsNotClipped() throws Exception {
		openProfile();
		screen.findViewById(R.id.action_right).performClick();
		pick(R.id.head_relative, R.id.photo_album);
		Intent album = shadowOf(screen).getNextStartedActivity();
		// A content URI with a cursor whose DATA column is null, so no file path can be found for
		// the picture.
		Uri picture = Uri.parse("content://com.example.cloud/photos/7");
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		noPath.setResults(new Object[][] { { null } });
		shadowOf(context.getContentResolver()).setCursor(picture, noPath);
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		// Nothing is started after the toast, so the clipper never opens.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void rowsWaitForEditAndAnEmptyNicknameIsNotTaken() throws Exception {
		openProfile();
		// Before edit mode a row tap opens no dialog at all.
		screen.findViewById(R.id.name_relative).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		screen.findViewById(R.id.action_right).performClick();
		nickname("小明");
		// A name of spaces closes the dialog and keeps the earlier name.
		nickname("  ");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("小明", text(R.id.name_text));
	}

	@Test
	public void dayUploadedShowsOnTheSportPageAndTheSleepTabTurnsThePage() throws Exception {
		// One day of steps is stored for this user directly on the server, before any screen
		// opens.
		NetworkManage.getInstance().postData2ServerSide(new String[] { "UserID", "iWalkingStep", "iJogStep", "iRunningStep",
				"iWalkingStepTime", "iJogStepTime", "iRunningStepTime", "MeterCount", "CalCount" },
				new String[] { "" + userId, "4200", "600", "200", "50", "6", "1", "3800", "180" }, "/api/AddStepDay");
		// The main screen opens the du session that the sport page's day fragments read with.
		CommonApi.getInstance().setStringSharePreferenceContent(context, "phone", "13922225555");
		CommonApi.getInstance().setStringSharePreferenceContent(context, "password", "abc123");
		// Built only for the session it opens; the wait below ends once the auth value is stored.
		Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> !"".equals(PrefUtils.getString(context, "dubracelet_dfkj", "dubracelet_auth")));

		ActivityController<SportDetailsActivity> details = Robolectric.buildActivity(SportDetailsActivity.class).setup();
		// A turned screen is built again with its own day pages.
		screen = details.recreate().get();
		// The energy view showing 5000 marks that the uploaded day has loaded.
		until(() -> "5000".equals(text(R.id.energy_consume_sport)));
		assertEquals("4200步", text(R.id.fragment_sport_walkstep_tv));
		screen.findViewById(R.id.id_tab_sleep_ll).performClick();
		// The sleep tab moves the pager to page 1 and shows its underline.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.id_page_vp)).getCurrentItem());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sleep_line).getVisibility());
	}
}
