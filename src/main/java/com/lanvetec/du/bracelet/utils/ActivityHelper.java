package com.lanvetec.du.bracelet.utils;

import android.content.Context;

import com.lanvetec.du.bracelet.net.ServerConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens: sizes, dates from the server's clock, and text cut-outs.
 */
public class ActivityHelper {
	private static ActivityHelper instance;

	public static synchronized ActivityHelper getInstance() {
		if (instance == null) {
			instance = new ActivityHelper();
		}
		return instance;
	}

	/** The screen width in pixels; callers size full-width banners with it. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int dpToPx(Context context, float dp) {
		// The 0.5 rounds to nearest: 10 dp at density 1.5 gives 15, 1.3 dp at 2.0 gives 3.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The date from the Date header of the server's answer; a network call, so not on the UI
	 * thread.
	 *
	 * @return the server's date, or null when the server cannot be reached
	 */
	public Date getServerDate() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.getBaseUrl()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// HEAD asks for headers only, which is all the Date needs.
			connection.setRequestMethod("HEAD");
			connection.connect();
			long date = connection.getDate();
			connection.disconnect();
			// getDate is 0 when the answer has no Date header, which counts as no date.
			return date == 0 ? null : new Date(date);
		} catch (Exception e) {
			return null;
		}
	}

	public Date getToday() {
		// Also a network call, not for the UI thread; null when the server is not reached.
		return getServerDate();
	}

	/**
	 * Whole days from start to end, both "yyyy-MM-dd"; 2024-03-01 to 2024-03-03 gives 2.
	 */
	public int daysBetween(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long millis = format.parse(end).getTime() - format.parse(start).getTime();
			// Rounding keeps a 23- or 25-hour day across a clock change at one day.
			return (int) Math.round(millis / (24 * 60 * 60 * 1000.0));
		} catch (Exception e) {
			// Either text not a date gives 0, the same as two equal dates.
			return 0;
		}
	}

	/**
	 * Characters start to end of text, e.g. (4, 6, "20240301") gives "03".
	 */
	public String cutString(int start, int end, String text) {
		return text.substring(start, end);
	}

	public String sliceString(int start, int end, String text) {
		return cutString(start, end, text);
	}

	/**
	 * The model part of a bracelet's advertised name: the letters and digits before the first
	 * other character, e.g. "BTL0190-5F2A" gives "BTL0190".
	 */
	public String getDeviceModel(String deviceName) {
		// No separator gives the whole name; a leading separator gives "".
		return deviceName.split("[^A-Za-z0-9]", 2)[0];
	}

	/**
	 * A goods name as it fits one grid cell: names longer than 10 characters are cut to 10 and
	 * end in "...".
	 */
	public String formatName(String name) {
		if (name == null) {
			return "";
		}
		// A 13-character name becomes its first 10 characters plus "...", 13 again.
		return name.length() > 10 ? name.substring(0, 10) + "..." : name;
	}
}
