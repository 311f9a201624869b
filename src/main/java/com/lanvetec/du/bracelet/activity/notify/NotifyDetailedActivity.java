/*
 * Shows the messages that belong to one notification. initViews reads a message id and an image
 * URL from the launching intent, then loadNotifyList asks BraceletApi for the matching messages
 * and fills the list through AllMessageAdpter. initData runs initViews before loadNotifyList
 * because the request needs bizMessageId to be set first. The list field is replaced when a reply
 * arrives, and row clicks read from that same list. A tap on a row whose message type is 0 opens
 * NewbieTaskActivity.
 */
package com.lanvetec.du.bracelet.activity.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.my.NewbieTaskActivity;
import com.lanvetec.du.bracelet.adpter.AllMessageAdpter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.NotifyListBean;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class NotifyDetailedActivity extends BaseActivity {

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleText;
    @ViewInject(R.id.all_meassage_lv)
    ListView listView;

    AllMessageAdpter adapter;
    /**
     * Starts empty so a click before any reply still finds a list. A 200 reply replaces it
     * wholesale with the parsed rows.
     */
    List<NotifyListBean> notifyList = new ArrayList<NotifyListBean>();
    private String bizMessageId;
    String imageUrl;

    private void initViews() {
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // These keys match the ones NotifyListActivity puts in its bundle. Both fall back to
            // an empty string when a key is absent, and both stay null when the intent has no
            // extras at all.
            bizMessageId = bundle.getString("notity_bizMessageId", "");
            imageUrl = bundle.getString("notity_img", "");
        }
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        // Title text reads "notification details".
        titleText.setText("通知详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notifydetailed;
    }

    @Override
    protected void initData() {
        initViews();
        loadNotifyList();
    }

    private void loadNotifyList() {
        String token = readString("dubracelet_auth");
        // The stored auth token and the message id from the intent go with the request. Only a tag
        // of 200 with a non-null result object builds an adapter. Any other tag, a failed call or
        // a parse exception leaves the list without one.
        BraceletApi.getNotifyMessages(context, token, bizMessageId, new ResponseCallback() {

            @Override
            public void onResponse(boolean success, String responseInfo) {
                try {
                    if (success) {
                        JSONObject jsonObject = JSON.parseObject(responseInfo);
                        int tag = jsonObject.getIntValue("tag");

                        switch (tag) {
                            case 200:
                                JSONObject result = JSON.parseObject(jsonObject
                                        .getString("result"));
                                if (result != null) {
                                    String rows = result.getString("rows");
                                    // The result's rows field is a JSON array string parsed into
                                    // beans, and the same imageUrl is handed to the adapter for
                                    // every row.
                                    notifyList = JSON.parseArray(rows, NotifyListBean.class);
                                    adapter = new AllMessageAdpter(context, notifyList,
                                            imageUrl);
                                    listView.setAdapter(adapter);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("无网络");
            }
        });
    }

    @OnClick({R.id.action_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;

            default:
                break;
        }
    }


    @OnItemClick({R.id.all_meassage_lv})
    public void onItemOnClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used unchanged as an index into notifyList. Only rows whose bizMessage type
        // is 0 navigate anywhere; other rows do nothing.
        if (notifyList != null && notifyList.get(position).getBizMessage().getType() == 0) {
            openActivity(NewbieTaskActivity.class);
        }
    }

}
