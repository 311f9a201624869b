/*
 * Lists the user's published topics, with check boxes for a multi-select edit mode. setEdit turns
 * the mode on or off and redraws the list. getView shows the boxes only in edit mode and sets each
 * one from its item's check flag. onCheckedChanged is registered on every box; it writes each
 * change back into the item and the selected map, then reports it through OnPublishCheckListener.
 * The item flags in mDatas and the selected map are the state these methods share.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.MyTopicPublishInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopicPublishAdapter extends CommonAdapter<MyTopicPublishInfo> implements CompoundButton.OnCheckedChangeListener
{

	private OnPublishCheckListener mCheckListener;
	private boolean isEdit = false;
	/**
	 * Holds the selected positions, with each key mapped to itself. Entries are added on check,
	 * removed on uncheck, and all cleared when edit mode ends.
	 */
	private Map<Integer, Integer> selected;

	public MyTopicPublishAdapter(Context context, List<MyTopicPublishInfo> mDatas, OnPublishCheckListener mCheckListener)
	{
		super(context, mDatas);
		this.mCheckListener = mCheckListener;
		selected = new HashMap<Integer, Integer>();
	}

	class ViewHole
	{

		/**
		 * 标题
		 */
		@ViewInject(R.id.fragment_topic_publish_item_title)
		private TextView mTitle;

		/**
		 * 数量
		 */
		@ViewInject(R.id.fragment_topic_publish_item_num)
		private TextView mNum;

		/**
		 * 发布结果
		 */
		@ViewInject(R.id.fragment_topic_publish_item_result)
		private TextView mResult;

		/**
		 * 发布时间
		 */
		@ViewInject(R.id.fragment_topic_publish_item_time)
		private TextView mTime;
		
		@ViewInject(R.id.fragment_topic_publish_item_check)
        private CheckBox mCheckBox;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		ViewHole viewHole;

		if ( convertView == null )
		{
			viewHole = new ViewHole();
			convertView = mInflater.inflate(R.layout.fragment_topic_publish_item, parent, false);
			ViewUtils.inject(viewHole, convertView);
			convertView.setTag(viewHole);
		}
		else
			viewHole = (ViewHole) convertView.getTag();

		MyTopicPublishInfo info = mDatas.get(i);

		// The position tag is set before setChecked below. When setChecked changes a box's state,
		// it calls onCheckedChanged, which reads this tag, so a recycled box must point at its new
		// row first.
		viewHole.mCheckBox.setOnCheckedChangeListener(this);
		viewHole.mCheckBox.setTag(R.id.topic_publish_pos, i);    //通过tag保存该对象的位置
		if ( isEdit )
		{
			viewHole.mCheckBox.setVisibility(View.VISIBLE);
			/* 如果当前位置的checkbox是出于未选中状态，则判断是否已选 */
			if ( selected.containsKey(i) || info.isCheck() )
			{
				if ( info.isCheck() )
				{
					viewHole.mCheckBox.setChecked(true);
				}
				else
				{
					viewHole.mCheckBox.setChecked(false);
				}
			}
			else
			{
				viewHole.mCheckBox.setChecked(false);
			}
		}
		else
		{
			// Outside edit mode the box is hidden and unchecked; a box that was checked also goes
			// through onCheckedChanged, which clears its item's flag.
			viewHole.mCheckBox.setVisibility(View.GONE);
			viewHole.mCheckBox.setChecked(false);
		}
		viewHole.mTitle.setText(info.getName());
		
		return convertView;
	}

	/**
	 * @Description checkbox被用户更改状态后，保存更改后的结果
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The row position comes from the tag set in getView, so a reused box reports the row it
		// currently shows.
		int pos = (Integer) buttonView.getTag(R.id.topic_publish_pos);
		Log.e("check box position", pos+"");
		if ( isChecked )
		{
			if ( !selected.containsKey(buttonView.getTag(R.id.topic_publish_pos)) )
				selected.put((Integer) buttonView.getTag(R.id.topic_publish_pos), pos);
		}
		else
			selected.remove((Integer) buttonView.getTag(R.id.topic_publish_pos));
		
		// The item flag is updated before the listener runs, so the list the listener receives
		// already holds the new state.
		mDatas.get(pos).setCheck(isChecked);
		mCheckListener.onChecked(pos, mDatas);
	}
	
	public void setEdit(boolean isEdit)
    {
        this.isEdit = isEdit;
        // Leaving edit mode clears every selection and item flag, so edit mode starts again with
        // no boxes checked.
        if ( !isEdit )
        {
            selected.clear();
            for (int i = 0; i < mDatas.size(); i++)
            {
                mDatas.get(i).setCheck(false);
            }
        }
        // The rows are drawn again, so their check boxes show or hide at once.
        notifyDataSetChanged();
    }

	/**
	 * Receives the changed position and the whole backing list, whose items carry their current
	 * check flags.
	 */
	public interface OnPublishCheckListener
	{
		void onChecked(int pos, List<MyTopicPublishInfo> mDatas);
	}

}
