package com.lanvetec.du.bracelet.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The server's demo user logged in as the app keeps it, for the du job tests; asks the server in its
 * name. Also reads the screens: a view's text, the shown dialog holding a view.
 */
public class DuUser {

	/**
	 * Same parameter order as the BraceletApi calls that take context, token and callback, so
	 * those fit as method references.
	 */
	public interface Request {
		void send(Context context, String token, ResponseCallback callback);
	}

	public final Context context = RuntimeEnvironment.getApplication();
	public final String token;

	public DuUser() throws InterruptedException {
		// Screens of earlier tests are never destroyed and would stay subscribed to the app's EventBus.
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		// The session key the app reads, so screens opened afterwards run as this user.
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
	}

	/** The server's answer to the request sent as this user. */
	public JSONObject ask(Request request) throws InterruptedException {
		final AtomicReference<String> reply = new AtomicReference<String>();
		request.send(context, token, new ResponseCallback() {
			@Override
			public void onResult(boolean success, String json) {
				reply.set(json);
			}
		});
		DuServer.await(() -> reply.get() != null);
		return JSON.parseObject(reply.get());
	}

	public int coins() throws InterruptedException {
		// The balance is the whole "result" value.
		return ask(BraceletApi::getCoinBalance).getIntValue("result");
	}

	/** Earns 25 coins the app's way: the first sign-in and binding a bracelet. */
	public void earn() throws InterruptedException {
		ask(BraceletApi::signIn);
		// A bracelet address distinct from DuBracelet.ADDRESS.
		ask((c, t, cb) -> BraceletApi.bindDevice(c, t, "AA:BB:CC:DD:EE:01", cb));
	}

	/** A small picture file, as the camera or album gives one. */
	public static File photo() throws IOException {
		File photo = File.createTempFile("head", ".png");
		photo.deleteOnExit();
		// PNG is lossless, so quality 100 changes nothing, and 4x4 keeps the file tiny.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		return photo;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The window of the shown dialog that holds the view. */
	public static View shown(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dismissed dialogs stay in the shown list, hence the isShowing check.
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog.getWindow().getDecorView();
			}
		}
		// Null when no showing dialog holds the view.
		return null;
	}
}
