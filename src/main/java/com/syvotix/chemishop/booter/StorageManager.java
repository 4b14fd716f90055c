/*
 * Resolves the app's storage paths, preferring app-specific external storage and falling back to
 * internal storage when the external directory is unavailable (null). Most getters build a subpath
 * under the app dir or the temp dir and pass it to StorageUtil.ensureDirExist, which returns the
 * path string. Every method reads the context from ChemiApplication, so none should run before the
 * application's onCreate.
 */
package com.syvotix.chemishop.booter;

import com.syvotix.chemishop.common.ui.StorageUtil;

import java.io.File;

public class StorageManager {

    /**
     * Returns the path without an ensureDirExist call, unlike most getters here.
     */
    public static String getAppDir() {
        File dataDir = ChemiApplication.getContext().getExternalFilesDir(null);
        if (dataDir == null) {
            dataDir = ChemiApplication.getContext().getFilesDir();
        }
        return dataDir.getAbsolutePath();
    }

    /**
     * Uses the cache directory, so files in it may be removed by the system.
     */
    public static String getTempDir() {
        File dataDir = ChemiApplication.getContext().getExternalCacheDir();
        if (dataDir == null) {
            dataDir = ChemiApplication.getContext().getCacheDir();
        }
        return StorageUtil.ensureDirExist(dataDir.getAbsolutePath());
    }

    /**
     * For example, userId 42 gives "<appDir>/42".
     */
    public static String getUserDir(long userId) {
        return StorageUtil.ensureDirExist(getAppDir() + "/" + userId);
    }

    /**
     * A file path inside the temp dir, not a directory, so it is not passed to ensureDirExist.
     */
    public static String getAvatarUploadPath() {
        return getTempDir() + "/upload_avatar";
    }

    public static String getHomeBannerDir() {
        return StorageUtil.ensureDirExist(getAppDir() + "/banner/me");
    }

    public static String getShopBannerDir() {
        return StorageUtil.ensureDirExist(getAppDir() + "/banner/shop");
    }

    public static String getBaiduSoDir() {
        return StorageUtil.ensureDirExist(getAppDir() + "/baidu");
    }

    /**
     * 相机拍照临时文件的目录
     */
    public static String getLayoutDesignCameraDir() {
        return StorageUtil.ensureDirExist(getTempDir() + "/layout_design/camera/");
    }
    /**
     * 相机拍照保存文件的目录
     */
    public static String getServiceCameraDir() {
        return StorageUtil.ensureDirExist(getAppDir() + "/nearhelp/service");
    }

    public static String getSavedPhotoDir(){
        // Unlike the other getters, this one sits under shared external storage rather than the
        // app's own directory.
        return StorageUtil.ensureDirExist(StorageUtil.getExternalStoragePath() + "/chemi");
    }

    public static String getAvatarDiskCacheDir() {
        return StorageUtil.ensureDirExist(getAppDir() + "/avatar");
    }

}
