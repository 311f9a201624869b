/*
 * Binds ranking rows for a list. getView inflates a new row or reuses one, caches the row's views
 * in a holder that ViewUtils.inject fills, and writes the rank, name, picture and steps of the
 * RankPersonInfo at that position. The list, inflater and context come from CommonAdapter, which
 * also supplies the count and item lookup.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.RankPersonInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RankAdapter extends CommonAdapter<RankPersonInfo> {
	public RankAdapter(Context context) {
		super(context);
	}

	public RankAdapter(Context context, List<RankPersonInfo> datas) {
		super(context, datas);
	}

	public RankAdapter(Context context, List<RankPersonInfo> datas,
			Handler handler, int size) {
		super(context, datas, handler, size);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created and tagged only when a new row is inflated. A recycled convertView
		// already carries it in its tag, so views are looked up once per row.
		ViewHole hole;
		if (convertView == null) {
			hole = new ViewHole();
			convertView = mInflater.inflate(R.layout.fragment_rank_item, parent,
					false);
			ViewUtils.inject(hole, convertView);
			convertView.setTag(hole);
		} else {
			hole = (ViewHole) convertView.getTag();
		}
		RankPersonInfo personInfo = mDatas.get(position);
		if (personInfo != null) {
			hole.mRankNumber.setText(personInfo.getRankNumber());
			hole.mRankName.setText(personInfo.getRankName());
			// Only the empty string selects the default head; any other value, null included, is
			// passed to ImageLoader2.
			if(!"".equals(personInfo.getRankPic())){
				ImageLoader2.displayImage(mContext, personInfo.getRankPic(), hole.mRankPic);
			}else{
				hole.mRankPic.setImageResource(R.drawable.head);
			}
			hole.mRankSteps.setText(personInfo.getRankSteps() + "步");
		}
		// This is set on every call, outside the null check, because rows are recycled. Positions
		// 0, 1 and 2 get the highlight colour and all others white, so a reused top-three row does
		// not keep its colour.
		if(position<3){
			hole.mRankNumber.setTextColor(mContext.getResources().getColor(R.color.ranking_tv_color));
		}else {
			hole.mRankNumber.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	class ViewHole {
		@ViewInject(R.id.rank_number)
		public TextView mRankNumber;
		@ViewInject(R.id.rank_name)
		public TextView mRankName;
		@ViewInject(R.id.rank_pic)
		public ImageView mRankPic;
		@ViewInject(R.id.rank_steps)
		public TextView mRankSteps;
	}
}
