/*
 * Shows the launch screen for two seconds and then picks the next screen. With network access and
 * a stored phone and password, it logs in again in the background; otherwise it opens
 * LoginActivity. The delayed Runnable starts LoginTask through jump, and the task's reply reaches
 * loginHandler on the main thread. loginHandler either falls back to LoginActivity or stores user
 * values through cache and opens MainActivity. Once initBacDrawable has built the wide bitmap,
 * handler2 slides the splash image sideways in an endless loop, and onDestroy stops that loop and
 * any running login.
 */
package com.lanvetec.august.bracelet.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.MainActivity;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * 
 * 应用闪屏
 *
 */public class SplashActivity extends BaseActivity{
    private Context mContext=this;
    private static final String TAG="SplashActivity";
    private ImageView mSplashIv, mSplashIv2;
    /**
     * Cleared by the back key; the delayed Runnable checks it, so leaving during the two seconds
     * starts no further screen.
     */
    private boolean is_close=true;
    private Handler handler, loginHandler, mHandler;
    private LoginTask loginTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		Log.e(TAG, "splash");
		
		initializationView();
	}
	
	@Override
	protected void initializationView() {
		mSplashIv = (ImageView) findViewById(R.id.splash);
		handler = new Handler();
		// Runs on the main thread after 2000 ms; no network, or a null or empty stored phone or
		// password, leads to LoginActivity, so only a full pair of stored credentials triggers the
		// automatic login.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (is_close) {
					boolean networkState=CommonApi.getInstance().isNetworkAvailable(mContext);
					if(networkState)
					{
		                  String phone=CommonApi.getInstance().getStringSharePreferenceContent(mContext,"phone");
		                  String pass=CommonApi.getInstance().getStringSharePreferenceContent(mContext,"password");
		                  
		                  if(phone!=null&&!"".equals(phone)&&pass!=null&&!"".equals(pass))
		                  {
		                	  jump(phone,pass);

		                  }
		                  else
		                  {
		                	  startActivityAndFinish(LoginActivity.class);
		                  }
					}
					else
					{
						startActivityAndFinish(LoginActivity.class);
					}
					
				}
			}
		}, 2000);
	}

	/**
	 * 初始化滚动界面
	 */
	private void initBacDrawable(){
		width = getResources().getDisplayMetrics().widthPixels;
		Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
		Log.e("look", "source.getHeight():" + source.getHeight());
		Log.e("look", "source.getWidth():" + source.getWidth());
		Log.e("look", "source.getWidth()-width:" + (source.getWidth() - width));
		// Builds a strip whose left part copies the image's rightmost screen-width columns,
		// followed by the whole image; for example, with a 1080 px screen and a 3000 px image,
		// before holds columns 1920 to 2999 and result is 4080 px wide, and the image must be at
		// least as wide as the screen or the negative x makes createBitmap throw.
		Bitmap before = Bitmap.createBitmap(source, source.getWidth() - width, 0, width, source.getHeight());
		result = Bitmap.createBitmap(source.getWidth() + before.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(before, 0, 0, null);
		canvas.drawBitmap(source, before.getWidth(), 0, null);

		mSplashIv.setImageBitmap(result);
		Log.e("look", "result.getWidth():" + result.getWidth());
		// Starting at scrollX equal to result width minus screen width (3000 in the example) shows
		// the right edge of the original image, and the first message then starts the scroll loop.
		mSplashIv.scrollTo(result.getWidth() - width, 0);
		handler2.sendEmptyMessage(MSG_TO_PIC);
	}

	@Override
	protected void initializationData() {}

	@Override
    protected void setInitializationValues() {}

	@Override
    protected void setListener() {}

	@Override
	protected void onRecieveData(String from) {

	}
    
	 /**
	  * Only clears the flag; super.onKeyDown still handles the key, so the activity closes as
	  * usual.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
	  if(keyCode == KeyEvent.KEYCODE_BACK){
	   is_close = false;
	  }

	  return super.onKeyDown(keyCode, event);
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending message ends the self-rescheduling scroll loop, and cancelling the
		// running task means its onPostExecute is not called.
		handler2.removeMessages(MSG_TO_PIC);
		if(loginTask!=null&&loginTask.getStatus()==AsyncTask.Status.RUNNING)
		{
			loginTask.cancel(true);
		}
	}

	//滚动代码开始
	private Bitmap result;
	private int width;
	/**
	 * Delay in ms between one-pixel scroll steps, so the 3000 px example takes 3000 × 25 ms = 75 s
	 * per cycle.
	 */
	private int SCROLL_DELAY = 25;

	private final static int MSG_TO_PIC = 0;
	private final Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TO_PIC:
				mSplashIv.scrollBy(-1, 0);
				// At scrollX 0 the view shows the copied right edge, the same pixels as the jump
				// target, so jumping back to result width minus screen width keeps the loop
				// seamless.
				if (mSplashIv.getScrollX() == 0) {
					mSplashIv.scrollTo(result.getWidth() - width, 0);
					handler2.sendEmptyMessageDelayed(0, SCROLL_DELAY);
				} else {
					handler2.sendEmptyMessageDelayed(0, SCROLL_DELAY);
				}
				break;
			}
		}
	};

//	滚动代码结束
    public class LoginTask extends AsyncTask<Void,Void,String>{
        private String account;
        private String password;

        public LoginTask(String phone,String pass) {
           account=phone;
           password=pass;

        }
        @Override
        protected String doInBackground(Void... voids) {

			// Sends the stored phone and password as Phone and PassWord values to /api/Login and
			// returns the raw reply unparsed, which may be null or empty.
			String[] keys=new String[]{"Phone","PassWord"};
	         String[] values=new String[]{account,password};
   	       String result=NetworkManage.getInstance().postData2ServerSide(keys,values,"/api/Login");
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        	// Runs on the main thread and passes the reply under the key login, which loginHandler
        	// reads.
        	Message message=new Message();
	        Bundle data=new Bundle();
	        data.putString("login", result);
	               
            message.setData(data);
        	loginHandler.sendMessage(message);
              }
    }
    protected void jump(String phone,String pass)
    {
    	loginTask=new LoginTask(phone,pass);
        // loginHandlerMsg runs on the main thread right after execute, before onPostExecute can be
        // delivered on that same thread, so loginHandler is already set when the reply is sent.
        loginTask.execute();
        loginHandlerMsg();
    }
    private void loginHandlerMsg() {
		loginHandler= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result=msg.getData().getString("login");
	               // A null or empty reply, such as when the request failed, also sends the user
	               // to LoginActivity.
	               if(result!=null&&!"".equals(result))
	               {
	            	   Gson gson = new Gson();
	            	   // A non-JSON reply falls back to the login screen; a Tag above zero counts as a
	            	   // successful login.
	            	   BaseBackValues<UserInfo> userInfo;
	            	   try {
	            		   userInfo = gson.fromJson(result, new TypeToken<BaseBackValues<UserInfo>>(){}.getType());
	            	   } catch (JsonParseException e) {
	            		   startActivityAndFinish(LoginActivity.class);
	            		   return;
	            	   }
					   if(userInfo.Tag>0)
					   {
						   cache(userInfo.Result);
					   }
					   else
					   {
						   startActivityAndFinish(LoginActivity.class);
					   }
					}
					else
					{
						startActivityAndFinish(LoginActivity.class);
					}
			}
		};
	}

	protected void cache(UserInfo result) {
        // Writes the server's user ID, phone, StepCount and SleepCount into shared preferences
        // under userID, phone, maxStep and maxSleep, all before MainActivity is started.
        int uid=result.UserID;
        CommonApi.getInstance().setIntSharePreferenceContent(mContext,"userID",uid);
        String phone=result.Phone;
        CommonApi.getInstance().setStringSharePreferenceContent(mContext,"phone",phone);
        String pass=CommonApi.getInstance().getStringSharePreferenceContent(mContext,"password");
        CommonApi.getInstance().setStringSharePreferenceContent(mContext,"password",pass);

        int maxSteps=result.StepCount;
        CommonApi.getInstance().setIntSharePreferenceContent(mContext,"maxStep",maxSteps);
        
        int maxSleep=result.SleepCount;
        CommonApi.getInstance().setIntSharePreferenceContent(mContext,"maxSleep",maxSleep);
         
        jumpBindDevice(result);
    }
    private void jumpBindDevice(UserInfo result){
		 Bundle data=new Bundle();
         // The whole UserInfo travels in the Bundle under userInfo, which is why UserInfo has to
         // stay Serializable.
         data.putSerializable("userInfo", result);
		 startActivityAndFinish(MainActivity.class,data);
	}
}
