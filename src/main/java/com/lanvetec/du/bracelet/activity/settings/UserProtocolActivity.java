/*
 * Displays the user agreement in a WebView below a header with a back button. initData runs
 * loadProtocol once. That method sets up the header, enables JavaScript and a UTF-8 default
 * encoding, then loads the page at the address ServerConfig.url builds for UserAgreement.htm.
 */
package com.lanvetec.du.bracelet.activity.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvetec.du.bracelet.net.ServerConfig;

public class UserProtocolActivity extends BaseActivity {

    private static final String TAG = UserProtocolActivity.class.getSimpleName();

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleView;

    @ViewInject(R.id.webview)
    private WebView webView;
    private Context context = this;

    /**
     * Used only as the WebView's default text encoding, which applies when a loaded page declares
     * no charset of its own.
     */
    private String encoding = "utf-8";

    @SuppressLint("SetJavaScriptEnabled")
    private void loadProtocol() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.user_protocol));
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("用户协议");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName(encoding);
        webView.loadUrl(ServerConfig.url("UserAgreement.htm"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void initData() {
        loadProtocol();
    }

    /**
     * Back only closes the activity; it does not step back through WebView history.
     */
    @OnClick(value = { R.id.action_back })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_back:
            finish();
            break;
        }
    }

}
