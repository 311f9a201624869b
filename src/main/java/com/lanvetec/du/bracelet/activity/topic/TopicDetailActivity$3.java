package com.lanvetec.du.bracelet.activity.topic;

import android.view.View;

/**
 * Weibo share option in the share dialog. It currently does nothing.
 */
class TopicDetailActivity$3 implements android.view.View.OnClickListener {
	final TopicDetailActivity activity;

	TopicDetailActivity$3(TopicDetailActivity topicDetailActivity) {
		super();
		activity = topicDetailActivity;
	}

	@Override
	public void onClick(View v) {
	}

}
