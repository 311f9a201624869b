/*
 * Shows a list of ClockEntity items as rows with a time, a day, a tab label and a check box, and
 * reports check-box taps through onCheckListener. getView reuses rows through a holder kept in the
 * row's tag. It also stores each check box's row position and checked flag as view tags. The
 * adapter is itself the click listener, and onClick reads those tags to call isCheckMethod.
 * setList replaces the whole list and redraws.
 */
package com.lanvetec.august.bracelet.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.bean.ClockEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 用于时间段提醒的Adapter
 */
public class ActivityClockAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Starts as an empty list; setList may replace it with null, which getCount turns into zero
	 * rows.
	 */
	private List<ClockEntity> mList;
	private Context mContext;
	private onCheckListener mListener;
	
	/**
	 * The listener must not be null, because onClick calls it without a check.
	 */
	public ActivityClockAdapter(Context mContext,onCheckListener listener) {
		super();
		this.mContext = mContext;
		this.mList = new ArrayList<ClockEntity>();
		mListener = listener;
	}
	
	public void setList(List<ClockEntity> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList == null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds or null check, so position must be below getCount().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_alarm_clock_item, null);
			mHolder = new viewHolder();
			mHolder.mTime = (TextView) convertView.findViewById(R.id.clock_time);
			mHolder.mDay = (TextView) convertView.findViewById(R.id.clock_day);
			mHolder.mCheck = (CheckBox) convertView.findViewById(R.id.alarm_clock_item_cb);
			mHolder.clockTab = (TextView)convertView.findViewById(R.id.clock_tv);
			convertView.setTag(mHolder);
		}else {
			mHolder = (viewHolder) convertView.getTag();
		}
		ClockEntity mEntity = new ClockEntity();
		mEntity = mList.get(position);
		// Hour and minute are joined with a colon exactly as the getters return them; no padding
		// is added here.
		mHolder.mTime.setText(new StringBuilder().append(mEntity.getmHour()).append(":").append(mEntity.getmMinute()).toString());
		mHolder.mDay.setText(mEntity.getmDay());
		mHolder.clockTab.setText(mEntity.getmTab());
		Log.e("isChecks===", String.valueOf(mEntity.getIsChecked()));
		// Only the string "1" counts as checked; any other value, or null, leaves the box
		// unchecked.
		if ("1".equals(mEntity.getIsChecked())) {
			mHolder.mCheck.setChecked(true);
		}else {
			mHolder.mCheck.setChecked(false);
		}
		// Both tags are set again on every bind, because a recycled check box may still carry
		// another row's position and state.
		mHolder.mCheck.setTag(R.id.clock_check_pos, position);
		// The flag records the state at bind time. When onClick runs, the CheckBox has already
		// toggled, so the listener gets the state from before the tap.
		if (mHolder.mCheck.isChecked()) {
			mHolder.mCheck.setTag(R.id.clock_check, true);
		}else {
			mHolder.mCheck.setTag(R.id.clock_check, false);
		}
		mHolder.mCheck.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Integer pos = (Integer) v.getTag(R.id.clock_check_pos);
		boolean isChecked = (Boolean)v.getTag(R.id.clock_check);
		Log.e("pos", pos+" "+isChecked);
		// Only the item check box id reaches the listener; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.alarm_clock_item_cb:
			mListener.isCheckMethod(pos, isChecked);
			break;

		default:
			break;
		}
	}
	public interface onCheckListener{
		public void isCheckMethod(int pos, boolean isChecked);
	}
	
	/**
	 * Caches one row's views in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class viewHolder{
		TextView mTime;//时间
		TextView mDay;//日期
		CheckBox mCheck;//是否选中
	 	TextView clockTab;
	}

}
