package com.lanvetec.du.bracelet.activity.topic;

/**
 * Runs after the header refresh delay. It must end the refresh, or the header stays in the loading
 * state.
 */
class TopicDetailActivity$8 implements Runnable {
    final TopicDetailActivity activity;

    TopicDetailActivity$8(TopicDetailActivity topicDetailActivity) {
        super();
        activity = topicDetailActivity;
    }

    @Override
    public void run() {
        activity.showToast("评论刷新成功!");
        activity.scrollView.onHeaderRefreshComplete();
    }

}
