/*
 * Shows the topics the user published, fetched from the server with the type argument "0", and
 * lets the host MyTopicActivity drive edit mode, select-all and delete through listeners that this
 * fragment registers on it. initData or reload registers those listeners and then builds the
 * adapter they use. The adapter reports each checkbox change through onChecked, which adopts the
 * adapter's list and tells checkListener whether every row is now checked. Deletion collects the
 * checked rows, sends their ids joined by commas, and removes them locally only after the server
 * reports success.
 */
package com.lanvetec.du.bracelet.activity.topic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.topic.MyTopicActivity;
import com.lanvetec.du.bracelet.activity.topic.TopicDetailActivity;
import com.lanvetec.du.bracelet.adpter.MyTopicPublishAdapter;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.MyTopicPublishInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题界面frament已发布话题
 */
public class MyPublishTopicFragment extends BaseFragment implements MyTopicActivity.OnDeleteListener, MyTopicActivity.OnEditChangedListener, MyTopicActivity.OnSelectAllListener, MyTopicPublishAdapter.OnPublishCheckListener {

    @ViewInject(R.id.fragment_topic_publish_lv)
    private ListView listView;

    /**
     * Replaced by a new instance on each populateList call; the activity callbacks and the fetch
     * callback all go through the current one.
     */
    private MyTopicPublishAdapter adapter;
    /**
     * Shared with the adapter and read by delete, select-all and item clicks; onItemClick indexes
     * it by row position, so it has to match the displayed order.
     */
    private List<MyTopicPublishInfo> infos = new ArrayList<>();
    /**
     * Rebuilt at the start of each onDelete and read again in the delete callback once the server
     * answers.
     */
    private List<MyTopicPublishInfo> selectedInfos = new ArrayList<>();
    /**
     * Set by the two-argument constructor, or taken from the host activity in initData when still
     * null.
     */
    private Context context;

    /**
     * Told after each checkbox change whether every row is checked.
     */
    private OnClickCheckListener checkListener;

    /**
     * Because context is then non-null, initData keeps these values instead of reading them from
     * the activity.
     */
    public MyPublishTopicFragment(Context context, OnClickCheckListener checkListener) {
        this.context = context;
        this.checkListener = checkListener;
    }

    /**
     * Used when the system re-creates this fragment; the context and listener are then taken from
     * the host activity in initData.
     */
    public MyPublishTopicFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_publish;
    }

    private void setupViews() {

    }

    /**
     * The cast means this fragment only works inside MyTopicActivity; any other host throws a
     * ClassCastException here. reload calls this again so the activity's listeners are set to this
     * fragment once more.
     */
    private void registerActivityListeners() {
        MyTopicActivity activity = ((MyTopicActivity) getActivity());
        activity.setOnEditChangedListener(this);
        activity.setOnSelectAllListener(this);
        activity.setOnDeleteListener(this);

    }

    /**
     * Builds the adapter over infos and loads the topics I published from the server into it
     * (replacing what infos held).
     */
    private void populateList() {
        adapter = new MyTopicPublishAdapter(context, infos, this);
        listView.setAdapter(adapter);
        // The fetch is asynchronous: the list shows what infos holds until the callback clears and
        // refills it. The auth value is read with the key dubracelet_auth.
        BraceletApi.getMyTopics(context, readString("dubracelet_auth"), "0", new ResponseCallback() {
            @Override
            public void onResult(boolean success, String content) {
                // A failed request gives a null object, so infos and the display stay unchanged
                // and, unlike onDelete, no message is shown.
                JSONObject object = success ? JSON.parseObject(content) : null;
                if (object != null && object.getIntValue("tag") == 200) {
                    infos.clear();
                    JSONArray rows = object.getJSONArray("result");
                    // Each row becomes an unchecked entry holding only title, user name and
                    // bizTopicId, with empty strings for the other two text fields; a result of 3
                    // rows leaves infos with 3 entries in server order.
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        MyTopicPublishInfo info = new MyTopicPublishInfo("", row.getString("title"), row.getString("userName"), "", false);
                        info.setId(row.getString("bizTopicId"));
                        infos.add(info);
                    }
                    adapter.refreshDate(infos);
                }
            }
        });
    }


    @Override
    protected void initData() {
        // A null context means the no-argument constructor was used; the second cast requires the
        // host activity to implement OnClickCheckListener.
        if (context == null) {
            context = getActivity();
            checkListener = (OnClickCheckListener) getActivity();
        }
        setupViews();
        registerActivityListeners();
        populateList();
    }

    @Override
    public void onEditChanged(boolean isEdit) {
        adapter.setEdit(isEdit);
    }

    @Override
    public void onDelete(boolean isDelete) {
        // The flag is only logged; the checked rows alone decide what is deleted.
        Log.e("isDelete", isDelete + "");
        selectedInfos.clear();
        for (int j = 0; j < infos.size(); j++) {
            if (infos.get(j).isCheck()) {
                selectedInfos.add(infos.get(j));
            }
        }
        // The server deletes them first; removeAll then drops every element that equals any entry
        // in selectedInfos.
        String ids = "";
        // Joins ids with commas, e.g. checked ids 12 and 40 give "12,40"; with nothing checked ids
        // stays empty and is sent as is.
        for (MyTopicPublishInfo info : selectedInfos) {
            ids += (ids.length() == 0 ? "" : ",") + info.getId();
        }
        // Passes the same "0" type argument as the fetch in populateList.
        BraceletApi.deleteMyTopics(context, readString("dubracelet_auth"), "0", ids, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String content) {
                JSONObject object = success ? JSON.parseObject(content) : null;
                if (object != null && object.getIntValue("tag") == 200) {
                    infos.removeAll(selectedInfos);
                    adapter.refreshDate(infos);
                } else {
                    showToast(object == null ? "服务器异常！" : object.getString("message"));
                }
            }
        });

    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {
        // Sets every row's check flag to the requested value, then redraws the list from infos.
        Log.e("selete all ", infos + "");
        if (isChecked) {
            for (int i = 0; i < infos.size(); i++) {
                infos.get(i).setCheck(true);
            }
        } else {
            for (int i = 0; i < infos.size(); i++) {
                infos.get(i).setCheck(false);
            }
        }

        adapter.refreshDate(infos);
    }

    @Override
    public void onChecked(int position, List<MyTopicPublishInfo> infos) {
        Log.e("position------>", "position==" + position + "  " + infos.toString());
        // Adopting the adapter's list keeps delete, select-all and item clicks working on the rows
        // the adapter shows.
        this.infos = infos;
        // An empty list counts as all checked, since zero checked rows equals a size of zero.
        if (isAllChecked()) {
            checkListener.onCheckStateChanged2(true);
        } else {
            checkListener.onCheckStateChanged2(false);

        }

    }

    /**
     * Counts checked rows and compares with the size, e.g. 2 checked out of 3 gives false.
     */
    private boolean isAllChecked() {
        int mSelectNum = 0;
        for (int j = 0; j < infos.size(); j++) {
            if (infos.get(j).isCheck()) {
                mSelectNum++;
            }
        }
        Log.e("mSelectNum", mSelectNum + "");
        return mSelectNum == infos.size() ? true : false;
    }


    /**
     * Takes the activity listeners back and fetches the list again with a fresh adapter.
     */
    public void reload() {
        registerActivityListeners();

        // Clearing first empties the list until the server's rows arrive.
        infos.clear();
        populateList();
    }

    /**
     * Opens the topic detail screen with the tapped row's bizTopicId under the key topic_id.
     */
    @OnItemClick(R.id.fragment_topic_publish_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", infos.get(position).getId());
        openActivity(TopicDetailActivity.class, bundle);
    }

}
