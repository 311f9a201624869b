/*
 * Shows NFC card trade records as plain text rows. getView reuses the ViewHolder kept in a
 * recycled row's tag, or inflates item_nfc_record and injects the holder. It then copies the time,
 * the pertinence text and the amount of a CardTradeRecordInfo into three text views.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.nfc.CardTradeRecordInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class NFCConsumeRecordAdapter extends CommonAdapter<CardTradeRecordInfo>
{


	public NFCConsumeRecordAdapter(Context context, List<CardTradeRecordInfo> mDatas)
	{
		super(context, mDatas);
	}
	
	class ViewHolder
	{
		@ViewInject(R.id.money)
		public TextView moery;
		
		@ViewInject(R.id.time_tv)
		public TextView timeTV;
		@ViewInject(R.id.relativity)
		public TextView rela;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if(convertView==null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_nfc_record, parent,false);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CardTradeRecordInfo info = mDatas.get(position);
		// All three texts are set on every call, so a recycled row never keeps another record's
		// values.
		viewHolder.timeTV.setText(info.getTime());
		viewHolder.rela.setText(info.getPertinence());
		viewHolder.moery.setText(info.getAmount());
		return convertView;
	}

}
