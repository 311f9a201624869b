/*
 * Hosts two tabs of the user's topics, published and replied, each in its own fragment inside the
 * frame container. selectTab creates a tab's fragment on first use, hides the other one and shows
 * the target in one transaction, and can reload it. The edit button toggles a delete bar whose
 * visibility acts as the edit-mode flag. Edit mode, select-all and delete clicks go out to the
 * listeners registered through the setters, and the fragments, built with this activity as their
 * check listener, push their select-all state back into the checkbox.
 */
package com.lanvetec.du.bracelet.activity.topic;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.topic.fragment.MyPublishTopicFragment;
import com.lanvetec.du.bracelet.activity.topic.fragment.MyReplyTopicFragment;
import com.lanvetec.du.bracelet.activity.topic.fragment.OnClickCheckListener;
import com.lanvetec.du.bracelet.activity.topic.fragment.OnReplyClickCheckListener;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyTopicActivity extends BaseActivity implements
        OnClickCheckListener, OnReplyClickCheckListener {


    /**
     * Injected by xUtils from the matching layout ids; each one is null until injection has run.
     */
    @ViewInject(R.id.action_publish)
    private TextView publishTab;
    @ViewInject(R.id.action_reply)
    private TextView replyTab;
    /**
     * Its visibility is the edit-mode flag: GONE means not editing.
     */
    @ViewInject(R.id.delete_all_rel)
    private RelativeLayout deleteAllLayout;
    @ViewInject(R.id.action_edit)
    private TextView editTab;

    @ViewInject(R.id.delete_all)
    private CheckBox selectAllCheckBox;

    private FragmentManager fragmentManager;
    /**
     * Created on first use and then kept, so switching tabs hides and shows them instead of
     * building them again.
     */
    private MyPublishTopicFragment publishFragment = null;
    private MyReplyTopicFragment replyFragment = null;
    private Context context = this;
    /**
     * 0 is the published tab and 1 the replied tab; it is read only when the tabs are first set
     * up.
     */
    private int currentTab = 0;

    /**
     * These listeners are called directly, so each must be registered before its click or tab
     * switch can happen.
     */
    private OnDeleteListener deleteListener;
    private OnEditChangedListener editChangedListener;
    private OnSelectAllListener selectAllListener;

    /**
     * delete the selected topics
     *
     */
    public interface OnDeleteListener {
        void onDelete(boolean isDelete);

    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * switch the edit status on or off
     *
     */
    public interface OnEditChangedListener {
        void onEditChanged(boolean isEdit);

    }

    public void setOnEditChangedListener(OnEditChangedListener listener) {
        this.editChangedListener = listener;
    }

    /**
     * switch select all or none
     *
     */
    public interface OnSelectAllListener {
        void onSelectAllChanged(boolean isSelectAll);

    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        this.selectAllListener = listener;
    }

    private void initPlaceholder() {
    }

    private void selectPublishTab() {
        selectTab(0, false);
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (publishFragment != null)
            transaction.hide(publishFragment);
        if (replyFragment != null)
            transaction.hide(replyFragment);
    }

    // content tabs
    private void initTabs() {
        // Must be set before any selectTab call, since every call begins a transaction on it.
        this.fragmentManager = this.getSupportFragmentManager();

        selectTab(currentTab, false);
    }

    /**
     * reset tag of deleting
     */
    private void resetEditMode() {
        // Runs on every switch to the reply tab and on a refreshed switch to the publish tab, so
        // edit mode never carries over to the other tab.
        editTab.setText("编辑");
        deleteAllLayout.setVisibility(View.GONE);
        editChangedListener.onEditChanged(false);
        selectAllCheckBox.setChecked(false);
    }

    private void selectTab(int index, boolean refresh) {
        // index 0:published topics  1:replied topics

        // get transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // hide all fragments, then show or add the target one
        hideFragments(transaction);

        switch (index) {
            // this is for my published topics fragment
            case 0:
                publishTab.setTextColor(context.getResources().getColor(R.color.main_boom_bar_tv_select_color));
                // The unselected tab label turns opaque white.
                replyTab.setTextColor(0xffffffff);

                // create if need
                if (publishFragment == null) {
                    // The field is set at once, before the commit, so another selectTab(0, ...)
                    // right after takes the show branch instead of adding a second fragment.
                    publishFragment = new MyPublishTopicFragment(this.context, this);
                    transaction.add(R.id.fram, publishFragment);
                } else {
                    transaction.show(publishFragment);
                }

                // refresh
                if (refresh) {
                    // Reload runs on every refreshing switch, including one that has just created
                    // the fragment.
                    publishFragment.reload();
                    resetEditMode();
                }

                break;
            // this is for my replied topics fragment
            case 1:
                // The reset happens on every switch to this tab, refreshed or not.
                resetEditMode();

                replyTab.setTextColor(context.getResources().getColor(R.color.main_boom_bar_tv_select_color));
                publishTab.setTextColor(0xffffffff);

                // refresh
                if (refresh && this.replyFragment != null)
                    this.replyFragment.reload();

                // create if need
                if (this.replyFragment == null) {
                    // A newly added fragment gets no reload; only an existing one is reloaded on
                    // refresh.
                    this.replyFragment = new MyReplyTopicFragment(this.context, this);

                    transaction.add(R.id.fram, this.replyFragment);
                } else {
                    transaction.show(this.replyFragment);
                }

                break;
            default:
                break;
        }

        // One commit covers the hide and the show or add, so the two fragments never appear
        // together.
        transaction.commit();
    }

    @OnClick({R.id.delete_all, R.id.action_back, R.id.action_publish,
            R.id.action_reply, R.id.action_edit, R.id.delete_all_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.delete_all:
                // Sends the checkbox state after a user click; states set in code through
                // setSelectAllChecked do not reach this click handler, so they are not echoed
                // back.
                selectAllListener.onSelectAllChanged(selectAllCheckBox.isChecked());
                break;
            case R.id.delete_all_btn:
                deleteListener.onDelete(true);
                break;
            case R.id.action_publish:
                selectTab(0, true);
                break;
            case R.id.action_reply:
                selectTab(1, true);
                break;
            case R.id.action_edit:
                // Example: the first press, while the bar is GONE, shows it and reports true; the
                // second press goes to resetEditMode, which hides it and reports false.
                if (deleteAllLayout.getVisibility() == View.GONE) {
                    editTab.setText("取消");
                    deleteAllLayout.setVisibility(View.VISIBLE);
                    editChangedListener.onEditChanged(true);
                } else {
                    resetEditMode();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckStateChanged2(boolean b) {
        Log.e("isSelectAll Activity", b + "");
        // Both fragment callbacks mirror their select-all state into the same checkbox.
        setSelectAllChecked(b);
    }

    private void setSelectAllChecked(boolean detailSelectAll) {
        if (detailSelectAll) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onCheckStateChanged(boolean b) {
        setSelectAllChecked(b);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_topic;
    }

    @Override
    protected void initData() {
        initPlaceholder();
        initTabs();
        // initTabs has already shown tab 0, so this second selectTab(0, false) finds the fragment
        // created and only hides and shows it.
        selectPublishTab();
    }

}
