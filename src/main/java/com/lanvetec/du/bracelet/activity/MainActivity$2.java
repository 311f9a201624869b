package com.lanvetec.du.bracelet.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.UserInfoBean;

/**
 * Handles the user-goal request and keeps the step and sleep goals in local storage.
 */
class MainActivity$2
    implements ResponseCallback
{

    MainActivity$2(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onNetworkError()
    {
        // The toast text is a Unicode escape.
        activity.showToast("\u65E0\u7F51\u7EDC");
    }

    public void onResult(boolean flag, String s)
    {
        try
        {
            if(flag)
            {
                Log.e(MainActivity.TAG, (new StringBuilder("info--->")).append(s).toString());
                JSONObject jobject = JSON.parseObject(s);
                if(jobject != null)
                    switch(jobject.getIntValue("tag"))
                    {
                    default:
                        break;

                    case 200:
                        // Only tag 200 counts as success; the goals are read from the "result"
                        // JSON string.
                        UserInfoBean userinfobean = JSON.parseObject(jobject.getString("result"), UserInfoBean.class);
                        activity.saveInt("maxStep", userinfobean.getSportGoal());
                        activity.saveInt("maxSleep", userinfobean.getSleepGoal());
                        // The sport tab read the goals in its onResume, before they arrived.
                        if(activity.sportsFragment != null && activity.sportsFragment.isResumed())
                            activity.sportsFragment.refreshProgress();
                        break;
                    }
            }
        }
        catch(Exception exception) { }
    }

    final MainActivity activity;
}
