/*
 * Process-wide bootstrap that starts the Baidu map SDK, JPush, the location client, the
 * Dispatcher, device info, the image loader, Bugly crash reporting and the current version code.
 * It keeps static handles to the context and the location client for code that has no Context of
 * its own. It also holds a weak reference to the activity currently marked as current. A one-shot
 * CountDownLatch is released at the end of onCreate, so threads that call waitToInit block until
 * every initialisation step has run.
 */
package com.syvotix.chemishop.booter;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.syvotix.chemishop.common.core.DeviceInfo;
import com.syvotix.chemishop.common.core.PackageHelper;
import com.syvotix.chemishop.common.thread.Dispatcher;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.setting.manager.VersionManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * 应用程序Application类
 */
public class ChemiApplication extends Application {
    /**
     * Set to true by initMainProcess during onCreate and read by isMainProcess.
     */
    private boolean mIsMainProcess = false;
    /**
     * Count of 1, released once at the end of onCreate; afterwards every await returns
     * immediately.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);
    /**
     * Assigned in initMainProcess and returned by getAppApplicationContext, which yields null
     * before onCreate reaches that call.
     */
    private static ChemiApplication mApplictionContext = null;

    /**
     * Created in onCreate and also built lazily by getLocationClient if it is still null.
     */
    public static LocationClient mLocationClient;
    /**
     * Weak, so holding the current activity here does not stop it from being garbage collected
     * after it is destroyed.
     */
    private static WeakReference<BaseActivity> sCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other steps so that getContext and StorageManager work for any
        // initialiser that needs them.
        sContext = this;
        SDKInitializer.initialize(this);
        //监听在开发阶段
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        // Application.onCreate runs on the main thread, so Dispatcher receives the UI thread here.
        Dispatcher.init(Thread.currentThread());
        DeviceInfo.init(this);

        initImageLoader(getApplicationContext());
        initImageLoader(getApplicationContext());
        // The version code is read from the installed package and stored before crash reporting is
        // set up.
        VersionManager.setCurrentVersion(PackageHelper.getVersionCode(this));

        initMainProcess();
        //bugly的崩溃信息上报配置
        String appId = "YOUR_BUGLY_APP_ID"; // 上传时填写的APPID
        CrashReport.initCrashReport(this, appId, false);
        // 初始化结束，放行waitToInit
        mCountDownLatch.countDown();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * LIFO ordering loads the most recently requested images first; WeakMemoryCache lets the
     * collector reclaim cached bitmaps under memory pressure.
     */
    public static void initImageLoader(Context mContext) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
    }


    private static Context sContext;

    /**
     * 主进程初始化
     */
    private void initMainProcess() {
        // 主进程初始化
        mApplictionContext = this;
        mIsMainProcess = true;
    }

    /**
     * Builds the client from sContext when it is null, so it needs onCreate to have set sContext
     * first.
     */
    public static LocationClient getLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(sContext.getApplicationContext()); // 声明LocationClient类
        }
        return mLocationClient;
    }

    /**
     * 等待初始化结束
     */
    public void waitToInit() {
        // Blocks the caller until onCreate has called countDown. An interrupt ends the wait early
        // after printing the stack trace.
        try {
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppApplicationContext() {
        return mApplictionContext;
    }

    /**
     * 是否Main进程
     */
    public boolean isMainProcess() {
        return mIsMainProcess;
    }

    /**
     * A null argument clears the stored reference. A non-null argument replaces it unless the
     * activity already held has the same hashCode.
     */
    public static void setCurrentActivity(BaseActivity ac) {
        if (ac == null) {
            if (sCurrentActivity != null) {
                sCurrentActivity.clear();
                sCurrentActivity = null;
            }
        } else {
            if (sCurrentActivity != null) {
                BaseActivity oldAc = sCurrentActivity.get();
                if (oldAc != null) {
                    if (oldAc.hashCode() == ac.hashCode()) {
                        // 相同，不需要重新设定
                        return;
                    }
                }
            }
            sCurrentActivity = new WeakReference<BaseActivity>(ac);
        }
    }

    /**
     * Returns null if nothing is set or the activity has already been collected.
     */
    public static BaseActivity getCurrentActivity() {
        return sCurrentActivity != null ? sCurrentActivity.get() : null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }


}
