/*
 * Each call opens the named private preferences file anew and writes with commit, so the value is
 * stored before the put method returns. Put methods take the value before the file name and key.
 */
package com.lanvetec.du.bracelet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named SharedPreferences file. Unset keys read as "", false or -1 (the "unset" that SportsFragment checks).
 */
public class PrefUtils {

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String value, String name, String key) {
		prefs(context, name).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String name, String key) {
		return prefs(context, name).getString(key, "");
	}

	public static void putBoolean(Context context, Boolean value, String name, String key) {
		prefs(context, name).edit().putBoolean(key, value).commit();
	}

	/**
	 * Unlike the other getters, the caller chooses the default here.
	 */
	public static boolean getBoolean(Context context, boolean defValue, String name, String key) {
		return prefs(context, name).getBoolean(key, defValue);
	}

	public static void putInt(Context context, int value, String name, String key) {
		prefs(context, name).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String name, String key) {
		// A stored -1 reads the same as an unset key.
		return prefs(context, name).getInt(key, -1);
	}

	/**
	 * Removes every key in this one file; other named files are untouched.
	 */
	public static void clear(Context context, String name) {
		prefs(context, name).edit().clear().commit();
	}
}
