/*
 * Shows the signed-in user's collected parties in a list and reloads them from the server each
 * time the screen resumes. initData only sets up the title, the back button and the empty-state
 * text. onResume calls loadCollection, whose callback parses the JSON reply, creates the adapter
 * on the first success and refreshes it on later ones. Tapping a row reads the item back from that
 * adapter and opens the party details screen with its activity id, so taps do nothing until at
 * least one load has succeeded.
 */
package com.lanvetec.du.bracelet.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.party.PartyDetailsActivity;
import com.lanvetec.du.bracelet.adpter.PartyListAdpter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.PartyListInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动收藏
 */

public class MyPartyCollectionActivity extends BaseActivity {

    @ViewInject(R.id.action_title)
    private TextView titleView;
    @ViewInject(R.id.action_back)
    private ImageView backView;
    @ViewInject(R.id.party_collection_lv)
    ListView partyListView;
    @ViewInject(R.id.party_collection_vs)
    private ViewStub emptyStub;
    @ViewInject(R.id.fragment_my_party_rel)
    View emptyLayout;
    /**
     * Created lazily by the first successful load and null until then, which the item click
     * handler checks for.
     */
    PartyListAdpter adapter;
    List<PartyListInfo> partyList = new ArrayList<PartyListInfo>();

    /**
     * Fetches the collected parties with the stored auth key, and both callbacks dismiss the
     * progress indicator. A network failure shows a toast. A reply that is not a success, carries
     * a tag other than 200, or fails to parse is ignored silently, and the list keeps its previous
     * content.
     */
    private void loadCollection(){
        showProgress();
        String authKey = readString("dubracelet_auth");
        BraceletApi.loadCollectedParties(context,authKey,new ResponseCallback() {
            @Override
            public void onFailure() {
                dismissProgress();
                showToast("无网络");
            }

            @Override
            public void onResponse(boolean isSuccess, String content) {
                dismissProgress();
                if(isSuccess) {
                    Log.e("加载活动", content);
                    try {
                        JSONObject json = JSON.parseObject(content);
                        int tag = json.getIntValue("tag");
                        switch (tag) {
                            case 200:
                                String result = json.getString("result");
                                if(!partyList.isEmpty()){
                                    partyList.clear();
                                }
                                // The field is replaced by the newly parsed list, so the adapter
                                // built on the first load holds that first instance and later
                                // loads pass their new list through refreshDate.
                                partyList = JSON.parseArray(result,PartyListInfo.class);
                                if(adapter == null ){
                                    adapter = new PartyListAdpter(context,partyList);
                                    partyListView.setAdapter(adapter);
                                }else {
                                    adapter.refreshDate(partyList);
                                }
                                if(!adapter.isEmpty()){
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }else{
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }catch (Exception e){

                    }
                }
            }
        });
    }

    private void initViews() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("我的活动");
        backView.setVisibility(View.VISIBLE);

        // A ViewStub can be inflated only once, so initViews must run a single time per activity;
        // initData is its only caller here.
        View inflaterView = emptyStub.inflate();
        TextView emptyTv = (TextView) inflaterView.findViewById(R.id.item_empty_tv);

        partyListView.setEmptyView(emptyStub);

        emptyTv.setText("您还没有收藏的活动哦！");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_party;
    }

    @Override
    protected void initData() {
        initViews();
    }


    @OnClick({R.id.action_back})
    public void onClick(View view) {
        finish();
    }

    @OnItemClick(R.id.party_collection_lv)
    public void onItemonClick(AdapterView<?> parent, View view, int position, long id){
        if(adapter != null){
            PartyListInfo partyInfo = adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("partydetailedid",partyInfo.getBizActivityId());
            openActivity(PartyDetailsActivity.class,bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here lets the list pick up collections added or removed while the user was on
        // the details screen.
        loadCollection();
    }
}
