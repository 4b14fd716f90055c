package com.syvotix.chemishop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the app as a user does: the replacement server, then the launcher activity under
 * Robolectric, following each screen it opens and printing it. Not a test (surefire leaves it
 * out); README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		StubServer.start();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			for (int i = 0; intent != null && i < 5; i++) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				System.out.println("screen: " + screen.getSimpleName());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
				intent = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			StubServer.stop();
		}
	}
}
