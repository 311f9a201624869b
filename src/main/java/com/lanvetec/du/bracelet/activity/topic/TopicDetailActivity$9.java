package com.lanvetec.du.bracelet.activity.topic;

/**
 * Runs after the footer refresh delay. It reports no more replies and ends the footer loading
 * state.
 */
class TopicDetailActivity$9 implements Runnable {
    final TopicDetailActivity activity;

    TopicDetailActivity$9(TopicDetailActivity topicDetailActivity) {
        super();
        activity = topicDetailActivity;
    }

    @Override
    public void run() {
        activity.showToast("没有更多评论!");
        activity.scrollView.onFooterRefreshComplete();
    }

}
