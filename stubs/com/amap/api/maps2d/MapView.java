/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: a plain view holding the map; the map counts as loaded once the view first resumes. */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final AMap map = new AMap();
	private boolean loaded;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (!loaded) {
			loaded = true;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (map.loadedListener != null) {
					map.loadedListener.onMapLoaded();
				}
			});
		}
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
