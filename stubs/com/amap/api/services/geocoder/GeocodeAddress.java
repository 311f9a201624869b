/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: one place an address lookup found. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final LatLonPoint point;

	public GeocodeAddress(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
