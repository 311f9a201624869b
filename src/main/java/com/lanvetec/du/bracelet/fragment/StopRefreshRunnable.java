/*
 * Posted one second after a header pull to end the refresh-header animation, whether or not the
 * list reply has arrived.
 */
package com.lanvetec.du.bracelet.fragment;

class StopRefreshRunnable implements Runnable {

    final PartyFragment owner;

    StopRefreshRunnable(PartyFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {

        owner.pullRefresh.onHeaderRefreshComplete();
    }
}
