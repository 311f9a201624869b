/*
 * Starts the fake server on a free port for each test and points the API's base URL at it, then
 * stops it so that requests cannot reach it. Three routes are checked in turn. A refused request
 * reaches onRequestFailed, and a callback that overrides only onError hears onError instead. With
 * the active network cleared, the same call reaches onNoNetwork.
 */
package com.lanvetec.du.bracelet.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanvetec.server.BraceletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * BraceletApi's failure forms: each callback form hears its case when the server cannot be had.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletApiTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private BraceletServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, read back through getPort to build the base
		// URL.
		server = BraceletServer.start(0);
		ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the callback has heard something. */
	private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
		// Callbacks run only when the main looper is idled, so each round idles it and sleeps 5
		// ms; 1000 rounds bound the wait to about five seconds plus idle time.
		for (int i = 0; i < 1000 && answer.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull("no answer", answer.get());
		return answer.get();
	}

	/** Records which failure form a callback heard. */
	private static class Failure implements ResponseCallback {
		/**
		 * Null until a callback fires, which await reports as no answer; a later case would
		 * overwrite an earlier one.
		 */
		final AtomicReference<String> heard = new AtomicReference<String>();

		@Override
		public void onRequestFailed() {
			heard.set("onRequestFailed");
		}

		@Override
		public void onNoNetwork() {
			heard.set("onNoNetwork");
		}
	}

	@Test
	public void eachFailureFormHearsItsCase() throws Exception {
		// Stopping the server before any call makes every request below fail to connect.
		server.stop();
		Failure unreachable = new Failure();
		BraceletApi.getUserInfo(context, "x", unreachable);
		assertEquals("onRequestFailed", await(unreachable.heard));
		// SettingAdressActivity's form: onError hears any failure.
		final AtomicReference<String> error = new AtomicReference<String>();
		BraceletApi.addAddress(context, "x", "a", "b", "c", "d", "e", new ResponseCallback() {
			@Override
			public void onError() {
				error.set("onError");
			}
		});
		assertEquals("onError", await(error));

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the same call takes the no-network route instead of failing
		// on the request.
		shadowOf(manager).setActiveNetworkInfo(null);
		Failure offline = new Failure();
		BraceletApi.getUserInfo(context, "x", offline);
		assertEquals("onNoNetwork", await(offline.heard));
	}
}
