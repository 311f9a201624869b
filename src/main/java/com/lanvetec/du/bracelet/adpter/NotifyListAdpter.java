/*
 * Draws notification rows for a paged, refreshable list. It extends PageAndRefreshBaseAdapter,
 * which is built with a PageRefreshHandler and supplies items through getItem, so this class keeps
 * its own inflater and context. Each NotifyListBean gives the sender, whose name and head image
 * are shown. It also gives the time, the message content, and a read flag that hides or shows an
 * unread dot.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.bean.AppUserInfo;
import com.lanvetec.du.bracelet.bean.NotifyListBean;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.view.refresh.PageAndRefreshBaseAdapter;
import com.lanvetec.du.bracelet.view.refresh.PageRefreshHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanvetec.du.bracelet.net.ServerConfig;

public class NotifyListAdpter extends PageAndRefreshBaseAdapter
{
	
	
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	public NotifyListAdpter(Context context, PageRefreshHandler handler) {
		super(handler);
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	public class  ViewHole
	{
        /**头像*/
		@ViewInject(R.id.item_notify_head_iv)
		private ImageView item_notify_head_iv;
		/**人名*/
		@ViewInject(R.id.item_notify_name_tv)
		private TextView item_notify_name_tv;
		/**时间*/
		@ViewInject(R.id.item_notify_time_tv)
		private TextView item_notify_time_tv;
		/**内容*/
		@ViewInject(R.id.item_notify_context_tv)
		private TextView item_notify_context_tv;
		@ViewInject(R.id.ducoin_notify_btn_point)
		private ImageView ducoin_notify_btn_point;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHole hole = null;
		if(convertView==null)
		{
			hole = new ViewHole();
			convertView = mInflater.inflate(R.layout.item_notifylist, parent, false);
			ViewUtils.inject(hole, convertView);
			convertView.setTag(hole);
		}else{
			hole = (ViewHole)convertView.getTag();
		}
		
		// Items come from the paging base class by position and are cast to NotifyListBean.
		NotifyListBean item = (NotifyListBean) getItem(position);
		AppUserInfo appUser = item.getAppUser();
		// With no sender, the name, head image and unread dot are not set, so a reused row keeps
		// what it showed for an earlier item.
		if(appUser!=null)
		{
			hole.item_notify_name_tv.setText(appUser.getUserName());
			// The head image address is built from the sender's remark; an empty result shows the
			// bundled head drawable instead of loading.
			String path = ServerConfig.url(appUser.getRemark());
			// 在线拉去头像
			try
			{
				if(!"".equals(path))
					ImageLoader2.displayHead(mContext, path, hole.item_notify_head_iv);
				else 
					hole.item_notify_head_iv.setImageResource(R.drawable.head);
				
				// The unread dot is set inside the same try block, so an exception from loading
				// the head skips it and handleError runs instead.
				if (item.isReaded() )
    				hole.ducoin_notify_btn_point.setVisibility(View.GONE);
    			else
    				hole.ducoin_notify_btn_point.setVisibility(View.VISIBLE);
			} catch (Exception e)
			{
				ImageLoader2.handleError();
			}
			
		}
		hole.item_notify_time_tv.setText(item.getCreatedDate());
		hole.item_notify_context_tv.setText(item.getBizMessage().getContent());
		
		return convertView;
	}
	
	
}
