/*
 * Shows a static product description screen with a title and a back button that closes it.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;

public class ExplanationActivity extends BaseActivity {
    private static final String TAG = "ExplanationActivity";
    private ImageView mBack;
    private TextView mTitle;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The descriptive content comes entirely from this layout; the code only sets up the title
        // bar.
        setContentView(R.layout.activity_explanation);
        initializationView();
        setInitializationValues();
        setListener();
    }

    @Override
    protected void initializationView() {
        mBack = (ImageView) findViewById(R.id.action_back);
        mTitle = (TextView) findViewById(R.id.action_title);
    }

    @Override
    protected void initializationData() {

    }

    @Override
    protected void setInitializationValues() {
        // Uses the back icon resource, shown together with the title by the calls below.
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText("产品说明");
        mTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // Back clicks go to onClick, which finishes the screen; there are no other listeners.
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
                ExplanationActivity.this.finish();
                break;
        }
    }
}
