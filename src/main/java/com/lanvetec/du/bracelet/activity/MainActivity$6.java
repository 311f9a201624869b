package com.lanvetec.du.bracelet.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MainActivity$6
    implements android.content.DialogInterface.OnKeyListener
{

    MainActivity$6(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        boolean flag = false;
        // Key code 4 is KEYCODE_BACK; it closes the dialog and clears the reference. Returning
        // true consumes the key.
        if(i == 4)
        {
            dialoginterface.dismiss();
            activity.cardDialog = null;
            flag = true;
        }
        return flag;
    }

    final MainActivity activity;
}
