package com.lanvetec.du.bracelet.activity.topic.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.topic.MyTopicActivity;
import com.lanvetec.du.bracelet.activity.topic.TopicDetailActivity;
import com.lanvetec.du.bracelet.adpter.MyTopicPublishAdapter;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.bean.MyTopicPublishInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题界面frament已发布话题
 */
public class MyPublishTopicFragment extends BaseFragment implements MyTopicActivity.OnDeleteListener, MyTopicActivity.OnEditChangedListener, MyTopicActivity.OnSelectAllListener, MyTopicPublishAdapter.OnPublishCheckListener {

    /**
     * Filled by xUtils view injection from the layout returned by getLayoutId, so it is only
     * usable once that injection has run.
     */
    @ViewInject(R.id.fragment_topic_publish_lv)
    private ListView listView;

    private MyTopicPublishAdapter adapter;
    private List<MyTopicPublishInfo> infos = new ArrayList<>();
    private List<MyTopicPublishInfo> selectedInfos = new ArrayList<>();
    private Context context;

    private OnClickCheckListener checkListener;

    /**
     * Keeps the context for building the adapter and the listener that is told whether every row
     * is checked.
     */
    public MyPublishTopicFragment(Context context, OnClickCheckListener checkListener) {
        this.context = context;
        this.checkListener = checkListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_publish;
    }

    private void setupViews() {

    }

    private void registerActivityListeners() {
        // The host must be a MyTopicActivity, or this cast throws; this fragment registers itself
        // for that activity's edit, select-all and delete callbacks.
        MyTopicActivity activity = ((MyTopicActivity) getActivity());
        activity.setOnEditChangedListener(this);
        activity.setOnSelectAllListener(this);
        activity.setOnDeleteListener(this);

    }

    /**
     * Appends ten sample rows to infos and builds a fresh adapter over that same list, so callers
     * must clear infos first to avoid duplicate rows.
     */
    private void populateList() {
        for (int i = 0; i < 10; i++) {

            MyTopicPublishInfo info = new MyTopicPublishInfo("DS", i + "nn", "13213", "23", false);
            infos.add(info);
        }
        adapter = new MyTopicPublishAdapter(context, infos, this);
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
        // Gathers every checked row, then removes them all in one pass, so indices never shift
        // while the loop is still reading.
        for (int j = 0; j < infos.size(); j++) {
            if (infos.get(j).isCheck()) {
                selectedInfos.add(infos.get(j));
            }
        }
        // removeAll drops every element that equals any entry in selectedInfos.
        infos.removeAll(selectedInfos);

        adapter.refreshDate(infos);

    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {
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
        // Adopts the adapter's list, so later select-all and delete work on whatever list the
        // adapter reported.
        this.infos = infos;
        if (isAllChecked()) {
            // Tells the listener whether every row is now checked, so it can keep its select-all
            // state in step.
            checkListener.onCheckStateChanged2(true);
        } else {
            checkListener.onCheckStateChanged2(false);

        }

    }

    /**
     * An empty list counts as all checked, since 0 equals 0.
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

        // Clearing first keeps the count at ten; without it a reload would show twenty rows.
        infos.clear();
        populateList();
    }

    @OnItemClick(R.id.fragment_topic_publish_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openActivity(TopicDetailActivity.class);
    }

}
