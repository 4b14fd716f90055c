/*
 * Checks for a newer app build, prompts the user, downloads the package over HTTP with resume
 * support, shows progress and hands the finished file to the system installer. All state is static
 * and shared across threads. VersionThread builds the prompt text and a Version from the stored
 * update info, the UI thread shows dialogs, a worker started by downApkFile streams bytes into the
 * temp dir in getRemoteFile, and a separate poller copies sPercent into the progress bar every 100
 * ms. sVersionContinue is the run flag and isDownload the pause flag that all three watch.
 * openNewVersionPrompt must run before any download starts, since getRemoteFile reads the sVersion
 * and sApkUrl that it sets.
 */
package com.syvotix.chemishop.setting.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.booter.ChemiApplication;
import com.syvotix.chemishop.booter.StorageManager;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.core.PackageHelper;
import com.syvotix.chemishop.common.thread.Dispatcher;
import com.syvotix.chemishop.common.ui.ActivityHelper;
import com.syvotix.chemishop.common.ui.StorageUtil;
import com.syvotix.chemishop.common.ui.ViewHelper;
import com.syvotix.chemishop.common.utils.MD5Util;
import com.syvotix.chemishop.common.widght.AlertDialogEx;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.setting.model.Version;
import com.syvotix.chemishop.setting.widght.NoticeDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionManager {
    private static final String TAG = "VersionManager";
    public final static String UP_VERSION_XML_NAME = "android_";
    public final static String UP_VERSION_APK_NAME = "CheMiApp_";
    public final static String UP_VERSION_PPDOWNLOAD = "/CheMiApp/PPDownload/";
    /**
     * Raw update info supplied through setUpdateVersion; openNewVersionPrompt reads the APK URL
     * and feature text from it.
     */
    private static Version mUpdateVersion;
    /**
     * Version code of the newest build; it feeds the APK file name, the prompt text and the
     * comparison in showUpdateDialogIfNeed.
     */
    private static int sNewVersion = 0;
    private static int sClientVersion = 0;// Client Version
    /**
     * Whole-number percent written by getRemoteFile and read by the progress poller on another
     * thread.
     */
    static int sPercent = 0;// Download percent
    private static int sNeedWizard = 0;// display guide page
    /**
     * Bytes already on disk or received so far; getRemoteFile uses it as the HTTP range start and
     * as the numerator of sPercent.
     */
    private static long sCurrentSize = 0;
    /**
     * Run flag. Clearing it ends the read loop in getRemoteFile and the poller in startProgress.
     */
    static boolean sVersionContinue = false;// service download or not
    /**
     * Pause flag. When false, the read loop and the poller stay alive but do no work until it is
     * set again or sVersionContinue is cleared.
     */
    static boolean isDownload = true;
    private static VersionThread sVersionThread = null;
    /**
     * Version rebuilt by openNewVersionPrompt with the fetched size; both init methods require it
     * to be non-null, and getRemoteFile reads its size.
     */
    private static Version sVersion;
    /**
     * Prompt text built in openNewVersionPrompt and reused as the message of every dialog in this
     * class.
     */
    private static String sMessage = "";
    /**
     * Set once the update prompt has been shown, so showUpdateDialogIfNeed does not start another
     * check.
     */
    private static boolean sNewVersionDlgState = false;
    static ProgressBar sProgress;
    static TextView sProgressText;
    /**
     * Single progress dialog shared by startDialog and startLimitDialog; showing a new one cancels
     * any open one, and getRemoteFile closes it when the download ends.
     */
    static NoticeDialog sProgressDialog;
    /**
     * The streams are static so the finally block in getRemoteFile can close whichever were opened
     * and null them for the next run.
     */
    private static InputStream sInputStream;
    private static FileOutputStream sFileOutputStream;
    /**
     * Only startDialog assigns this; the limit dialog never looks up a pause button.
     */
    private static Button sBtnPause;

    private static boolean sNewIcon;

    public static Version getUpdateVersion() {
        return mUpdateVersion;
    }

    public static void setUpdateVersion(Version updateVersion) {
        VersionManager.mUpdateVersion = updateVersion;
    }

    /**
     * 设置最新版本
     *
     * @param aVersion
     */
    public static void setNewVersion(int aVersion) {
        sNewVersion = aVersion;
    }

    /**
     * 获得最新版本
     *
     * @return
     */
    public static int getNewVersion() {
        return sNewVersion;
    }

    public static void setNeedWard(int aNeed) {
        sNeedWizard = aNeed;
    }

    public static int getNeedWard() {
        return sNeedWizard;
    }

    public static synchronized boolean isDownloading() {
        return sVersionContinue;
    }

    public synchronized static int getPercent() {
        return sPercent;
    }

    public static void setNewVersionDlgState(boolean showDlg) {
        sNewVersionDlgState = showDlg;
    }

    public static boolean showNewVersionDlgState() {
        return sNewVersionDlgState;
    }

    public static void setNewIcon(boolean aNew) {
        sNewIcon = aNew;
    }

    public static boolean isShowNewIcon() {
        return sNewIcon;
    }

    /**
     * Clearing the run flag makes a running getRemoteFile loop exit on its next check and stops
     * the progress poller; the partly written file stays on disk for a later resume.
     */
    public static void stopUpdate() {
        sVersionContinue = false;
    }

    /**
     * 获得当前版本
     *
     * @return
     */
    public static int getCurrentVersion() {
        return sClientVersion;
    }

    /**
     * 设置当前版本
     *
     * @param version
     */
    public static void setCurrentVersion(int version) {
        sClientVersion = version;
    }

    // 启动更新进程
    public static void startVersion(Context aContext, VersionDataCallback aEvent) {
        // Each call starts a fresh thread and replaces the stored reference, so stopVersionService
        // can only interrupt the latest one.
        sVersionThread = new VersionThread(aContext, aEvent);
        sVersionThread.start();
    }

    // 停止更新进程
    public static void stopVersionService() {
        try {
            if (sVersionThread != null) {
                // Any exception thrown while interrupting is ignored.
                sVersionThread.interrupt();
            }
        } catch (Exception e) {
        }
    }

    /**
     * VersionThread calls this, so the blocking requests in getFileSize run off the caller's
     * thread.
     */
    public static void openNewVersionPrompt(Context aContext, VersionDataCallback aEvent) {
        // A null context or callback returns without calling back at all.
        if (aContext == null || aEvent == null) {
            return;
        }

        sVersion = getUpdateVersion();
        if (sVersion == null) {
            // With no stored update info the callback gets null, which GetVersionData ignores.
            aEvent.HoldVersionData(null);
        } else {
            // The URL is kept in a static field because the Version rebuilt below carries an empty
            // URL; getFileSize and getRemoteFile read this field.
            sApkUrl = sVersion.getApkUrl();
            long size = getFileSize();
            // One retry when the size request fails or returns zero. A second failure (-2) becomes
            // 0, which later makes getRemoteFile ask the server for the size again.
            if (size <= 0) {
                size = getFileSize();// retry once
                if (size < 0) {
                    size = 0;
                }
            }

            String feature = sVersion.getVersionFeature();
            sVersion = new Version(sNewVersion, feature, size, "");
            // Size is shown in MB with two decimals, e.g. 5,242,880 bytes gives "5.00"; the name
            // comes from convertVersionToVersionName, e.g. code 23 gives "3.0.2".
            sMessage = String.format(aContext.getString(R.string.update_normal_tips), convertVersionToVersionName("", sVersion.getVersionCode()),
                    String.format("%.2f", (sVersion.getVersionApkSize()) / 1024f / 1024f));// size in MB
            // The feature text is added on its own line only when it is non-empty.
            if (sVersion.getVersionFeature() != null && !feature.equals("")) {
                sMessage += "\n" + feature;
            }
            aEvent.HoldVersionData(sVersion);
        }
    }

    /**
     * Receives the prepared Version, or null when there is no update info; it is called on the
     * thread that ran openNewVersionPrompt.
     */
    public interface VersionDataCallback {
        void HoldVersionData(Version version);
    }

    /**
     * Default callback. It switches to the UI thread and shows the prompt only if the current
     * activity is running and a version was produced, then marks the prompt as shown.
     */
    static class GetVersionData implements VersionDataCallback {
        private GetVersionData() {
        }

        @Override
        public void HoldVersionData(final Version version) {
            Dispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ChemiApplication.getCurrentActivity();
                    if (ActivityHelper.isActivityRunning(activity)) {
                        if (version != null) {
                            VersionManager.updateDataDialog(activity, version);
                            VersionManager.setNewVersionDlgState(true);
                        }
                    }
                }
            });
        }

    }

    /**
     * Runs openNewVersionPrompt on its own thread so the size request does not block the caller.
     */
    static class VersionThread extends Thread {
        private Context mContext;
        private VersionDataCallback mEvent;

        public VersionThread(Context context, VersionDataCallback aEvent) {
            this.mContext = context;
            this.mEvent = aEvent;
        }

        @Override
        public void run() {
            openNewVersionPrompt(mContext, mEvent);
        }

    }

    /**
     * 初始化并启动下载
     *
     * @param aContext
     */
    public static void initAndStartDialog(Context aContext) {
        // Without sVersion from openNewVersionPrompt nothing happens. This variant starts the
        // worker before showing the dialog, while the limit variant shows the dialog first; both
        // reach startProgress, which sets the flags again.
        if (sVersion != null) {
            sVersionContinue = true;
            isDownload = true;
            downApkFile(aContext, sVersion);// start download thread，download
            VersionManager.startDialog(aContext);// display download dialog
        }
    }

    /**
     * 初始化并启动下载
     *
     * @param aContext
     */
    public static void initLimitAndStartDialog(Context aContext) {
        if (sVersion != null) {
            sVersionContinue = true;// the start of init
            isDownload = true;
            VersionManager.startLimitDialog(aContext);// display download
            // dialog
            downApkFile(aContext, sVersion);// start a thread ，download
        }
    }

    /**
     * 显示下载进度框
     *
     * @param aContext
     */
    public static void startLimitDialog(Context aContext) {
        // Limited-update dialog. No button listeners are set here, so cancelDownload and pause
        // cannot be reached from it.
        NoticeDialog.Builder builder;
        builder = new NoticeDialog.Builder(aContext);
        builder.setTitle(null);
        builder.setContentView(R.layout.ui_limit_update_download);
        builder.setMessage(sMessage);
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.cancel();
        }
        sProgressDialog = builder.create(R.style.NoticeDialog);
        sProgressDialog.show();
        // The views are looked up after show so the poller can update them; these statics always
        // point at whichever progress dialog was shown last.
        sProgress = (ProgressBar) sProgressDialog.findViewById(R.id.update_progress);
        sProgressText = (TextView) sProgressDialog.findViewById(R.id.update_progress_text);
        sProgressText.setText(Html.fromHtml("已下载  <font color=\"#ff0000\">" + "0%" + "</font>"));// display 0%
        startProgress();
    }

    private static NoticeDialog sVersionPromptDialog;

    /**
     * Update prompt. Confirming hides it, shows the progress dialog and starts the download;
     * closing only dismisses it. Any earlier prompt is cancelled first, so only one stays open.
     */
    public static void updateDataDialog(final Context aContext, final Version aVersion) {
        NoticeDialog.Builder builder = null;
        builder = new NoticeDialog.Builder(aContext);
        builder.setTitle(null);
        builder.setContentView(R.layout.common_notice_dialog);
        builder.setMessage(sMessage);
        builder.setPositiveButton(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sVersionPromptDialog.cancel();
                VersionManager.startDialog(aContext);// 显示下载进度框
                downApkFile(aContext, aVersion);// 开启启动线程，下载
                // The field is cleared so a later updateDataDialog does not try to cancel a
                // dismissed dialog.
                if (sVersionPromptDialog != null && sVersionPromptDialog.isShowing()) {
                    sVersionPromptDialog.cancel();
                }
                sVersionPromptDialog = null;
            }
        });
        builder.setCloseButton(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sVersionPromptDialog != null && sVersionPromptDialog.isShowing()) {
                    sVersionPromptDialog.cancel();
                }
                sVersionPromptDialog = null;// not update
            }
        });
        if (sVersionPromptDialog != null) {
            sVersionPromptDialog.cancel();// cancel
        }
        sVersionPromptDialog = builder.create(R.style.NoticeDialog);
        sVersionPromptDialog.show();
    }

    public static void versionLowerUpdate(final Context context, final Version aVersion) {
        // The context must be an Activity, since the cast fails otherwise. The dialog is built on
        // the UI thread; here the download starts before the progress dialog appears, and the exit
        // choice only closes the dialog.
        if (ActivityHelper.isActivityRunning((Activity) context)) {
            Dispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
                    builder.setTitle(R.string.common_prompt);
                    builder.setMessage(R.string.update_version_lower_tips);
                    builder.setPositiveButton(R.string.update_version_lower_immediately, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downApkFile(context, aVersion);// 开启启动线程，下载
                            VersionManager.startDialog(context);// 显示下载进度框
                        }
                    });
                    builder.setNegativeButton(R.string.update_version_lower_exit_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * @param aContext
     * @param aVersion
     */
    static void downApkFile(final Context aContext, final Version aVersion) {
        // The space check uses the size of the passed version, but the download itself reads
        // sVersion and sApkUrl rather than aVersion. With too little space a toast is shown and
        // nothing starts.
        long blockSize = aVersion.getVersionApkSize();
        boolean avilableBlocks = StorageUtil.isAvailableBlocks(blockSize);
        if (!avilableBlocks) {// 判断内存空间是否足够
            Toast.makeText(aContext, aContext.getResources().getString(R.string.common_sdcardsize_notenough), Toast.LENGTH_SHORT).show();
        } else {
            Dispatcher.runOnWebThread(new Runnable() {
                @Override
                public void run() {
                    getRemoteFile(aContext);// exe download program
                }
            });
        }
    }

    /**
     * Full progress dialog. Close and cancel both call cancelDownload; the pause button toggles
     * isDownload and swaps its label, background and 40 dp left padding.
     */
    public static void startDialog(final Context aContext) {
        NoticeDialog.Builder builder = null;
        builder = new NoticeDialog.Builder(aContext);
        builder.setTitle(null);
        builder.setContentView(R.layout.update_dialog_download);
        builder.setMessage(sMessage);
        builder.setCloseButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });
        builder.setNegativeButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });
        builder.setPauseButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the shared flag is all it takes to pause or resume: the read loop in
                // getRemoteFile and the poller check it on each pass.
                isDownload = !isDownload;
                if (isDownload) {// 标记继续下载
                    sBtnPause.setText(aContext.getString(R.string.update_dialog_download_pause_btn));
                    sBtnPause.setBackgroundResource(R.drawable.update_pause_btn_bg);
                    sBtnPause.setPadding(ViewHelper.dp2px(aContext, 40), 0, 0, 0);
                } else if (!isDownload) {// 标记暂停下载
                    sBtnPause.setText(aContext.getString(R.string.update_dialog_download_continue_btn));
                    sBtnPause.setBackgroundResource(R.drawable.update_play_btn_bg);
                    sBtnPause.setPadding(ViewHelper.dp2px(aContext, 40), 0, 0, 0);
                }
            }
        });
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.cancel();
        }
        sProgressDialog = builder.create(R.style.NoticeDialog);
        sProgressDialog.show();
        sProgress = (ProgressBar) sProgressDialog.findViewById(R.id.update_progress);
        sProgressText = (TextView) sProgressDialog.findViewById(R.id.update_progress_text);
        sBtnPause = (Button) sProgressDialog.findViewById(R.id.pauseButton);
        sProgressText.setText(Html.fromHtml("已下载  <font color=\"#ff0000\">" + "0%" + "</font>"));// 一开始就显示0%
        startProgress();
    }

    /**
     * Poller on its own thread. Every 100 ms, while running and not paused, it posts sPercent to
     * the bar and text; a value of 0 leaves the initial "0%" shown. It ends when sVersionContinue
     * goes false, and any exception cancels the progress dialog.
     */
    private static void startProgress() {
        sVersionContinue = true;
        isDownload = true;
        Dispatcher.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is bound to the main looper because the progress views may only be
                // changed on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                try {
                    // While paused nothing is posted; the loop only waits for isDownload or
                    // sVersionContinue to change.
                    while (true) {
                        if (VersionManager.sVersionContinue) {// 是否继续下载
                            if (isDownload) {// 是否暂停(false为暂停下载)
                                // 正在下载
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sProgress.setProgress(sPercent);
                                        if (sPercent > 0) {
                                            sProgress.setProgress(sPercent);
                                            sProgressText.setText(Html.fromHtml("已下载  <font color=\"#ff0000\">" + sPercent + "%" + "</font>"));
                                        }
                                    }
                                });
                                Thread.sleep(100);
                            }
                        } else {// 下载完成或者出了异常就返回
                            return;// 退出
                        }
                    }
                } catch (Exception e) {
                    sProgressDialog.cancel();
                    return;// 出了异常也退出
                }

            }
        });
    }

    /**
     * Stops the worker and poller through the flags, closes the dialog and resets the byte count;
     * the partial file on disk is not deleted.
     */
    private static void cancelDownload() {
        sVersionContinue = false;// update
        isDownload = false;
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.cancel();// cancel
        }
        sCurrentSize = 0;
        sProgressDialog = null;
    }

    private static String sApkUrl = "";

    /**
     * Resumable download. The length of an existing temp file is the resume point sent in the
     * Range header; if it already equals the expected size, the network step is skipped and the
     * file goes straight to the installer. Bytes are appended in 256-byte reads, updating
     * sCurrentSize and sPercent. A final count equal to the expected size opens the installer, a
     * larger one deletes the file, and a smaller one, as after a cancel, leaves it for the next
     * resume.
     */
    public static void getRemoteFile(Context aContext) {
        File updateFile = null;
        try {
            sVersionContinue = true;
            isDownload = true;
            String filePath = StorageManager.getTempDir();// 下载缓存路径
            long serviceSize = 0;
            // The expected size comes from the prompt when known; otherwise it is asked of the
            // server through getFileSize, which may return -2.
            if (sVersion.getVersionApkSize() != 0) {
                serviceSize = sVersion.getVersionApkSize();
            } else {
                serviceSize = getFileSize();// get download file size
            }
            // For example, version 23 gives "CheMiApp_3.0.2.apk" in the temp dir.
            String updateVersionName = UP_VERSION_APK_NAME + convertVersionToVersionName("", sNewVersion) + ".apk";
            updateFile = new File(new File(filePath).getAbsolutePath(), updateVersionName);
            if (updateFile.exists()) {
                FileInputStream fin = new FileInputStream(updateFile);// 取得输入流
                // 获得读入的文件输入流的长度
                sCurrentSize = fin.available();// 获得的是文件的总长度！
                fin.close();
                // For a complete file both flags are cleared, so no connection is opened and the
                // loop below makes one idle pass.
                if (serviceSize == sCurrentSize) {
                    sVersionContinue = false;
                    isDownload = false;
                }
            } else {// apk doesn't exist
                sCurrentSize = 0;// download file size（byte）
                sPercent = 0;// percent
                updateFile.createNewFile();// create file
            }
            int iByteReadCount = 0;
            byte[] read = new byte[256];
            if (isDownload) {
                String strUrl = sApkUrl;
                URL sourceUrl = new URL(strUrl);
                HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();
                conn.setRequestProperty("User-Agent", "NetFox");
                // Range start: e.g. 1,048,576 bytes on disk sends "bytes=1048576-", and the
                // response is appended to the file.
                String sProperty = "bytes=" + sCurrentSize + "-";// 设置开始位置
                conn.setRequestProperty("RANGE", sProperty);
                sInputStream = conn.getInputStream();
                sFileOutputStream = new FileOutputStream(updateFile, true);// 支持断点续传
            }
            do {// download
                if (isDownload) {
                    iByteReadCount = sInputStream.read(read);
                    if (iByteReadCount > 0) {// download
                        sCurrentSize += iByteReadCount;
                        // For example, 1,000,000 of 4,000,000 bytes gives 25; the int cast
                        // truncates.
                        double dPercent = (double) sCurrentSize / (double) serviceSize;
                        int iPercent = (int) (dPercent * 100);
                        sPercent = iPercent;
                        sFileOutputStream.write(read, 0, iByteReadCount);
                    } else {// finish
                        sVersionContinue = false;
                        if (serviceSize <= 0) {// size unknown: the whole stream is the file
                            serviceSize = sCurrentSize;
                        }
                        break;
                    }
                }
            } while (VersionManager.sVersionContinue);
            Log.i("chen", "getRemoteFile  :  sCurrentSize: " + sCurrentSize + "   serviceSize: " + serviceSize);
            // The final count is compared with the expected size; a smaller count falls through
            // both branches and keeps the file.
            if (sCurrentSize > serviceSize) {// unknow error
                updateFile.delete();// delete invalid apk file
                sPercent = 0;
                sCurrentSize = 0;
            } else if (sCurrentSize == serviceSize) {// download sucess
                sCurrentSize = 0;
                MD5Util.getFileMD5String(updateFile);
                if (sProgressDialog != null && sProgressDialog.isShowing()) {
                    sProgressDialog.cancel();
                }
                if (sVersion != null) {
                    openFile(aContext, updateFile);
                } else {// error
                    updateFile.delete();// delete invalid apk file
                    sPercent = 0;
                    sCurrentSize = 0;
                    Toast.makeText(aContext, R.string.update_analysis_apk_error, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {// unknow error
            // Any failure removes the temp file, so the next attempt starts from zero.
            if (updateFile != null && updateFile.exists()) {
                updateFile.delete();// delect invalid file
            }
            if (sProgressDialog != null && sProgressDialog.isShowing()) {
                sProgressDialog.cancel();// cancel
            }
            Log.e(TAG, e.toString());
        } finally {
            // Runs on every exit path: it closes both streams, hides the dialog and posts
            // FORCE_UPDATE_DIALOG_HIDE, and the flag reset after it also stops the poller.
            try {
                if (sFileOutputStream != null) {// free stream
                    sFileOutputStream.close();
                    sFileOutputStream = null;
                    Log.d(TAG, "sFileOutputStream closed");
                }
                if (sInputStream != null) {// free stream
                    sInputStream.close();
                    sInputStream = null;
                    Log.d(TAG, "sInputStream closed");
                }
                if (sProgressDialog != null && sProgressDialog.isShowing()) {
                    sProgressDialog.cancel();
                }
                MessageProxy.sendEmptyMessage(Constants.Message.FORCE_UPDATE_DIALOG_HIDE);// close download progress
                sProgressDialog = null;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            sVersionContinue = false;
        }
    }

    /**
     * 获得文件长度
     *
     * @return
     */
    public static long getFileSize() {
        // Returns the Content-Length of a request to sApkUrl, or -2 when the response code is 400
        // or above, the request throws, or no length header appears.
        long fileSize = -2;
        try {
            String strUrl = sApkUrl;
            URL url = new URL(strUrl);
            HttpURLConnection connec = (HttpURLConnection) url.openConnection();
            connec.setRequestProperty("User-Agent", "NetFox");
            int responseCode = connec.getResponseCode();
            if (responseCode >= 400) {
                fileSize = -2;// set error
            } else {
                for (int i = 1;; i++) {// key 0 is the status line, so counting from 1
                    Log.i("cch", "getFileSize: httpConnection: " + connec);
                    // Keys are read in order until the first null key. Both header spellings are
                    // matched, so "content-length: 5242880" also yields 5242880.
                    String header = connec.getHeaderFieldKey(i);// 代表的key
                    Log.i("cch", "getFileSize: header1111: " + header);
                    if (header != null) {
                        if ("Content-Length".equals(header)) {
                            fileSize = Long.parseLong(connec.getHeaderField(header));
                            break;
                        }
                        if ("content-length".equals(header)) {
                            fileSize = Long.parseLong(connec.getHeaderField(header));
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            fileSize = -2;// set error
            Log.e(TAG, e.toString());
        }
        return fileSize;
    }


    /**
     * Hands the file to the package installer through ACTION_VIEW with the APK MIME type.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    private static void openFile(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The installed version code is compared only for logging. The prompt depends on three things:
     * the stored current version is below the newest, the new-icon flag is set, and no prompt has
     * been shown yet.
     */
    public static void showUpdateDialogIfNeed() {
        Log.d(TAG, "当前版本::" + VersionManager.getCurrentVersion() + "   最新版本::" + VersionManager.getNewVersion());
        int versionCode = PackageHelper.getVersionCode(ChemiApplication.getContext());
        if (versionCode >= VersionManager.getNewVersion()) {
            Log.d(TAG, "-----已是最新版本-----");
        }
        if (VersionManager.getCurrentVersion() < VersionManager.getNewVersion()) {
            Log.d(TAG, "VersionManager.showNewVersionDlgState()::" + VersionManager.showNewVersionDlgState());
            if (VersionManager.isShowNewIcon() && !VersionManager.showNewVersionDlgState()) {// tips user to update
                VersionManager.startVersion(ChemiApplication.getCurrentActivity(), new VersionManager.GetVersionData());
            }
        }
    }

    /**
     * @param aVersionName
     * @param aVersion
     * @return String
     */
    public static String convertVersionToVersionName(String aVersionName, int aVersion) {
        // The last digit minus one becomes the patch and code/10+1 the major number. For example,
        // 23 gives vs 2 and "3.0.2"; 10 gives vs 9, outside 0..8, and "2.0"; 0 gives vs -1 and
        // "1.0". The prefix is kept unchanged in front.
        int vs = (aVersion - 1) % 10;
        String tStr = "0";
        if (vs < 9 && vs >= 0) {
            tStr = "0." + vs;
        }
        int tnStr = aVersion / 10 + 1;
        aVersionName += (tnStr + ".") + tStr;
        return aVersionName;
    }

}
