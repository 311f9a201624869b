/*
 * Looks up a bracelet card's balance history and shows it. On each onResume, updateConnectionState
 * sets up the header and the connected flag, and reloadIfConnected then runs checkAuthAndQuery,
 * which reads the stored auth token and the card_id intent extra. queryBalance asks the server
 * through checkCard whether the card exists, and only on tag 200 does it chain to
 * loadBalanceRecords. That method parses the record list, fills the summary views from the first
 * record and feeds the whole list to the list adapter. initData does nothing, so all loading
 * happens on resume.
 */
package com.lanvetec.du.bracelet.activity.sport;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.lanvetec.du.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.du.bracelet.adpter.BalanceBraceletAdapter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.RowsBalanceInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class BalanceBraceletActivity extends BaseActivity {

    static final String TAG = BalanceBraceletActivity.class.getSimpleName();

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleView;

    @ViewInject(R.id.times)
    TextView timesView;
    @ViewInject(R.id.money_num)
    TextView moneyView;
    @ViewInject(R.id.listview)
    ListView listView;

    Context context = this;

    /**
     * Written by updateConnectionState on each resume and read by reloadIfConnected right after,
     * so the call order in onResume matters.
     */
    private boolean connected;

    /**
     * Shows a progress dialog for the card check, and both callback paths dismiss it. A false
     * status gets a server-error toast and onFailure a network-error toast. A successful response
     * whose tag is neither 200 nor 410 produces no message at all.
     */
    private void queryBalance(final String auth, final String cardId) {
        showProgress();
        BraceletApi.checkCard(context, cardId, auth, new ResponseCallback() {

            @Override
            public void onResponse(boolean status, final String message) {
                dismissProgress();
                if (status) {
                    JSONObject obj = JSON.parseObject(message);
                    int tag = obj.getInteger("tag");
                    switch (tag) {
                    case 200:
                        loadBalanceRecords(auth, cardId);
                        break;
                    case 410:
                        showToast("手环e通卡号不存在!");
                        break;
                    }
                } else {
                    showToast("服务器请求异常!");
                }
            }

            @Override
            public void onFailure() {
                showToast("网络异常!");
                dismissProgress();
            }

        });
    }

    /**
     * Called only from queryBalance after the card check passes, with the same auth and card id.
     * It expects the response's result field to hold a JSON array of RowsBalanceInfo rows. A null
     * or empty result, or an empty array, returns without touching the views.
     */
    final void loadBalanceRecords(String auth, String cardId) {
        BraceletApi.queryBalanceRecords(context, cardId, auth,
                new ResponseCallback() {

                    @Override
                    public void onResponse(boolean status, final String message) {
                        Log.e(TAG, "result = " + message);
                        dismissProgress();
                        try {
                            if (status) {

                                JSONObject object = JSON.parseObject(message);
                                int tag = object.getInteger("tag");
                                switch (tag) {
                                case 200:
                                    String result = object
                                            .getString("result");
                                    if (result == null || "".equals(result))
                                        return;

                                    List<RowsBalanceInfo> lst = JSON
                                            .parseArray(result,
                                                    RowsBalanceInfo.class);
                                    if (lst == null || lst.size() == 0)
                                        return;

                                    // The first row supplies the summary, namely its created date
                                    // and its before-balance with a yuan sign in front, so a
                                    // before-balance of 30 shows as ￥30. The full list, including
                                    // that row, still goes to the list view.
                                    RowsBalanceInfo rsb = lst.get(0);
                                    timesView.setText(rsb.getCreatedDate() + "");
                                    moneyView.setText("￥" + rsb.getBeforeBalance());

                                    BalanceBraceletAdapter adapter = new BalanceBraceletAdapter(
                                            context, lst);
                                    listView.setAdapter(adapter);

                                    break;
                                case 410:
                                    showToast("手环e通卡号不存在!");
                                    break;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure() {
                        dismissProgress();
                        showToast("网络不可使用");
                    }
                });

    }

    private void reloadIfConnected() {
        if (connected)
            checkAuthAndQuery();
    }

    /**
     * Besides setting the connection flag, it reveals the back button and the balance title;
     * onResume runs it before reloadIfConnected.
     */
    private void updateConnectionState() {
        String mDeviceName = readString("deviceName");
        if (mDeviceName.contains("DU")) {
            connected = ReceiveDeviceDataService.m_bConnected;
        } else {
            connected = com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected;

        }

        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.bracelet_balance));
        titleView.setVisibility(View.VISIBLE);

        connected = true;
    }

    /**
     * Sends a query only when both the stored auth token and the card_id extra are non-null and
     * non-empty. Otherwise nothing is requested and the views keep their layout defaults. The card
     * id comes from the starting intent, such as the one BalanceBraceletSearchActivity builds.
     */
    private void checkAuthAndQuery() {
        String auth = readString("dubracelet_auth");
        String mac = getIntent().getStringExtra("card_id");
        // Logs only whether an auth token exists, not its value.
        Log.e(TAG, "auth present--->" + (auth != null && !"".equals(auth)));
        Log.e(TAG, "mac--->" + mac);
        if (auth != null && !"".equals(auth) && mac != null && !"".equals(mac))
            queryBalance(auth, mac);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_bracelet;
    }

    @Override
    protected void initData() {
    }

    /**
     * Unlike back, the button opens the device list screen without finishing this one.
     */
    @OnClick(value = { R.id.action_back, R.id.button })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_back:
            finish();
            break;
        case R.id.button:
            openActivity(MoreDeviceActivity.class);
            break;
        }
    }

    /**
     * Doing the connection update and reload here rather than in initData refreshes the balance
     * each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateConnectionState();
        reloadIfConnected();
    }
}
