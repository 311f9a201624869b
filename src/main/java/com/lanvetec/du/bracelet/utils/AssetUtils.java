package com.lanvetec.du.bracelet.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * Asset access; JSON files are read by JsonFileUtils.
 */
public class AssetUtils {

	public static JSONObject loadJson(Context context, String fileName) {
		// Null on the same failures as JsonFileUtils.loadJson.
		return JsonFileUtils.loadJson(context, fileName);
	}
}
