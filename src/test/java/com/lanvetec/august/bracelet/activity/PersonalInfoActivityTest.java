package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.utils.pics.ClipPicsActivity;
import com.lanvetec.august.bracelet.network.NetworkManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	private AugustServer server;
	private PersonalInfoActivity info;

	@Before
	public void openProfile() throws Exception {
		server = new AugustServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		AugustServer.until(() -> text(R.id.height_text).endsWith("cm"));
	}

	@After
	public void stopServer() {
		server.server.stop();
	}

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	/** Taps the row and then the view of the dialog it opens. */
	private Dialog pick(int row, int... taps) {
		info.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int tap : taps) {
			dialog.findViewById(tap).performClick();
		}
		return dialog;
	}

	private void nickname(String name) {
		Dialog dialog = pick(R.id.name_relative);
		((EditText) dialog.findViewById(R.id.nickname_dialog_content)).setText(name);
		dialog.findViewById(R.id.nickname_sure_btn).performClick();
	}

	@Test
	public void profilePickedAndPhotoClippedAreSavedOnTheServer() throws Exception {
		assertEquals("男 0kg", text(R.id.sex_text) + " " + text(R.id.weight_text));
		info.findViewById(R.id.action_right).performClick();
		nickname("小明");
		pick(R.id.sex_relative, R.id.woman);
		ViewGroup picker = (ViewGroup) pick(R.id.height_relative).findViewById(R.id.numberPicker);
		picker.getChildAt(2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		picker = (ViewGroup) pick(R.id.weight_relative).findViewById(R.id.numberPicker);
		picker.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		picker = (ViewGroup) pick(R.id.age_relative).findViewById(R.id.numberPicker);
		picker.getChildAt(2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("小明 女 171cm 44kg 39岁", text(R.id.name_text) + " " + text(R.id.sex_text) + " "
				+ text(R.id.height_text) + " " + text(R.id.weight_text) + " " + text(R.id.age_text));

		pick(R.id.head_relative, R.id.photograph);
		Intent camera = shadowOf(info).getNextStartedActivity();
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clip = shadowOf(info).getNextStartedActivity();
		Activity clipper = Robolectric.buildActivity(ClipPicsActivity.class, clip).setup().get();
		clipper.findViewById(R.id.id_action_clip).performClick();
		shadowOf(info).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());

		info.findViewById(R.id.action_right).performClick();
		AugustServer.until(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
		UserInfo saved = server.user();
		int year = Calendar.getInstance().get(Calendar.YEAR) - 39;
		assertEquals("小明 0 171 44 " + year + "-01-01", saved.NickName + " " + saved.Sex + " " + saved.iHeight + " "
				+ saved.iWeight + " " + saved.Years);
		assertEquals(saved.ImagePath, CommonApi.getInstance().getStringSharePreferenceContent(info, "headImg"));
		assertTrue(NetworkManage.getInstance().getBitmap2ServerSide(saved.ImagePath + "/bracelethead") != null);
		assertEquals("编辑", text(R.id.action_right));
	}

	@Test
	public void rowsWaitForEditAndAnEmptyNicknameIsNotTaken() {
		info.findViewById(R.id.name_relative).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		info.findViewById(R.id.action_right).performClick();
		nickname("小明");
		nickname("  ");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("小明", text(R.id.name_text));
	}
}
