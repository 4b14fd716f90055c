/*
 * Shows a dialog-style screen where the user either takes a photo with the camera or picks one
 * from the gallery, crops it, and returns the cropped file's path to the caller. A caller starts
 * it through the static startActivityForResult, which saves the request code, caller activity and
 * scale values in static fields and dims the caller's window. onClick starts the camera or the
 * gallery, and onActivityResult sends their results to onSelectedCallback. onSelectedCallback
 * starts a Crop that writes to the avatar upload path, and the crop result returns that path under
 * the "path" extra. The fields are static, so each launch overwrites the previous caller's values,
 * and finish restores the window of whichever caller was stored last.
 */
package com.syvotix.chemishop.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.booter.StorageManager;
import com.syvotix.chemishop.common.core.NetworkHelper;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.graphics.CameraUI;
import com.syvotix.chemishop.graphics.GalleryUI;
import com.syvotix.chemishop.utils.crop.Crop;

import java.io.File;
import java.util.List;

public class TakePhotoUtils extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that callers can pass as requestCode; in this class they are only stored and
     * sent back as the result code.
     */
    public static final int UPLOAD_ID_FRONT = 0;
    public static final int UPLOAD_ID_BACK = 1;
    public static final int UPLOAD_CARD_FRONT = 2;
    public static final int UPLOAD_CARD_BACK = 3;

    public static final int UPLOAD_JIAOQIANG_POLICY = 4;
    public static final int UPLOAD_SHANGYE_POLICY = 5;
    private View btnTakePhoto;// 拍照
    private View btnPickPhoto;// 从相册选择
    private View btnCancel;// 取消
    private View btnOutSide;

    private static int mScaleX;
    private static int mScaleY;

    /**
     * These are static so the static launcher can hand values to the activity instance the system
     * creates.
     */
    private static int mCurrentCode;
    private static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_take_photo);

        View statusbar = findViewById(R.id.id_status_bar);
        transparentStatusBar(statusbar);

        btnTakePhoto = findViewById(R.id.btn_take_photo);
        btnPickPhoto = findViewById(R.id.btn_pick_photo);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOutSide = findViewById(R.id.id_popup_outside);
        // All four views share one listener; onClick tells them apart by view id.
        btnTakePhoto.setOnClickListener(this);
        btnPickPhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOutSide.setOnClickListener(this);
    }

    /**
     * Fields must be set before the intent is sent, because the new instance reads them later. The
     * caller is dimmed to alpha 0.6 here, and finish sets it back to 1.
     */
    public static void startActivityForResult(Activity context, int requestCode, int scaleX, int scaleY) {
        mCurrentCode = requestCode;
        mContext = context;
        mScaleX = scaleX;
        mScaleY = scaleY;
        Intent intent = new Intent(context, TakePhotoUtils.class);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.password_dialog_enter, R.anim.password_dialog_exit);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);//调暗调用方窗口

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // The camera writes straight to the avatar upload path; request code 32765 is
                // matched again in onActivityResult and onSelectedCallback.
                CameraUI.startActivityForResult(TakePhotoUtils.this, StorageManager.getAvatarUploadPath(), 32765);
                break;
            case R.id.btn_pick_photo:
                // Its result comes back under GalleryUI.REQUEST_CODE.
                GalleryUI.startActivity(TakePhotoUtils.this, 1);
                break;
            case R.id.btn_cancel:
            case R.id.id_popup_outside:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK camera or gallery result closes the dialog, and through the overridden finish
        // this also restores the caller's brightness.
        switch (requestCode) {
            // 选择好了图片后的回调

            case 32765:

            case GalleryUI.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    onSelectedCallback(this, requestCode, resultCode, data);
                } else {
                    finish();
                }
                break;

            /**
             * 切图后回调
             */

            case Crop.REQUEST_CROP:

                if (resultCode == RESULT_OK) {
                    // Without a network, a toast is shown and the method returns, so the dialog
                    // stays open and no result is set.
                    if (!NetworkHelper.isAvailable(this)) {
                        showToast(R.string.common_network_unavailable);
                        return;
                    }

                    onSelectedCallback(this, requestCode, resultCode, data);

                } else {
                    finish();
                }

                break;

            // Request codes not handled here close the dialog.
            default:
                finish();
                break;
        }

    }

    /**
     * Camera and gallery results are turned into a crop request, and a crop result is turned into
     * the reply to the caller.
     */
    public void onSelectedCallback(Activity activity, int requestCode, int resultCode, Intent data) {
        // 将选取的图片截取为指定尺寸
        switch (requestCode) {
            case Crop.REQUEST_CROP: {
                // 图片切完回调
                String path = StorageManager.getAvatarUploadPath();
                Intent backIntent = new Intent();
                backIntent.putExtra("path", path);
                // The caller's own request code is used as the result code, so the caller receives
                // that code rather than RESULT_OK.
                setResult(mCurrentCode, backIntent);
                TakePhotoUtils.this.finish();
                break;
            }
            case 32765:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The camera photo is both the crop input and the crop output, so the cropped
                    // image overwrites it in place.
                    Uri uri = Uri.fromFile(new File(StorageManager.getAvatarUploadPath()));
                    int maxSize = ConvertUtil.getWindowWidthPX(activity);
                    // The crop is capped at the window width by half of it; for example, a 1080 px
                    // wide window gives at most 1080 by 540.
                    new Crop(uri).output(uri).withMaxSize(maxSize, maxSize / 2).start(activity);
                }
                break;
            case GalleryUI.REQUEST_CODE:
                // Returns without finishing, so the dialog stays open.
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    return;
                }
                Bundle bunde = data.getExtras();
                List<String> pathList = bunde.getStringArrayList(GalleryUI.EXTRA_PATH_LIST);
                if (pathList == null || pathList.isEmpty()) {
                    return;
                }
                // Only the first selected path is cropped; any others are ignored.
                String path = pathList.get(0);
                Uri sourceUri = Uri.fromFile(new File(path));
                // The gallery file is left as it is, and the crop is written to the shared avatar
                // upload path.
                Uri destUri = Uri.fromFile(new File(StorageManager.getAvatarUploadPath()));
                int maxSize = ConvertUtil.getWindowWidthPX(activity);
                new Crop(sourceUri).output(destUri).withMaxSize(maxSize, maxSize / 2).start(activity);
                break;
            default:
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        if (null == mContext) {
            return;// 进程重建后没有调用方窗口
        }
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().setAttributes(lp);//恢复调用方窗口亮度
    }
}
