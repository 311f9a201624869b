package com.lanvetec.du.bracelet.base;

import com.lanvetec.du.bracelet.bean.SportDataInfo;
import com.lanvetec.du.bracelet.utils.SportDataStore;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.userInfor.UserInfor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads day records from a BLE bracelet through BTLinkerUtils. One day is three exchanges in
 * turn: the day's totals (8111B5 today, 8111D4 earlier), its walk/jog/run steps (8111D8), its
 * sleep (8111B9 / 8111D3). Counts stay in the device's hex text; sleep becomes decimal minutes.
 * While reading, this object is ReceiveDeviceDataService's listener.
 */
public class BleDeviceConnector implements DeviceConnector, BtlinkerDataListener {

	/** Today's record is in SportDataStore under "0". */
	public static boolean todayDataReady = false;
	/** An earlier day's record is in SportDataStore under its day number. */
	public static boolean previousDayDataReady = false;
	/** Set with previousDayDataReady; SportDetailsActivity clears it once it took the record. */
	public static boolean waiting = false;

	private String key;
	/**
	 * Records still to gather for this request; 1 for a single day.
	 */
	private int count;
	/**
	 * Day being read: 0 is today, and each further day is one more day back.
	 */
	private int day;
	// 0 waits for the totals, 1 for the steps, 2 for the sleep; a resent command's late answer
	// for another step is ignored.
	private int step;
	private SportDataInfo info;
	private final List<SportDataInfo> records = new ArrayList<SportDataInfo>();

	@Override
	public void connect(String address) {
		UserInfor.sMacAddress = address;
		ReceiveDeviceDataService.isrunconnect = true;
		BTLinkerUtils.connect(address);
	}

	/** Day 0 is today, 1 yesterday; the record is stored under the day number. */
	@Override
	public void requestData(int day) {
		// Stores one day under its own number, so day 0 goes under "0" and sets todayDataReady.
		request(day, 1, String.valueOf(day));
	}

	@Override
	public void requestOneDayData(int day) {
		requestData(day);
	}

	@Override
	public void requestTwoDaysData(int days) {
		// Always starts at today; days is both how many days are read and the store key.
		request(0, days, String.valueOf(days));
	}

	@Override
	public void requestThreeDaysData(int days) {
		request(0, days, String.valueOf(days));
	}

	@Override
	public void requestFourDaysData(int days) {
		request(0, days, String.valueOf(days));
	}

	@Override
	public void requestFiveDaysData(int days) {
		request(0, days, String.valueOf(days));
	}

	@Override
	public void requestSixDaysData(int days) {
		request(0, days, String.valueOf(days));
	}

	@Override
	public void requestSevenDaysData(int days) {
		request(0, days, String.valueOf(days));
	}

	/** Reads count days from firstDay back in time and stores them under key. */
	protected void request(int firstDay, int count, String key) {
		this.key = key;
		this.count = count;
		// A new request drops the records of an unfinished one and counts from zero.
		records.clear();
		// Registered before the first command, so its answer is not missed.
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
		readDay(firstDay);
	}

	private void readDay(int day) {
		this.day = day;
		step = 0;
		// A fresh record for each day, because the finished one stays in records.
		info = new SportDataInfo();
		if (day == 0) {
			BTLinkerUtils.BLECommandSport(BTLinkerUtils.DELAY_NO);
		} else {
			BTLinkerUtils.BLECommandSportByDay((byte) day, BTLinkerUtils.DELAY_NO);
		}
	}

	@Override
	public void getBluetoothData(Map<String, String> data) {
		// info is null after done, so answers that arrive after the last day are dropped.
		if (data == null || info == null) {
			return;
		}
		String head = data.get("head");
		if (step == 0 && ("8111B5".equals(head) || "8111D4".equals(head)) && data.get("steps") != null) {
			info.setSteps(value(data.get("steps")));
			info.setDistance(value(data.get("distance")));
			info.setCalories(value(data.get("calories")));
			info.setWalk(value(data.get("walk")));
			info.setJog(value(data.get("jog")));
			info.setRun(value(data.get("run")));
			step = 1;
			BTLinkerUtils.BLECommandeDetailStepbyDay((byte) day, BTLinkerUtils.DELAY_NO);
		} else if (step == 1 && data.get("todaywalk") != null) {
			info.setTodaywalk(value(data.get("todaywalk")));
			info.setTodayjog(value(data.get("todayjog")));
			info.setTodayrun(value(data.get("todayrun")));
			step = 2;
			if (day == 0) {
				BTLinkerUtils.BLECommandSleep((byte) 1, (byte) 1, BTLinkerUtils.DELAY_NO);
			} else {
				BTLinkerUtils.BLECommandSleepByDay((byte) 1, (byte) 1, (byte) day, BTLinkerUtils.DELAY_NO);
			}
		} else if (step == 2 && data.get("SleepAnalize") != null) {
			countSleep(data.get("SleepAnalize"));
			records.add(info);
			// Reads today first, then yesterday, and so on until count records are read.
			if (records.size() < count) {
				readDay(day + 1);
			} else {
				info = null;
				done(key, records);
			}
		}
	}

	/**
	 * One token per quarter hour: 00 deep, 01 shallow, 02 the third sleep state, 03 awake; other
	 * tokens are outside the night. Only the 96 quarters of the day are read.
	 */
	private void countSleep(String slots) {
		int[] states = new int[4];
		// Tokens are split on single spaces and parsed as hex; an empty or non-hex token throws
		// NumberFormatException.
		String[] tokens = slots.trim().split(" ");
		// 96 quarter hours make 24 hours; extra tokens are ignored.
		for (int i = 0; i < tokens.length && i < 96; i++) {
			int state = Integer.parseInt(tokens[i], 16);
			if (state < 4) {
				states[state]++;
			}
		}
		// Minutes: 12 deep tokens give "180".
		info.setDeepSleep(String.valueOf(states[0] * 15));
		info.setShallowSleep(String.valueOf(states[1] * 15));
		info.setRealizeSleep(String.valueOf(states[2] * 15));
		// Awake quarters are left out of the total. soberCount stays a count of quarters, not
		// minutes.
		info.setTotalSleep(String.valueOf((states[0] + states[1] + states[2]) * 15));
		info.setSoberCount(String.valueOf(states[3]));
	}

	/** Counts are kept as the device sends them, in hex. */
	protected String value(String hex) {
		return hex;
	}

	protected static void store(String key, List<SportDataInfo> records) {
		if (records.size() == 1) {
			SportDataStore.putDayData(key, records.get(0));
		} else {
			// Copied because the next request clears and refills records.
			SportDataStore.putDaysData(key, new ArrayList<SportDataInfo>(records));
		}
	}

	protected void done(String key, List<SportDataInfo> records) {
		store(key, records);
		// Key "0" sets the today flag; any other key sets the earlier-day flags.
		if ("0".equals(key)) {
			todayDataReady = true;
		} else {
			previousDayDataReady = true;
			waiting = true;
		}
	}

	@Override
	public void getBluetoothConnectState(boolean connectState) {
	}

	@Override
	public void getBluetoothRSSI(int rssi) {
	}

	@Override
	public void getBluetoothWriteState(boolean writeState) {
	}

	@Override
	public void getMusicbr(String music) {
	}
}
