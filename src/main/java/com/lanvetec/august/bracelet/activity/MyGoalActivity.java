/*
 * Lets the user pick a daily step goal or a sleep-hour goal with one of two number pickers,
 * uploads the picked value and, once the server accepts it, saves it in shared preferences and
 * closes. onValueChange keeps the picker indices in sportGoal and sleepGoal, and sportOrSleep,
 * switched by the two tab titles, decides which goal the confirm button submits. Each submit shows
 * a dialog, starts an AsyncTask that posts to the server, then builds the Handler that the task's
 * onPostExecute sends the raw reply to. That handler parses the reply with Gson and reacts to its
 * Tag.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.view.NumberPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Registered as the value listener of both pickers in pickerValues; onValueChange tells them apart
 * by view id.
 */
public class MyGoalActivity extends BaseActivity implements NumberPicker.OnValueChangeListener {

	private static final String TAG = "MyGoalActivity";

	private Context mContext = this;

	private ImageView mBack;

	private TextView spTitle;
	private View spUnderline;

	private TextView slTitle;
	private View slUnderline;

	private TextView mConfirm;

	/** 步数选择 */
	private RelativeLayout mSportSet;
	private NumberPicker numberSport;
	/** 睡眠选择 */
	private RelativeLayout mSleepSet;
	private NumberPicker numberSleep;

	/**
	 * Labels of the step picker: index i shows 5000 + 1000 * i steps, so index 5 is "10000" and
	 * the last index, 15, is "20000".
	 */
	private String[] steps = { "5000", "6000", "7000", "8000", "9000", "10000", "11000", "12000", "13000", "14000",
			"15000", "16000", "17000", "18000", "19000", "20000" };

	/**
	 * Labels of the sleep picker: index i shows i + 1 hours, so saved minutes m map back to index
	 * m / 60 - 1, e.g. 480 minutes gives index 7 ("8").
	 */
	private String[] hours = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
			"17", "18", "19", "20", "21", "22", "23", "24" };

	/**
	 * These hold picker indices, not step or hour values; -1 makes submitGoal use a fixed fallback
	 * string, but setInitializationValues sets both in onCreate before any listener is attached.
	 */
	private int sportGoal = -1;
	private int sleepGoal = -1;
	/**
	 * 1 while the sport tab is shown, 2 for the sleep tab; since it starts at 1, confirming
	 * without touching a tab submits the step goal.
	 */
	private int sportOrSleep = 1;

	/**
	 * Read once in onCreate and sent as the UserID field by both tasks.
	 */
	private int mUserID;

	private StepTask stepTask;
	private SleepTask sleepTask;
	private Handler mStepHandler;
	private Handler mSleepHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_goal);

		// The views must be found before setInitializationValues and setListener use them.
		initializationData();
		initializationView();
		setInitializationValues();
		setListener();

		pickerValues();
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.goal_back);

		spTitle = (TextView) findViewById(R.id.sport_layout);
		spUnderline = findViewById(R.id.sport_underline);
		slTitle = (TextView) findViewById(R.id.sleep_layout);
		slUnderline = findViewById(R.id.sleep_underline);

		mConfirm = (TextView) findViewById(R.id.confirm);

		mSportSet = (RelativeLayout) findViewById(R.id.sport_set);
		numberSport = (NumberPicker) findViewById(R.id.numberPicker_sport);

		mSleepSet = (RelativeLayout) findViewById(R.id.sleep_set);
		numberSleep = (NumberPicker) findViewById(R.id.numberPicker_sleep);
	}

	@Override
	protected void initializationData() {
		mUserID = CommonApi.getInstance().getIntSharePreferenceContent(mContext, "userID");
	}

	@Override
	protected void setInitializationValues() {

		numberSport.setDisplayedValues(steps);
		numberSport.setMinValue(0);
		numberSport.setMaxValue(steps.length - 1);
		// A stored "maxStep" of -1 is treated as no saved goal, and index 5 (10000 steps) is used.
		// Otherwise a saved 12000 gives (12000 - 5000) / 1000 = 7, the index of "12000".
		if (CommonApi.getInstance().getIntSharePreferenceContent(mContext,
				"maxStep") == -1) {
			numberSport.setValue(5);
			sportGoal = 5;
		} else {
			numberSport.setValue((CommonApi.getInstance().getIntSharePreferenceContent(mContext,
					"maxStep") - 5000) / 1000);
			sportGoal = (CommonApi.getInstance().getIntSharePreferenceContent(mContext,
					"maxStep") - 5000) / 1000;
		}
		// Stops the picker's child views from taking focus.
		numberSport.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		numberSleep.setDisplayedValues(hours);
		numberSleep.setMinValue(0);
		numberSleep.setMaxValue(hours.length - 1);
		// Sleep goals are saved in minutes; with none saved, index 7 ("8" hours) is used. A saved
		// 420 gives 420 / 60 - 1 = 6, the index of "7".
		if (CommonApi.getInstance().getIntSharePreferenceContent(mContext,
				"maxSleep") == -1) {
			numberSleep.setValue(7);
			sleepGoal = 7;
		} else {
			numberSleep.setValue(CommonApi.getInstance().getIntSharePreferenceContent(mContext,
					"maxSleep") / 60 - 1);
			sleepGoal = CommonApi.getInstance().getIntSharePreferenceContent(mContext,
					"maxSleep") / 60 - 1;

			int a = CommonApi.getInstance().getIntSharePreferenceContent(mContext,
					"maxSleep");
			Log.e(TAG, "sleepGoalS = " + sleepGoal);
			Log.e(TAG, "a = " + a);
		}
		numberSleep.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	protected void setListener() {
		// All four clicks go to this activity's onClick, which dispatches on the view id.
		mBack.setOnClickListener(this);
		spTitle.setOnClickListener(this);
		slTitle.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	protected void onRecieveData(String arg) {

	}

	private void pickerValues() {
		numberSport.setOnValueChangedListener(this);
		numberSleep.setOnValueChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goal_back:
			finish();
			break;
		case R.id.sport_layout:
			// 0 and 4 are View.VISIBLE and View.INVISIBLE, so the underline moves to the tapped
			// title while the hidden one keeps its space.
			spUnderline.setVisibility(0);
			slUnderline.setVisibility(4);

			mSportSet.setVisibility(View.VISIBLE);
			mSleepSet.setVisibility(View.GONE);

			sportOrSleep = 1;
			break;
		case R.id.sleep_layout:
			spUnderline.setVisibility(4);
			slUnderline.setVisibility(0);

			mSportSet.setVisibility(View.GONE);
			mSleepSet.setVisibility(View.VISIBLE);

			sportOrSleep = 2;
			break;
		case R.id.confirm:
			submitGoal();
			break;
		default:
			break;
		}

	}

	/**
	 * Turns the visible tab's picker index into its label string and submits that; the label, not
	 * the index, is what the task sends and what the handler later saves.
	 */
	private void submitGoal() {
		switch (sportOrSleep) {
		case 1:
			Log.e(TAG, "sportGoal = " + sportGoal);
			String sportStepGoal = null;
			if (sportGoal == -1) {
				sportStepGoal = "1000";
			} else {
				sportStepGoal = steps[sportGoal];
			}
			startSubmitStep(sportStepGoal);
			break;
		case 2:
			Log.e(TAG, "sleepGoal = " + sleepGoal);

			String sleepHourGoal = null;

			if (sleepGoal == -1) {
				sleepHourGoal = "8";
			} else {
				Log.e(TAG, "sleepGoal else = " + sleepGoal);
				sleepHourGoal = hours[sleepGoal];
			}

			startSubmitSleep(sleepHourGoal);

			break;
		default:
			break;
		}

	}

	private void startSubmitSleep(String sleepHourGoal) {
		// Without a network no task or dialog starts; only a toast is shown.
		boolean networkState = CommonApi.getInstance().isNetworkAvailable(mContext);
		if (networkState) {
			sleepTaskExe(sleepHourGoal);
		} else {
			showShortToastOriginal("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
		}
	}

	private void sleepTaskExe(String sleepHourGoal) {
		// The handler is built after execute, yet before onPostExecute can use it: onPostExecute
		// runs on the main thread, which is still busy in this call. A new submit replaces both
		// the task and the handler.
		showDialog();
		sleepTask = new SleepTask(sleepHourGoal);
		sleepTask.execute();
		sleepHandlerMsg(sleepHourGoal);
	}

	private void sleepHandlerMsg(final String sleepHourGoal) {
		// Handles the single message SleepTask's onPostExecute sends. A null or empty reply gives
		// a fixed toast; otherwise the JSON is parsed and Tag decides: above 0 means success, 0
		// and -1 get fixed toasts, and any other value shows the server's Message.
		mSleepHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String setSleepData = msg.getData().getString("sleep");
				closeDialog();
				if (setSleepData == null || "".equals(setSleepData)) {
					showShortToastOriginal("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
				} else {
					Gson gson1 = new Gson();
					BaseBackValues<String> jsonBeanSleep = gson1.fromJson(setSleepData,
							new TypeToken<BaseBackValues<String>>() {
							}.getType());

					if (jsonBeanSleep != null) {
						if (jsonBeanSleep.Tag > 0) {

							// The chosen hours are saved as minutes, e.g. "8" becomes 480,
							// matching how setInitializationValues reads "maxSleep" back.
							int sleepMin = Integer.parseInt(sleepHourGoal) * 60;

							CommonApi.getInstance().setIntSharePreferenceContent(mContext,
									"maxSleep", sleepMin);
							showShortToastOriginal("\u76ee\u6807\u7761\u7720\u8bbe\u7f6e\u6210\u529f");
							// Only a successful reply closes the screen; after any failure the
							// user stays and can submit again.
							finish();
						} else {
							if (jsonBeanSleep.Tag == 0) {
								showShortToastOriginal("\u4f20\u9012\u6570\u636e\u5f02\u5e38");
							} else if (jsonBeanSleep.Tag == -1) {
								showShortToastOriginal("\u670d\u52a1\u5668\u9519\u8bef");
							} else {
								String message = jsonBeanSleep.Message;
								showShortToastOriginal(message);
							}
						}
					} else {
						showShortToastOriginal("\u670d\u52a1\u5668\u6570\u636e\u8bfb\u53d6\u5931\u8d25");
					}
				}
			}
		};
	}

	private void startSubmitStep(String sportStepGoal) {
		boolean networkState = CommonApi.getInstance().isNetworkAvailable(mContext);
		if (networkState) {
			stepTaskExe(sportStepGoal);
		} else {
			showShortToastOriginal("\u7f51\u7edc\u672a\u8fde\u63a5");
		}
	}

	private void stepTaskExe(String sportStepGoal) {
		showDialog();
		stepTask = new StepTask(sportStepGoal);
		stepTask.execute();
		stepHandlerMsg(sportStepGoal);
	}

	private void stepHandlerMsg(final String sportStepGoal) {
		// Same reply handling as the sleep handler, but it reads the "step" key; on success the
		// label is parsed as decimal and saved as "maxStep", e.g. "12000" saves 12000.
		mStepHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String setStepData = msg.getData().getString("step");
				closeDialog();
				if (setStepData == null || "".equals(setStepData)) {
					showShortToastOriginal("\u670d\u52a1\u5668\u6570\u636e\u8bfb\u53d6\u5931\u8d25");
				} else {
					Gson gson1 = new Gson();
					BaseBackValues<String> jsonBeanStep = gson1.fromJson(setStepData,
							new TypeToken<BaseBackValues<String>>() {
							}.getType());

					if (jsonBeanStep != null) {
						if (jsonBeanStep.Tag > 0) {

							int maxStep = Integer.parseInt(sportStepGoal, 10);

							CommonApi.getInstance().setIntSharePreferenceContent(mContext,
									"maxStep", maxStep);

							showShortToastOriginal("\u76ee\u6807\u6b65\u6570\u8bbe\u7f6e\u6210\u529f");
							finish();
						} else {
							if (jsonBeanStep.Tag == 0) {
								showShortToastOriginal("\u4f20\u9012\u6570\u636e\u5f02\u5e38");
							} else if (jsonBeanStep.Tag == -1) {
								showShortToastOriginal("\u670d\u52a1\u5668\u9519\u8bef");
							} else {
								String message = jsonBeanStep.Message;
								showShortToastOriginal(message);
							}
						}
					} else {
						showShortToastOriginal("\u670d\u52a1\u5668\u6570\u636e\u8bfb\u53d6\u5931\u8d25");
					}
				}
			}
		};

	}

	// 提交步数目标任务
	public class StepTask extends AsyncTask<Void, Void, String> {

		/**
		 * The step label, sent unchanged as StepCount.
		 */
		private String stepGoal;

		public StepTask(String goal) {
			this.stepGoal = goal;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// property and values are parallel arrays: each field name pairs with the value at the
			// same index.
			String[] property = { "UserID", "StepCount" };
			String[] values = { mUserID + "", stepGoal };
			String result = NetworkManage.getInstance().postData2ServerSide(property, values,
					"/api/UpdateStepCount");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("step", result);
			msg.setData(bundle);
			// Posts the reply, which may be null, to the handler made by stepHandlerMsg; the
			// bundle key "step" must match the key that handler reads.
			mStepHandler.sendMessage(msg);
		}

	}

	// 提交睡眠目标任务
	public class SleepTask extends AsyncTask<Void, Void, String> {

		private String goal;

		public SleepTask(String sleep) {
			this.goal = sleep;
		}

		@Override
		protected String doInBackground(Void... arg0) {

			// The hour label is turned into minutes before sending, e.g. "7" sends SleepCount 420,
			// the same unit saved in "maxSleep".
			int sleepHours = Integer.parseInt(goal);

			int param = sleepHours * 60;

			String[] property = { "UserID", "SleepCount" };
			String[] values = { mUserID + "", param + "" };
			String result = NetworkManage.getInstance().postData2ServerSide(property, values,
					"/api/UpdateSleepCount");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("sleep", result);
			msg.setData(bundle);
			// The key "sleep" must match what the handler from sleepHandlerMsg reads.
			mSleepHandler.sendMessage(msg);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only running tasks are cancelled; a cancelled AsyncTask calls onCancelled instead of
		// onPostExecute, so no reply reaches a handler after the screen is destroyed.
		if (sleepTask != null) {
			if (sleepTask.getStatus() == AsyncTask.Status.RUNNING) {
				sleepTask.cancel(true);
			}
		}

		if (stepTask != null) {
			if (stepTask.getStatus() == AsyncTask.Status.RUNNING) {
				stepTask.cancel(true);
			}
		}
	}

	@Override
	public void onValueChange(NumberPicker view, int oldValue, int newValue, EditText mEditText) {
		// Stores the new index, not the label, for whichever picker changed; sportOrSleep decides
		// later which of the two is submitted.
		switch (view.getId()) {
		case R.id.numberPicker_sport:
			Log.e(TAG, "numberSport newVal = " + newValue);
			sportGoal = newValue;
			break;
		case R.id.numberPicker_sleep:
			Log.e(TAG, "numberSleep newVal = " + newValue);
			sleepGoal = newValue;
			break;
		}
	}

}
