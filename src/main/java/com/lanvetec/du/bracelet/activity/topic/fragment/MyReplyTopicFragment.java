/*
 * Shows the topics the user replied to, fetched with the type argument "1", and lets the host
 * MyTopicActivity switch edit mode, select all rows and delete checked rows through listeners this
 * fragment registers on it. initData or reload registers those listeners and then builds the
 * adapter that they use. Checkbox changes come back from the adapter through onChecked, which
 * adopts the adapter's list and tells checkListener whether all rows are checked. Checked rows are
 * deleted on the server first and removed locally only when it reports success.
 */
package com.lanvetec.du.bracelet.activity.topic.fragment;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.topic.MyTopicActivity;
import com.lanvetec.du.bracelet.adpter.MyTopicReplyAdapter;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.MyTopicReplyInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题界面frament回复话题
 */
public class MyReplyTopicFragment extends BaseFragment implements MyTopicActivity.OnDeleteListener, MyTopicActivity.OnEditChangedListener, MyTopicActivity.OnSelectAllListener, MyTopicReplyAdapter.OnReplyCheckListener {

    @ViewInject(R.id.fragment_topic_reply_lv)
    private ListView listView;

    /**
     * A new instance is made on every populateList call; the callbacks use whichever one is
     * current.
     */
    private MyTopicReplyAdapter adapter;
    /**
     * Shared with the adapter; the fetch callback refills it and onChecked may swap in the
     * adapter's own list.
     */
    private List<MyTopicReplyInfo> infos = new ArrayList<>();
    /**
     * Filled in onDelete and read again in the delete callback after the server answers.
     */
    private List<MyTopicReplyInfo> selectedInfos = new ArrayList<>();


    /**
     * Comes from the two-argument constructor, or from the host activity in initData when null.
     */
    private Context context;
    /**
     * Receives whether every row is checked after each checkbox change.
     */
    private OnReplyClickCheckListener checkListener;

    /**
     * A non-null context here makes initData keep these values.
     */
    public MyReplyTopicFragment(Context context, OnReplyClickCheckListener checkListener) {
        this.context = context;
        this.checkListener = checkListener;
    }

    /**
     * Used by the system when it recreates the fragment; context and listener are then taken from
     * the host activity.
     */
    public MyReplyTopicFragment() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_reply;
    }

    private void setupViews() {

    }

    /**
     * Works only inside MyTopicActivity; any other host fails the cast. reload calls this again so
     * the activity's listeners are set to this fragment once more.
     */
    private void registerActivityListeners() {
        MyTopicActivity activity = ((MyTopicActivity) getActivity());
        activity.setOnEditChangedListener(this);
        activity.setOnSelectAllListener(this);
        activity.setOnDeleteListener(this);
    }

    /**
     * Builds the adapter over infos and loads the topics I replied to from the server into it
     * (replacing what infos held).
     */
    private void populateList() {
        adapter = new MyTopicReplyAdapter(context, infos, this);
        listView.setAdapter(adapter);
        // Asynchronous, so the list keeps showing infos until the callback refills it; the auth
        // value is read with the key dubracelet_auth.
        BraceletApi.getMyTopics(context, readString("dubracelet_auth"), "1", new ResponseCallback() {
            @Override
            public void onResult(boolean success, String content) {
                // A failed request yields a null object and leaves the list untouched without any
                // message.
                JSONObject object = success ? JSON.parseObject(content) : null;
                if (object != null && object.getIntValue("tag") == 200) {
                    infos.clear();
                    JSONArray rows = object.getJSONArray("result");
                    // Each row becomes an unchecked entry with title, user name and bizTopicId
                    // only, e.g. 2 rows give 2 entries in server order.
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        MyTopicReplyInfo info = new MyTopicReplyInfo("", row.getString("title"), row.getString("userName"), "", false);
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
        // Null means the no-argument constructor was used; the host activity must implement
        // OnReplyClickCheckListener for the cast to succeed.
        if (context == null) {
            context = getActivity();
            checkListener = (OnReplyClickCheckListener) getActivity();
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
        // Only logged; which rows go is decided by their check flags.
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
        // Comma-joined ids, e.g. "7,9" for two checked rows; with none checked the empty string is
        // sent.
        for (MyTopicReplyInfo info : selectedInfos) {
            ids += (ids.length() == 0 ? "" : ",") + info.getId();
        }
        // Uses the same "1" type argument as the fetch in populateList.
        BraceletApi.deleteMyTopics(context, readString("dubracelet_auth"), "1", ids, new ResponseCallback() {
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
        // Applies the requested check state to every row and redraws.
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
    public void onChecked(int position, List<MyTopicReplyInfo> infos) {
        Log.e("position------>", "position==" + position + "  " + infos.toString());
        // Keeps this fragment working on the same list the adapter displays.
        this.infos = infos;
        // An empty list reports all checked, because zero checked equals a size of zero.
        if (isAllChecked()) {
            checkListener.onCheckStateChanged(true);
        } else {
            checkListener.onCheckStateChanged(false);

        }
    }

    /**
     * Counts checked rows against the size, e.g. 3 of 3 gives true.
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
     * Takes the activity listeners back and rebuilds the adapter with a fresh fetch.
     */
    public void reload() {
        registerActivityListeners();
        // Clearing first empties the list until the server's rows arrive.
        infos.clear();
        populateList();
    }

}
