/*
 * Edits one stored address handed over in the launching intent. The form is filled from that
 * address, and the region can be picked from a province, city and district hierarchy built from
 * the bundled city.json asset. Save, delete and set-default each call BraceletApi and close the
 * screen once the reply's "tag" is 200. The picker's progress lives in regionStep, provinceName
 * and cityName, which the dialog's item listener advances one level per tap.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.SearchBuildingAdapter;
import com.lanvetec.du.bracelet.adpter.SearchRoomAdapter;
import com.lanvetec.du.bracelet.adpter.SearchUnitAdapter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.ManagerAdressInfo;
import com.lanvetec.du.bracelet.utils.AssetUtils;
import com.lanvetec.du.bracelet.view.ConfirmDialog;
import com.lanvetec.du.bracelet.view.CustomAdressDialog;
import com.lanvetec.du.bracelet.view.RestrictEmojiEditText;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener of the region dialog's back view, registered in
 * showRegionDialog.
 */
public class AddressStateActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = AddressStateActivity.class.getSimpleName();

	@ViewInject(R.id.action_back)
	private ImageView titleBackView;
	@ViewInject(R.id.action_title)
	private TextView titleTextView;
	@ViewInject(R.id.action_right)
	private TextView rightTextView;
	@ViewInject(R.id.consignee_name)
	private RestrictEmojiEditText consigneeEdit;
	@ViewInject(R.id.phone)
	private EditText phoneEdit;
	@ViewInject(R.id.zip_code)
	private EditText zipCodeEdit;
	@ViewInject(R.id.region)
	TextView regionView;
	@ViewInject(R.id.set_default_address)
	private Button setDefaultButton;
	@ViewInject(R.id.detailed_address)
	private RestrictEmojiEditText detailedAddressEdit;

	private ManagerAdressInfo addressInfo;
	/**
	 * The activity itself, used as the context for API calls and asset loading.
	 */
	private Context context=this;
	
	private JSONObject cityData;
	
	/**
	 * Province names in the order they appear in city.json; this is the first list the region
	 * dialog shows.
	 */
	private List<String> provinceList = new ArrayList<String>();
	/**
	 * Maps a province name to its city names, as filled by parseCityJson.
	 */
	private Map<String, String[]> cityMap = new HashMap<String, String[]>();
	/**
	 * Maps a city name alone to its district names, so a city name repeated under two provinces
	 * keeps only the districts parsed last.
	 */
	private Map<String, String[]> districtMap = new HashMap<String, String[]>();

	//地区弹窗
	CustomAdressDialog regionDialog;
	//弹窗状态，-1表示省列表，0表示市列表，1表示区县列表
	int regionStep;
	//确认弹窗
	ConfirmDialog confirmDialog;
	
	private View dialogView;// 自定义弹窗视图
	TextView dialogTitle;//弹窗标题
	private ListView dialogListView;// 弹窗listview
	private View searchTitleView;//搜索列表布局
	/**
	 * The earlier picks are held here until the last step joins them into the region text.
	 */
	String provinceName;
	String cityName;
	//省列表适配器
	SearchBuildingAdapter buildingAdapter;
	//市列表适配器
	SearchUnitAdapter unitAdapter;
	//区县列表适配器
	SearchRoomAdapter roomAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_address_state;
	}

	@Override
	protected void initData() {
		
		// loadInitialData must run first, because fillFields reads the addressInfo it sets.
		loadInitialData();
		fillFields();

	}

	@Override
	@OnClick({R.id.action_back, R.id.action_right, R.id.region_lay,R.id.delete, R.id.set_default_address,})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.region_lay:// 选择地区
			showRegionDialog();
			break;
		case R.id.action_right:// 修改
			submitAddress();
			break;
		case R.id.delete:// 删除
			showDeleteDialog();
			break;
		case R.id.set_default_address:// 设为默认收货地址
			onSetDefaultClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存地址
	 * 
	 * @param phone
	 * @param postcode
	 * @param province
	 * @param address
	 * @param reciver
	 */
	private void saveAddress(String reciver, String phone, String postcode, String province, String address) {

		showProgress();
		String auth = readString("dubracelet_auth");
		// The id of the entry being edited is sent with the update. Note that updateAddress takes
		// the receiver name last, unlike this method's own parameter order.
		String bizAddressId = addressInfo.getBizAddressId();
		BraceletApi.updateAddress(context, auth, bizAddressId, phone, postcode, province, address, reciver,
				new ResponseCallback() {

					@Override
					public void onResponse(boolean isSuccess, String content) {
						dismissProgress();
						Log.e(TAG, "content--->" + content);
						try {
							if (isSuccess) {
								com.alibaba.fastjson.JSONObject response = JSON.parseObject(content);
								int tag = response.getIntValue("tag");
								switch (tag) {
								case 200:
									showToast("修改成功");
									// The caller's onActivityResult ignores the result code and
									// reloads its list in any case.
									setResult(100);
									finish();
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
						showToast("网络不可用");// netError
					}
				});
	}

	/**
	 * 显示二级地址列表
	 * @param province
	 * @param position
	 */
	private void showUnitList(String province,int position) {
		if (unitAdapter==null) {
			unitAdapter = new SearchUnitAdapter(this);
		}
		dialogListView.setAdapter(unitAdapter);
		// Only provinces whose city.json entry had a "c" array were put into cityMap.
		String[] strings = cityMap.get(province);
		List<String> cityNames=new ArrayList<String>();
		
		for (String cityName : strings) {
			cityNames.add(cityName);
		}
		
		unitAdapter.refreshDate(cityNames);
		
	}
	
	final void showRoomList(String district) {
		if (roomAdapter==null) {
			roomAdapter=new SearchRoomAdapter(this);
		}
		dialogListView.setAdapter(roomAdapter);
		
		List<String> districtList=new ArrayList<String>();
		String[] strings = districtMap.get(district);
		// The lookup is null for a city whose entry had no "a" array; the pick then ends at city
		// level, for example a province "P" and a city "C" give the region text "PC" with no
		// separator.
		if(strings!=null){
			for (String districtName : strings) {
				districtList.add(districtName);
			}
			roomAdapter.refreshDate(districtList);
		}else{//沒有三级地理位置
			regionView.setText(provinceName+cityName);
			regionDialog.dismiss();
			// Resetting to -1 lets the next tap in a reopened dialog start again at the province
			// level.
			regionStep=-1;
		}
		
	}
	/**
	 * 设为默认地址
	 */
	private void requestSetDefault(String bizAddressId) {
		showProgress();
		String auth = readString("dubracelet_auth");
		BraceletApi.setDefaultAddress(context, auth, bizAddressId, new ResponseCallback() {

			@Override
			public void onResponse(boolean isSuccess, String content) {
				dismissProgress();
				Log.e(TAG, "content--->" + content);
				try {
					if (isSuccess) {
						com.alibaba.fastjson.JSONObject response = JSON.parseObject(content);
						int tag = response.getIntValue("tag");
						switch (tag) {
						case 200:
							showToast("已为默认收货地址");
							finish();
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
				showToast("网络不可使用");
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadInitialData() {
		Intent intent = getIntent();
		if (intent != null) {
			addressInfo = (ManagerAdressInfo) intent.getSerializableExtra("address");
			
		}
		// The asset is loaded first, and parseCityJson then fills provinceList, cityMap and
		// districtMap from cityData.
		cityData = AssetUtils.loadJson(context, "city.json");
		parseCityJson();
	}
	
	/**
	 * Expects "citylist" to be an array of provinces, each with a name "p" and an optional array
	 * "c" of cities. Each city has a name "n" and an optional array "a" of districts named by "s".
	 * A JSONException from a required name stops the whole parse, but what was already added is
	 * kept.
	 */
	private void parseCityJson() {
		JSONArray citylist;
		try {
			if (cityData != null) {
				citylist = cityData.getJSONArray("citylist");
				for (int i = 0; i < citylist.length(); i++) {
					JSONObject o = citylist.getJSONObject(i);
					String p = o.getString("p");
					
					// The province is listed before its cities are checked, so a province without
					// "c" still appears in the dialog but has no cityMap entry.
					provinceList.add(p);// 省列表数据
					JSONArray c;
					try {
						// org.json throws when the key is missing or is not an array; continue
						// then skips this province's cities.
						c = o.getJSONArray("c");
					} catch (Exception e) {
						continue;
					}
					String[] cities = new String[c.length()];
					for (int j = 0; j < c.length(); j++) {
						JSONObject object = c.getJSONObject(j);
						String cityName = object.getString("n");
						cities[j] = cityName;
						JSONArray a;
						try {
							a = object.getJSONArray("a");
						} catch (Exception e) {
							// A city without districts keeps its name in the cities array but gets
							// no districtMap entry, which is how showRoomList detects a two-level
							// region.
							continue;
						}
						String[] distctict = new String[a.length()];
						for (int k = 0; k < a.length(); k++) {
							JSONObject districtObj = a.getJSONObject(k);
							distctict[k] = districtObj.getString("s");
						}
						districtMap.put(cityName, distctict);
					}
					// The province's city array is stored only after every city has been read.
					cityMap.put(p, cities);// 省份map
					
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充界面字段
	 */
	private void fillFields() {

		titleBackView.setVisibility(View.VISIBLE);
		titleTextView.setText(getResources().getString(R.string.edit_ress));
		titleTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(getResources().getString(R.string.save));
		rightTextView.setVisibility(View.VISIBLE);

		if (addressInfo != null) {
			consigneeEdit.setText(addressInfo.getReciver());
			phoneEdit.setText(addressInfo.getPhone());
			zipCodeEdit.setText(addressInfo.getPostcode());
			regionView.setText(addressInfo.getProvince());
			detailedAddressEdit.setText(addressInfo.getAddress());
			// The set-default button is hidden for the current default, since there is nothing to
			// change; onSetDefaultClick checks the same flag again.
			if (addressInfo.isDefaultFlag()) {
				setDefaultButton.setVisibility(View.GONE);
			} else {
				setDefaultButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 显示地址弹窗
	 */
	private void showRegionDialog() {
		// Every opening inflates a fresh view and dialog and rebinds dialogListView, while the
		// three adapters are created once and reused across openings.
		CustomAdressDialog.Builder customBuilder = new CustomAdressDialog.Builder(this);
		dialogView = getLayoutInflater().inflate(R.layout.listview_dialog, null);
		dialogTitle = (TextView) dialogView.findViewById(R.id.custom_title);
		searchTitleView = dialogView.findViewById(R.id.search_btitle);
		TextView dialogBack = (TextView) dialogView.findViewById(R.id.custom_back);
		dialogListView = (ListView) dialogView.findViewById(R.id.buildings_listview);
		dialogBack.setOnClickListener(this);
		regionDialog = customBuilder.create(dialogView);
		regionDialog.show();
		showProvinceList();
		regionStep=-1;
		
		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String districtName;
			
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				// Each tap moves one level down. For example, at step -1 a tap on row 3 takes that
				// province from buildingAdapter, sets the step to 0 and lists its cities.
				switch (regionStep) {
				case -1:
					regionStep=0;
					provinceName = (String) buildingAdapter.getItem(position);
					dialogTitle.setText("选择市区");
					showUnitList(provinceName,position);
					break;
				case 0:
					regionStep=1;
					cityName = (String) unitAdapter.getItem(position);
					dialogTitle.setText("选择地区");
					showRoomList(cityName);
					break;
				case 1:
					
					districtName = (String) roomAdapter.getItem(position);
					// The joined text, with no separators, is what submitAddress later sends as
					// the province.
					regionView.setText(provinceName+cityName+districtName);
					regionDialog.dismiss();
					regionStep=-1;
					
					break;
				
				default:
					break;
				}
				
			}

			

		});
	}

	
	/**
	 * 显示省列表
	 */
	private void showProvinceList() {
		if (buildingAdapter==null) {
			buildingAdapter=new SearchBuildingAdapter(this);
		}
		dialogListView.setAdapter(buildingAdapter);
		buildingAdapter.refreshDate(provinceList);
		dialogTitle.setText("选择省");
	}
	
	/**
	 * 设为默认地址
	 */
	private void onSetDefaultClick() {
		// Nothing is sent when no address was passed in or it is already the default.
		if (addressInfo == null || addressInfo.isDefaultFlag()) {
			return;
		}
		String bizAddressId = addressInfo.getBizAddressId();
		requestSetDefault(bizAddressId);
	}

	/* 提交地址 */
	private void submitAddress() {
		String reciver = consigneeEdit.getText().toString().trim();
		if ( TextUtils.isEmpty(reciver)) {
			showToast("请添加收货人姓名");
			return;
		}

		String phone = phoneEdit.getText().toString().trim();
		// The pattern needs a leading 1, a second character from the listed set, then nine more
		// digits, eleven in all; for example, 13812345678 passes, while 12812345678 fails on its
		// second digit.
		boolean matcheNa = isMatch(phone, "^1[3|4|5|8|7][0-9]\\d{8}$");
		if ( TextUtils.isEmpty(phone) || !matcheNa||phone.length()!=11) {
			showToast("请正确填写手机号");
			return;
		}

		String postcode = zipCodeEdit.getText().toString().trim();

		// Only the length is checked here: the postcode must be exactly six characters.
		if (TextUtils.isEmpty(postcode)||postcode.length()!=6) {
			showToast("填写邮编");
			return;
		}

		// This is either the stored province text or the picker's joined result.
		String province = regionView.getText().toString().trim();
		if (TextUtils.isEmpty(province)) {
			showToast("选择地区");
			return;
		}

		String address = detailedAddressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			showToast("填写地址");
			return;
		}

		saveAddress(reciver, phone, postcode, province, address);
	}

	/**
	 * 显示删除弹出框
	 */
	private void showDeleteDialog() {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog has an empty title; the message comes from the address_delete_hint resource.
		confirmDialog = new ConfirmDialog(context, "",
				getResources().getString(R.string.address_delete_hint), "确定", "取消");
		confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmDialog.dismissDialog();
			}
		});
		confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmDialog.dismissDialog();
				deleteAddress();
			}
		});
		confirmDialog.showDialog();
	}

	/**
	 * 删除收货地址
	 */
	final void deleteAddress() {

		String auth = readString("dubracelet_auth");

		// Without an address from the intent, confirming the dialog sends nothing.
		if (addressInfo != null) {
			showProgress();
			BraceletApi.deleteAddress(context, auth, addressInfo.getBizAddressId(), new ResponseCallback() {

				@Override
				public void onResponse(boolean isSuccess, String content) {
					dismissProgress();
					try {
						if (isSuccess) {
							com.alibaba.fastjson.JSONObject response = JSON.parseObject(content);
							int tag = response.getIntValue("tag");
							switch (tag) {
							case 200:
								showToast("删除成功");
								// The screen finishes without setting a result; the list screen
								// reloads on its request code alone.
								finish();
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
					showToast("网络不可使用");// netError
				}
			});
		}

	}

}
