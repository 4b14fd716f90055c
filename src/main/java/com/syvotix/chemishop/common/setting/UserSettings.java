/*
 * Keeps account, shop, balance and notification values in one SettingsObject store and exposes
 * them as static get/set pairs. Every accessor goes through getInstance, which builds a single
 * store from the application context on first use and then reuses it. When nothing is stored,
 * getters return a fixed default: an empty string for most text values, "0" for the three amounts,
 * false for flags and 0 for the unread count. The unread count is the only value whose key depends
 * on other state, because it appends the stored account phone, so setAccountPhone should run
 * before that count is read or written.
 */
package com.syvotix.chemishop.common.setting;

import android.util.Log;

import com.syvotix.chemishop.booter.ChemiApplication;

public class UserSettings {

    /**
     * Passed with the application context when the single store is built.
     */
    private final static String FILE_SUFFIX = "_user_settings";

    private static final String ACCOUNT_PHONE_NUM = "account_phone";

    private static final String ACCOUNT_NAME_KEY = "account_name";

    private static final String SHOP_NAME_KEY = "shop_name";

    private static final String ACCOUNT_LOGIN_KEY = "account_login_key";

    private static final String ACCOUNT_CAR_COIN_KEY = "account_car_coin_key";

    private static final String ACCOUNT_AVATER_KEY = "account_avater_key";

    private static final String PAY_PASSWORD_STATE_KEY = "pay_password_key";

    private static final String UPDATE_NEW_VERSION_DLG_STATE = "new_version_dlg_state";

    private static final String SET_SHOP_INFO_KEY = "setting_shop_info_key";

    private static final String BANLANCE_YEASTDAY_KEY = " yesterday_amount_key";

    private static final String BANLANCE_TOTAL_GET_KEY = " total_amount_key";

    private static final String BANLANCE_DEPOSIT_GET_KEY = "deposit_amount_key";

    // Followed by the phone number of the account logged in at each call.
    private static final String UNREAD_MESSAGE_DISPLAY_KEY = "unread_message";

    /**
     * Shared by every accessor in this class, and null until getInstance first runs.
     */
    private static SettingsObject sSettings;

    /**
     * Creates the store lazily on first call.
     */
    private static SettingsObject getInstance() {
        if (sSettings == null) {
            sSettings = new SettingsObject(ChemiApplication.getContext(), FILE_SUFFIX);
        }
        return sSettings;
    }

    /**
     * Changing the phone also changes which unread-message count getUnReadMessageCount and
     * setUnReadMessageCount read and write, since both build their key from this value.
     */
    public static void setAccountPhone(String phone) {
        Log.i("devlog", "setPhoine:  " + phone);
        getInstance().setString(ACCOUNT_PHONE_NUM, phone);
    }

    public static String getAccountName() {
        return getInstance().getString(ACCOUNT_NAME_KEY, "");
    }

    public static void setAccountName(String name) {
        getInstance().setString(ACCOUNT_NAME_KEY, name);
    }

    public static String getAccountPhone() {
        return getInstance().getString(ACCOUNT_PHONE_NUM, "");
    }

    /**
     * The log line records only that a key was set, not the key itself.
     */
    public static void setAccountKey(String key) {
        Log.i("devlog", "setAccountKey:  key set");
        getInstance().setString(ACCOUNT_LOGIN_KEY, key);
    }

    public static String getAccountKey() {
        return getInstance().getString(ACCOUNT_LOGIN_KEY, "");
    }

    public static String getAccountCarCoin() {
        return getInstance().getString(ACCOUNT_CAR_COIN_KEY, "");
    }

    public static void setAccountCarCoin(String carCoin) {
        getInstance().setString(ACCOUNT_CAR_COIN_KEY, carCoin);
    }

    public static String getAccountAvaterUrl() {
        return getInstance().getString(ACCOUNT_AVATER_KEY, "");
    }

    public static void setAccountAvaterUrl(String url) {
        getInstance().setString(ACCOUNT_AVATER_KEY, url);
    }

    /**
     * Returns false for a user who has never had the state stored.
     */
    public static boolean isSetPayPassword() {
        return getInstance().getBoolean(PAY_PASSWORD_STATE_KEY, false);
    }

    public static void setPayPasswordState(boolean isSet) {
        getInstance().setBoolean(PAY_PASSWORD_STATE_KEY, isSet);
    }

    public static void setNewVersionDlgState(boolean aNewVersionDlgState){
        getInstance().setBoolean(UPDATE_NEW_VERSION_DLG_STATE, aNewVersionDlgState);
    }

    /**
     * Reads the flag stored by setNewVersionDlgState and returns false until that setter has run
     * once.
     */
    public static boolean showNewVersionDlgState(){
        return getInstance().getBoolean(UPDATE_NEW_VERSION_DLG_STATE,false);
    }

    public static void setSettingShopInfo(boolean isSet) {
        getInstance().setBoolean(SET_SHOP_INFO_KEY, isSet);
    }

    public static boolean isSettingShopInfo() {
        return getInstance().getBoolean(SET_SHOP_INFO_KEY,false);
    }

    public static void setYesterdayAmountKey(String amount){
        getInstance().setString(BANLANCE_YEASTDAY_KEY,amount);
    }

    /**
     * Unlike the other string getters, the three amount getters fall back to "0" instead of an
     * empty string, so a missing amount reads as a zero value.
     */
    public static String getYesterdayAmountKey(){
        return getInstance().getString(BANLANCE_YEASTDAY_KEY,"0");
    }

    public static void setTotalHisAmountKey(String amount){
        getInstance().setString(BANLANCE_TOTAL_GET_KEY, amount);
    }

    public static String getTotalHisAmountKey(){
        return getInstance().getString(BANLANCE_TOTAL_GET_KEY, "0");
    }

    public static void setCanGetAmountKey(String amount){
        getInstance().setString(BANLANCE_DEPOSIT_GET_KEY, amount);
    }
    public static String getCanGetAmountAmountKey(){
        return getInstance().getString(BANLANCE_DEPOSIT_GET_KEY, "0");
    }

    public static String getShopName(){
        return getInstance().getString(SHOP_NAME_KEY,"");
    }

    public static void setShopName(String shopName){
        getInstance().setString(SHOP_NAME_KEY, shopName);
    }

    /**
     * The count is stored per phone number, under the number stored at the time of the call.
     */
    public static int getUnReadMessageCount(){
        // For example, with phone 12345 stored the key is unread_message12345, and a phone that
        // has no stored count yields 0.
        return  getInstance().getInt(UNREAD_MESSAGE_DISPLAY_KEY + getAccountPhone(), 0);
    }

    public static void setUnReadMessageCount(int count){
        // Writes under the phone stored at this moment, so a count set before the account phone is
        // updated stays with the previous number.
        getInstance().setInt(UNREAD_MESSAGE_DISPLAY_KEY + getAccountPhone(),count);
    }

}
