/*
 * Posted with a delay when no further page exists; it shows a no-more-activities toast and ends
 * the footer-refresh animation.
 */
package com.lanvetec.du.bracelet.fragment;

class NoMoreDataRunnable implements Runnable {

    final PartyFragment owner;

    NoMoreDataRunnable(PartyFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {

        owner.showToast("没有更多活动");
        owner.pullRefresh.onFooterRefreshComplete();
    }
}
