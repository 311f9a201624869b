/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: looks an address up with Android's Geocoder ("city address") and answers the listener on the
 * main thread: code 0 with the places found, or 1 when the lookup failed. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread(() -> {
			List<GeocodeAddress> places = new ArrayList<GeocodeAddress>();
			int code = 0;
			try {
				String name = query.getCity() == null ? query.getLocationName() : query.getCity() + " " + query.getLocationName();
				// Uses Android's Geocoder, capped at five places, where the SDK asks AMap's own
				// service.
				for (Address address : new Geocoder(context).getFromLocationName(name, 5)) {
					places.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(), address.getLongitude())));
				}
			} catch (Exception e) {
				code = 1;
			}
			final GeocodeResult result = new GeocodeResult(places);
			final int rCode = code;
			handler.post(() -> {
				if (listener != null) {
					listener.onGeocodeSearched(result, rCode);
				}
			});
		}).start();
	}
}
