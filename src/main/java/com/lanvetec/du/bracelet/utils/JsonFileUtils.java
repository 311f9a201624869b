package com.lanvetec.du.bracelet.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads a JSON file shipped in the app's assets.
 */
public class JsonFileUtils {

	/**
	 * @return the file's object, or null when the file is missing or not a JSON object
	 */
	public static JSONObject loadJson(Context context, String fileName) {
		try {
			// The whole file is held in memory before parsing.
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// A top-level array or broken text throws and returns null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JsonFileUtils", "cannot load " + fileName, e);
			return null;
		}
	}
}
