package com.lanvetec.du.bracelet.activity;

import android.os.Bundle;
import android.view.View;

import com.lanvetec.du.bracelet.nfc.CardRecordInfo;

class MainActivity$4
    implements android.view.View.OnClickListener
{

    MainActivity$4(MainActivity mainactivity, CardRecordInfo cardrecordinfo)
    {
        super();
        activity = mainactivity;
        cardInfo = cardrecordinfo;
    }

    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        // The card record is passed whole to the balance screen, so it must be Serializable.
        bundle.putSerializable("nfcInfo", cardInfo);
        activity.openActivity(NFCBalanceQueryActivity.class, bundle);
        // Dismiss the dialog and clear the reference so the next tap can open a new one.
        activity.cardDialog.dismiss();
        activity.cardDialog = null;
    }

    final MainActivity activity;
    private final CardRecordInfo cardInfo;
}
