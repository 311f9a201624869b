/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: what a new marker shows and where. */
package com.amap.api.maps2d.model;

public class MarkerOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
