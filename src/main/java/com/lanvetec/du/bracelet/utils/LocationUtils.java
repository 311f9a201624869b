package com.lanvetec.du.bracelet.utils;

import com.amap.api.services.core.LatLonPoint;

public class LocationUtils {

	/**
	 * Turns a located position into the point the route search takes.
	 */
	public static LatLonPoint toLatLonPoint(double latitude, double longitude) {
		// Latitude comes first, the order LatLonPoint takes.
		return new LatLonPoint(latitude, longitude);
	}
}
