/*
 * Starts AppStartUI from the launcher intent, with the stub server running, and checks where it
 * goes. With no key it waits about three seconds, opens the login chooser and finishes. With a key
 * and shop info it opens home at once, and no second screen follows.
 */
package com.syvotix.chemishop.booter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.login.LoginRegisterMainUI;
import com.syvotix.chemishop.main.FrameworkUI;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's two routes. */
@RunWith(RobolectricTestRunner.class)
public class AppStartUITest {

	/**
	 * The rule sets no key, so each test sets its own before launching.
	 */
	@Rule
	public final TestRule server = TestUtil.server(null);

	/**
	 * Builds the splash from the same launch intent the package manager gives the system.
	 */
	private AppStartUI launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(AppStartUI.class, launcher).setup().get();
	}

	@Test
	public void withoutKeyTheSplashOpensTheChooserAfterThreeSeconds() {
		UserSettings.setAccountKey("");
		AppStartUI splash = launch();
		// Idling 2900 ms and then 200 more brackets the three-second delay: nothing is started
		// before it, and the chooser is started right after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LoginRegisterMainUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// the application has finished its start: waiting for it returns at once
		((ChemiApplication) RuntimeEnvironment.getApplication()).waitToInit();
	}

	@Test
	public void withKeyAndShopInfoHomeOpensAtOnce() {
		UserSettings.setAccountKey(TestUtil.KEY1);
		UserSettings.setSettingShopInfo(true);
		AppStartUI splash = launch();
		assertEquals(FrameworkUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Idling past the delay shows that no second screen is started later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
