/*
 * Collects a delivery address (recipient name, phone, postcode, a province/city/district region
 * and a detail line) and posts it to the server. initData loads city.json once into a province
 * list and two name-keyed maps. Tapping the region row opens a dialog whose single ListView is
 * reused for all three levels; selectState records which level is showing, and province and city
 * hold the picks so far. Saving runs validateAndSubmit, which stops at the first bad field with a
 * toast, then submitAddress sends the fields with the stored token and, on tag 200, finishes with
 * result code 100.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.lanvetec.du.bracelet.utils.JsonFileUtils;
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

public class SettingAdressActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.action_back)
    private ImageView backView;
	
	@ViewInject(R.id.action_title)
    private TextView titleView;
	
	 @ViewInject(R.id.action_right)
    private TextView rightView;
	 
	 @ViewInject(R.id.settingadress_name_edt)
	 private RestrictEmojiEditText nameEdit;
	 
	 @ViewInject(R.id.settingadress_phone_edt)
	 private EditText phoneEdit;
	 
	 @ViewInject(R.id.settingadress_code_edt)
	 private EditText codeEdit;
	 
	 @ViewInject(R.id.settingadress_detailedadress_edt)
	 private RestrictEmojiEditText detailEdit;
	 
	 @ViewInject(R.id.settingadress_province_tv)
	 TextView provinceView;
	 
	 /**
	  * Raw parsed city.json, read only by parseCityJson; a null value leaves all three lookup
	  * tables empty.
	  */
	 private JSONObject cityJson;
		private View dialogView;
		CustomAdressDialog addressDialog;
		TextView dialogTitle;
		SearchBuildingAdapter buildingAdapter;
		SearchUnitAdapter unitAdapter;
		SearchRoomAdapter roomAdapter;
		private View searchTitleView;
		/**
		 * Level shown in the dialog: -1 for provinces, 0 for the chosen province's cities, 1 for
		 * the chosen city's districts. The item-click handler reads it to decide which adapter a
		 * tapped position belongs to.
		 */
		int selectState = -1;

		private List<String> provinces = new ArrayList<String>();
		/**
		 * Maps a province name to its city names, and the next map maps a city name to its
		 * district names; parseCityJson fills both once.
		 */
		private Map<String, String[]> cityMap = new HashMap<String, String[]>();
		private Map<String, String[]> districtMap = new HashMap<String, String[]>();
		private ListView listView;
		/**
		 * Picks made in the current dialog pass, joined without separators into provinceView when
		 * selection ends.
		 */
		String province;
		String city;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settingadress;
	}

	@Override
	protected void initData() {
		initTitleBar();
		
		loadCityData();
	}
	/**
     * 提交
     * @param address 收件人姓名
     * @param phone 联系电话
     * @param ercode 邮政编码
     * @param province 收货地址[省市区]
     * @param detail 详细地址
     */
	private void submitAddress(String address,String phone,String ercode,String province,String detail){
		showProgress();
			String token=readString("dubracelet_auth");
			BraceletApi.addAddress(context, token,address,phone,ercode,province,detail, new ResponseCallback() {
				
				@Override
				public void onResult(boolean success, String json) {
					dismissProgress();
					// A failed call, a non-200 tag or an unparsable reply leaves the screen
					// unchanged with no message; as in onError, only the progress indicator is
					// removed.
					if(success){
						try {
							com.alibaba.fastjson.JSONObject data=JSON.parseObject(json);
							int tag=data.getIntValue("tag");
							switch (tag) {
							case 200:
								// Returns result code 100 to the starting activity and closes.
								setResult(100);
								finish();
								break;
							default:{
								
							}
								break;
							}
						} catch (Exception e) {
						}
					}
				}
				
				@Override
				public void onError() {
					dismissProgress();
				}
			});
	
	}
	/**
	 * A province whose entry in the file lacks "c" was skipped in parsing and has no entry in
	 * cityMap; that case finishes the selection with the province only.
	 */
	private void showCities(String province,int position) {

		if (unitAdapter == null) {
			unitAdapter = new SearchUnitAdapter(this);
		}
		// The adapter is attached before the lookup, so the list switches to city rows even when
		// the province has none and the dialog is about to close.
		listView.setAdapter(unitAdapter);

		String[] cities = cityMap.get(province);
		if (cities == null) {
			// province without cities: selection ends here
			provinceView.setText(province);
			addressDialog.dismiss();
			selectState = -1;
			return;
		}

		List<String> showList = new ArrayList<String>();
		for (int i = 0; i < cities.length; i++) {
			showList.add(cities[i]);
		}
		unitAdapter.refreshDate(showList);


	}

	final void showDistricts(String city) {
		if (roomAdapter == null) {
			roomAdapter = new SearchRoomAdapter(this);
		}
		listView.setAdapter(roomAdapter);

		List<String> dataList = new ArrayList<String>();
		// A city whose entry had no "a" array has no districtMap entry, so the else branch ends
		// selection with province and city only.
		String[] districts = districtMap.get(city);
		if (districts != null) {
			for (int i = 0; i < districts.length; i++) {
				dataList.add(districts[i]);
			}
			roomAdapter.refreshDate(dataList);
		} else {
			// city without districts: selection ends here
			provinceView.setText(province+city);
			addressDialog.dismiss();
			selectState = -1;
		}

	}

	private void loadCityData() {
		cityJson = JsonFileUtils.loadJson(context, "city.json");
		parseCityJson();
	}

	private void parseCityJson() {
		try {
			if (cityJson != null) {
				// Expected shape is
				// {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":district}]}]}]}. The "c" and
				// "a" arrays may be absent, but a missing "p", "n" or "s" throws JSONException.
				JSONArray cityArray = cityJson.getJSONArray("citylist");
				for (int i = 0; i < cityArray.length(); i++) {
					JSONObject thouObject = cityArray.getJSONObject(i);
					String province = thouObject.getString("p");
					// Added before "c" is read, so a province without cities still appears in the
					// first dialog list.
					provinces.add(province);
					JSONArray cityArray2;
					try {
						cityArray2 = thouObject.getJSONArray("c");
					} catch (Exception e) {
						// Moves to the next province without a cityMap entry; showCities treats
						// that as a finished selection.
						continue;
					}
					String[] cities = new String[cityArray2.length()];

					for (int h = 0; h < cityArray2.length(); h++) {
						JSONObject cityObject = cityArray2.getJSONObject(h);
						String cityName = cityObject.getString("n");
						cities[h] = cityName;
						JSONArray districtArray;
						try {
							districtArray = cityObject.getJSONArray("a");
						} catch (Exception e) {
							// The city name is already in cities[h], so the city is still listed;
							// it just gets no districtMap entry.
							continue;
						}
						String[] districts = new String[districtArray.length()];
						for (int j = 0; j < districtArray.length(); j++) {
							JSONObject districtObject = districtArray
									.getJSONObject(j);
							String districtName = districtObject
									.getString("s");
							districts[j] = districtName;
						}
						// Keyed by city name alone, so a later city with the same name in another
						// province replaces this district array.
						districtMap.put(cityName, districts);
					}
					cityMap.put(province, cities);
				}

			}

		} catch (JSONException e) {
			// Ends parsing at the first such error; provinces and map entries added before it
			// stay.
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		backView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("添加地址");
		rightView.setVisibility(View.VISIBLE);
		rightView.setText("保存");
	}
	/**
	 * Each call inflates a new layout and dialog and rebinds listView and dialogTitle, while the
	 * three adapters persist in fields and are reused.
	 */
	private void showAddressDialog() {
		CustomAdressDialog.Builder builder = new CustomAdressDialog.Builder(
				this);
		dialogView = getLayoutInflater().inflate(R.layout.listview_dialog,
				null);
		dialogTitle = (TextView) dialogView.findViewById(R.id.custom_title);
		searchTitleView = dialogView.findViewById(R.id.search_btitle);
		TextView back = (TextView) dialogView.findViewById(R.id.custom_back);
		listView = (ListView) dialogView.findViewById(R.id.buildings_listview);

		back.setOnClickListener(this);

		addressDialog = builder.create(dialogView);
		addressDialog.show();
		showProvinceList();
		// Reset after showing, so every opening starts at the province level whatever state an
		// earlier dialog was left in.
		selectState = -1;
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String roomName;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves one level per tap. Tapping a province moves -1 to 0 and lists its cities.
				// Tapping a city moves 0 to 1 and lists its districts. Tapping a district writes
				// province+city+district into provinceView, closes the dialog and returns to -1.
				switch (selectState) {
				case -1:
					selectState=0;
					province = (String) buildingAdapter.getItem(position);
					dialogTitle.setText("选择市区");
					showCities(province, position);
					break;
				case 0:
					selectState=1;
					city = (String) unitAdapter.getItem(position);
					dialogTitle.setText("选择地区");
					showDistricts(city);
					break;
				case 1:
					
					roomName = (String) roomAdapter.getItem(position);
					provinceView.setText(province+city+roomName);
					
					addressDialog.dismiss();
					selectState = -1;
					break;

				default:
					break;
				}

			}
		});
	}
	
	private void showProvinceList() {
		if (buildingAdapter == null) {
			buildingAdapter = new SearchBuildingAdapter(this);
		}
		listView.setAdapter(buildingAdapter);
		buildingAdapter.refreshDate(provinces);
		dialogTitle.setText("选择省");
	}
	@Override
	@OnClick({R.id.action_back,R.id.action_right,R.id.settingadress_province_rlay})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingadress_province_rlay:{
			showAddressDialog();
		}
			break;
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right:{
			validateAndSubmit();
			
			
		}
			break;

		default:
			break;
		}
	}
	/**
	 * Checks name, phone, postcode, region and detail in that order; the first failure shows a
	 * toast and returns, so one tap gives at most one message.
	 */
	private void validateAndSubmit() {
		String ct0=nameEdit.getText().toString().trim();
		if(!TextUtils.isEmpty(ct0)){
			
		}else{
			showToast("填写收货人姓名");
			return;
		}
		
		String ct=phoneEdit.getText().toString().trim();
		
		// Requires 11 characters: a 1, one character from the class, then nine digits. For
		// example, 13812345678 passes and 12812345678 fails on its second digit.
		boolean isPhone=isMatch(ct,"^1[3|4|5|8|7][0-9]\\d{8}$");
		if(!TextUtils.isEmpty(ct)&&isPhone&&ct.length()==11){
			
		}else{
			showToast("请正确填写手机号");
			return;
			
		}
		String ct1=codeEdit.getText().toString().trim();
		if(!TextUtils.isEmpty(ct1)){
			
		}else{
			showToast("填写邮编");
			return;
		}
		String ct2=provinceView.getText().toString().trim();
		// Only an empty region text stops submission here; any picked region passes, even a
		// province alone.
		if(TextUtils.isEmpty(ct2)&&ct2.length()<5){
			
			showToast("选择地区");
			return;
		}
		String ct3=detailEdit.getText().toString().toString();
		if(!TextUtils.isEmpty(ct3)){
			
		}else{
			showToast("填写地址");
			return;
		}
		submitAddress(ct0,ct,ct1,ct2,ct3);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(addressDialog!=null&&addressDialog.isShowing()){
			addressDialog.close();
		}
	}
	

}
