/*
 * Shows one day's sleep figures above a one-week date strip that the user swipes week by week. The
 * constructor finds the row that holds today in its month, and normalizePage keeps that row in
 * range. initData builds the first grid and selects today, which sends the first BraceletApi
 * request. Taps and flings change the date through selectDate, which only requests today or
 * earlier; SleepDataCallback then fills the views through showSleepData or showEmptySleepData.
 * pageYear, pageMonth, pageIndex and pageWeekCount are shared state that each swipe changes and
 * normalizePage then corrects.
 */
package com.lanvetec.du.bracelet.fragment.sports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.DateAdapter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.utils.CalendarHelper;
import com.lanvetec.du.bracelet.view.DailProgressView;
import com.lanvetec.du.bracelet.view.LoadingDialog2;
import com.lanvetec.du.bracelet.view.MySportDetailViewPage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.view.View;
import android.widget.AdapterView;
import com.alibaba.fastjson.JSON;
import com.lanvetec.du.bracelet.net.ResponseCallback;

/**
 * 我的睡眠Fragment
 */
@SuppressLint("ValidFragment")
public class MySleepFragment extends BaseFragment implements GestureDetector.OnGestureListener {
    /**
     * Outer pager; setTouchMethod(true) is called on it after every fling, whether or not the
     * fling turned the week.
     */
    private MySportDetailViewPage viewPage;
    /**
     * pageYear and pageMonth name the month whose row is shown, pageIndex is that 1-based row, and
     * pageWeekCount is the row count of that month.
     */
    private int pageYear;
    private int pageMonth;
    private int initialDay;
    private int pageWeekCount;
    private int pageIndex;



    /**
     * The field declarations below this constructor still get their initial values before this
     * body runs, so the assignments here are not overwritten.
     */
    public MySleepFragment(Context context, MySportDetailViewPage viewPage) {

        this.viewPage = viewPage;
        this.context = context;
        this.loadingDialog = new LoadingDialog2(context,
                R.style.Theme_dialog2, getActivity());

        Date date = new Date();
        // The pattern is unpadded, so splitting on "-" gives plain year, 1-based month and day
        // numbers that parse directly.
        dateString = new SimpleDateFormat("yyyy-M-d").format(date);

        todayYear = Integer.parseInt(dateString.split("-")[0]);
        todayMonth = Integer.parseInt(dateString.split("-")[1]);
        todayDay = Integer.parseInt(dateString.split("-")[2]);

        pageYear = todayYear;
        pageMonth = todayMonth;
        initialDay = todayDay;
        calendarHelper = new CalendarHelper();
        updateCalendarInfo(todayYear, todayMonth);
        weekCountOfMonth = calcWeekCount();
        pageWeekCount = weekCountOfMonth;

        // pageCount becomes the 1-based row holding today; the first row holds 7 - firstDayOffset
        // days, for example offset 3 puts days 1-4 in row 1, so day 11 gives (11-4)/7+1 = 2 and
        // day 12 gives 8/7+2 = 3.
        if (firstDayOffset == 7) {// 如果一号是星期日
            pageCount = (todayDay - 1) / 7 + 1;
        } else {
            if (todayDay <= 7 - firstDayOffset) {
                pageCount = 1;
            } else {
                if ((todayDay - (7 - firstDayOffset)) % 7 == 0) {
                    pageCount = (todayDay - (7 - firstDayOffset)) / 7 + 1;
                } else {
                    pageCount = (todayDay - (7 - firstDayOffset)) / 7 + 2;
                }
            }
        }
        pageIndex = pageCount;

        // If today sits in a last row that the month shares with the next one, this moves the page
        // to row 1 of the next month.
        normalizePage();
    }

    @ViewInject(R.id.flipper2)
    private ViewFlipper flipper = null;
    private int todayYear = 0;
    private int todayMonth = 0;
    private int todayDay = 0;
    private GridView gridView = null;
    GestureDetector gestureDetector = null;
    private int pageCount = 0;



    private int weekCountOfMonth = 0;
    private String dateString = "";

    private int daysInMonth = 0;
    private int firstDayOffset = 0;
    private int weekTotal = 0;
    private CalendarHelper calendarHelper = null;
    private Context context;

    private boolean yearCode = false;

    int selectedPosition = 0;

    String[] dayNumbers = new String[7];

    DateAdapter dateAdapter;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private String selectedDateString = "";



    @ViewInject(R.id.sleep_hour)
    private TextView sleepHourText;
    @ViewInject(R.id.sleep_minutes_sleep)
    private TextView sleepMinutesText;
    @ViewInject(R.id.energy_consume_sleep)
    private TextView energyConsumeText;
    @ViewInject(R.id.max_sleep)
    private TextView maxSleepText;
    @ViewInject(R.id.fragment_sleep_deep_tv)
    private TextView deepSleepText;
    @ViewInject(R.id.fragment_sleep_shallow_tv)
    private TextView shallowSleepText;
    @ViewInject(R.id.fragment_sleep_state_tv)
    private TextView sleepStateText;

    @ViewInject(R.id.progressView_sleep)
    private DailProgressView sleepProgressView;

    private LoadingDialog2 loadingDialog;

    /**
     * Shows the progress dialog, which the callback dismisses on every outcome, and sends the
     * stored auth token with the date.
     */
    private void requestSleepData(String date) {
        showProgress();
        Log.e("datae",date+"");
        String token = readString("dubracelet_auth");
        BraceletApi.getSleepData(context, token, date, new SleepDataCallback(this));
    }

    /**
     * Builds a fresh seven-column grid each time and replaces the gridView field; touches go to
     * the gesture detector and taps go to the item-click listener.
     */
    private void createGridView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Log.e("gridview",gridView+"123");

        gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOnTouchListener(new GridTouchListener(this));

        gridView.setOnItemClickListener(new GridItemClickListener(this));
        gridView.setLayoutParams(params);
    }

    /**
     * Zero-pads month and day, so month 3 and day 7 give "year-03-07"; the year, month and day
     * fields are updated even when no request follows.
     */
    final void selectDate(int selectedYear, int selectedMonth, int selectedDay) {
        Log.e("MySportFragment",selectedYear+""+selectedMonth+selectedDay);
        // 设置选中的日月年
        String yearStr = String.valueOf(selectedYear);

        if (selectedMonth <= 9 && selectedDay <= 9) {
            selectedDateString = yearStr + "-" + "0" + selectedMonth + "-"
                    + "0" + selectedDay;
        } else if (selectedMonth <= 9) {
            selectedDateString = yearStr + "-" + "0" + selectedMonth + "-"
                    + selectedDay;
        } else if (selectedDay <= 9) {
            selectedDateString = yearStr + "-" + selectedMonth + "-" + "0"
                    + selectedDay;
        } else {
            selectedDateString = yearStr + "-" + selectedMonth + "-"
                    + selectedDay;
        }
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;

        Calendar currentCalendar = Calendar.getInstance();
        Calendar selectedCalendar = Calendar.getInstance();
        // The selected day is set at 00:00 and today at 01:00, so today itself passes the check; a
        // later day sends no request and the views keep the last figures.
        selectedCalendar.set(this.selectedYear, this.selectedMonth, this.selectedDay, 0, 0);
        currentCalendar.set(todayYear, todayMonth, todayDay, 1, 0);
        // 只请求今天及之前的日期
        if (currentCalendar.getTimeInMillis() > selectedCalendar.getTimeInMillis()) {
            Log.e("123", selectedDateString);
            requestSelectedDate();
        }

    }

    private void requestSelectedDate() {

        requestSleepData(selectedDateString);
    }

    private static int reservedCounterP = 0;

    private static int reservedCounterQ = 0;
    private static int reservedCounterR = 0;
    private int reservedCounterG = 0;
    /**
     * Sleep goal in minutes, 480 until a response supplies one; showEmptySleepData reads it for
     * the goal label.
     */
    private int sleepGoal = 480;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_sleep;
    }


    /**
     * fastjson's getIntValue reads a missing key as 0. A goal under 60 minutes falls back to an
     * 8-hour (480) scale and label, while the rating still compares against the raw goal.
     */
    protected void showSleepData(JSONObject o) {
        sleepGoal = o.getIntValue("sleepGoal");
        int maxSleep = sleepGoal;

        if (maxSleep / 60 == 0 ) {

            sleepProgressView.setMaxProgress(8 * 60);
        } else {
            sleepProgressView.setMaxProgress(maxSleep);
        }
        int sleepTime = o.getIntValue("totalTime");

        // Caps the total at 1440 minutes, one full day, before it is split into hours and minutes.
        if (sleepTime >= 1440) {
            sleepTime = 1440;
        }
        int hour = sleepTime / 60;
        int minutes = sleepTime % 60;
        Log.e("MySportFragment","maxSleep = "+maxSleep);
        Log.e("MySportFragment","hour = "+hour);
        int max_sleep_hour = maxSleep;
        Log.e("MySportFragment","max----->sleep = "+max_sleep_hour/60);
        // A zero total is sent as 0.0001f instead of 0; with the 480 fallback, 8 or more whole
        // hours fill the dial.
        if ( maxSleep/60 == 0) {
            if (hour >= 8) {
                sleepProgressView.setProgress(8 * 60, true);
            } else {
                if (sleepTime == 0) {
                    sleepProgressView.setProgress(0.0001f, true);
                } else {
                    sleepProgressView.setProgress(sleepTime, true);
                }
            }
        } else if (maxSleep/60 > 0){
            // Compares whole hours: a goal of 450 gives 7, so 430 minutes slept (hour 7) fills the
            // dial at 450, while 400 minutes (hour 6) sets 400. A goal of -60 or less matches
            // neither branch and leaves the progress unchanged.
            if (max_sleep_hour/60 > hour) {
                if (sleepTime == 0) {
                    sleepProgressView.setProgress(0.0001f, true);
                } else {
                    sleepProgressView.setProgress(sleepTime, true);
                }
            } else {
                sleepProgressView.setProgress(maxSleep, true);
            }
        }

        sleepHourText.setText(hour + "");
        sleepMinutesText.setText(minutes + "");


        // The soberCount value from the response is shown in the energy text view.
        int energyConsume = o.getIntValue("soberCount");

        energyConsumeText.setText(energyConsume + "");

        if (maxSleep/60 == 0) {
            maxSleepText.setText("8小时");
            
        }else {
            maxSleepText.setText(""+max_sleep_hour/60+"小时");
        }

        int deepSleepMinutes = o.getIntValue("deepTime");
        int deepSleepHour = deepSleepMinutes / 60;
        int deepSleepMin = deepSleepMinutes % 60;
        String des = deepSleepHour + " 小时 " + deepSleepMin + " 分";
        deepSleepText.setText(des);

        int shallowSleep = o.getIntValue("shallowTime");
        int shallowSleepHour = shallowSleep / 60;
        int shallowSleepMin = shallowSleep % 60;
        String s = shallowSleepHour + " 小时 " + shallowSleepMin + " 分";
        shallowSleepText.setText(s);
        // Any total below the goal rates "较差", so a goal of 0 always rates "良好".
        if (maxSleep > sleepTime) {
            sleepStateText.setText("较差");

        } else {
            sleepStateText.setText("良好");
        }

    }

    @Override
    protected void initData() {
        // The adapter and grid must exist before selectDate runs; the detector is created next,
        // before any touch can reach the grid listener.
        setupAdapter();
        initGestureAndData();

    }

    private void initGestureAndData() {
        Log.e("MySportFragment","MySleepFragment maxSleep = "+sleepGoal);
        gestureDetector = new GestureDetector(this);
        selectDate(todayYear, todayMonth, todayDay);

    }

    private void setupAdapter() {

        // The adapter gets selectedPosition 0 here, and the real position is then read back from
        // getTodayPosition.
        dateAdapter = new DateAdapter(context, getResources(), pageYear, pageMonth,
                pageIndex, pageWeekCount, selectedPosition,(pageIndex == 1));

        createGridView();
        dayNumbers = dateAdapter.getDayNumbers();

        gridView.setAdapter(dateAdapter);
        selectedPosition = dateAdapter.getTodayPosition();
        gridView.setSelection(selectedPosition);
        flipper.addView(gridView, 0);

    }

    // 更新yearCode,monthDays,weekday
    public void updateCalendarInfo(int year, int month) {
        // Sets the leap flag, month length and weekday of the 1st for the given month;
        // calcWeekCount reads the last two.
        yearCode = calendarHelper.isLeapYear(year);
        daysInMonth = calendarHelper.getDaysOfMonth(yearCode, month);
        firstDayOffset = calendarHelper.getWeekdayOfMonth(year, month);
        Log.e("year mongth week",yearCode+" "+daysInMonth+" "+firstDayOffset);

    }

    // 重新计算当前gridview 页面的周数
    public int calcWeekCount() {

        int initWeek = 0;

        // A weekday value of 7 (Sunday) means no leading cells; otherwise the value is the count
        // of leading cells. For example, 31 days with 3 leading cells gives 34, so 4 full rows
        // plus 1 = 5 rows.
        if (firstDayOffset == 7) {
            initWeek = 0;
        } else {
            initWeek = firstDayOffset;
        }

        if ((daysInMonth + initWeek) % 7 == 0) {
            weekTotal = (daysInMonth + initWeek) / 7;
        } else {
            weekTotal = (daysInMonth + initWeek) / 7 + 1;
        }

        return weekTotal;

    }

    // 计算某月的周数
    public int calcWeekCountForMonth(int year, int month) {
        // Same row count as calcWeekCount, but for any month, so it does not touch daysInMonth or
        // firstDayOffset; it does overwrite weekTotal.
        int initWeek = 0;
        int firstWeekday = getWeekdayOffset(year, month);
        int monthDays = calendarHelper.getDaysOfMonth(calendarHelper.isLeapYear(year), month);
        if (firstWeekday == 7) {
            initWeek = 0;
        } else {
            initWeek = firstWeekday;
        }

        if ((monthDays + initWeek) % 7 == 0) {
            weekTotal = (monthDays + initWeek) / 7;
        } else {
            weekTotal = (monthDays + initWeek) / 7 + 1;
        }

        return weekTotal;

    }

    // 返回某月一号是周几
    public int getWeekdayOffset(int year, int month) {
        return calendarHelper.getWeekdayOfMonth(year, month);
    }

    // 返回某月的最后一天是星期几
    public int getLastWeekday(int year, int month) {
        // Month length comes from the yearCode field, not from the year argument.
        return calendarHelper.getWeekDay(year, month, calendarHelper.getDaysOfMonth(yearCode, month));
    }

    // 翻页后校正年、月和周的页码
    public void normalizePage() {

        // Past the last row: move to row 1 of the next month, rolling December over into January
        // of the next year.
        if (pageIndex > pageWeekCount) {// 超过最后页
            if (pageMonth + 1 <= 12) {
                pageMonth += 1;
            } else {
                pageMonth = 1;
                pageYear += 1;
            }
            pageIndex = 1;
            pageWeekCount = calcWeekCountForMonth(pageYear, pageMonth);
        } else if (pageIndex == pageWeekCount) {
            // On the last row, a month that does not end on Saturday shares that row with the next
            // month, so the page is shown as the next month's row 1 instead.
            int lastWeekday = getLastWeekday(pageYear, pageMonth);
            if (lastWeekday != 6) {// 最后一天不是星期六
                if (pageMonth + 1 <= 12) {
                    pageMonth += 1;
                } else {
                    pageMonth = 1;
                    pageYear += 1;
                }
                pageIndex = 1;
                pageWeekCount = calcWeekCountForMonth(pageYear, pageMonth);
            }
        } else if (pageIndex < 1) {
            if (pageMonth - 1 >= 1) {
                pageMonth -= 1;
            } else {
                pageMonth = 12;
                pageYear -= 1;
            }

            pageWeekCount = calcWeekCountForMonth(pageYear, pageMonth);
            // Going back lands on the second-to-last row when forward paging treats the last row
            // as the next month's first row (the month does not end on a Saturday).
            pageIndex = getLastWeekday(pageYear, pageMonth) == 6 ? pageWeekCount : pageWeekCount - 1;
        }
    }

    /**
     * Resets the views to zero for a response whose tag is not 200, keeping the goal label from
     * the current sleepGoal.
     */
    protected void showEmptySleepData(){

        sleepProgressView.setMaxProgress(8 * 60);
        sleepProgressView.setProgress(0.0001f, true);

        sleepHourText.setText("0");
        sleepMinutesText.setText("0");


        energyConsumeText.setText("0");
        maxSleepText.setText("0小时");
        if ( sleepGoal/ 60 == 0) {
            maxSleepText.setText("8小时");
        } else {
            maxSleepText.setText(sleepGoal / 60 + "小时");
        }


        String des = "00" + "小时" +"00"+ "分";
        deepSleepText.setText(des);


        String s = "00" + "小时"  +"00"+ "分";
        shallowSleepText.setText(s);

        sleepStateText.setText("良好");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }// end onActivityCreated

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops the flipper's parent from taking the gesture. Returning false lets the GridView
        // keep its own tap handling.
        flipper.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A horizontal drag of more than 80 pixels to the left shows the next week, and more than
        // 80 to the right shows the previous week.
        if (e1.getX() - e2.getX() > 80) {
            // 将当前选中的gridview添加到flipper中，造成循环的假象
            createGridView();

            pageIndex++;
            normalizePage();
            dateAdapter = new DateAdapter(context, getResources(), pageYear, pageMonth,
                    pageIndex, pageWeekCount, selectedPosition,(pageIndex == 1));

            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);

            // 自动设置选中的项
            int setselection = Integer.parseInt(dayNumbers[selectedPosition]);
            selectDate(dateAdapter.getCurrentYear(selectedPosition),
                    dateAdapter.getCurrentMonth(selectedPosition), setselection);

            // The new grid goes in at index 1 and the old one at index 0 is removed after the
            // flip, so the flipper holds one grid between swipes.
            flipper.addView(gridView, 1);
            dateAdapter.setSeclection(selectedPosition);
            flipper.showNext();
            flipper.removeViewAt(0);
            viewPage.setTouchMethod(true);
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            createGridView();

            // pageIndex may drop to 0 here; normalizePage then moves back to the previous month's
            // last unshared row.
            pageIndex--;
            normalizePage();
            dateAdapter = new DateAdapter(context, getResources(), pageYear, pageMonth,
                    pageIndex, pageWeekCount, selectedPosition,(pageIndex == 1));

            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);

            // 自动设置选中的项
            int setselection = Integer.parseInt(dayNumbers[selectedPosition]);
            selectDate(dateAdapter.getCurrentYear(selectedPosition),
                    dateAdapter.getCurrentMonth(selectedPosition), setselection);

            flipper.addView(gridView, 1);
            dateAdapter.setSeclection(selectedPosition);
            flipper.showPrevious();
            flipper.removeViewAt(0);
            viewPage.setTouchMethod(true);
            return true;
        } else {
            viewPage.setTouchMethod(true);
            return false;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

	/**
	 * Forwards every grid touch to the fragment's detector, which initGestureAndData creates, so
	 * flings reach onFling.
	 */
	static class GridTouchListener implements View.OnTouchListener {  final MySleepFragment fragment;

	    GridTouchListener(MySleepFragment fragment) {
	        this.fragment = fragment;
	    }

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        return fragment.gestureDetector.onTouchEvent(event);
	    }
	}

	/**
	 * Stores the tapped column and highlights it. The cell's day string is parsed and selected
	 * together with the adapter's year and month for that cell.
	 */
	static class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener {  final MySleepFragment fragment;

	    GridItemClickListener(MySleepFragment fragment) {
	        this.fragment = fragment;
	    }

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	                            long id) {

	        fragment.selectedPosition = position;
	        fragment.dateAdapter.setSeclection(position);
	        fragment.dateAdapter.notifyDataSetChanged();
	        int n = Integer.parseInt(fragment.dayNumbers[position]);
	        fragment.selectDate(fragment.dateAdapter.getCurrentYear(fragment.selectedPosition),
	                fragment.dateAdapter.getCurrentMonth(fragment.selectedPosition), n);

	    }
	}

	/**
	 * Dismisses the progress dialog first in both callbacks.
	 */
	static class SleepDataCallback implements ResponseCallback {  final MySleepFragment fragment;

	    SleepDataCallback(MySleepFragment fragment) {
	        this.fragment = fragment;
	    }

	    @Override
	    public void onResponse(boolean isSuccess, String content) {
	        fragment.dismissProgress();
	        if (isSuccess) {
	            try {
	                JSONObject jsonObject = JSON.parseObject(content);
	                int code = jsonObject.getIntValue("tag");
	                // Only a tag of 200 shows data, parsed from the "result" string; any other tag
	                // shows the empty state, and a failed request changes no views.
	                if (code == 200) {
	                    Log.e("data", content);
	                    JSONObject o = JSON.parseObject(jsonObject.getString("result"));
	                    fragment.showSleepData(o);
	                } else {
	                    fragment.showEmptySleepData();
	                }
	            } catch (Exception e) {

	            }
	        }
	        // An exception thrown while parsing or showing is caught, the views keep their
	        // previous values, and the raw content is still logged.
	        Log.e("datta", content);
	    }

	    @Override
	    public void onNoNetwork() {
	        // With no network, no request is made and a "无网络" toast is shown.
	        fragment.dismissProgress();
	        fragment.showToast("无网络");
	    }
	}
}
