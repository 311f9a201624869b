package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;

import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.server.BraceletServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The server replacement for the du start-job tests, with a wait that runs the main looper. */
public class DuServer extends ExternalResource {

	/** The user the server starts with, registered to step 3. */
	public static final String PHONE = "13800000000", PASSWORD = "123456";

	private BraceletServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 takes any free port, and the base URL uses the port actually bound.
		server = BraceletServer.start(0);
		ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
		// The support library's LocalBroadcastManager outlives each test's application and looper.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@Override
	protected void after() {
		// Every test's server is stopped, even after a failed test.
		server.stop();
	}

	/** Runs the main looper (its clock too) until done holds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds: 50 s of looper time and about 5 s of real sleep before the test
		// fails.
		for (int i = 0; i < 500; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			// Moving the clock also fires delayed posts such as timeouts. The short sleep gives
			// network threads time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** The next screen the activity opened (waiting for it). */
	public static Intent next(Activity from) throws InterruptedException {
		// getNextStartedActivity removes the intent it returns, so the intent is kept in an array
		// the lambda can write to.
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen the activity opened, checking that it is of the type given. */
	public static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with that same intent so its extras reach the new screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the API and returns the server's session: authorization and registerStep. */
	public static JSONObject login(Context context, String phone, String password) throws InterruptedException {
		final AtomicReference<String> reply = new AtomicReference<String>();
		BraceletApi.login(context, phone, password, new ResponseCallback() {
			@Override
			public void onResult(boolean success, String json) {
				reply.set(json);
			}
		});
		await(() -> reply.get() != null);
		// Only the "result" object is returned, whereas call returns the whole answer.
		return JSON.parseObject(reply.get()).getJSONObject("result");
	}

	/** Makes one API request (given the callback to answer) and returns the server's answer. */
	public static JSONObject call(Consumer<ResponseCallback> request) {
		final AtomicReference<String> reply = new AtomicReference<String>();
		request.accept(new ResponseCallback() {
			@Override
			public void onResult(boolean success, String json) {
				reply.set(json);
			}
		});
		try {
			await(() -> reply.get() != null);
		} catch (InterruptedException e) {
			// Wrapped unchecked so call fits inside lambdas.
			throw new IllegalStateException(e);
		}
		return JSON.parseObject(reply.get());
	}

	/** The texts a list row shows (its text views in layout order, empty ones left out), space-separated. */
	public static String row(ListView list, int position) {
		StringBuilder texts = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), texts);
		// The trim drops the leading space. For example, texts "Run", "" and "5 km" give "Run 5
		// km".
		return texts.toString().trim();
	}

	/**
	 * Depth first, with a view's own text before its children's, which keeps layout order.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(' ').append(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
