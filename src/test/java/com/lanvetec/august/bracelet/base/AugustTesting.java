package com.lanvetec.august.bracelet.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.server.BraceletServer;

import java.util.function.BooleanSupplier;

/** Shared set-up of the august screen tests: the server replacement and waiting for its answers. */
public class AugustTesting {

	public static BraceletServer startServer() throws Exception {
		// Port 0 lets the server choose a free port. The app is then pointed at it.
		BraceletServer server = BraceletServer.start(0);
		ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
		return server;
	}

	/** Runs posted work until done holds (background requests answer meanwhile). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 2000 rounds of 5 ms, about 10 s. It returns without failing, leaving the
		// caller's assert to report.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// One more idle runs whatever the final answer posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the activity opens next, once it has opened one. */
	public static Intent next(Activity activity) throws InterruptedException {
		// peek leaves the intent queued so the get below still returns it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String post(String path, String... keysAndValues) {
		// Arguments are key, value pairs. An odd trailing key is dropped by the integer halving.
		String[] keys = new String[keysAndValues.length / 2];
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		// This call blocks the test thread until the server answers.
		return NetworkManage.getInstance().postData2ServerSide(keys, values, path);
	}
}
