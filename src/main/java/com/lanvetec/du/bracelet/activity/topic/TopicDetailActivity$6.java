package com.lanvetec.du.bracelet.activity.topic;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

/**
 * Camera option of the picture dialog. The dialog is dismissed first.
 */
class TopicDetailActivity$6 implements android.view.View.OnClickListener {
    final TopicDetailActivity activity;
    private final AlertDialog dialog;

    TopicDetailActivity$6(TopicDetailActivity topicDetailActivity, AlertDialog alertDialog) {
        super();
        activity = topicDetailActivity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Storage is checked here at tap time, because takePhoto only checks the state stored at
        // creation.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            activity.takePhoto();
        } else {
            activity.showToast("sdcard已拔出，不能进行拍照操作");
        }
    }

}
