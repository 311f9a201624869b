package com.veltedor.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the phone and the app that the library sends along with its requests.
 */
public class XrzUtils {

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The app's versionName, or "" when the package is not found. */
	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName may be absent from the manifest; "" is returned then as well.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The phone's first IPv4 address that is not the loopback one, or "". */
	public static String getIPAddress(Context context) {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					// A 4-byte address is IPv4, so IPv6 addresses are skipped. The first match in
					// interface order is returned.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including getNetworkInterfaces returning null when there are no
			// interfaces, ends in "".
			e.printStackTrace();
		}
		return "";
	}
}
