package com.lanvetec.du.bracelet.activity;

import android.view.View;

import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletSearchActivity;

class MainActivity$5
    implements android.view.View.OnClickListener
{

    MainActivity$5(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.openActivity(BalanceBraceletSearchActivity.class);
        // Same as the recent-record button: dismiss, then clear the reference so later taps are
        // handled.
        activity.cardDialog.dismiss();
        activity.cardDialog = null;
    }

    final MainActivity activity;
}
