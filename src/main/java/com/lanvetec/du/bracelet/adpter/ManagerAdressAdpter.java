/*
 * Lists the user's delivery addresses. getView reuses or inflates an item_manageradress row
 * through its ViewHole. It then shows the receiver, phone and full address from a
 * ManagerAdressInfo, with a marker image only on the default address.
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
import com.lanvetec.du.bracelet.bean.ManagerAdressInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ManagerAdressAdpter extends CommonAdapter<ManagerAdressInfo>
{
	public ManagerAdressAdpter(Context context, List<ManagerAdressInfo> mDatas){
		super(context, mDatas);
	}
	
	/**
	 * These fields are set by ViewUtils.inject from their ViewInject ids when a row is first
	 * inflated. After that they are read back through the row's tag.
	 */
	class ViewHole
	{
		/**收件人姓名*/
		@ViewInject(R.id.item_manageradress_name_tv)
		private TextView item_manageradress_name_tv;
		/**收件人电话*/
		@ViewInject(R.id.item_manageradress_phone_tv)
		private TextView item_manageradress_phone_tv;
		/**收件人地址*/
		@ViewInject(R.id.item_manageradress_adress_tv)
		private TextView item_manageradress_adress_tv;
		/**默认地址*/
		@ViewInject(R.id.item_manageradress_select_iv)
		private ImageView item_manageradress_select_iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHole hole = null;
		if(convertView==null)
		{
			hole = new ViewHole();
			convertView = mInflater.inflate(R.layout.item_manageradress, parent, false);
			ViewUtils.inject(hole, convertView);
			convertView.setTag(hole);
		}else{
			hole = (ViewHole)convertView.getTag();
		}
		
		ManagerAdressInfo info = mDatas.get(position);
		Log.e("ManagerAdressAdpter", "def--->"+info.isDefaultFlag());
		// Both branches set the visibility, so a recycled row that showed the default marker loses
		// it for a non-default address. GONE also removes the marker's space from the layout.
		if(info.isDefaultFlag())
		{
			hole.item_manageradress_select_iv.setVisibility(View.VISIBLE);
		}else{
			hole.item_manageradress_select_iv.setVisibility(View.GONE);
		}
		hole.item_manageradress_name_tv.setText(info.getReciver());
		hole.item_manageradress_phone_tv.setText(info.getPhone());
		// Province and address are joined with no separator between them.
		hole.item_manageradress_adress_tv.setText(info.getProvince()+info.getAddress());
		
		
		return convertView;
	}

}
