/*
 * Shows today's step and sleep figures from a paired bracelet on two panels that flip into each
 * other, pulls per-day records over Bluetooth and uploads them to the server. A pull-to-refresh or
 * the first resume calls syncSportData, which fetches the account start date. TimeAsyncTask turns
 * that date into pendingDays against the server date, and uploadStepHandler then runs
 * uploadDayData. That method asks dataRequester for data and starts a 20-second CountDownTimer
 * that polls static ready flags each second. Once data is ready, uploadAllData builds records
 * through appendDayData, uploadData posts them, and refreshUi redraws. Step counts and a register
 * page can also be shared to WeChat, with a Timer polling WXEntryActivity.shareSuccess to report a
 * finished step share.
 */
package com.lanvetec.du.bracelet.fragment;

import android.os.Message;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.wxapi.WXEntryActivity;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.lanvetec.du.bracelet.activity.MainActivity;
import com.lanvetec.du.bracelet.activity.SearchNoDeviceActivity;
import com.lanvetec.du.bracelet.activity.notify.NotifyListActivity;
import com.lanvetec.du.bracelet.activity.sport.SportDetailsActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.base.BleDeviceConnector;
import com.lanvetec.du.bracelet.base.BraceletDataRequester;
import com.lanvetec.du.bracelet.base.DeviceConnector;
import com.lanvetec.du.bracelet.bean.SportDataInfo;
import com.lanvetec.du.bracelet.service.BTEDetoctorService;
import com.lanvetec.du.bracelet.utils.ActivityHelper;
import com.lanvetec.du.bracelet.utils.BitmapUtils;
import com.lanvetec.du.bracelet.utils.Rotate3dAnimation;
import com.lanvetec.du.bracelet.utils.SportDataStore;
import com.lanvetec.du.bracelet.utils.common.SportStatusUtils;
import com.lanvetec.du.bracelet.view.BindConfirmDialog;
import com.lanvetec.du.bracelet.view.BindDialog;
import com.lanvetec.du.bracelet.view.DailProgressView;
import com.lanvetec.du.bracelet.view.LoadingDialog;
import com.lanvetec.du.bracelet.view.RefreshableView;
import com.lanvetec.du.bracelet.view.ShareDialog;
import com.lanvetec.du.bracelet.view.UnbindDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.veltedor.lib.bluetooth.BTLinkerUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import com.lanvetec.du.bracelet.net.ServerConfig;

/**
 * Passes itself to both refreshable views and to the bind, Bluetooth-confirm, unbind and share
 * dialogs, so their buttons call back into the listener methods below.
 */
public class SportsFragment extends BaseFragment implements RefreshableView.RefreshListener, BindConfirmDialog.BindConfirmListener, BindDialog.BindListener, UnbindDialog.UnbindListener, ShareDialog.ShareListener {

    // 标题栏
    @ViewInject(R.id.action_title)
    private TextView titleText;// 标题
    @ViewInject(R.id.action_left_btn)
    private Button leftButton;
    @ViewInject(R.id.action_right1_img)
    private ImageView rightImage1;// 分享图标
    @ViewInject(R.id.action_right_img)
    private ImageView rightImage;
    /**
     * Server date set by TimeAsyncTask on its background thread; formatDate counts record dates
     * from it, and it stays null when the server date cannot be read.
     */
    private Date currentDate;

    private RegisterShareTimeCount registerShareTimer;// 分享注册定时器
    /**
     * Becomes 1 once RegisterShareTimeCount has reported a share; its onFinish only acts while
     * this is still 0.
     */
    private int shareRegistered = 0;

    // 运动数据区域
    @ViewInject(R.id.bracelet_data_layout)
    private RelativeLayout braceletDataLayout;
    @ViewInject(R.id.health_loyout)
    private RelativeLayout healthLayout;
    @ViewInject(R.id.sleep_layout)
    private RelativeLayout sleepLayout;
    @ViewInject(R.id.refreshableView_H)
    RefreshableView refreshableViewH;
    @ViewInject(R.id.refreshableView_S)
    RefreshableView refreshableViewS;
    @ViewInject(R.id.progressView_H)
    private DailProgressView progressViewH;
    @ViewInject(R.id.max_steps_H)
    private TextView maxStepsText;
    @ViewInject(R.id.steps_H)
    private TextView stepsText;
    @ViewInject(R.id.energy_consume_H)
    private TextView energyText;
    @ViewInject(R.id.wolk_H)
    private TextView walkText;
    @ViewInject(R.id.striding_H)
    private TextView stridingText;
    @ViewInject(R.id.running_H)
    private TextView runningText;

    @ViewInject(R.id.progressView_S)
    private DailProgressView progressViewS;
    @ViewInject(R.id.max_sleep_S)
    private TextView maxSleepText;
    @ViewInject(R.id.sleep_hour_S)
    private TextView sleepHourText;
    @ViewInject(R.id.sleep_minutes_S)
    private TextView sleepMinutesText;
    @ViewInject(R.id.sleep_awake_H)
    private TextView sleepAwakeText;
    @ViewInject(R.id.deep_sleep_S)
    private TextView deepSleepText;
    @ViewInject(R.id.shallow_sleep_S)
    private TextView shallowSleepText;


    /** Notification button point */
    @ViewInject(R.id.notify_btn_point)
    private ImageView notifyPointView;

    // 蓝牙状态轮询
    Runnable refreshRunnable;
    /**
     * Created together with refreshRunnable in startRefreshPolling after the user agrees to turn
     * Bluetooth on; onStop removes the pending callback.
     */
    Handler refreshHandler;

    // 数据上传区域
    private SportDataInfo todayInfo;// 当天数据
    /**
     * Read from preferences in onResume and written into every upload record.
     */
    private String address = "";
    /**
     * Chosen in onResume: BraceletDataRequester when the saved device name contains "DU",
     * otherwise BleDeviceConnector.
     */
    DeviceConnector dataRequester;
    /**
     * These five fields, and the today totals below, are shared by refreshUi and appendDayData; a
     * null field in a record leaves the previous value in place, so values can carry over from one
     * record to the next.
     */
    private int walkSteps;
    private int jogSteps;
    private int runSteps;
    private int distance;
    private int calories;
    private int reserved1 = 0;
    private int reserved2 = 0;
    private int todayWalk = 0;
    private int todayRun = 0;
    private int todayJog = 0;
    /**
     * Step and sleep goals loaded by refreshProgress; a stored -1 becomes 10000 steps and 1440
     * minutes.
     */
    private int maxStep = 0;
    private int maxSleep = 0;
    private int reserved3 = 0;
    private int reserved4 = 0;
    private int reserved5 = 0;
    private String deviceName = "";
    private String spareText = "";
    /**
     * Holds one record inside appendDayData and the whole joined batch after uploadAllData.
     */
    private String uploadString = null;
    private int loadFlag = 0;
    /**
     * Sum of todayWalk, todayRun and todayJog; drives the step dial in refreshProgress.
     */
    private int totalStep;
    private int soberCount;// 清醒次数
    private int deepSleep;// 深睡时长
    private int shallowSleep;// 浅睡时长
    private int totalSleep;// 总睡眠时长
    /**
     * Watchdog for today's data from a non-"DU" device, keyed on
     * BleDeviceConnector.todayDataReady.
     */
    DataTimeCountG1 deviceUploadTimer;
    /**
     * Watchdog for the "DU" path, keyed on BraceletDataRequester.dataReady.
     */
    DataTimeCountG2 duUploadTimer;
    /**
     * Watchdog for the previous day's data on the non-"DU" path, keyed on
     * BleDeviceConnector.previousDayDataReady; started from uploadStepHandler message 2.
     */
    DataTimeCountG12 retryUploadTimer;
    /**
     * Share page URL loaded from the "wx" preference, which fetchShareData fills in.
     */
    private String wxUrl = "";// 微信分享URL

    private ShareDialog shareDialog;
    //微信分享 ，注册
    private IWXAPI wxApi;

    private LoadingDialog loadingDialog3;

    private UnbindDialog unbindDialog;

    // 分享注册定时器
    Timer shareCheckTimer;

    /**
     * Any message ends the pull-to-refresh spinner on both views; every end path (success,
     * failure, Bluetooth off, no device) sends one with a 1 s delay.
     */
    Handler uploadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshableViewH.finishRefresh();
            refreshableViewS.finishRefresh();
        }
    };

    /**
     * Receives message 1 from ShareCheckTask, which runs on the Timer thread, and handles it on
     * the thread that created the fragment.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The flag is cleared before reporting, so a Timer tick that runs before
                    // cancel takes effect does not post a second report.
                    WXEntryActivity.shareSuccess = false;
                    shareRegisterResult();
                    // Stops the once-per-second polling; the field is nulled so onDestroy skips
                    // it.
                    shareCheckTimer.cancel();
                    shareCheckTimer = null;
                    break;
            }
        }

    };

    private BindDialog bindDialog;
    /**
     * Account start date as "yyyy-MM-dd", built by syncSportData and compared with the server date
     * in TimeAsyncTask.
     */
    String startDate = "";
    private String currentDateText = "";
    /**
     * Days from the start date through the server date, counting both ends; uploadDayData caps it
     * at 7 for "DU" devices and at 2 for other devices.
     */
    int pendingDays = 0;
    /**
     * Message 1 comes from TimeAsyncTask's background thread and starts the Bluetooth request
     * here. Message 2 comes from DataTimeCountG1 after today's data is uploaded, and it fetches
     * the previous day only when two days are pending.
     */
    private Handler uploadStepHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    uploadDayData(pendingDays);
                    break;
                case 2:
                    if (pendingDays >= 2) {
                        deviceUploadTimer = null;
                        // Asks the device for the previous day's data; DataTimeCountG12 then waits
                        // up to 20 s, ticking each second, for previousDayDataReady.
                        dataRequester.requestData(1);
                        if (retryUploadTimer == null)
                            retryUploadTimer = new DataTimeCountG12(20 * 1000, 1000);
                        retryUploadTimer.start();
                    }
                    break;
            }

        }
    };

    /**
     * Accumulates semicolon-ended records. It is cleared only in uploadDayData, so records
     * appended by successive uploadAllData calls within one sync build up in the same upload
     * string.
     */
    private StringBuffer uploadBuffer = new StringBuffer();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sports;
    }

    /**
     * Update notification point state
     *
     * @param count New notifications count
     */
    public void updateNotifyPoint(int count) {
        if (count > 0) {
            notifyPointView.setVisibility(View.VISIBLE);
        } else {
            notifyPointView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        initViews();
        startBluetoothService();
        setRefreshListeners();
    }

    BindConfirmDialog bluetoothDialog;

    @Override
    public void onRefresh(RefreshableView view) {
        if (SportStatusUtils.isBluetoothSupported() && !SportStatusUtils.isBluetoothEnabled()) {
            bluetoothDialog = new BindConfirmDialog(context, this, "开启蓝牙连接设备才能刷新数据");
            bluetoothDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bluetoothDialog.show();
            uploadHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (!com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected && !ReceiveDeviceDataService.m_bConnected) {
            bindDialog.show();
            uploadHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            syncSportData();
        }
    }

    /**
     * Reads the server date off the main thread, derives pendingDays, and hands control back
     * through uploadStepHandler so the Bluetooth request runs on the handler's thread.
     */
    public class TimeAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            currentDate = ActivityHelper.getInstance().getServerDate();
            if (currentDate != null) {
                currentDateText = format.format(currentDate);
                Log.e("year", "" + ActivityHelper.getInstance().daysBetween(startDate, currentDateText));
                // Example: a start date two days before the server date gives daysBetween 2, so
                // pendingDays is 3, because today counts too.
                pendingDays = ActivityHelper.getInstance().daysBetween(startDate, currentDateText) + 1;
                // Only sent when a server date was obtained; otherwise onPostExecute shows the
                // network error toast on the main thread instead.
                uploadStepHandler.sendEmptyMessage(1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (currentDate == null) {
                showToast("数据上传失败，请检查网络！");
            }
        }
    }

    private void startBluetoothService() {
        // Starts BTEDetoctorService on every initData; Android delivers another start command if
        // it is already running.
        Intent mIntent = new Intent(context, BTEDetoctorService.class);
        context.startService(mIntent);
    }

    private void setRefreshListeners() {
        refreshableViewH.setRefreshListener(this);
        refreshableViewS.setRefreshListener(this);
    }

    private void initViews() {
        // Registers the app id with the WeChat client so the later sendReq calls in shareSteps and
        // shareRegister are accepted.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxUrl = readString("wx");

        // 标题栏布局
        titleText.setText("今天");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText("厦门");
        // Adds 20 px of left padding and keeps the other three paddings.
        leftButton.setPadding(leftButton.getPaddingLeft() + 20, leftButton.getPaddingTop(), leftButton.getPaddingRight(), leftButton.getPaddingBottom());
        leftButton.setTextColor(context.getResources().getColor(R.color.white_gray));

        rightImage1.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage1.setImageResource(R.drawable.icon_share);
        rightImage.setImageResource(R.drawable.sports_history);
        // The loading dialog cannot be dismissed by the user; refreshUi dismisses it.
        loadingDialog3 = new LoadingDialog(context, "开始请求数据,请稍等...");
        loadingDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog3.setCanceledOnTouchOutside(false);
        loadingDialog3.setCancelable(false);
        bindDialog = new BindDialog(context, this, "您还未绑定手环,绑定后才能上传数据哦!");
        bindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the drawing cache of the data layout during animations, which the flip animations
        // run on.
        braceletDataLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
    }

    private void showShareDialog() {
        // Builds a new dialog each time and overwrites the field; shareSteps cancels whichever
        // dialog is stored there.
        shareDialog = new ShareDialog(context, this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.show();
    }

    private void dismissBluetoothDialog() {
        if (bluetoothDialog != null && bluetoothDialog.isShowing())
            bluetoothDialog.dismiss();
    }

    /**
     * Checks every second whether Bluetooth is on after the user asked to enable it; onStop
     * removes the pending callback.
     */
    private void startRefreshPolling() {
        refreshRunnable = new Runnable() {
            public void run() {
                try {
                    boolean flag = SportStatusUtils.isBluetoothEnabled();
                    if (flag) {
                        refreshHandler.removeCallbacks(refreshRunnable);
                    }
                    refreshHandler.postDelayed(this, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        refreshHandler = new Handler();
        refreshHandler.postDelayed(refreshRunnable, 1000);
    }

    @OnClick({R.id.action_right_img, R.id.action_right1_img, R.id.notify_btn, R.id.today_sport_rel, R.id.today_sleep_rel})
    public void onClick(View v) {
        int viewId = v.getId();
        String detailFlag;
        switch (viewId) {
            case R.id.action_right_img:
                // Passes "sport" or "sleep" depending on which panel is visible, or an empty
                // string if neither is visible, with request code 0.
                detailFlag = "";
                if (healthLayout.getVisibility() == View.VISIBLE) {
                    detailFlag = "sport";
                } else if (sleepLayout.getVisibility() == View.VISIBLE) {
                    detailFlag = "sleep";
                }
                openActivityWithExtraForResult(SportDetailsActivity.class, "detail_flag", detailFlag, 0);
                break;
            case R.id.action_right1_img:
                showShareDialog();
                break;
            case R.id.notify_btn:
                openActivity(NotifyListActivity.class);
                break;
            case R.id.today_sport_rel:
                // Flag 0 makes SwapViews bring in the sleep panel, and flag -1 brings back the
                // step panel.
                startFlipAnimation(0, 0f, 90f);
                break;
            case R.id.today_sleep_rel:
                startFlipAnimation(-1, 0f, 90f);
                break;
            default:
                break;
        }
    }

    @OnTouch({R.id.today_sport_rel, R.id.today_sleep_rel})
    public boolean onTouch(View view, MotionEvent event) {
        boolean is = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                touchDuration = touchUpTime - touchDownTime;
                if (touchDuration < 1000 && healthLayout.getVisibility() == View.VISIBLE) {
                    startFlipAnimation(0, 0f, 90f);
                } else if (touchDuration < 1000 && sleepLayout.getVisibility() == View.VISIBLE) {
                    startFlipAnimation(-1, 0f, 90f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchUpTime = System.currentTimeMillis();
                touchDuration = touchUpTime - touchDownTime;
                if (healthLayout.getVisibility() == View.VISIBLE && touchDuration < 10) {
                    startFlipAnimation(0, 0f, 90f);
                } else if (sleepLayout.getVisibility() == View.VISIBLE && touchDuration < 10) {
                    startFlipAnimation(-1, 0f, 90f);
                }
                is = false;
                break;
            default:
                is = false;
                break;
        }
        return is;
    }

    /**
     * Timestamps in milliseconds from System.currentTimeMillis, shared between the down, move and
     * up events of one gesture.
     */
    private long touchDownTime;
    private long touchUpTime;
    private long touchDuration;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the share polling so its task no longer posts to this fragment's handler after
        // destruction.
        if (shareCheckTimer != null)
            shareCheckTimer.cancel();
        shareCheckTimer = null;
        EventBus.getDefault().unregister(this);
        Log.e("onDestroy", "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "yes" share preference reopens the share dialog once, then clears the preference so
        // later resumes do not reopen it.
        if ("yes".equals(readString("share"))) {
            showShareDialog();
            saveString("share", "");
        }
        // Reloads the goals first, so any sync started below compares against current targets.
        refreshProgress();
        // The device name picks both the requester and, later, the parse base and the record keys.
        if (readString("deviceName").contains("DU")) {
            dataRequester = new BraceletDataRequester();
        } else {
            dataRequester = new BleDeviceConnector();
        }
        address = readString("address");
        // MainActivity.activeCount works as a one-time gate: the first resume while connected
        // syncs and sets it to 1, so later resumes skip the automatic sync.
        if ((MainActivity.activeCount == 0)
                && (com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected || ReceiveDeviceDataService.m_bConnected)) {
            MainActivity.activeCount = 1;
            syncSportData();
        }

        if ("unbind".equals(readString("unbind"))) {
            checkRegisterState();
        }
        // Shows the notification dot when the stored notiFlag is above zero.
        int notificationFlag = readInt("notiFlag");
        if (notificationFlag > 0) {
            notifyPointView.setVisibility(View.VISIBLE);
        } else {
            notifyPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (refreshRunnable != null && refreshHandler != null)
            refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * First half of the flip: rotates the layout from fromDegree to toDegree around its centre
     * with depth 310, over 200 ms, accelerating. DisplayNextView finishes the flip when this half
     * ends.
     */
    private void startFlipAnimation(int animationFlag, float fromDegree, float toDegree) {
        float centerX = braceletDataLayout.getWidth() / 2.0f;
        float centerY = braceletDataLayout.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegree, toDegree, centerX, centerY, 310.0f, true);
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(animationFlag));
        braceletDataLayout.startAnimation(rotation);
    }

    /**
     * Posts the swap instead of running it inside onAnimationEnd, so the visibility change and the
     * second animation start on a later pass of the UI loop.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int position;

        private DisplayNextView(int position) {
            this.position = position;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            braceletDataLayout.post(new SwapViews(position));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class SwapViews implements Runnable {
        private final int position;

        public SwapViews(int position) {
            this.position = position;
        }

        /**
         * Second half of the flip: position above -1 shows sleep and turns from -90 to 0, and -1
         * shows steps and turns from 90 to 0. Example: flag 0 goes 0→90, swap, then -90→0, 400 ms
         * in total.
         */
        public void run() {
            float centerX = braceletDataLayout.getWidth() / 2.0f;
            float centerY = braceletDataLayout.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            if (position > -1) {
                healthLayout.setVisibility(View.GONE);
                sleepLayout.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
            } else {
                sleepLayout.setVisibility(View.GONE);
                healthLayout.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }
            rotation.setDuration(200);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            braceletDataLayout.startAnimation(rotation);
        }
    }

    /**
     * Called after a successful upload: dismisses the loading dialog, schedules the spinner stop,
     * then draws todayInfo. Fields are read as hex when BleDeviceConnector.todayDataReady is set,
     * as decimal when only BraceletDataRequester.dataReady is set, and as 0 when neither is set.
     */
    public void refreshUi() {
        loadFlag = 1;
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
        uploadHandler.sendEmptyMessageDelayed(1, 1000);
        Log.e("mTodayInfo", String.valueOf(todayInfo));
        if (todayInfo == null) {
            return;
        }
        SportDataInfo info = todayInfo;
        if (info.getSteps() != null) {
            int stepes = 0;
            if (BleDeviceConnector.todayDataReady) {
                // Example: a hex string "1F4" gives 500 steps, while the same digits on the "DU"
                // path would be read as decimal.
                stepes = Integer.valueOf(info.getSteps(), 16);
            } else if (BraceletDataRequester.dataReady) {
                stepes = Integer.valueOf(info.getSteps());
            }
            stepsText.setText(stepes + "");
            // With a goal of 10000, 12000 steps draws 9999, so the dial stays just short of full.
            // Zero steps draws a tiny non-zero value with animation.
            if (stepes >= maxStep) {
                progressViewH.setProgress(maxStep - 1);
            } else if (stepes == 0) {
                progressViewH.setProgress(0.001f, true);
            } else {
                Log.e("progress", "progress");
                progressViewH.setProgress(stepes, true);
            }
        }

        if (info.getDistance() != null && info.getCalories() != null) {
            // These locals shadow the fields of the same name; the two assignments below copy them
            // out for appendDayData and later uploads.
            int distance = 0;
            int calories = 0;
            if (BleDeviceConnector.todayDataReady) {
                distance = Integer.valueOf(info.getDistance(), 16);
                calories = Integer.valueOf(info.getCalories(), 16);
            } else if (BraceletDataRequester.dataReady) {
                distance = Integer.valueOf(info.getDistance());
                calories = Integer.valueOf(info.getCalories());
            }
            Log.e("distance + 米| + calories + 卡", distance + "米|" + calories + "卡");
            energyText.setText(distance + "米|" + calories + "卡");
            this.distance = distance;
            SportsFragment.this.calories = calories;
        }

        if (info.getJog() != null) {
            int getJog = 0;
            if (BleDeviceConnector.todayDataReady) {
                getJog = Integer.valueOf(info.getJog(), 16);
            } else if (BraceletDataRequester.dataReady) {
                getJog = Integer.valueOf(info.getJog());
            }
            stridingText.setText(SportStatusUtils.formatStepTime(getJog));
            jogSteps = getJog;
        }
        if (info.getRun() != null) {
            int getRun = 0;

            if (BleDeviceConnector.todayDataReady) {
                getRun = Integer.valueOf(info.getRun(), 16);
            } else if (BraceletDataRequester.dataReady) {
                getRun = Integer.valueOf(info.getRun());
            }
            runningText.setText(SportStatusUtils.formatStepTime(getRun));
            runSteps = getRun;
        }

        if (info.getWalk() != null) {
            int getWalk = 0;
            if (BleDeviceConnector.todayDataReady) {
                getWalk = Integer.valueOf(info.getWalk(), 16);
            } else if (BraceletDataRequester.dataReady) {
                getWalk = Integer.valueOf(info.getWalk());
            }
            walkText.setText(SportStatusUtils.formatStepTime(getWalk));
            walkSteps = getWalk;
        }
        //上传当天数据
        if (info.getTodaywalk() != null && info.getTodayjog() != null && info.getTodayrun() != null) {
            if (BleDeviceConnector.todayDataReady) {
                todayWalk = Integer.parseInt(info.getTodaywalk(), 16);
                todayRun = Integer.parseInt(info.getTodayrun(), 16);
                todayJog = Integer.parseInt(info.getTodayjog(), 16);
            } else if (BraceletDataRequester.dataReady) {
                todayWalk = Integer.parseInt(info.getTodaywalk());
                todayRun = Integer.parseInt(info.getTodayrun());
                todayJog = Integer.parseInt(info.getTodayjog());
            }
        }
        // 总步数
        totalStep = todayWalk + todayRun + todayJog;

        // Sleep values are shown as the record holds them and are parsed as decimal below,
        // whatever the device type.
        deepSleepText.setText(SportStatusUtils.formatSleepTime(info.getDeepSleep() + ""));
        shallowSleepText.setText(SportStatusUtils.formatSleepTime(info.getShallowSleep() + ""));
        sleepHourText.setText(SportStatusUtils.getSleepHours(info.getTotalSleep() + ""));
        sleepMinutesText.setText(SportStatusUtils.getSleepMinutes(info.getTotalSleep() + ""));
        sleepAwakeText.setText("清醒" + info.getSoberCount() + "次");
        //上传睡眠数据
        try {
            soberCount = Integer.parseInt(info.getSoberCount());
            totalSleep = Integer.parseInt(info.getTotalSleep());
            deepSleep = Integer.parseInt(info.getDeepSleep());
            shallowSleep = Integer.parseInt(info.getShallowSleep());
        } catch (Exception e) {
        }

        // A sleep total at or above the goal draws the goal minus 0.001, and zero draws 0.001,
        // matching the step dial's clamping.
        if (totalSleep >= maxSleep) {
            progressViewS.setProgress((float) (maxSleep - 0.001), true);
        } else if (totalSleep == 0) {
            progressViewS.setProgress(0.001f, true);
        } else {
            progressViewS.setProgress(totalSleep, true);
        }
        Log.e("uploadStr", uploadString + "");
        Log.e("data pinjie", uploadString);
        // Today's flag is kept while more than one day is pending, because uploadAllData checks it
        // together with previousDayDataReady on the next pass. The "DU" flag is always reset, so
        // the next DataTimeCountG2 waits for fresh data.
        if (pendingDays <= 1) {
            BleDeviceConnector.todayDataReady = false;
        }
        BraceletDataRequester.dataReady = false;
    }

    /**
     * Returns currentDate shifted by position days as "yyyy-MM-dd"; a position of -1 gives the day
     * before the server date. currentDate must have been set by TimeAsyncTask.
     */
    private String formatDate(int position) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, position);
        String dateStr = format.format(calendar.getTime());
        Log.e("111111111111111111111------>", dateStr);
        return dateStr;
    }

    /**
     * On the "DU" path it clears the buffer, requests position days in one call, and starts
     * DataTimeCountG2. On the other path it always requests today only, caps pendingDays at 2, and
     * starts DataTimeCountG1; the previous day follows through uploadStepHandler message 2. Any
     * exception shows a toast, dismisses loading and stops the spinner.
     */
    private void uploadDayData(int position) {
        try {
            if (readString("deviceName").contains("DU")) {
                if (ReceiveDeviceDataService.m_bConnected) {
                    if (uploadBuffer != null) {
                        uploadBuffer.setLength(0);
                        uploadString = "";
                    }

                    // Values of position below 1 send no request, but the loading dialog
                    // and watchdog still start. More than seven days is capped at seven.
                    if (position > 7)
                        position = pendingDays = 7;
                    switch (position) {
                        case 1:
                            // A single day is requested with code 7, which matches the "7" key
                            // that uploadAllData reads for "DU" devices.
                            dataRequester.requestData(7);
                            break;
                        case 2:
                            dataRequester.requestTwoDaysData(2);
                            break;
                        case 3:
                            dataRequester.requestThreeDaysData(3);
                            break;
                        case 4:
                            dataRequester.requestFourDaysData(4);
                            break;
                        case 5:
                            dataRequester.requestFiveDaysData(5);
                            break;
                        case 6:
                            dataRequester.requestSixDaysData(6);
                            break;
                        case 7:
                            dataRequester.requestSevenDaysData(7);
                            break;
                    }
                    if (position == 1) {
                        showLoading(context, "正在上传今天数据!");
                    } else {
                        showLoading(context, "正在上传前" + pendingDays + "天数据!");
                    }
                    // An existing watchdog is started again instead of being replaced: 20 s in
                    // total, ticking each second.
                    if (duUploadTimer == null)
                        duUploadTimer = new DataTimeCountG2(20 * 1000, 1000);
                    duUploadTimer.start();
                } else {
                    showToast("蓝牙已断开，请重新连接!");
                }
            } else {
                if (com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected) {
                    // Code 0 asks for today's data; uploadAllData reads it back under key "0".
                    dataRequester.requestData(0);
                    // Example: five pending days become 2 here, so the loading text says two days
                    // and only today plus the previous day are fetched.
                    if (pendingDays >= 2)
                        pendingDays = 2;
                    if (pendingDays <= 1) {
                        showLoading(context, "正在上传今天数据!");
                    } else {
                        showLoading(context, "正在上传前" + pendingDays + "天数据!");
                    }
                    if (uploadBuffer != null) {
                        uploadBuffer.setLength(0);
                        uploadString = "";
                    }
                    if (deviceUploadTimer == null)
                        deviceUploadTimer = new DataTimeCountG1(20 * 1000, 1000);
                    deviceUploadTimer.start();
                }
            }
        } catch (Exception e) {
            showToast("数据请求失败,请重新请求");
            dismissLoading();
            uploadHandler.sendEmptyMessageDelayed(1, 1000);
            e.printStackTrace();
        }
    }

    /**
     * Waits for the previous day's data on the non-"DU" path. Each tick uploads as soon as the
     * flag is set, and after 20 s without it the Bluetooth link is dropped. Both callbacks check
     * the field, so once it is nulled, late callbacks from a cancelled timer do nothing.
     */
    public class DataTimeCountG12 extends CountDownTimer {

        public DataTimeCountG12(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            // If the flag is still unset at the end, it reports failure, stops the spinner,
            // disconnects Bluetooth and may show the unbind dialog.
            if (!BleDeviceConnector.previousDayDataReady && retryUploadTimer != null) {
                showToast("数据上传失败!");
                dismissLoading();
                uploadHandler.sendEmptyMessageDelayed(1, 1000);
                if (retryUploadTimer != null) {
                    retryUploadTimer.cancel();
                    retryUploadTimer = null;
                }
                BTLinkerUtils.disconnect();
                checkRegisterState();
            }
        }

        // 计时过程中触发
        @Override
        public void onTick(long millisUntilFinished) {
            // The timer is nulled before uploading, so further ticks that are already queued fall
            // through the null check.
            if (BleDeviceConnector.previousDayDataReady && retryUploadTimer != null) {
                dismissLoading();
                if (retryUploadTimer != null) {
                    retryUploadTimer.cancel();
                    retryUploadTimer = null;
                }
                uploadAllData();
            }
        }
    }

    /**
     * Waits for today's data on the non-"DU" path. On success it uploads, cancels itself, and
     * sends message 2 so a second pending day is fetched next. Only a single-day sync finishes
     * here.
     */
    public class DataTimeCountG1 extends CountDownTimer {

        public DataTimeCountG1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            if (!BleDeviceConnector.todayDataReady && deviceUploadTimer != null) {
                showToast("数据上传失败!");
                dismissLoading();
                uploadHandler.sendEmptyMessageDelayed(1, 1000);
                if (deviceUploadTimer != null) {
                    deviceUploadTimer.cancel();
                    deviceUploadTimer = null;
                }
                BTLinkerUtils.disconnect();
                checkRegisterState();
            }
        }

        // 计时过程中触发
        @Override
        public void onTick(long millisUntilFinished) {
            if (BleDeviceConnector.todayDataReady && deviceUploadTimer != null) {
                uploadAllData();
                if (deviceUploadTimer != null) {
                    deviceUploadTimer.cancel();
                    deviceUploadTimer = null;
                }
                // uploadStepHandler acts on this only when pendingDays is at least 2; otherwise
                // the loading dialog is closed just below.
                uploadStepHandler.sendEmptyMessage(2);
                if (pendingDays <= 1) {
                    dismissLoading();
                    checkRegisterState();
                }
            }
        }
    }

    /**
     * Same watchdog for the "DU" path. Unlike the other two, a timeout does not disconnect
     * Bluetooth.
     */
    public class DataTimeCountG2 extends CountDownTimer {

        public DataTimeCountG2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            if (!BraceletDataRequester.dataReady && duUploadTimer != null) {
                Toast.makeText(context, "数据上传失败!", Toast.LENGTH_SHORT).show();
                dismissLoading();
                uploadHandler.sendEmptyMessageDelayed(1, 1000);
                if (duUploadTimer != null) {
                    duUploadTimer.cancel();
                    duUploadTimer = null;
                }
                checkRegisterState();
            }
        }

        // 计时过程中触发
        @Override
        public void onTick(long millisUntilFinished) {
            if (BraceletDataRequester.dataReady && duUploadTimer != null) {
                dismissLoading();
                if (duUploadTimer != null) {
                    duUploadTimer.cancel();
                    duUploadTimer = null;
                }
                uploadAllData();
            }
        }
    }

    /**
     * Reads records cached by SportDataStore, appends them with date offsets, and uploads the
     * joined buffer. A single day uses key "7" for "DU" devices and "0" otherwise, the same codes
     * that uploadDayData requested.
     */
    private void uploadAllData() {
        try {
            if (pendingDays == 1) {
                SportDataInfo info = null;
                if (readString("deviceName").contains("DU")) {
                    info = SportDataStore.getDayData("7");
                } else {
                    info = SportDataStore.getDayData("0");
                }
                todayInfo = info;
                appendDayData(info, 0);
                Log.e("uploadStr one day----->", uploadBuffer.toString());
            } else {
                if (readString("deviceName").contains("DU")) {
                    // Clears the non-"DU" flags before reading the multi-day list.
                    BleDeviceConnector.todayDataReady = false;
                    BleDeviceConnector.previousDayDataReady = false;
                    if (SportDataStore.getDaysData(pendingDays + "") != null) {
                        // Entry i is dated i days before the server date. Example: pendingDays 3
                        // with three entries gives offsets 0, -1 and -2, and entry 0 becomes the
                        // displayed record.
                        for (int i = 0; i < SportDataStore.getDaysData(pendingDays + "").size(); i++) {
                            SportDataInfo info = (SportDataInfo) SportDataStore.getDaysData(pendingDays + "").get(i);
                            if (i == 0)
                                todayInfo = info;
                            appendDayData(info, -i);

                        }
                        Log.e("uploadStr more day----->", uploadBuffer.toString());
                    }
                } else {
                    // The "DU" flag is cleared here. Today's record alone is sent after the first
                    // fetch, and the previous day's record is appended once both flags are set.
                    BraceletDataRequester.dataReady = false;
                    if (BleDeviceConnector.todayDataReady && !BleDeviceConnector.previousDayDataReady) {
                        SportDataInfo info = SportDataStore.getDayData("0");
                        todayInfo = info;
                        appendDayData(info, 0);
                    } else if (BleDeviceConnector.previousDayDataReady && BleDeviceConnector.todayDataReady) {
                        SportDataInfo info = SportDataStore.getDayData("1");
                        // The offset used here is -1.
                        appendDayData(info, -1);

                    }
                }
            }
            // Keeps the whole batch in uploadString as well, which refreshUi then logs.
            uploadString = uploadBuffer.toString();
            Log.e("uploadStr----->", uploadBuffer.toString());
            uploadData(uploadString);
        } catch (Exception e) {
            showToast("数据请求失败,请重新请求");
            dismissLoading();
            uploadHandler.sendEmptyMessageDelayed(1, 1000);
            e.printStackTrace();
        }
    }

    /**
     * Parses one record into the shared fields and appends one line to uploadBuffer. The base is
     * chosen by device name here: hex unless the name contains "DU". refreshUi chooses the base
     * from the static ready flags instead. A null field leaves the value from the previous record.
     */
    private void appendDayData(SportDataInfo info, int position) {
        Log.e("datainfo 一代", info + "");
        if (info.getDistance() != null && info.getCalories() != null) {
            if (!readString("deviceName").contains("DU")) {
                distance = Integer.valueOf(info.getDistance(), 16);
                calories = Integer.valueOf(info.getCalories(), 16);
            } else {
                distance = Integer.valueOf(info.getDistance());
                calories = Integer.valueOf(info.getCalories());
            }
        }
        if (info.getWalk() != null) {
            if (!readString("deviceName").contains("DU")) {
                walkSteps = Integer.valueOf(info.getWalk(), 16);
            } else {
                walkSteps = Integer.valueOf(info.getWalk());
            }
        }
        if (info.getJog() != null) {
            if (!readString("deviceName").contains("DU")) {
                jogSteps = Integer.valueOf(info.getJog(), 16);
            } else {
                jogSteps = Integer.valueOf(info.getJog());
            }

        }
        if (info.getRun() != null) {
            if (!readString("deviceName").contains("DU")) {
                runSteps = Integer.valueOf(info.getRun(), 16);
            } else {
                runSteps = Integer.valueOf(info.getRun());
            }
        }
        if (info.getTodaywalk() != null && info.getTodayjog() != null && info.getTodayrun() != null) {
            if (!readString("deviceName").contains("DU")) {
                todayWalk = Integer.valueOf(info.getTodaywalk(), 16);
                todayRun = Integer.valueOf(info.getTodayrun(), 16);
                todayJog = Integer.valueOf(info.getTodayjog(), 16);
            } else {
                todayWalk = Integer.valueOf(info.getTodaywalk());
                todayRun = Integer.valueOf(info.getTodayrun());
                todayJog = Integer.valueOf(info.getTodayjog());
            }

        }
        totalStep = todayWalk + todayRun + todayJog;
        // Saves the running total so other screens can read it from the "total_step" preference.
        saveInt("total_step", totalStep);
        if (info.getSoberCount() != null)
            soberCount = Integer.parseInt(info.getSoberCount());
        if (info.getDeepSleep() != null)
            totalSleep = Integer.parseInt(info.getTotalSleep());
        if (info.getDeepSleep() != null)
            deepSleep = Integer.parseInt(info.getDeepSleep());
        if (info.getShallowSleep() != null)
            shallowSleep = Integer.parseInt(info.getShallowSleep());
        // Sixteen positional comma-separated fields end with a semicolon: four sleep values,
        // calories, distance, three today totals, three step-time values, the fixed field 0592,
        // the record date, the device address and the total step count. Changing the order changes
        // what every later field holds.
        uploadString = deepSleep + "," + shallowSleep + "," + totalSleep + "," + soberCount + "," + calories + "," + distance
                + "," + todayWalk + "," + todayJog + "," + todayRun + "," + walkSteps + "," + jogSteps + "," + runSteps
                + ",0592," + formatDate(position) + "," + address + "," + totalStep + ";";
        uploadBuffer.append(uploadString);
    }

    /**
     * Posts the batch under the uid stored in "dubracelet_auth". A parsed response with a
     * non-empty message counts as handled. It cancels the watchdogs, redraws through refreshUi,
     * may show the unbind dialog and stops the spinner. A missing or empty message leaves the
     * watchdogs running.
     */
    private void uploadData(String content) {
        showProgress();
        String uid = readString("dubracelet_auth");
        BraceletApi.uploadHealthData(context, uid, content, new ResponseCallback() {

            @Override
            public void onFailure() {
                showToast("上传数据失败,请检查网络");
                dismissProgress();
            }

            @Override
            public void onResult(boolean isSuccess, String content) {
                dismissProgress();
                if (isSuccess) {
                    try {
                        Log.e("Content", content);
                        JSONObject object = JSON.parseObject(content);
                        if (object != null) {
                            object.getIntValue("tag");
                            String message = object.getString("message");
                            boolean result = object.getBooleanValue("result");
                            if (message != null && !TextUtils.isEmpty(message)) {
                                if (result) {
                                    // The reward amount in the toast comes from the "uploadData"
                                    // preference, not from this response.
                                    showToast("上传数据成功，获得" + readInt("uploadData") + "DU币!");
                                } else {
                                    showToast(message);
                                }
                                if (deviceUploadTimer != null) {
                                    deviceUploadTimer.cancel();
                                    deviceUploadTimer = null;
                                }
                                // With two days pending, the previous-day watchdog may start
                                // before today's upload returns, so it is left running in that
                                // case.
                                if (retryUploadTimer != null && pendingDays <= 1) {
                                    retryUploadTimer.cancel();
                                    retryUploadTimer = null;
                                }
                                if (duUploadTimer != null) {
                                    duUploadTimer.cancel();
                                    duUploadTimer = null;
                                }
                                dismissLoading();
                                refreshUi();
                                checkRegisterState();
                                uploadHandler.sendEmptyMessageDelayed(1, 1000);

                            }

                        } else {
                            showToast("上传数据失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    dismissProgress();
                    showToast("上传数据失败,请检查网络");
                }
            }

        });
    }

    /**
     * The first argument is the WeChat scene (0 session, 1 timeline), position is the day number
     * shown in the title, and totalSteps is the step count. Sending needs a stored URL and an
     * installed WeChat client. After sending, a Timer polls for the share result.
     */
    private void shareSteps(int wxWebPage, int position, int totalSteps) {
        wxUrl = readString("wx");
        // Reads the URL again from preferences, so the value fetchShareData has just saved is
        // used.
        if (!"".equals(wxUrl)) {
            if (wxApi.isWXAppInstalled()) {
                WXWebpageObject webpage = new WXWebpageObject();
                Log.e("webpage.webpageUrl", wxUrl);
                webpage.webpageUrl = wxUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "使用DU支付手环的第" + position + "天";
                msg.description = "DU手环帮助我记录健康生活每一天。我今天走了" + totalSteps + "步，来挑战我吧！";
                msg.thumbData = BitmapUtils.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.drawable.icon2), true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Example: "webpage" followed by the current milliseconds, which lets WeChat's
                // reply be matched to this request.
                req.transaction = createTransactionId("webpage");// webpage
                req.message = msg;
                req.scene = wxWebPage;
                wxApi.sendReq(req);
                // WXEntryActivity records WeChat's answer; ShareCheckTask hands a success to shareHandler.
                ShareCheckTask shareCheck = new ShareCheckTask();
                shareCheck.owner = this;
                // Overwrites the field with a new Timer. The first check runs after 1 s and then
                // every 1 s on the Timer's own thread, until shareHandler cancels it.
                shareCheckTimer = new Timer();
                shareCheckTimer.schedule(shareCheck, 1000, 1000);
                shareDialog.cancel();
            } else {
                showToast("请先安装微信客户端");
            }
        } else {
            showToast("无法分享，请检查网络连接");
        }
    }

    // 分享注册，向微信发请求
    private void shareRegister(int wxWebPage) {
        wxUrl = ServerConfig.url("www/register/apk.html");
        if (!"".equals(wxUrl)) {
            if (wxApi.isWXAppInstalled()) {
                WXWebpageObject webpage = new WXWebpageObject();
                Log.e("webpage.webpageUrl", wxUrl);
                webpage.webpageUrl = wxUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "我终于注册了DU手环APP，快一起来看看吧！";
                msg.description = "我已经开始使用DU手环APP了，热爱运动的小伙伴们都在这，快来看看吧！";
                msg.thumbData = BitmapUtils.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.drawable.icon2), true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransactionId("webpage");// webpage
                req.message = msg;
                req.scene = wxWebPage;
                wxApi.sendReq(req);
                unbindDialog.cancel();
            } else {
                showToast("请先安装微信客户端");
            }
        } else {
            showToast("无法分享，请检查网络连接");
        }
        // Runs on every path, including a missing WeChat client and an empty URL.
        shareRegisterResult();
    }

    @Override
    public void onShareSession() {
        // Scene 0, the WeChat chat session.
        shareRegister(0);
    }

    @Override
    public void onShareTimeline() {
        // Scene 1, the WeChat timeline.
        shareRegister(1);
    }

    private String createTransactionId(String type) {
        // A null type gives the bare millisecond count.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Fetches the share details (total steps, total days, file URL) for the uid in
     * "dubracelet_auth". It stores the absolute URL under "wx" and then shares with position as
     * the WeChat scene. Nothing is sent unless the tag is 200 and the result is non-empty.
     */
    private void fetchShareData(final int position) {
        String uid = readString("dubracelet_auth");
        Log.e("uid", uid + "");
        BraceletApi.getShareInfo(context, uid, new ResponseCallback() {

            @Override
            public void onFailure() {
                showToast("数据上传失败,请检查网络");
                dismissProgress();
            }

            @Override
            public void onResult(boolean isSuccess, String content) {
                if (isSuccess) {
                    try {
                        dismissProgress();
                        JSONObject object = JSON.parseObject(content);
                        int tag = object.getIntValue("tag");
                        String result = object.getString("result");
                        if (tag == 200) {
                            if (!"".equals(result)) {
                                JSONObject resultJson = JSON.parseObject(result);
                                if (resultJson != null) {
                                    int stepCount = resultJson.getIntValue("totalStep");
                                    int day = resultJson.getIntValue("totalDay");
                                    String fileUrl = resultJson.getString("fileUrl");
                                    saveString("wx", ServerConfig.url(fileUrl));
                                    // Arguments go in as scene, day number, step count, matching
                                    // shareSteps' parameter order.
                                    shareSteps(position, day, stepCount);
                                }
                            }
                        } else {
                            showToast("数据获取失败,请检查网络");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("content", content);
                } else {
                    showToast("数据获取失败,请检查网络");
                }

            }
        });
    }

    @Override
    public void onBindDevice() {
        // The progress dialog is dismissed in the fetch callback.
        showProgress();
        fetchShareData(0);
    }

    @Override
    public void onBindDeviceOther() {
        showProgress();
        fetchShareData(1);
    }

    @Override
    public void onSearchDevice() {
        // Opens device search with the extra "bind" and request code 1001, then closes the bind
        // prompt.
        openActivityWithExtraForResult(SearchNoDeviceActivity.class, "bind", "bind", 1001);
        if (bindDialog != null)
            bindDialog.cancel();
    }

    @Override
    public void onBindCancel() {
        if (bindDialog != null)
            bindDialog.cancel();
    }

    /**
     * Loads the goals and redraws both dials from the current totals, which are zero until a
     * record has been parsed. A stored -1 means unset, and the defaults are 10000 steps and 1440
     * sleep minutes.
     */
    public void refreshProgress() {
        maxStep = readInt("maxStep");
        maxSleep = readInt("maxSleep");
        Log.e("maxstep==", maxStep + "  maxSleep==" + maxSleep + " mTotalStep==" + totalStep + " mTotalSleepTime" + totalSleep);
        if (maxStep == -1) {
            progressViewH.setMaxProgress(10000);
            maxStep = 10000;
        } else {
            progressViewH.setMaxProgress(maxStep);
        }
        if (maxSleep == -1) {
            progressViewS.setMaxProgress(1440);
            maxSleep = 1440;
        } else {
            progressViewS.setMaxProgress(maxSleep);
        }
        // At the goal the dials are drawn without animation; below it they animate. This matches
        // the clamping in refreshUi.
        if (totalSleep <= 0) {
            progressViewS.setProgress(0.001f, true);
        } else if (totalSleep >= maxSleep) {
            progressViewS.setProgress((float) (maxSleep - 0.001), false);
        } else {
            progressViewS.setProgress(totalSleep, true);
        }

        if (totalStep <= 0) {
            progressViewH.setProgress(0.001f, true);
        } else if (totalStep >= maxStep) {
            progressViewH.setProgress(maxStep - 1, false);
        } else {
            progressViewH.setProgress(totalStep, true);
        }
        maxStepsText.setText(maxStep + "步");
        // Integer division: a goal of 450 minutes shows as 7 hours.
        maxSleepText.setText(maxSleep / 60 + "小时");
    }

    /**
     * Tells the server that a share happened, for the uid in "dubracelet_auth". Tags 200 and 112
     * are accepted without a message, and any other tag shows a failure toast. It is reached from
     * shareHandler, shareRegister and RegisterShareTimeCount.
     */
    final void shareRegisterResult() {
        String uid = readString("dubracelet_auth");
        Log.e("uid", uid + "");
        BraceletApi.registerShare(context, uid, new ResponseCallback() {

            @Override
            public void onFailure() {
                showToast("数据上传失败,请检查网络");
                dismissProgress();
            }

            @Override
            public void onResult(boolean isSuccess, String content) {
                if (isSuccess) {
                    try {
                        dismissProgress();
                        JSONObject object = JSON.parseObject(content);
                        int tag = object.getIntValue("tag");
                        object.getString("result");
                        if (tag == 200 || tag == 112) {
                        } else {
                            showToast("注册分享失败!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("content", content);
                } else {
                    showToast("数据获取失败,请检查网络");
                }

            }
        });
    }

    private void showUnbindDialog() {
        // Builds a fresh unbind dialog each time; shareRegister and onCancel close whichever one
        // is stored.
        unbindDialog = new UnbindDialog(context, this);
        unbindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbindDialog.show();
    }

    @Override
    public void onCancel() {
        unbindDialog.cancel();
    }

    /**
     * Shows the unbind dialog when the "register" preference is "true" or "nobind". Clearing
     * "register" and "unbind" afterwards means it appears once, not on every later resume or
     * upload.
     */
    final void checkRegisterState() {
        String register = readString("register");
        if (("true".equals(register)) || ("nobind".equals(register))) {
            showUnbindDialog();
            saveString("register", "");
            saveString("unbind", "");
        }
    }

    @Override
    public void onDialogConfirm() {
        // Starts the Bluetooth poll before asking the system to enable Bluetooth, then closes the
        // prompt.
        startRefreshPolling();
        SportStatusUtils.enableBluetooth();
        dismissBluetoothDialog();
    }

    @Override
    public void onDialogCancel() {
        dismissBluetoothDialog();
    }

    /**
     * Built with zero duration and interval. Its tick reports a share once
     * WXEntryActivity.shareSuccess is set and marks shareRegistered. Its finish clears the flag
     * only if no share was reported.
     */
    public class RegisterShareTimeCount extends CountDownTimer {

        protected RegisterShareTimeCount() {
            super(0, 0);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            if (!WXEntryActivity.shareSuccess && shareRegistered == 0) {
                if (registerShareTimer != null) {
                    WXEntryActivity.shareSuccess = false;
                    registerShareTimer.cancel();
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程中触发
            if (WXEntryActivity.shareSuccess && registerShareTimer != null) {
                shareRegisterResult();
                WXEntryActivity.shareSuccess = false;
                shareRegistered = 1;
                registerShareTimer.cancel();
            }
        }

    }

    /**
     * Gets the account start date for the uid in "dubracelet_auth", cuts the result at 0–4, 4–6
     * and 6–8, joins the pieces as year-month-day, and starts TimeAsyncTask. Tag errors,
     * exceptions and network failure stop the spinner.
     */
    private void syncSportData() {
        String uid = readString("dubracelet_auth");
        BraceletApi.getStartDate(context, uid, new ResponseCallback() {

            @Override
            public void onFailure() {
                uploadHandler.sendEmptyMessageDelayed(1, 1000);
                showToast("网络断开");
            }

            @Override
            public void onResult(boolean isSuccess, String content) {
                if (isSuccess) {
                    try {
                        JSONObject object = JSON.parseObject(content);
                        int tag = object.getIntValue("tag");
                        if (tag == 200) {
                            Log.e("一览data", content);
                            String result = object.getString("result");
                            if (result != null) {
                                String strMonth = ActivityHelper.getInstance().cutString(4, 6, result);
                                String strDay = ActivityHelper.getInstance().cutString(6, 8, result);
                                String strYear = ActivityHelper.getInstance().cutString(0, 4, result);
                                startDate = strYear + "-" + strMonth + "-" + strDay;
                                new TimeAsyncTask().execute();

                            }
                        } else {
                            uploadHandler.sendEmptyMessageDelayed(1, 1000);
                            showToast("请求失败！");
                        }
                    } catch (Exception e) {
                        uploadHandler.sendEmptyMessageDelayed(1, 1000);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
