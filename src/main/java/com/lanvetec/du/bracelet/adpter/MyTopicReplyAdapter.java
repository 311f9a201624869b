/*
 * Lists the topics the user replied to, each with a check box used in a multi-select edit mode.
 * setEdit switches the mode and redraws. getView shows boxes only while editing and sets each from
 * its item's check flag. onCheckedChanged stores each change in the item and the selected map,
 * then tells OnReplyCheckListener. The item flags and the selected map are shared by these three
 * methods.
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
import com.lanvetec.du.bracelet.bean.MyTopicReplyInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopicReplyAdapter extends CommonAdapter<MyTopicReplyInfo> implements CompoundButton.OnCheckedChangeListener
{

	private OnReplyCheckListener mCheckListener;
	private boolean isEdit = false;
	/**
	 * Holds the selected positions, each key mapped to itself. They are added when a box is
	 * checked, removed when it is unchecked, and cleared by setEdit(false).
	 */
	private Map<Integer, Integer> selected;

	public MyTopicReplyAdapter(Context context, List<MyTopicReplyInfo> mDatas, OnReplyCheckListener mCheckListener)
	{
		super(context, mDatas);
		this.mCheckListener = mCheckListener;
		selected = new HashMap<Integer, Integer>();
	}

	class ViewHole
	{

		/**
		 * 回复的帖子标题
		 */
		@ViewInject(R.id.fragment_topic_reply_item_title)
		private TextView mTitle;

		@ViewInject(R.id.fragment_topic_reply_item_check)
		private CheckBox mCheckBox;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		ViewHole viewHole;

		if ( convertView == null )
		{
			viewHole = new ViewHole();
			convertView = mInflater.inflate(R.layout.fragment_topic_reply_item, parent, false);
			ViewUtils.inject(viewHole, convertView);
			convertView.setTag(viewHole);
		}
		else
			viewHole = (ViewHole) convertView.getTag();

		MyTopicReplyInfo info = mDatas.get(i);

		// The tag reuses the topic_publish_pos id and is set before setChecked. A state change
		// made by setChecked calls onCheckedChanged, which must read this row's position, not a
		// recycled box's old one.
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
			// When not editing, the box is hidden and unchecked; unchecking a checked box also
			// runs onCheckedChanged for that row.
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
		int pos = (Integer) buttonView.getTag(R.id.topic_publish_pos);
		Log.e("check box position", pos+"");
		if ( isChecked )
		{
			if ( !selected.containsKey(buttonView.getTag(R.id.topic_publish_pos)) )
				selected.put((Integer) buttonView.getTag(R.id.topic_publish_pos), pos);
		}
		else
			selected.remove((Integer) buttonView.getTag(R.id.topic_publish_pos));
		
		// The item is updated before the callback, so the listener sees the list with this change
		// applied.
		mDatas.get(pos).setCheck(isChecked);
		mCheckListener.onChecked(pos, mDatas);
	}
	
	public void setEdit(boolean isEdit)
    {
        this.isEdit = isEdit;
        // Ending edit mode unchecks every item and empties the map.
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
	 * Gets the position that changed and the full backing list with each item's check flag.
	 */
	public interface OnReplyCheckListener
	{
		void onChecked(int pos, List<MyTopicReplyInfo> mDatas);
	}

}
