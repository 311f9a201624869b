/*
 * Base for the app's fragments, built around a deferred initData. onCreateView inflates the
 * subclass layout, injects views, sets needInit and builds the progress dialog, and lazyInit then
 * calls initData once the fragment is both created and visible. Visibility arrives by two paths:
 * onActivityCreated when the fragment is already visible, and setUserVisibleHint(true) later, for
 * example when a ViewPager page comes into view. The class also starts activities with a slide
 * transition on the host activity, keeps one loading dialog and one Toast, and reads and writes
 * the shared preference file through PrefUtils.
 */
package com.lanvetec.du.bracelet.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.utils.ActivityHelper;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.du.bracelet.view.LoadingDialog;
import com.lanvetec.du.bracelet.view.LoadingDialog2;
import com.lidroid.xutils.ViewUtils;

/**
 * 支持懒加载的Fragment基类：initData只在Fragment首次可见时调用一次。
 */

public abstract class BaseFragment extends Fragment {
	/**
	 * Set in onAttach together with context. The openActivity helpers use it as the intent's
	 * source and for the transition, so they need the fragment to be attached.
	 */
	protected Activity activity;

	protected int screenWidth;
	protected abstract int getLayoutId();

    protected abstract void initData();

    protected String readString(String key) {
        return PrefUtils.getString(getActivity(), "dubracelet_dfkj",key);

    }


    private LoadingDialog loadingDialog;
    public Context context;
    private Toast toast;
    private AlertDialog progressDialog;
    /**
     * Starts false, so a setUserVisibleHint(true) that arrives before onCreateView does nothing.
     * onCreateView sets it, and a recreated view sets it again, so initData can run again for a
     * new view.
     */
    public boolean needInit;


    /**
     * Uses the context passed in rather than the fragment's own, so the caller chooses which
     * window the dialog belongs to.
     */
    public void showLoading(Context context,String content) {
        // An earlier dialog still showing is dismissed first.
        dismissLoading();
        loadingDialog = new LoadingDialog(context,content);
        loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }


    /**
     open activity from this activity.
     禁止使用此方法去打开通知栏
     */
    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(activity, pClass);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     open activity from this activity,用于回传
     禁止使用此方法去打开通知栏
     @param requestCode
     */
    protected  void openActivityForResult(Class<?> pClass,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, pClass);
        // Started through the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     open activity from this activity.
     禁止使用此方法去打开通知栏
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(activity, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void saveInt(String key, int thint) {

        PrefUtils
                .putInt(getActivity(), thint, "dubracelet_dfkj", key);
    }

    /**
     open activity from this activity,用于回传
     禁止使用此方法去打开通知栏
     */
    protected void  openActivityWithExtraForResult(Class<?> pClass,String extraName, String extra,
                                                   int requestCode) { //打开activity,带有返回值 传一个值 在所要打开的Activity中用getIntent 获取
        Intent intent = new Intent();
        intent.setClass(activity, pClass);
        intent.putExtra(extraName, extra);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    public void showToast(String info) {//吐司
        if (toast == null) {
            toast = Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT);
        } else {
            toast.setText(info);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void saveString(String key, String string) {
        PrefUtils.putString(getActivity(), string,
                "dubracelet_dfkj", key);
    }

    protected boolean readBoolean(String key) {

        // Passes false as the default value.
        return PrefUtils.getBoolean(getActivity(), false,
                "dubracelet_dfkj", key);
    }

    public int readInt(String key) {

        return PrefUtils.getInt(getActivity(),
                "dubracelet_dfkj", key);
    }

    /**
     * 关闭网络bouns提示对话框
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 截断保留两位小数
     */

    public String formatDivide(int zhishu, int beishu) {
        // A zero divisor skips the division and returns "0.00".
        String formatString = "0.00";
        if (beishu != 0) {
            // The long cast in the next step keeps remainder times 100 from overflowing int when
            // the divisor is large; for example, a remainder of 30,000,000 times 100 exceeds the
            // int range.
            int fg = zhishu/beishu;
            // The remainder in hundredths of the divisor, truncated: 12345/1000 gives 12 and 34,
            // so "12.34"; 7/3 gives "2.33".
            long hundredths = (long) (zhishu % beishu) * 100 / beishu;
            // The two digits are written separately so that a value under 10 keeps its leading
            // zero: 5 hundredths gives ".05".
            formatString = fg + "." + hundredths / 10 + "" + hundredths % 10;
        }
        return formatString;
    }

    /**
     * 显示进度条对话框
     */

    public void showProgress() {
        // progressDialog is built in onCreateView, so before that this does nothing.
        if(progressDialog != null) {
            progressDialog.show();
        }
    }


    /**
     * 首次可见时初始化数据
     */
    protected void lazyInit() {

        if(needInit) {
            needInit = false;
            initData();
        }
    }
    /**
     * 关闭进度条对话框
     */

    public void dismissProgress() {
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when its activity is created. lazyInit's flag
        // stops a second run if setUserVisibleHint(true) also fires.
        if (getUserVisibleHint()) {
            lazyInit();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a change to visible triggers lazyInit, which does nothing unless onCreateView has
        // set needInit.
        if (isVisibleToUser) {
            lazyInit();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ViewUtils.inject(BaseFragment.this, view);

        needInit = true;
        // Screen width is read once per view creation from the attached context.
        screenWidth = ActivityHelper.getScreenWidth(context);
        progressDialog=new LoadingDialog2(getActivity(),R.style.Theme_dialog2,getActivity());
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

}
