/*
 * Second step of profile setup: the user picks a birth decade, a height and a weight, then submits
 * them. Each picker dialog writes its value into a field as the wheel turns. Confirm writes the
 * value to the row's label, and cancel puts back the value held before the dialog opened. submit()
 * sends the fields, together with the sex and user name passed in as extras, through BraceletApi.
 * A success reply routes through the handler to a hint dialog, which opens PerfectInfoThird with
 * request code 603. When that screen returns 603, this one returns 302 and closes.
 */
package com.lanvetec.du.bracelet.activity.registered;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.view.NumberPicker;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PerfectInfoSecond extends BaseActivity {
	/** 标题 */
	@ViewInject(R.id.action_title)
	private TextView titleText;
	@ViewInject(R.id.action_back)
	private ImageView backImage;
	/** 出生日期 */
	@ViewInject(R.id.perfect_second_birthday_tv)
	TextView birthdayText;
	/** 身高 */
	@ViewInject(R.id.perfect_second_hight_tv)
	TextView heightText;
	/** 体重 */
	@ViewInject(R.id.perfect_second_wight_tv)
	TextView weightText;
	/** 用户名称 */
	private String userName;
	/**
	 * Birth year and month, joined into birthday when the decade dialog is confirmed.
	 */
	int birthYear;
	int birthMonth;
	String birthday;
	/**
	 * Height in cm and weight in kg; these defaults stand until a dialog changes them.
	 */
	int height = 170;
	int weight = 50;
	/** 时代 */
	String[] decades = {"50", "60", "70", "80", "90", "00", "10"};
	/**
	 * Default decade; it matches index 4 of decades, which is where the picker opens.
	 */
	String decade = "90";
	private String sex;
	static final String TAG = PerfectInfoSecond.class.getSimpleName();
	/**
	 * Hint text built in the submit callback and shown later by the handler.
	 */
	String message;
	@Override
	protected int getLayoutId() {
		// Layout the base activity inflates for this screen.
		return R.layout.activity_perfectinfosecode;
	}
	@Override
	protected void initData() {
		initTitle();
		readExtras();
	}
	private void initTitle() {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("完善资料");
		backImage.setVisibility(View.VISIBLE);
	}
	/**
	 * 接收传递过来的参数
	 */
	private void readExtras() {
		Bundle exs = getIntent().getExtras();
		sex = exs.getString("sexkey", "");
		userName = exs.getString("username", "");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 603 && resultCode == 603){
			setResult(302, new Intent());
			finish();	
		}
	}
	
	/** 出生日期 */
	private void showBirthdayDialog() {
		final Dialog dialog = new Dialog(context, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_decade, null);
		NumberPicker picker = (NumberPicker) view.findViewById(R.id.numberPicker);
		TextView lanText = (TextView) view.findViewById(R.id.textView1);
		lanText.setText("后");
		
		// Indexes 0 to 6 cover the seven labels.
		picker.setMaxValue(decades.length-1);
		picker.setMinValue(0);
		picker.setDisplayedValues(decades);
		picker.setValue(4);
		// Snapshot taken before any change so that cancelling can undo edits made while scrolling.
		final String previousDecade = decade;
		// Keeps the picker's child views, such as its text field, from taking focus, so scrolling
		// does not bring up typing.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal ,EditText editText) {
				// Updates the shared field as the wheel turns, before confirm is pressed.
				decade = decades[newVal];
			}
		});
		
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves the label unchanged and restores the decade it shows.
				dialog.cancel();
			}
		});
		// Runs for the cancel button and also for the back key or a touch outside the dialog.
		// Confirm uses dismiss(), which does not call this, so a confirmed choice is kept.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				decade = previousDecade;
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				birthday = birthYear + "-" + birthMonth;
				if (birthMonth > 9) {
					birthday = birthYear + "-" + birthMonth;
				}else {
					birthday = birthYear + "-0" + birthMonth;
				}
				// Shows, for example, "80后" after picking index 3.
				birthdayText.setText(decade+"后");
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		/**
		 * 设置window属性
		 */
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		// Together with bottom gravity, stretching the window to the display width makes the
		// dialog a full-width bottom sheet.
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = d.getWidth(); // 宽度设置为全屏
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

		// A transparent window background lets only the inflated layout's own background show.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * The xUtils annotation binds clicks on all six ids to this method; the header back icon and
	 * the in-page back view both just close the screen.
	 */
	@OnClick({R.id.action_back, R.id.perfect_second_birthday_rlay, 
		R.id.perfect_second_hight_rlay, R.id.perfect_second_wight_rlay,
		R.id.perfect_second_left_back, R.id.nextperfect_btn})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.perfect_second_birthday_rlay:
			showBirthdayDialog();
			break;
		case R.id.perfect_second_hight_rlay:
			showHeightDialog();
			break;
		case R.id.perfect_second_wight_rlay:
			showWeightDialog();
			break;
		case R.id.perfect_second_left_back:
			finish();
			break;
		case R.id.nextperfect_btn:
			submit();
			break;
		default:
			break;
		}
	}
	/**
	 * Created with the looper of the thread that builds the activity, so handleMessage shows the
	 * dialog on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				final View view = LayoutInflater.from(context).inflate(R.layout.dialig_hint, null);
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// The content is set after show() so that it replaces the content AlertDialog
				// installs when first shown.
				dialog.getWindow().setContentView(view);
				TextView text = (TextView) view.findViewById(R.id.hint_lan);
				text.setText(message);
				view.findViewById(R.id.sub).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "enter2");
						dialog.dismiss();
						// Request code 603 is the one onActivityResult checks to close this step.
						openActivityForResult(PerfectInfoThird.class, 603);
					}
				});
				break;
			default:
				break;
			}
		};
	};
	/** 提交信息 */
	private void submit() {
		// An empty decade or a zero height or weight gets one general prompt, and nothing is sent.
		if(TextUtils.isEmpty(decade)||height==0||weight==0){
			showToast("为了更好的记录您的健康数据，请先完善资料");
		}else{
			if (TextUtils.isEmpty(decade)) {
				showToast("请设置时代");
			}else if (height==0) {
				showToast("请设置身高");
			}else if (weight==0) {
				showToast("请设置体重");
			}else {
				showProgress();
				// Auth token stored under "dubracelet_auth", sent with the request.
				String auth = readString("dubracelet_auth");
				// Height and weight travel as decimal strings, for example "170" and "50".
				BraceletApi.submitUserInfo(context, userName, decade, 
						height+"", weight+"", sex, auth, new ResponseCallback() {
					@Override
					public void onResult(boolean isSuccess, String info) {
						dismissProgress();
						Log.e(TAG, info);
						// Any parse error is swallowed. Only a success whose tag is 200 leads
						// onward; every other reply ends with just the progress indicator
						// dismissed.
						try {
							if (isSuccess) {
								JSONObject result = JSON.parseObject(info);
								switch (result.getIntValue("tag")) {
								case 200:
									// Logs the previous message, since the new one is assigned
									// below.
									Log.e(TAG, "mesg--->" + message);
									if(result.getBooleanValue("result")){
										// The result flag picks the text: true adds the coin count
										// stored under "complete", false gives the plain success
										// text.
										message = "完善资料成功，获得" + readInt("complete") + "DU币!";
									}else{
										message = "完善资料成功!";
									}
									if(message!=null && !TextUtils.isEmpty(message)){
										// Hands the text to the handler, which shows it before
										// opening the third step.
										Message msg = new Message();
										msg.what = 200;
										handler.sendMessage(msg);
									}else{
										openActivityForResult(PerfectInfoThird.class, 603);
									}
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
		}
	}
	/** 身高 */
	private void showHeightDialog() {
		final Dialog dialog = new Dialog(context, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_height, null);
		NumberPicker picker = (NumberPicker) view.findViewById(R.id.numberPicker);

		// Picker range is set before the value so that 170 falls inside it.
		picker.setMaxValue(200);
		picker.setMinValue(100);
		// Each time the dialog opens, the picker starts at 170; cancelling restores the earlier
		// height. The range is 100–200 cm.
		picker.setValue(170);
		final int previousHeight = height;
		// Resets the field to the picker's start, so confirming without scrolling saves 170 rather
		// than the older value.
		height = 170;
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal ,EditText editText) {
				// Tracks the wheel live; cancel puts back previousHeight.
				height= newVal;
			}
		});
		
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				height = previousHeight;
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Label reads, for example, "175cm".
				heightText.setText(height + "cm");
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		/**
		 * 设置window属性
		 */
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = d.getWidth(); // 宽度设置为全屏
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/** 体重 */
	private void showWeightDialog() {
		final Dialog dialog = new Dialog(context, R.style.room_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_get_weight, null);
		NumberPicker picker = (NumberPicker) view.findViewById(R.id.numberPicker);
		picker.setMaxValue(100);
		picker.setMinValue(10);
		// Each time the dialog opens, the picker starts at 45 and cancelling restores the earlier
		// weight; before the dialog is ever opened the field keeps its default of 50. The range is 10–100 kg.
		picker.setValue(45);
		final int previousWeight = weight;
		// Matches the field to the picker's start, so confirming without scrolling saves 45.
		weight = 45;
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal ,EditText editText) {
				// Tracks the wheel live; cancel puts back previousWeight.
				weight = newVal;
			}
		});
		
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				weight = previousWeight;
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Label reads, for example, "60kg".
				weightText.setText(weight+"kg");
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		/**
		 * 设置window属性
		 */
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = d.getWidth(); // 宽度设置为全屏
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
