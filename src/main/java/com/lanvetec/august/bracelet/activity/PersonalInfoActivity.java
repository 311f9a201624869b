/*
 * Shows a user's profile (avatar, nickname, sex, height, weight, birth year) and lets the user
 * edit it and send it back to the server. On create it reads the stored user ID and, if a network
 * is available, starts a sign request and a user-info request as AsyncTasks; each result comes
 * back through its own Handler, which fills the fields or builds the cloud upload manager. The
 * right action button switches between view mode (flag 1) and edit mode (flag 2). In edit mode
 * each row opens a bottom dialog that changes one pending field. Submitting either uploads a newly
 * cropped avatar to cloud storage first and then posts every field, or posts at once with the
 * original image path; the update Handler then returns to view mode and stores the avatar and
 * nickname in shared preferences.
 */
package com.lanvetec.august.bracelet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.common.ContainerCallBack;
import com.lanvetec.august.bracelet.custom.NickNameShowDialog;
import com.lanvetec.august.bracelet.date.WheelView;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.view.NumberPicker;
import com.lanvetec.du.bracelet.utils.pics.ClipPicsActivity;
import com.lanvetec.august.bracelet.qcloud.CloudPictures;
import com.lanvetec.du.bracelet.view.circle.CircularImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements
		NickNameShowDialog.SureAndCancelListener {
	/**
	 * Set at construction and used wherever a Context is needed: preferences, dialogs, inflaters
	 * and the cloud calls.
	 */
	private Context mContext = this;

	private ImageView mBack;
	private TextView mTitle;
	private TextView mRight;

	/**
	 * 1 means view mode, where the right button reads as edit; 2 means edit mode, where it
	 * submits. setRightFlag sets it to 2 and setRightState sets it back to 1.
	 */
	private int mRightFlag = 1;

	private RelativeLayout headLayout;
	private CircularImage circularImg;

	private RelativeLayout nameLayout;
	private TextView nameText;

	private RelativeLayout sexLayout;
	private TextView sexText;

	private RelativeLayout heightLayout;
	private TextView heightText;

	private RelativeLayout weightLayout;
	private TextView weightText;

	private RelativeLayout ageLayout;
	private TextView ageText;

	/**
	 * The bottom dialog opened most recently. Each picker method replaces it, and the dismiss
	 * handlers read the field, so they act on whichever dialog is current.
	 */
	private Dialog build;
	/**
	 * File Uri handed to the camera as its output target.
	 */
	private Uri photoUri;
	private DownloadHeadTask headTask;
	private UploadManager uploadManager;
	private SignTask task;

	private NickNameShowDialog mNicknameDialog;

	private UserInfoTask userInfoTask;

	private Handler userHandler;

	private int mUserID;
	private UserInfo mInfo;
	/**
	 * Sign string taken from the server's Result field and passed to the upload manager. It stays
	 * null until a sign response succeeds.
	 */
	private String mSign;
	/** Sign requests that failed; after three the sign is no longer asked for. */
	private int signFailures;
	private Handler handlerSign;

	/**
	 * Image file path sent to the cropper: the camera output file, or the path looked up for a
	 * gallery pick.
	 */
	private String path;
	/**
	 * Read once when the activity is built. cameraGainPicture checks this stored state, while the
	 * photograph button checks the current state before it calls that method.
	 */
	private String sdcardState = Environment.getExternalStorageState();
	private String sdcardPathDir = Environment.getExternalStorageDirectory()
			.getPath() + "/bracelet/";

	private Handler updateHandler;
	private SubmitTask submitTask;

	/**
	 * ImagePath as loaded from the server. submitData compares the cropped path with it to decide
	 * whether the avatar changed.
	 */
	private String originalHeadImg;

	/**
	 * Image path actually sent as ImagePath: the original path, or the cloud URL returned by a new
	 * upload.
	 */
	private String cloudHeadImg;
	/**
	 * 0 is shown as female and 1 as male, in setInitializationValues and in getSex alike.
	 */
	private int sex;

	private int iHeight;
	private int iWeight;
	private String nickName;
	/**
	 * Birth date sent as Years: the server value, the formatted current time when the server has
	 * none, or "year-01-01" after the birthday picker is confirmed.
	 */
	private String years;

	private ImageView headArrow;
	private ImageView nameArrow;
	private ImageView sexArrow;
	private ImageView heightArrow;
	private ImageView weightArrow;

	private ImageView ageArrow;
	/**
	 * Click gates for the six rows. onClick ignores a row while its flag is false, so rows react
	 * only in edit mode.
	 */
	private boolean headState = false;
	private boolean nameState = false;
	private boolean sexState = false;
	private boolean heightState = false;
	private boolean weightState = false;
	private boolean ageState = false;

	// 获取出生日期
	private NumberPicker mAgePicker;
	private String mAge;
	/**
	 * Pending birth date, held until the birthday dialog is confirmed. getBirthday overwrites this
	 * initial value every time it opens.
	 */
	private String mDate = "25";

	private WheelView year;
	private WheelView month;
	private WheelView day;

	// 获取体重
	private NumberPicker mWeightPicker;
	/**
	 * Pending weight from the picker; it is copied to iWeight only on confirm.
	 */
	private int weightNewValues = 50;

	// 获取身高
	private NumberPicker mHeightPicker;
	/**
	 * Pending height from the picker; it is copied to iHeight only on confirm.
	 */
	private int heighrNewValue = 170;

	/**
	 * Path of the cropped avatar returned by the cropper. It stays null until an image has been
	 * picked and cropped.
	 */
	private String personalHeadImg;
	private static final String TAG = "PersonalInfoActivity";

	private boolean isNetState;

	/**
	 * Views are looked up before data loading, because the info Handler writes into them. Rows
	 * start locked, and only the back and right buttons get listeners here; row listeners are
	 * added on the first switch to edit mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);

		initializationView();
		initializationData();
		setActionBar();
		setLayoutFalse();
		setListenerRight();
	}

	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
		mRight = (TextView) findViewById(R.id.action_right);

		headLayout = (RelativeLayout) findViewById(R.id.head_relative);
		circularImg = (CircularImage) findViewById(R.id.circularImage);
		headArrow = (ImageView) findViewById(R.id.head_arrow);

		nameLayout = (RelativeLayout) findViewById(R.id.name_relative);
		nameText = (TextView) findViewById(R.id.name_text);
		nameArrow = (ImageView) findViewById(R.id.name_arrow);

		sexLayout = (RelativeLayout) findViewById(R.id.sex_relative);
		sexText = (TextView) findViewById(R.id.sex_text);
		sexArrow = (ImageView) findViewById(R.id.sex_arrow);

		heightLayout = (RelativeLayout) findViewById(R.id.height_relative);
		heightText = (TextView) findViewById(R.id.height_text);
		heightArrow = (ImageView) findViewById(R.id.height_arrow);

		weightLayout = (RelativeLayout) findViewById(R.id.weight_relative);
		weightText = (TextView) findViewById(R.id.weight_text);
		weightArrow = (ImageView) findViewById(R.id.weight_arrow);

		ageLayout = (RelativeLayout) findViewById(R.id.age_relative);
		ageText = (TextView) findViewById(R.id.age_text);
		ageArrow = (ImageView) findViewById(R.id.age_arrow);
	}

	/**
	 * The user ID comes from shared preferences under "userID" and keys every request made here.
	 */
	protected void initializationData() {
		mUserID = CommonApi.getInstance().getIntSharePreferenceContent(mContext,
				"userID");
		Log.e(TAG, "userID = " + mUserID);

		getUserInfo();
	}

	/**
	 * Without a network neither task starts and a toast is shown, so mInfo stays null and no
	 * upload manager is created.
	 */
	private void getUserInfo() {
		// 判断时候有网络
		boolean networkState = CommonApi.getInstance().isNetworkAvailable(
				mContext);

		if (networkState) {
			// getSign checks the network again by itself, because the sign Handler's retries call
			// it directly.
			getSign();
			getUserInfoTask();
		} else {
			showShortToastOriginal("网络不稳定，请检查网络设置");
		}
	}

	/**
	 * Each call starts a new SignTask and then creates a new sign Handler. Creating it after
	 * execute still works, because onPostExecute runs on the main thread, which cannot happen
	 * before this method returns.
	 */
	private void getSign() {
		// 判断时候有网络
		boolean networkState = CommonApi.getInstance().isNetworkAvailable(
				mContext);

		if (networkState) {
			isNetState = true;
			task = new SignTask();
			task.execute();
			handlerMessage();
		} else {
			showShortToastOriginal("网络不稳定，请检查网络设置");
		}
	}

	/**
	 * As with getSign, the Handler is made after execute; the task's result reaches the main
	 * thread only after this method returns.
	 */
	private void getUserInfoTask() {
		userInfoTask = new UserInfoTask();
		userInfoTask.execute();
		userInfoHandler();
	}

	/**
	 * If there is no sign response, it fails to parse or has Tag <= 0, another sign request is
	 * fired, up to three requests in all. initializationUpload still runs for the failed response,
	 * using whatever mSign currently holds.
	 */
	private void handlerMessage() {
		handlerSign = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// A task that got no response posts null, which leaves json null and goes to the
				// retry branch.
				String string = msg.getData().getString("sign");
				try {
					JSONObject json = string == null ? null : new JSONObject(string);
					if (json != null && json.getInt("Tag") > 0) {
						mSign = json.getString("Result");

						Log.e(TAG, "sign.length = " + mSign.length());

					} else if (++signFailures < 3) {
						getSign();

					}
				} catch (JSONException e) {
					if (++signFailures < 3) {
						getSign();
					}
				}

				// For example, if the first response fails and the second succeeds, the manager is
				// first built with a null sign and then replaced by one built with the real sign.
				initializationUpload();
			};
		};
	}

	private void userInfoHandler() {
		userHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				String string = msg.getData().getString("userInfo");

				getInfo(string);
			}

		};
	}

	/**
	 * Parses the response as BaseBackValues wrapping a UserInfo. A null or empty string does
	 * nothing and shows no message. Tag above 0 stores the Result and fills the screen; any other
	 * Tag shows a failure toast.
	 */
	protected void getInfo(String string) {
		if (string != null && !"".equals(string)) {
			Gson gson = new Gson();
			BaseBackValues<UserInfo> values = gson.fromJson(string,
					new TypeToken<BaseBackValues<UserInfo>>() {
					}.getType());
			if (values != null) {
				if (values.Tag > 0) {
					mInfo = values.Result;
					setInitializationValues();
				} else {
					showShortToastOriginal("获取用户数据失败");
				}
			}
		}
	}

	/**
	 * The user ID is passed as a string together with the current mSign, so the manager is only as
	 * good as the sign held at that moment.
	 */
	protected void initializationUpload() {
		uploadManager = CloudPictures.getInstance().initializationUploadManager(
				mContext, "YOUR_QCLOUD_APP_ID", "" + mUserID, mSign);
	}

	/**
	 * Copies every server value into the fields that SubmitTask sends, so a submit with no edits
	 * sends the loaded values back. originalHeadImg and cloudHeadImg start equal.
	 */
	protected void setInitializationValues() {
		cloudHeadImg = mInfo.ImagePath;
		Log.e(TAG, "mInfo.ImagePath = " + mInfo.ImagePath);
		originalHeadImg = mInfo.ImagePath;
		nickName = mInfo.NickName;
		sex = mInfo.Sex;
		iHeight = mInfo.iHeight;
		iWeight = mInfo.iWeight;
		Log.e(TAG, "YearsF = " + mInfo.Years);
		// A missing Years is replaced with the formatted current time, so a submit after a load
		// does not send null for Years.
		if (mInfo.Years == null) {

			years = CommonApi.getInstance().formatCurrentTime();
		} else {
			years = mInfo.Years;
		}

		if (mInfo.ImagePath == null || "".equals(mInfo.ImagePath)) {
			// 没头像
			circularImg.setImageResource(R.drawable.registered_head);
		} else {
			downloadHead();
		}

		nameText.setText(mInfo.NickName);
		// A Sex other than 0 or 1 leaves the text as the layout defines it.
		if (mInfo.Sex == 0) {
			sexText.setText("女");
		} else if (mInfo.Sex == 1) {
			sexText.setText("男");
		}
		heightText.setText(mInfo.iHeight + "cm");
		weightText.setText(mInfo.iWeight + "kg");

		Log.e(TAG, "age = " + mInfo.Age);
		// Age is shown as the server sent it; it is not derived from Years here.
		ageText.setText(mInfo.Age + "岁");

	}

	private void setActionBar() {
		mBack.setImageResource(R.drawable.home_category1);
		mBack.setVisibility(View.VISIBLE);

		mTitle.setText("个人资料");
		mTitle.setVisibility(View.VISIBLE);

		mRight.setText("编辑");
		mRight.setTextColor(0xFFFFFFFF);
		mRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Called on every switch to edit mode. Setting the same listener again just replaces it.
	 */
	protected void setListener() {
		headLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
	}

	private void setListenerRight() {
		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	@Override
	protected void onRecieveData(String data) {

	}

	/**
	 * The activity itself is the listener for every registered view. super.onClick runs first for
	 * any shared handling in the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right:
			switch (mRightFlag) {
			case 1:
				// Entering edit mode hides back, shows the row arrows, labels the right button as
				// confirm, sets flag 2 and unlocks every row.
				closeBack();
				showArrow();
				showSubmit();
				setRightFlag();
				setListener();
				setLayoutTrue();
				break;
			case 2:
				// 判断时候有网络
				boolean networkState = CommonApi.getInstance()
						.isNetworkAvailable(mContext);

				if (networkState) {
					// Submitting needs a network; without one the screen stays in edit mode so the
					// user can retry.
					submitData();
				} else {
					showShortToastOriginal("网络不稳定，请检查网络设置");
				}

				break;
			default:
				break;
			}
			break;
		case R.id.head_relative:
			if (headState)
				getImg();
			break;
		case R.id.name_relative:
			if (nameState)
				getNickname();
			break;
		case R.id.sex_relative:
			if (sexState)
				getSex();
			break;
		case R.id.height_relative:
			if (heightState)
				getPeopleHeight();
			break;
		case R.id.weight_relative:
			if (weightState)
				getPeopleWeight();
			break;
		case R.id.age_relative:
			if (ageState)
				getBirthday();
			break;

		default:
			break;
		}
	}

	/**
	 * Three cases. If no image was cropped, the original path is posted. If the cropped path
	 * equals the original, the original is posted. If it differs and is longer than four
	 * characters, the image is uploaded to the cloud first and its URL is posted. A differing path
	 * of four characters or fewer posts nothing.
	 */
	private void submitData() {

		if (personalHeadImg != null && !"".equals(personalHeadImg)) {
			// 判断修改了头像
			if (originalHeadImg != null
					&& originalHeadImg.equals(personalHeadImg)) {
				// 没修改头像
				cloudHeadImg = originalHeadImg;
				showDialog();
				Log.e(TAG, "nohead");
				upload2S();
			} else {
				// 修改了头像
				if (personalHeadImg != null && personalHeadImg.length() > 4) {
					uploadHead();
				}

			}
		} else {
			// 没选择头像传递原始头像 更新用户资料，其他资料正常传递
			cloudHeadImg = originalHeadImg;
			showDialog();
			Log.e(TAG, "nohead");
			upload2S();
		}

		// The update Handler is created after the submit task may have started; this still works
		// because SubmitTask posts its result from the main thread only after this method returns.
		updateHandlerMsg();
	}

	/**
	 * The progress dialog opens before the upload. It is closed here when the upload fails, or by
	 * the update Handler after the server post.
	 */
	private void uploadHead() {
		// 有头像 上传腾讯云 继续上传到自己的服务器
		showDialog();
		Log.e(TAG, "cloud------------>");
		Log.e(TAG, "mContext = " + mContext);
		Log.e(TAG, "ImgPath = " + personalHeadImg);
		CloudPictures.getInstance().uploadCloud(mContext, personalHeadImg,
				uploadManager, new ContainerCallBack() {
					@Override
					public void listCallBack(List<?> list) {
						// The callback's first element is the uploaded file's info. A null element
						// means the upload failed, and the user must press confirm again.
						FileInfo fileInfo = (FileInfo) list.get(0);
						Log.e(TAG, "fileInfo = ------------>");
						if (fileInfo == null) {
							closeDialog();
							showShortToastOriginal("上传头像失败,请再次提交");
						} else {
							Log.e(TAG, "imgUrl = " + fileInfo.url);
							// 上传其他资料
							submitOtherData2S(fileInfo);
						}

					}

				});
	}

	/**
	 * The cloud URL replaces cloudHeadImg before posting, so the server and shared preferences
	 * both get the new address.
	 */
	protected void submitOtherData2S(FileInfo fileInfo) {

		cloudHeadImg = fileInfo.url;

		upload2S();

	}

	/**
	 * A new task is made for every submit, because an AsyncTask instance can be executed only
	 * once.
	 */
	private void upload2S() {
		submitTask = new SubmitTask();
		submitTask.execute();
	}

	/**
	 * Closes the progress dialog for every response, then maps Tag: above 0 is success and returns
	 * to view mode; 0 and -1 show fixed messages; any other value shows the server's Message. A
	 * null, empty or unparsable response shows the submit-failed toast.
	 */
	private void updateHandlerMsg() {
		updateHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String string = msg.getData().getString("update");

				closeDialog();
				if (string != null && !"".equals(string)) {
					Log.e(TAG, "result = " + string);
					Gson gson = new Gson();
					BaseBackValues<Integer> values = gson.fromJson(string,
							new TypeToken<BaseBackValues<Integer>>() {
							}.getType());

					if (values != null) {
						int tag = values.Tag;
						if (tag > 0) {
							setRightState();
							showShortToastOriginal("资料修改成功");
						} else if (values.Tag == 0) {
							showShortToastOriginal("传递数据异常");
						} else if (values.Tag == -1) {
							showShortToastOriginal("服务器错误");
						} else {
							String message = values.Message;
							showShortToastOriginal(message);
						}
					} else {
						showShortToastOriginal("数据服务器提交失败");
					}
				} else {
					showShortToastOriginal("数据服务器提交失败");
				}
			};
		};
	}

	/**
	 * Runs only after a successful update. It restores view mode, locks the rows, and then saves
	 * avatar and nickname so the rest of the app sees the new values.
	 */
	protected void setRightState() {
		mBack.setVisibility(View.VISIBLE);
		mRightFlag = 1;
		mRight.setText("编辑");
		closeArrow();
		setLayoutFalse();

		saveHeadAndNickName();

	}

	/**
	 * Stored under "headImg" and "nickname". headImg gets the submitted cloudHeadImg, which is
	 * either the new cloud URL or the original path.
	 */
	private void saveHeadAndNickName() {
		// 设置头像信息
		CommonApi.getInstance().setStringSharePreferenceContent(mContext,
				"headImg", cloudHeadImg);
		// 设置昵称
		CommonApi.getInstance().setStringSharePreferenceContent(mContext,
				"nickname", nickName);
	}

	/**
	 * The year picker spans curYear - 80 to curYear. Age is found by subtracting years only, so
	 * month and day play no part.
	 */
	private void getBirthday() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);

		build = new Dialog(mContext, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_birthday, null);

		mAgePicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		mAgePicker.setMaxValue(curYear);
		mAgePicker.setMinValue(curYear - 80);
		if (mInfo != null && mInfo.Years != null && !"".equals(mInfo.Years)) {
			Log.e(TAG, "Years = " + mInfo.Years);
			// Years must begin with a four-digit year. Its first four characters become the picker
			// value, and curYear minus that year becomes the age.
			String subString = mInfo.Years.substring(0, 4);
			Log.e(TAG, "subString = " + subString);
			mAgePicker.setValue(Integer.parseInt(subString));

			mAge = "" + (curYear - Integer.parseInt(subString));
			mDate = mInfo.Years;
		} else {
			// (curYear - curYear + 80) / 2 is 40, so with no stored birth year the picker starts
			// at curYear - 40, the age is 40 and the date is January 1 of that year.
			mAgePicker.setValue(curYear - (curYear - curYear + 80) / 2);
			mAge = (curYear - (curYear - curYear + 80) / 2) + "";
			mDate = (curYear - (curYear - curYear + 80) / 2) + "-01-01";
		}

		mAgePicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal, EditText editText) {

						int currentAge = curYear - newVal;
						// Any picked year is stored as January 1 of that year. For example, a pick
						// of curYear - 25 gives age 25.
						mDate = newVal + "-01-01";
						mAge = currentAge + "";
					}
				});
		TextView bt = (TextView) view.findViewById(R.id.confirm);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only confirm copies the pending date into years. Cancel leaves years as it was,
				// and the next opening resets mDate.
				years = mDate;
				ageText.setText(mAge + "岁");
				build.dismiss();
			}
		});

		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				build.dismiss();
			}
		});
		build.setContentView(view);

		// Every bottom dialog here shares this window setup: placed at the bottom, as wide as the
		// display, animated and with a transparent background.
		Window window = build.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		params.width = display.getWidth();
		window.setAttributes(params);

		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		build.setCanceledOnTouchOutside(true);
		build.show();

	}

	// 获取体重
	private void getPeopleWeight() {
		build = new Dialog(mContext, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_weight, null);

		mWeightPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		mWeightPicker.setMaxValue(100);
		mWeightPicker.setMinValue(10);
		if (mInfo != null && mInfo.iWeight != 0) {
			mWeightPicker.setValue(mInfo.iWeight);
			weightNewValues = Integer.valueOf(mInfo.iWeight);
		} else {
			mWeightPicker.setValue(45);
			weightNewValues = 45;
		}

		mWeightPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal, EditText editText) {
						weightNewValues = newVal;
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						build.dismiss();
					}
				});

		view.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The displayed text and iWeight change only here, so cancelling or
						// tapping outside throws the pick away.
						weightText.setText(weightNewValues + "kg");
						iWeight = weightNewValues;
						build.dismiss();
					}
				});

		build.setContentView(view);

		Window window = build.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		params.width = display.getWidth();
		window.setAttributes(params);

		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		build.setCanceledOnTouchOutside(true);
		build.show();

	}

	// 获取身高
	private void getPeopleHeight() {
		build = new Dialog(mContext, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_height, null);

		mHeightPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		mHeightPicker.setMaxValue(200);
		mHeightPicker.setMinValue(100);

		if (mInfo != null && mInfo.iHeight != 0) {
			mHeightPicker.setValue(mInfo.iHeight);
			heighrNewValue = mInfo.iHeight;
		} else {
			mHeightPicker.setValue(170);
			heighrNewValue = 170;
		}

		mHeightPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal, EditText editText) {
						heighrNewValue = newVal;
					}
				});

		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						build.dismiss();
					}
				});

		view.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						heightText.setText(heighrNewValue + "cm");

						// As with weight, iHeight is only written when the dialog is confirmed.
						iHeight = heighrNewValue;
						build.dismiss();
					}
				});

		build.setContentView(view);

		Window window = build.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		params.width = display.getWidth();
		window.setAttributes(params);

		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		build.setCanceledOnTouchOutside(true);
		build.show();
	}

	/**
	 * Picking sets the same 0 or 1 codes that setInitializationValues reads, so the submitted Sex
	 * matches the label shown.
	 */
	private void getSex() {
		build = new Dialog(mContext, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_sex, null);

		view.findViewById(R.id.man).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						build.dismiss();
						sexText.setText("男");
						sex = 1;
					}
				});
		view.findViewById(R.id.woman).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						build.dismiss();
						sexText.setText("女");
						sex = 0;
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						build.dismiss();
					}
				});

		build.setContentView(view);

		Window window = build.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		params.width = display.getWidth();
		window.setAttributes(params);

		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		build.setCanceledOnTouchOutside(true);
		build.show();
	}

	/**
	 * The nickname dialog reports back through ensure and cancle, because this activity is passed
	 * in as its listener.
	 */
	private void getNickname() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.alert_dialog_text_entry,
				null);
		/* 用户名 */
		final EditText etNickName = (EditText) textEntryView
				.findViewById(R.id.username_edit);

		mNicknameDialog = new NickNameShowDialog(mContext, this, "请输入昵称");
		mNicknameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mNicknameDialog.show();

	}

	/**
	 * Offers album or camera as the image source; both paths lead to the cropper through
	 * onActivityResult.
	 */
	private void getImg() {
		build = new Dialog(mContext, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_head, null);

		view.findViewById(R.id.photo_album).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						build.dismiss();
						achievePhotoAlbum();
					}
				});
		Button video = (Button) view.findViewById(R.id.photograph);
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				// 当sd卡拔出后不进行拍照操作
				String sdcardState = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					cameraGainPicture();
				} else {
					showShortToastOriginal("sdcard已拔出，不能进行拍照操作");
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						build.dismiss();
					}
				});

		build.setContentView(view);

		Window window = build.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		params.width = display.getWidth();
		window.setAttributes(params);

		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		build.setCanceledOnTouchOutside(true);
		build.show();
	}

	/**
	 * 调用相机拍照
	 */
	protected void cameraGainPicture() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {

				// 调用android自带的照相机
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {

					fileDir.mkdirs(); // 建立文件夹
				}
				file = new File(sdcardPathDir + System.currentTimeMillis()
						+ ".jpg");
			}
			if (file != null) {

				path = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, 4);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 调用本地相册
	 */
	protected void achievePhotoAlbum() {
		String sdState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdState)) {
			Intent intentHead = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intentHead, 1);
		} else {
			showShortToastOriginal("sdcard已拔出，不能进行图片操作");
		}
	}

	private void setRightFlag() {
		mRightFlag = 2;
		setLayoutTrue();
	}

	private void showSubmit() {
		mRight.setText("确定");
	}

	private void showArrow() {
		headArrow.setVisibility(View.VISIBLE);
		nameArrow.setVisibility(View.VISIBLE);
		sexArrow.setVisibility(View.VISIBLE);
		heightArrow.setVisibility(View.VISIBLE);
		weightArrow.setVisibility(View.VISIBLE);
		ageArrow.setVisibility(View.VISIBLE);
	}

	private void closeArrow() {
		headArrow.setVisibility(View.GONE);
		nameArrow.setVisibility(View.GONE);
		sexArrow.setVisibility(View.GONE);
		heightArrow.setVisibility(View.GONE);
		weightArrow.setVisibility(View.GONE);
		ageArrow.setVisibility(View.GONE);
	}

	private void closeBack() {
		mBack.setVisibility(View.INVISIBLE);
	}

	/**
	 * The download runs on a background thread, and the bitmap is applied to the avatar view when
	 * it arrives.
	 */
	private void downloadHead() {
		// 下载用户头像
		headTask = new DownloadHeadTask(circularImg);
		headTask.execute();
	}

	private void setLayoutFalse() {
		headState = false;
		nameState = false;
		sexState = false;
		heightState = false;
		weightState = false;
		ageState = false;
	}

	private void setLayoutTrue() {
		headState = true;
		nameState = true;
		sexState = true;
		heightState = true;
		weightState = true;
		ageState = true;
	}

	/**
	 * Request codes: 1 is the gallery pick, 4 is the camera, and 2 is the cropper. Result code -1
	 * is RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		switch (arg0) {
		case 1:
			if (arg1 == -1 && arg2 != null) {
				Uri uri = arg2.getData();
				if (uri != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					// A missing cursor, an absent or null DATA column, or an empty result each
					// show a not-found toast and leave the switch without cropping.
					if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()
							|| cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.DATA))) {
						showShortToastOriginal("图片没找到");
						break;
					}
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					path = cursor.getString(column_index);
					Log.i("ccc", "path1" + path + new File(path).exists());
					// The file path goes to the cropper under "path" with request code 2, whose
					// result sets personalHeadImg.
					startActivityWithCode(ClipPicsActivity.class, "path", path,
							2);

				}
			}
			break;
		case 2:
			// The cropper reports success with result code 300 and returns the cropped file path.
			// This becomes personalHeadImg, which submitData treats as a changed image.
			if (arg1 == 300) {
				personalHeadImg = arg2.getStringExtra("path");
				Log.e(TAG, "dogHeadImg = " + personalHeadImg);
				circularImg.setImageBitmap(CommonApi.getInstance()
						.getSDBitmap(personalHeadImg));
			}
			break;
		case 4:
			if (arg1 == -1) {
				String path2 = path;
				// Uses the file path that cameraGainPicture stored before launching the camera.
				startActivityWithCode(ClipPicsActivity.class, "path", path, 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops any of the four tasks that is still running, so a late network result is less likely
	 * to reach this finished screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userInfoTask != null
				&& userInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			userInfoTask.cancel(true);
		}
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		if (headTask != null && headTask.getStatus() == AsyncTask.Status.RUNNING) {
			headTask.cancel(true);
		}

		if (submitTask != null
				&& submitTask.getStatus() == AsyncTask.Status.RUNNING) {
			submitTask.cancel(true);
		}
	}

	/**
	 * Empty input keeps the old nickname and shows a prompt. A null content is not equal to "", so
	 * it is stored. The dialog closes in both cases.
	 */
	@Override
	public void ensure(String content) {
		if (!"".equals(content)) {
			nickName = content;
			nameText.setText(content);
		} else {
			showShortToastOriginal("请添加新的昵称");
		}
		mNicknameDialog.cancel();
	}

	@Override
	public void cancle() {
		if (mNicknameDialog != null) {
			mNicknameDialog.cancel();
		}
	}

	/**
	 * Loads the avatar by appending "/bracelethead" to the server ImagePath. It reads mInfo when
	 * the background work runs. A null bitmap leaves the current image unchanged.
	 */
	public class DownloadHeadTask extends AsyncTask<Void, Void, Bitmap> {
		private CircularImage img;

		public DownloadHeadTask(CircularImage imgView) {
			img = imgView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String imagePath = mInfo.ImagePath;
			String imgPath = imagePath + "/bracelethead";
			Bitmap bitmap = NetworkManage.getInstance().getBitmap2ServerSide(
					imgPath);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				img.setImageBitmap(result);
			}
		}
	}

	/**
	 * Posts IsAdd true, ImageID 0 and the user ID to the sign endpoint. The raw response, null
	 * when there is none, goes to the sign Handler under the key "sign".
	 */
	public class SignTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String[] key = { "IsAdd", "ImageID", "UserID" };
			String[] values = { "true", "0", "" + mUserID };
			String sign = NetworkManage.getInstance().postData2ServerSide(key,
					values, "/api/TencentPhotosGetSign");
			return sign;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("sign", result);
			message.setData(bundle);
			handlerSign.sendMessage(message);
		}
	}

	/**
	 * Keys and values are paired by index, so both arrays must keep the same order. The fields are
	 * read on the background thread when the task runs.
	 */
	public class SubmitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String[] keys = { "UserID", "NickName", "Sex", "ImagePath",
					"iHeight", "iWeight", "Years" };
			String[] values = { "" + mUserID, nickName, sex + "", cloudHeadImg,
					iHeight + "", iWeight + "", years };

			Log.e(TAG, "UserID = " + mUserID + "NickName = " + nickName
					+ "Sex = " + sex + "ImagePath =" + cloudHeadImg
					+ "iHeight = " + iHeight + "iWeight = " + iWeight
					+ "Years = " + years);

			String string = NetworkManage.getInstance().postData2ServerSide(
					keys, values, "/api/UpdateUserInfo");
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// The raw response, which may be null, goes to updateHandler under the key "update"
			// for parsing.
			bundle.putString("update", result);
			message.setData(bundle);
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * Posts only the user ID and passes the raw response, which may be null, to the info Handler
	 * under the key "userInfo".
	 */
	public class UserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String[] keys = { "UserID" };
			String[] values = { mUserID + "" };
			String string = NetworkManage.getInstance().postData2ServerSide(
					keys, values, "/api/GetUserInfo");
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("userInfo", result);
			message.setData(bundle);
			userHandler.sendMessage(message);
		}
	}

}
