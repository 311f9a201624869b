/*
 * Shows one picture whose file path comes in the launching intent under the extra "preview_iv",
 * with a fixed "1/1" title. Back just closes the screen. The right-hand image closes it with
 * result code 307, so the caller can tell that choice apart from back.
 */
package com.lanvetec.du.bracelet.activity.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class PreviewPicActivity extends BaseActivity {

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleView;
    @ViewInject(R.id.action_right_img)
    private ImageView rightImage;
    @ViewInject(R.id.preview_iv)
    private ImageView previewImage;


    private Intent intent;

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);

        // Only one picture is ever shown, so the counter is fixed.
        titleView.setText("1/1");
        rightImage.setImageResource(R.drawable.ic_launcher);
    }

    /**
     * 加载预览图片
     */
    private void loadPreviewImage() {
        intent = getIntent();
        String path = intent.getStringExtra("preview_iv");
        // The image is decoded only for a non-empty path to an existing file; otherwise the view
        // keeps what the layout gives it.
        if (!"".equals(path) && new File(path).exists()) {
            // The file is decoded at full size.
            Bitmap bm = BitmapFactory.decodeFile(path);
            previewImage.setImageBitmap(bm);
        }
    }

    @OnClick({R.id.action_back, R.id.action_right_img})
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.action_right_img:
                // 307 reaches the starting activity through onActivityResult; back leaves the
                // default canceled result.
                setResult(307);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_pic;
    }

    @Override
    protected void initData() {
        initViews();
        loadPreviewImage();

    }
}
