/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: makes moves of the map's view. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraUpdateFactory {

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
