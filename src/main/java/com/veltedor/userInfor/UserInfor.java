/*
 * Holds the login name, device name and MAC address as mutable static strings shared process-wide,
 * each null until assigned.
 */
package com.veltedor.userInfor;

public class UserInfor {
	public static String sLoginName;
	public static String sDeviceName;
	public static String sMacAddress;
}
