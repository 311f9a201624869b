package com.lanvetec.august.bracelet.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Helpers the august screens share: stored settings, network and Bluetooth state, input checks and
 * time formatting.
 */
public class CommonApi {

	/**
	 * One preferences file holds every key, so clearCache removes all of them at once.
	 */
	private static final String PREFERENCES = "august_bracelet";
	private static CommonApi instance;

	private CommonApi() {
	}

	public static synchronized CommonApi getInstance() {
		if (instance == null) {
			instance = new CommonApi();
		}
		return instance;
	}

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The stored string, or "" when none is stored. */
	public String getStringSharePreferenceContent(Context context, String key) {
		// Missing keys give "", so callers cannot tell a stored empty string from no value.
		return preferences(context).getString(key, "");
	}

	public void setStringSharePreferenceContent(Context context, String key, String value) {
		// commit writes synchronously; the value is on disk when the call returns.
		preferences(context).edit().putString(key, value).commit();
	}

	/** The stored number, or -1 when none is stored. */
	public int getIntSharePreferenceContent(Context context, String key) {
		// A missing key gives -1, so -1 cannot be told apart from a stored -1.
		return preferences(context).getInt(key, -1);
	}

	public void setIntSharePreferenceContent(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	/** Forgets everything stored (the logged-in user). */
	public void clearCache(Context context) {
		preferences(context).edit().clear().commit();
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether the field holds any text besides spaces. */
	public boolean getTEXTWidgetValues(TextView view) {
		// A null view or null text gives false, as does text made only of spaces.
		return view != null && view.getText() != null && view.getText().toString().trim().length() > 0;
	}

	public boolean regularExpression(String value, String regex) {
		// Pattern.matches needs the whole value to match; a null value gives false.
		return value != null && Pattern.matches(regex, value);
	}

	/** Whether the phone has Bluetooth at all. */
	public boolean whetherOwnBluetooth() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	/** Whether Bluetooth is switched on. */
	public boolean blueToothState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void openBuletooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled()) {
			// enable only starts switching Bluetooth on and returns before the adapter is actually
			// on.
			adapter.enable();
		}
	}

	/** A device name as the bracelet sends it, cut at the first NUL and without outer spaces. */
	public String getNewString(String name) {
		if (name == null) {
			return "";
		}
		// Names can arrive padded with NUL characters; "Band\0\0" gives "Band".
		int end = name.indexOf('\0');
		return (end < 0 ? name : name.substring(0, end)).trim();
	}

	/** Minutes as hours and minutes, e.g. "135" gives "2小时15分". */
	public String minToHour(String minutes) {
		return hourNum(minutes) + "小时" + minuteNum(minutes) + "分";
	}

	/** The whole hours of the minutes, e.g. "135" gives "2". */
	public String hourNum(String minutes) {
		return String.valueOf(parse(minutes) / 60);
	}

	/** The minutes left over after the whole hours, e.g. "135" gives "15". */
	public String minuteNum(String minutes) {
		return String.valueOf(parse(minutes) % 60);
	}

	/**
	 * Null, blank or non-numeric text counts as 0, so minToHour then gives "0小时0分".
	 */
	private long parse(String minutes) {
		try {
			return Long.parseLong(minutes.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Today as yyyy-MM-dd, the form of a birth date. */
	public String formatCurrentTime() {
		// Uses the phone's time zone; a new formatter is made for each call.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The picture stored at path, or null. */
	public Bitmap getSDBitmap(String path) {
		// decodeFile also gives null when the file is missing or is not a picture.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
