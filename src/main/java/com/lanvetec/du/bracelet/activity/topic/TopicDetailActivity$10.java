package com.lanvetec.du.bracelet.activity.topic;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Handles face grid taps. The cell's second child TextView carries the image file name.
 */
class TopicDetailActivity$10 implements android.widget.AdapterView.OnItemClickListener {
	final TopicDetailActivity activity;

	TopicDetailActivity$10(TopicDetailActivity topicDetailActivity) {
		super();
		activity = topicDetailActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			String png = ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString();
			Log.e("png normal--->", png);
			// The delete icon is matched by its name. Any other cell inserts a face image span at
			// the cursor.
			if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
				activity.faceHandler.insertAtCursor(activity.inputSms, activity.faceHandler.createImageSpan(png));
			} else {
				activity.deleteInputChar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
