/*
 * Shows activity rows. getView reuses or inflates an item_party_list row through its ViewHole,
 * then fills the title, type, time span, status, place, poster and people limit from a
 * PartyListInfo. When the item's status is -1 the status text and colors come from that field;
 * otherwise PartyStatusCalculator compares the start and end times with the current time.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.PartyListInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.view.PartyStatusCalculator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PartyListAdpter extends CommonAdapter<PartyListInfo>
{

	public PartyListAdpter(Context context, List<PartyListInfo> mDatas)
	{
		super(context, mDatas);
	}
	
	class ViewHole
	{
		/**圖片*/
		@ViewInject(R.id.item_ducoingoods_iv)
		public ImageView item_ducoingoods_iv;
		
		/**活动名称*/
		@ViewInject(R.id.item_party_name_tv)
		public TextView item_party_name_tv;
		
		/**活动类型*/
		@ViewInject(R.id.item_party_events_tv)
		public TextView item_party_events_tv;
		
		/**开始时间*/
		@ViewInject(R.id.item_party_starttime_tv)
		public TextView item_party_starttime_tv;
		
		/**状态*/
		@ViewInject(R.id.item_party_state_tv)
		public TextView item_party_state_tv;
		
	    /**地址*/
		@ViewInject(R.id.item_party_adress_tv)
		public TextView item_party_adress_tv;
		
		
		/**人数上限*/
		@ViewInject(R.id.item_party_join_peple_tv)
		public TextView item_party_join_peple_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHole hole = null;
		if(convertView==null)
		{
			hole = new ViewHole();
			convertView = mInflater.inflate(R.layout.item_party_list, parent, false);
			ViewUtils.inject(hole, convertView);
			convertView.setTag(hole);
		}else{
			hole = (ViewHole)convertView.getTag();
		}
		PartyListInfo info = mDatas.get(position);
		hole.item_party_name_tv.setText(info.getActivityTitle());
		hole.item_party_events_tv.setText(info.getActivityType());
	
		// The placeholder image is set and the poster path stored as the tag first, so a recycled
		// row does not show another row's poster before loading. The tag is checked again before
		// displayPoster.
		hole.item_ducoingoods_iv.setTag(info.getPoster());
		hole.item_ducoingoods_iv.setImageResource(R.drawable.defau);
		
		String startTime = info.getStartTime();
		String endTime = info.getEndTime();
		// Both times must be longer than 15 characters so substring(5, 16) stays in range. For a
		// yyyy-MM-dd HH:mm:ss value this drops the year and seconds and turns dashes into dots,
		// giving MM.dd HH:mm for each end, joined by a dash. Otherwise the time text is not set.
		if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)&&startTime.length()>15&&endTime.length()>15)
		{
			String st1 = startTime.substring(5, 16).replaceAll("-", ".");
			String st2 = endTime.substring(5, 16).replaceAll("-", ".");
			hole.item_party_starttime_tv.setText(st1+"-"+st2);
			
		}
		
		// A status of -1 shows the cancelled text in the ended colors without asking the
		// calculator.
		if(info.getStatus()==-1)
		{
			hole.item_party_state_tv.setTextColor(mContext.getResources().getColor(R.color.party_end));
			hole.item_party_events_tv.setBackgroundResource(R.drawable.party_end_bg);
			hole.item_party_state_tv.setText("已取消");
		}else{
			int state = PartyStatusCalculator.getState(startTime, endTime, System.currentTimeMillis());
			// States 0, 1 and 2 each set the status text, its color and the type label's
			// background. State 2 uses the ongoing colors with empty text, and any other value
			// changes nothing.
			switch (state)
			{
				case 0:
					hole.item_party_state_tv.setText("已结束");
					hole.item_party_state_tv.setTextColor(mContext.getResources().getColor(R.color.party_end));
					hole.item_party_events_tv.setBackgroundResource(R.drawable.party_end_bg);
					break;
				case 1:
					hole.item_party_state_tv.setText("正在进行");
					hole.item_party_state_tv.setTextColor(mContext.getResources().getColor(R.color.partying));
					hole.item_party_events_tv.setBackgroundResource(R.drawable.party_ing_bg);
					break;
				case 2:
					hole.item_party_state_tv.setTextColor(mContext.getResources().getColor(R.color.partying));
					hole.item_party_events_tv.setBackgroundResource(R.drawable.party_ing_bg);
					hole.item_party_state_tv.setText("");
					break;
			}
		}
		
		hole.item_party_adress_tv.setText(info.getActivityLocus());
		// With no poster path, the placeholder set above stays in place.
		if(!TextUtils.isEmpty(info.getPoster()))
		{
			try {
				if(hole.item_ducoingoods_iv.getTag()!=null&&hole.item_ducoingoods_iv.getTag().equals(info.getPoster()))
					ImageLoader2.displayPoster( mContext, info.getPoster(), hole.item_ducoingoods_iv);
			} catch (Exception e) {
				ImageLoader2.handleError();
			}
		}
		// The limit follows the 限 prefix, so a maximum of 20 shows as 限20.
		hole.item_party_join_peple_tv.setText("限"+info.getPeopleMax());
		
		return convertView;
	}

}
