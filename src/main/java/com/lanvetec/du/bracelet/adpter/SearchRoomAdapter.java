package com.lanvetec.du.bracelet.adpter;

import android.content.Context;

/**
 * The third level of the region picker (districts), shown like the first.
 */
public class SearchRoomAdapter extends SearchBuildingAdapter {

	/**
	 * Behaves exactly as SearchBuildingAdapter; only the type marks this level.
	 */
	public SearchRoomAdapter(Context context) {
		super(context);
	}
}
