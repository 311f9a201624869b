package com.lanvetec.du.bracelet.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.SearchNoDeviceActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.NewbieTaskInfo;
import com.lanvetec.du.bracelet.utils.BitmapUtils;
import com.lanvetec.du.bracelet.view.UnbindDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;
import com.lanvetec.du.bracelet.net.ServerConfig;

/**
 * 新手任务页面
 */

public class NewbieTaskActivity extends BaseActivity implements UnbindDialog.UnbindListener {

    static final String TAG = NewbieTaskActivity.class.getSimpleName();
    @ViewInject(R.id.todo_register_share)
    private TextView registerShareTodo;
    @ViewInject(R.id.right_register_share)
    private ImageView registerShareIcon;
    @ViewInject(R.id.todo_first_sign)
    private TextView firstSignTodo;
    @ViewInject(R.id.right_first_sign)
    private ImageView firstSignIcon;
    @ViewInject(R.id.todo_first_upload_data)
    private TextView uploadDataTodo;
    @ViewInject(R.id.right_first_upload_data)
    private ImageView uploadDataIcon;
    @ViewInject(R.id.new_task_hint)
    private TextView hintView;
    @ViewInject(R.id.achieve_du_coin)
    Button duCoinButton;
    private UnbindDialog shareDialog;
    private IWXAPI wxApi;
    @ViewInject(R.id.action_back)
    private ImageView backView;
    @ViewInject(R.id.action_title)
    private TextView titleView;
    @ViewInject(R.id.todo_pre_res)
    private TextView preResTodo;
    @ViewInject(R.id.right_pre_res)
    private ImageView preResIcon;
    @ViewInject(R.id.todo_bind_device)
    private TextView bindDeviceTodo;
    @ViewInject(R.id.right_bind_device)
    private ImageView bindDeviceIcon;
    @ViewInject(R.id.todo_upload_head)
    private TextView uploadHeadTodo;
    @ViewInject(R.id.right_upload_head)
    private ImageView uploadHeadIcon;
    /**
     * Kept so the anonymous callbacks and the dialog can use the activity as their Context.
     */
    private Context activityContext= this;

    /**
     * Holds the last list passed to onTasksLoaded.
     */
    private List<NewbieTaskInfo> tasks = null;
    /**
     * Set to true by onTasksLoaded when exactly six counted tasks come back. Nothing in this class
     * sets it back to false, so once set it stays true for the life of the activity.
     */
    private boolean rewardClaimed = false;
    private String shareUrl = "";

    /**
     * share_type is the WeChat scene constant passed in by onShareSession or onShareTimeline. The
     * method builds a webpage message that points at the registration page, attaches a thumbnail
     * made from the app icon, sends it and closes the dialog. submitShare runs after every branch,
     * including when WeChat is not installed.
     */
    private void shareToWeChat(int share_type) {
        shareUrl = ServerConfig.url("www/register/apk.html");
        if (!"".equals(shareUrl)) {
            /**判断是否安装了微信客户端*/
            if (wxApi.isWXAppInstalled()) {
                WXWebpageObject webpage = new WXWebpageObject();
                Log.e("webpage.webpageUrl",shareUrl);
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "我终于注册了DU手环APP，快一起来看看吧！";
                msg.description = "我已经开始使用DU手环APP了，热爱运动的小伙伴们都在这，快来看看吧！";
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon2);
                msg.thumbData = BitmapUtils.bitmapToBytes(bmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Gives "webpage" followed by the current millisecond count, so shares made in
                // different milliseconds get distinct ids.
                req.transaction = createTransactionId("webpage");
                req.message = msg;
                req.scene = share_type;
                wxApi.sendReq(req);
                shareDialog.cancel();
            } else {
                showToast("请先安装微信客户端");
            }
        }else{
            showToast("无法分享，请检查网络连接");
        }
        submitShare();

    }

    /**更新任务状态view*/
    private void updateTaskView(NewbieTaskInfo task) {
        switch (task.getBizTaskId()) {
            case 1:
                preResTodo.setVisibility(View.GONE);
                preResIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                uploadHeadTodo.setVisibility(View.GONE);
                uploadHeadIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                registerShareTodo.setVisibility(View.GONE);
                registerShareIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
                firstSignTodo.setVisibility(View.GONE);
                firstSignIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                bindDeviceTodo.setVisibility(View.GONE);
                bindDeviceIcon.setVisibility(View.VISIBLE);
                break;
            case 9:
                uploadDataTodo.setVisibility(View.GONE);
                uploadDataIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    private String createTransactionId(String type) {
        // A null type yields only the millisecond count.
        return type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    private void initWxApi(){
        // The same app id goes to createWXAPI and registerApp. wxApi must be set before any share,
        // so initData has to run before the share dialog can be opened.
        wxApi = WXAPIFactory.createWXAPI(activityContext, "YOUR_WX_APP_ID", false);

        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**初始化标题view*/
    private void initTitleViews() {
        backView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.newbie_tas));
        titleView.setVisibility(View.VISIBLE);
        // The amount is the stored freshTaskReward value, which the success toast after claiming
        // also uses.
        hintView.setText("全完成即可获得" + readInt("freshTaskReward")+"DU币");
    }

    /**
     * 加载新手任务
     */
    private void loadTasks() {
        // A reply with tag 200 and a non-empty result list goes to onTasksLoaded, while an empty
        // list leaves the screen as it was. Failed requests, other tags and parse errors are all
        // swallowed silently.
        showProgress();
        String authKey = readString("dubracelet_auth");
        BraceletApi.loadNewbieTasks(activityContext,authKey,new ResponseCallback() {
            @Override
            public void onFailure() {
                dismissProgress();
                showToast("网络不可用");
            }

            @Override
            public void onResponse(boolean isSuccess, String content) {
                dismissProgress();
                try {
                    if (isSuccess) {
                        Log.e(TAG, "content = "+content);
                        JSONObject json = JSON.parseObject(content);
                        if (json != null) {
                            int tag = json.getIntValue("tag");
                            switch (tag) {
                                case 200:
                                    String message = json.getString("result");
                                    // This local list shadows the field, which onTasksLoaded
                                    // assigns.
                                    List<NewbieTaskInfo> tasks = JSON.parseArray(message, NewbieTaskInfo.class);
                                    if (!tasks.isEmpty()) {
                                        onTasksLoaded(tasks);
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 展示分享对话框
     */
    private void showShareDialog() {
        // A new dialog is created on each tap, and shareDialog refers to the latest one, which
        // both shareToWeChat and onCancel close.
        shareDialog = new UnbindDialog(activityContext, this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.show();
    }

    private void submitShare() {
        String uid = readString("dubracelet_auth");
        // Reports the registration share to the server with the stored auth key. Tags 200 and 112
        // are accepted without a message, and any other tag shows a failure toast.
        BraceletApi.submitRegisterShare(activityContext,uid,new ResponseCallback() {


             @Override
            public void onFailure() {
                showToast("数据上传失败,请检查网络");
                dismissProgress();
            }

            @Override
            public void onResponse(boolean isSuccess, String content) {
                if(isSuccess){
                    try {
                        dismissProgress();
                        JSONObject json = JSON.parseObject(content);
                        int tag = json.getIntValue("tag");
                        String message = json.getString("result");
                        switch ((int)tag){
                            case 200:
                                break;
                            case 112:
                                break;
                            default:
                                showToast("注册分享失败!");
                                break;

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.e("content", content);
                }else{
                    showToast("数据获取失败,请检查网络");
                }
            }

         });
    }

    /**
     * 加载任务成功回调，更新页面
     *
     * @param tasks 已完成的任务
     */
    protected void onTasksLoaded(List<NewbieTaskInfo> tasks) {
        this.tasks = tasks;
        // count grows only when at least six tasks arrive, and then only for ids in the listed set
        // 1–5 and 7–12. For example, ids 1, 2, 3, 4, 5 and 9 give a count of 6, which sets
        // rewardClaimed and the active background. Seven counted ids give 7, which turns the
        // button gray with "已领取". Five tasks leave the count at 0 and the button untouched.
        int count = 0;
        if (tasks.size() >= 6) {
            for (NewbieTaskInfo task : tasks) {
                switch(task.getBizTaskId()){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        count ++;
                        break;
                }
            }
        }
        if (count == 6) {
            rewardClaimed = true;
        }
        if(count > 6){
            duCoinButton.setBackground(getResources().getDrawable(R.drawable.rectangle_circle_gray));
            duCoinButton.setText("已领取");
        }
        // This check runs after the gray branch, so a flag left true by an earlier load puts the
        // active background back even when count is above six.
        if(rewardClaimed){
            duCoinButton.setBackground(getResources().getDrawable(R.drawable.login_button_text));
        }

        // Every returned task updates its row, whatever the count.
        for (NewbieTaskInfo task : tasks) {
            updateTaskView(task);
        }
    }

    @Override
    public void onShareSession() {
        // Called from the UnbindDialog buttons. The scene constant chooses a chat session here and
        // the timeline in onShareTimeline.
        shareToWeChat(SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void onShareTimeline() {
        shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newbie_tas;
    }

    @Override
    protected void initData() {
        initWxApi();
        initTitleViews();
    }

    @Override
    public void onCancel() {
        // Closes the current dialog, the one created by the latest showShareDialog.
        shareDialog.cancel();
    }

    @OnClick({R.id.action_back,
            R.id.complete_personinfo_lin,
            R.id.bind_device_lin,
            R.id.upload_person_head_lin,
            R.id.regeister_share_lin,
            R.id.sign_lin,
            R.id.upload_sportdata_lin,
            R.id.achieve_du_coin})
    public void onClick(View view) {
        // Each task row acts only while its check icon is GONE, meaning the last load did not
        // report that task as done. Most branches also finish this activity after starting the
        // next screen.
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.complete_personinfo_lin:
                if(preResIcon.getVisibility() == View.GONE){
                    openActivityAndFinish(PersonalResActivity.class);
                }
                break;
            case R.id.bind_device_lin:
                if(bindDeviceIcon.getVisibility() == View.GONE){
                    // Passes the extra "bind"="bind" with request code 1001 and finishes right
                    // away, so this activity is gone before any result comes back.
                    openActivityWithExtraForResult(SearchNoDeviceActivity.class,"bind","bind",1001);
                    finish();
                }

                break;
            case R.id.upload_person_head_lin:
                if(uploadHeadIcon.getVisibility() == View.GONE){
                    openActivityAndFinish(PersonalResActivity.class);
                }
                break;
            case R.id.regeister_share_lin:
                if(registerShareIcon.getVisibility() == View.GONE){
                    showShareDialog();
                }
                break;
            case R.id.sign_lin:
                if(firstSignIcon.getVisibility() == View.GONE){
                    finish();
                }
                break;
            case R.id.upload_sportdata_lin:
                if(uploadDataIcon.getVisibility() == View.GONE){
                    // Sends a local broadcast with the action "dfkj.my.du.main" to any receiver
                    // registered for it, then closes this screen.
                    Intent intent = new Intent("dfkj.my.du.main");
                    LocalBroadcastManager.getInstance(activityContext).sendBroadcast(intent);
                    finish();
                }
                break;
            case R.id.achieve_du_coin:
                // Sends the claim only when onTasksLoaded has set rewardClaimed; otherwise the tap
                // does nothing. On tag 200 the button turns gray with "已领取" and the reward toast
                // appears, while other tags and parse errors stay silent.
                if (rewardClaimed) {
                    showProgress();
                    String userId = readString("dubracelet_auth");
                    BraceletApi.claimNewbieReward(activityContext,userId,new ResponseCallback() {
                        @Override
                        public void onFailure() {
                            dismissProgress();
                            showToast("网络不可用");
                        }

                        @Override
                        public void onResponse(boolean isSuccess, String content) {
                            dismissProgress();
                            try {
                                if (isSuccess) {
                                    JSONObject json = JSON.parseObject(content);
                                    if (json != null) {
                                        int tag = json.getIntValue("tag");
                                        String message = json.getString("message");
                                        switch (tag) {
                                            case 200:
                                                duCoinButton.setBackground(getResources().getDrawable(R.drawable.rectangle_circle_gray));
                                                duCoinButton.setText("已领取");
                                                showToast("恭喜完成新手任务，获得"+readInt("freshTaskReward")+"DU币!");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    });
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the checklist current after the share dialog or another
        // screen returns here.
        loadTasks();
    }
}
