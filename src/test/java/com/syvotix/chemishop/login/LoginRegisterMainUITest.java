/*
 * Opens the chooser through its own startActivity and checks its routes. Signed out, the two
 * buttons open LoginUI and MerchantInUI. With seller 2's key and shop info unset, it opens
 * ShopManagerUI by itself.
 */
package com.syvotix.chemishop.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.main.ShopManagerUI;
import com.syvotix.chemishop.merchantmanage.ui.MerchantInUI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login / sign-up chooser. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterMainUITest {

	@Rule
	public final TestRule server = TestUtil.server(null);

	private LoginRegisterMainUI open() {
		// Launched from a plain host activity by the screen's own starter, as the app launches it.
		return TestUtil.open(LoginRegisterMainUI.class, LoginRegisterMainUI::startActivity);
	}

	@Test
	public void buttonsOpenLoginAndSignUp() {
		UserSettings.setAccountKey("");
		LoginRegisterMainUI ui = open();
		ui.findViewById(R.id.account_login_but).performClick();
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// sign-up start.
		assertEquals(LoginUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		ui.findViewById(R.id.account_register_but).performClick();
		assertEquals(MerchantInUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keyWithoutShopInfoOpensTheShopProfile() {
		UserSettings.setAccountKey(TestUtil.KEY2);
		UserSettings.setSettingShopInfo(false);
		LoginRegisterMainUI ui = open();
		// The redirect happens during setup, before any tap.
		assertEquals(ShopManagerUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}
}
