/*
 * Checks MyTopicActivity against a DuServer: the logged-in user's published topic and reply are
 * listed, and deleting them in edit mode removes them on the server. The token from DuServer.login
 * is stored in PrefUtils before the screen is built. The published list is checked and a row opens
 * TopicDetailActivity; then edit mode with select-all deletes it. On the reply tab one row is
 * checked by hand and deleted, and each deletion is confirmed by asking the server through
 * BraceletApi.
 */
package com.lanvetec.du.bracelet.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void myTopicsAndRepliesListAndAreDeletedOnTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		// Must come before the screen is built, since the screen reads the token from these
		// preferences.
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		MyTopicActivity topics = Robolectric.buildActivity(MyTopicActivity.class).setup().get();

		ListView published = topics.findViewById(R.id.fragment_topic_publish_lv);
		// The list fills after the screen's request returns, so it is awaited rather than read at
		// once.
		DuServer.await(() -> published.getAdapter().getCount() == 1);
		assertEquals("今天跑了一万步", DuServer.row(published, 0));
		assertEquals("今天跑了一万步", ((TextView) published.getChildAt(0).findViewById(R.id.fragment_topic_publish_item_title)).getText().toString());
		// A real row view is passed so the click handler has the same view a tap would give it.
		published.performItemClick(published.getAdapter().getView(0, null, published), 0, 0);
		Intent detail = DuServer.next(topics);
		assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The published topic is T2 on the server.
		assertEquals("T2", detail.getStringExtra("topic_id"));

		// Edit, select all, delete.
		topics.findViewById(R.id.action_edit).performClick();
		// Also waits for the row to be laid out again with its check box shown, since edit mode
		// changes the rows after the click.
		DuServer.await(() -> published.getChildCount() == 1
				&& published.getChildAt(0).findViewById(R.id.fragment_topic_publish_item_check).isShown());
		topics.findViewById(R.id.delete_all).performClick();
		topics.findViewById(R.id.delete_all_btn).performClick();
		DuServer.await(() -> published.getAdapter().getCount() == 0);
		// The server's own topic list is asked, so the deletion is checked beyond the screen.
		assertTrue(DuServer.call(c -> BraceletApi.getMyTopics(context, token, "0", c)).getJSONArray("result").isEmpty());

		// The replies: one checked and deleted.
		topics.findViewById(R.id.action_reply).performClick();
		// The reply list only exists once the reply tab has been shown, so it is awaited before
		// being looked up.
		DuServer.await(() -> topics.findViewById(R.id.fragment_topic_reply_lv) != null);
		ListView replied = topics.findViewById(R.id.fragment_topic_reply_lv);
		// Waits for the row child as well, because getChildAt(0) below needs it laid out.
		DuServer.await(() -> replied.getAdapter().getCount() == 1 && replied.getChildCount() == 1);
		assertEquals("欢迎来到DU话题", DuServer.row(replied, 0));
		topics.findViewById(R.id.action_edit).performClick();
		CheckBox check = replied.getChildAt(0).findViewById(R.id.fragment_topic_reply_item_check);
		DuServer.await(() -> check.getVisibility() == View.VISIBLE);
		check.performClick();
		// Checking the only row also checks select-all.
		assertTrue(((CheckBox) topics.findViewById(R.id.delete_all)).isChecked());
		topics.findViewById(R.id.delete_all_btn).performClick();
		DuServer.await(() -> replied.getAdapter().getCount() == 0);
		// The deleted reply belonged to topic T1, so its detail must now list no replies.
		JSONArray replies = DuServer.call(c -> BraceletApi.getTopicDetail(context, token, "T1", c))
				.getJSONObject("result").getJSONArray("replies");
		assertTrue(replies.isEmpty());
	}
}
