/*
 * Shows a purchase page inside the app. When a network is available, it enables JavaScript, file
 * access and zoom controls on the WebView and loads the address from ServerConfig. Without a
 * network it shows a toast, and the WebView stays empty.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.net.ServerConfig;

public class BuyActivity extends BaseActivity {
    private static final String TAG = "BuyActivity";
    private ImageView mBack;
    private TextView mTitle;
    private WebView mWeb;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.webView, the action bar back icon and the title.
        setContentView(R.layout.activity_buy);
        initializationView();
        setInitializationValues();
        setListener();
    }

    @Override
    protected void initializationView() {
        mBack = (ImageView) findViewById(R.id.action_back);
        mTitle = (TextView) findViewById(R.id.action_title);
        mWeb = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initializationData() {

    }

    @Override
    protected void setInitializationValues() {
        mBack.setImageResource(R.drawable.icon_return);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText("购买");
        mTitle.setVisibility(View.VISIBLE);
        // The network is checked once, on creation; going back online later does not load the
        // page.
        boolean isNetWorkAvilable=CommonApi.getInstance().isNetworkAvailable(mContext);
        if(isNetWorkAvilable){
            WebSettings webSettings = mWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
            webSettings.setAllowFileAccess(true);//设置允许访问文件数据
            webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
            // Loads the address that ServerConfig.url builds from an empty argument.
            mWeb.loadUrl(ServerConfig.url(""));
            mWeb.setWebViewClient(new WebViewClient());//设置网页在当前应用中打开，不使用浏览器
        }else{
            showShortToastOriginal("网络不稳定，请检查网络设置");
        }
    }

    @Override
    protected void setListener() {
        // Back is the only clickable control; onClick closes the screen for it.
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onRecieveData(String data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_back:
                BuyActivity.this.finish();
                break;
        }
    }
}
