/*
 * Static helpers drive a Bluetooth LE peripheral. Init binds BluetoothLeService, and the
 * ServiceConnection stores the bound instance in m_btsBluetoothLeService; every command builder
 * then writes through that instance. The 20-byte frames begin 0x80, 0x11 and carry a command byte
 * at index 2, a package total and index at 3 and 4, and payload from index 5, while the
 * ElectronicScales methods build shorter frames led by a single function byte. Most builders pass
 * their frame to writeToDevices, which remembers it and schedules timed resends on a Handler; a
 * few write straight to the service with no resend. Init must run before any call that touches
 * context, and while no service is bound, writes are dropped or throw.
 */
package com.veltedor.lib.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.veltedor.lib.util.XrzUtils;
import com.veltedor.userInfor.UserInfor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BTLinkerUtils {
	
	// Định nghĩa độ dài các khoảng thời gian
	public static final int DELAY_NO = 0;
	public static final int DELAY_SHORT = 1000;
	public static final int DELAY_LONG = 2000;
	
	private static String logTag = "Lam";
	
	/**
	 * Set only by Init; BLECommandTestMode dereferences it without a check, so it needs a prior
	 * Init.
	 */
	private static Context context = null;
	/**
	 * Filled by onServiceConnected and cleared by onServiceDisconnected and Destroy; most command
	 * methods test it for null before writing.
	 */
	public static BluetoothLeService m_btsBluetoothLeService;
	/**
	 * Within this class it is only ever set true, by Init, and isUpdateFinished just reports it.
	 */
	public static boolean m_bCommandFinished = true;
	public static String BTLINKER_UTILS_RECEIVER = "BtLinker_utils_receiver";
	public static int m_iUpdateRSSIInt = 0;
	/**
	 * Destroy clears this flag, so the next Init binds again.
	 */
	public static boolean m_bBoundService = false;
	/**
	 * When true and a binding already exists, Init tears that binding down and binds afresh;
	 * BLECommandTestMode clears it.
	 */
	public static boolean m_bNewDevice = false;
	/**
	 * Counts runs of the resend runnable; it is shared by all pending resends and reset to 0 on
	 * the fifth run.
	 */
	static int writeCount = 0;

	/**
	 * Holds the address last passed to connect; onServiceConnected only checks whether it is still
	 * empty, and connects using UserInfor.sMacAddress instead.
	 */
	private static String deviceAddress = "";

	public static void Init(Context appContext){
		// Bluetooth LE APIs need API level 18, so on older systems Init does nothing at all and
		// context stays null.
		if (XrzUtils.getAndroidSDKVersion() >= 18)
		{
			context = appContext;
			// On the first call, bindService with BIND_AUTO_CREATE starts the service if needed;
			// the instance arrives later through onServiceConnected, not by the time Init returns.
			if (!m_bBoundService)
			{
				Log.e(logTag, "Not Bounded");
				// The flag is set before bindService runs and stays true even when bindService
				// returns false.
				m_bBoundService = true;
				serviceIntent = new Intent(context, BluetoothLeService.class);
				if(context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE))
					Log.e(logTag, "bindservice success");
				else
					Log.e(logTag, "bindservice fail");			
			}
			else if (m_bNewDevice)
			{
				Log.e(logTag, " Bounded");
				// Disconnect and unbind only when an instance is held; the rebind below runs
				// either way.
				if (m_btsBluetoothLeService != null){
					m_btsBluetoothLeService.disconnect();
					context.unbindService(serviceConnection);
				}
				m_bBoundService = true;
				serviceIntent = new Intent(context, BluetoothLeService.class);
				context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
			m_bCommandFinished = true;
		}
	}

	private static Intent serviceIntent;
	private static Thread workerThread;
	/**
	 * unbindService throws if the connection is not currently bound, and the empty catch swallows
	 * that. m_bBoundService is then cleared, so a later Init binds afresh.
	 */
	public static void Destroy(){
		try{
			if (m_bBoundService){
				context.unbindService(serviceConnection);
			}
		}
		catch (Exception e){
		}
		m_bBoundService = false;
		m_btsBluetoothLeService = null;
	}
	/**
	 * These callbacks are the only place in this class where m_btsBluetoothLeService is assigned
	 * an instance.
	 */
	static final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			m_btsBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
			// If initialize fails, the code only logs and goes on to use the same instance.
			if (!m_btsBluetoothLeService.initialize())
				Log.e(logTag, "Unable to initialize Bluetooth");
		Log.i("xju", UserInfor.sMacAddress+"-service----UserInfor.sMacAddress");
		// deviceAddress keeps its initial value until connect stores one; in that case no
		// connection is tried and ReceiveDeviceDataService.hasdevice is set instead.
		if("".equals(deviceAddress)){
			Log.i("xju", "没有设备");

			ReceiveDeviceDataService.hasdevice=true;
		}else
			m_btsBluetoothLeService.connect(UserInfor.sMacAddress);
			
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.i("xju", "onServiceDisconnected");
			// Android calls this only when the service's process stops unexpectedly, not on
			// unbindService, so an ordinary unbind leaves the old reference in place.
			m_btsBluetoothLeService = null;
		}
	};
	
	/**
	 * Commands with no payload go through BLECommand, which sends package total and index 1 and 1
	 * and zeros after them.
	 */
	public static void BLECommandBeep(int iDelay){
		Log.e(logTag, "BLECommandBeep");
		BLECommand((byte) 0xA0, iDelay);
	}
	/**
	 * Each int keeps only its low 8 bits on the wire, so values above 255 wrap; only the calorie
	 * target spans two bytes.
	 */
	public static void BLECommandPersonal(int iHeight, int iWeight, int iSex, int iStepLen
										, int iStepLenJog, int iStepLenRun, int iTargetCalorie, int iDelay){
		Log.e(logTag, "BLECommandPersonal");
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xA2;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		btVal[5] = (byte) iHeight;
		btVal[6] = (byte) iWeight;
		btVal[7] = (byte) iSex;
		btVal[8] = (byte) iStepLen;
		btVal[9] = (byte) iStepLenJog;
		btVal[10] = (byte) iStepLenRun;
		// Big-endian split: a target of 2500 gives 2500 / 256 = 9 and 2500 % 256 = 196, sent as
		// 0x09 0xC4; targets above 65535 lose their top bits.
		btVal[11] = (byte) (iTargetCalorie / 256);
		btVal[12] = (byte) (iTargetCalorie % 256);
		btVal[13] = 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;

		writeToDevices(btVal);
	}
	public static void BLECommandSport(int iDelay){
		Log.e(logTag, "BLECommandSport");
		BLECommand((byte) 0xA5, iDelay);
	}
	/**
	 * 时间同步
	 */
	public static void BLECommandCurrentTime(int iDelay) {
		// The string always has the yyyy-MM-dd HH:mm:ss layout, so fixed substring offsets pick
		// each field: year 0-4, month 5-7, day 8-10, hour 11-13, minute 14-16, second from 17.
		String sTime = DateTime2String(new java.util.Date());
		Log.e(logTag, "BLECommandTime=" + sTime);
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xA7;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		// The year takes two bytes, high then low, as the calorie target does; the other fields
		// fit one byte each, so a clock of 09:05:30 lands as 9, 5, 30 in indexes 9 to 11.
		btVal[5] = (byte) (Integer.parseInt(sTime.substring(0, 4)) / 256);
		btVal[6] = (byte) (Integer.parseInt(sTime.substring(0, 4)) % 256);
		btVal[7] = (byte) Integer.parseInt(sTime.substring(5, 7));
		btVal[8] = (byte) Integer.parseInt(sTime.substring(8, 10));
		btVal[9] = (byte) Integer.parseInt(sTime.substring(11, 13));
		btVal[10] = (byte) Integer.parseInt(sTime.substring(14, 16));
		btVal[11] = (byte) Integer.parseInt(sTime.substring(17));
		btVal[12] = (byte) 0;
		btVal[13] = (byte) 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;
		writeToDevices(btVal);
	}
	/**
	 * Builds the same 0xA7 frame as BLECommandCurrentTime from a caller's string, which must
	 * follow the same yyyy-MM-dd HH:mm:ss layout or parseInt throws NumberFormatException.
	 */
	private static void sendTimeCommand(String sTime){
		Log.e(logTag, "BLECommandTime=" + sTime);
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xA7;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		btVal[5] = (byte) (Integer.parseInt(sTime.substring(0, 4)) / 256);
		btVal[6] = (byte) (Integer.parseInt(sTime.substring(0, 4)) % 256);
		btVal[7] = (byte) Integer.parseInt(sTime.substring(5, 7));
		btVal[8] = (byte) Integer.parseInt(sTime.substring(8, 10));
		btVal[9] = (byte) Integer.parseInt(sTime.substring(11, 13));
		btVal[10] = (byte) Integer.parseInt(sTime.substring(14, 16));
		btVal[11] = (byte) Integer.parseInt(sTime.substring(17));
		btVal[12] = (byte) 0;
		btVal[13] = (byte) 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;
		writeToDevices(btVal);
	}
	/**
	 * A paged request: packageNum and packageIndex take the place of the fixed 1 and 1 that
	 * single-frame commands use.
	 */
	public static void BLECommandSleep(byte packageNum, byte packageIndex, int iDelay){
		Log.e(logTag, "BLECommandSleep");
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xA9;
		btVal[3] = packageNum;
		btVal[4] = packageIndex;
		btVal[5] = 0;
		btVal[6] = 0;
		btVal[7] = 0;
		btVal[8] = 0;
		btVal[9] = 0;
		btVal[10] = 0;
		btVal[11] = 0;
		btVal[12] = 0;
		btVal[13] = 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;
		writeToDevices(btVal);
	}
	// Byte 5: Alarm on/off flags
	// Bit 2 : Alarm3 Active
	// Bit 1 : Alarm2 Active
	// Bit 0 : Alarm1 Active
	public static void BLECommandAlarm(boolean Alarm1Enable, byte Alarm1Hour, byte Alarm1Min, byte Alarm1Mode
            , boolean Alarm2Enable, byte Alarm2Hour, byte Alarm2Min, byte Alarm2Mode
            , boolean Alarm3Enable, byte Alarm3Hour, byte Alarm3Min, byte Alarm3Mode, int iDelay){
		Log.e(logTag, "BLECommandAlarm");
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xAB;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		// Each enabled alarm adds its own bit, so enabling alarms 1 and 3 gives 1 + 4 = 5.
		byte AlarmEnable = 0;
		if(Alarm1Enable)
			AlarmEnable += 1;
		if(Alarm2Enable)
			AlarmEnable += 2;
		if(Alarm3Enable)
			AlarmEnable += 4;
		btVal[5] = (byte) AlarmEnable;
		btVal[6] = Alarm1Hour;
		btVal[7] = Alarm1Min;
		btVal[8] = Alarm1Mode;
		btVal[9] = Alarm2Hour;
		btVal[10] = Alarm2Min;
		btVal[11] = Alarm2Mode;
		btVal[12] = Alarm3Hour;
		btVal[13] = Alarm3Min;
		btVal[14] = Alarm3Mode;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;
		writeToDevices(btVal);
	}
	public static void BLECommandCallMsg(byte type, String sPhoneNo, int iDelay){
		Log.e(logTag, "BLECommandCallMsg");
		// A null number sends nothing.
		if (sPhoneNo == null)
			return;
		
		// A leading +86 is removed before the length check, so a 14-character number with that
		// prefix sends its remaining 11 characters.
		if (sPhoneNo.startsWith("+86")){
			sPhoneNo = sPhoneNo.substring(3);
		}
		
		int iLen = sPhoneNo.length();
		// Thirteen characters is the most that fits: they start at index 7 and the frame ends at
		// index 19. Longer numbers send nothing.
		if (iLen > 13){
			return;
		}
		
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xAC;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		btVal[5] = type;
		btVal[6] = (byte) iLen;
		for (int i = 0; i < iLen; i++){
			// Each char keeps its low 8 bits, which for ASCII digits is the character code itself.
			btVal[7 + i] = (byte) sPhoneNo.charAt(i);
		}
		// Written directly, so this frame is neither stored in lastWrittenValue nor resent by the
		// runnable.
		if (m_btsBluetoothLeService != null)
			m_btsBluetoothLeService.WriteToDevice(btVal);
	}

	public static void BLECommandVersion(int iDelay){
		Log.e(logTag, "BLECommandVersion");
		BLECommand((byte) 0xAE, iDelay);
	}
	
	public static void BLECommandUV(int iDelay){
		Log.e(logTag, "BLECommandUV");
		BLECommand((byte) 0xAF, iDelay);
	}
	
	/**
	 * Total and index fill bytes 3 and 4 as in the other paged requests; the day and interval
	 * follow at 5 and 6, each truncated to 8 bits.
	 */
	public static void BLECommandTempByDay(int iPackageTotal, int iPackageIndex, int iWhichDay, int iInterval, int iDelay){
		Log.e(logTag, "BLECommandTempByDay");
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xC0;
		btVal[3] = (byte) iPackageTotal;
		btVal[4] = (byte) iPackageIndex;
		btVal[5] = (byte) iWhichDay;
		btVal[6] = (byte) iInterval;
		btVal[7] = 0;
		btVal[8] = 0;
		btVal[9] = 0;
		btVal[10] = 0;
		btVal[11] = 0;
		btVal[12] = 0;
		btVal[13] = 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;
		writeToDevices(btVal);
	}

	public static void BLECommandTemp(int iDelay){
		Log.e(logTag, "BLECommandTemp");
		BLECommand((byte) 0xC1, iDelay);
	}
	
	public static void BLECommandSleepByDay(byte packageNum, byte packageIndex, byte day, int iDelay){
		Log.e(logTag, "BLECommandSleepByDay");
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xC3;
		btVal[3] = packageNum;
		btVal[4] = packageIndex;
		btVal[5] = day;
		btVal[6] = 0;
		btVal[7] = 0;
		btVal[8] = 0;
		btVal[9] = 0;
		btVal[10] = 0;
		btVal[11] = 0;
		btVal[12] = 0;
		btVal[13] = 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;
		writeToDevices(btVal);
	}
	
	/**
	 * A paged request with the day at index 5; it logs under the BLECommandSportByDay name.
	 */
	public static void BLECommandSport15Time(byte packageNum, byte packageIndex, byte day){
		Log.e(logTag, "BLECommandSportByDay");
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xE0;
		btVal[3] = packageNum;
		btVal[4] = packageIndex;
		btVal[5] = day;
		btVal[6] = 0;
		btVal[7] = 0;
		btVal[8] = 0;
		btVal[9] = 0;
		btVal[10] = 0;
		btVal[11] = 0;
		btVal[12] = 0;
		btVal[13] = 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;
		writeToDevices(btVal);
	}
	public static void BLECommandSportByDay(byte day, int iDelay){
		Log.e(logTag, "BLECommandSportByDay");
		BLECommandByDay((byte) 0xC4, day, iDelay);
	}
	
	/**
	 * Needs a bound service and a prior Init, since it dereferences both without checks. It
	 * unbinds unconditionally and binds again, then sends 0xC5 through BLECommand.
	 */
	public static void BLECommandTestMode(int iDelay){
        Log.e(logTag, "BLECommandTestMode");
		m_bNewDevice = false;
		m_btsBluetoothLeService.disconnect();
		context.unbindService(serviceConnection);
		m_bBoundService = true;
		serviceIntent = new Intent(context, BluetoothLeService.class);
		// bindService delivers its new instance asynchronously, so the 0xC5 frame below goes
		// through the reference already held.
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		Log.e(logTag, "BLECommandTestMode");
		BLECommand((byte) 0xC5, iDelay);
	}

	public static void BLECommandDeviceName(String sDeviceName, int iDelay){
		Log.e(logTag, "BLECommandDeviceName");
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = (byte) 0xC6;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		// Up to 15 characters fill indexes 5 to 19; longer names are cut, shorter ones leave
		// zeros, and a null name throws.
		for (int i = 0; (i < sDeviceName.length()) && (i < 15); i++){
			btVal[5 + i] = (byte) sDeviceName.charAt(i);
		}
		writeToDevices(btVal);
	}

	public static void BLECommandSmokeMouthByDay(byte day, int iDelay){
		Log.e(logTag, "BLECommandSmokeMouthByDay");
		// Uses command byte 0xC5, the same one BLECommandTestMode sends, but with a day at index
		// 5.
		BLECommandByDay((byte) 0xC5, day, iDelay);
	}

	public static void BLECommandAtmosphericPressure(int iDelay){
		Log.e(logTag, "BLECommandAtmosphericPressure");
		BLECommand((byte) 0xCB, iDelay);
	}

	public static void BLECommandSmokeMouthWeek(int iDelay){
		Log.e(logTag, "BLECommandSmokeMouthWeek");
		BLECommand((byte) 0xCC, iDelay);
	}

	/**
	 * A new Java byte array already starts zeroed, so the explicit zero stores below only spell
	 * out the layout.
	 */
	public static void BLECommand(byte cmd, int iDelay){
		Log.e(logTag, "BLECommand");

		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = cmd;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		btVal[5] = 0;
		btVal[6] = 0;
		btVal[7] = 0;
		btVal[8] = 0;
		btVal[9] = 0;
		btVal[10] = 0;
		btVal[11] = 0;
		btVal[12] = 0;
		btVal[13] = 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;

		writeToDevices(btVal);
        Log.i("xju", "-----测试重写");
	}

	/**
	 * Same frame as BLECommand except that the day byte sits at index 5.
	 */
	public static void BLECommandByDay(byte cmd, byte day, int iDelay){
		Log.e(logTag, "BLECommandByDay");

		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0x80;
		btVal[1] = (byte) 0x11;
		btVal[2] = cmd;
		btVal[3] = (byte) 0x01;
		btVal[4] = (byte) 0x01;
		btVal[5] = day;
		btVal[6] = 0;
		btVal[7] = 0;
		btVal[8] = 0;
		btVal[9] = 0;
		btVal[10] = 0;
		btVal[11] = 0;
		btVal[12] = 0;
		btVal[13] = 0;
		btVal[14] = 0;
		btVal[15] = 0;
		btVal[16] = 0;
		btVal[17] = 0;
		btVal[18] = 0;
		btVal[19] = 0;

		writeToDevices(btVal);
	}

	public static void BLECommandeDetailStepbyDay(byte day, int iDelay){
		Log.e(logTag, "BLECommandeDetailStepbyDay");
		BLECommandByDay((byte) 0xC8, day, iDelay);
	}

	/**
	 * Sends a 20-byte frame holding only 0xC1 at index 0, without the 0x80 0x11 header. It writes
	 * directly with no null check or resend, so it needs a bound service.
	 */
	public static void OADcomeA(){
		byte []btVal = new byte[20] ;
		btVal[0] = (byte) 0xC1;
		m_btsBluetoothLeService.WriteToDevice(btVal);
	}
	/**
	 * This frame has a different layout from the header frames: the command byte leads at index 0,
	 * followed by total, index and day, and the rest stays zero.
	 */
	public static void BLECommandOneHourSport(int day,int packTotal,int packIndex){
		byte []btval = new byte[20];
		btval[0] = (byte)0xE3;
		btval[1] = (byte) packTotal;
		btval[2] = (byte) packIndex;
		btval[3] = (byte) day;
		writeToDevices(btval);
	}
	public static boolean isUpdateFinished(){
		return m_bCommandFinished;
	}
	
	/**
	 * A formatter is created per call because SimpleDateFormat is not thread-safe; it formats in
	 * the default time zone.
	 */
	public static String DateTime2String(java.util.Date dtDateTime){
		String sFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat matter = new SimpleDateFormat(sFormat);
		return  matter.format(dtDateTime);
	}
	/**
	 * Index 11 of yyyy-MM-dd HH:mm is the tens digit of the hour, so incrementing that byte turns
	 * 09:30 into 19:30 and leaves the rest unchanged.
	 */
	public static String PreDateTime2String(java.util.Date dtDateTime){
		String sFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat matter = new SimpleDateFormat(sFormat);
		byte[] sDate = matter.format(dtDateTime).getBytes();
		sDate[11]++;
		return  new String(sDate);
	}

	/**
	 * Delegates to the service and returns 0 while none is bound.
	 */
	public static int ConvertRSSI2Distance(int m, int n, int rssi){
		int distance = 0 ;
		if(m_btsBluetoothLeService!=null){
			distance = m_btsBluetoothLeService.ConvertRSSI2Distance(m, n, rssi);	
		}
		return distance;
	}

	public static void disconnect(){
		if(m_btsBluetoothLeService!=null)	
			m_btsBluetoothLeService.disconnect();
	}
	public static boolean connect(String address){
		// The address is stored first, so a later onServiceConnected sees it as non-empty even
		// when no service is bound yet.
		deviceAddress = address;
		if(m_btsBluetoothLeService!=null)	
			return m_btsBluetoothLeService.connect(address);
		else{
			Log.i("xju", "m_btsBluetoothLeService===null");
			// RebindService acts only when an instance is held, and false is returned at once
			// rather than after any rebind.
			RebindService();
			return false;
		}
	}
	/**
	 * Disconnects and closes the current connection, then unbinds and binds again; the new
	 * instance arrives through onServiceConnected.
	 */
	public static void RebindService(){
		Log.i("xju", "RebindService====disconnect");
		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.disconnect();
			m_btsBluetoothLeService.close();
			context.unbindService(serviceConnection);
			serviceIntent = new Intent(context, BluetoothLeService.class);
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	/**
	 * Holds the newest frame passed to writeToDevices; every pending resend sends this array, not
	 * the one that was current when it was scheduled.
	 */
	static byte lastWrittenValue[] = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first initialises this class,
	 * and throws if that thread has none.
	 */
	static Handler handler = new Handler();
	// Re-sends the last written value a few times until the count limit is reached
	static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Trace after one write: the first run at 5 s sets writeCount to 1 and resends, and
			// the runs at 8, 11 and 14 s resend with counts 2 to 4. The run at 17 s reaches 5,
			// resets the count and stops, so one write brings four resends. If the service is null
			// on a run, nothing is reposted and writeCount keeps its value.
			writeCount++;
			Log.i("xju", "writeToDevices==hand=writeCount="+writeCount);
			if(writeCount>=5){
				writeCount=0;
				// removeCallbacks also drops any other queued runs of this same runnable.
				handler.removeCallbacks(runnable);
			}else{
				if (m_btsBluetoothLeService != null) {
					m_btsBluetoothLeService.WriteToDevice(lastWrittenValue);
					handler.postDelayed(runnable, 3000L);
				}
			}
		}
	};
	/**
	 * Each call posts the runnable again, so several writes in quick succession queue several runs
	 * that share writeCount and all resend the newest frame. With no service bound, the frame is
	 * dropped and nothing is scheduled.
	 */
	public static void writeToDevices(byte[] btVal){
		if (m_btsBluetoothLeService != null){
			lastWrittenValue=btVal;
			m_btsBluetoothLeService.WriteToDevice(btVal);
			handler.postDelayed(runnable, 5000L);
		}
	}

	/**
	 * 获取设备对应功能
	 */
	public static Map<String,Object> getDeviceFuntion(String deviceName){
		// Names shorter than 12 characters give null, and a null name throws.
		if(deviceName.length()<12)
			return null;
		// Characters 8 to 11 each carry flag bits in their low nibble: four flags each from the
		// first three characters, two from the last.
		String str = deviceName.substring(8, 12);
		Log.i("xju", str + "------str");
		char []dever=str.toCharArray(); //0、1、2、3
		int funSport,funSleep,funTemp,funUV,funHeart,funMotor,funAncs,funOTA,funScreen,funFlash,funCup,funBle,funGps,funScale;
		Byte bt0=(byte)dever[0],bt1=(byte)dever[1],bt2=(byte)dever[2],bt3=(byte)dever[3];
		 // Worked: the character '5' is 0x35, so its bits 0 to 3 read 1, 0, 1, 0, giving funSport
		 // 1, funSleep 0, funTemp 1, funUV 0.
		 funSport=bt0&0x01;
		 funSleep=(bt0&0x02)>>1;
		 funTemp=(bt0&0x04)>>2;
		 funUV=(bt0&0x08)>>3;
		 funHeart=bt1&0x01;
		 funMotor=(bt1&0x02)>>1;
		 funAncs=(bt1&0x04)>>2;
		 funOTA=(bt1&0x08)>>3;
		 funScreen=bt2&0x01;
		 funFlash=(bt2&0x02)>>1;
		 funCup=(bt2&0x04)>>2;
		 funBle=(bt2&0x08)>>3;
		 funGps=bt3&0x01;
		 funScale=(bt3&0x02)>>1;
		// Every value is a boxed Integer of 0 or 1 under a fixed key name.
		Map<String,Object> datas =new HashMap<String, Object>();
		datas.put("funSport",funSport);
		datas.put("funSleep",funSleep);
		datas.put("funTemp",funTemp);
		datas.put("funUV",funUV);
		datas.put("funHeart",funHeart);
		datas.put("funMotor",funMotor);
		datas.put("funAncs",funAncs);
		datas.put("funOTA",funOTA);
		datas.put("funScreen",funScreen);
		datas.put("funFlash",funFlash);
		datas.put("funCup",funCup);
		datas.put("funBle",funBle);
		datas.put("funGps",funGps);
		datas.put("funScale",funScale);
		return datas;
		
	}

	/**
	 * 设置手机提醒
	 */
	public static void SetSwitchState(int notify,int callphone,int discon){
		// The three settings go at indexes 5 to 7 as their low 8 bits, after the header, command
		// byte and 1/1 package fields.
		byte []btVal = new byte[20] ;
		btVal[0]=(byte)0x80;
		btVal[1]=(byte)0x11;
		btVal[2]=(byte)0xE1;
		btVal[3]=(byte)0x01;
		btVal[4]=(byte)0X01;
		btVal[5]=(byte)notify;
		btVal[6]=(byte)callphone;
		btVal[7]=(byte)discon;
		writeToDevices(btVal);
	}

	/**
	 * 查询提醒模式
	 */
	public static void GetSwitchState(){
		// A query frame holds only the header, command and package fields, with zeros after.
		byte []btVal = new byte[20] ;
		btVal[0]=(byte)0x80;
		btVal[1]=(byte)0x11;
		btVal[2]=(byte)0xE2;
		btVal[3]=(byte)0x01;
		btVal[4]=(byte)0X01;
		writeToDevices(btVal);
	}

	/**
	 * 设置防丢器提醒降低
	 */
	public static void SetconSwitchState(int dis){
		// The single setting sits at index 5 as its low 8 bits.
		byte []btVal = new byte[20] ;
		btVal[0]=(byte)0x80;
		btVal[1]=(byte)0x11;
		btVal[2]=(byte)0xE5;
		btVal[3]=(byte)0x01;
		btVal[4]=(byte)0X01;
		btVal[5]=(byte)dis;
		writeToDevices(btVal);
	}

	/**
	 * 查询防丢器降低
	 */
	public static void GetconSwitchState(){
		// A query frame with no payload after the package fields.
		byte []btVal = new byte[20] ;
		btVal[0]=(byte)0x80;
		btVal[1]=(byte)0x11;
		btVal[2]=(byte)0xE6;
		btVal[3]=(byte)0x01;
		btVal[4]=(byte)0X01;
		writeToDevices(btVal);
	}


	public static void connectShow(){
		// Written directly when a service exists, so unlike most builders this frame is not
		// remembered for resending.
		byte btVal[] =new byte[20];
		btVal[0]=(byte)0x80;
		btVal[1]=(byte)0x11;
		btVal[2]=(byte)0xE7;
		btVal[3]=(byte)0x01;
		btVal[4]=(byte)0x01;
		if (m_btsBluetoothLeService != null)
			m_btsBluetoothLeService.WriteToDevice(btVal);

	}
	public static void ElectronicScalesInquireTime(String queryDate){
		// Example path: seconds whose hex form is 12345678 become bytes 0x12 0x34 0x56 0x78, and
		// the frame sends them reversed as 0x71 0x78 0x56 0x34 0x12, low byte first.
		long unixTime = toUnixTime(queryDate);
		Log.i("xju", "111"+"Format To times:"+unixTime);
		String hexstring = Long.toHexString(unixTime);//long类型转成16进制字符串
		Log.i("xju", "222"+"Format To times:"+hexstring);
		// HexString2Bytes reads eight hex digits, so the time must be at least 0x10000000 seconds.
		// Shorter strings throw ArrayIndexOutOfBoundsException, including the "0" that an
		// unparsable date produces.
		byte[] btts = HexString2Bytes(hexstring);
		byte[] btHeight=new byte[5];
		btHeight[0]=(byte) 0x71;
		btHeight[1] = btts[3];
		btHeight[2] = btts[2];
		btHeight[3] = btts[1];
		btHeight[4] = btts[0];
		writeToDevices(btHeight);
	}
	 public static byte uniteBytes(byte src0, byte src1) {
		    // Each argument is the ASCII code of one hex digit, and decoding "0x" plus that digit
		    // yields 0 to 15. Worked: '3' and 'a' give 0x30 XOR 0x0A = 0x3A.
		    byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
		    _b0 = (byte)(_b0 << 4);
		    byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
		    byte ret = (byte)(_b0 ^ _b1);
		    return ret;
		  }
	 public static byte[] HexString2Bytes(String src) {
		 Log.i("xju", src);
		    // Always returns four bytes built from the first eight characters, most significant
		    // pair first; characters past the eighth are ignored.
		    byte[] ret = new byte[4];
		    byte[] tmp = src.getBytes();
		    for (int i = 0; i < 4; i++) {
		      ret[i] = uniteBytes(tmp[(i << 1)], tmp[((i << 1) + 1)]);
		    }
		    return ret;
		  }
	 public static long toUnixTime(String local) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// The string is parsed in the default time zone and cut to whole seconds; a parse
				// failure prints the stack trace and falls through to 0.
				return df.parse(local).getTime()/1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0L;
	}
	public static void ElectronicScalesConfirmTime() {
		byte[] btTime;
		Date cs = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and then parsing drops the milliseconds of the current time.
		String hexstring = Long.toHexString(toUnixTime(sdf.format(cs)));//long类型转成16进制字符串
		btTime = HexString2Bytes(hexstring);
		byte[] btHeight=new byte[5];
		btHeight[0]=(byte) 0x72;
		// Unlike ElectronicScalesInquireTime, the four bytes go out in HexString2Bytes order, most
		// significant first.
		btHeight[1] = btTime[0];
		btHeight[2] = btTime[1];
		btHeight[3] = btTime[2];
		btHeight[4] = btTime[3];
		writeToDevices(btHeight);
	}
	public static void ElectronicScalesGetAllRecord() {
		// These one-byte frames carry only a function number; 0x73 to 0x76 and 0x80 below all use
		// this form.
		byte[] btHeight=new byte[1];
		btHeight[0]=(byte) 0x73;
		writeToDevices(btHeight);
	}
	public static void ElectronicScalesStopGetAllRecord() {
		byte[] btHeight=new byte[1];
		btHeight[0]=(byte) 0x74;
		writeToDevices(btHeight);
	}
	public static void ElectronicScalesGetFirmwareVersion() {
		byte[] btHeight=new byte[1];
		btHeight[0]=(byte) 0x75;
		writeToDevices(btHeight);
	}
	public static void ElectronicScalesGetModuleCurrentTime() {
		byte[] btHeight=new byte[1];
		btHeight[0]=(byte) 0x76;
		writeToDevices(btHeight);
	}
	/*删除记录
		char byDeleteType 功能号: 0x77
		@param  char byMinWeight 最小体重
		@param  char byMaxWeight 体重最大值
		@param  char byMinHeight 最小身高
		@param  char byMaxHeight 身高最大值
	*/
	public static void ElectronicScalesDeleteRecordByWeight(int byMinWeight, int byMaxWeight, int byMinHeight, int byMaxHeight) {
		// Each bound keeps its low 8 bits, so values of 256 or more wrap.
		byte[] btHeight=new byte[5];
		btHeight[0]=(byte) 0x77;
		btHeight[1] = (byte)byMinWeight;
		btHeight[2] = (byte)byMaxWeight;
		btHeight[3] = (byte)byMinHeight;
		btHeight[4] = (byte)byMaxHeight;
		writeToDevices(btHeight);
	}
	/*删除记录
		char byDeleteType 功能号: 0x78
		@param  unsigned long dwMinTime 最小时间
		queryDateEnd 结束时间，第二段时间取自 queryDateEnd
	*/
	public static void ElectronicScalesDeleteRecordByTime(String queryDate,String queryDateEnd) {
		String hexstring = Long.toHexString(toUnixTime(queryDate));//long类型转成16进制字符串
		byte[] btts = HexString2Bytes(hexstring);
		// Nine bytes: the function number, then the start time and the end time, each as four
		// bytes low byte first, built as in ElectronicScalesInquireTime.
		byte[] btHeight=new byte[9];
		btHeight[0]=(byte) 0x78;
		btHeight[1] = btts[3];
		btHeight[2] = btts[2];
		btHeight[3] = btts[1];
		btHeight[4] = btts[0];

		hexstring = Long.toHexString(toUnixTime(queryDateEnd));//long类型转成16进制字符串
		btts = HexString2Bytes(hexstring);
		btHeight[5] = btts[3];
		btHeight[6] = btts[2];
		btHeight[7] = btts[1];
		btHeight[8] = btts[0];
		writeToDevices(btHeight);
	}
	/*uint8 uiWriteSerialNumberDataNum; 序列号字节数
	uint8[] writeSerialNumberDataBuffer; 序列号，每位数字一个字节
	*/
	public static void ElectronicScalesWriteSerialNumber(String newSerialNum) {
		int uiWriteSerialNumberDataNum=0;
		// A length byte is followed by one byte per digit, so "407" becomes 0x79, 3, 4, 0, 7; any
		// non-digit character throws NumberFormatException from Integer.valueOf.
		byte[] btSerialNum = new byte[newSerialNum.length()+2];
		btSerialNum[0] = (byte) 0x79;
		btSerialNum[1] = (byte) newSerialNum.length();
		for (int i = 0; i < newSerialNum.length(); i++) {
			uiWriteSerialNumberDataNum = Integer.valueOf(newSerialNum.substring(i,i+1));
			btSerialNum[2+i] = (byte) uiWriteSerialNumberDataNum;
		}
		writeToDevices(btSerialNum);
	}
	public static void ElectronicScalesReadSerialNumber() {
		byte[] btHeight=new byte[1];
		btHeight[0]=(byte) 0x80;
		writeToDevices(btHeight);
	}
	/*char : 功能号 0x81
	uint8[] nameBuffer :     设备名称
	*/
	public static void ElectronicScalesSetModuleName(String nickName) {
		// There is no length limit: the frame grows with the name, each char kept to its low 8
		// bits, and an empty name sends only 0x81.
		byte[] btNickName = new byte[nickName.length()+1];
		btNickName[0] = (byte) 0x81;
		for (int i = 0; i < nickName.length(); i++) {
			btNickName[1+i] = (byte) nickName.charAt(i);
		}
		writeToDevices(btNickName);
	}
	/*char : 功能号 0x82
	char : 最小单位
	char : 测量模式
	*/
	public static void ElectronicScalesConfigWeighingMode(int kUseMode,int unitSystem) {
		// kUseMode goes to index 1 and unitSystem to index 2, each as its low 8 bits.
		byte[] btWeighingMode = new byte[3];
		btWeighingMode[0] = (byte) 0x82;
		btWeighingMode[1] = (byte) kUseMode;
		btWeighingMode[2] = (byte) unitSystem;
		writeToDevices(btWeighingMode);
	}
	/*char : 功能号 0x83
	char :     用户编号
	char :     性别
	char :     年龄
	char :     身高
	*/
	public static void ElectronicScalesSetupParameter(int thisBlankNumber,int thisSex,int thisAge,int thisHeight){
		// Every field keeps only its low 8 bits, so a height of 256 would be sent as 0.
		byte[] btUserParameter = new byte[5];
		btUserParameter[0] = (byte) 0x83;//功能号
		btUserParameter[1] = (byte) thisBlankNumber;//用户编号
		btUserParameter[2] = (byte) thisSex;//性别
		btUserParameter[3] = (byte) thisAge;//年龄
		btUserParameter[4] = (byte) thisHeight;//身高
		writeToDevices(btUserParameter);
	}
	
}
