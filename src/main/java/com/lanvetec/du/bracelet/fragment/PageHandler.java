/*
 * Runs on the main thread and moves the ad pager to the fragment's currentPage, which ScrollTask
 * has already advanced on its own thread.
 */
package com.lanvetec.du.bracelet.fragment;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {

    final PartyFragment fragment;

    PageHandler(PartyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        fragment.advPager.setCurrentItem(fragment.currentPage);// 切换当前显示的图片
    }
}
