package com.lanvetec.du.bracelet.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears the reference so the next card tap can create a new one.
 */
class MainActivity$3
    implements android.content.DialogInterface.OnCancelListener
{

    MainActivity$3(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onCancel(DialogInterface dialoginterface)
    {
        activity.cardDialog = null;
    }

    final MainActivity activity;
}
