package com.lanvetec.du.bracelet.fragment.sports;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands grid touches to the fragment's GestureDetector. This throws if initData has not created
 * the detector yet.
 */
class MySleepFragment$1 implements View.OnTouchListener {  final MySleepFragment fragment;

    MySleepFragment$1(MySleepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
