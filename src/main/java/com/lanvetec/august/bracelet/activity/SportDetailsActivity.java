/*
 * Shows a two-page pager with a sport fragment and a sleep fragment under two tab headers, keeping
 * the header underlines and a sliding tab line in step with the page. Swipes reach the page-change
 * listener, which moves the tab line while scrolling and records the selected page in
 * currentIndex. Taps on a tab header select its page directly. Both fragments receive this
 * activity and the pager when initializationData builds them.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.FragmentAdapter;
import com.lanvetec.august.bracelet.base.ApplicationManage;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.view.MySportDetailViewPage;
import com.lanvetec.du.bracelet.fragment.sports.MySleepFragment;
import com.lanvetec.du.bracelet.fragment.sports.MySportFragment;

import java.util.ArrayList;
import java.util.List;

public class SportDetailsActivity extends BaseActivity {

	private static final String TAG = "SportDetailsActivity";

	private Context mContext = this;

	private ImageView bacKey;
	private TextView mTabSportTv;
	private View sportLine;
	private TextView mTabSleepTv;
	private View sleepLine;
	private ImageView mTabLineIv;
	private MySportDetailViewPage mPageVp;
	/**
	 * Index of the last selected page, written by onPageSelected; onPageScrolled uses it to tell
	 * which way a swipe is going.
	 */
	private int currentIndex;
	/**
	 * Display width in pixels, set by initTabLineWidth; the tab line's width and offsets are a
	 * third of it.
	 */
	private int screenWidth;
	private LinearLayout mTabSportLin, mTabSleepLin;
	private FragmentAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private MySportFragment mSportFg;
	private MySleepFragment mSleepFg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The day fragments are built in initializationData with this screen's pager, so none is
		// restored from saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_sport_details);
		ApplicationManage.getInstance().addActivity(this);
		// Views must be found first, because initializationData hands mPageVp to the fragments and
		// to the adapter.
		initializationView();
		initializationData();
		setListener();
	}

	@Override
	protected void initializationView() {
		mTabSportTv = (TextView) findViewById(R.id.id_sport_tv);
		sportLine = findViewById(R.id.sport_line);
		mTabSleepTv = (TextView) findViewById(R.id.id_sleep_tv);
		sleepLine = findViewById(R.id.sleep_line);
		mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
		mPageVp = (MySportDetailViewPage) findViewById(R.id.id_page_vp);
		mTabSportLin = (LinearLayout) findViewById(R.id.id_tab_sport_ll);
		mTabSleepLin = (LinearLayout) findViewById(R.id.id_tab_sleep_ll);
		bacKey = (ImageView) findViewById(R.id.activity_sport_deatil_return);
	}

	@Override
	protected void initializationData() {
		mSportFg = new MySportFragment(this, mPageVp);
		mSleepFg = new MySleepFragment(this, mPageVp);
		// The list order fixes the page positions, sport at 0 and sleep at 1, which the tab clicks
		// and onPageSelected rely on.
		mFragmentList.add(mSportFg);
		mFragmentList.add(mSleepFg);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);

		mPageVp.setCurrentItem(0);
		mPageVp.setFocusable(false);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Slides the tab line between slots a third of the screen wide. With screenWidth
				// 1080, a swipe from page 0 (currentIndex 0, position 0) at offset 0.5 gives 0.5 *
				// 360 + 0 = 180; a swipe back from page 1 (currentIndex 1, position 0) at offset
				// 0.25 gives -0.75 * 360 + 360 = 90.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
				if (currentIndex == 0 && position == 0) {/* 0->1 */
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
				} else if (currentIndex == 1 && position == 0) { // 1->0
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3)
							+ currentIndex * (screenWidth / 3));
				} else if (currentIndex == 1 && position == 1) { // 1->2
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
				} else if (currentIndex == 2 && position == 1) { // 2->1
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3)
							+ currentIndex * (screenWidth / 3));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// Only the underlines switch between the tabs; the selected header's text is set
				// to white.
				switch (position) {
				case 0:
					mTabSportTv.setTextColor(Color.WHITE);
					sportLine.setVisibility(View.VISIBLE);
					sleepLine.setVisibility(View.INVISIBLE);
					break;
				case 1:
					mTabSleepTv.setTextColor(Color.WHITE);
					sportLine.setVisibility(View.INVISIBLE);
					sleepLine.setVisibility(View.VISIBLE);
					break;
				}
				// Recorded after the header update, so the next onPageScrolled measures from this
				// page.
				currentIndex = position;
			}
		});
	}

	@Override
	protected void setInitializationValues() {
	}

	@Override
	protected void setListener() {
		// Asks the pager's parent views not to intercept its touch events.
		mPageVp.requestDisallowInterceptTouchEvent(true);
		mTabSportLin.setOnClickListener(this);
		mTabSleepLin.setOnClickListener(this);
		bacKey.setOnClickListener(this);
	}

	@Override
	protected void onRecieveData(String arg) {
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// Each of the two tabs gets a slot one third of the screen wide, e.g. 360 pixels on a
		// 1080-pixel display.
		lp.width = screenWidth / 3;
		mTabLineIv.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_sport_deatil_return:
			finish();
			break;
		case R.id.id_tab_sport_ll:
			mTabSportTv.setTextColor(Color.WHITE);
			// Sets the same header state as onPageSelected; when the page changes, the pager also
			// calls onPageSelected, which updates currentIndex.
			mPageVp.setCurrentItem(0);
			sportLine.setVisibility(View.VISIBLE);
			sleepLine.setVisibility(View.INVISIBLE);
			break;
		case R.id.id_tab_sleep_ll:
			mTabSleepTv.setTextColor(Color.WHITE);
			mPageVp.setCurrentItem(1);
			sportLine.setVisibility(View.INVISIBLE);
			sleepLine.setVisibility(View.VISIBLE);
			break;
		}
	}

}
