package com.syvotix.chemishop.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.main.ShopManagerUI;
import com.syvotix.chemishop.merchantmanage.ui.MerchantInUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J2: the login / sign-up chooser. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterMainUITest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private LoginRegisterMainUI open() {
		Activity host = TestUtil.host();
		LoginRegisterMainUI.startActivity(host);
		return Robolectric.buildActivity(LoginRegisterMainUI.class, TestUtil.next(host)).setup().get();
	}

	@Test
	public void buttonsOpenLoginAndSignUp() {
		UserSettings.setAccountKey("");
		LoginRegisterMainUI ui = open();
		ui.findViewById(R.id.account_login_but).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		ui.findViewById(R.id.account_register_but).performClick();
		assertEquals(MerchantInUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keyWithoutShopInfoOpensTheShopProfile() {
		UserSettings.setAccountKey("stubkey00000000000000000000000002");
		UserSettings.setSettingShopInfo(false);
		LoginRegisterMainUI ui = open();
		assertEquals(ShopManagerUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}
}
