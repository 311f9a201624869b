package com.lanvetec.du.bracelet.base;

/**
 * Connects a bracelet and reads its day records.
 */
public interface DeviceConnector extends SyncHelper {

	/**
	 * address is the bracelet's Bluetooth MAC address.
	 */
	void connect(String address);

	void requestData(int day);
}
