/*
 * Shows one day's step data under a swipeable one-week date strip. The constructor works out
 * today's month layout and which week row holds today. initData then builds the first week grid
 * and selects today, which fetches that day's data. Tapping a day, or flinging the strip to
 * another week, goes through selectDate; it builds a zero-padded date string and requests data
 * only for today or earlier days. The response fills the totals, the goal dial and the walking,
 * jogging and running rows, or zeroes them, while week navigation shares displayYear,
 * displayMonth, weekPosition and weekCount, which adjustPageIndex keeps inside a month and rolls
 * across month and year ends.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.DateAdapter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.utils.CalendarHelper;
import com.lanvetec.du.bracelet.utils.NetworkUtils;
import com.lanvetec.du.bracelet.view.DailProgressView;
import com.lanvetec.du.bracelet.view.LoadingDialog2;
import com.lanvetec.du.bracelet.view.MySportDetailViewPage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 运动
 */
@SuppressLint("ValidFragment")
public class MySportFragment extends BaseFragment implements GestureDetector.OnGestureListener {
    /**
     * Holds the week grid on screen; each fling adds the new grid, flips to it and removes the old
     * one at index 0, so normally one child remains.
     */
    @ViewInject(R.id.flipper1)
    private ViewFlipper flipper1 = null;
    private Context context21;
    private int currentYear = 0;  //当前的年份
    private int currentMonth = 0;   //当前的月份
    private int currentDay = 0;  //当前的日期
    private GridView gridView = null;
    /**
     * Created in initView and read by each grid's touch listener only at touch time, so flings on
     * any grid, old or new, reach onFling.
     */
    GestureDetector gestureDetector = null;
    DateAdapter dateAdapter;
    /**
     * The last date passed to selectDate, with a 1-based month as it comes from the adapter or
     * from today's parsed date.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    @ViewInject(R.id.progressView_sport)
    private DailProgressView progressView;
    //-----------------总运动数据--------------------------
    @ViewInject(R.id.energy_consume_sport)
    private TextView energyConsumeText; // 总步数
    @ViewInject(R.id.sport_hour_sport)
    private TextView sportHourText; // 总公里数
    @ViewInject(R.id.calorie_sport)
    private TextView calorieText; // 总卡路里
    @ViewInject(R.id.fragment_sport_walkstep_tv)
    private TextView walkStepText; // 步行步数
    @ViewInject(R.id.fragment_sport_walkhour_tv)
    private TextView walkHourText; // 步行时间
    @ViewInject(R.id.fragment_sport_walkmiles_tv)
    private TextView walkMilesText; // 步行公里数
    @ViewInject(R.id.fragment_sport_walkcalorie_tv)
    private TextView walkCalorieText; // 步行消耗卡路里
    @ViewInject(R.id.fragment_sport_stridtep_tv)
    private TextView stridStepText; // 慢跑步数
    @ViewInject(R.id.fragment_sport_stridhour_tv)
    private TextView stridHourText; // 慢跑时间
    @ViewInject(R.id.fragment_sport_stridmiles_tv)
    private TextView stridMilesText; // 慢跑公里数
    @ViewInject(R.id.fragment_sport_stridcalorie_tv)
    private TextView stridCalorieText; // 慢跑消耗卡路里
    @ViewInject(R.id.fragment_sport_runtep_tv)
    private TextView runStepText; // 跑步步数
    @ViewInject(R.id.fragment_sport_runhour_tv)
    private TextView runHourText; // 跑步时间
    @ViewInject(R.id.fragment_sport_runmiles_tv)
    private TextView runMilesText; // 跑步公里数
    @ViewInject(R.id.fragment_sport_runcalorie_tv)
    private TextView runCalorieText; // 跑步消耗卡路里
    @ViewInject(R.id.max_sleep_sport)
    private TextView maxStepText; // 目标步数

    private int initialWeekIndex = 0; //  本周是本月的第几周
    private int initialWeekCount = 0;   // 本月的一共有多少个周
    private String todayDate = "";
    /**
     * Despite its name, holds the calendarHelper.getDaysOfMonth result for today's month and is
     * used as the month's day count in the week arithmetic.
     */
    private int monthStartWeekday = 0;
    /**
     * getWeekdayOfMonth result for today's month; the constructor and calcTotalWeeks treat 7 as a
     * separate case, counting rows from the day count alone.
     */
    private int monthDayOffset = 0;
    private int totalWeeks = 0;    //月份的总的多少周
    private CalendarHelper calendarHelper = null;
    private boolean leapYear = false;
    /**
     * Year and 1-based month of the week shown in the grid; these differ from today's once
     * adjustPageIndex rolls to another month.
     */
    private int displayYear;
    private int displayMonth;
    private int displayDay;
    /**
     * 1-based row of the shown week within displayMonth; after a fling it can briefly be 0 or
     * weekCount + 1 until adjustPageIndex brings it back in range.
     */
    private int weekPosition;
    /**
     * Number of week rows in displayMonth, recomputed by calcWeekCount each time the displayed
     * month changes.
     */
    private int weekCount;
    /**
     * Grid column 0 to 6 of the selected day; a fling keeps the column, so the new week selects
     * the same weekday.
     */
    int selectedPosition = 0;
    /**
     * Day-of-month strings for the seven cells, refreshed from each new adapter and parsed with
     * Integer.parseInt when a cell is selected.
     */
    String[] dayNumbers = new String[7];
    private String selectedDate = "";
    private int yearStartWeekday = 0;

    private LoadingDialog2 loadingDialog5;
    /**
     * Daily step goal; starts at 10000 and is replaced by each response's sportGoal, where 0 is
     * displayed as 10000.
     */
    private int sportGoal = 10000;
    private MySportDetailViewPage detailPager;

    private static int previousSportA = 0;
    private static int previousSportB = 0;
    private static int previousSportC = 0;

    public MySportFragment(Context context, MySportDetailViewPage detailPager) {
        this.detailPager = detailPager;
        this.context21 = context;
        loadingDialog5 = new LoadingDialog2(context,
                com.lanvetec.august.bracelet.R.style.Theme_dialog2, getActivity());

        // Today is formatted without zero padding and split on "-", giving a 1-based month and
        // plain day numbers.
        Date date = new Date();
        SimpleDateFormat sp = new SimpleDateFormat("yyyy-M-d");
        todayDate = sp.format(date);
        currentYear = Integer.parseInt(todayDate.split("-")[0]);
        currentMonth = Integer.parseInt(todayDate.split("-")[1]);
        currentDay = Integer.parseInt(todayDate.split("-")[2]);
        displayYear = currentYear;
        displayMonth = currentMonth;
        displayDay = currentDay;
        calendarHelper = new CalendarHelper();
        updateMonthInfo(currentYear, currentMonth);
        initialWeekCount = calcTotalWeeks();
        weekCount = initialWeekCount;
        // Finds today's 1-based row. With offset 3 the first row holds days 1 to 4, so day 3 is
        // row 1; day 11 is exactly 7 days past day 4, giving 7/7+1 = 2; day 12 leaves remainder 1,
        // giving 8/7+2 = 3. With offset 7 the row is day/7+1, e.g. day 10 gives 2.
        if (monthDayOffset == 7) {
            initialWeekIndex = currentDay / 7 + 1;
        } else if (currentDay <= 7 - monthDayOffset) {
            initialWeekIndex = 1;
        } else if ((currentDay - (7 - monthDayOffset)) % 7 == 0) {
            initialWeekIndex = (currentDay - (7 - monthDayOffset)) / 7 + 1;
        } else {
            initialWeekIndex = (currentDay - (7 - monthDayOffset)) / 7 + 2;
        }
        weekPosition = initialWeekIndex;
        // Runs with weekCount equal to today's month count, so when today's row is the last one
        // and the month's last day is not weekday 6, the display starts on week 1 of the next
        // month.
        adjustPageIndex();
        Log.e("MySportFragment", "year + month + day = " + displayYear + "-" + displayMonth + "-" + displayDay);
    }

    /**
     * Builds selectedDate with two-digit month and day: month 3, day 15 gives year-03-15, while
     * month 11, day 5 gives year-11-05.
     */
    final void selectDate(int year, int month, int day) {
        Log.e("MySportFragment", "" + year + month + day);
        if (month <= 9 && day <= 9) {
            selectedDate = year + "-" + "0" + month + "-" + "0" + day;
        } else if (month <= 9) {
            selectedDate = year + "-" + "0" + month + "-" + day;
        } else if (day <= 9) {
            selectedDate = year + "-" + month + "-" + "0" + day;
        } else
            selectedDate = year + "-" + month + "-" + day;

        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // The chosen day at 00:00 is compared with today at 01:00, so today itself counts as
        // earlier and is requested, while a later day sends no request and leaves the current
        // figures on screen.
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();   // 现在的时间
        calendar.set(selectedYear, selectedMonth, selectedDay, 0, 0);
        calendar2.set(currentYear, currentMonth, currentDay, 1, 0);
        long timest1 = calendar.getTimeInMillis();
        long timest2 = calendar2.getTimeInMillis();
        if (timest2 > timest1) {
            requestSportData();
        }
    }

    /**
     * Sends the day's request with the token stored under "dubracelet_auth"; the progress dialog
     * shown first is dismissed in both the failure and the result callback.
     */
    private void loadSportData(String todayDate) {
        showProgress();
        String token = readString("dubracelet_auth");
        Log.e("MySportFragment", "todayDate----->" + todayDate);
        BraceletApi.getDaySportData(context21, token, todayDate, new ResponseCallback() {
            @Override
            public void onFailure() {
                dismissProgress();
                showToast("无网络");
            }

            @Override
            public void onResult(boolean isOk, String resJson) {
                dismissProgress();
                // When isOk is false nothing is redrawn, so the previously shown day's figures
                // stay visible.
                if (isOk) {
                    try {
                        JSONObject jsonobj = JSON.parseObject(resJson);
                        int tag = jsonobj.getIntValue("tag");
                        // Only tag 200 with a non-null result fills the views; any other tag, a
                        // null result, or an exception while parsing or showing resets every
                        // figure to zero.
                        if (tag == 200) {
                            Log.e("MySportFragment", "data----->" + resJson);
                            String dataJson = jsonobj.getString("result");
                            if (dataJson == null) {
                                resetSportViews();
                            } else{
                                JSONObject json = JSON.parseObject(dataJson);
                                // showSportData runs inside this try, so a missing sportGoal or
                                // totalStep, which it unboxes, lands in the catch and resets the
                                // views.
                                showSportData(json);
                            }
                        }else{
                            resetSportViews();
                        }
                    } catch (Exception e) {
                        resetSportViews();
                    }
                }
                Log.e("datta", resJson);
            }
        });
    }

    /**
     * Builds a fresh seven-column grid and stores it in the gridView field; callers must set its
     * adapter and add it to flipper1 themselves.
     */
    private void createGridView() {
        GridView gridView = new GridView(context21);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.gridView = gridView;
        this.gridView.setNumColumns(7);

        this.gridView.setGravity(Gravity.CENTER_VERTICAL);
        // 取消GirdView中Item选中时默认的黄色背景显示
        this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // GridView中组件的纵向间距
        this.gridView.setVerticalSpacing(1);
        // 设置gridview的水平间的距离
        this.gridView.setHorizontalSpacing(1);
        // Passes every touch on the grid to gestureDetector so a horizontal swipe across the cells
        // reaches onFling.
        this.gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // 监听点击事件
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The day comes from dayNumbers, while year and month come from the adapter for
                // that position, since one week row can span two months.
                selectedPosition = arg2;
                dateAdapter.setSeclection(arg2);
                dateAdapter.notifyDataSetChanged();
                int year = dateAdapter.getCurrentYear(selectedPosition);
                int month = dateAdapter.getCurrentMonth(selectedPosition);
                int day = Integer.parseInt(dayNumbers[arg2]);
                selectDate(year, month, day);
            }
        });
        this.gridView.setLayoutParams(params);
    }


    /**
     * Creates the detector the grids forward touches to, shows the goal, then selects today, which
     * sends the first data request.
     */
    private void initView() {
        Log.e("MySportFragment", "MySportFragment maxStep = " + sportGoal);
        gestureDetector = new GestureDetector(this);
        if (sportGoal == 0) {
            maxStepText.setText("10000步");
        } else {
            maxStepText.setText(sportGoal + "步");
        }
        selectDate(currentYear, currentMonth, currentDay);
        Log.e("45678", "4567");
    }

    /**
     * With no network only a toast is shown, and the views keep whatever they showed before.
     */
    private void requestSportData() {
        if (NetworkUtils.isNetworkAvailable(context21)) {
            Log.e("today date", selectedDate + "");
            loadSportData(selectedDate);
        } else {
            Toast.makeText(context21, "请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Zeroes the totals, the per-mode step, time and distance texts and the dial; the dial gets
     * 0.001f, the same value showSportData uses for zero steps, rather than 0.
     */
    final void resetSportViews(){
        energyConsumeText.setText("0");
        sportHourText.setText("0");
        calorieText.setText("0");
        walkStepText.setText("0步");
        walkHourText.setText("00时00分");
        walkMilesText.setText("0.0km");
        stridStepText.setText("0步");
        stridHourText.setText("00时00分");
        stridMilesText.setText("0.0km");
        runStepText.setText("0步");
        runHourText.setText("00时00分");
        runMilesText.setText("0.0km");
        progressView.setProgress(0.001f, true);
        if(sportGoal == 0){
            maxStepText.setText("10000步");
        }else{
            maxStepText.setText(sportGoal + "步");
        }
    }
    /**
     * Builds the first week from the constructor's display state; the last argument tells the
     * adapter whether this is week 1. After the adapter is set, selectedPosition becomes the
     * adapter's position for today, and the grid is added as flipper1's only child.
     */
    private void setupDateAdapter() {
        dateAdapter = new DateAdapter(context21, this.getResources(), displayYear, displayMonth, weekPosition, weekCount, selectedPosition,
                weekPosition == 1);
        createGridView();
        dayNumbers = dateAdapter.getDayNumbers();
        this.gridView.setAdapter(dateAdapter);
        selectedPosition = dateAdapter.getTodayPosition();
        gridView.setSelection(selectedPosition);
        this.flipper1.addView(gridView, 0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_sport;
    }


    /**
     * The dial's maximum is the goal, or 10000 when the goal is 0, and progress is capped at it:
     * goal 8000 with 9500 steps shows 8000, goal 8000 with 0 steps shows 0.001f, goal 0 with 12000
     * steps shows 10000. A negative goal leaves progress unchanged.
     */
    protected void showSportData(JSONObject json) {
        // getInteger returns an Integer that is unboxed here and for totalStep, so a missing key
        // throws and the caller's catch resets the views.
        sportGoal = json.getInteger("sportGoal");
        Log.e("MySportFragment", "goal--->" + sportGoal);
        if (sportGoal == 0) {
            progressView.setMaxProgress(10000.0f);
        } else {
            progressView.setMaxProgress(sportGoal);
        }
        int totalStep = json.getInteger("totalStep");
        Log.e("123", sportGoal + " " + totalStep);
        if (sportGoal == 0) {
            if (totalStep >= 10000) {
                progressView.setProgress(10000.0f, true);
            } else {
                progressView.setProgress(totalStep, true);
            }
        } else if (sportGoal > 0) {
            if (sportGoal >= totalStep) {
                if (totalStep == 0) {
                    progressView.setProgress(0.001f, true);
                } else {
                    progressView.setProgress(totalStep, true);
                }
            } else {
                progressView.setProgress(sportGoal, true);
            }
        }
        energyConsumeText.setText(totalStep + "");
        int sportMile = json.getIntValue("sportMile");
        sportHourText.setText(sportMile + "");
        int sportCal = json.getIntValue("sportCal");
        calorieText.setText(sportCal + "");
        if (sportGoal == 0) {
            maxStepText.setText("10000步");
        } else {
            maxStepText.setText(sportGoal + "步");
        }
        // 步行步数
        int walkStep = json.getIntValue("walkStep");
        walkStepText.setText(walkStep + "步");
        // 步行时间
        int walkTime = json.getIntValue("walkTime");
        // The time value is split by 60 into hours and minutes, so 135 is shown as 2 小时 15 分.
        int walkTimeHour = walkTime / 60;
        int walkTimeMin = walkTime % 60;

        walkHourText.setText(walkTimeHour + " 小时 " + walkTimeMin
            + " 分");
        // 步行公里数

        String walkkm = formatDivide((int) (walkStep * 0.5), 1000);
        walkMilesText.setText(walkkm + "km");
        // 步行消耗的多少卡路里
        walkCalorieText.setText(0 + "卡");
        int jogStep = json.getIntValue("jogStep");
        stridStepText.setText(jogStep + "步");
        // Jogging and running use the same minute split and 0.5 m per step estimate as walking.
        int jogTime = json.getIntValue("jogTime");
        int jogTimeHour = jogTime / 60;
        int jogTimeMin = jogTime % 60;
        stridHourText.setText(jogTimeHour + " 小时 " + jogTimeMin
            + " 分");
        String jogkm = formatDivide((int) (jogStep * 0.5), 1000);
        stridMilesText.setText(jogkm + "km");
        stridCalorieText.setText(0 + "卡");
        int runStep = json.getIntValue("runStep");
        runStepText.setText(runStep + "步");
        int runTime = json.getIntValue("runTime");
        int runTimeHour = runTime / 60;
        int runTimeMin = runTime % 60;
        runHourText.setText(runTimeHour + " 小时 " + runTimeMin
            + "分");
        String runkm = formatDivide((int) (runStep * 0.5), 1000);
        runMilesText.setText(runkm + "km");
        runCalorieText.setText(0 + "卡");
    }


    @Override
    protected void initData() {
        setupDateAdapter();
        initView();
    }

    /**
     * @param year  年
     * @param month 月
     */

    public void updateMonthInfo(int year, int month) {

        // Fills leapYear, the day count and the weekday offset that calcTotalWeeks reads;
        // getLastWeekIndex also reads this leapYear.
        leapYear = calendarHelper.isLeapYear(year);
        monthStartWeekday = calendarHelper.getDaysOfMonth(leapYear, month);
        monthDayOffset = calendarHelper.getWeekdayOfMonth(year, month);
        Log.e("year mongth week", leapYear + " " + monthStartWeekday + " " + monthDayOffset);
    }

    /**
     * Rounds (days + offset) / 7 up: 31 days with offset 3 gives 34, so 34/7+1 = 5 rows; 28 days
     * with offset 7 gives 28/7 = 4 rows. The result is stored in totalWeeks as well.
     */
    public int calcTotalWeeks() {
        if (monthDayOffset != 7) {
            if ((monthStartWeekday + monthDayOffset) % 7 == 0) {
                totalWeeks = (monthStartWeekday + monthDayOffset) / 7;
            } else {
                totalWeeks = (monthStartWeekday + monthDayOffset) / 7 + 1;
            }
        } else {
            if (monthStartWeekday % 7 == 0) {
                totalWeeks = monthStartWeekday / 7;
            } else {
                totalWeeks = monthStartWeekday / 7 + 1;
            }
        }

        return totalWeeks;
    }

    /**
     * 得到某月有多少周
     *
     * @param year
     * @param month
     * @return
     */
    public int calcWeekCount(int year, int month) {

        // Same rounding as calcTotalWeeks for any month, with offset 7 mapped to 0 first; the
        // local variables shadow the fields, so only totalWeeks is overwritten. For example, 30
        // days with offset 6 gives 36, so 36/7+1 = 6 rows.
        int monthDayOffset = getWeekdayOffset(year, month);
        int monthStartWeekday = calendarHelper.getDaysOfMonth(calendarHelper
            .isLeapYear(year), month);
        if (monthDayOffset == 7) {
            monthDayOffset = 0;
        }
        //判断总的天数
        if ((monthStartWeekday + monthDayOffset) % 7 == 0) {
            totalWeeks = (monthStartWeekday + monthDayOffset) / 7;
        } else {
            totalWeeks = (monthStartWeekday + monthDayOffset) / 7 + 1;
        }
        return totalWeeks;
    }

    public int getWeekdayOffset(int year, int month) {
        return calendarHelper.getWeekdayOfMonth(year, month);
    }

    public int getLastWeekIndex(int year, int month) {
        // Weekday of the month's last day, with the day count taken through the leapYear field;
        // adjustPageIndex compares it with 6 to decide whether the last row is shared with the
        // next month.
        return calendarHelper.getWeekday(year, month, calendarHelper
            .getDaysOfMonth(leapYear, month));
    }

    /**
     * 周序号超出本月范围时切换到相邻的月份
     */

    public void adjustPageIndex() {
        // Past the last row, the display moves to week 1 of the next month. On the last row the
        // same move happens unless the month ends on weekday 6, so a row shared by two months is
        // shown once, as the next month's week 1.
        if (weekPosition > weekCount) {

            // December rolls over to January of the following year.
            if ((displayMonth + 1) <= 12) {

                displayMonth++;
            } else {

                displayMonth = 1;
                displayYear++;
            }

            weekPosition = 1;
            weekCount = calcWeekCount(displayYear, displayMonth);

        }
        else if (weekPosition == weekCount) {
            if (getLastWeekIndex(displayYear, displayMonth) != 6) {
                if ((displayMonth + 1) <= 12) {
                    displayMonth++;
                } else {
                    displayMonth = 1;
                    displayYear++;
                }
                weekPosition = 1;
                weekCount = calcWeekCount(displayYear, displayMonth);
            }
        } else if (weekPosition < 1) {

            // Below row 1 the display steps back a month, January rolling back to December of the
            // previous year.
            if ((displayMonth - 1) >= 1) {
                displayMonth--;
            } else {

                displayMonth = 12;
                displayYear--;
            }

            weekCount = calcWeekCount(displayYear, displayMonth);
            // Stepping back from week 1 lands on weekCount - 1 of the previous month when its last
            // row is shared with this month (it does not end on weekday 6), else on its last row.
            weekPosition = getLastWeekIndex(displayYear, displayMonth) == 6 ? weekCount : weekCount - 1;

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    // 用户按下屏幕的时候会执行一次
    @Override
    public boolean onDown(MotionEvent arg0) {
        // /请求父布局不拦截touch事件
        flipper1.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false lets the grid's own touch handling still receive the press, so item
        // clicks keep working while the detector watches for flings.
        return false;
    }


    /**
     * 长按触摸屏，超过一定时长，就会触发这个事件
     */
    @Override
    public void onLongPress(MotionEvent arg0) {

    }


    /**
     * 抛掷事件，参数是按下和抬起的MotionEvent，以及X、Y轴上的速率，单位是像素/秒
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A horizontal travel of more than 80 px counts as a week change; a shorter move only
        // re-enables the pager's touch handling and returns false.
        if (e1.getX() - e2.getX() > 80) {
            // 向左滑动
            createGridView();
            // The row moves first, adjustPageIndex settles month and row, and only then is the
            // adapter rebuilt, so dayNumbers matches the new week before the same column is
            // selected and requested.
            weekPosition++;
            adjustPageIndex();
            dateAdapter = new DateAdapter(context21, this.getResources(), displayYear, displayMonth, weekPosition, weekCount, selectedPosition, weekPosition == 1);
            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);
            int day = Integer.parseInt(dayNumbers[selectedPosition]);
            selectDate(dateAdapter.getCurrentYear(selectedPosition), dateAdapter.getCurrentMonth(selectedPosition), day);
            // The new grid goes in at index 1 and is shown, then the old grid at index 0 is
            // removed, leaving flipper1 with one child again.
            flipper1.addView(gridView, 1);
            dateAdapter.setSeclection(selectedPosition);
            flipper1.showNext();
            flipper1.removeViewAt(0);
            this.detailPager.setTouchMethod(true);
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            // 向右滑动
            createGridView();
            weekPosition--;
            adjustPageIndex();
            dateAdapter = new DateAdapter(context21, this.getResources(), displayYear, displayMonth, weekPosition, weekCount, selectedPosition, weekPosition == 1);
            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);
            int day = Integer.parseInt(dayNumbers[selectedPosition]);
            selectDate(dateAdapter.getCurrentYear(selectedPosition), dateAdapter.getCurrentMonth(selectedPosition), day);
            flipper1.addView(gridView, 1);
            dateAdapter.setSeclection(selectedPosition);
            // With two children, showPrevious from index 0 wraps round to index 1, so the new grid
            // is shown just as with showNext.
            flipper1.showPrevious();
            flipper1.removeViewAt(0);
            this.detailPager.setTouchMethod(true);
            return true;
        } else {
            this.detailPager.setTouchMethod(true);
        }
        return false;
    }


    /**
     * 滚动事件，参数是1个MotionEvent ACTION_DOWN和当前的ACTION_MOVE
     */
    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {

        return false;
    }


    /**
     * 按下触摸屏后尚未移动或抬起时触发这个事件。 参数是1个MotionEvent ACTION_DOWN
     */
    @Override
    public void onShowPress(MotionEvent arg0) {


    }

    /**
     * 轻击一下触摸屏，立刻抬起，则触发这个事件
     */
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {

        return false;
    }


}
