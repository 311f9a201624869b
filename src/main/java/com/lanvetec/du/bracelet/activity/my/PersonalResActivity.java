/*
 * Edits the user's profile in memory and sends it in one request. The fields are filled from a
 * UserInfoBean, and each dialog changes only its own field and label. The photo takes a separate
 * path: the camera or gallery gives a file path, ClipPicsActivity crops it, and the cropped file
 * is shown and uploaded with the stored auth, with the returned result kept under "img". Saving
 * requires a non-empty nickname, asks the server whether a changed nickname is already in use,
 * then submits the nickname, the birthday on file, height, weight and sex.
 */
package com.lanvetec.du.bracelet.activity.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.UserInfoBean;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.utils.pics.ClipPicsActivity;
import com.lanvetec.du.bracelet.view.NumberPicker;
import com.lanvetec.du.bracelet.view.circle.CircularImage;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 个人资料: photo, nickname, sex, height and weight. Starts from the "userInfo" extra, or loads
 * the profile when the caller passes none. A clipped photo is uploaded at once; the other fields
 * are sent together by 保存.
 */
public class PersonalResActivity extends BaseActivity {

	@ViewInject(R.id.action_back)
	private ImageView backImage;
	@ViewInject(R.id.action_title)
	private TextView titleText;
	@ViewInject(R.id.action_right)
	private TextView saveText;
	@ViewInject(R.id.circularImage)
	private CircularImage avatarImage;
	@ViewInject(R.id.name_text)
	private TextView nameText;
	@ViewInject(R.id.sex_text)
	private TextView sexText;
	@ViewInject(R.id.height_text)
	private TextView heightText;
	@ViewInject(R.id.weight_text)
	private TextView weightText;

	/**
	 * Null until the extra or the fetched profile arrives. save and submit treat null as a profile
	 * with no nickname or birthday on file.
	 */
	private UserInfoBean userInfo;
	private String nickname = "";
	/** "1" is male and "0" female, as in PerfectInfoOnce. */
	private String sex = "1";
	/**
	 * The defaults lie inside the dialog ranges used below: height 100 to 200 and weight 10 to
	 * 100.
	 */
	private int height = 170;
	private int weight = 50;
	/**
	 * Value shown in the open number dialog. It is copied into height or weight only on confirm,
	 * so cancelling or touching outside leaves them unchanged.
	 */
	private int pickedValue;

	/**
	 * Request codes matched in onActivityResult for the gallery, clip and camera answers.
	 */
	private static final int SELECT_PICTURE = 600;
	private static final int CODE_CLIP = 601;
	private static final int BRACELET_CAMERA = 602;
	/**
	 * Camera files go in this folder on external storage; takePhoto creates it on first use.
	 */
	private String braceletDir = Environment.getExternalStorageDirectory().getPath() + "/bracelet/";
	/**
	 * Path of the image to clip. It is set before the camera starts or from the gallery answer,
	 * and must still hold the camera's file when BRACELET_CAMERA returns.
	 */
	private String imagePath;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personalres;
	}

	@Override
	protected void initData() {
		backImage.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("个人资料");
		saveText.setVisibility(View.VISIBLE);
		saveText.setText("保存");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userInfo = (UserInfoBean) bundle.getSerializable("userInfo");
		}
		if (userInfo != null) {
			showUserInfo();
		} else {
			loadUserInfo();
		}
	}

	private void loadUserInfo() {
		String auth = readString("dubracelet_auth");
		// No progress indicator is shown. The fields keep their defaults until a 200 answer
		// arrives, and a failed or non-200 answer leaves them as they are.
		BraceletApi.getUserInfo(context, auth, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						if (object.getIntValue("tag") == 200) {
							userInfo = JSON.parseObject(object.getString("result"), UserInfoBean.class);
							showUserInfo();
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onError() {
				showToast("无网络");
			}
		});
	}

	private void showUserInfo() {
		// An empty URL leaves the layout's own avatar image in place.
		if (!TextUtils.isEmpty(userInfo.getImgUrl())) {
			ImageLoader2.displayImage(context, userInfo.getImgUrl(), avatarImage);
		}
		// A null nickname becomes "" so that save rejects it as empty.
		nickname = userInfo.getNickName() == null ? "" : userInfo.getNickName();
		// The sex value becomes a string: 1 gives "1", shown as 男, and any other value is shown as
		// 女.
		sex = userInfo.getSex() + "";
		// A profile without height or weight keeps the defaults the registration pickers use.
		if (userInfo.getHeight() > 0) {
			height = userInfo.getHeight();
		}
		if (userInfo.getWeight() > 0) {
			weight = userInfo.getWeight();
		}
		nameText.setText(nickname);
		sexText.setText("1".equals(sex) ? "男" : "女");
		heightText.setText(height + "cm");
		weightText.setText(weight + "kg");
	}

	@OnClick({ R.id.action_back, R.id.action_right, R.id.head_relative, R.id.name_relative,
			R.id.sex_relative, R.id.height_relative, R.id.weight_relative })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right:
			save();
			break;
		case R.id.head_relative:
			showHeadDialog();
			break;
		case R.id.name_relative:
			showNicknameDialog();
			break;
		case R.id.sex_relative:
			showSexDialog();
			break;
		case R.id.height_relative:
			// Range bounds for each picker; forHeight decides which field the confirm button
			// writes.
			showNumberDialog(R.layout.dialog_get_height, 100, 200, true);
			break;
		case R.id.weight_relative:
			showNumberDialog(R.layout.dialog_get_weight, 10, 100, false);
			break;
		default:
			break;
		}
	}

	private void showNicknameDialog() {
		final EditText edit = new EditText(context);
		edit.setText(nickname);
		new AlertDialog.Builder(context).setTitle("昵称").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, then checked. An empty name or one over 15 characters keeps the
						// old nickname and only shows a toast.
						String name = edit.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							showToast("请填写昵称");
						} else if (name.length() > 15) {
							showToast("昵称长度不能超过15位!");
						} else {
							nickname = name;
							nameText.setText(name);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showSexDialog() {
		new AlertDialog.Builder(context).setItems(new String[] { "男", "女" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 (男) maps to "1" and item 1 (女) to "0".
						sex = which == 0 ? "1" : "0";
						sexText.setText(which == 0 ? "男" : "女");
					}
				}).show();
	}

	/** 身高 / 体重: the same bottom picker PerfectInfoSecond shows, starting at the current value. */
	private void showNumberDialog(int layoutId, int min, int max, final boolean forHeight) {
		final Dialog dialog = new Dialog(context, R.style.room_dialog);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		NumberPicker picker = (NumberPicker) view.findViewById(R.id.numberPicker);
		// Starts from the field's current value, not from the last value picked in an earlier
		// dialog.
		pickedValue = forHeight ? height : weight;
		picker.setMaxValue(max);
		picker.setMinValue(min);
		picker.setValue(pickedValue);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
				pickedValue = newVal;
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (forHeight) {
					height = pickedValue;
					heightText.setText(height + "cm");
				} else {
					weight = pickedValue;
					weightText.setText(weight + "kg");
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The dialog spans the full display width in pixels and sits at the bottom of the screen.
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = d.getWidth();
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showHeadDialog() {
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, SELECT_PICTURE);
						}
					}
				}).show();
	}

	/** The camera writes to braceletDir/<currentTimeMillis>.jpg, remembered in imagePath. */
	protected void takePhoto() {
		// Created if needed so the camera app has a folder to write into.
		File folder = new File(braceletDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The millisecond time in the name makes each photo a new file.
		File imgFile = new File(braceletDir + System.currentTimeMillis() + ".jpg");
		imagePath = imgFile.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes to this file, so imagePath, not the result intent,
		// is what gets clipped later.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		startActivityForResult(intent, BRACELET_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_PICTURE:
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				String uriStr = data.getData().toString();
				if (uriStr.startsWith("file:///")) {
					imagePath = uriStr.substring(7);
				} else {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Other URIs are turned into a file path through the MediaStore DATA column.
					Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
					// With no cursor, no DATA column or no row, there is no path to clip, so
					// nothing more happens.
					if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
						showToast("图片没找到");
						return;
					}
					imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();
				}
				// Both gallery branches end here, passing the path to the clip screen under
				// "path".
				openActivityWithExtraForResult(ClipPicsActivity.class, "path", imagePath, CODE_CLIP);
			}
			break;
		case BRACELET_CAMERA:
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK goes on. A cancelled camera opens nothing, and imagePath still
				// names a file that may never have been written.
				openActivityWithExtraForResult(ClipPicsActivity.class, "path", imagePath, CODE_CLIP);
			}
			break;
		case CODE_CLIP:
			// The clip screen answers 300 with the clipped file under "path".
			if (resultCode == 300 && data != null) {
				String path = data.getStringExtra("path");
				if (!TextUtils.isEmpty(path)) {
					// The local cropped file is shown at once, before the upload answers.
					avatarImage.setImageBitmap(BitmapFactory.decodeFile(path));
					uploadHead(path);
				}
			}
			break;
		default:
			break;
		}
	}

	private void uploadHead(String path) {
		showProgress();
		String auth = readString("dubracelet_auth");
		BraceletApi.uploadHeadImage(context, auth, path, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				dismissProgress();
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						if (object.getIntValue("tag") == 200) {
							// The returned result is stored under "img"; the avatar on screen
							// already shows the local file.
							saveString("img", object.getString("result"));
							showToast("头像上传成功");
						} else {
							showToast(object.getString("message"));
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onError() {
				dismissProgress();
				showToast("无网络");
			}
		});
	}

	/** A changed nickname is checked first, as PerfectInfoOnce does; an unchanged one is not. */
	private void save() {
		// Catches a profile whose nickname was null or empty and was never edited.
		if (TextUtils.isEmpty(nickname)) {
			showToast("请填写昵称");
			return;
		}
		// An unchanged nickname skips the check, so the user's own name is not reported as taken.
		if (userInfo != null && nickname.equals(userInfo.getNickName())) {
			submit();
			return;
		}
		showProgress();
		BraceletApi.checkNickname(context, nickname, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				dismissProgress();
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						if (object.getIntValue("tag") == 200) {
							// true means the name is already in use and nothing is sent; false
							// goes on to submit. A non-200 tag does nothing.
							if (object.getBooleanValue("result")) {
								showToast("该昵称已存在!");
							} else {
								submit();
							}
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onError() {
				dismissProgress();
				showToast("无网络");
			}
		});
	}

	private void submit() {
		showProgress();
		String auth = readString("dubracelet_auth");
		// The birth decade is not edited here; the one on file goes back unchanged.
		String decade = userInfo == null ? "" : userInfo.getBirthday();
		// Height and weight are sent as strings. sex is "1" or "0" after the dialog, otherwise
		// whatever showUserInfo made of the profile's value.
		BraceletApi.submitUserInfo(context, nickname, decade, height + "", weight + "", sex, auth,
				new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				dismissProgress();
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						if (object.getIntValue("tag") == 200) {
							// The nickname is stored locally only after the server has accepted
							// it.
							saveString("nickName", nickname);
							// true shows the reward message with the amount stored under
							// "complete", otherwise a plain saved message; the screen closes in
							// both cases.
							if (object.getBooleanValue("result")) {
								showToast("完善资料成功，获得" + readInt("complete") + "DU币!");
							} else {
								showToast("保存成功");
							}
							finish();
						} else {
							showToast(object.getString("message"));
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onError() {
				dismissProgress();
				showToast("无网络");
			}
		});
	}
}
