package com.lanvetec.du.bracelet.activity.topic;

import android.view.View;

/**
 * Share option in the share dialog. It currently does nothing.
 */
class TopicDetailActivity$2 implements android.view.View.OnClickListener {
	final TopicDetailActivity activity;

	TopicDetailActivity$2(TopicDetailActivity topicDetailActivity) {
		super();
		activity = topicDetailActivity;
	}

	@Override
	public void onClick(View v) {
	}

}
