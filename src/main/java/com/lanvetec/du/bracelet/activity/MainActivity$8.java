package com.lanvetec.du.bracelet.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;

class MainActivity$8
    implements ResponseCallback
{

    MainActivity$8(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onNetworkError()
    {
    }

    /**
     * Saves the notification flag and pushes it to whichever fragments already exist.
     */
    public void onResult(boolean flag, String s)
    {
        Log.e(MainActivity.TAG, (new StringBuilder("notiFlag--->")).append(s).toString());
        if(flag)
        {
            JSONObject jobject = JSON.parseObject(s);
            if(jobject != null)
                switch(jobject.getIntValue("tag"))
                {
                default:
                    break;

                case 200:
                    // getIntValue returns 0 for a missing "result".
                    int i = jobject.getIntValue("result");
                    activity.saveInt("notiFlag", i);
                    // Fragments that do not exist yet get the value later, from the saved
                    // "notiFlag".
                    if(activity.sportsFragment != null)
                        activity.sportsFragment.updateNotifyPoint(i);
                    if(activity.duCoinFragment != null)
                        activity.duCoinFragment.setNotifyPoint(i);
                    break;
                }
        }
    }

    final MainActivity activity;
}
