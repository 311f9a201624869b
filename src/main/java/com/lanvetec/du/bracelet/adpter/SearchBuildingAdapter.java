/*
 * Shows a plain list of strings, one per row, with each row's text view held in a ViewHolder that
 * ViewUtils.inject fills once per inflated view.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchBuildingAdapter extends CommonAdapter<String> {

	/**
	 * Only the context is set, so the list stays null until loadMore or refreshDate supplies one,
	 * and getCount reports 0 in the meantime.
	 */
	public SearchBuildingAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listdialog_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(mDatas.get(position));
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.pop_item_content)
		TextView content;
	}
}
