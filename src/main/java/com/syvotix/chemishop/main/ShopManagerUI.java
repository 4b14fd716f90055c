/*
 * Lets a merchant view and edit their store profile: it loads the store record from the server
 * into the form, lets the user pick region, business scope, working hours, avatar, slide photos
 * and map position, and posts everything back. getShopDetail seeds the fields that modifyStoreInfo
 * and finallyModify later send, and it sets the upload flags that saving checks. Each photo pick
 * goes through onActivityResult to uploadImg. UpLoadImgListener then stores the server address in
 * mStoreAvatar, or appends it to the comma-ended mStoreSlide string, which slide deletion edits
 * again. Saving is refused until an avatar, a slide and positive coordinates are present.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.utils.ConvertUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.ImageUtil;
import com.syvotix.chemishop.common.utils.BitmapGenerator;
import com.syvotix.chemishop.common.utils.GsonUtils;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.main.manager.LocationManager;
import com.syvotix.chemishop.merchantmanage.listener.OnBottomChoiceLitener;
import com.syvotix.chemishop.merchantmanage.listener.OnOkListener;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectCityListener;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectTimeListener;
import com.syvotix.chemishop.merchantmanage.model.BusinessScopeModel;
import com.syvotix.chemishop.merchantmanage.model.CityInfo;
import com.syvotix.chemishop.merchantmanage.model.StoreInfoModel;
import com.syvotix.chemishop.merchantmanage.ui.ShopLatAndLontActivity;
import com.syvotix.chemishop.utils.DialogUtil;
import com.syvotix.chemishop.utils.OkHttpUtil;
import com.syvotix.chemishop.utils.TakePhotoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every form row it registers and as the geocoder listener, so
 * geocoding results arrive in onGetGeoCodeResult on this same instance.
 */
public class ShopManagerUI extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * Request code for the position-calibration screen; it must differ from the photo request
     * codes 0 and 1 that onActivityResult also switches on.
     */
    private static final int GET_LAT_LNG_MSG = 250;
    private ImageView mStoreHeaderView;
    private View mNoUseAddImageView;
    private LinearLayout mFigureContainer;
    private Gson mGson;
    private TextView mStoreBusinessScope;
    /**
     * Full business-scope list as parsed from the server; itemNames holds the same models with
     * their checked state set, and that list is what the dialog shows.
     */
    private List<BusinessScopeModel> items;
    /**
     * Comma-joined gc_id values of the chosen business scopes, with no trailing comma, sent as
     * store_class_ids; it is seeded from the store record and rebuilt on each dialog confirm.
     */
    private StringBuilder mStoreClassId;
    private List<CityInfo> mCities;

    private View mWorkingTimeContainer;
    private TextView mStoreName;
    private EditText mStorePhone;
    private TextView mStoreArea;
    private EditText mStoreAddress;
    private View mStoreAreaContainer;
    /**
     * Region ids and the joined region text are seeded by showStoreInfo, replaced by the city
     * dialog, and turned from null into empty strings just before saving.
     */
    private String mProvinceId;
    private String mCityId;
    private String mCityName;
    private String mAreaId;
    private String mAreaInfo;
    private View mAddFigure;
    /**
     * Store record from the last successful load; modifyStoreInfo reads its avatar and slide only
     * when no newer value was uploaded in this session.
     */
    private StoreInfoModel mStoreInfoModel;
    private List<BusinessScopeModel> itemNames;
    /**
     * Comma-joined scope names from the store record, used only to pre-check matching entries when
     * the scope list is first fetched.
     */
    private String selectItemNames;
    private TextView mStoreWorkingTime;
    private String url;
    private String storePhone;
    private String storeAddress;
    private String storeClassId;
    private String storeWorkTime;
    /**
     * Stays null until an avatar upload succeeds (optString then gives a non-null string), so a
     * null value tells modifyStoreInfo to fall back to the stored avatar.
     */
    private String mStoreAvatar;
    /**
     * Slide addresses, each followed by a comma, e.g. "a,b,"; uploads append "addr," and deletions
     * strip "path,", and the trailing comma is cut only when saving.
     */
    private String mStoreSlide = "";
    /** The photo being uploaded; its tag becomes the server's address once the upload is in. */
    private View mNewFigure;

    /**
     * Store coordinates in degrees; both must be above zero for saving to go ahead, and they come
     * from the store record or the calibration screen.
     */
    private double mLatitude;
    private double mLongitude;
    private boolean isValidPosition;
    /**
     * Save gates: each turns true when the loaded record already has an avatar or a slide, or when
     * an upload of that type succeeds.
     */
    private boolean isUploadShop = false;
    private boolean isUploadItem = false;

    /**
     * Message ids registered with the base activity in initView, so that handleMessage receives
     * location updates.
     */
    private int[] messsages = new int[] { Constants.Message.LOCATION_CURRENT_POS_SUCCESS };

    @Override
    protected boolean handleMessage(Message msg) {
        boolean isHandled = false;
        switch (msg.what) {
            case Constants.Message.LOCATION_CURRENT_POS_SUCCESS:
                GeoPoint point = (GeoPoint) msg.obj;
                if (point != null) {
                    Log.i("ShopMsg", "handleMessage:   lat: " + point.getLatitudeE6() + "  lng: " + point.getLongitudeE6());
                }
                break;
        }
        return isHandled;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShopManagerUI.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_shop_manager);
        // Views are bound before initData starts the load, because the load callback writes
        // straight into these views.
        initView();
        initData();
    }

    private void initData() {
        mGson = new Gson();
        itemNames = new ArrayList<>();
        getShopDetail();
    }

    /**
     * 从服务器上获取商铺信息
     */
    private void getShopDetail() {
        showWaitingDialog("请稍等...");
        String url = "https://shop-api.example/mobile/stoping/index.php/";
        RequestBody body = new FormEncodingBuilder().add("act", "store").add("op", "getStoreInfo")
                .add("key", UserSettings.getAccountKey()).build();
        OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

            @Override public void onSuccess(JSONObject json) {
                dismissWaitingDialog();
                Log.i("ShopInfo", "getShopDetails=--.  JSON: " + json);
                // A null, empty or "{}" body counts as a network error; a body whose status is not
                // "200" is ignored without any message.
                if (null != json && !"".equals(json.toString()) && !"{}".equals(json.toString())) {
                    String status = json.optString("status");
                    if ("200".equals(status)) {
                        JSONObject datas = json.optJSONObject("datas");
                        // datas must be present here; a missing store_info means the server sent
                        // an error, and that text is shown as a toast.
                        if (!datas.isNull("store_info")) {
                            JSONObject object = datas.optJSONObject("store_info");
                            mStoreInfoModel = GsonUtils
                                    .jsonStringToObject(object.toString(), StoreInfoModel.class);
                            if (null != mStoreInfoModel) {
                                showStoreInfo(mStoreInfoModel);
                                selectItemNames = mStoreInfoModel.getStore_class_names();
                                // An avatar or slide already on the server satisfies the upload
                                // gates, so an existing store can be saved without picking photos
                                // again.
                                if (!TextHandleUtils.isEmpty(mStoreInfoModel.getStore_avatar())) {
                                    isUploadShop = true;
                                }
                                if (!TextHandleUtils.isEmpty(mStoreInfoModel.getStore_slide())) {
                                    isUploadItem = true;
                                }
                            }
                        } else {
                            String msg = datas.optString("error");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override public void onFailure() {
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                dismissWaitingDialog();
            }
        });
    }

    private void initView() {
        initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.TEXT);
        getHeader().getTextTitle().setText("店铺管理");
        getHeader().getRightTextButton().setText("保存");
        mFigureContainer = (LinearLayout) findViewById(R.id.hs_id_figure_container);
        mAddFigure = findViewById(R.id.iv_id_add_figure);
        mAddFigure.setOnClickListener(this);
        mWorkingTimeContainer = findViewById(R.id.merchant_time_container);
        mWorkingTimeContainer.setOnClickListener(this);
        findViewById(R.id.rl_id_business_scope_container).setOnClickListener(this);
        mStoreBusinessScope = (TextView) findViewById(R.id.shop_business_scope);
        mStoreHeaderView = (ImageView) findViewById(R.id.fl_add_store_head_view);
        mStoreHeaderView.setOnClickListener(this);
        mNoUseAddImageView = findViewById(R.id.iv_no_use_add);
        mStoreWorkingTime = (TextView) findViewById(R.id.store_time_tv);
        mStoreName = (TextView) findViewById(R.id.shop_title);
        mStorePhone = (EditText) findViewById(R.id.shop_phone);
        mStoreArea = (TextView) findViewById(R.id.shop_area);
        mStoreAddress = (EditText) findViewById(R.id.shop_address);
        mStoreAreaContainer = findViewById(R.id.store_area_container);
        mStoreAreaContainer.setOnClickListener(this);
        getHeader().getRightTextButton().setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                modifyStoreInfo();
            }
        });
        registerMessages(messsages);
        findViewById(R.id.et_id_store_latlot).setOnClickListener(this);
    }

    /**
     * 保存商店信息
     */
    private void modifyStoreInfo() {
        // Checks run in a fixed order (avatar, slide, position), so the user sees only the first
        // missing item at a time.
        if (!isUploadShop) {
            showToast("请上传商铺头像");
            return;
        }

        if (!isUploadItem) {
            showToast("请上传商铺形象图片");
            return;
        }

        // Both coordinates must be strictly positive; a store with no saved position loads as 0,0
        // and is blocked until the calibration screen returns a point.
        if (!(mLatitude > 0 && mLongitude > 0)) {
            showToast("请校准位置");
            return;
        }

        url = "https://shop-api.example/mobile/stoping/index.php/";
        storePhone = mStorePhone.getText().toString();
        storeAddress = mStoreAddress.getText().toString();
        // Each value sent is normalised to a non-null string, because the form builder receives
        // every one of them as a field value.
        storeClassId = mStoreClassId == null ? "" : mStoreClassId.toString();
        storeWorkTime = mStoreWorkingTime.getText().toString();
        storeAddress = TextUtils.isEmpty(storeAddress) ? "" : storeAddress;
        storePhone = TextUtils.isEmpty(storePhone) ? "" : storePhone;
        mProvinceId = TextUtils.isEmpty(mProvinceId) ? "" : mProvinceId;
        mCityId = TextUtils.isEmpty(mCityId) ? "" : mCityId;
        mAreaId = TextUtils.isEmpty(mAreaId) ? "" : mAreaId;
        mAreaInfo = TextUtils.isEmpty(mAreaInfo) ? "" : mAreaInfo;
        storeWorkTime = TextUtils.isEmpty(storeWorkTime) ? "" : storeWorkTime;
        // When the avatar gate was passed through the loaded record and not through an upload,
        // mStoreInfoModel is non-null here, so this fallback can read it.
        if (null == mStoreAvatar) {
            mStoreAvatar = mStoreInfoModel.getStore_avatar() == null ? "" : mStoreInfoModel
                    .getStore_avatar();
        }
        if (null == mStoreSlide) {
            mStoreSlide = mStoreInfoModel.getStore_slide() == null ? "" : mStoreInfoModel.getStore_slide();
        }
        // Removes the trailing comma from the slide list, e.g. "a,b," becomes "a,b". On an empty
        // string charAt(-1) throws, and the catch leaves the list empty.
        try {
            char last = mStoreSlide.charAt(mStoreSlide.length() - 1);
            if (',' == last) {
                mStoreSlide = mStoreSlide.substring(0, mStoreSlide.length() - 1);
            }
        } catch (Exception e) {
            mStoreSlide = "";
            e.printStackTrace();
        }
        Log.i("ShopInfo", "act=store&op=editStore&store_class_ids="
                + storeClassId + "&store_phone=" + storePhone + "&province_id=" + mProvinceId + "&city_id="
                + mCityId + "&area_id=" + mAreaId + "&area_info=" + mAreaInfo + "&store_address="
                + storeAddress + "&store_slide=" + mStoreSlide + "&store_avatar=" + mStoreAvatar);
        showWaitingDialog("请稍等...");
        // The geocoding path asks the map service to locate city plus street address, and its
        // result comes back through onGetGeoCodeResult, which then calls finallyModify.
        if (mLatitude > 0 && mLongitude > 0) {
            finallyModify();
        } else {
            LocationManager.getLatAndLongByAddress(mCityName, storeAddress, ShopManagerUI.this);
        }
    }

    private void finallyModify() {
        // Guards the geocoding path too: a failed lookup sets both coordinates to 0, which stops
        // the request here with the calibrate-position toast.
        if (mLatitude < 0.1 || mLongitude < 0.1) {
            showToast("请校准位置");
            return;
        }
        // The coordinates are sent as their Java string form, e.g. 31.2 becomes "31.2", together
        // with every field collected in modifyStoreInfo.
        RequestBody body = new FormEncodingBuilder().add("act", "store").add("op", "editStore")
                .add("key", UserSettings.getAccountKey()).add("store_class_ids", storeClassId)
                .add("store_phone", storePhone).add("province_id", mProvinceId).add("city_id", mCityId)
                .add("area_id", mAreaId).add("area_info", mAreaInfo).add("store_address", storeAddress)
                .add("store_slide", mStoreSlide).add("store_avatar", mStoreAvatar)
                .add("store_longitude", mLongitude + "").add("store_latitude", mLatitude + "")
                .add("store_workingtime", storeWorkTime).build();
        OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

            @Override public void onSuccess(JSONObject json) {
                if (null != json && !"".equals(json.toString()) && !"{}".equals(json.toString())) {
                    String status = json.optString("status");
                    if ("200".equals(status)) {
                        JSONObject datasObj = json.optJSONObject("datas");
                        dismissWaitingDialog();
                        String error = datasObj.optString("error");
                        if (TextHandleUtils.isEmpty(error)) {
                            DialogUtil.getInstance(ShopManagerUI.this).showModifyShopInfoDialog(
                                    ShopManagerUI.this, mStorePhone, new OnOkListener() {

                                        @Override public void ok() {
                                            // Only a logged-in user whose shop info is not yet
                                            // marked as set is flagged and sent on to the main
                                            // framework screen; in every case the success message
                                            // is broadcast before this screen closes.
                                            if (!TextHandleUtils.isEmpty(UserSettings.getAccountKey())
                                                    && !UserSettings.isSettingShopInfo()) {
                                                UserSettings.setSettingShopInfo(true);
                                                FrameworkUI.statrtActivity(ShopManagerUI.this);
                                            }
                                            MessageProxy.sendEmptyMessage(Constants.Message.SHOP_MODIFY_RESULT_SUCCESS);
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
                        dismissWaitingDialog();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
                    dismissWaitingDialog();
                }

            }

            @Override public void onFailure() {
                Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
                dismissWaitingDialog();
            }
        });
    }

    private void showStoreInfo(final StoreInfoModel storeInfo) {
        mCityName = storeInfo.getCity_name();
        mStoreName.setText(storeInfo.getStore_name());
        mStorePhone.setText(storeInfo.getStore_phone());
        mStoreArea.setText(storeInfo.getArea_info());
        mStoreAddress.setText(storeInfo.getStore_address());
        mStoreBusinessScope
                .setText(storeInfo.getStore_class_names() == null ? "" : storeInfo.getStore_class_names());
        mStoreWorkingTime
                .setText(storeInfo.getStore_workingtime() == null ? "" : storeInfo.getStore_workingtime());
        mProvinceId = storeInfo.getProvince_id();
        mCityId = storeInfo.getCity_id();
        mAreaId = storeInfo.getArea_id();
        // Coordinates arrive as strings in the record and are converted to doubles here; they feed
        // the save gate and the calibration screen.
        mLatitude = ConvertUtil.toDouble(storeInfo.getStore_latitude());
        mLongitude = ConvertUtil.toDouble(storeInfo.getStore_longitude());
        Log.i("ShopInfo", "showStoreInfo:   mLatitude-->  " + mLatitude + " mLongitude: " + mLongitude);
        mAreaInfo = storeInfo.getArea_info();
        // A null class-id list becomes an empty builder, so saving without reopening the scope
        // dialog sends an empty store_class_ids.
        mStoreClassId = new StringBuilder(storeInfo.getStore_class_ids() == null ? "" : storeInfo.getStore_class_ids());
        String headerImg = storeInfo.getStore_avatar();
        if (headerImg != null && !"".equals(headerImg)) {
            ImageLoader.getInstance().displayImage(headerImg, mStoreHeaderView);
            mNoUseAddImageView.setVisibility(View.GONE);

        } else {
            mNoUseAddImageView.setVisibility(View.VISIBLE);
        }
        String slides = storeInfo.getStore_slide();
        // The comma is added so that mStoreSlide follows its rule of ending each address with a
        // comma, e.g. "a,b" is kept as "a,b,", and later uploads append cleanly.
        if (slides != null) {
            mStoreSlide = new StringBuilder(slides).append(",").toString();
            String[] slidea = slides.split(",");

            for (int i = 0; i < slidea.length; i++) {
                String slideImg = slidea[i];
                // Each slide loads on its own, so the thumbnails may appear in any order, and a
                // failed load adds no thumbnail while its address stays in mStoreSlide.
                ImageLoader.getInstance().loadImage(slideImg, new ImageLoadingListener() {

                    @Override public void onLoadingStarted(String imgUrl, View view) {

                    }

                    @Override public void onLoadingFailed(String imgUrl, View view, FailReason reason) {

                    }

                    @Override public void onLoadingComplete(final String imgUrl, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            // The loaded image URL becomes the thumbnail's tag, so a long-press
                            // delete sends the server address of that slide.
                            addFigureImage(bitmap, imgUrl);
                        }
                    }

                    @Override public void onLoadingCancelled(String imgUrl, View view) {

                    }
                });
            }
        }

        dismissWaitingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_id_store_latlot:// 校准位置
                Intent intent = new Intent(this, ShopLatAndLontActivity.class);
                // Hands the current coordinates and a text address (region text plus street) to
                // the calibration screen; the chosen point comes back in onActivityResult under
                // GET_LAT_LNG_MSG.
                intent.putExtra("latitude", mLatitude);
                intent.putExtra("longitude", mLongitude);
                intent.putExtra("address", mAreaInfo + mStoreAddress.getText().toString());
                startActivityForResult(intent, GET_LAT_LNG_MSG);
                break;
            case R.id.merchant_time_container:// 营业时间
                DialogUtil.getInstance(this).showTimePicker(this, mWorkingTimeContainer,
                        new OnSelectTimeListener() {

                            @Override public void onSelectTime(String selectTime) {
                                mStoreWorkingTime.setText(selectTime);
                            }
                        });
                break;
            case R.id.rl_id_business_scope_container:// 经营范围
                // The scope list is fetched only while the cache is empty; after the first fetch
                // the dialog opens from itemNames with the user's latest checks.
                if (itemNames.size() == 0) {
                    findAllBusinessScope();
                } else {
                    showBusinessScopeDialog();
                }
                break;
            case R.id.store_area_container:
                // The region list is fetched once and then reused; a fetch that fails leaves
                // mCities unset, so the next tap tries again.
                if (mCities == null || mCities.size() == 0) {
                    getAreaList();
                } else {
                    showSelectCityDialog();
                }
                break;
            case R.id.fl_add_store_head_view:// 店铺头像
                // Request code 0 routes the picked photo to the avatar branch of onActivityResult.
                TakePhotoUtils.startActivityForResult(this, 0, 2, 1);
                break;
            case R.id.iv_id_add_figure:// 形象照片
                // The container holds the thumbnails plus the add button as its last child, so
                // five children means four photos are already present.
                if (mFigureContainer.getChildCount() >= 5) {
                    Toast.makeText(this, "最多只能添加四张形象照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                TakePhotoUtils.startActivityForResult(this, 1, 2, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 请求后台为后台注册用户提供区域列表
     */
    private void getAreaList() {
        showWaitingDialog("请稍等...");
        String url = "https://shop-api.example/mobile/stoping/index.php/";
        RequestBody body = new FormEncodingBuilder().add("act", "login").add("op", "getAreaList").build();
        OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

            @Override public void onSuccess(JSONObject json) {
                dismissWaitingDialog();
                try {
                    String status = json.optString("status");
                    if ("200".equals(status)) {
                        JSONObject datas = json.getJSONObject("datas");
                        JSONArray arealist = datas.getJSONArray("arealist");
                        // A missing datas or arealist throws, and the catch shows the same
                        // network-error toast as a failed request.
                        mCities = mGson.fromJson(arealist.toString(), new TypeToken<List<CityInfo>>() {
                        }.getType());
                        showSelectCityDialog();
                    } else {
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override public void onFailure() {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 弹出城市选择的Dialog
     */
    private void showSelectCityDialog() {
        DialogUtil.getInstance(this).showChoiceCityDialog(this, mStoreAddress, mCities,
                new OnSelectCityListener() {

                    @Override public void onCitySelected(CityInfo province, CityInfo city, CityInfo area) {
                        mAreaInfo = "";
                        // a place without a city or area keeps none of the last place's
                        mCityId = "";
                        mAreaId = "";
                        // A null province keeps the province id from before, while the city and
                        // area ids were cleared above; e.g. province "P", city "C", area "A" give
                        // the text "P省CA".
                        if (province != null) {
                            mProvinceId = province.getArea_id();
                            mAreaInfo += province.getArea_name() + "省";
                        }
                        if (city != null) {
                            mCityId = city.getArea_id();
                            mAreaInfo += city.getArea_name();
                            mCityName = city.getArea_name();
                        }
                        if (area != null) {
                            mAreaId = area.getArea_id();
                            mAreaInfo += area.getArea_name();
                        }
                        mStoreArea.setText(mAreaInfo);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        switch (requestCode) {
            case 0:// 店铺头像
                // Only the presence of data is checked, not resultCode, so any return that carries
                // an Intent with a path is treated as a picked photo.
                if (data != null) {
                    String path = data.getStringExtra("path");
                    Bitmap bitmap = BitmapGenerator.decodeFile(path);
                    // Only the avatar is scaled to 400 by 400 before encoding; slide photos below
                    // are encoded at their decoded size.
                    bitmap = ImageUtil.decodeSampledBitmap(bitmap, 400, 400, false);
                    mStoreHeaderView.setImageBitmap(bitmap);
                    mNoUseAddImageView.setVisibility(View.GONE);
                    String bitmapBytes = ImageUtil.bitmaptoString(bitmap);
                    uploadImg(bitmapBytes, "store_avatar");
                }
                break;
            case 1:// 店铺形象照片
                if (data != null) {
                    String path = data.getStringExtra("path");
                    Bitmap largeAvatar = BitmapGenerator.decodeFile(path);
                    // The local file path is the thumbnail's tag until the upload succeeds and the
                    // listener replaces it with the server address.
                    addFigureImage(largeAvatar, path);
                    // addFigureImage inserts before the add button, so the new view sits at the
                    // second-to-last index; e.g. button alone means the photo lands at index 0,
                    // with the count now 2.
                    mNewFigure = mFigureContainer.getChildAt(mFigureContainer.getChildCount() - 2);

                    String bitmapBytes = ImageUtil.bitmaptoString(largeAvatar);
                    uploadImg(bitmapBytes, "store_slide");
                }
                break;
            case GET_LAT_LNG_MSG:
                // The point is taken only when the screen returned RESULT_OK with data; a cancel
                // keeps the earlier coordinates, and a missing extra reads as 0.0, which the save
                // gate rejects.
                if (null != data && resultCode == RESULT_OK) {
                    mLatitude = data.getDoubleExtra("latitude", 0.0);
                    mLongitude = data.getDoubleExtra("longitude", 0.0);
                    isValidPosition = true;
                }
                break;
        }
    }

    /**
     * 上传图片
     * 
     * @param bitmapBytes 转码之后的图片
     * @param type 上传的是店铺头像还是店铺形象照片
     */
    private void uploadImg(String bitmapBytes, final String type) {
        showWaitingDialog("图片上传中，请稍等...");
        String url = "https://shop-api.example/mobile/stoping/index.php/";
        RequestBody body = new FormEncodingBuilder().add("act", "login").add("op", "upload")
                .add("key", UserSettings.getAccountKey()).add("type", type).add("pic", bitmapBytes)
                .build();
        // The type field tells the server and the listener which slot the image fills,
        // "store_avatar" or "store_slide".
        OkHttpUtil.post(this, url, body, new UpLoadImgListener(type));
    }

    /**
     * 上传图片
     * 
     * @param bitmapBytes 转码之后的图片
     * @param type 上传的是店铺头像还是店铺形象照片
     */
    private void uploadTestImg(String bitmapBytes, final String type) {
        showWaitingDialog("图片上传中，请稍等...");
        String url = "http://10.10.1.2:8899/index.php/Api/Vidicon/vidiconUpload";
        RequestBody body = new FormEncodingBuilder().add("type", type).add("img", bitmapBytes).build();
        OkHttpUtil.post(this, url, body, new UpLoadImgListener(type));
    }

    /**
     * Gets its type when it is built, so one class handles avatar and slide uploads and updates
     * only the state that belongs to that type.
     */
    private class UpLoadImgListener implements OkHttpUtil.GetJsonListener {

        private String type;

        public UpLoadImgListener(String type) {
            this.type = type;
        }

        @Override public void onSuccess(JSONObject json) {
            Log.i("ShopUpload", "UpLoadImgListener: json: " + json.toString());
            dismissWaitingDialog();
            // json.toString() is called before any null check, so this branch expects the helper
            // to hand over a non-null object.
            if (!TextUtils.isEmpty(json.toString()) && !"{}".equals(json.toString())) {
                String status = json.optString("status");
                if ("200".equals(status)) {
                    Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                    JSONObject datas = json.optJSONObject("datas");
                    if ("store_avatar".equals(type)) {
                        isUploadShop = true;
                        mStoreAvatar = datas.optString("pic_address");
                    } else if ("store_slide".equals(type)) {
                        // The slide address is appended with its comma, and mNewFigure, set just
                        // before this upload began, is tagged so that deleting it sends this
                        // address.
                        isUploadItem = true;
                        mStoreSlide += datas.optString("pic_address") + ",";
                        mNewFigure.setTag(datas.optString("pic_address"));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override public void onFailure() {
            Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
            dismissWaitingDialog();
        }
    }

    /**
     * 添加形象照片
     * 
     * @param bitmap 照片
     * @param path 图片路径
     */
    private void addFigureImage(Bitmap bitmap, String path) {
        // The count is taken before inflating; the view is added at count - 1, which is the add
        // button's current index, pushing the button to the end.
        int count = mFigureContainer.getChildCount();
        @SuppressWarnings("deprecation") LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ConvertUtil.dp2px(this, 80), ConvertUtil.dp2px(this, 80));
        params.leftMargin = ConvertUtil.dp2px(this, 10);

        final View itemView = View.inflate(this, R.layout.item_slide_adapter, null);
        itemView.setTag(path);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override public boolean onLongClick(View v) {
                DialogUtil.showConfirmDialog(ShopManagerUI.this, "确定删除吗？",
                        new DialogUtil.OnConfirmDialogClickListener() {

                            @Override public void onConfirm() {
                                // The tag is read when the user confirms, not when the view is
                                // built, so a slide whose upload has finished is deleted by its
                                // server address.
                                deleteSlideByImgUrl((String) itemView.getTag(), itemView);
                            }

                            @Override public void onCancel() {

                            }
                        });
                return true;
            }
        });
        imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // 插在最后一个子视图（添加按钮）之前
        mFigureContainer.addView(itemView, count - 1, params);
    }

    /**
     * 根据图片路径删除店铺形象图片
     */
    private void deleteSlideByImgUrl(final String path, final View itemView) {
        showWaitingDialog("删除中...");
        String url = "https://shop-api.example/mobile/stoping/index.php/";
        RequestBody body = new FormEncodingBuilder().add("act", "login").add("op", "delpic")
                .add("type", "store_slide").add("image_name", path == null ? "" : path)
                .add("key", UserSettings.getAccountKey()).build();
        OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

            @Override public void onSuccess(JSONObject json) {
                if (null == json || TextUtils.isEmpty(json.toString())) {
                    showToast("删除失败");
                    dismissWaitingDialog();
                    return;
                }
                // Removal needs status 200 and is_del equal to 1; any other answer keeps the
                // thumbnail and the address list unchanged.
                int status = json.optInt("status");
                if (status == 200) {
                    JSONObject datas = json.optJSONObject("datas");
                    int isDel = datas.optInt("is_del");
                    if (isDel == 1) {
                        showToast("删除成功");
                        mFigureContainer.removeView(itemView);

                        // The address is removed with its comma first, e.g. "a,b," minus "a" gives
                        // "b,"; the bare match covers an address stored without a comma.
                        if (mStoreSlide.contains(path + ",")) {
                            mStoreSlide = mStoreSlide.replace(path + ",", "");
                        } else if (mStoreSlide.contains(path)) {
                            mStoreSlide = mStoreSlide.replace(path, "");
                        }
                    } else {
                        showToast("删除失败");
                    }
                } else {
                    showToast("删除失败");
                }
                dismissWaitingDialog();
            }

            @Override public void onFailure() {
                showToast("删除失败");
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 从服务器上加载所有经营范围列表
     */
    private void findAllBusinessScope() {
        showWaitingDialog("请稍等...");
        String url = "https://shop-api.example/mobile/stoping/index.php/";
        RequestBody body = new FormEncodingBuilder().add("act", "index")
                .add("op", "getAllGoodsClassList").build();
        OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

            @Override public void onSuccess(JSONObject json) {
                Log.e("ShopApp", json.toString());
                if (null != json && !"".equals(json.toString()) && !"{}".equals(json.toString())) {
                    String status = json.optString("status");
                    if ("200".equals(status)) {
                        JSONObject datas = json.optJSONObject("datas");
                        if (!datas.isNull("class_list")) {
                            JSONArray class_list = datas.optJSONArray("class_list");
                            items = mGson.fromJson(class_list.toString(),
                                    new TypeToken<List<BusinessScopeModel>>() {
                                    }.getType());
                            itemNames.clear();
                            for (BusinessScopeModel model : items) {
                                // A scope is pre-checked when its name occurs in the stored
                                // comma-joined names, found by a plain substring test.
                                if (selectItemNames != null && selectItemNames.contains(model.getGc_name())) {
                                    model.setChecked(true);
                                } else {
                                    model.setChecked(false);
                                }
                                itemNames.add(model);
                            }
                            dismissWaitingDialog();
                            showBusinessScopeDialog();
                        } else {
                            String msg = datas.optString("error");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            dismissWaitingDialog();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                    dismissWaitingDialog();
                }
            }

            @Override public void onFailure() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 显示经营范围
     */
    private void showBusinessScopeDialog() {
        DialogUtil.getInstance(this).showBottomMultiChoiceDialog(this, mStoreBusinessScope, itemNames,
                new OnBottomChoiceLitener() {

                    @Override public void confirm(List<BusinessScopeModel> selectedItem) {
                        String selectScopes = "";
                        mStoreClassId = new StringBuilder();
                        // Builds names and ids in step with commas only between entries, e.g. ids
                        // 3 and 7 with names X and Y give "3,7" and "X,Y"; an empty selection
                        // gives empty strings.
                        for (int i = 0; i < selectedItem.size(); i++) {
                            if (i == selectedItem.size() - 1) {
                                selectScopes = selectScopes + selectedItem.get(i).getGc_name();
                                mStoreClassId.append(selectedItem.get(i).getGc_id());
                            } else {
                                selectScopes = selectScopes + selectedItem.get(i).getGc_name() + ",";
                                mStoreClassId.append(selectedItem.get(i).getGc_id()).append(",");
                            }
                        }
                        Log.e("ShopApp", mStoreClassId.toString());
                        mStoreBusinessScope.setText(selectScopes);
                    }

                    @Override public void cancel() {
                    }

                });
    }

    @Override public void onGetGeoCodeResult(GeoCodeResult result) {
        // On failure the coordinates are zeroed so that finallyModify refuses to save, instead of
        // sending an old position for a new address.
        if (null == result || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.i("ShopInfo", "onGetGeoCodeResult---geoCodeResult.error");
            mLatitude = 0;
            mLongitude = 0;
        } else {
            LatLng location = result.getLocation();
            mLatitude = location.latitude;
            mLongitude = location.longitude;
        }
        finallyModify();
        // The geocoder is released after each answer, forward or reverse, so every lookup goes
        // through LocationManager again.
        LocationManager.destoryGeoCoder();
    }

    @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        LocationManager.destoryGeoCoder();
    }

}
