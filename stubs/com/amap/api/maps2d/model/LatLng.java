/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: a map position. */
package com.amap.api.maps2d.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
