/*
 * Renders one reply per row from a TopicEvaluateItemInfo list, reusing inflated rows through the
 * ViewHole tag. Text with face markup is turned into spans by a HandlerFaceImg shared by all rows,
 * and both images are loaded through ImageLoader2.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.topic.HandlerFaceImg;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.TopicEvaluateItemInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Adapter for topic evaluation rows: replier, floor, time, the text with its faces, head and picture.
 */
public class TopicDetailAdapter extends CommonAdapter<TopicEvaluateItemInfo> {
	/**
	 * Built once in the constructor and reused for every row, so getView does not create a parser
	 * on each call.
	 */
	private final HandlerFaceImg faces;

	public TopicDetailAdapter(Context context, List<TopicEvaluateItemInfo> datas) {
		super(context, datas);
		faces = new HandlerFaceImg(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHole hole;
		if (convertView == null) {
			hole = new ViewHole();
			convertView = mInflater.inflate(R.layout.topic_detatil_listview_item, parent,false);
			ViewUtils.inject(hole, convertView);
			convertView.setTag(hole);
		} else {
			hole = (ViewHole) convertView.getTag();
		}
		TopicEvaluateItemInfo info = mDatas.get(position);
		hole.topic_detail_eva_item_name.setText(info.getName());
		hole.topic_detail_eva_item_floor.setText(info.getFloor());
		hole.topic_detail_eva_item_time.setText(info.getTime());
		// The target TextView is passed along with the raw content, and the returned text replaces
		// whatever a recycled row showed.
		hole.topic_detail_eva_item_content.setText(faces.parseFaceSpans(hole.topic_detail_eva_item_content, info.getContent()));
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the default head
		// drawable.
		if (TextUtils.isEmpty(info.getIv())) {
			hole.topic_detail_eva_item_head.setImageResource(R.drawable.head);
		} else {
			ImageLoader2.loadAvatarImage(mContext, info.getIv(), hole.topic_detail_eva_item_head);
		}
		// Visibility is set on every call because rows are reused: a row that showed a picture for
		// one item is hidden for the next item that has none. The image load below runs only when
		// a picture value is present.
		hole.topic_detail_eva_item_iv.setVisibility(TextUtils.isEmpty(info.getPic()) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(info.getPic())) {
			ImageLoader2.displayImage(mContext, info.getPic(), hole.topic_detail_eva_item_iv);
		}
		return convertView;
	}
		/**
		 * Holder filled by ViewUtils.inject from the view ids below.
		 */
		class ViewHole {
			@ViewInject(R.id.topic_detail_eva_item_iv)
			private ImageView topic_detail_eva_item_iv;
			@ViewInject(R.id.topic_detail_eva_item_name)
			private TextView topic_detail_eva_item_name;
			@ViewInject(R.id.topic_detail_eva_item_content)
			private TextView topic_detail_eva_item_content;
			@ViewInject(R.id.topic_detail_eva_item_time)
			private TextView topic_detail_eva_item_time;
			@ViewInject(R.id.topic_detail_eva_item_reply_content)
			private TextView topic_detail_eva_item_reply_content;
			@ViewInject(R.id.topic_detail_eva_item_floor)
			private TextView topic_detail_eva_item_floor;
			@ViewInject(R.id.topic_detail_eva_item_head)
			private ImageView topic_detail_eva_item_head;
		}
}
