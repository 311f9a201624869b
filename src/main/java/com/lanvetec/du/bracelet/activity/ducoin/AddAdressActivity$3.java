package com.lanvetec.du.bracelet.activity.ducoin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.ManagerAdressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Result handler for a set-default request. It marks the entry at defaultPosition as default and
 * clears the flag on every other entry.
 */
class AddAdressActivity$3 implements ResponseCallback {


	AddAdressActivity activity;
	private int defaultPosition;

	AddAdressActivity$3(AddAdressActivity activity, int defaultPosition) {
		this.activity = activity;
		this.defaultPosition = defaultPosition;
	}

	@Override
	public void onResponse(boolean isSuccess, String responseText) {
		activity.dismissProgress();
		Log.e(AddAdressActivity.TAG, "content--->" + responseText);
		try {
			if (isSuccess) {
				JSONObject response = JSON.parseObject(responseText);
				int tag = response.getIntValue("tag");
				switch (tag) {
				case 200:
					
					List<ManagerAdressInfo> newAddressList = new ArrayList<ManagerAdressInfo>();
					// Changes the flags on the shared entries in place and copies them into a new
					// list.
					for (int i = 0; i < activity.addressList.size(); i++) {
						ManagerAdressInfo addressInfo = activity.addressList.get(i);
						if (i == defaultPosition) {
							addressInfo.setDefaultFlag(true);
						} else {
							addressInfo.setDefaultFlag(false);
						}
						newAddressList.add(addressInfo);
						// Both calls run inside the loop, so the adapter is refreshed and finish()
						// is requested after the first entry; the loop still visits the remaining
						// entries.
						activity.addressAdapter.refreshDate(newAddressList);
						activity.finish();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onNetworkError() {
		activity.dismissProgress();
	}
}
