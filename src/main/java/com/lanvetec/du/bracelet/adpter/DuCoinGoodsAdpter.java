/*
 * Fills each row of a goods list from a GoodsInfo2 item. getView reuses a recycled row through the
 * ViewHole kept in its tag, or inflates item_ducoingoods and injects the holder's views once. It
 * then sets the picture, the formatted name and the price. The inflater, context and data list it
 * uses come from CommonAdapter.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.GoodsInfo2;
import com.lanvetec.du.bracelet.utils.ActivityHelper;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import com.lanvetec.du.bracelet.net.ServerConfig;

public class DuCoinGoodsAdpter extends CommonAdapter<GoodsInfo2>
{

	public DuCoinGoodsAdpter(Context context, List<GoodsInfo2> mDatas)
	{
		super(context, mDatas);
		
	}
	
	/**
	 * Holds a row's views so a recycled row skips the view lookups; ViewUtils.inject fills the
	 * fields from their ViewInject ids.
	 */
	class ViewHole
	{
		
		/**ImageView顯示*/
		@ViewInject(R.id.item_ducoingoods_iv)
		public ImageView item_ducoingoods_iv;
		
		/**商品名字*/
		@ViewInject(R.id.item_ducoingoods_name_tv)
		public TextView item_ducoingoods_name_tv;
		
		/**商品價格*/
		@ViewInject(R.id.item_ducoingoods_price_tv)
		public TextView item_ducoingoods_price_tv;
		
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHole hole = null;
		if(convertView==null)
		{
			hole = new ViewHole();
			convertView = mInflater.inflate(R.layout.item_ducoingoods, parent, false);
			ViewUtils.inject(hole, convertView);
			convertView.setTag(hole);
		}else{
			hole = (ViewHole)convertView.getTag();
		}
		GoodsInfo2 info = mDatas.get(position);
		Log.e("DuCoinGoodsAdpter:"+position, info.getImgPath()+"");
		// The image path is stored as the view's tag before loading. When the path is null, getTag
		// returns null, the equals call throws, and the catch runs handleError instead of loading.
		hole.item_ducoingoods_iv.setTag(info.getImgPath());
		try {
			if(hole.item_ducoingoods_iv.getTag().equals(info.getImgPath()))
			{
				// A shop image from the braceletShop files address is requested first, then the
				// item's own image path is requested for the same view.
				ImageLoader2.displayShopImage(mContext, ServerConfig.url("files/braceletShop"), hole.item_ducoingoods_iv);
				if(info.getImgPath().equals(hole.item_ducoingoods_iv.getTag()))
					ImageLoader2.displayImage( mContext, info.getImgPath(), hole.item_ducoingoods_iv);
			}
		} catch (Exception e) {
			ImageLoader2.handleError();
		}	
		hole.item_ducoingoods_name_tv.setText(ActivityHelper.getInstance().formatName(info.getGoodName()));
		// The price is the amount followed directly by the unit, so an amount of 30 shows as
		// 30DU币.
		hole.item_ducoingoods_price_tv.setText(info.getGoodAmount()+"DU币");
		
		return convertView;
	}

}
