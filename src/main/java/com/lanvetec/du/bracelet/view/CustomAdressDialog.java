/*
 * Builds a non-cancelable dialog around a view supplied by the caller. The dialog is centered and
 * sized to 90% of the screen width stored in BaseActivity, and close() dismisses it through
 * cancel().
 */
package com.lanvetec.du.bracelet.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;

@SuppressLint("InflateParams")
public class CustomAdressDialog extends Dialog {

		public CustomAdressDialog(Context context) {
			super(context);
			}

			public CustomAdressDialog(Context context, int theme) {
			super(context, theme);
			}

	public static class Builder {
		private Context context;
		private LayoutInflater inflater;

		public Builder(Context context) {
			this.context = context;
			if (inflater == null) {
				inflater = LayoutInflater.from(this.context);
			}
		}

		/**
		 * The view is attached with match-parent width and wrap-content height, then the window
		 * itself is resized, so the dialog is narrower than the screen; a screen width of 1080
		 * gives 972 pixels.
		 */
		public CustomAdressDialog create(View inflate) {
			CustomAdressDialog mDialog = new CustomAdressDialog(context, R.style.Dialog);
			mDialog.addContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			Window dialogWindow = mDialog.getWindow();

			// 宽度为屏幕宽度的90%，居中显示
			dialogWindow.setLayout((int) (0.9 * BaseActivity.screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
			dialogWindow.setGravity(Gravity.CENTER);

			mDialog.setContentView(inflate);
			// The back key cannot dismiss it, so callers must call close().
			mDialog.setCancelable(false);

			return mDialog;
		}

	}

	public void close() {
		cancel();
	}
}
