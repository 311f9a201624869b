/*
 * Collects a nickname and sex as the first profile step and hands them to PerfectInfoSecond. On
 * start it fetches the DU coin reward values, stores each under its own preference key and shows
 * the profile-completion reward in the tip text. Pressing next trims and checks the nickname
 * locally, then asks the server whether it is taken unless it matches the last nickname already
 * confirmed free, and then opens the second step with request 602. When that step returns 302,
 * this page returns 301 to its caller and finishes.
 */
package com.lanvetec.du.bracelet.activity.registered;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.DUCoinValueBean;
import com.lanvetec.du.bracelet.view.RestrictEmojiEditText;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 完善资料第一步
 */
public class PerfectInfoOnce extends BaseActivity {

    private static final String TAG = PerfectInfoOnce.class.getSimpleName();

    @ViewInject(R.id.action_title)
    private TextView titleView;
    @ViewInject(R.id.action_back)
    private ImageView backIcon;
    @ViewInject(R.id.perfectiononce_name_edt)
    private RestrictEmojiEditText nameEdit;
    @ViewInject(R.id.perfect_once_man_iv)
    private ImageView manIcon;
    @ViewInject(R.id.perfect_once_woman_iv)
    private ImageView womanIcon;
    /**
     * Sent to the second step as sexkey: 1 after tapping the man icon, 0 after the woman icon, and
     * 1 if neither was tapped.
     */
    private String sex = "1";
    /**
     * Last nickname the server reported as free; pressing next again with the same text reuses it
     * instead of asking again.
     */
    String savedNickname = "";
    @ViewInject(R.id.textView1)
    TextView completeTip;

    //检查昵称是否存在
    private void checkNicknameExists(final String nickname) {
        // Only a successful reply with tag 200 is acted on; other tags and failed requests show
        // nothing and leave the user on this page.
        BraceletApi.checkNickname(context, nickname, new ResponseCallback() {
            @Override
            public void onNoNetwork() {
                showToast("无网络");
            }

            @Override
            public void onResponse(boolean success, String response) {
                if (success) {
                    JSONObject json = JSON.parseObject(response);
                    int tag = json.getIntValue("tag");
                    String message = json.getString("message");
                    switch (tag) {
                        case 200:
                            // true means the name is taken; false stores it as confirmed free and
                            // moves on to the second step.
                            boolean isexist = json.getBooleanValue("result");
                            if (isexist) {
                                showToast("该昵称已存在!");
                            } else {
                                savedNickname = nickname;
                                goToSecondStep(nickname);
                            }
                            break;
                    }
                }
            }
        });
    }

    //跳转到第二步
    final void goToSecondStep(final String nickname) {
        Bundle b = new Bundle();
        b.putString("sexkey", sex);
        b.putString("username", nickname);
        // Request 602 is what onActivityResult matches to recognise that the second step finished.
        openActivityForResult(PerfectInfoSecond.class, b, 602);

    }


    private void showTitle() {
        titleView.setText("完善资料");
        backIcon.setVisibility(View.VISIBLE);
    }


    private void loadCoinInfo() {
        // The auth token stored under dubracelet_auth is sent with the request.
        String token = readString("dubracelet_auth");
        BraceletApi.getCoinValue(context, token, new ResponseCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onResponse(boolean success, String response) {
                // Any exception while parsing or saving is caught and dropped; values saved before
                // it stay saved, and the tip keeps whatever text it had.
                try {
                    if (success) {
                        JSONObject json = JSON.parseObject(response);
                        if (json != null) {
                            int tag = json.getIntValue("tag");
                            switch (tag) {
                                case 200:
                                    String result = json.getString("result");
                                    DUCoinValueBean bb = JSON.parseObject(result, DUCoinValueBean.class);
                                    saveString("uploadhead", "true");
                                    // complete is both stored and shown in the tip; the remaining
                                    // reward values are only stored.
                                    saveInt("complete", bb.getComplete());
                                    completeTip.setText("完善资料，可获得" + bb.getComplete() + "DU币，能兑换各种商品哦！");

                                    saveInt("firstBinding", bb.getFirstBinding());
                                    saveInt("registerShare", bb.getRegisterShare());
                                    saveInt("uploadHead", bb.getUploadHead());
                                    saveInt("firstSign", bb.getFirstSign());
                                    saveInt("shareSport", bb.getShareSport());
                                    saveInt("post", bb.getPost());
                                    saveInt("reply", bb.getReply());
                                    saveInt("uploadData", bb.getUploadData());
                                    saveInt("stepReward", bb.getStepReward());
                                    saveInt("daylyTaskReward", bb.getDaylyTaskReward());
                                    saveInt("freshTaskReward", bb.getFreshTaskReward());
                                    saveInt("daylySign", bb.getDaylySign());
                                    saveInt("daylyBinding", bb.getDaylyBinding());

                                    break;
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfectinfoonce;
    }

    @Override
    protected void initData() {
        showTitle();
        loadCoinInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //第2步成功以后返回
        if (requestCode == 602 && resultCode == 302) {
            setResult(301, new Intent());
            finish();
        }
    }

    @OnClick({R.id.perfectiononce_nex_btn, R.id.perfect_once_man_iv, R.id.perfect_once_woman_iv, R.id.action_back})
    public void onClick(View v) {

        // Tapping a sex icon swaps both icons' images so that only the chosen one shows its
        // selected drawable.
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.perfect_once_man_iv:
                sex = "1";
                manIcon.setImageResource(R.drawable.register_data_boy_in);
                womanIcon.setImageResource(R.drawable.register_data_girl);
                break;
            case R.id.perfect_once_woman_iv:
                manIcon.setImageResource(R.drawable.registere_data_boy);
                womanIcon.setImageResource(R.drawable.registere_data_girl_in);
                sex = "0";
                break;
            case R.id.perfectiononce_nex_btn:
                // Length is counted after trimming, in UTF-16 chars, so a name padded with spaces
                // around Tom counts 3, and a 16-char name is rejected before any request.
                final String nickname = nameEdit.getText().toString().trim();
                int lengthOfNickname = nickname.length();
                //昵称长度判断
                if (lengthOfNickname > 15) {//控制昵称的长度,昵称长度不能超过15位
                    showToast("昵称长度不能超过15位!");
                    return;
                }
                // The length check runs first, and a blank name gets the fill-in prompt here, so
                // an empty entry never reaches the equality test even though savedNickname starts
                // empty.
                if (!TextUtils.isEmpty(nickname)) {
                    //相同昵称不请求接口
                    if (savedNickname.equals(nickname)) {
                        goToSecondStep(nickname);
                    } else {
                        checkNicknameExists(nickname);
                    }

                } else {
                    showToast("请填写昵称");
                }
                break;
            default:
                break;


        }
    }


}
