/*
 * Drives TopicDetailActivity on topic T1 against a DuServer. The @Before logs in, stores the token
 * in PrefUtils, builds the screen with the "topic_id" extra and waits until its single existing
 * reply is listed. Tests then type replies, insert a face from the face pager, and pick and clip a
 * picture through the gallery and ClipPicsActivity. What was posted is checked by reading the
 * topic's last reply back from the server with lastReply.
 */
package com.lanvetec.du.bracelet.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.du.bracelet.utils.pics.ClipPicsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

	@Rule
	public DuServer server = new DuServer();

	/**
	 * All four fields are set in openTheWelcomeTopic before each test.
	 */
	private Context context;
	private String token;
	private TopicDetailActivity topic;
	private ListView replies;

	@Before
	public void openTheWelcomeTopic() throws Exception {
		context = RuntimeEnvironment.getApplication();
		token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		topic = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent(context, TopicDetailActivity.class).putExtra("topic_id", "T1")).setup().get();
		replies = topic.findViewById(R.id.topic_detail_lv);
		// Every test starts from one listed reply, so a count of 2 later means the new reply has
		// arrived.
		DuServer.await(() -> replies.getAdapter().getCount() == 1);
	}

	/**
	 * Asks the server afresh and takes the last reply; an empty list makes the index -1 and fails.
	 */
	private JSONObject lastReply() {
		JSONObject shown = DuServer.call(c -> BraceletApi.getTopicDetail(context, token, "T1", c)).getJSONObject("result");
		return shown.getJSONArray("replies").getJSONObject(shown.getJSONArray("replies").size() - 1);
	}

	@Test
	public void theTopicShowsAndAReplyWithAFaceIsSent() throws Exception {
		CharSequence title = ((TextView) topic.findViewById(R.id.topic_detail_title)).getText();
		assertTrue(title.toString().startsWith("欢迎来到DU话题\n分享你的运动故事吧"));
		// The title text carries exactly one ImageSpan.
		assertEquals(1, ((Spanned) title).getSpans(0, title.length(), ImageSpan.class).length);
		assertTrue(DuServer.row(replies, 0).startsWith("跑步达人 每天一万步，坚持就是胜利！ "));

		EditText input = topic.findViewById(R.id.input_sms);
		input.setText("加油");
		// The cursor sits after the two typed characters, which is where the face text is
		// inserted.
		input.setSelection(2);
		topic.findViewById(R.id.image_face).performClick();
		assertEquals(View.VISIBLE, topic.findViewById(R.id.chat_face_container).getVisibility());
		ViewPager faces = topic.findViewById(R.id.face_viewpager);
		DuServer.await(() -> faces.getChildCount() > 0);
		GridView grid = (GridView) faces.getChildAt(0);
		assertEquals(3, grid.getAdapter().getCount()); // two faces and the delete key
		// Tapping the first face inserts its text token at the cursor.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("加油[face/png/lyj0001.png]", input.getText().toString());

		topic.findViewById(R.id.send_sms).performClick();
		DuServer.await(() -> replies.getAdapter().getCount() == 2);
		assertEquals("加油[face/png/lyj0001.png]", lastReply().getString("content"));
		// Sending clears the input.
		assertEquals("", input.getText().toString());
	}

	@Test
	public void anEmptyReplyIsRefused() throws Exception {
		((EditText) topic.findViewById(R.id.input_sms)).setText("  ");
		topic.findViewById(R.id.send_sms).performClick();
		assertEquals("回复内容不能为空!", ShadowToast.getTextOfLatestToast());
		// The server still holds only the reply from before.
		assertEquals(1, DuServer.call(c -> BraceletApi.getTopicDetail(context, token, "T1", c)).getJSONObject("result")
				.getJSONArray("replies").size());
	}

	@Test
	public void anAlbumPictureWithoutAFilePathIsNotClipped() {
		// Set before the picture dialog opens, because picking a picture needs mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		topic.findViewById(R.id.topic_detail_camera_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		// The gallery is started for a result, so the result-queue accessor is used.
		Intent pick = shadowOf(topic).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://com.example.cloud/photos/7");
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		// A null DATA column leaves the picture without a file path.
		noPath.setResults(new Object[][] { { null } });
		shadowOf(context.getContentResolver()).setCursor(picture, noPath);
		shadowOf(topic).receiveResult(pick, TopicDetailActivity.RESULT_OK, new Intent().setData(picture));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		// No clipper is started after the toast.
		assertNull(shadowOf(topic).getNextStartedActivityForResult());
	}

	@Test
	public void aPickedPhotoIsClippedPreviewedAndSentWithTheReply() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A real 80×80 PNG in the cache dir, passed as a file URI so the screen gets a usable
		// path.
		File photo = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		topic.findViewById(R.id.topic_detail_camera_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(topic).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(topic).receiveResult(pick, TopicDetailActivity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// Peeked rather than taken, so the clipping intent stays queued for the open call below.
		Intent clipping = shadowOf(topic).peekNextStartedActivityForResult().intent;
		ClipPicsActivity clip = DuServer.open(topic, ClipPicsActivity.class);
		// The clipper is given the picked file's path.
		assertEquals(photo.getPath(), clipping.getStringExtra("path"));
		clip.findViewById(R.id.id_action_clip).performClick();
		shadowOf(topic).receiveResult(clipping, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		// The red circle marks that a picture is attached to the next reply.
		assertEquals(View.VISIBLE, topic.findViewById(R.id.topic_detail_red_circle).getVisibility());

		// With a picture attached, the same camera icon now opens the preview instead of the
		// picker.
		topic.findViewById(R.id.topic_detail_camera_iv).performClick();
		PreviewPicActivity preview = DuServer.open(topic, PreviewPicActivity.class);
		assertNotNull(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_iv)).getDrawable()).getBitmap());

		((EditText) topic.findViewById(R.id.input_sms)).setText("看我的照片");
		topic.findViewById(R.id.send_sms).performClick();
		DuServer.await(() -> replies.getAdapter().getCount() == 2);
		// The sent reply's picture URL points under the server's "/files/" path.
		assertTrue(lastReply().getString("picUrl").contains("/files/"));
		// Sending also clears the attachment mark.
		assertEquals(View.GONE, topic.findViewById(R.id.topic_detail_red_circle).getVisibility());
	}
}
