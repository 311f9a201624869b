package com.lanvetec.du.bracelet.activity.topic;

import android.view.View;

/**
 * Share-to-friend option in the share dialog. It currently does nothing.
 */
class TopicDetailActivity$1 implements android.view.View.OnClickListener {
	final TopicDetailActivity activity;

	TopicDetailActivity$1(TopicDetailActivity topicDetailActivity) {
		super();
		activity = topicDetailActivity;
	}

	@Override
	public void onClick(View v) {
	}

}
