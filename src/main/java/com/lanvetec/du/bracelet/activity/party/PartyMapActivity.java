/*
 * Shows a party's address on a map and plans a bus route to it from the user's current position.
 * onCreate forwards the map lifecycle and prepares a one-shot, battery-saving location client, and
 * initData shows the address from the intent and sets up the map and search services. When the map
 * finishes loading, the location fix is requested. The fix places a marker, stores the start point
 * and city code, and geocodes the party address within that city. The go button then runs a bus
 * route search from the fix to the geocoded point, and the first path found is drawn on the map.
 */
package com.lanvetec.du.bracelet.activity.party;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.utils.LocationUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 活动地图
 */
public class PartyMapActivity extends BaseActivity implements AMapLocationListener, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener,
		RouteSearch.OnRouteSearchListener{

	/**
	 * The map lifecycle is forwarded by onCreate, onResume, onPause, onSaveInstanceState and
	 * onDestroy, so the map follows the activity.
	 */
	@ViewInject(R.id.map)private MapView mapView;
	/**
	 * Null until initMap runs, so the location and route callbacks depend on initMap having run
	 * first.
	 */
	private AMap aMap;
	
	/**
	 * Created in onCreate, started only from onMapLoaded, and released and nulled in onDestroy.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	
	@ViewInject(R.id.party_map_finsh_imgbtn)private ImageButton finishButton;	
	@ViewInject(R.id.party_map_name_tv)private TextView nameView;
	@ViewInject(R.id.party_map_adress_tv)private TextView addressView;
	
	private BusRouteResult busRouteResult;
	private RouteSearch routeSearch;
	private GeocodeSearch geocodeSearch;
	
	/**
	 * Set only by a successful geocode, while myPoint is set only by a location fix; the go button
	 * does nothing until both exist.
	 */
	private LatLonPoint partyPoint;
	private LatLonPoint myPoint;
	/**搜索方式*/
	private int busRouteMode = 0;
	
	private double latitude;
	private double longitude;
	
	/**
	 * Filled from the same fix that sets myPoint, so any route search started by the button has a
	 * city code.
	 */
	private String cityCode;
	
	private String detailedAddress;
	
	/**
	 * Animates over 1000 ms; a null callback means nothing runs when the animation ends.
	 */
	private void moveCamera(CameraUpdate cameraUpdate, AMap.CancelableCallback callback){
		aMap.animateCamera(cameraUpdate, 1000, callback);
	}
	
	/**
	 * The result arrives in onBusRouteSearched; the city is taken from the current location.
	 */
	private void searchBusRoute(LatLonPoint from, LatLonPoint to){
		// busRouteMode stays 0 because nothing in this class changes it.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
        // 第三个参数表示城市，最后一个参数表示是否计算夜班车，0表示不计算
		RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, busRouteMode, cityCode,0);
		routeSearch.calculateBusRouteAsyn(busRouteQuery);
	}
	
	
	private void showPartyInfo(){
		Bundle bl = getIntent().getExtras();
		if(bl != null){
			detailedAddress = bl.getString("partydetailedadress", "");
		}
		// The name view shows the detailed address, which is also the text later sent for
		// geocoding.
		nameView.setText(detailedAddress);
		// Keeps the finish button drawn above its sibling views, such as the map.
		finishButton.bringToFront();
	}
	
	private void initMap() {
		// Map settings and the load listener are set up only once, but the search services are
		// rebuilt on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setScaleControlsEnabled(true);
			// Location is started from onMapLoaded, so the marker and camera move only happen once
			// the map is ready.
			aMap.setOnMapLoadedListener(this);
		}
		initSearchServices();
	}
	
	private void initSearchServices(){
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}
	
	public void geocodeAddress(String address, String city) {
		GeocodeQuery geocodeQuery = new GeocodeQuery(address, city);
		geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_partymap;
	}

	@Override
	protected void initData(){
		// Must run before initMap so that detailedAddress is set before any fix can trigger
		// geocoding.
		showPartyInfo();
		initMap();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Closes the progress shown by the go button for every result code; a failed or empty
		// result only removes the spinner.
		dismissProgress();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				busRouteResult = result;
				// Only the first path is drawn, and clearing the map also removes the location
				// marker.
				BusPath busPath = busRouteResult.getPaths().get(0);
				aMap.clear();
				BusRouteOverlay routeOverlay = new BusRouteOverlay(context, aMap, busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			}
		}
	}
	
	@OnClick({R.id.party_map_goto_btn, R.id.party_map_finsh_imgbtn})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.party_map_goto_btn:
			// Without both a fix and a geocoded party point, the tap is ignored with no message.
			if(myPoint != null && partyPoint != null){
				showProgress();
				searchBusRoute(myPoint, partyPoint);
			}
			break;
		case R.id.party_map_finsh_imgbtn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mapView is used right after this call, so the view must already be injected when
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		
		//在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        //初始化定位        
		locationClient = new AMapLocationClient(getApplicationContext());
		//初始化定位参数
		locationOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置是否只定位一次,默认为false
		locationOption.setOnceLocation(true);
		// The client only gets its listener here; options are applied and location is started in
		// onMapLoaded.
		locationClient.setLocationListener(this);
	}
	
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		
		//在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
        if(null != locationClient){
        	locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The first match becomes the destination; a failure or empty list leaves partyPoint null,
		// which keeps the go button inert.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				partyPoint = address.getLatLonPoint();
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Closes the progress shown in onMapLoaded.
		dismissProgress();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			LatLng latLng = new LatLng(latitude, longitude);
			aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			// Zoom level 14, tilt 0 and bearing 55 degrees around the fix.
			CameraPosition cameraPosition = new CameraPosition(latLng, 14f, 0, 55);
			moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
			cityCode = location.getCityCode();
			myPoint = LocationUtils.toLatLonPoint(latitude, longitude);
			// The party address is resolved inside the city of the device's own location, not a
			// city given with the party.
			geocodeAddress(detailedAddress, location.getCityCode());
			// Prefixes the current city name to the detailed address, for example a city plus a
			// street name.
			addressView.setText(location.getCity() + detailedAddress);
		}		
	}

	@Override
	public void onMapLoaded() {
		// The spinner stays up until onLocationChanged closes it.
		showProgress();
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		//在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
		mapView.onPause();
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		
	}	

	@Override
	protected void onResume() {
		super.onResume();
		
		//在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
		mapView.onResume();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		//在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		
	}
}
