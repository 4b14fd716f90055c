package com.syvotix.chemishop.booter;

import com.syvotix.chemishop.common.setting.UserSettings;

/**
 * App-wide state kept across screens.
 */
public class AppManager {

	/**
	 * Forgets the logged-in account (key, phone, shop-info flag), as a sign-out does, so the next
	 * start goes to login.
	 */
	public static void clearLogoutCache() {
		UserSettings.setAccountKey("");
		UserSettings.setAccountPhone("");
		UserSettings.setSettingShopInfo(false);
	}
}
