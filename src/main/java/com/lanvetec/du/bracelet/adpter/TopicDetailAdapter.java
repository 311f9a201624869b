package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.TopicEvaluateItemInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Adapter for topic evaluation rows.
 */
public class TopicDetailAdapter extends CommonAdapter<TopicEvaluateItemInfo> {
	public TopicDetailAdapter(Context context, List<TopicEvaluateItemInfo> datas) {
		super(context, datas);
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
		return convertView;
	}
		/**
		 * Holder filled by ViewUtils.inject from the view ids below; the fields are private and
		 * are only read through injection.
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
