/*
 * Applies one page of the activity list to PartyFragment. It parses "total" and "rows" into the
 * fragment's total and partyList, then acts on the requestType fixed at construction. Type 0
 * builds a new adapter and saves the raw reply as the cached first page, type 1 replaces the
 * adapter's rows, and type 2 appends them and ends the footer animation.
 */
package com.lanvetec.du.bracelet.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.adpter.PartyListAdpter;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.PartyListInfo;

class PartyListCallback implements ResponseCallback {

    final PartyFragment owner;
    private final int requestType;

    PartyListCallback(PartyFragment fragment, int requestType) {
        this.owner = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onNetworkError() {
        owner.showToast("无网络");
    }

    @Override
    public void onResult(boolean success, String data) {

        // On a failed reply, both animations are ended, since the request type does not show which
        // pull started it.
        if (!success) {
            owner.pullRefresh.onHeaderRefreshComplete();
            owner.pullRefresh.onFooterRefreshComplete();
            return;
        }

        try {
            JSONObject obj = JSON.parseObject(data);

            owner.total = obj.getIntValue("total");
            String partyListString = obj.getString("rows");
            owner.partyList = JSON.parseArray(partyListString, PartyListInfo.class);

            switch (requestType) {
                case 0:
                    owner.partyListAdapter = new PartyListAdpter(owner.context, owner.partyList);
                    owner.partyListView.setAdapter(owner.partyListAdapter);
                    // Saves the raw reply, so restoreCache can show it on the next start.
                    owner.saveString("partycachedata", data);
                    break;
                case 1:
                    // Types 1 and 2 need an existing adapter; without one, the parsed rows are
                    // kept in partyList but not shown.
                    if (owner.partyListAdapter != null) {
                        owner.partyListAdapter.refreshDate(owner.partyList);

                    }
                    break;

                case 2:
                    if (owner.partyListAdapter != null) {
                        owner.partyListAdapter.loadMore(owner.partyList);
                        owner.pullRefresh.onFooterRefreshComplete();
                    }
                    break;

                default:
                    break;
            }


        } catch (Exception e) {

        }
    }
}
