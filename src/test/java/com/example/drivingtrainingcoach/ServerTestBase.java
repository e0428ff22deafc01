package com.example.drivingtrainingcoach;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.easier.library.net.base.NetworkHelper;

import coachserver.CoachServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in server with the default data on loopback for each test; the app is pointed
 * at it once per run through -Dcoach.domain.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected CoachServer server;

	@Before
	public void startServer() throws Exception {
		// The port is chosen once per JVM. Every later test reuses it, since the app reads the
		// domain once per run.
		if (System.getProperty("coach.domain") == null) {
			ServerSocket free = new ServerSocket(0);
			System.setProperty("coach.domain", "http://127.0.0.1:" + free.getLocalPort());
			// Closed so the server can bind the same port.
			free.close();
		}
		String domain = System.getProperty("coach.domain");
		server = new CoachServer(Integer.parseInt(domain.substring(domain.lastIndexOf(':') + 1)), null);
		server.start();
	}

	@After
	public void stopServer() {
		// Frees the port for the next test's server.
		server.stop();
	}

	/** Stores what a login with the default data's coach stores. */
	protected static void loggedIn() {
		// The default data's coach has id 1.
		prefs().edit().putBoolean("isLogin", true).putString("userId", "1")
				.putString("mobile", "13800138000").commit();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("coach", Context.MODE_PRIVATE);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		return type.cast(LaunchApp.start(intent.setClass(RuntimeEnvironment.getApplication(), type)));
	}

	/** Closes the activity as Android does when its screen is left for good. */
	protected static void destroy(Activity activity) {
		new Instrumentation().callActivityOnDestroy(activity);
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		LaunchApp.waitFor(condition);
	}

	/** Whether a request of the app's network helper is still under way (its answer not yet queued). */
	protected static boolean requesting() {
		// Looks for NetworkHelper frames on any thread's stack.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(NetworkHelper.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Taps the centre of the view as a finger does: down and up go to its window, which hands them
	 * to whatever view lies there, so a control with no size gets nothing.
	 */
	protected static void tapCentre(View view) {
		// Runs pending main-thread work first, so the position read below is current.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up follows the down by 10 ms, so this is a short tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The list's own rows, without the pull header and footer. Read from the adapter: the ListView's
	 * count keeps the old value while a tab switch has cleared the rows and not yet told it.
	 */
	protected static ListAdapter data(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Drags the list past its loading row as a finger does, down from its top or (scrolled to its
	 * end) up from its end, and lets go.
	 */
	protected static void pull(PullToRefreshListView list, boolean fromEnd) {
		int dy = fromEnd ? -1 : 1;
		// 30 scrolls of 100 px bring the list to its top (or end) before the drag.
		for (int i = 0; i < 30; i++) {
			list.getRefreshableView().scrollListBy(-100 * dy);
		}
		float y = list.getHeight() / 2f;
		// The finger goes down, moves 50, 60 and 1000 px, then lifts at 1000. The last entry is
		// the up.
		int[] ys = { 0, 50, 60, 1000, 1000 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 100, y + ys[i] * dy, 0));
		}
	}
}
