/*
 * Callback interface that hands its implementer a boolean checked state through
 * onCheckStateChanged.
 */
package com.lanvetec.du.bracelet.activity.topic.fragment;

public interface OnReplyClickCheckListener {

    public void onCheckStateChanged(boolean isChecked);
}
