package com.quameza.libs.drawersliding.help;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.quameza.libs.drawersliding.tool.SlidingMenu;

/**
 * A FragmentActivity with a SlidingMenu: the content set with setContentView becomes the above
 * view and the one set with setBehindContentView the menu. The menu is put in place in
 * onPostCreate; until then findViewById also searches the menu, so fragments can be placed in it
 * from onCreate.
 */
public class SlidingFragmentActivity extends FragmentActivity implements
		SlidingActivityBase {

	/**
	 * Created in onCreate, and every method but findViewById uses it without a null check, so a
	 * subclass may call setBehindContentView and the menu methods only after super.onCreate.
	 */
	private SlidingMenu mSlidingMenu;
	/**
	 * Read only in onPostCreate, so a change made after the menu is attached has no effect.
	 */
	private boolean mSlidingActionBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// By now the subclass's onCreate has called setContentView, so attachToActivity takes that
		// content as the above view; calling attachToActivity a second time throws.
		mSlidingMenu.attachToActivity(this,
				mSlidingActionBar ? SlidingMenu.SLIDING_WINDOW
						: SlidingMenu.SLIDING_CONTENT);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		// mSlidingMenu is still null while super.onCreate runs. Until onPostCreate the menu is not
		// in the window, so its views are found only through this second lookup.
		if (view == null && mSlidingMenu != null) {
			view = mSlidingMenu.findViewById(id);
		}
		return view;
	}

	@Override
	public void setBehindContentView(View view, LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(int id) {
		// Inflated without a parent, so the root's layout attributes are dropped and the
		// MATCH_PARENT params set by the overload apply.
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		// This menu has no secondary (right) menu, so the content stays where it is.
	}

	/**
	 * true slides the whole window with the title bar, false only the content view; takes effect
	 * when called in onCreate.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean enable) {
		mSlidingActionBar = enable;
	}
}
