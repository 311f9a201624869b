package com.lanvetec.du.bracelet.utils;

/**
 * The party screens' name for ImageLoader2.
 */
public class ImageLoader extends ImageLoader2 {

	public static void onLoadError() {
		// Only logs; no picture is changed.
		handleError();
	}
}
