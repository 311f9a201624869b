/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: a marker's picture, here its colour hue. */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
