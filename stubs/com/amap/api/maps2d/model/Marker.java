/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: a marker shown on a map. */
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
	private final List<Marker> shownOn;
	private final LatLng position;

	public Marker(List<Marker> shownOn, MarkerOptions options) {
		this.shownOn = shownOn;
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		shownOn.remove(this);
	}
}
