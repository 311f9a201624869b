/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: receives the located position. */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
