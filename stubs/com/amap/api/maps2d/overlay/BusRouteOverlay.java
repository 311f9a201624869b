/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: draws a bus route as markers at its start and end and shows both. */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay {
	private final AMap map;
	private final LatLng start;
	private final LatLng target;
	private final List<Marker> markers = new ArrayList<Marker>();

	/**
	 * Ignores path: it draws only start and end markers, where the SDK also draws the route's
	 * lines.
	 */
	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.target = new LatLng(target.getLatitude(), target.getLongitude());
	}

	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
		markers.add(map.addMarker(new MarkerOptions().position(target)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * Centres the view between start and end.
	 */
	public void zoomToSpan() {
		LatLng middle = new LatLng((start.latitude + target.latitude) / 2, (start.longitude + target.longitude) / 2);
		map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(middle, 12f, 0, 0)), 1000, null);
	}
}
