/*
 * Collects app-wide constants: a request timeout, install-state codes, a broadcast action string,
 * and the message ids that activities register for and then receive in handleMessage.
 */
package com.syvotix.chemishop.constant;

/**
 * 常量定义类
 */
public class Constants {
    /**
     * Milliseconds: 15 * 1000 = 15000.
     */
    public static final int PPCP_TIMEOUT = 15 * 1000;  //15秒超时
    /**
     * Install-state codes sit at 10001 and 10002, far below the message ids, so the two ranges
     * cannot collide.
     */
    public static final int APP_START_FIRST_INSTALL = 10001;   //第一次安装

    public static final String ACTION_GOODS_STATE_CHANGE = "com.syvotix.chemishop.ACTION_GOODS_STATE_CHANGE";

    public static class Message {
        /**
         * Every id is BASE plus a distinct offset, giving 30000000 to 30000016; a new message
         * takes the next free offset, BASE + 17, since a reused value would reach every handler
         * registered for the old one.
         */
        public static final int BASE = 30000000;
        public static final int LOGIN_IN_SUCCESS = BASE;    //登录成功
        /**
         * FindPasswordUI also sends this id once per second from its countdown timer to refresh
         * the resend label.
         */
        public static final int REGISTER_MESSAGE_CORD = BASE + 1;   //注册获取验证码
        public static final int LOGIN_REGISTER_SUCCESS = BASE + 2;  //注册成功
        public static final int LOGIN_OUT_SUCCESS = BASE + 3;   //登录退出成功
        public static final int GET_ACCOUNT_INFO_SUCCESS = BASE + 4;    //获取账号信息成功
        public static final int MODIFY_USER_INFO_SUCCESS = BASE + 5;    //修改用户资料成功
        public static final int MODIFY_USER_AVATER_SUCCESS = BASE + 6;  //修改用户头像成功
        public static final int SUBMIT_ECOMMENT_SUCCESS = BASE + 7; //提交评论成功
        public static final int SET_PAY_PASSWORD_RESULT = BASE + 8; //设置支付密码成功
        public static final int HANDLE_ACT_RESULT = BASE + 9;   //处理活动结果
        public static final int SHOP_MODIFY_RESULT_SUCCESS = BASE + 10; //店铺修改成功
        public static final int VERIFATION_SCAN_CODE_SUCCESS = BASE + 11;//扫一扫二维码验证成功
        public static final int LOCATION_CURRENT_POS_SUCCESS = BASE + 12;//获取当前位置信息成功
        public static final int LOGIN_VERIFICATION_FAILED = BASE + 13;//登录验证失败
        public static final int FORCE_UPDATE_DIALOG_HIDE = BASE + 14; //隐藏强制更新弹出框
        public static final int MSG_MODIFY_ORDER_PRICE_SUCCESS = BASE + 15; //修改订单价格成功
        public static final int NOTIFY_MSG_RESULT = BASE + 16;   //提交通知消息成功
    }

    public static final int APP_START_NO_FIRST_INSTALL = 10002;   //非第一次安装

    public static final int APP_START_TIME = 3000;

}
