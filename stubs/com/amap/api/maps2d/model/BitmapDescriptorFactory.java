/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: makes marker pictures. */
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0f;
	public static final float HUE_GREEN = 120.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
