package com.lanvetec.du.bracelet.activity.topic;

import android.app.AlertDialog;
import android.view.View;

/**
 * Gallery option of the picture dialog. pickPhotoFromGallery does its own storage check.
 */
class TopicDetailActivity$7 implements android.view.View.OnClickListener {
    final TopicDetailActivity activity;
    private final AlertDialog dialog;

    TopicDetailActivity$7(TopicDetailActivity topicDetailActivity, AlertDialog alertDialog) {
        super();
        activity = topicDetailActivity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.pickPhotoFromGallery();
    }

}
