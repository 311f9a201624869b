package com.lanvetec.du.bracelet.base;

/**
 * Asks the bound bracelet for day records; the results land in SportDataStore under the number
 * passed in, and a ready flag of the implementing class is set.
 */
public interface SyncHelper {

	/**
	 * day counts back from today, 0 being today. The other methods take a count of days starting
	 * today.
	 */
	void requestOneDayData(int day);

	void requestTwoDaysData(int days);

	void requestThreeDaysData(int days);

	void requestFourDaysData(int days);

	void requestFiveDaysData(int days);

	void requestSixDaysData(int days);

	void requestSevenDaysData(int days);
}
