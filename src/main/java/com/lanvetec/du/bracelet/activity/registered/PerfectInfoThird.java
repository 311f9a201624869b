package com.lanvetec.du.bracelet.activity.registered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.my.MyGoalsActivity1;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Third step of profile completion: the daily step and sleep goals, picked and saved as on the
 * goals screen. Once saved, the device binding step (PerfectInfoFourth) opens; when it returns,
 * this screen answers 603 so that the earlier steps close together.
 */
public class PerfectInfoThird extends MyGoalsActivity1 {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_perfectinfothird;
	}

	/**
	 * readGoals is skipped, so the pickers always open at 10000 steps and 8 hours. action_right is
	 * neither set up nor handled on this screen.
	 */
	@Override
	protected void initData() {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("完善资料");
		backImage.setVisibility(View.VISIBLE);
		initPickers();
	}

	/**
	 * This replaces the base handler completely. Only back and the next button are handled.
	 */
	@Override
	@OnClick({ R.id.action_back, R.id.du_perfect_third_next_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.du_perfect_third_next_btn:
			saveGoals();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onGoalsSaved() {
		// The binding step reads these two markers: bind mode, reached from registration.
		Bundle b = new Bundle();
		b.putString("bind", "bind");
		b.putString("register", "register");
		// 604 is the code onActivityResult below waits for.
		openActivityForResult(PerfectInfoFourth.class, b, 604);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile is complete once the goals are saved, so leaving the binding step either way
		// (304 after a binding, or back without one) ends the registration steps.
		if (requestCode == 604) {
			setResult(603, new Intent());
			finish();
		}
	}
}
