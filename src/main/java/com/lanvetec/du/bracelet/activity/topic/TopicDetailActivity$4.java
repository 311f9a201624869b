package com.lanvetec.du.bracelet.activity.topic;

import android.view.View;

/**
 * Report option in the share dialog. It currently does nothing.
 */
class TopicDetailActivity$4 implements android.view.View.OnClickListener {
	final TopicDetailActivity activity;

	TopicDetailActivity$4(TopicDetailActivity topicDetailActivity) {
		super();
		activity = topicDetailActivity;
	}

	@Override
	public void onClick(View v) {
	}

}
