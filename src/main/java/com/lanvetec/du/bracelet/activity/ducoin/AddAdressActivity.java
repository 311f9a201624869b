/*
 * Shows the user's addresses from BraceletApi in a swipe-menu list and keeps addressList,
 * addressAdapter and the list view in step. initData sets up the title bar, starts the
 * asynchronous list request and then attaches the swipe menu. Each server reply is parsed with
 * fastjson and acted on only when its "tag" is 200. Adding and editing open their screens with the
 * same request code, and onActivityResult then reloads the whole list.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.ManagerAdressAdpter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.ManagerAdressInfo;
import com.lanvetec.du.bracelet.view.swipemenulistview.MenuCreator;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenu;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenuItem;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;
import android.util.Log;

/**
 * Lists the user's shipping addresses; swiping a row offers a delete item and a set-default item
 * (which returns to the order), tapping a row opens it for editing, and the title bar's right
 * button adds a new one.
 */
public class AddAdressActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener {
	/**
	 * Log tag, also used by the static SetDefaultCallback when it logs the set-default reply.
	 */
	static final String TAG = AddAdressActivity.class.getSimpleName();

	@ViewInject(R.id.action_back)
	private ImageView actionBackView;
	@ViewInject(R.id.action_title)
	private TextView titleView;
	@ViewInject(R.id.action_right)
	private TextView rightTextView;
	@ViewInject(R.id.add_adress_lv)
	SwipeMenuListView addressListView;
	ManagerAdressAdpter addressAdapter;
	List<ManagerAdressInfo> addressList = new ArrayList<ManagerAdressInfo>();
	/**
	 * Request code shared by the add and edit screens; onActivityResult compares against it to
	 * decide whether to reload.
	 */
	private int requestCode = 100;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_addadress;
	}

	@Override
	protected void initData() {

		setupTitleBar();
		// The request is asynchronous, so the menu below is attached before any rows exist; the
		// adapter is only set when the reply arrives.
		loadAddressList();
		initMenuAndList();

	}

	@OnClick({ R.id.action_back, R.id.action_right, })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right:// 新增地址
			// addressList is replaced by whatever JSON.parseArray returns, so it is checked for
			// null before its size is read; with 5 stored entries, size 5 passes the next test and
			// the add screen opens.
			if (addressList == null) {
				openActivityForResult(SettingAdressActivity.class, requestCode);
			} else if (addressList.size() < 6) {
				openActivityForResult(SettingAdressActivity.class, requestCode);
			} else {
				showToast("最多只能有5个收货地址");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

		// The stored auth string is sent with every request this screen makes.
		String auth = readString("dubracelet_auth");
		String bizAddressId = addressList.get(position).getBizAddressId();

		// The progress indicator is shown before the branch, so both requests dismiss it in their
		// own callbacks.
		showProgress();
		// The index follows the order of items added in setupSwipeMenuCreator: 0 is delete and 1
		// is set default. For example, tapping the gray item on row 2 gives position 2 and index
		// 1.
		if (index == 1) {// 设为默认
			BraceletApi.setDefaultAddress(context, auth, bizAddressId, new SetDefaultCallback(this, position));
			return false;
		}
		BraceletApi.deleteAddress(context, auth, bizAddressId, new ResponseCallback() {

			@Override
			public void onResponse(boolean isSuccess, String responseText) {
				dismissProgress();
				try {
					if (isSuccess) {
						JSONObject response = JSON.parseObject(responseText);
						int tag = response.getIntValue("tag");
						switch (tag) {
						case 200:
							if (addressAdapter != null) {
								// When removeListItem returns 0, the user is prompted to add an
								// address.
								int removeListItem = addressAdapter.removeListItem(position);
								if (removeListItem == 0) {
									showToast("请添加地址");
								}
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
				dismissProgress();
			}
		});
		return false;
	}

	@OnItemClick(R.id.add_adress_lv)
	public void onItemOnClick(AdapterView<?> parent, View v, int position, long id) {
		// With no addresses nothing is opened, and the user is prompted to add one instead.
		if (addressList.isEmpty() || addressList.size() <= 0) {
			showToast("请添加地址");
			return;
		}
		ManagerAdressInfo addressInfo = addressList.get(position);
		Bundle bundle = new Bundle();
		// Stored under "address", the key AddressStateActivity reads back in loadInitialData.
		bundle.putSerializable("address", addressInfo);
		openActivityForResult(AddressStateActivity.class, bundle, requestCode);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked, so returning by the back button also triggers a reload.
		if (requestCode == this.requestCode) {
			loadAddressList();
		}
	}

	private void loadAddressList() {
		String auth = readString("dubracelet_auth");
		BraceletApi.getAddressList(context, auth, new ResponseCallback() {

			@Override
			public void onResponse(boolean isSuccess, String responseText) {
				try {
					if (isSuccess) {
						JSONObject response = com.alibaba.fastjson.JSON.parseObject(responseText);
						int tag = response.getIntValue("tag");
						switch (tag) {
						case 200:
							String result = response.getString("result");
							// The field itself is reassigned, so later reads through addressList,
							// including those in SetDefaultCallback, see the new list.
							addressList = JSON.parseArray(result, ManagerAdressInfo.class);
							// A new adapter is set for any parsed list, including an empty one, so
							// the previous rows are cleared from the screen.
							if (addressList != null) {
								addressAdapter = new ManagerAdressAdpter(context, addressList);
								addressListView.setAdapter(addressAdapter);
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

			}
		});
	}

	private void setupTitleBar() {
		actionBackView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("管理地址");
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("添加");
	}

	/**
	 * 初始化菜单和列表
	 */
	private void initMenuAndList() {
		setupSwipeMenuCreator();
		addressListView.setOnMenuItemClickListener(this);
	}

	/**
	 * 配置滑动菜单创建者
	 */
	private void setupSwipeMenuCreator() {
		MenuCreator mMenuCreator = new MenuCreator() {
			@Override
			public void createMenu(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(AddAdressActivity.this);
				item.setBackground(new ColorDrawable(Color.RED));
				item.setWidth(dp2px(90));
				item.setTitle("删除");
				item.setTitleSize(18);
				item.setTitleColor(Color.WHITE);
				menu.addMenuItem(item);
				SwipeMenuItem defaultItem = new SwipeMenuItem(AddAdressActivity.this);
				defaultItem.setBackground(new ColorDrawable(Color.GRAY));
				defaultItem.setWidth(dp2px(90));
				defaultItem.setTitle("设为默认");
				defaultItem.setTitleSize(18);
				defaultItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(defaultItem);
			}
		};
		addressListView.setMenuCreator(mMenuCreator);
	}

	/**
	 * Kept as a static nested class that holds the activity and the tapped row explicitly, instead
	 * of capturing them as an anonymous class would.
	 */
	static class SetDefaultCallback implements ResponseCallback {


		AddAdressActivity activity;
		private int defaultPosition;

		SetDefaultCallback(AddAdressActivity activity, int defaultPosition) {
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
						// Each entry's flag is rewritten, so only the entry at defaultPosition
						// ends up marked default; with three entries and position 1, the flags
						// become false, true, false.
						for (int i = 0; i < activity.addressList.size(); i++) {
							ManagerAdressInfo addressInfo = activity.addressList.get(i);
							if (i == defaultPosition) {
								addressInfo.setDefaultFlag(true);
							} else {
								addressInfo.setDefaultFlag(false);
							}
							newAddressList.add(addressInfo);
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
}
