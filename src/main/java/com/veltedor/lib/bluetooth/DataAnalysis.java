/*
 * Turns one space-separated line of two-digit hex fields from a Bluetooth device into a map of
 * named string values. DataToInfo picks a layout by field count: 20-field lines are keyed by their
 * first three fields joined, other lines by the first field alone, and each header branch reads
 * its own field positions. Sleep and sport data that spans several packets is gathered in two
 * static buffers that persist between calls, so the packets of one transfer must be passed in
 * order. Sleep data is expanded into 96 quarter-hour slots by SaveSleepData, and hex second counts
 * become date strings through hexToDate and TimeStamp2Date.
 */
package com.veltedor.lib.bluetooth;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataAnalysis {

	// Buffers joining data that arrives split across several packets.
	private static String sportBuffer = "";
	/**
	 * sleepBuffer also collects the 8111F0 packets, so those transfers must not be interleaved
	 * with sleep transfers.
	 */
	private static String sleepBuffer = "";

	/**
	 * Returns an empty map for null or empty input; otherwise "head" is put before any other key.
	 * A field that is not a number throws NumberFormatException, and a line too short for its
	 * branch throws ArrayIndexOutOfBoundsException; neither is caught here.
	 */
	public static Map<String, String> DataToInfo(String Data) {
		Map<String, String> datas = new HashMap<String, String>();

		if (Data != null && Data.length() > 0) {
			String[] SubDatas = Data.split(" ");
			// A 20-field line such as "81 11 B1 ..." gets the header "8111B1"; any other field
			// count goes to the one-field header branch further down.
			if (SubDatas.length == 20) {
				String head = String.valueOf(SubDatas[0]) + SubDatas[1]
						+ SubDatas[2];
				Log.e("Lam", "head=" + head);
				datas.put("head", head);
				// Headers in this list keep every field as two-digit hex text, so their later
				// concatenations join hex, e.g. "00" and "64" give "0064".
				if (head.equals("8111B5") || head.equals("8111D4")
						|| head.equals("8111D3") || head.equals("8111B9")
						|| head.equals("8111D8") || head.equals("8111F0")
						|| head.equals("F30301") || head.equals("F30302")
						|| head.equals("F30303")) {
					// these packets keep their fields as raw hex
				} else {
					// All other headers get fields 4 to 19 rewritten as decimal text, e.g. "1E"
					// becomes "30"; field 3 stays hex, which is why some branches parse it again.
					for (int i = 4; i < 20; i++) {
						SubDatas[i] = String.valueOf(Integer.parseInt(
								SubDatas[i], 16));
					}

				}

				if (head.equals("8111B1")) {
					// Field 4 is already decimal here, so a raw "64" is stored as "100".
					String battery = SubDatas[4];
					datas.put("battery", battery);

				} else if (head.equals("811101") || head.equals("8111B0")
						|| head.equals("8111B2") || head.equals("8111D6")
						|| head.equals("8111BB")) {
				} else if (head.equals("8111B5") || head.equals("8111D4")) {
					// Pairs start at field 3, so steps uses fields 3 and 4 and rest uses 17 and
					// 18; field 19 is not read.
					String sSteps = String.valueOf(SubDatas[3])
							+ SubDatas[4];
					String sDistance = String.valueOf(SubDatas[5])
							+ SubDatas[6];
					String sCalories = String.valueOf(SubDatas[7])
							+ SubDatas[8];
					String sSleep = String.valueOf(SubDatas[9])
							+ SubDatas[10];

					String sWalk = String.valueOf(SubDatas[11])
							+ SubDatas[12];
					String sRun = String.valueOf(SubDatas[13])
							+ SubDatas[14];
					String sJog = String.valueOf(SubDatas[15])
							+ SubDatas[16];
					String sRest = String.valueOf(SubDatas[17])
							+ SubDatas[18];
					datas.put("walk", sWalk);
					datas.put("jog", sJog);
					datas.put("run", sRun);
					datas.put("rest", sRest);
					datas.put("sleep", sSleep);
					datas.put("steps", sSteps);
					datas.put("distance", sDistance);
					datas.put("calories", sCalories);
				} else if (head.equals("8111B7")) {
					// The fields are decimal strings joined without padding: raw 0x14 and 0x05
					// give "20" + "5" = "205".
					String sYear = String.valueOf(SubDatas[5])
							+ SubDatas[6];
					String sMonth = SubDatas[7];
					String sDay = SubDatas[8];
					String sHour = SubDatas[9];
					String sMin = SubDatas[10];
					datas.put("year", sYear);
					datas.put("month", sMonth);
					datas.put("day", sDay);
					datas.put("hour", sHour);
					datas.put("min", sMin);
				} else if (head.equals("8111B9")) {// sleep data arrives in two packets
					// Field 4 is still hex here, but an index such as "01" parses the same in base
					// 10. An index other than 1 or 2 returns a map holding only "head".
					String sPackageIndex = SubDatas[4];
					if (Integer.parseInt(sPackageIndex) == 1) {
						// Packet 1 clears the buffer first, dropping any half-collected transfer,
						// then adds 15 fields (30 hex digits).
						sleepBuffer = "";
						for (int i = 5; i < 20; i++) {
							sleepBuffer += SubDatas[i];
						}
						datas.put("sleepOnePack", "sleepOnePack");
						return datas;
					} else if (Integer.parseInt(sPackageIndex) == 2) {
						// Packet 2 adds 9 more fields, so a full transfer holds 48 hex digits, the
						// most SaveSleepData reads.
						for (int i = 5; i < 14; i++) {
							sleepBuffer += SubDatas[i];
						}
						int iStartHour = Integer.parseInt(SubDatas[14], 16);
						int iStartMin = Integer.parseInt(SubDatas[15], 16);
						int iEndHour = Integer.parseInt(SubDatas[16], 16);
						int iEndMin = Integer.parseInt(SubDatas[17], 16);
						// Positions count quarter hours from midnight: 01:30 gives 1*4 + 30/15 = 6
						// and 06:45 gives 24 + 3 = 27, so slots 6 to 26 are filled.
						int iStartPos = iStartHour * 4 + iStartMin / 15;
						int iEndPos = iEndHour * 4 + iEndMin / 15;

						sleepBuffer = SaveSleepData(sleepBuffer, iStartPos,
								iEndPos);
						datas.put("SleepAnalize", sleepBuffer);
						Log.e("xju", "SleepAnalize put2=" + sleepBuffer
								+ "Put end");
						sleepBuffer = "";
						return datas;
					}

				} else if (head.equals("8111D3")) {
					String sPackageIndex = SubDatas[4];
					if (Integer.parseInt(sPackageIndex) == 1) {
						// Unlike 8111B9, packet 1 here appends without clearing, so it depends on
						// the buffer having been emptied when the last transfer finished.
						for (int i = 5; i < 20; i++) {
							sleepBuffer += SubDatas[i];
						}
						datas.put("sleepPerOnePack", "sleepPerOnePack");
						return datas;
					} else if (Integer.parseInt(sPackageIndex) == 2) {
						for (int i = 5; i < 14; i++) {
							sleepBuffer += SubDatas[i];
						}
						int iStartHour = Integer.parseInt(SubDatas[14], 16);
						int iStartMin = Integer.parseInt(SubDatas[15], 16);
						int iEndHour = Integer.parseInt(SubDatas[16], 16);
						int iEndMin = Integer.parseInt(SubDatas[17], 16);
						int iStartPos = iStartHour * 4 + iStartMin / 15;
						int iEndPos = iEndHour * 4 + iEndMin / 15;
						sleepBuffer = SaveSleepData(sleepBuffer, iStartPos,
								iEndPos);
						datas.put("SleepAnalize", sleepBuffer);
						sleepBuffer = "";
						Log.e("Lam", "SleepAnalizeyesterday put2="
								+ sleepBuffer + "Put end");
						return datas;
					}
				} else if (head.equals("8111DD")) {// package count and package index
					// Field 3 was never converted, so the count is parsed from hex, while field 4
					// is already decimal.
					String sPackageNum = String.valueOf(Integer.parseInt(
							SubDatas[3], 16));
					String sPackageIndex = SubDatas[4];
					datas.put("PackageNum", sPackageNum);
					datas.put("PackageIndex", sPackageIndex);
				} else if (head.equals("8111F0")) {
					// Both count and index stay raw hex for this header and are parsed here; with
					// a count of 3, index 3 ends the transfer.
					String sPackageNum = String.valueOf(Integer.parseInt(
							SubDatas[3], 16));
					String sPackageIndex = String.valueOf(Integer.parseInt(
							SubDatas[4], 16));
					Log.i("xju", sPackageNum + "-------" + sPackageNum);
					Log.i("xju", sPackageIndex + "-------" + sPackageIndex);
					datas.put("PackageNum", sPackageNum);
					datas.put("PackageIndex", sPackageIndex);
					if (Integer.parseInt(sPackageIndex) == Integer
							.parseInt(sPackageNum)) {// last package.
						// Each packet adds fields 5 to 18 (14 fields, 28 hex digits) and skips
						// field 19.
						for (int i = 5; i < 19; i++) {
							sleepBuffer += SubDatas[i];
						}
						datas.put("Sport15Time", sleepBuffer);
						sleepBuffer = "";
						return datas;
					} else {
						// Earlier packets only add to the buffer; their map carries the count and
						// index but no data.
						for (int i = 5; i < 19; i++) {
							sleepBuffer += SubDatas[i];
						}
					}

				} else if (head.equals("F30301")) {
					// Each F303 packet adds fields 4 to 19, 32 hex digits; packets 01 and 02
					// return the partial hex buffer without clearing it.
					for (int i = 4; i < 20; i++) {
						sportBuffer += SubDatas[i];

					}
					datas.put("OneHourSport", sportBuffer);
					return datas;
				} else if (head.equals("F30302")) {
					for (int i = 4; i < 20; i++) {
						sportBuffer += SubDatas[i];

					}
					datas.put("OneHourSport", sportBuffer);
					return datas;
				} else if (head.equals("F30303")) {
					for (int i = 4; i < 20; i++) {
						sportBuffer += SubDatas[i];
					}
					Log.i("xju", sportBuffer + "-3333---OneHourSport");
					String tem = "";
					// Reads the joined hex in 4-digit groups, one number each: "0010" gives 16. A
					// three-packet buffer of 96 digits yields 24 comma-terminated values; the
					// length stays a multiple of 4 as long as every field is two digits.
					for (int i = 0; i < sportBuffer.length(); i += 4) {
						tem += Integer.parseInt(sportBuffer.substring(i, i + 4), 16) + ",";
					}
					// Only F30303 clears sportBuffer; until it arrives, every F30301 and F30302
					// packet keeps adding to it.
					sportBuffer = "";
					datas.put("OneHourSport", tem);
					return datas;

				} else if (head.equals("8111F6")) {
					String dis = SubDatas[5];
					datas.put("dis", dis);
				} else if (head.equals("8111B6")) {
					// Field 3 is still hex text while field 4 is decimal.
					String sPackageNum = SubDatas[3];
					String sPackageIndex = SubDatas[4];
					// The sleep slots are fields 5 to 19 as the device's hex text; each field
					// takes three characters of the line.
					String sSleepAnalize = Data.substring(15);
					datas.put("PackageNum", sPackageNum);
					datas.put("PackageIndex", sPackageIndex);
					datas.put("SleepAnalize", sSleepAnalize);
				} else if (head.equals("8111B8")) {
					// joinBytes treats two decimal fields as high and low bytes: "1" and "44" give
					// 1*256 + 44 = 300.
					String sWalk = joinBytes(SubDatas[7], SubDatas[8]);
					String sJog = joinBytes(SubDatas[9], SubDatas[10]);
					String sRun = joinBytes(SubDatas[11], SubDatas[12]);
					String sRest = joinBytes(SubDatas[13], SubDatas[14]);
					String sSleep = joinBytes(SubDatas[15], SubDatas[16]);
					datas.put("walk", sWalk);
					datas.put("jog", sJog);
					datas.put("run", sRun);
					datas.put("rest", sRest);
					datas.put("sleep", sSleep);

				} else if (head.equals("8111BF")) {
					String sUV = String.valueOf(SubDatas[5])
							+ SubDatas[6];
					datas.put("uv", sUV);
				} else if (head.equals("8111BE")) {
					// Version parts are fields 5, 7 and 9, so 1, 2, 3 give "1.2.3"; fields 6 and 8
					// are skipped.
					String sFWVersion = String.valueOf(SubDatas[5])
							+ "." + SubDatas[7] + "." + SubDatas[9];
					datas.put("fwversion", sFWVersion);
					// Four decimal fields joined with no separator.
					String sSensorVersion = String.valueOf(SubDatas[10])
							+ SubDatas[11] + SubDatas[12] + SubDatas[13];
					datas.put("sensorversion", sSensorVersion);
					String sBatLevel = SubDatas[14];
					datas.put("batlevel", sBatLevel);
					// No zero padding: fields 9 and 5 give "9:5".
					String sTime = String.valueOf(SubDatas[15]) + ":"
							+ SubDatas[16];
					datas.put("time", sTime);
				} else if (head.equals("8111D5")) {
					// temp and uv are decimal fields joined as text, while step and distance are
					// combined as 16-bit values through joinBytes.
					String sTemp = String.valueOf(SubDatas[5])
							+ SubDatas[6];
					datas.put("temp", sTemp);
					String sUV = String.valueOf(SubDatas[7])
							+ SubDatas[8];
					datas.put("uv", sUV);

					String sStep = joinBytes(SubDatas[9], SubDatas[10]);
					datas.put("step", sStep);
					String sDistance = joinBytes(SubDatas[11], SubDatas[12]);
					datas.put("distance", sDistance);

					String sFWVersion = String.valueOf(SubDatas[13])
							+ "." + SubDatas[15] + "." + SubDatas[17];
					datas.put("fwversion", sFWVersion);

					String sBatteryLevel = SubDatas[18];
					datas.put("batlevel", sBatteryLevel);

				} else if (head.equals("8111D8")) {
					// Each value is two raw hex fields joined, e.g. "00" + "C8" gives "00C8".
					String sTodayWalk = String.valueOf(SubDatas[5])
							+ SubDatas[6];
					datas.put("todaywalk", sTodayWalk);
					String sTodayJog = String.valueOf(SubDatas[7])
							+ SubDatas[8];
					datas.put("todayjog", sTodayJog);
					String sTodayRun = String.valueOf(SubDatas[9])
							+ SubDatas[10];
					datas.put("todayrun", sTodayRun);
					String sYesterdayWalk = String.valueOf(SubDatas[11])
							+ SubDatas[12];
					datas.put("yesterdaywalk", sYesterdayWalk);
					String sYesterdayJog = String.valueOf(SubDatas[13])
							+ SubDatas[14];
					datas.put("yesterdayjog", sYesterdayJog);
					String sYesterdayRun = String.valueOf(SubDatas[15])
							+ SubDatas[16];
					datas.put("yesterdayrun", sYesterdayRun);
				} else if (head.equals("8111D1")) {// temperature
					String Temperature = "";
					// Field 5 is a sign flag where "0" means positive; fields 6 and 7 are the
					// whole and fractional parts, so 0, 36, 5 gives "36.5" and 1, 2, 5 gives
					// "-2.5".
					if (SubDatas[5].equals("0")) {
						Temperature = String.valueOf(SubDatas[6]) + "."
								+ SubDatas[7];
					} else {
						Temperature = "-" + SubDatas[6] + "." + SubDatas[7];
					}
					datas.put("Temperature", Temperature);
				} else if (head.equals("8111F2")||head.equals("8111F1")) {
					// Field 3 stays hex and is parsed here; fields 4 and 5 are already decimal.
					String notify = String.valueOf(Integer.parseInt(SubDatas[3], 16));
					datas.put("notify", notify);
					datas.put("callphone", SubDatas[4]);
					datas.put("dis", SubDatas[5]);
				}
			} else {
				String head = SubDatas[0];
				datas.put("head", head);
				if ("71".equals(head)) {
					// These fields are pasted together in the order received and read as hex
					// seconds, unlike the 76 header, which reverses them.
					String modeTime = hexToDate(String
							.valueOf(SubDatas[1]) + SubDatas[2] + SubDatas[3]
							+ SubDatas[4]);
					String fristDeleteTime = hexToDate(String
							.valueOf(SubDatas[5]) + SubDatas[6] + SubDatas[7]
							+ SubDatas[8]);
					datas.put("modeTime", modeTime);
					datas.put("fristDeleteTime", fristDeleteTime);
					// deleteCount is stored as the raw hex field, not converted.
					datas.put("deleteCount", SubDatas[9]);
				} else if ("73".equals(head)) {
					// A reply of "00" sets the ReceiveDeviceDataService.ffc2 flag, which lets
					// headers not matched below be read as timed records in the last branch;
					// nothing here clears it.
					if ("00".equals(SubDatas[1])) {
						ReceiveDeviceDataService.ffc2 = true;
					}
				} else if ("75".equals(head)) {
					// The byte splits into two 4-bit parts: 0x21 gives versionH "2" and versionL
					// "1".
					int versionData = Integer.parseInt(SubDatas[1], 16);
					byte b = (byte) versionData;
					int i = (b >> 4);
					int j = (b & 0xf);
					String versionH = String.valueOf(i);
					datas.put("versionH", versionH);
					String versionL = String.valueOf(j);
					datas.put("versionL", versionL);
				} else if ("76".equals(head)) {
					// Fields 1 to 4 are taken last-first as a little-endian count of seconds: "10
					// 00 00 00" gives "00000010", 16 seconds.
					String modeTime = String.valueOf(SubDatas[4])
							+ SubDatas[3] + SubDatas[2] + SubDatas[1];
					modeTime = String.valueOf(Integer.parseInt(modeTime, 16));
					Log.i("xju", modeTime + "---modeTime");
					modeTime = TimeStamp2Date(modeTime);
					datas.put("modeTime", modeTime);
				} else if ("77".equals(head)) {
					String WdeleCount = String.valueOf(Integer.parseInt(
							SubDatas[1], 16));
					datas.put("WdeleCount", WdeleCount);
				} else if ("78".equals(head)) {
					String TdeleCount = String.valueOf(Integer.parseInt(
							SubDatas[1], 16));
					datas.put("TdeleCount", TdeleCount);
				} else if ("79".equals(head)) {
					String SNleng = String.valueOf(Integer.parseInt(
							SubDatas[1], 16));
					String SN = "";
					// Every field after the length is converted from hex to decimal and followed
					// by a space: "0A 1F" gives "10 31 ".
					for (int i = 2; i < SubDatas.length; i++) {
						SN += String.valueOf(Integer.parseInt(SubDatas[i], 16))
								+ " ";
					}
					datas.put("SNleng", SNleng);
					datas.put("SN", SN);
				} else if ("80".equals(head)) {
					String SN = "";
					for (int i = 1; i < SubDatas.length; i++) {
						SN += String.valueOf(Integer.parseInt(SubDatas[i], 16))
								+ " ";
					}
					datas.put("SN", SN);
				} else if ("81".equals(head)) {
					String status = String.valueOf(Integer.parseInt(
							SubDatas[1], 16));
					datas.put("status", status);
				} else if ("82".equals(head)) {
					String status = String.valueOf(Integer.parseInt(
							SubDatas[1], 16));
					datas.put("status", status);
				} else if ("83".equals(head)) {
					String status = String.valueOf(Integer.parseInt(
							SubDatas[1], 16));
					datas.put("status", status);
				} else if ("01".equals(head)) {
					// The two fields are joined in reverse order as hex text: "34 12" gives
					// "1234".
					String TemporaryWeight = String.valueOf(SubDatas[2])
							+ SubDatas[1];
					datas.put("TemporaryWeight", TemporaryWeight);
				} else if ("02".equals(head)) {
					String LockWeight = String.valueOf(SubDatas[2])
							+ SubDatas[1];
					String WorkStarus = SubDatas[3];
					String FatContent = String.valueOf(SubDatas[4])
							+ SubDatas[5];
					String WaterContent = String.valueOf(SubDatas[6])
							+ SubDatas[7];
					String MuscleContent = String.valueOf(SubDatas[8])
							+ SubDatas[9];
					String Metabolism = String.valueOf(SubDatas[10])
							+ SubDatas[11];
					String BoneWeight = SubDatas[12];
					// Lines shorter than 15 fields lack these two values, so they default to "0";
					// fields up to index 12 must still be present.
					String VisceralFat = "0";
					String BodyAge = "0";
					if (SubDatas.length >= 15) {
						VisceralFat = SubDatas[13];
						BodyAge = SubDatas[14];
					}
					datas.put("LockWeight", LockWeight);
					datas.put("WorkStarus", WorkStarus);
					datas.put("FatContent", FatContent);
					datas.put("WaterContent", WaterContent);
					datas.put("MuscleContent", MuscleContent);
					datas.put("Metabolism", Metabolism);
					datas.put("BoneWeight", BoneWeight);
					datas.put("VisceralFat", VisceralFat);
					datas.put("BodyAge", BodyAge);
				} else if (ReceiveDeviceDataService.ffc2) {
					String Time = hexToDate(String.valueOf(SubDatas[0])
							+ SubDatas[1] + SubDatas[2] + SubDatas[3]);
					String weight = String.valueOf(SubDatas[4]) + SubDatas[5];
					String FatStatus = SubDatas[6];
					String FatContent = String.valueOf(SubDatas[7])
							+ SubDatas[8];
					String WaterContent = String.valueOf(SubDatas[9])
							+ SubDatas[10];
					String MuscleContent = String.valueOf(SubDatas[11])
							+ SubDatas[12];
					String Metabolism = String.valueOf(SubDatas[13])
							+ SubDatas[14];
					String BoneWeight = SubDatas[15];
					datas.put("time", Time);
					datas.put("weight", weight);
					datas.put("FatStatus", FatStatus);
					datas.put("FatContent", FatContent);
					datas.put("WaterContent", WaterContent);
					datas.put("MuscleContent", MuscleContent);
					datas.put("Metabolism", Metabolism);
					datas.put("BoneWeight", BoneWeight);
				}
			}
		}
		// Unmatched headers, and headers that only carry packet info, return without data keys
		// beyond what their branch added.
		return datas;
	}

	/**
	 * Reads the string as whole seconds since the epoch and formats it in the default time zone; a
	 * non-numeric string throws NumberFormatException.
	 */
	public static String TimeStamp2Date(String timestampString) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(timestamp));
		return date;
	}

	private static String hexToDate(String hex) {
		// Parses as a long so eight hex digits above 7FFFFFFF still fit; "3C" gives 60 seconds.
		return TimeStamp2Date(String.valueOf(Long.parseLong(hex, 16)));
	}

	private static String joinBytes(String high, String low) {
		return String.valueOf(Integer.parseInt(high) * 256
				+ Integer.parseInt(low));
	}

	/**
	 * Splits each hex digit of the raw sleep data into two 2-bit values, high
	 * bits first, and stores them in the positions from iStartPos up to
	 * iEndPos; all other positions stay 4.
	 */
	public static String SaveSleepData(String sSleepAnalize, int iStartPos,
			int iEndPos) {
		// One slot per quarter hour of a day; 4 marks a slot outside the start-to-end range or
		// past the end of the supplied data.
		byte[] byCurBallColor = new byte[96];
		int[] iYiwei = { 0xC, 0x3 };
		for (int i = 0; i < 96; i++) {
			byCurBallColor[i] = (byte) 4;
		}

		// 48 hex digits fill all 96 slots at two slots per digit; a non-hex character throws
		// NumberFormatException.
		for (int i = 0; i < sSleepAnalize.length() && i < 48; i++) {
			int byValue = Integer.parseInt(sSleepAnalize.substring(i, i + 1),
					16);
			for (int k = 0; k < 2; k++) {
				// The mask keeps bits 3-2 when k is 0 and bits 1-0 when k is 1, then shifts right
				// by 2 or 0: digit B (1011) gives 2, then 3.
				byte bitValue = (byte) ((byValue & iYiwei[k]) >> (4 - ((k + 1) << 1)));

				// Slot 2i+k is written only when iStartPos <= slot < iEndPos; if the start is not
				// below the end, every slot stays 4.
				if (iStartPos <= ((i << 1) + k) && ((i << 1) + k) < iEndPos) {
					byCurBallColor[(i << 1) + k] = bitValue;

				}
			}
		}
		StringBuilder sb = new StringBuilder(byCurBallColor.length);

		for (byte b : byCurBallColor)
			sb.append(String.format("%02X ", b));

		return sb.toString();
	}

}
