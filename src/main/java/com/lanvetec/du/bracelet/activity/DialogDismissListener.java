/*
 * Wraps an AlertDialog so that any view it is attached to closes that dialog when clicked.
 */
package com.lanvetec.du.bracelet.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	private AlertDialog dialog;

	DialogDismissListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
