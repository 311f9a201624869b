/*
 * Shows a two-page sport and sleep detail screen and, on submit, reads day records from a
 * connected bracelet and uploads them to the server as text, one record of comma-separated fields
 * per day, each ending in ';'. The name saved under "deviceName" picks the path. Names containing
 * "DU" first ask the server for the first upload date, count the days from it to today on a
 * background task, then request up to seven days through syncHelper; other names request one day.
 * Each path starts a 30-second countdown that checks a static flag every second; once the flag
 * reads true, the matching handler reads the records from SportDataStore, builds the text and
 * calls uploadToServer. The pager listener and the tab clicks keep the highlighted tab, the
 * under-bar and currentPage in step with the visible page.
 */
package com.lanvetec.du.bracelet.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.lanvetec.du.bracelet.adpter.FragmentAdapter;
import com.lanvetec.du.bracelet.net.HttpApi;
import com.lanvetec.du.bracelet.net.HttpCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.base.BleDeviceConnector;
import com.lanvetec.du.bracelet.base.BraceletDataRequester;
import com.lanvetec.du.bracelet.base.SyncHelper;
import com.lanvetec.du.bracelet.bean.SportDataInfo;
import com.lanvetec.du.bracelet.fragment.sports.MySleepFragment;
import com.lanvetec.du.bracelet.fragment.sports.MySportFragment;
import com.lanvetec.du.bracelet.utils.ActivityHelper;
import com.lanvetec.du.bracelet.utils.NetworkUtils;
import com.lanvetec.du.bracelet.utils.SportDataStore;
import com.lanvetec.du.bracelet.view.MySportDetailViewPage;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 运动详情界面
 */

public class SportDetailsActivity extends BaseActivity {
    /**
     * Pager holding the sport fragment at index 0 and the sleep fragment at index 1, filled in
     * initPagers.
     */
    @ViewInject(R.id.id_page_vp)
    private MySportDetailViewPage detailPager;
    private FragmentAdapter pagerAdapter;

    /**
     * Asks the bracelet for dayCount days of data, then starts a 30 s timer that polls once a
     * second for the reply. More than seven days is capped at seven. A count below 1 issues no
     * request but still shows loading and starts the timer.
     */
    private void requestSyncDays(int dayCount) {
        // Reads the bluetooth service's static connection flag; when it is false, no request or
        // timer starts and only a toast is shown.
        if (ReceiveDeviceDataService.m_bConnected == true) {
        // The cap is written back to the field because the loading text and onTodayDataReceived
        // read this.dayCount, not the parameter; a count of 10 becomes 7 and the list key "7" is
        // then read.
        if (dayCount > 7)
            dayCount = this.dayCount = 7;
        switch (dayCount){
            case 1:
                // The one-day request passes 7, and onTodayDataReceived matches this by reading
                // SportDataStore key "7" when dayCount is 1.
                syncHelper.requestOneDayData(7);
                break;
            case 2:
                syncHelper.requestTwoDaysData(2);
                break;
            case 3:
                syncHelper.requestThreeDaysData(3);
                break;
            case 4:
                syncHelper.requestFourDaysData(4);
                break;
            case 5:
                syncHelper.requestFiveDaysData(5);
                break;
            case 6:
                syncHelper.requestSixDaysData(6);
                break;
            case 7:
                syncHelper.requestSevenDaysData(7);
                break;
        }

        showLoading("正在上传前"+this.dayCount+"天数据!");
        if (todayTimer == null) {
            // Reused while non-null; onTodayDataReceived nulls it, so a later request builds a new
            // one. 30000 ms at 1000 ms intervals gives about thirty onTick checks.
            todayTimer = new DataTimeCountG2(30000, 1000);
        }
        todayTimer.start();

        } else {
            showToast("蓝牙已断开，请重新连接!");
        }
    }

    /**
     * Parses one day's strings as decimal into the shared int fields and appends one record to
     * uploadBuffer. A getter that returns null leaves that field with the value from the previous
     * record or an earlier upload, since these are instance fields.
     */
    private void appendDayRecord(SportDataInfo sportDataInfo, int dataOffset) {
        if (sportDataInfo.getDistance() != null && sportDataInfo.getCalories() != null) {
            distance = Integer.valueOf(sportDataInfo.getDistance());
            calories = Integer.valueOf(sportDataInfo.getCalories());
        }
        if (sportDataInfo.getWalk() != null)
            walk = Integer.valueOf(sportDataInfo.getWalk());
        if (sportDataInfo.getJog() != null)
            jog = Integer.valueOf(sportDataInfo.getJog());
        if (sportDataInfo.getRun() != null)
            run = Integer.valueOf(sportDataInfo.getRun());
        // The three per-kind counts are taken only when all three are present, so totalSport may
        // sum values left from an earlier record.
        if (sportDataInfo.getTodaywalk() != null && sportDataInfo.getTodayjog() != null && sportDataInfo.getTodayrun() != null) {
            walkToday = Integer.valueOf(sportDataInfo.getTodaywalk());
            runToday = Integer.valueOf(sportDataInfo.getTodayrun());
            jogToday = Integer.valueOf(sportDataInfo.getTodayjog());
        }
        totalSport = walkToday + runToday + jogToday;
        if (sportDataInfo.getSoberCount() != null) {
            soberCount = Integer.parseInt(sportDataInfo.getSoberCount());
        }
        if (sportDataInfo.getTotalSleep() != null) {
            totalSleep = Integer.parseInt(sportDataInfo.getTotalSleep());
        }
        if (sportDataInfo.getDeepSleep() != null) {
            deepSleep = Integer.parseInt(sportDataInfo.getDeepSleep());
        }
        if (sportDataInfo.getShallowSleep() != null) {
            shallowSleep = Integer.parseInt(sportDataInfo.getShallowSleep());
        }
        // Field order: deep, shallow and total sleep, sober count, calories, distance, the three
        // getToday* values, walk, jog, run, the fixed "0592", the record date, the stored address,
        // and totalSport.
        uploadData = deepSleep + "," + shallowSleep + "," + totalSleep + "," + soberCount + "," + calories + "," + distance + "," + walkToday + "," + jogToday + "," + runToday + "," + walk + "," + jog + "," + run+ "," + "0592" + "," + formatDateOffset(dataOffset) + "," + address + "," + totalSport + ";";
        uploadBuffer.append(uploadData);

    }

    /**
     * Adds dataOffset days to selectedDate and formats the result as yyyy-MM-dd. Calendar.add
     * carries across month and year, so an offset of -1 from the first of a month gives the
     * previous month's last day. selectedDate must already be set by TimeAsyncTask.
     */
    private String formatDateOffset(int dataOffset) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        calendar.setTime(selectedDate);
        calendar.add(Calendar.DAY_OF_MONTH, dataOffset);
        String date = df.format(calendar.getTime());
        Log.e("111111111111111111111------>", date);
        return date;
    }

    /**
     * Sends the text with the token stored under "dubracelet_auth". Only a true result sets
     * uploadSuccess to 1, which onYesterdayDataReceived checks to skip further uploads until the
     * next submit resets it.
     */
    private void uploadToServer(String uploadData) {
        showProgress();
        String authorization = readString("dubracelet_auth");
        HttpApi.uploadSportData(context, authorization, uploadData, new HttpCallback() {
            @Override
            public void onResponse(boolean result, String content) {
                // Both a success and a false result dismiss the progress and loading views.
                if (result) {
                    dismissProgress();
                    dismissLoading();
                    showToast("上传数据成功！");
                    uploadSuccess = 1;
                    Log.e("content", content);
                } else {
                    showToast("数据上传失败,请检查网络");
                    dismissProgress();
                    dismissLoading();
                }
            }

            @Override
            public void onFailure() {
                showToast("数据上传失败,请检查网络");
                dismissProgress();
                dismissLoading();
            }
        });
    }

    @ViewInject(R.id.id_tab_line_iv)
    ImageView tabLine;
    /**
     * Set in initScreenWidth; the tab line is a third of this width, and onPageScrolled moves it
     * in steps of one third.
     */
    int screenWidth;
    /**
     * Index of the last selected page, written in onPageSelected and read by onPageScrolled to
     * decide which way the under-bar moves.
     */
    int currentPage;
    @ViewInject(R.id.sport_line)
    private View sportLine;
    @ViewInject(R.id.sleep_line)
    private View sleepLine;
    private Context context = this;
    private MySportFragment sportFragment;
    private MySleepFragment sleepFragment;

    private List<Fragment> fragments = new ArrayList<>();//Fragment集合

    private SportDataStore dataStore = new SportDataStore();//数据操作对象
    private String uploadData = null;//上传数据
    /**
     * Chosen once in initPagers: BraceletDataRequester for names containing "DU", otherwise
     * BleDeviceConnector. requestSyncDays and requestYesterdaySync both issue their requests
     * through it.
     */
    private SyncHelper syncHelper;//上传管理对象


    private Intent serviceIntent;
    /**
     * Countdown for the single-day path; onYesterdayDataReceived cancels and nulls it, which turns
     * its own later callbacks into no-ops.
     */
    private DataTimeCount yesterdayTimer;
    private DataTimeCountG2 todayTimer;
    /**
     * First upload date from the server as year-month-day, set in requestTodayData and used by
     * TimeAsyncTask as the start of the day count.
     */
    String startDate = "";

    private String endDate = "";
    /**
     * Inclusive count of days from startDate to today, capped at 7 in requestSyncDays; it also
     * chooses between the single-record branch and the list branch in onTodayDataReceived.
     */
    int dayCount = 0;

    /**
     * Today's date from ActivityHelper, set on the background task; formatDateOffset counts record
     * dates back from it.
     */
    private Date selectedDate;
    private int distance, calories, walk, jog, run, walkToday, runToday, jogToday;

    private int totalSleep, deepSleep, shallowSleep, soberCount, totalSport;

    private String yesterdayDate = "";

    /**
     * year, month and day hold today's parts, parsed in initPagers, and feed computeYesterdayDate.
     */
    private int year = 0;

    private int month = 0;

    private int day = 0;

    private String todayDate = "";
    /**
     * Created along with the activity on the main thread, so message 1 sent from TimeAsyncTask's
     * background thread runs requestSyncDays on the main thread.
     */
    private Handler handler = new SyncHandler(this);

    private String address = "";
    private String deviceName = "";

    /**
     * Stays 0 until an upload succeeds; reset to 0 on each submit click.
     */
    int uploadSuccess = 0;
    /**
     * Collects one record per day for the multi-day path; cleared at the start of
     * onTodayDataReceived.
     */
    private StringBuffer uploadBuffer = new StringBuffer();

    /**
     * Handles only message 1, which TimeAsyncTask sends once dayCount is set; any other message is
     * ignored.
     */
    private static class SyncHandler extends Handler {
        final SportDetailsActivity activity;

        SyncHandler(SportDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    activity.requestSyncDays(activity.dayCount);
                    break;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_details;
    }

    @Override
    protected void initData() {
        // Runs initScreenWidth before the pager is set up, so screenWidth is known by the time
        // onPageScrolled first uses it.
        initScreenWidth();
        initPagers();
        disallowPagerIntercept();
    }

    private void initScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();// 获取屏幕分辨率
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;// 获取屏幕的宽度
        // 初始化游标宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // A third of the width: with a 1080 px screen the bar is 360 px wide.
        layoutParams.width = screenWidth / 3;
        tabLine.setLayoutParams(layoutParams);
    }

    /** The day fragments are built in initPagers with this screen's pager, so none is restored from saved state. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    private void initPagers() {
        sportFragment = new MySportFragment(SportDetailsActivity.this, detailPager);
        sleepFragment = new MySleepFragment(SportDetailsActivity.this, detailPager);
        fragments.add(sportFragment);
        fragments.add(sleepFragment);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        detailPager.setAdapter(pagerAdapter);
        // Only the two known flag values style a tab. Any other value, including a missing extra,
        // leaves the pager on its first page with no tab styled here.
        if ("sport".equals(getIntent().getStringExtra("detail_flag"))) {
            detailPager.setCurrentItem(0);
            selectSportTab();
        } else if ("sleep".equals(getIntent().getStringExtra("detail_flag"))) {
            detailPager.setCurrentItem(1);
            selectSleepTab();
        }

        detailPager.setFocusable(false);
        detailPager.setOnPageChangeListener(new PageChangeListener(this));//设置滑动监听

        if (serviceIntent == null) {
            serviceIntent = new Intent(this, com.veltedor.lib.bluetooth.ReceiveDeviceDataService.class);
        }
        // Starts the bluetooth receive service whose static m_bConnected flag the sync methods
        // check.
        startService(serviceIntent);
        String deviceType = readString("deviceName");
        // Any stored name containing "DU" picks BraceletDataRequester; onClick tests the same key
        // again to choose the submit path, so both choices stay matched while the stored name is
        // unchanged.
        if (deviceType.contains("DU")){
            syncHelper = new BraceletDataRequester();
        } else {
            syncHelper = new BleDeviceConnector();
        }
        Date date = new Date();
        // The pattern yyyy-M-d gives an unpadded month and day, which the split below parses to
        // plain ints; the 5th day of month 3 gives the parts year, 3 and 5.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        todayDate = dateFormat.format(date);
        year = Integer.parseInt(todayDate.split("-")[0]);
        month = Integer.parseInt(todayDate.split("-")[1]);
        day = Integer.parseInt(todayDate.split("-")[2]);
        computeYesterdayDate();
    }

    /**
     * Marks the sport tab as selected: its label takes the highlight colour and its under-line
     * shows, while the sleep label turns white and its line hides. selectSleepTab is the mirror
     * image.
     */
    final void selectSportTab() {
        sportText.setTextColor(context.getResources().getColor(R.color.main_boom_bar_tv_select_color));
        sleepText.setTextColor(Color.WHITE);
        sportLine.setVisibility(View.VISIBLE);
        sleepLine.setVisibility(View.INVISIBLE);
    }

    final void selectSleepTab() {
        sleepText.setTextColor(context.getResources().getColor(R.color.main_boom_bar_tv_select_color));
        sportText.setTextColor(Color.WHITE);
        sportLine.setVisibility(View.INVISIBLE);
        sleepLine.setVisibility(View.VISIBLE);
    }





    /**
     * Asks the pager's parent views not to intercept its touch events.
     */
    private void disallowPagerIntercept() {
        detailPager.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Holds a reference to the activity, reads its screenWidth and currentPage to place the tab
     * line, and writes currentPage when a page is selected.
     */
    private static class PageChangeListener implements ViewPager.OnPageChangeListener{
        final SportDetailsActivity activity;

        PageChangeListener(SportDetailsActivity activity) {
            this.activity=activity;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.tabLine.getLayoutParams();
            // Moving forward from page 0, position stays 0 and arg1 grows from 0 to 1, so with
            // screenWidth 1080 the margin goes from 0 to 360; at arg1 0.5 it is 180.
            if (activity.currentPage == 0 && position == 0) {//第一页到第二页
                layoutParams.leftMargin = (int) (activity.currentPage * (activity.screenWidth / 3) + arg1 * (activity.screenWidth * 1.0 / 3));
            } else if (activity.currentPage == 1 && position == 0) {
                // Moving back from page 1, the pager reports position 0 with arg1 falling from 1
                // to 0, so the margin is 360 - (1 - arg1) * 360; at arg1 0.25 that gives 90.
                layoutParams.leftMargin = (int) (activity.currentPage * (activity.screenWidth / 3) + -(1 - arg1) * (activity.screenWidth * 1.0 / 3));
            } else if (activity.currentPage == 1 && position == 1) {
                layoutParams.leftMargin = (int) (activity.currentPage * (activity.screenWidth / 3) + arg1 * (activity.screenWidth * 1.0 / 3));
            } else if (activity.currentPage == 2 && position == 1) {
                layoutParams.leftMargin = (int) (activity.currentPage * (activity.screenWidth / 3) + -(1 - arg1) * (activity.screenWidth * 1.0 / 3));
            }
            activity.tabLine.setLayoutParams(layoutParams);

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0: {
                    activity.selectSportTab();
                    break;
                }
                case 1: {
                    activity.selectSleepTab();
                    break;
                }
            }
            // Stored after styling, so the next onPageScrolled measures from the newly selected
            // page.
            activity.currentPage = position;
        }
    }

    @ViewInject(R.id.id_sport_tv)
    private TextView sportText;
    @ViewInject(R.id.id_sleep_tv)
    private TextView sleepText;

    /**
     * Handles the two tab areas, the return button and the submit button.
     */
    @OnClick({R.id.id_tab_sport_ll, R.id.id_tab_sleep_ll, R.id.activity_sport_deatil_return, R.id.activity_sport_deatil_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_sport_deatil_return: {
                finish();
                break;
            }
            case R.id.activity_sport_deatil_submit: {
                // Address and name are reread on every submit; the address goes into each uploaded
                // record.
                address = readString("address");
                deviceName = readString("deviceName");
                // Reset so this submit can upload again in the single-day path.
                uploadSuccess = 0;
                if (!com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected && !ReceiveDeviceDataService.m_bConnected) {
                    showToast("蓝牙已断开，请重新连接!");
                } else {
                    // "DU" names take the server-dated multi-day path; others take the single-day
                    // path.
                    if (deviceName.contains("DU")){
                        requestTodayData();
                    } else {
                        requestYesterdaySync();
                    }
                }
                break;
            }
            case R.id.id_tab_sport_ll: {
                // Applies the same styling as selectSportTab before moving the pager;
                // onPageSelected restyles again when the page actually changes.
                sportText.setTextColor(context.getResources().getColor(R.color.main_boom_bar_tv_select_color));
                sleepText.setTextColor(Color.WHITE);
                detailPager.setCurrentItem(0);//滑动到第一页
                sportLine.setVisibility(View.VISIBLE);//显示标示条
                sleepLine.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.id_tab_sleep_ll: {
                sleepText.setTextColor(context.getResources().getColor(R.color.main_boom_bar_tv_select_color));
                sportText.setTextColor(Color.WHITE);
                detailPager.setCurrentItem(1);//滑动到第2页
                sportLine.setVisibility(View.INVISIBLE);
                sleepLine.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Single-day path: requests one day, which onYesterdayDataReceived reads back from
     * SportDataStore key "1", then starts a 30 s timer that checks once a second.
     */
    private void requestYesterdaySync() {
        if (com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected == true) {
            syncHelper.requestOneDayData(1);
            showLoading("正在上传昨日的数据!");
        if (yesterdayTimer == null) {
            yesterdayTimer = new DataTimeCount(30000, 1000);
        }
        yesterdayTimer.start();

        } else {
            showToast("蓝牙已断开，请重新连接!");
        }
    }


    /**
     * Runs on a background thread. It takes today from ActivityHelper, sets selectedDate, endDate
     * and dayCount, then posts message 1 so the bracelet request is made through the handler.
     */
    public class TimeAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            selectedDate = ActivityHelper.getInstance().getToday();
            if (selectedDate != null) {
                endDate = df.format(selectedDate);
                Log.e("year", ActivityHelper.getInstance().daysBetween(startDate, endDate) + "");
                // The +1 counts both ends: if daysBetween returns 0 (first upload today), dayCount
                // is 1; if it returns 3, dayCount is 4.
                dayCount = ActivityHelper.getInstance().daysBetween(startDate, endDate) + 1;
                handler.sendEmptyMessage(1);
            } else {
                showToast("数据上传失败，请检查网络！");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Clears the waiting flag, then cancels and nulls the timer before parsing, so later ticks and
     * onFinish see a null timer and do nothing.
     */
    private void onYesterdayDataReceived() {
        BleDeviceConnector.waiting = false;
        yesterdayTimer.cancel();
        yesterdayTimer = null;
        if (SportDataStore.getSportData("1") != null) {
            SportDataInfo sportDataInfo = SportDataStore.getSportData("1");
            if (sportDataInfo.getDistance() != null && sportDataInfo.getCalories() != null) {
                // Activity fields here are parsed as base 16, while the sleep fields below stay
                // decimal; "1A" gives 26.
                distance = Integer.valueOf(sportDataInfo.getDistance(), 16);
                calories = Integer.valueOf(sportDataInfo.getCalories(), 16);
            }
            if (sportDataInfo.getWalk() != null)
                walk = Integer.valueOf(sportDataInfo.getWalk(), 16);
            if (sportDataInfo.getJog() != null)
                jog = Integer.valueOf(sportDataInfo.getJog(), 16);
            if (sportDataInfo.getRun() != null)
                run = Integer.valueOf(sportDataInfo.getRun(), 16);
            if (sportDataInfo.getTodaywalk() != null && sportDataInfo.getTodayjog() != null && sportDataInfo.getTodayrun() != null) {
                walkToday = Integer.valueOf(sportDataInfo.getTodaywalk(), 16);
                runToday = Integer.valueOf(sportDataInfo.getTodayrun(), 16);
                jogToday = Integer.valueOf(sportDataInfo.getTodayjog(), 16);
            }
            totalSport = walkToday + runToday + jogToday;
            if (sportDataInfo.getSoberCount() != null) {
                soberCount = Integer.parseInt(sportDataInfo.getSoberCount());
            }
            if (sportDataInfo.getTotalSleep() != null) {
                totalSleep = Integer.parseInt(sportDataInfo.getTotalSleep());
            }
            if (sportDataInfo.getDeepSleep() != null) {
                deepSleep = Integer.parseInt(sportDataInfo.getDeepSleep());
            }
            if (sportDataInfo.getShallowSleep() != null) {
                shallowSleep = Integer.parseInt(sportDataInfo.getShallowSleep());
            }
            // Same field layout as appendDayRecord, with the date from computeYesterdayDate
            // instead of an offset from selectedDate.
            uploadData = deepSleep + "," + shallowSleep + "," + totalSleep + "," + soberCount + "," + calories + "," + distance + "," + walkToday + "," + jogToday + "," + runToday + "," + walk + "," + jog + "," + run+ "," + "0592"+ "," + computeYesterdayDate() + "," + address + "," + totalSport + ";";
            // Uploads only when a network is available and no upload has succeeded in this submit;
            // otherwise the record is built but not sent.
            if (NetworkUtils.isNetworkAvailable(context) == true) {
                if (uploadSuccess == 0) {
                    uploadToServer(uploadData);
                }
            } else {
                Toast.makeText(context, "网络不稳定，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
            Log.e("data pinjie", uploadData);
        }
    }

    /**
     * Clears the requesting flag and nulls todayTimer before parsing, so the timer's later
     * callbacks stop acting.
     */
    private void onTodayDataReceived() {
        BraceletDataRequester.requesting = false;
        todayTimer.cancel();
        todayTimer = null;
        uploadBuffer.setLength(0);
        if (dayCount == 1) {
            // A single day is read from key "7" and dated selectedDate itself.
            appendDayRecord(SportDataStore.getSportData("7"), 0);
            Log.e("uploadStr one day----->", uploadBuffer.toString());
        } else {
            // The list is looked up with dayCount as a string key, such as "4", and item i is
            // dated i days before selectedDate. If the list is null, nothing is appended and the
            // empty text still goes to uploadToServer.
            if (SportDataStore.getSportDataList(dayCount+"") != null) {
                for (int i = 0; i < SportDataStore.getSportDataList(dayCount+"").size(); i++) {
                    appendDayRecord((SportDataInfo) (SportDataStore.getSportDataList(dayCount+"").get(i)), -i);
                }
                Log.e("uploadStr more day----->", uploadBuffer.toString());
            }
        }
        // uploadBuffer is cleared above, so a repeat submit sends only the records just read.
        uploadData = uploadBuffer.toString();
        Log.e("uploadStr----->", uploadBuffer.toString());
        uploadToServer(uploadData);
    }

    /**
     * Builds yesterday as yyyy-MM-dd by hand from the year, month and day fields, zero-padding
     * months and days below 10. On day 1 it steps back to the last day of the previous month,
     * taken from daysInMonth.
     */
    private String computeYesterdayDate() {
        if (day <= 10) {
            if (day == 1) {
                // Day 1 of month 1 gives (year - 1)-12-31.
                if (month == 1) {
                    int temp = daysInMonth(year - 1, 12);
                    yesterdayDate = (year - 1) + "-" + 12 + "-" + temp;
                } else {
                    int temp = daysInMonth(year, month - 1);//获取上一月最后一天日期
                    // For months 2 to 10 on day 1, month - 1 is 1 to 9 and gets a leading zero;
                    // month 3 in a leap year gives year-02-29.
                    if (month <= 10) {
                        yesterdayDate = year + "-" + "0" + (month - 1) + "-" + temp;
                    } else {
                        yesterdayDate = year + "-" + (month - 1) + "-" + temp;
                    }
                }

            } else {
                // For days 2 to 10, day - 1 is 1 to 9 and is padded; day 5 of month 7 gives
                // year-07-04.
                if (month < 10) {
                    yesterdayDate = year + "-" + "0" + month + "-" + "0" + (day - 1);
                } else {
                    yesterdayDate = year + "-" + month + "-" + "0" + (day - 1);
                }
            }
        } else {
            // From day 11 on, the day needs no padding; day 15 of month 11 gives year-11-14.
            if (month < 10) {
                yesterdayDate = year + "-" + "0" + month + "-" + (day - 1);
            } else {
                yesterdayDate = year + "-" + month + "-" + (day - 1);
            }
        }
        Log.e("yesterdayDate==", yesterdayDate);
        return yesterdayDate;
    }

    /**
     * Multi-day path: asks the server for the first upload date with the stored token. Only a true
     * result with tag 200 and a non-null result goes on to TimeAsyncTask; a false result shows
     * nothing, and a parse exception is printed.
     */
    private void requestTodayData() {
        String authorization = readString("dubracelet_auth");
        HttpApi.queryFirstUploadDate(context, authorization, new HttpCallback() {
            @Override
            public void onResponse(boolean result, String content) {
                if (result) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(content);
                        int tag = jsonObject.getIntValue("tag");
                        if (tag == 200) {
                            Log.e("一览data", content);
                            String result1 = jsonObject.getString("result");
                            if (result1 != null) {
                                // The result is sliced at positions 0-4, 4-6 and 6-8 into year,
                                // month and day, so a value written as yyyyMMdd becomes
                                // yyyy-MM-dd.
                                String month = ActivityHelper.getInstance().sliceString(4, 6, result1);
                                String day = ActivityHelper.getInstance().sliceString(6, 8, result1);
                                String year = ActivityHelper.getInstance().sliceString(0, 4, result1);
                                startDate = year + "-" + month + "-" + day;
                                new TimeAsyncTask().execute();
                            }
                        } else {
                            showToast("请求失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                showToast("网络断开");
            }
        });
    }

    /**
     * Countdown for the single-day path: each tick checks BleDeviceConnector.waiting, and on the
     * first tick where it reads true it shows a success toast and hands off to
     * onYesterdayDataReceived.
     */
    public class DataTimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DataTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The check on the timer field makes this a no-op once onYesterdayDataReceived has
            // nulled the field.
            if (BleDeviceConnector.waiting == true && yesterdayTimer != null) {
                Toast.makeText(context, "数据请求失败,请重新请求", Toast.LENGTH_SHORT).show();
                dismissLoading();
                yesterdayTimer.cancel();
            }
        }

        @Override
        public void onTick(long l) {
            if (BleDeviceConnector.waiting == true && yesterdayTimer != null) {
                Toast.makeText(context, "数据请求成功", Toast.LENGTH_SHORT).show();
                dismissLoading();
                onYesterdayDataReceived();
            }
        }
    }
    /**
     * The same polling for the multi-day path, keyed on BraceletDataRequester.requesting and
     * ending in onTodayDataReceived; unlike DataTimeCount, its tick shows no toast.
     */
    public class DataTimeCountG2 extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DataTimeCountG2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Shows the failure toast only while the flag is still true and onTodayDataReceived
            // has not yet nulled the field.
            if (BraceletDataRequester.requesting == true && todayTimer != null) {
                Toast.makeText(context, "数据请求失败,请重新请求", Toast.LENGTH_SHORT).show();
                dismissLoading();
                todayTimer.cancel();
            }
        }

        @Override
        public void onTick(long l) {
            if (BraceletDataRequester.requesting == true && todayTimer != null) {
                dismissLoading();
                onTodayDataReceived();
            }
        }
    }


    /**
     * 查询月份是多少天
     *
     * @return 该月的天数
     */
    public int daysInMonth(int year, int month) {
        // month is 1-based here and converted to Calendar's 0-based field. Rolling day 1 back by
        // one wraps within the same month to its last day without changing the month, so a
        // non-leap month 2 gives 28 and month 12 gives 31.
        Calendar cal = Calendar.getInstance();
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month - 1); // 减一个月
        // 设置日历中月份的第1天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // 回滚到该月最后一天
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }
}
