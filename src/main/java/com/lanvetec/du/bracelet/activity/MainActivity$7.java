package com.lanvetec.du.bracelet.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.DUCoinValueBean;

/**
 * Stores the Du coin reward values from the server, one integer preference per field.
 */
class MainActivity$7
    implements ResponseCallback
{

    MainActivity$7(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onNetworkError()
    {
    }

    /**
     * Network errors and non-200 tags are ignored, so the values saved last time stay in use.
     */
    public void onResult(boolean flag, String s)
    {
        try
        {
            if(flag)
            {
                JSONObject jobject = JSON.parseObject(s);
                if(jobject != null)
                    switch(jobject.getIntValue("tag"))
                    {
                    default:
                        break;

                    // The key names must match what other screens read back; renaming any of them
                    // here would silently give the other screens a default value.
                    case 200:
                        DUCoinValueBean ducoinvaluebean = JSON.parseObject(jobject.getString("result"), DUCoinValueBean.class);
                        activity.saveInt("complete", ducoinvaluebean.getComplete());
                        activity.saveInt("firstBinding", ducoinvaluebean.getFirstBinding());
                        activity.saveInt("registerShare", ducoinvaluebean.getRegisterShare());
                        activity.saveInt("uploadHead", ducoinvaluebean.getUploadHead());
                        activity.saveInt("firstSign", ducoinvaluebean.getFirstSign());
                        activity.saveInt("shareSport", ducoinvaluebean.getShareSport());
                        activity.saveInt("post", ducoinvaluebean.getPost());
                        activity.saveInt("reply", ducoinvaluebean.getReply());
                        activity.saveInt("uploadData", ducoinvaluebean.getUploadData());
                        activity.saveInt("stepReward", ducoinvaluebean.getStepReward());
                        activity.saveInt("daylyTaskReward", ducoinvaluebean.getDaylyTaskReward());
                        activity.saveInt("freshTaskReward", ducoinvaluebean.getFreshTaskReward());
                        activity.saveInt("daylySign", ducoinvaluebean.getDaylySign());
                        activity.saveInt("daylyBinding", ducoinvaluebean.getDaylyBinding());
                        break;
                    }
            }
        }
        catch(Exception exception) { }
    }

    final MainActivity activity;
}
