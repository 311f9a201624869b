/*
 * Runs once per process start. It creates the HttpUtils instance shared through a static field,
 * initialises the ImageLoader singleton with default display options (this must happen before any
 * image load), and starts crash reporting with the application context.
 */
package com.lanvetec.du.bracelet.base;

import android.app.Application;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 一些工具的初始化放在这里， 每次应用启动的时候加载
 * 
 */
public class BaseApplication extends Application {
	/**
	 * Application context captured in onCreate and used by initCrashReport, which runs after it is
	 * set.
	 */
	private Context context;
	public static HttpUtils httpUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		httpUtils = new HttpUtils();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.build();
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		ImageLoader.getInstance().init(config);
		initCrashReport();
	}

	private void initCrashReport() {
		 CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID",false);

	}

}
