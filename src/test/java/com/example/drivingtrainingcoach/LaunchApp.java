package com.example.drivingtrainingcoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity, against
 * the server that -Dcoach.domain names, and prints what its screen shows. With -Dcoach.tel and
 * -Dcoach.pwd it logs in and prints the screen that opens. Run by the README's start command,
 * not by the test suite; the tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity login = start(intent);
		System.out.println(screen(login));
		String tel = System.getProperty("coach.tel");
		if (tel != null) {
			((TextView) login.findViewById(R.id.et_username)).setText(tel);
			((TextView) login.findViewById(R.id.userpassword)).setText(System.getProperty("coach.pwd", ""));
			login.findViewById(R.id.btn_login).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Login either closes its screen or shows a toast, and the toast is a refusal.
					return login.isFinishing() || ShadowToast.getLatestToast() != null;
				}
			});
			Intent next;
			// Every screen the login started is shown, in the order getNextStartedActivity returns
			// them.
			while ((next = shadowOf(login).getNextStartedActivity()) != null) {
				final Activity shown = start(next);
				waitFor(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						// The 100 ms pause gives each screen time between checks. The wait ends
						// once "加载中" is gone.
						Thread.sleep(100);
						return !screen(shown).contains("加载中");
					}
				});
				System.out.println(screen(shown));
			}
			// Still open means login was refused, and the last toast says why.
			if (!login.isFinishing()) {
				System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static Activity start(Intent intent) throws Exception {
		// The activity class is loaded from the intent's component name. setup() takes it through
		// create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads), 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10000 ms. Each pass runs the main thread's queued work, then sleeps 20
		// ms so answers from other threads can arrive.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The activity's title and each text shown on its screen, one a line. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		shown(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void shown(View view, StringBuilder text) {
		// A hidden view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so every line holds some text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
