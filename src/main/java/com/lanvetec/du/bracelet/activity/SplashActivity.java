/*
 * Splash screen that chooses between MainActivity and LoginActivity. If no auth value is stored,
 * the login route is scheduled after about 2.7 seconds. Otherwise the server checks the stored
 * value, and the reply is judged after a further two seconds. Only tag 200 together with
 * registerStep 3 stores the refreshed authorization and opens MainActivity. Every other reply,
 * parse failure or network error leads to login. Every route ends through navigateDelayed, which
 * adds 700 ms.
 */
package com.lanvetec.du.bracelet.activity;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Cleared by the back key, but read only once in verifyAuth, before the request is sent, so a
     * later back press does not change the outcome.
     */
    private boolean allowAutoLogin = true;
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData() {
        checkStoredAuth();
    }

    /**
     * Every exit goes through here, so each route ends with a further 700 ms on top of its own
     * delay.
     */
    private void navigateDelayed(final Class<?> clazz) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openActivityZoom(clazz);
            }
        }, 700);
    }

    private void checkStoredAuth() {
        String auth_value = readString("dubracelet_auth");

        // A null or empty stored value both count as not logged in.
        if (auth_value != null && !"".equals(auth_value)) {
            verifyAuth(auth_value);

        } else {
            // Waits two seconds on the handler before the login route is scheduled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateDelayed(LoginActivity.class);
                }
            }, 2 * 1000);
        }
    }

    private void verifyAuth(String authValue) {
        Log.e(TAG, "auth---> stored value present");
        if (!allowAutoLogin) {
            navigateDelayed(LoginActivity.class);
            return;
        }

        BraceletApi.checkAuth(context, authValue, new ResponseCallback() {
            @Override
            public void onResult(final boolean success, final String response) {

                Log.e(TAG, "result = " + response);

                // The reply is evaluated two seconds later, so the splash stays visible for at
                // least about 2.7 seconds after the reply.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (success) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int tag = jsonObject.getIntValue("tag");

                                if (tag == 200) {
                                    // "result" holds a nested JSON string, which is parsed a
                                    // second time.
                                    jsonObject = JSON.parseObject(jsonObject.getString("result"));
                                    int step = jsonObject.getIntValue("registerStep");

                                    // Only registerStep 3 leads to MainActivity; any other step,
                                    // including a missing one read as 0, goes to login.
                                    if (step == 3) {
                                        String newAuth = jsonObject.getString("authorization");
                                        saveString("dubracelet_auth", newAuth);
                                        navigateDelayed(MainActivity.class);

                                    } else {
                                        navigateDelayed(LoginActivity.class);
                                    }

                                } else {
                                    navigateDelayed(LoginActivity.class);
                                }

                            } catch (Exception e) {
                                // Any exception while parsing, such as an unparsable response,
                                // sends the user to login.
                                navigateDelayed(LoginActivity.class);
                            }
                        } else {
                            navigateDelayed(LoginActivity.class);
                        }
                    }
                }, 2000);
            }

            @Override
            public void onError() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateDelayed(LoginActivity.class);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is still passed on, but onBackPressed below does nothing, so the screen
            // stays open.
            allowAutoLogin = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 屏蔽BACK键
     */
    @Override
    public void onBackPressed() {

    }
}
