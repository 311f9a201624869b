/*
 * Shows DU coin exchange records as list rows. Each DuCoinGoodsRecordInfo gives the image path,
 * the coins spent and the status, and its nested DuCoinGoodsRecordDetails gives the goods name and
 * the time. getView reuses the ViewHole kept in a recycled row's tag, or inflates
 * item_exchangerecord and injects the holder once.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.DuCoinGoodsRecordDetails;
import com.lanvetec.du.bracelet.bean.DuCoinGoodsRecordInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ExchangeRecordAdpter extends CommonAdapter<DuCoinGoodsRecordInfo>{

	public ExchangeRecordAdpter(Context context, List<DuCoinGoodsRecordInfo> mDatas) {
		super(context, mDatas);
	}
	
	class ViewHole
	{
		/**商品圖片*/
		@ViewInject(R.id.item_ducoin_goods_iv)
		public ImageView item_ducoin_goods_iv;
		/**兑换所用DU币*/
		@ViewInject(R.id.item_ducoin_number_tv)
		public TextView item_ducoin_number_tv;
		/**商品名称*/
		@ViewInject(R.id.item_ducoin_name_tv)
		public TextView item_ducoin_name_tv;
		/**商品兑换时间*/
		@ViewInject(R.id.item_ducoin_time_tv)
		public TextView item_ducoin_time_tv;
		/**是否兑换成功*/
		@ViewInject(R.id.item_ducoin_state_tv)
		public TextView item_ducoin_state_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHole hole = null;
		if(convertView==null)
		{
			hole = new ViewHole();
			convertView = mInflater.inflate(R.layout.item_exchangerecord, parent, false);
			ViewUtils.inject(hole, convertView);
			convertView.setTag(hole);
		}else{
			hole = (ViewHole)convertView.getTag();
		}
		
		DuCoinGoodsRecordInfo info = mDatas.get(position);
        DuCoinGoodsRecordDetails bizGood = info.getBizGood();
        // Without details the name and time are not set, so a reused row keeps the text it showed
        // for an earlier record.
        if(bizGood!=null)
        	hole.item_ducoin_name_tv.setText(bizGood.getGoodName());
        try 
        {
        	// Any exception from loading the image goes to handleError, and the rest of the row is
        	// still filled.
        	ImageLoader2.displayImage(mContext, info.getImgPath(), hole.item_ducoin_goods_iv);
		} catch (Exception e) {
			ImageLoader2.handleError();
		}
		// The coin count gets two spaces before the unit, so 50 shows as 50  DU币.
		hole.item_ducoin_number_tv.setText(info.getDuCoins()+"  DU币");
	  	if(bizGood!=null)
	  		hole.item_ducoin_time_tv.setText(bizGood.getCreatedDate());
	  	// Status 0 shows exchange failed and 1 shows exchange succeeded; any other value leaves
	  	// the state text as it was.
	  	switch (info.getStatus()) {
			case 0:
				hole.item_ducoin_state_tv.setText("兑换失败");
				break;
			case 1:
				hole.item_ducoin_state_tv.setText("兑换成功");
				break;
		}
	  	
		return convertView;
	}

}
