/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: which controls the map shows. */
package com.amap.api.maps2d;

public class UiSettings {
	private boolean myLocationButtonEnabled;
	private boolean zoomControlsEnabled = true;
	private boolean scaleControlsEnabled;

	/**
	 * The SDK shows or hides the control on the map; this stub only stores the value.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}
}
