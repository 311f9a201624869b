/*
 * Shows the current user's alarms, which are stored in a local SQLite database. The user can add
 * alarms up to three, edit them in AlarmClockAddActivity, delete them by swiping, and switch them
 * on or off. Each change reloads or edits mDataList and hands it to the adapter. getCheckDataList
 * then rebuilds mCheckedDataList from the entries whose isChecked is "1". setClock sends those
 * entries to the bracelet in one BTLinkerUtils.BLECommandAlarm call with three slots. onCreate
 * runs in a set order: views and database first, then loginId, then listeners, then the data load,
 * which needs loginId.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.adapter.ActivityClockAdapter;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.bean.ClockEntity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.database.SqliteDatabaseMethod;
import com.lanvetec.august.bracelet.database.SqliteHelper;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenu;
import com.lanvetec.august.bracelet.swipelistview.SwipeMenuCreator;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenuItem;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenuListView;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's toggle callback and as the Bluetooth service's data listener, and takes
 * click and item-click events routed through BaseActivity.
 */
public class AlarmClockActivity extends BaseActivity implements
        ActivityClockAdapter.onCheckListener,BtlinkerDataListener {

	private TextView mTitle;
	private ImageView mBack, mAdd;
	private SwipeMenuListView mClockLv;
	private ActivityClockAdapter mAdapter;
	private Context mContext = this;
	private SQLiteDatabase db;
	private SqliteHelper helper;
	/**
	 * File name for the local alarm database, opened through SqliteHelper with schema version 1.
	 */
	private String mydb = "clock.db";
	/**
	 * User id as text; it stays empty until setInitializationValues reads it, and every database
	 * search filters by it.
	 */
	private String loginId = "";
	/**
	 * "1" or "0" matching the requested toggle; it is written to the entry only when no device is
	 * connected.
	 */
	private String checkNumber = "";
	private List<ClockEntity> mDataList = new ArrayList<ClockEntity>();
	/**
	 * Subset of mDataList whose isChecked is "1", cleared and refilled by getCheckDataList before
	 * each send.
	 */
	private List<ClockEntity> mCheckedDataList = new ArrayList<ClockEntity>();
	/**
	 * Slot values for the three device alarms, filled by setClock; each dayByte string is parsed
	 * as binary digits, so "0000011" becomes 3.
	 */
	private int hour1 = 0,minute1=0;
	private String dayByte1 = "";
	private int hour2 = 0,minute2=0;
	private String dayByte2 = "";
	private int hour3 = 0,minute3=0;
	private String dayByte3 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_clock);
		initializationView();
		setInitializationValues();
		setListener();
		// Must follow setInitializationValues, because the database search uses loginId.
		initializationData();
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
		mAdd = (ImageView) findViewById(R.id.action_right_img);
		mClockLv = (SwipeMenuListView) findViewById(R.id.clock_lv);
		initMenuListView();
		mAdapter = new ActivityClockAdapter(AlarmClockActivity.this, this);
		helper = new SqliteHelper(this, mydb, null, 1);
		db = helper.getWritableDatabase();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
	}

	/**
	 * 初始化左滑删除
	 */
	private void initMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());

				deleteItem.setTitle("删除");
				// set item width
				deleteItem.setWidth((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 80, getResources()
								.getDisplayMetrics()));
				Drawable mDrawable = mContext.getResources().getDrawable(
						R.drawable.iv_delete);
				deleteItem.setIcon(mDrawable);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mClockLv.setMenuCreator(creator);
		// step 2. listener item click event
		mClockLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
										   int index) {
				// Deletes the database row by the entry's id first; position indexes mDataList,
				// the same list the adapter shows.
				SqliteDatabaseMethod.delete(helper.getWritableDatabase(), mDataList.get(position)
						.getUserid());
				// Only an enabled alarm changes the checked set, so only that case rebuilds it and
				// sends new alarms to the device.
				if ("1".equals(mDataList.get(position).getIsChecked()))
				{
					mDataList.remove(position);
					mAdapter.setList(mDataList);
					getCheckDataList(mDataList);
				} else
				{
					mDataList.remove(position);
					mAdapter.setList(mDataList);
				}
				return false;
			}
		});
	}

	@Override
	protected void initializationData() {
		mClockLv.setAdapter(mAdapter);
		mTitle.setText("闹钟");
		mBack.setImageResource(R.drawable.home_category1);
		mAdd.setImageResource(R.drawable.icon_clock);
		// Empties the old list before the reference is replaced with the fresh database result.
		mDataList.clear();
		mDataList = SqliteDatabaseMethod.search(helper.getWritableDatabase(), loginId);
		mAdapter.setList(mDataList);
		// With no stored alarms and a connected device, sends a command with all three slots
		// switched off.
		if(mDataList.size()==0)
		{
			if(ReceiveDeviceDataService.m_bConnected)
			{
				BTLinkerUtils.BLECommandAlarm(false, (byte) 0, (byte) 0,
					(byte) 0x00, false, (byte) 0, (byte) 0,
					(byte) 0x00, false, (byte) 0, (byte) 0,
					(byte) 0x00, 1);
			}
		}
		getCheckDataList(mDataList);
	}

	@Override
	protected void setInitializationValues() {
		mBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mAdd.setVisibility(View.VISIBLE);
		// The stored int id becomes text by string concatenation, so 42 becomes "42".
		loginId = CommonApi.getInstance().getIntSharePreferenceContent(mContext,
				"userID") + "";
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mClockLv.setOnItemClickListener(this);
	}

	@Override
	protected void onRecieveData(String data) {

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Log.e("hehe", "hehe");
		Intent mIntent = new Intent();
		// Only this launch carries the "clockedit" marker and the alarm's fields; the add button's
		// launch carries no extras.
		mIntent.putExtra("clockedit", "clockedit");
		mIntent.putExtra("id", mDataList.get(position).getUserid());
		mIntent.putExtra("hour", mDataList.get(position).getmHour());
		mIntent.putExtra("minute", mDataList.get(position).getmMinute());
		mIntent.putExtra("day", mDataList.get(position).getmDay());
		mIntent.putExtra("dayByte", mDataList.get(position).getmDayByte());
		mIntent.putExtra("mTabClock", mDataList.get(position).getmTab());
		mIntent.setClass(mContext, AlarmClockAddActivity.class);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Request code 1200, but onActivityResult tests only the result code.
		startActivityForResult(mIntent, 1200);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			AlarmClockActivity.this.finish();
			break;
		case R.id.action_right_img:
			// Adding is allowed only while fewer than three alarms exist.
			if (dbLength()) {
				startActivityWithCode(AlarmClockAddActivity.class, 1200);
			} else {
				showShortToastOriginal("闹钟数量已添加最大，无法添加");
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the child screen returns result code 1200; any other result leaves the
		// list as it was.
		if(resultCode==1200) {
			mDataList.clear();
			mDataList = SqliteDatabaseMethod.search(helper.getWritableDatabase(), loginId);
			mAdapter.setList(mDataList);
			getCheckDataList(mDataList);
			Log.e("data=====", mDataList.toString());
		}
		
	}

	@Override
	public void isCheckMethod(int position, boolean isCheck) {
		Log.e("pos22", position+" "+isCheck);
		// parseInt throws NumberFormatException on a non-numeric hour, minute or day value before
		// any state changes.
		int mInt_hour = Integer.parseInt(mDataList.get(position)
				.getmHour());
		int mInt_minute = Integer.parseInt(mDataList.get(position)
				.getmMinute());
		long dayByte = Long.parseLong(mDataList.get(
				position).getmDayByte());
		Log.e("day byte==", dayByte + "");
		if (isCheck) {
			checkNumber = "1";
		} else {
			checkNumber = "0";
		}
		if(ReceiveDeviceDataService.m_bConnected)
		{
			// With a device connected, isCheck true turns the alarm off ("0"). False turns it on
			// ("1"), but only while fewer than three are on. Both write through to the database.
			if(isCheck)
			{
				mDataList.get(position).setIsChecked("0");
				SqliteDatabaseMethod.modify(helper.getWritableDatabase(), mDataList.get(position)
						.getUserid(), "0");
			}else{
				if(isMaxClock())
				{
					mDataList.get(position).setIsChecked("1");
					SqliteDatabaseMethod.modify(helper.getWritableDatabase(), mDataList.get(position)
							.getUserid(), "1");
				}else{
					showShortToastOriginal("闹钟开启数量已最大，请先关闭其他闹钟");
				}
				
			}
		}else
		{
			// With no device connected, the entry takes the requested state in memory only, and no
			// database row is written.
			mDataList.get(position).setIsChecked(checkNumber);
			showShortToastOriginal("请先绑定设备");
		}
		// Runs in every branch: it refreshes the list and resends the checked alarms.
		mAdapter.setList(mDataList);
		getCheckDataList(mDataList);
	}
	
	/**
	 * 是否还可以开启闹钟
	 * @return 为true 可以开启，false不能开启
	 */
	private boolean isMaxClock()
	{
		// Counts enabled entries. It returns true for 0 to 2 and false for exactly 3. A count
		// above 3 or a null list also falls through to false.
		int number =0;
		if(mDataList!=null)
		{
			for(int i=0;i<mDataList.size();i++)
			{
				if("1".equals(mDataList.get(i).getIsChecked()))
				{
					number++;
				}
			}
			Log.e("number", number+"");
			if(number==3)
			{
				return false;
			}else if(number<=2)
				return true;
		}
		return false;
	}
	
	/**
	 * 验证是否还可以添加
	 * 
	 * @return 为true 添加，false不能添加
	 */
	private boolean dbLength() {
		// True only for fewer than three alarms: a size of 2 gives true, and 3 or 4 give false.
		boolean boo_result = false;
		Log.e("size", mDataList.size()+"");
		if(mDataList.size() != 3)
		{
			if(mDataList.size() < 3) {
				boo_result = true;
			}
		}
		return boo_result;
	}
	
	private void getCheckDataList(List<ClockEntity> dataList)
	{
		if(dataList!=null&&mCheckedDataList!=null)
		{
			mCheckedDataList.clear();
			for(int i=0;i<dataList.size();i++)
			{
				if("1".equals(dataList.get(i).getIsChecked()))
				{
					mCheckedDataList.add(dataList.get(i));
				}
			}
			Log.e("mCheckdatalist==", mCheckedDataList.toString());
			// Called on every rebuild, even when nothing changed or no device is connected.
			setClock(mCheckedDataList);
		}
		
	}
	
	private void setClock(List<ClockEntity> mClockList)
	{
		if(mClockList!=null)
		{
			// The checked count picks how many slots are marked on; a count above three matches no
			// branch and sends nothing.
			if(mClockList.size()==1)
			{
				hour1 = Integer.parseInt(mClockList.get(0).getmHour());
				minute1 = Integer.parseInt(mClockList.get(0).getmMinute());
				dayByte1 = mClockList.get(0).getmDayByte();
				
				
				
				// Casting to byte keeps the low 8 bits; the binary day string "1111111" parses to
				// 127, which fits unchanged.
				BTLinkerUtils.BLECommandAlarm(true, (byte)hour1, (byte)minute1,
						(byte) Integer.parseInt(dayByte1,2), false, (byte) 0,
						(byte) 0, (byte) 0x00, false, (byte) 0, (byte) 0, (byte) 0x00, 1);
			}else if(mClockList.size()==2)
			{
				hour1 = Integer.parseInt(mClockList.get(0).getmHour());
				minute1 = Integer.parseInt(mClockList.get(0).getmMinute());
				dayByte1 = mClockList.get(0).getmDayByte();
				hour2 = Integer.parseInt(mClockList.get(1).getmHour());
				minute2 = Integer.parseInt(mClockList.get(1).getmMinute());
				dayByte2 = mClockList.get(1).getmDayByte();
				
				Log.e("clock1==", hour1+" "+minute1+" "+dayByte1);
				Log.e("clock2==", hour2+" "+minute2+" "+dayByte2);
				BTLinkerUtils.BLECommandAlarm(true, (byte)hour1, (byte)minute1,
						(byte) Integer.parseInt(dayByte1,2), true, (byte) hour2,
						(byte) minute2, (byte) Integer.parseInt(dayByte2,2), false, (byte) 0, (byte) 0, (byte) 0x00, 1);
			}else if(mClockList.size()==3)
			{
				hour1 = Integer.parseInt(mClockList.get(0).getmHour());
				minute1 = Integer.parseInt(mClockList.get(0).getmMinute());
				dayByte1 = mClockList.get(0).getmDayByte();
				hour2 = Integer.parseInt(mClockList.get(1).getmHour());
				minute2 = Integer.parseInt(mClockList.get(1).getmMinute());
				dayByte2 = mClockList.get(1).getmDayByte();
				
				hour3 = Integer.parseInt(mClockList.get(2).getmHour());
				minute3 = Integer.parseInt(mClockList.get(2).getmMinute());
				dayByte3 = mClockList.get(2).getmDayByte();
				BTLinkerUtils.BLECommandAlarm(true, (byte)hour1, (byte)minute1,
						(byte) Integer.parseInt(dayByte1,2), true, (byte) hour2,
						(byte) minute2, (byte) Integer.parseInt(dayByte2,2), true, (byte) hour3, (byte) minute3, (byte) Integer.parseInt(dayByte3,2), 1);
			}else if(mClockList.size()==0)
			{
				BTLinkerUtils.BLECommandAlarm(false, (byte) 0, (byte) 0,
						(byte) 0x00, false, (byte) 0, (byte) 0,
						(byte) 0x00, false, (byte) 0, (byte) 0,
						(byte) 0x00, 1);
			}
		}
		
	}

	@Override
	public void getBluetoothConnectState(boolean result) {
		
		
	}

	@Override
	public void getBluetoothData(Map<String, String> data) {

        // Device data is only logged on this screen; the other listener callbacks do nothing.
        Log.e("arg0 clock", data+"");
	}

	@Override
	public void getBluetoothRSSI(int result) {
		
		
	}

	@Override
	public void getBluetoothWriteState(boolean result) {
		
		
	}

	@Override
	public void getMusicbr(String value) {
		
		
	}
}
