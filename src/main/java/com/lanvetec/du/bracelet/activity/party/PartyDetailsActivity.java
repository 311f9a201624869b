/*
 * Shows the details of one party activity. loadDetails reads the party id from the intent and
 * fetches the record, then showDetails fills the text views, status colors, a WebView holding the
 * HTML description and a poster image. isCollected is shared between showDetails and
 * toggleCollect: it holds the value to send on the next collect request, which is the opposite of
 * the current state, and it flips after each successful reply. The address saved by showDetails is
 * what openMap passes to PartyMapActivity. initData shows progress before loading, and both
 * branches of the load callback dismiss it.
 */
package com.lanvetec.du.bracelet.activity.party;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.PartyDetailedInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PartyDetailsActivity extends BaseActivity {

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleText;
    @ViewInject(R.id.action_right_img)
    ImageView collectButton;
    @ViewInject(R.id.party_details_name_tv)
    private TextView nameText;
    @ViewInject(R.id.party_details_project_tv)
    private TextView projectText;
    @ViewInject(R.id.party_details_state_tv)
    private TextView statusText;
    @ViewInject(R.id.party_details_promoter_tv)
    private TextView promoterText;
    @ViewInject(R.id.party_details_date_tv)
    private TextView dateText;
    @ViewInject(R.id.party_details_people_tv)
    private TextView peopleText;
    @ViewInject(R.id.party_details_cost_tv)
    private TextView costText;
    @ViewInject(R.id.party_details_adress_tv)
    private TextView addressText;
    @ViewInject(R.id.party_detailed_wb)
    private WebView detailWebView;
    @ViewInject(R.id.party_details_head_iv)
    private ImageView posterImage;

    private String partyId;
    /**
     * 1 means the next request asks to collect and 0 means it asks to uncollect. It is set from
     * the server's isCollect value and flipped on each 200 reply.
     */
    int isCollected;
    /**
     * Set when the details arrive and null before then. openMap passes whatever value it holds at
     * click time.
     */
    private String locusAddress;

    private void showDetails(PartyDetailedInfo details) {

        if (details != null) {
            nameText.setText(details.getActivityTitle());
            projectText.setText(details.getActivityType());

            // Status 1 means in progress, 0 ended and -1 cancelled. Ended and cancelled share the
            // end color and background. Any other value gets the in-progress styling but no new
            // status text.
            switch (details.getStatus()) {
                case 1: // 进行中
                    statusText.setText("正在进行");
                    statusText.setTextColor(context.getResources().getColor(
                            R.color.partying));
                    projectText.setBackgroundResource(R.drawable.party_ing_bg);
                    break;

                case 0: // 已结束
                    statusText.setText("已结束");
                    statusText.setTextColor(context.getResources().getColor(
                            R.color.party_end));
                    projectText.setBackgroundResource(R.drawable.party_end_bg);
                    break;

                case -1: // 已取消
                    statusText.setTextColor(context.getResources().getColor(
                            R.color.party_end));
                    projectText.setBackgroundResource(R.drawable.party_end_bg);
                    statusText.setText("已取消");
                    break;
                default:
                    statusText.setTextColor(context.getResources().getColor(
                            R.color.partying));
                    projectText.setBackgroundResource(R.drawable.party_ing_bg);
                    break;
            }

            promoterText.setText(details.getCreator());

            String m = "-";
            String startTime = details.getStartTime();
            String endTime = details.getEndTime();
            // Both times must be longer than 15 characters so that substring(5, 16) stays in
            // bounds. It keeps characters 5 through 15 and turns dashes into dots, so a yyyy-MM-dd
            // HH:mm:ss string becomes MM.dd HH:mm, and the two parts are joined with a dash. If
            // either time is empty or short, the date view is left untouched.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)
                    && startTime.length() > 15 && endTime.length() > 15) {
                String s1 = startTime.substring(5, 16).replaceAll("-", ".");
                String s2 = endTime.substring(5, 16).replaceAll("-", ".");
                dateText.setText(s1 + m + s2);
            }
            // The maximum head count is shown with the 人 (person) suffix.
            peopleText.setText(details.getPeopleMax() + "人");
            costText.setText(details.getActivityCost());
            locusAddress = details.getActivityLocus();
            addressText.setText(locusAddress);

            // The WebView is hidden when there is no detail markup, but the page below is still
            // loaded into it.
            if (!TextUtils.isEmpty(details.getActivityDetail())) {
                detailWebView.setVisibility(View.VISIBLE);
            } else {
                detailWebView.setVisibility(View.GONE);
            }
            // The style caps images at the screen width in pixels, with height scaled to match.
            // For example, a display 1080 pixels wide yields max-width: 1080px.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            String style = "<style>" + "img{" + "max-width: "
                    + dm.widthPixels + "px;" + "height: auto;" + "}" + "</style>";

            detailWebView.getSettings().setDefaultTextEncodingName("UTF -8");
            // The detail markup is wrapped in a full html/body page with the style block, and the
            // charset is given as the encoding argument.
            detailWebView.loadDataWithBaseURL(null,
                    "<html><body>" + style + "<img style='max-width:100%;'/>"
                            + details.getActivityDetail() + "</body></html>",
                    "text/html", "UTF-8", null);
            // Maps the server's current collect state to the matching icon and to the opposite
            // value for the next request. Values other than 0 and 1 leave both unchanged.
            switch (details.getIsCollect()) {
                case 0:
                    collectButton.setBackgroundResource(R.drawable.icon_collection);
                    isCollected = 1;
                    break;

                case 1:
                    collectButton.setBackgroundResource(R.drawable.icon_collection_in);
                    isCollected = 0;
                    break;

                default:
                    break;
            }
            String headimg = details.getPoster();
            if (!TextUtils.isEmpty(headimg)) {
                // An exception while loading the poster goes to ImageLoader.onLoadError instead of
                // propagating out of the callback.
                try {
                    ImageLoader.loadImage(context, headimg, posterImage);
                } catch (Exception e) {
                    ImageLoader.onLoadError();
                }
            }
        }
    }

    private void loadDetails() {
        Bundle bundle = getIntent().getExtras();
        // Nothing is requested when the intent carries no extras, and partyId then stays unset.
        if (bundle != null) {
            partyId = bundle.getString("partydetailedid", "");
            String token = readString("dubracelet_auth");
            BraceletApi.getPartyDetail(context, token, partyId, new ResponseCallback() {

                @Override
                public void onResponse(boolean success, String responseInfo) {
                    // Progress is dismissed first, so it closes whatever the tag turns out to be.
                    dismissProgress();
                    try {
                        if (success) {
                            JSONObject jsonObject = JSON
                                    .parseObject(responseInfo);
                            int tag = jsonObject.getIntValue("tag");
                            String message = jsonObject.getString("message");

                            switch (tag) {
                                case 200:
                                    String result = jsonObject
                                            .getString("result");
                                    PartyDetailedInfo details = JSON
                                            .parseObject(result,
                                                    PartyDetailedInfo.class);
                                    showDetails(details);
                                    break;

                                // Tag 419 only shows the server's message, and only when it is
                                // non-empty. Other non-200 tags produce no feedback.
                                case 419:
                                    if (message != null
                                            && !TextUtils.isEmpty(message)) {
                                        showToast(message);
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
                    dismissProgress();
                    showToast("当前无网络");
                }
            });
        }
    }


    private void initViews() {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("活动");
        collectButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        // Single-column layout, hidden scrollbars and a transparent background are set on the
        // description WebView before any content is loaded into it.
        detailWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        detailWebView.setVerticalScrollBarEnabled(false);
        detailWebView.setVerticalScrollbarOverlay(false);
        detailWebView.setHorizontalScrollBarEnabled(false);
        detailWebView.setHorizontalScrollbarOverlay(false);
        detailWebView.setBackgroundColor(this.getResources().getColor(
                R.color.transparent_background));
    }

    private void openMap() {
        Bundle bundle = new Bundle();
        bundle.putString("partydetailedadress", locusAddress);
        openActivity(PartyMapActivity.class, bundle);
    }

    /**
     * Sends isCollected as a string. On a 200 tag the icon switches and the value flips: a value
     * of 1 shows the filled icon plus a "collected, saved to My Activities" toast and becomes 0,
     * while 0 shows the empty icon and becomes 1. Any other tag leaves both the icon and the value
     * unchanged.
     */
    private void toggleCollect() {
        showProgress();
        String token = readString("dubracelet_auth");
        BraceletApi.collectParty(context, token, partyId, isCollected + "",
                new ResponseCallback() {

                    @Override
                    public void onResponse(boolean success, String responseInfo) {
                        dismissProgress();
                        try {
                            if (success) {
                                JSONObject jsonObject = JSON
                                        .parseObject(responseInfo);
                                int tag = jsonObject.getIntValue("tag");

                                switch (tag) {
                                    case 200:
                                        switch (isCollected) {
                                            case 0:
                                                collectButton.setBackgroundResource(R.drawable.icon_collection);
                                                isCollected = 1;
                                                break;

                                            case 1:
                                                collectButton
                                                        .setBackgroundResource(R.drawable.icon_collection_in);
                                                showToast("收藏成功，已收藏至'我的活动'中");
                                                isCollected = 0;
                                                break;

                                            default:
                                                break;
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
                        dismissProgress();
                        showToast("无网络");
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partydetails;
    }

    @Override
    protected void initData() {
        initViews();
        showProgress();
        loadDetails();
    }

    /**
     * The right-hand title-bar image is the collect toggle, and the address row opens the map with
     * the saved address.
     */
    @OnClick({R.id.action_back, R.id.partydetails_adress_onclick,
            R.id.action_right_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;

            case R.id.partydetails_adress_onclick:
                openMap();
                break;

            case R.id.action_right_img:
                toggleCollect();
                break;

            default:
                break;
        }
    }

}
