package com.lanvetec.du.bracelet.activity.topic;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the share dialog. It closes the dialog through cancel, so cancel listeners run.
 */
class TopicDetailActivity$5 implements android.view.View.OnClickListener {
    final TopicDetailActivity activity;
    private final AlertDialog dialog;

    TopicDetailActivity$5(TopicDetailActivity topicDetailActivity, AlertDialog alertDialog) {
        super();
        activity = topicDetailActivity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
