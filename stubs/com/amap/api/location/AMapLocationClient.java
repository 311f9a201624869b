/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: answers one location request with the device's newest known position (from Android's
 * LocationManager) and the city Android's Geocoder names for it, or with null when none is known. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/**
	 * The option is never read, so there is one answer per call. AMap without
	 * setOnceLocation(true) keeps locating.
	 */
	public void startLocation() {
		new Thread(() -> {
			final AMapLocation location = locate();
			handler.post(() -> {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			});
		}).start();
	}

	public void onDestroy() {
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (newest == null || known.getTime() > newest.getTime())) {
					newest = known;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (newest == null) {
			return null;
		}
		AMapLocation location = new AMapLocation(newest);
		try {
			List<Address> found = new Geocoder(context).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				// AMap gives a city code; the stand-in names the city, which its geocoder takes too.
				location.setCity(found.get(0).getLocality());
				location.setCityCode(found.get(0).getLocality());
			}
		} catch (Exception e) {
			// No geocoder: the position comes without its city.
		}
		return location;
	}
}
