/*
 * Handles the OK button of a PIN dialog: the trimmed text is used as the pairing PIN for the
 * activity's selected device, after which the dialog closes. Empty input only shows a toast and
 * leaves the dialog open. If setting the PIN throws, the dialog stays open.
 */
package com.lanvetec.du.bracelet.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanvetec.du.bracelet.utils.BluetoothPairUtils;
import com.lanvetec.du.bracelet.view.RestrictEmojiEditText;

class PinConfirmListener implements View.OnClickListener {
	MoreDeviceActivity activity;
	private AlertDialog pinDialog;
	private RestrictEmojiEditText pinInput;

	PinConfirmListener(MoreDeviceActivity activity, AlertDialog pinDialog, RestrictEmojiEditText pinInput) {
		this.activity = activity;
		this.pinDialog = pinDialog;
		this.pinInput = pinInput;
	}

	@Override
	public void onClick(View v) {

		String pin = pinInput.getText().toString().trim();
		// Dismiss runs only after setPin returns, so the dialog stays up whenever the PIN could
		// not be applied.
		if (!TextUtils.isEmpty(pin)) {
			try {
				Log.e("pin", "pin entered");
					BluetoothPairUtils.setPin(BluetoothDevice.class,
							activity.selectedDevice, pin.toString().trim());
					pinDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			activity.showToast("请输入手环验证码");
		}
	}
}
