package com.syvotix.chemishop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Shared by the tests: the stub server around each test, starting screens, the app's toasts, waiting for background work. */
public class TestUtil {

	/** The login keys stubs/server/data.txt issues to seller 1 (store 1, shop set up) and seller 2 (store 2, new). */
	public static final String KEY1 = "stubkey00000000000000000000000001";
	public static final String KEY2 = "stubkey00000000000000000000000002";

	/**
	 * For each test, as in a new process: no screen of an earlier test left on the app's message bus, the stub server
	 * started with fresh data and the login key set (when not null); the server stops after.
	 */
	public static TestRule server(final String key) {
		return new ExternalResource() {
			@Override
			protected void before() throws Throwable {
				Field handlers = MessageProxy.class.getDeclaredField("sHandlers");
				handlers.setAccessible(true);
				((SparseArray<?>) handlers.get(null)).clear();
				StubServer.start();
				if (key != null) {
					UserSettings.setAccountKey(key);
				}
			}

			@Override
			protected void after() {
				StubServer.stop();
			}
		};
	}

	/** The intent the given screen last started. */
	public static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen as the app does, through its starter called from a running screen, and builds it from the intent. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> screen, Consumer<Activity> starter) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		starter.accept(host);
		return Robolectric.buildActivity(screen, next(host)).setup();
	}

	/** The same, for the screen alone. */
	public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> starter) {
		return launch(screen, starter).get();
	}

	/** The screen built from new Intent(context, screen), as the screens that open it without a starter start it. */
	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The text the TextView with the id shows, under the view or on the screen. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Text of the latest toast (the app's CommonToast draws it in ui_common_toast). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Idles the main looper until the condition holds (background threads answer through it); fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** Waits for the popup window showing the given view. */
	public static PopupWindow popup(final int viewId) throws Exception {
		final PopupWindow[] found = new PopupWindow[1];
		waitFor(() -> {
			found[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return found[0] != null && found[0].isShowing() && found[0].getContentView().findViewById(viewId) != null;
		});
		return found[0];
	}

	/** With no network (as NetworkHelper asks for it), a pull down over the list shows the toast and ends its refresh. */
	public static void assertOfflinePullEnds(PullToRefreshListView refresh) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(refresh, 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(refresh.getContext().getString(R.string.common_network_unavailable), toast());
		assertEquals(View.GONE, refresh.getChildAt(0).getVisibility()); // the header and its spinner
	}

	/** A finger's pull over the view from its middle, down for dy > 0, up for dy < 0. */
	public static void pull(View view, float dy) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The server's row of the table whose column holds the value, or null. */
	public static Map<String, String> row(String table, String column, String value) {
		for (Map<String, String> row : StubServer.rows(table)) {
			if (value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}
}
