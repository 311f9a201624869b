package com.lanvetec.du.bracelet.adpter;

import android.content.Context;

/**
 * The second level of the region picker (cities), shown like the first.
 */
public class SearchUnitAdapter extends SearchBuildingAdapter {

	/**
	 * Behaves exactly as SearchBuildingAdapter; only the type marks this level.
	 */
	public SearchUnitAdapter(Context context) {
		super(context);
	}
}
