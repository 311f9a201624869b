/*
 * Lists notifications with pull-to-refresh, paging and a swipe-out red delete button. The adapter
 * is built in onResume from a NotifyDataSource that carries the stored auth token, so it is
 * rebuilt each time the screen comes back to the foreground. Both click handlers read items
 * through that adapter. Tapping a row sends a read request and opens NotifyDetailedActivity with
 * the row's id and a server image URL in a bundle. Pressing delete sends a delete request, and the
 * row leaves the adapter only after a 200 tag comes back.
 */
package com.lanvetec.du.bracelet.activity.notify;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.NotifyListAdpter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.NotifyDataSource;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.NotifyListBean;
import com.lanvetec.du.bracelet.view.refresh.PageAndRefreshListView;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenu;
import com.lanvetec.august.bracelet.swipelistview.SwipeMenuCreator;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenuItem;
import com.lanvetec.du.bracelet.view.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lanvetec.du.bracelet.net.ServerConfig;

public class NotifyListActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener {
    private static final String TAG = NotifyListActivity.class.getSimpleName();

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleText;

    @ViewInject(R.id.notify_xlistview)
    private PageAndRefreshListView refreshListView;

    /**
     * Null until onResume first runs setupAdapter. Each resume replaces it with a fresh instance.
     */
    NotifyListAdpter adapter;

    /**
     * A new NotifyDataSource is created on each call, so rows are fetched again from the server
     * instead of reusing the previous adapter's rows.
     */
    private void setupAdapter(int selectedIndex) {
        String token = readString("dubracelet_auth");
        adapter = new NotifyListAdpter(this.context, new NotifyDataSource(context,
                token));
        refreshListView.setAdapter(adapter);
    }

    /**
     * position is captured as final so the callback can remove the same adapter row once the
     * server confirms. A tag other than 200 leaves the row in place.
     */
    private void deleteMessage(String bizMessageId, final int position) {
        String token = readString("dubracelet_auth");
        BraceletApi.deleteNotify(context, token, bizMessageId,
                new ResponseCallback() {

                    @Override
                    public void onResponse(boolean success, String responseInfo) {
                        // The progress indicator is dismissed on every reply, before the result is
                        // checked.
                        dismissProgress();
                        if (success) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(responseInfo);
                                int tag = jsonObject.getIntValue("tag");

                                switch (tag) {
                                    case 200:
                                        adapter.removeIndex(position);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                dismissProgress();
                            }

                        }

                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("无网络");
                    }
                });

    }

    /**
     * The reply changes no view, and onNoNetwork does nothing, so opening the detail screen never
     * depends on how this call ends.
     */
    private void markAsRead(String bizMessageId) {
        String token = readString("dubracelet_auth");
        BraceletApi.readNotify(context, token, bizMessageId,
                new ResponseCallback() {

                    @Override
                    public void onResponse(boolean success, String responseInfo) {
                        try {
                            if (success) {
                                JSONObject jsonObject = JSON.parseObject(responseInfo);
                                if (jsonObject != null) {
                                    int tag = jsonObject.getIntValue("tag");

                                    switch (tag) {
                                        default:
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onNoNetwork() {
                    }
                });

    }

    private void showTitleBar() {
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("通知");
    }

    /**
     * Turns on both paging and pull-to-refresh. It then installs a creator that gives each row one
     * red delete item, with its width from dp2px(90) and a white title at size 18.
     */
    private void initRefreshList() {
        refreshListView.setPageDemandingEnable(true);
        refreshListView.setRefreshable(true);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(dp2px(90.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        refreshListView.setMenuCreator(creator);
        refreshListView.setOnMenuItemClickListener(this);
    }

    /**
     * The swipe menu holds a single item, so any menu click is handled as a delete. The id sent is
     * the bizMessage's app user id, the same value a row tap passes on as the message id.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int selectedIndex) {
        NotifyListBean selected = (NotifyListBean) adapter.getItem(position);
        deleteMessage(selected.getBizMessage().getAppUserId(), position);
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notifylist;
    }

    @Override
    protected void initData() {
        showTitleBar();
        initRefreshList();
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

    @OnItemClick({R.id.notify_xlistview})
    public void onItemOnClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted down by one to match adapter indexes, so position 3 reads
        // item 2. Position 0 is kept at 0 so the index never goes negative.
        int resultPosition = (position == 0 ? 0 : position - 1);
        if (adapter != null) {
            NotifyListBean notifyBean = (NotifyListBean) adapter.getItem(resultPosition);
            // The same id is used for the read request and passed on as the detail screen's
            // message id.
            String id2 = notifyBean.getBizMessage().getAppUserId();
            markAsRead(id2);
            // The image URL handed to the detail screen is built from the app user's remark field
            // through ServerConfig.url.
            String path = ServerConfig.url(notifyBean.getAppUser().getRemark());

            // These keys must match the ones NotifyDetailedActivity reads in initViews.
            Bundle bundle = new Bundle();
            bundle.putString("notity_img", path);
            bundle.putString("notity_bizMessageId", id2);
            openActivity(NotifyDetailedActivity.class, bundle);
        }

    }

    /**
     * Building the adapter here instead of in initData reloads the list on every resume, for
     * example after coming back from the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupAdapter(0);
    }

}
