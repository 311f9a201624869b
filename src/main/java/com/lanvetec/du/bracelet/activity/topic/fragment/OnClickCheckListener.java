/*
 * Callback interface that hands its implementer a boolean checked state through
 * onCheckStateChanged2.
 */
package com.lanvetec.du.bracelet.activity.topic.fragment;

public interface OnClickCheckListener {

    public void onCheckStateChanged2(boolean isChecked);
}
