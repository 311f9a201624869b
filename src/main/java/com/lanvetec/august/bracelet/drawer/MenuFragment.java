/*
 * Drives the side menu. It reads the saved nickname and head-image path from shared preferences
 * and shows the name. When the network is available, it also loads the head image in the
 * background. Each menu row click becomes a selectItem call on the host Activity. onCreateView
 * runs the view, data, value and listener steps in that order. onResume re-reads the preferences
 * to pick up changes, and onDestroy cancels a download still in progress.
 */
package com.lanvetec.august.bracelet.drawer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.view.circle.CircularImage;

public class MenuFragment extends Fragment implements View.OnClickListener {
private static final String TAG = "MenuFragment";
    
    private View rootView;
    
    private LinearLayout personalLayout;
    private LinearLayout homePageLayout;
    private LinearLayout myGoalLayout;
    private LinearLayout hardwareManageLayout;
    private LinearLayout moreLayout;
    private LinearLayout temperatureLayout;
    private LinearLayout ultravioletLayout;
    private LinearLayout clockLayout;
    
    /**
     * The host Activity, cast in onAttach; onClick does nothing while this is null.
     */
    private SLMenuListOnItemClickListener mCallback;
    private CircularImage headImg;
    private TextView name;
    /**
     * Head-image path read at creation; onResume compares the stored preference with it to detect
     * a change.
     */
    private String imgPath;
    private DownloadHeadTask headTask;
    /**
     * Nickname read at creation; onResume compares the stored preference with it to detect a
     * rename.
     */
    private String mNicname;
    
	@Override
    public void onAttach(Activity activity) {
        // The host must implement SLMenuListOnItemClickListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            mCallback = (SLMenuListOnItemClickListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnResolveTelsCompletedListener");
        }
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
     // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_menu, null);    
        // This must run first, because initializationData hands headImg to the download task and
        // setValues writes into name, and both views are found here.
        initializationView();
        initializationData();//初始化数据
        setValues();
        setListener();
        
        return rootView;
    }

    /**
     * 设置初始化值
     */
    private void setValues() {
    	// A missing or empty nickname leaves the layout's default text in the name view.
    	if(mNicname != null && !"".equals(mNicname)){
    		name.setText(mNicname);
    	}
	}

	/**
     * 初始化数据
     */
    private void initializationData() { 
    	imgPath = CommonApi.getInstance().getStringSharePreferenceContent(getActivity(), "headImg");
    	mNicname = CommonApi.getInstance().getStringSharePreferenceContent(getActivity(), "nickname");
    	boolean networkState = CommonApi.getInstance().isNetworkAvailable(getActivity());
		// The download starts only with a non-empty path and a network connection; otherwise the
		// image view keeps its layout image.
		if(imgPath != null && !"".equals(imgPath) && networkState){
			 	headTask = new DownloadHeadTask(headImg, imgPath);
	            headTask.execute();
		}
	}
    
    /**
     * 点击事件接口
     */
    public interface SLMenuListOnItemClickListener {
        /**
         * layout is the menu position from 0 to 7 and tag is that entry's title, exactly as sent
         * by onClick.
         */
        void selectItem(int layout, String tag);
    }

    /**
     * 点击事件
     */
	@Override
    public void onClick(View v) {
        if (this.mCallback != null) {
            // Each row id maps to a fixed index: personal 0, home 1, goal 2, hardware 3,
            // temperature 4, ultraviolet 5, clock 6, more 7; clicks on any other view are ignored.
            switch (v.getId()) {
            case R.id.personal_layout:
                mCallback.selectItem(0, "个人中心");
                break;
            case R.id.home_page_layout:
                mCallback.selectItem(1, "首页");
                break;
            case R.id.my_goal_layout:
                mCallback.selectItem(2, "我的目标");
                break;
            case R.id.hardware_manage_layout:
            	mCallback.selectItem(3, "硬件管理");
            	break;
            case R.id.temperature_layout:
            		mCallback.selectItem(4, "实时温度");
            	  break;
            case R.id.ultraviolet_layout:
            	mCallback.selectItem(5, "实时紫外线");
            	break;
            case R.id.clock_layout:
            	mCallback.selectItem(6, "闹钟");
            	  break;
            case R.id.more_layout:
            	mCallback.selectItem(7, "更多");
          	  break;
            }
        }

    }
    
    protected void initializationView() {
        headImg = (CircularImage)rootView.findViewById(R.id.circularImage);
        name = (TextView)rootView.findViewById(R.id.name);
        personalLayout = (LinearLayout)rootView.findViewById(R.id.personal_layout);
        homePageLayout = (LinearLayout)rootView.findViewById(R.id.home_page_layout);
        myGoalLayout = (LinearLayout)rootView.findViewById(R.id.my_goal_layout);
        hardwareManageLayout = (LinearLayout)rootView.findViewById(R.id.hardware_manage_layout);
        moreLayout = (LinearLayout)rootView.findViewById(R.id.more_layout);
        temperatureLayout = (LinearLayout)rootView.findViewById(R.id.temperature_layout);
        ultravioletLayout = (LinearLayout)rootView.findViewById(R.id.ultraviolet_layout);
        clockLayout = (LinearLayout)rootView.findViewById(R.id.clock_layout);
    }
    
    protected void setListener() {
        personalLayout.setOnClickListener(this);
        homePageLayout.setOnClickListener(this);
        myGoalLayout.setOnClickListener(this);
        hardwareManageLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        ultravioletLayout.setOnClickListener(this);
        clockLayout.setOnClickListener(this);
    }
    
    /**
     * Fetches the head image off the UI thread and sets it on the CircularImage it was given; the
     * path is held per task, so onResume can start a task with a newer path.
     */
    public class DownloadHeadTask extends AsyncTask<Void , Void , Bitmap> {
    	
    	private String imgPath;
    	private CircularImage img;
        
        public DownloadHeadTask(CircularImage imgView,String url){
        	imgPath = url;
        	img = imgView;
        }
        
        @Override
        protected Bitmap doInBackground(Void... params) {
        	// The request goes to the stored path with "/bracelethead" appended, so a stored value
        	// "base" is fetched as "base/bracelethead".
        	String imgPath2 = imgPath + "/bracelethead"; 
            Bitmap bitmap = NetworkManage.getInstance().getBitmap2ServerSide(imgPath2);
            return bitmap;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            
            // A null bitmap leaves the view's current image unchanged.
            if(result == null) {
                return ;
            }else{
            	 img.setImageBitmap(result);
            }
            
        }
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	String headImgs = CommonApi.getInstance().getStringSharePreferenceContent(getActivity(), "headImg");
    	String reName = CommonApi.getInstance().getStringSharePreferenceContent(getActivity(), "nickname");
		// The name view is updated only when both the creation-time and current nicknames exist
		// and differ.
		if(mNicname != null && reName != null && !mNicname.equals(reName)){
			name.setText(reName);
		}
		// The image is fetched again only when both paths exist, differ and the network is
		// available.
		if(imgPath != null && headImgs != null && !imgPath.equals(headImgs)){
			 boolean networkState = CommonApi.getInstance().isNetworkAvailable(getActivity());
			 if(networkState){
				 	headTask = new DownloadHeadTask(headImg, headImgs);
		            headTask.execute();
			 }
		}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	 // Only a task that is still RUNNING is cancelled; cancel(true) may interrupt its thread,
    	 // and a cancelled AsyncTask calls onCancelled instead of onPostExecute, so no bitmap is
    	 // set on the destroyed view.
    	 if (headTask != null && headTask.getStatus() == AsyncTask.Status.RUNNING) {
    		 headTask.cancel(true); 
         }
    }
    
}
