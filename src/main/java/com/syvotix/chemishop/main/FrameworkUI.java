/*
 * Main shop screen. A three-column grid of six tiles opens the feature screens, header buttons
 * open messages and settings, and a pop-up publish menu is built from the service list held by
 * PublishManager. Account totals, the unread badge and the shop name are read from UserSettings.
 * onResume starts background requests on CommonThreadPool for account figures, service items and
 * the app version, and each request posts its UI work back with runOnUiThread. Messages registered
 * in initView refresh the badge or menu, or close the screen after logout or failed login
 * verification.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.booter.AppManager;
import com.syvotix.chemishop.common.core.NetworkHelper;
import com.syvotix.chemishop.common.core.PackageHelper;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.GridItemClickListener;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.login.LoginUI;
import com.syvotix.chemishop.main.adapter.MainGridAdapter;
import com.syvotix.chemishop.main.manager.PublishManager;
import com.syvotix.chemishop.main.model.FirstItemInfo;
import com.syvotix.chemishop.main.model.ServiceScopeInfo;
import com.syvotix.chemishop.main.popu.PopMenu;
import com.syvotix.chemishop.main.popu.PopMenuItem;
import com.syvotix.chemishop.main.popu.PopMenuItemListener;
import com.syvotix.chemishop.merchantmanage.ui.GoodsManageActivity;
import com.syvotix.chemishop.message.MessageUI;
import com.syvotix.chemishop.setting.SettingUI;
import com.syvotix.chemishop.setting.manager.VersionManager;
import com.syvotix.chemishop.setting.model.Version;
import com.syvotix.chemishop.update.SoftWareUpdateUI;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements GridItemClickListener so the grid adapter reports tile taps to onGridItemClicked by
 * position.
 */
public class FrameworkUI extends BaseActivity implements GridItemClickListener {
    // 需要接收的消息
    private int[] messages = {Constants.Message.SHOP_MODIFY_RESULT_SUCCESS, Constants.Message.LOGIN_VERIFICATION_FAILED,
            Constants.Message.LOGIN_OUT_SUCCESS, Constants.Message.NOTIFY_MSG_RESULT};
    private ListView mListView;
    private PopMenu mPopMenu;
    private MainGridAdapter mGridAdapter;
    private TextView mYesterdayAmount, mTotalAmount, mCanGetAmount;
    private TextView mTextTitle;
    private TextView mTextMessageCount;
    /**
     * Time in ms of the back press that last showed the exit toast. It is zero until then, so the
     * first press always shows the toast, because the current time is far more than one second
     * past zero.
     */
    private long exitTime;

    /**
     * 跳转到主界面功能
     *
     * @param context
     */
    public static void statrtActivity(Context context) {
        Intent intent = new Intent(context, FrameworkUI.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so any use of these fields inside the base onCreate
        // already sees the new values.
        super.isDisplayBg = true;
        super.mTitleBg = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_framework);
        // Binds the @OnClick handler onClick to its three views; it must follow setContentView so
        // those views exist.
        ViewUtils.inject(this);
        // initView must run before setAdpater, because setAdpater uses mListView and
        // mTextMessageCount, which initView looks up.
        initView();
        setAdpater();
        Log.e("cmkj", "onCreate");

    }

    @Override
    protected void onStart() {
        Log.e("cmkj", "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.e("cmkj", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        Log.e("cmkj", "onPause");
        super.onPause();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.main_page_gridview);
        mYesterdayAmount = (TextView) findViewById(R.id.main_yeaster_income);
        mTotalAmount = (TextView) findViewById(R.id.main_balance_income);
        mCanGetAmount = (TextView) findViewById(R.id.main_can_get_amount);
        mTextTitle = (TextView) findViewById(R.id.main_header_text_title);
        mTextMessageCount = (TextView) findViewById(R.id.message_unread_count);
        Log.i("chen", "onCreate");
        // After this call the codes in messages reach handleMessage; the same array lists every
        // case handleMessage switches on.
        registerMessages(messages);
        // 获取时间段
        getActTimeList();
    }

    private void setAdpater() {
        // The order of the list fixes the tile positions 0 to 5 that onGridItemClicked switches
        // on, so reordering items here means reordering the cases there.
        List<FirstItemInfo> list = new ArrayList<FirstItemInfo>();
        FirstItemInfo itemInfo1 = new FirstItemInfo(R.drawable.main_verification_code, "验码");
        FirstItemInfo itemInfo2 = new FirstItemInfo(R.drawable.main_get_cash_icon, "结算");
        FirstItemInfo itemInfo3 = new FirstItemInfo(R.drawable.main_evaluate_icon, "评价管理");
        FirstItemInfo itemInfo4 = new FirstItemInfo(R.drawable.main_order_manager_icon, "订单管理");
        FirstItemInfo itemInfo5 = new FirstItemInfo(R.drawable.main_good_manager_icon, "商品管理");
        FirstItemInfo itemInfo6 = new FirstItemInfo(R.drawable.main_shop_manager_icon, "店铺管理");
        list.add(itemInfo1);
        list.add(itemInfo2);
        list.add(itemInfo3);
        list.add(itemInfo4);
        list.add(itemInfo5);
        list.add(itemInfo6);
        mGridAdapter = new MainGridAdapter(this, list);
        // Three tiles per row.
        mGridAdapter.setNumColumns(3);
        mGridAdapter.setOnGridClickListener(this);
        mListView.setAdapter(mGridAdapter);
        initPopMenu();
        updateAccountInfoUI();
        // The badge is shown only for a positive count. Zero hides it. The NOTIFY_MSG_RESULT case repeats
        // this check.
        if (UserSettings.getUnReadMessageCount() > 0) {
            mTextMessageCount.setVisibility(View.VISIBLE);
            mTextMessageCount.setText(String.valueOf(UserSettings.getUnReadMessageCount()));
        } else {
            mTextMessageCount.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopMenu() {
        // A null list leaves mPopMenu as it was, which is null on first creation; onKeyDown checks
        // for null before using it.
        final List<ServiceScopeInfo> list = PublishManager.getPublishTypeList();
        if (list == null) {
            return;
        }
        PopMenu.Builder builder = new PopMenu.Builder().attachToActivity(this);

        // Each service gets one menu item, in list order. Names containing 洗车 get the wash icon,
        // names containing 修车 or 快修 get the repair icon, and 救援 names, all other names and names
        // TextHandleUtils.isEmpty reports empty get the rescue icon. For example, 快修保养 gets the
        // repair icon.
        for (ServiceScopeInfo info : list) {
            String name = info.getServiceName();
            if (!TextHandleUtils.isEmpty(name) && name.contains("洗车")) {
                builder.addMenuItem(new PopMenuItem(name, getResources().getDrawable(R.drawable.main_publish_wash_car_icon)));
            } else if (!TextHandleUtils.isEmpty(name) && (name.contains("修车") || name.contains("快修"))) {
                builder.addMenuItem(new PopMenuItem(name, getResources().getDrawable(R.drawable.main_publish_modify_car_icon)));
            } else if (!TextHandleUtils.isEmpty(name) && name.contains("救援")) {
                builder.addMenuItem(new PopMenuItem(name, getResources().getDrawable(R.drawable.main_publish_rescue_icon)));
            } else {
                builder.addMenuItem(new PopMenuItem(name, getResources().getDrawable(R.drawable.main_publish_rescue_icon)));

            }

        }
        builder.setOnItemClickListener(new PopMenuItemListener() {

            @Override
            public void onItemClick(PopMenu popMenu, int position) {
                // position indexes the same list the items were added from, one item per entry, so
                // it maps straight to a ServiceScopeInfo. Names containing 救援 open the rescue
                // publish screen and every other name opens the generic one, each given the
                // service name as title and the service type as id.
                if (list != null) {
                    ServiceScopeInfo info = list.get(position);
                    String title = info.getServiceName();
                    String gcId = info.getServiceType();
                    if (!TextHandleUtils.isEmpty(title) && title.contains("救援")) {
                        PublishRescueServiceUI.startActivity(FrameworkUI.this, title, gcId);
                    } else  {
                        PublishServiceItemUI.startActivity(FrameworkUI.this, title, gcId);
                    }
                }
            }
        });
        // Each call builds a new menu and replaces mPopMenu; getShopServiceItem calls this again
        // to rebuild it.
        mPopMenu = builder.build();
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        // Positions follow the list order in setAdpater. Goods management starts
        // GoodsManageActivity with a plain Intent, while the other tiles use static start helpers.
        // A position outside 0 to 5 does nothing.
        switch (position) {
            case 0:
                VerificationCodeUI.startActivity(FrameworkUI.this);
                break;
            case 1:
                BalanceWithdrawUI.startActivity(FrameworkUI.this);
                break;
            case 2:
                EvaluateManagerUI.startActivity(FrameworkUI.this);
                break;
            case 3:
                OrderMangerUI.startActivity(FrameworkUI.this);
                break;
            case 4:
                Intent intent = new Intent(this,GoodsManageActivity.class);
                startActivity(intent);
                break;
            case 5:
                ShopManagerUI.startActivity(FrameworkUI.this);
                break;
        }
    }

    /**
     * Left header icon opens messages, right icon opens settings, and the publish button opens
     * PublishGoodServiceUI with a fixed title and service type "1".
     */
    @OnClick({R.id.main_header_left_icon_btn, R.id.main_header_right_icon_btn, R.id.main_publish_but})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_left_icon_btn:
                MessageUI.startActivity(FrameworkUI.this);
                break;
            case R.id.main_header_right_icon_btn:
                SettingUI.startActivity(this);
                break;
            case R.id.main_publish_but:
                PublishGoodServiceUI.startActivity(FrameworkUI.this,"发布服务","1");
                break;
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Returns false for every code, handled or not.
        switch (msg.what) {
            case Constants.Message.LOGIN_VERIFICATION_FAILED:
                Log.i("chen", "VERIFICATION   message: finish");
                finish();
                break;
            case Constants.Message.LOGIN_OUT_SUCCESS:
                // Skips finish when the activity is already closing, for example after another
                // path has finished it.
                if (!isFinishing()) {
                    Log.i("chen", "LOGIN_OUT_SUCCESS   message: finish");
                    finish();
                }
                break;
            case Constants.Message.SHOP_MODIFY_RESULT_SUCCESS:
                // 获取商家服务信息
                getShopServiceItem();
                break;
            case Constants.Message.NOTIFY_MSG_RESULT:
                // 更新未读消息UI
                if (UserSettings.getUnReadMessageCount() > 0) {
                    mTextMessageCount.setVisibility(View.VISIBLE);
                    mTextMessageCount.setText(String.valueOf(UserSettings.getUnReadMessageCount()));
                } else {
                    mTextMessageCount.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    private void getShopServiceItem() {
        // Offline, nothing happens. Online, the request runs on the shared pool and the menu is
        // rebuilt on the UI thread. initPopMenu reads from PublishManager, not from list; list
        // only decides whether the rebuild runs.
        if (!NetworkHelper.isConnected(this)) {
        } else {
            CommonThreadPool.getThreadPool().submit(new Runnable() {

                @Override
                public void run() {
                    final List<ServiceScopeInfo> list = WebRequestManager.getPublishItemList(
                            "store",
                            "getGoodsClassList",
                            UserSettings.getAccountKey());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (list != null && list.size() >= 0) {
                                //更新数据
                                initPopMenu();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 检测账号是否退出
     */
    private void checkAccountLoginState() {
        // Runs only with a non-empty account key and a connection. A failed or missing result
        // clears the logout cache, opens LoginUI and closes this screen.
        final String key = UserSettings.getAccountKey();
        if (!TextHandleUtils.isEmpty(key)) {
            if (!NetworkHelper.isConnected(this)) {
            } else {
                CommonThreadPool.getThreadPool().submit(new Runnable() {

                    @Override
                    public void run() {
                        final WebResultInfo info = WebRequestManager.checkAccountLoginState(
                                "login",
                                "login_Verify");
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Starts false so a null result counts as failure and takes the
                                // logout path too.
                                boolean isSuccess = false;
                                if (info != null) {
                                    isSuccess = info.isSuccess();
                                }
                                if (!isSuccess) {
                                    // 跳转到登录界面
                                    AppManager.clearLogoutCache();
                                    LoginUI.startActivity(getActivity());
                                    Log.i("chen", "checkAccountLoginState() finish");
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("cmkj", "main.onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an open publish menu. Otherwise two presses within 1000 ms end the
        // process: a press at 5000 ms shows the toast and stores 5000, and a press at 5800 ms
        // gives 800, which is not above 1000, so System.exit runs with keyCode (KEYCODE_BACK, 4)
        // as the status. Returning true stops the default back handling from finishing the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	if (mPopMenu != null && mPopMenu.isShowing()) {
        		mPopMenu.hide();
        	} else {
        		if (System.currentTimeMillis() - exitTime > 1000) {
					showToast(this.getResources().getString(R.string.exit_app_again_click));
        			exitTime = System.currentTimeMillis();
        		} else {
        			System.exit(keyCode);
        		}
        	}
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Log.e("cmkj", "main.onDestory");
        super.onDestroy();
    }

    /**
     * Shows the three stored amounts with two decimals, and "0.00" where a value is empty. With
     * "######0.00", "12.5" becomes "12.50", "3" becomes "3.00" and "0.5" keeps its leading zero as
     * "0.50". A non-numeric stored value makes Double.valueOf throw NumberFormatException.
     */
    private void updateAccountInfoUI() {
        String totalAmount = UserSettings.getTotalHisAmountKey();
        String canAmount = UserSettings.getCanGetAmountAmountKey();
        String yesterdayAmount = UserSettings.getYesterdayAmountKey();
        DecimalFormat df = new DecimalFormat("######0.00");
        if (!TextHandleUtils.isEmpty(totalAmount)) {
            double tAmount = Double.valueOf(totalAmount);
            mTotalAmount.setText(df.format(tAmount));
        } else {
            mTotalAmount.setText("0.00");
        }
        if (!TextHandleUtils.isEmpty(canAmount)) {
            double cAmount = Double.valueOf(canAmount);
            mCanGetAmount.setText(df.format(cAmount));
        } else {
            mCanGetAmount.setText("0.00");
        }
        if (!TextHandleUtils.isEmpty(yesterdayAmount)) {
            double yAmount = Double.valueOf(yesterdayAmount);
            mYesterdayAmount.setText(df.format(yAmount));
        } else {
            mYesterdayAmount.setText("0.00");
        }
    }

    /**
     * The request returns only a success flag; the figures shown on success are read from
     * UserSettings by updateAccountInfoUI, not taken from the call.
     */
    private void getAccountInfo() {
        if (!NetworkHelper.isConnected(this)) {
            // TODO 提示网络不可用
        } else {
            CommonThreadPool.getThreadPool().submit(new Runnable() {

                @Override
                public void run() {
                    final boolean isSuccess = WebRequestManager.getAccountInfo(
                            "store",
                            "getSalesValue",
                            UserSettings.getAccountKey());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isSuccess) {
                                updateAccountInfoUI();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // These run every time the screen returns to the front, so shop name, amounts, menu and
        // version state are refreshed after the user comes back from other screens.
        super.onResume();
        Log.e("cmkj", "onResume");
        mTextTitle.setText(UserSettings.getShopName());
        // 获取商家账户信息
        getAccountInfo();
        // 获取商家服务信息
        getShopServiceItem();
        // 检查版本号
        queryVersion();
    }

    /**
     * 查询版本信息
     */
    private void queryVersion() {
        // Stores this install's version code before the query so the comparisons in the callback
        // use it.
        VersionManager.setCurrentVersion(PackageHelper.getVersionCode(this));
        if (!NetworkHelper.isConnected(this)) {
            // TODO 提示网络不可用
        } else {
            CommonThreadPool.getThreadPool().submit(new Runnable() {

                @Override
                public void run() {
                    final Version info = WebRequestManager.getCheckUpdateVersion(
                            "index",
                            "apk_version");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A null result does nothing. Forced updates open SoftWareUpdateUI
                            // only when the new version is higher and Wi-Fi is connected: with
                            // current 5 and new 6, mobile data shows nothing and Wi-Fi opens the
                            // update screen. Optional updates prompt only when the version is
                            // higher and showNewVersionDlgState is still false.
                            if (info != null) {
                                // 强制更新
                                if (info.isForceUpdate()) {
                                    // 如果服务端最新版本号大于当前版本号且wifi连接正常时,提示用户更新
                                    Log.i("chen", "queryVersion:  "
                                            + "CurrentVersion:  " + VersionManager.getCurrentVersion()
                                            + " NewVersion:  " + VersionManager.getNewVersion());
                                    if (VersionManager.getCurrentVersion() < VersionManager.getNewVersion()
                                            && NetworkHelper.isWifiConnected(FrameworkUI.this)) {
                                        SoftWareUpdateUI.startActivity(FrameworkUI.this);
                                    }
                                } else {
                                    // 不强制更新
                                    // 最新版本号大于当前版本号且没弹出对话框
                                    if (VersionManager.getCurrentVersion() < VersionManager.getNewVersion()
                                            && !VersionManager.showNewVersionDlgState()) {
                                        CheckAndPromptClientVersion();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks VersionManager for the version details and hands them to GetVersionData for display.
     */
    private void CheckAndPromptClientVersion() {
        if (VersionManager.getCurrentVersion() < VersionManager.getNewVersion()) {
            if (VersionManager.getCurrentVersion() < VersionManager.getNewVersion()) {
                //提示版本更新信息
                VersionManager.startVersion(this, new GetVersionData());
            }
        }
    }

    /**
     * Posts to the UI thread so the dialog is shown there, whatever thread delivers the callback.
     * The dialog appears only for a non-null version with a non-zero APK size. It then sets the
     * shown flag, so the optional prompt in queryVersion does not come back on later resumes.
     */
    class GetVersionData implements VersionManager.VersionDataCallback {

        @Override
        public void HoldVersionData(final Version holdVersion) {
            runOnUiThread(new Runnable() {

                public void run() {
                    if (holdVersion != null) {
                        if (holdVersion.getVersionApkSize() != 0) {//成功回调
                            VersionManager.updateDataDialog(FrameworkUI.this, holdVersion);
                            VersionManager.setNewVersionDlgState(true);
                        }
                    }
                }
            });
        }

    }

    /**
     * 获取时间段列表数据
     */
    private void getActTimeList() {
        // Sends the request and discards the result; it is called only from initView, so it runs
        // once per creation when online.
        if (!NetworkHelper.isConnected(this)) {
                // TODO 提示网络不可用
            } else {
                CommonThreadPool.getThreadPool().submit(new Runnable() {

                    @Override
                    public void run() {
                        WebRequestManager.getActivityTimeInfo("store", "getRobBuyTime");
                    }
                });
            }
    }
}
