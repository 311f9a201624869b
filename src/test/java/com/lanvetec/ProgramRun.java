package com.lanvetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.AugustTesting;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.server.BraceletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Example, not part of the test run: starts the program -Dprogram=du|august from its splash against the server
 * replacement and prints each screen it arrives at; with -Dphone and -Dpassword it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramRun {

	/**
	 * A test method only so that the Robolectric runner provides the Android environment; run it
	 * on its own with the system properties set.
	 */
	@Test
	public void run() throws Exception {
		BraceletServer server = AugustTesting.startServer();
		// Any other value of program, or none, starts du.
		Class<? extends Activity> splash = "august".equals(System.getProperty("program"))
				? com.lanvetec.august.bracelet.base.SplashActivity.class
				: com.lanvetec.du.bracelet.activity.SplashActivity.class;
		// setup takes the splash through create, start and resume; open builds the screen the
		// splash started, which is then used as the login screen.
		Activity login = open(Robolectric.buildActivity(splash).setup().get());
		String phone = System.getProperty("phone"), password = System.getProperty("password");
		if (phone != null && password != null) {
			((TextView) login.findViewById(R.id.phone_e)).setText(phone);
			((TextView) login.findViewById(R.id.password_e)).setText(password);
			// Counted before the click so that only a toast shown by this login counts.
			int toasts = ShadowToast.shownToastCount();
			login.findViewById(R.id.login_b).performClick();
			// Logging in opens the main screen; when it is refused, the app's toast says why.
			DuServer.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
			// If both happened, the started screen is printed rather than the toast.
			if (shadowOf(login).peekNextStartedActivity() != null) {
				open(login);
			} else {
				System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		server.stop();
	}

	/** Starts the screen the activity opens next and prints it. */
	private static Activity open(Activity from) throws Exception {
		Intent intent = DuServer.next(from);
		// The next screen must be started with an explicit intent; it is built with that intent,
		// so its extras reach it.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	/** Prints the texts and hints of the shown text views, buttons and edit texts, in layout order. */
	private static void print(View view) {
		// A hidden group hides all its children, so they are skipped without walking them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A hint is printed even when the text is empty; views with neither are left out.
			if (text.getText().length() > 0 || text.getHint() != null) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
						+ (text.getHint() == null ? "" : " [hint: " + text.getHint() + "]"));
			}
		}
		// The ViewGroup check is in the loop condition, so a plain view ends the walk at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
