/*
 * Edits an alarm's label. The field is prefilled from the "tab" extra. The clear icon is shown
 * only while the field has text. Save returns the trimmed text under "tabContent" with result code
 * 1300. The field tab holds the last saved label, and the back key resends it.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;

public class AlarmClockTabActivity extends BaseActivity implements
        TextWatcher {

    private ImageView mBack;
    private TextView mTitle, rightTv;
    private EditText tabEt;
    private ImageView deleteIv;
    /**
     * Set only by the save button, so it stays empty until the user saves.
     */
    private String tab = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_tab);
        initializationView();
        setInitializationValues();
        setListener();
    }

    @Override
    protected void initializationView() {
        mBack = (ImageView) findViewById(R.id.action_back);
        mTitle = (TextView) findViewById(R.id.action_title);
        rightTv = (TextView) findViewById(R.id.action_right);
        tabEt = (EditText) findViewById(R.id.tab_et);
        deleteIv = (ImageView) findViewById(R.id.tab_delete_iv);
    }

    @Override
    protected void initializationData() {
    }

    @Override
    protected void setInitializationValues() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.VISIBLE);

        mBack.setImageResource(R.drawable.icon_back);
        mTitle.setText("标签");
        rightTv.setText("保存");

        tabEt.setText(getIntent().getStringExtra("tab"));
        // "".equals(null) is false, so a missing extra shows the delete icon, just as a non-empty
        // label does.
        if ("".equals(getIntent().getStringExtra("tab"))) {
            deleteIv.setVisibility(View.INVISIBLE);
        } else {
            deleteIv.setVisibility(View.VISIBLE);
        }
        // Puts the cursor after the prefilled text.
        tabEt.setSelection(tabEt.getText().length());
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        tabEt.addTextChangedListener(this);
        deleteIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_back:
                AlarmClockTabActivity.this.finish();
                break;
            case R.id.action_right:
                tab = tabEt.getText().toString().trim();
                // Text that is blank after trimming sets no result, so the caller gets no 1300
                // result and no label.
                if (!"".equals(tab)) {
                    Intent intent = new Intent();
                    intent.putExtra("tabContent", tab);
                    setResult(1300, intent);
                }
                AlarmClockTabActivity.this.finish();
                break;
            case R.id.tab_delete_iv:
                // Clearing the text triggers onTextChanged, which hides this icon.
                tabEt.setText("");
                break;
        }
    }

    @Override
    protected void onRecieveData(String data) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the clear icon in step with the field on every edit, including edits made by
        // setText.
        if (s.length() > 0) {
            deleteIv.setVisibility(View.VISIBLE);
        } else {
            deleteIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs for the back key only and closes the screen. The field tab is only filled by the
     * save button, so typed but unsaved text is discarded here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // An empty tab finishes with no result set here; otherwise the saved label goes back again
        // with code 1300.
        if ("".equals(tab)) {
            AlarmClockTabActivity.this.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("tabContent", tab);
            setResult(1300, intent);
           AlarmClockTabActivity. this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
