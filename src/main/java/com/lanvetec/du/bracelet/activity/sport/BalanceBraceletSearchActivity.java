/*
 * Collects a card number and opens the balance screen for it. The search button trims the input
 * and rejects empty text with a toast. Otherwise it passes the trimmed number as the card_id extra
 * to BalanceBraceletActivity, which reads that extra to query the server. The header is set up
 * again on every resume.
 */
package com.lanvetec.du.bracelet.activity.sport;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.view.RestrictEmojiEditText;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BalanceBraceletSearchActivity extends BaseActivity {
    private static final String TAG = BalanceBraceletSearchActivity.class.getSimpleName();

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleView;

    @ViewInject(R.id.search_et)
    private RestrictEmojiEditText searchEdit;

    private Context context = this;

    private void prepareSearch() {
    }

    private void showTitle() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.bracelet_balance_search));
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_search_bracelet;
    }

    @Override
    protected void initData() {
    }

    @OnClick(value = { R.id.action_back, R.id.button })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_back:
            finish();
            break;
        case R.id.button:
            // Whitespace-only input counts as empty, and no other format check is made, so any
            // non-blank text is accepted.
            if (searchEdit.getText().toString().trim().length() == 0) {
                showToast("请输入正确的e通卡号");
            } else {
                openActivityWithExtra(BalanceBraceletActivity.class, "card_id", searchEdit.getText().toString().trim());
                // Finishing after opening the balance screen means pressing back there skips this
                // search screen.
                finish();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTitle();
        prepareSearch();
    }
}
