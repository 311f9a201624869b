/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: a move of the map's view. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
