package com.lanvetec.du.bracelet.activity.topic.fragment;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.topic.MyTopicActivity;
import com.lanvetec.du.bracelet.adpter.MyTopicReplyAdapter;
import com.lanvetec.du.bracelet.base.BaseFragment;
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

    private MyTopicReplyAdapter adapter;
    private List<MyTopicReplyInfo> infos = new ArrayList<>();
    private List<MyTopicReplyInfo> selectedInfos = new ArrayList<>();


    private Context context;
    private OnReplyClickCheckListener checkListener;

    /**
     * Keeps the context for building the adapter and the listener that is told whether every reply
     * row is checked.
     */
    public MyReplyTopicFragment(Context context, OnReplyClickCheckListener checkListener) {
        this.context = context;
        this.checkListener = checkListener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_reply;
    }

    private void setupViews() {

    }

    private void registerActivityListeners() {
        // The host must be a MyTopicActivity, or this cast throws; this fragment registers for the
        // same activity callbacks as the publish list.
        MyTopicActivity activity = ((MyTopicActivity) getActivity());
        activity.setOnEditChangedListener(this);
        activity.setOnSelectAllListener(this);
        activity.setOnDeleteListener(this);
    }

    /**
     * Appends ten sample rows and builds a new adapter over infos, so infos must be cleared before
     * a second call.
     */
    private void populateList() {
        for (int i = 0; i < 10; i++) {

            MyTopicReplyInfo info = new MyTopicReplyInfo("DS", i + "nn", "13213", "23", false);
            infos.add(info);
        }
        adapter = new MyTopicReplyAdapter(context, infos, this);
        listView.setAdapter(adapter);
    }


    @Override
    protected void initData() {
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
        Log.e("isDelete", isDelete + "");
        // Gathers checked rows first and removes them afterwards, so the loop never skips an
        // element.
        for (int j = 0; j < infos.size(); j++) {
            if (infos.get(j).isCheck()) {
                selectedInfos.add(infos.get(j));
            }
        }
        infos.removeAll(selectedInfos);
        adapter.refreshDate(infos);
    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {
        // Applies one check value to every row, then refreshes the adapter once.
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
        // Takes over the adapter's list, so later select-all and delete act on it.
        this.infos = infos;
        if (isAllChecked()) {
            // Reports through onCheckStateChanged whether every reply row is now checked.
            checkListener.onCheckStateChanged(true);
        } else {
            checkListener.onCheckStateChanged(false);

        }
    }

    /**
     * Returns true for an empty list, because a count of zero equals a size of zero.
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

    public void reload() {
        registerActivityListeners();
        // Clearing before repopulating keeps exactly ten rows after each reload.
        infos.clear();
        populateList();
    }

}
