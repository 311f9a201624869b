package com.quameza.libs.drawersliding.help;

import android.view.View;
import android.view.ViewGroup;

import com.quameza.libs.drawersliding.tool.SlidingMenu;

/**
 * The interface that Activitys using this lib must implement.
 * 
 */
public interface SlidingActivityBase {

	/**
	 * Set the content view to an explicit view. This view is placed directly
	 * into the behind view 's view hierarchy. It can itself be a complex view
	 * hierarchy.
	 * 
	 * @param view
	 *            The desired content to display.
	 * @param layoutParams
	 *            Layout parameters for the view.
	 */
	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Set the behind view 's content to an explicit view. This view is placed
	 * directly into the behind view 's view hierarchy. It can itself be a
	 * complex view hierarchy. When calling this method, the layout parameters
	 * of the specified view are ignored. Both the width and the height of the
	 * view are set by default to MATCH_PARENT. To use your own layout
	 * parameters, invoke {@link #setBehindContentView(View, android.view.ViewGroup.LayoutParams)}
	 * instead.
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	void setBehindContentView(View view);

	/**
	 * Set the behind view 's content to the content of the specified layout
	 * resource. The specified layout resource will be inflated, and added
	 * directly into the behind view 's view hierarchy.
	 * 
	 * @param id
	 *            The desired content to display.
	 */
	void setBehindContentView(int id);

	/**
	 * Get the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view.
	 */
	void showSecondaryMenu();

	/**
	 * Controls whether the SlidingMenu is enabled for this Activity. This
	 * prevents the tabbed bar at the top from functioning. This allows you to
	 * use a tabbed bar in your app.
	 * 
	 * 
	 * @param enable
	 *            true to disable the sliding tabbed bar
	 */
	void setSlidingActionBarEnabled(boolean enable);

}
