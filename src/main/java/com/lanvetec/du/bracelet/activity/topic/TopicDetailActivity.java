/*
 * Shows one topic with its replies and posts a reply that can carry emoticons and one picture.
 * initData builds the views, fetches the topic through BraceletApi, and lays the face names out as
 * pages of a ViewPager. Tapping a face cell inserts an image span into inputSms, and the last cell
 * of each page deletes backward instead. A picture goes from the camera or the gallery through
 * ClipPicsActivity, and the clipped file's path is kept in previewPath. sendReply uploads that
 * path, the preview screen can clear it, and redCircle is visible while it is set.
 */
package com.lanvetec.du.bracelet.activity.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.FaceGVAdapter;
import com.lanvetec.du.bracelet.adpter.FaceVPAdapter;
import com.lanvetec.du.bracelet.adpter.TopicDetailAdapter;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.TopicEvaluateItemInfo;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.utils.pics.ClipPicsActivity;
import com.lanvetec.du.bracelet.view.MyListView;
import com.lanvetec.du.bracelet.view.PullToRefreshView;
import com.lanvetec.du.bracelet.view.emojo.MyEditText;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.widget.AdapterView;

/**
 * Topic detail screen (the topic "topic_id" of the launching intent): a pull-to-refresh list of replies, a reply box with a face (emoticon)
 * pager, a share sheet, and one attached picture that is taken or picked, then clipped, then
 * previewed.
 */
public class TopicDetailActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScreenTouchListener {

    @ViewInject(R.id.action_title)
    private TextView titleText;

    @ViewInject(R.id.action_back)
    private ImageView backButton;

    @ViewInject(R.id.action_right_img)
    private ImageView rightImage;

    @ViewInject(R.id.topic_detail_scroll)
    PullToRefreshView scrollView;

    @ViewInject(R.id.topic_detail_lv)
    private MyListView listView;

    @ViewInject(R.id.input_sms)
    MyEditText inputSms;

    /**
     * Face panel; the face button toggles it, and tapping the input box or touching the screen
     * hides it.
     */
    @ViewInject(R.id.chat_face_container)
    private LinearLayout faceContainer;

    @ViewInject(R.id.face_viewpager)
    private ViewPager faceViewPager;

    @ViewInject(R.id.topic_detail_title)
    private TextView detailTitleView;

    @ViewInject(R.id.face_dots_container)
    private LinearLayout faceDotsContainer;

    /**
     * Marker shown while a clipped picture is attached, that is, while previewPath is non-empty,
     * and hidden whenever the attachment is cleared.
     */
    @ViewInject(R.id.topic_detail_red_circle)
    private RelativeLayout redCircle;

    private TopicDetailAdapter adapter;
    private List<View> pendingViews = new ArrayList<>();
    private List<View> cachedViews = new ArrayList<>();

    /**
     * The same list is given to TopicDetailAdapter; loadTopic clears and refills it in place and
     * then asks the adapter to redraw.
     */
    private List<TopicEvaluateItemInfo> evaluateItems = new ArrayList<>();
    /**
     * Read from the launching intent's "topic_id" extra; both the detail request and the reply
     * request send it.
     */
    private String topicId;
    HandlerFaceImg faceHandler;
    private Context context = this;

    private List<String> faceNames;

    /**
     * One cell of each face page is kept for the delete icon, so a 6 x 4 page holds 23 faces plus
     * the delete cell.
     */
    private int column = 6;//显示的列数
    private int columnLine = 4;//显示的行数
    /**
     * Holds one GridView per face page, in page order, for the ViewPager adapter.
     */
    private List<View> viewList = new ArrayList<View>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    /**
     * The order matters: initViews creates faceHandler and faceNames, and initFacePager reads
     * both, so the pager must be built after them.
     */
    @Override
    protected void initData() {
        initViews();
        initRefreshListeners();
        initEvaluateList();
        faceHandler.getFaceNames();
        initFacePager();

    }

    /**
     * The page's slice of faces is [page*23, min((page+1)*23, size)); with 50 names, page 2 takes
     * indices 46 to 49 and then the delete icon, so only the last page can be short.
     */
    private View createFaceGrid(int page) {

        View root = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.face_gridview, null);
        GridView grid = (GridView) root.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        subList.addAll(faceNames.subList(page * (column * columnLine - 1), (column * columnLine - 1) * (page + 1) > faceNames.size() ? faceNames.size() : (column * columnLine - 1) * (page + 1)));
        subList.add("emotion_del_normal.png");
        grid.setAdapter(new FaceGVAdapter(subList, this));
        grid.setNumColumns(column);
        // Every page shares one click listener, which tells a face from the delete icon by the
        // cell's file name.
        grid.setOnItemClickListener(new FaceClickListener(this));
        return grid;
    }

    /**
     * The dot's id is set to its page index, so the dots are numbered 0 to n-1 in the order they
     * are added.
     */
    private ImageView createFaceDot(int index) {

        View root = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dot_image, null);

        ImageView iv = (ImageView) root.findViewById(R.id.face_dot);
        iv.setId(index);
        return iv;
    }


    private void initRefreshListeners() {
        scrollView.setOnFooterRefreshListener(this);
        scrollView.setOnHeaderRefreshListener(this);
        scrollView.setScreenTouchListen(this);
    }

    /**
     * faceHandler must exist before initFacePager and the face click handling run, because both
     * use it and the faceNames it returns.
     */
    private void initViews() {
        titleText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);

        titleText.setText("帖子详情");
        rightImage.setImageResource(R.drawable.ic_launcher);

        listView.setFocusable(false);
        faceHandler = new HandlerFaceImg(context);
        faceNames = faceHandler.getFaceNames();
    }

    /**
     * The adapter is bound to the empty list first, so the list view has an adapter before the
     * asynchronous load fills it.
     */
    private void initEvaluateList() {
        adapter = new TopicDetailAdapter(context, evaluateItems);
        listView.setAdapter(adapter);
        topicId = getIntent().getStringExtra("topic_id");
        loadTopic();
    }

    /**
     * Shows the topic (title and text with its faces) and its replies, the first reply as floor 1.
     */
    private void loadTopic() {
        BraceletApi.getTopicDetail(context, readString("dubracelet_auth"), topicId, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String content) {
                // A failed request and a body that does not parse both leave object as null;
                // either way the user sees the generic server-error toast.
                JSONObject object = success ? JSON.parseObject(content) : null;
                // Only tag 200 counts as success; any other tag shows the server's own message and
                // leaves the list as it was.
                if (object == null || object.getIntValue("tag") != 200) {
                    showToast(object == null ? "服务器异常！" : object.getString("message"));
                    return;
                }
                JSONObject topic = object.getJSONObject("result");
                // The title and the body are joined with a newline and then passed through the
                // face parser, so face tokens in either one become images.
                detailTitleView.setText(faceHandler.parseFaceSpans(detailTitleView, topic.getString("title") + "\n" + topic.getString("content")));
                evaluateItems.clear();
                JSONArray replies = topic.getJSONArray("replies");
                for (int i = 0; i < replies.size(); i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    // The floor label is built from the position, so the replies are numbered in
                    // the order the server sends them: index 0 becomes 1 followed by the floor
                    // suffix, index 1 becomes 2, and so on.
                    TopicEvaluateItemInfo item = new TopicEvaluateItemInfo(reply.getString("imgUrl"), reply.getString("userName"), (i + 1) + "楼", reply.getString("picUrl"));
                    item.setContent(reply.getString("content"));
                    item.setTime(reply.getString("createdDate"));
                    evaluateItems.add(item);
                }
                adapter.refreshDate(evaluateItems);
            }

            @Override
            public void onNetworkError() {
                showToast("网络断开!");
            }
        });
    }

    /**
     * Posts the reply with the attached picture, if any; on success the box and the picture are
     * cleared and the replies reloaded.
     */
    private void sendReply(String reply) {
        showProgress();
        // previewPath is the empty string when no picture is attached, and it is passed as is.
        BraceletApi.replyTopic(context, readString("dubracelet_auth"), topicId, reply, previewPath, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String content) {
                dismissProgress();
                JSONObject object = success ? JSON.parseObject(content) : null;
                // The reply box and the attachment are cleared only on tag 200, so after a failure
                // the typed text and the picture stay for a retry.
                if (object != null && object.getIntValue("tag") == 200) {
                    inputSms.setText("");
                    previewPath = "";
                    redCircle.setVisibility(View.GONE);
                    loadTopic();
                } else {
                    showToast(object == null ? "服务器异常！" : object.getString("message"));
                }
            }

            @Override
            public void onNetworkError() {
                dismissProgress();
                showToast("网络断开!");
            }
        });
    }

    /**
     * The listed ids are the views this single handler serves, and the switch below dispatches on
     * the view id.
     */
    @OnClick({2131100053, 2131100048, 2131100052, 2131100050, 2131099656, 2131099659, 2131100031})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.send_sms:
                String reply = inputSms.getText().toString();
                Log.e("reply---------->",reply);
                // Text made only of whitespace counts as empty, but the untrimmed text is what
                // gets sent.
                if (reply.trim().length() == 0) {
                    showToast("回复内容不能为空!");
                    break;
                }
                sendReply(reply);
                break;
            case R.id.action_right_img:
                showShareDialog();
                break;
            case R.id.topic_detail_camera_iv:
                // With a picture attached, the camera icon opens the preview, where it can be
                // removed; without one it offers camera or gallery.
                if (!TextUtils.isEmpty(previewPath)) {
                    openPreview();
                } else {
                    showHeadDialog();
                }
                break;
            case R.id.image_face:
                // The keyboard is hidden first, so the face panel and the soft keyboard are not
                // shown at the same time.
                hideKeyboard();
                if (faceContainer.getVisibility() == View.GONE) {
                    faceContainer.setVisibility(View.VISIBLE);
                } else {
                    faceContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.input_sms:
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceContainer.setVisibility(View.GONE);
                }
                break;


        }
    }

    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Marks only the dot at the selected page; position has to be below the dot count, since
         * each page got exactly one dot.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
                faceDotsContainer.getChildAt(i).setSelected(false);
            }
            faceDotsContainer.getChildAt(position).setSelected(true);


        }

    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The pull-down reloads the topic; both refresh handlers end the refresh animation after
        // one second.
        loadTopic();
        scrollView.postDelayed(new HeaderRefreshEnd(this), 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // There is no paging of replies; a pull-up only ends after one second with the
        // no-more-replies toast.
        scrollView.postDelayed(new FooterRefreshEnd(this), 1000);
    }

    @Override
    public void onScreenTouch(boolean touched) {
        // Only a touch (true) reacts; it hides both the keyboard and the face panel.
        if (touched) {
            hideKeyboard();
            faceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    private void showShareDialog() {
        View mWxMomentView = LayoutInflater.from(this).inflate(R.layout.topic_share_dialog, null);
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this)
                .create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // The content view is set after show(), since AlertDialog installs its own layout when it
        // is first shown and would replace an earlier one.
        alertDialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        // The dialog is stretched to the full display width and anchored to the bottom, so it
        // appears as a bottom sheet with the popMenuAnimation style.
        p.width = display.getWidth();
        alertDialog.getWindow().setAttributes(p);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popMenuAnimation);
        window.setContentView(mWxMomentView);
        mWxMomentView.findViewById(R.id.share_to_friend_rel).setOnClickListener(new ShareToFriendListener(this));
        mWxMomentView.findViewById(R.id.share_to_friends_rel).setOnClickListener(new ShareToFriendsListener(this));
        mWxMomentView.findViewById(R.id.share_to_weibo_rel).setOnClickListener(new ShareToWeiboListener(this));
        mWxMomentView.findViewById(R.id.share_to_report_rel).setOnClickListener(new ReportListener(this));
        mWxMomentView.findViewById(R.id.share_cancle).setOnClickListener(new ShareCancelListener(this, alertDialog));
    }

    protected void pickPhotoFromGallery() {
        // The storage state is checked live here; the picker's result comes back as SELECT_PICTURE
        // in onActivityResult.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_PICTURE);
        } else {
            showToast("sdcard已拔出，不能进行图片操作");
        }

    }

    /**
     * Request codes for the picture flow; 300 from the clip screen and 307 from the preview screen
     * are the result codes checked against them.
     */
    private static final int BRACELET_CAMERA = 602;
    private static final int SELECT_PICTURE = 600;
    protected static final int CODE_CLIP = 601;
    protected static final int CODE_PREVIEW = 607;
    /**
     * Read once, when the activity is created; takePhoto uses this saved value, while
     * CameraListener checks the state again at click time.
     */
    private String storageState = Environment.getExternalStorageState();
    private String braceletDir = Environment.getExternalStorageDirectory().getPath() + "/bracelet/";
    private String galleryPath;

    private String imagePath;
    private Uri imageUri;
    /**
     * Path of the clipped picture to upload; the empty string means no attachment, and sendReply
     * and the preview result reset it to that.
     */
    private String previewPath = "";


    /**
     * The camera writes to a file named after the current time in milliseconds, for example
     * /bracelet/1700000000000.jpg, under external storage.
     */
    protected void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imgFile = null;
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                File folder = new File(braceletDir);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                imgFile = new File(braceletDir + System.currentTimeMillis() + ".jpg");
            }
            if (imgFile != null) {
                // The path is kept in imagePath because the capture result is handled later, in
                // BRACELET_CAMERA, which passes this same path to the clip screen.
                imagePath = imgFile.getPath();// 拍照所得的图片路径
                imageUri = Uri.fromFile(imgFile);// 由文件得到uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, BRACELET_CAMERA);
            }
        } catch (Exception ex) {
        }
    }

    public void hideKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the window's soft-input mode is already set to hidden, or when no
        // view has focus to give a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PICTURE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImgUri = data.getData();
                    if (selectedImgUri != null) {
                        Log.e("TopicDetailActivity", "uri---->" + selectedImgUri);
                        String uriStr = selectedImgUri.toString();
                        if (uriStr.startsWith("file:///")) {
                            galleryPath = uriStr.substring(7, uriStr.length());
                        } else if (uriStr.startsWith("content://")) {
                            // A content URI is resolved to a file path through the media DATA
                            // column.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImgUri, proj, null, null, null);
                            Log.e("TopicDetailActivity", "cursor--->" + cursor);
                            if (null == cursor) {
                                showToast("图片没找到");
                                return;
                            }
                            try {
                                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                // The method stops with a not-found toast when the column is
                                // missing, no row comes back, or the path is null; finally still
                                // closes the cursor.
                                if (column_index < 0 || !cursor.moveToFirst() || cursor.isNull(column_index)) {
                                    showToast("图片没找到");
                                    return;
                                }
                                galleryPath = cursor.getString(column_index);
                            } finally {
                                cursor.close();
                            }
                        }
                        imagePath = galleryPath;
                        File f = new File(imagePath);
                        Log.i("ccc", "path-->" + imagePath + f.exists());
                        // The gallery path and the camera path both go through ClipPicsActivity
                        // under CODE_CLIP, so the picture that gets attached is always the clipped
                        // file.
                        openActivityWithExtraForResult(ClipPicsActivity.class, "path", imagePath, CODE_CLIP);
                    }
                }
                break;
            case CODE_CLIP:
                // The clip screen reports success with 300 and returns the clipped file's path in
                // the "path" extra; redCircle is shown only when that path is non-empty.
                if (resultCode == 300) {
                    previewPath = data.getStringExtra("path");
                    Log.e("personalHeadImg", previewPath);
                    if (!"".equals(previewPath)) {
                        redCircle.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case BRACELET_CAMERA:
                if (resultCode == RESULT_OK) {
                    String path = imagePath;
                    openActivityWithExtraForResult(ClipPicsActivity.class, "path", imagePath, CODE_CLIP);
                }
                break;
            case CODE_PREVIEW:
                // The preview screen returns 307 to remove the attachment, which clears the path
                // and hides the marker.
                if (resultCode == 307) {
                    previewPath = "";
                    redCircle.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void openPreview() {
        Intent intent = new Intent();
        intent.setClass(context, PreviewPicActivity.class);
        // The preview screen receives the clipped path under the "preview_iv" key; its result
        // comes back as CODE_PREVIEW.
        intent.putExtra("preview_iv", previewPath);
        startActivityForResult(intent, CODE_PREVIEW);
    }


    /**
     * Offers camera or gallery; each listener dismisses the dialog before starting its own flow.
     */
    private void showHeadDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_head_ways, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        view.findViewById(R.id.photo).setOnClickListener(new CameraListener(this, dialog));
        view.findViewById(R.id.gallery).setOnClickListener(new GalleryListener(this, dialog));
    }


    /**
     * 表情
     */
    private void initFacePager() {

        // One grid and one dot are added per page, so the dot at index i always matches page i.
        for (int i = 0; i < getFacePageCount(); i++) {
            viewList.add(createFaceGrid(i));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            faceDotsContainer.addView(createFaceDot(i), params);
        }
        FaceVPAdapter vpAdapter = new FaceVPAdapter(viewList);
        faceViewPager.setAdapter(vpAdapter);
        // This assumes there is at least one face name, since it selects the first dot and with no
        // faces no dot would exist.
        faceDotsContainer.getChildAt(0).setSelected(true);
    }


    private int getFacePageCount() {
        int length = faceNames.size();
        // This is a ceiling division by 23 faces per page: 46 names give 2 pages and 50 give 3.
        return length % (column * columnLine - 1) == 0 ? length / (column * columnLine - 1) : length / (column * columnLine - 1) + 1;
    }

    /**
     * 删除一个字符
     */
    final void deleteInputChar() {
        // Nothing happens when the box is empty, or, because of the check below, when the cursor
        // is at position 0.
        if (inputSms.getText().length() == 0) {
            return;
        }

        int curselectEnd = Selection.getSelectionEnd(inputSms.getText());
        int curselectStart = Selection.getSelectionStart(inputSms.getText());
        if (curselectEnd > 0) {
            if (curselectEnd == curselectStart) {// 光标初末位置一样说明没有选中内容
                // A face is stored in the text as a 27-character token, so when
                // faceHandler.endsWithStaticFace says the cursor follows one, the whole token is
                // removed; with the cursor at 30, characters 3 to 30 go.
                if (faceHandler.endsWithStaticFace(inputSms, curselectEnd)) {
                    inputSms.getText().delete(curselectEnd - "[face/png/f_static_000.png]".length(), curselectEnd);
                } else {
                    // Otherwise a single character before the cursor is removed; when text is
                    // selected, the whole selection is removed instead.
                    inputSms.getText().delete(curselectEnd - 1, curselectEnd);
                }
            } else {
                inputSms.getText().delete(curselectStart, curselectEnd);
            }

        }
    }

	static class ShareToFriendListener implements android.view.View.OnClickListener {
		final TopicDetailActivity activity;

		ShareToFriendListener(TopicDetailActivity topicDetailActivity) {
			super();
			activity = topicDetailActivity;
		}

		@Override
		public void onClick(View v) {
		}

	}

	static class ShareToFriendsListener implements android.view.View.OnClickListener {
		final TopicDetailActivity activity;

		ShareToFriendsListener(TopicDetailActivity topicDetailActivity) {
			super();
			activity = topicDetailActivity;
		}

		@Override
		public void onClick(View v) {
		}

	}

	static class ShareToWeiboListener implements android.view.View.OnClickListener {
		final TopicDetailActivity activity;

		ShareToWeiboListener(TopicDetailActivity topicDetailActivity) {
			super();
			activity = topicDetailActivity;
		}

		@Override
		public void onClick(View v) {
		}

	}

	static class ReportListener implements android.view.View.OnClickListener {
		final TopicDetailActivity activity;

		ReportListener(TopicDetailActivity topicDetailActivity) {
			super();
			activity = topicDetailActivity;
		}

		@Override
		public void onClick(View v) {
		}

	}

	static class ShareCancelListener implements android.view.View.OnClickListener {
	    final TopicDetailActivity activity;
	    private final AlertDialog dialog;

	    ShareCancelListener(TopicDetailActivity topicDetailActivity, AlertDialog alertDialog) {
	        super();
	        activity = topicDetailActivity;
	        dialog = alertDialog;
	    }

	    @Override
	    public void onClick(View v) {
	        // Cancels the share dialog, which was made cancelable.
	        if (dialog != null) {
	            dialog.cancel();
	        }
	    }

	}

	static class CameraListener implements android.view.View.OnClickListener {
	    final TopicDetailActivity activity;
	    private final AlertDialog dialog;

	    CameraListener(TopicDetailActivity topicDetailActivity, AlertDialog alertDialog) {
	        super();
	        activity = topicDetailActivity;
	        dialog = alertDialog;
	    }

	    @Override
	    public void onClick(View v) {
	        dialog.dismiss();
	        // The storage check happens after the dialog is dismissed; with no storage mounted
	        // only a toast is shown and no camera starts.
	        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	            activity.takePhoto();
	        } else {
	            activity.showToast("sdcard已拔出，不能进行拍照操作");
	        }
	    }

	}

	static class GalleryListener implements android.view.View.OnClickListener {
	    final TopicDetailActivity activity;
	    private final AlertDialog dialog;

	    GalleryListener(TopicDetailActivity topicDetailActivity, AlertDialog alertDialog) {
	        super();
	        activity = topicDetailActivity;
	        dialog = alertDialog;
	    }

	    @Override
	    public void onClick(View v) {
	        // Dismisses the chooser and then opens the gallery picker, which repeats its own
	        // storage check.
	        dialog.dismiss();
	        activity.pickPhotoFromGallery();
	    }

	}

	static class HeaderRefreshEnd implements Runnable {
	    final TopicDetailActivity activity;

	    HeaderRefreshEnd(TopicDetailActivity topicDetailActivity) {
	        super();
	        activity = topicDetailActivity;
	    }

	    @Override
	    public void run() {
	        // This runs on the one-second timer set by onHeaderRefresh, not when loadTopic's
	        // response arrives.
	        activity.showToast("评论刷新成功!");
	        activity.scrollView.onHeaderRefreshComplete();
	    }

	}

	static class FooterRefreshEnd implements Runnable {
	    final TopicDetailActivity activity;

	    FooterRefreshEnd(TopicDetailActivity topicDetailActivity) {
	        super();
	        activity = topicDetailActivity;
	    }

	    @Override
	    public void run() {
	        // Ends the pull-up animation that onFooterRefresh started.
	        activity.showToast("没有更多评论!");
	        activity.scrollView.onFooterRefreshComplete();
	    }

	}

	static class FaceClickListener implements android.widget.AdapterView.OnItemClickListener {
		final TopicDetailActivity activity;

		FaceClickListener(TopicDetailActivity topicDetailActivity) {
			super();
			activity = topicDetailActivity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The face file name is read from the text of the cell's second child; the delete
				// cell carries the name emotion_del_normal.png.
				String png = ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString();
				Log.e("png normal--->", png);
				if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
					// Any other name is turned into an image span by faceHandler and inserted at
					// the cursor of inputSms.
					activity.faceHandler.insertAtCursor(activity.inputSms, activity.faceHandler.createImageSpan(png));
				} else {
					activity.deleteInputChar();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
