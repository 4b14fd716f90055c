/*
 * Activity that gathers a merchant sign-up form (owner, store, area, business scope, hours,
 * coordinates and ID/licence photos), checks it and posts it to the server as one form request.
 * onCreate refills the fields from a JSON draft in SharedPreferences, and onDestroy writes that
 * draft back unless registration succeeded, so both must use the same keys. Business scopes and
 * the area tree are fetched on first click and then kept in itemNames and mCities for the
 * selection dialogs. Photo results arrive in onActivityResult and are uploaded at once, and the
 * returned addresses are stored for the final submit. Coordinates come either from the picker
 * activity or from the geocoder callback, whose path is chosen by isDoIn.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.ImageUtil;
import com.syvotix.chemishop.common.utils.BitmapGenerator;
import com.syvotix.chemishop.common.utils.MD5Util;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.main.manager.LocationManager;
import com.syvotix.chemishop.merchantmanage.listener.OnBottomChoiceLitener;
import com.syvotix.chemishop.merchantmanage.listener.OnOkListener;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectCityListener;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectTimeListener;
import com.syvotix.chemishop.merchantmanage.model.BusinessScopeModel;
import com.syvotix.chemishop.merchantmanage.model.CityInfo;
import com.syvotix.chemishop.setting.UserAgreementUI;
import com.syvotix.chemishop.utils.DialogUtil;
import com.syvotix.chemishop.utils.OkHttpUtil;
import com.syvotix.chemishop.utils.RegularExpressionValidVerifyTools;
import com.syvotix.chemishop.utils.SharedPreferenceUtils;
import com.syvotix.chemishop.utils.TakePhotoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家入驻界面
 */
public class MerchantInUI extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	
	/**
	 * Request code for the coordinate picker activity; it differs from the request codes 0 and 1
	 * used for the two photo picks, which onActivityResult tells apart by value.
	 */
	protected static final int GET_LAT_LNG_MSG = 100;
	private View merchantScopeContainer;// 经营范围
	private View merchantTimeContainer;
	private TextView mStoreScopeTv;// 经营范围
	private View uploadIdCardView;
	private ImageView mMerchantOwnIdcard;
	private View uploadLicenseCardView;
	private ImageView mMerchantOwnLicense;

	private EditText mPepleName;
	private EditText mPepleIdCard;
	private EditText mPeplePhone;
	private EditText mPeplePassword;
	private EditText mStoreName;
	private EditText mStorePhone;
	private EditText mStoreAddress;
	private CheckBox mLicenseCb;
	private View mLicenseContainer;// 被隐藏商家营业执照
	private TextView mProvinceTextView;
	private TextView mStoreTime;

	private ImageView mChooseImg;
	private TextView mTextRegisterDocument;

	/**
	 * items is the raw list parsed from the scope response; itemNames is the list the multi-choice
	 * dialog shows, and it is reused on later clicks without refetching.
	 */
	private List<BusinessScopeModel> items;
	private List<BusinessScopeModel> itemNames;
	private Gson mGson;
	private List<CityInfo> mCities;
	private View addUploadIdCardView;
	private View addUploadLicenseView;

	/**
	 * Server address of the uploaded ID photo, filled by UploadImgListener or by the draft;
	 * verifyDatas refuses to submit while it is empty.
	 */
	private String business_people_n = "";
	/**
	 * Uploaded licence address, kept whatever the checkbox state; business_licence_electronic
	 * holds it only while mLicenseCb is checked, and that is the value sent.
	 */
	private String business_licence_temp;
	private String cityName;

	private String business_licence_electronic = "";

	/**
	 * Set around a geocode request so onGetGeoCodeResult knows whether to submit (true) or to open
	 * the coordinate picker (false).
	 */
	private boolean isDoIn;
	/**
	 * Both stay 0 until coordinates arrive; verifyDatas treats any value at or below 0 as not
	 * calibrated.
	 */
	private double mLatitude;
	private double mlongitude;


	/**
	 * 省的id
	 */
	private String mProvinceId = "";
	/**
	 * 市的id
	 */
	private String mCityId = "";
	/**
	 * 区的id
	 */
	private String mAreaId = "";

	/**
	 * 省市区的描述
	 */
	private String mAreaInfo;// 省市区，例如：山东济南槐荫区
	/**
	 * Comma-separated gc_id values built by the scope dialog, e.g. "3,7"; null until a scope is
	 * chosen or a draft is restored, and callers map null to "".
	 */
	private StringBuilder mStoreClassId;// 经营范围ID

	/**
	 * Agreement choice; starts true to match mChooseImg.setSelected(true) in initView, and
	 * verifyDatas rejects submit when false.
	 */
	private boolean isChoose = true;
	/**
	 * Set only when the server confirms registration; onDestroy then clears the draft instead of
	 * saving it.
	 */
	private boolean isMerchantSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_in_ui);
		// initView must run before initData, since initData writes into the views it looks up.
		initHeaderView();
		initView();
		initData();
	}

	// 可根据SharedPreference中的信息重新填入用户已填写入驻申请的信息
	private void initData() {
		mGson = new Gson();
		itemNames = new ArrayList<BusinessScopeModel>();
		// Draft written by onDestroy; "" when absent, so a first visit skips the restore.
		String historyInfo = SharedPreferenceUtils.getString(this,
				"merchant_history_info", "");
		if (!TextUtils.isEmpty(historyInfo)) {
			try {
				JSONObject historyObj = new JSONObject(historyInfo);
				// optString gives "" for missing keys, so a draft lacking a field just leaves that
				// view empty.
				JSONObject history = historyObj.optJSONObject("history");
				String userName = history.optString("user_name");
				String userId = history.optString("user_id");
				String userPhone = history.optString("people_phone");
				String storeName = history.optString("store_name");
				String storeScope = history.optString("store_scope");
				String storeClass = history.optString("store_class");
				String storePhone = history.optString("store_phone");
				mAreaInfo = history.optString("city_info");
				String storeProvinceId = history.optString("province_id");
				String storeCityId = history.optString("city_id");
				String storeAreaId = history.optString("area_id");
				String storeAddressInfo = history.optString("address_info");
				String storeWorkTime = history.optString("work_time");
				String storeIdCard = history.optString("store_id_card");
				String storeLicenseCard = history.optString("store_license_card");
				cityName = history.optString("city_name");
				
				//为各个View赋值
				mPepleName.setText(userName);
				mPepleIdCard.setText(userId);
				mPeplePhone.setText(userPhone);
				mStoreName.setText(storeName);
				// Rebuilds the scope IDs from the saved string so a resubmit sends the same
				// classes without reopening the dialog.
				mStoreClassId = new StringBuilder(storeClass);
				mStoreScopeTv.setText(storeScope);
				mStorePhone.setText(storePhone);
				mProvinceTextView.setText(mAreaInfo);
				mProvinceId = storeProvinceId;
				mCityId = storeCityId;
				mAreaId = storeAreaId;
				mStoreAddress.setText(storeAddressInfo);
				mStoreTime.setText(storeWorkTime);
				
				// A saved ID photo address is shown through ImageLoader and hides the add icon,
				// just as a fresh upload does.
				business_people_n = storeIdCard;
				if (!TextUtils.isEmpty(business_people_n)) {
					// 如果有身份证件的照片就加载出来
					ImageLoader.getInstance().displayImage(business_people_n,
							mMerchantOwnIdcard);
					addUploadIdCardView.setVisibility(View.GONE);
				} 
				// Only the temp address is restored; business_licence_electronic stays "" until
				// the licence checkbox is checked, whose listener then copies this value across.
				business_licence_temp = storeLicenseCard;
				
				if (!TextUtils.isEmpty(business_licence_temp)) {
					// 如果有营业执照的照片就加载出来
					ImageLoader.getInstance().displayImage(
							business_licence_temp, mMerchantOwnLicense);
					addUploadLicenseView.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		mStoreTime = (TextView) findViewById(R.id.store_time_tv);

		merchantScopeContainer = findViewById(R.id.merchant_scope_container);
		merchantTimeContainer = findViewById(R.id.merchant_time_container);
		merchantScopeContainer.setOnClickListener(this);
		merchantTimeContainer.setOnClickListener(this);
		findViewById(R.id.merchant_do_in).setOnClickListener(this);
		findViewById(R.id.ll_id_province_container).setOnClickListener(this);

		mStoreScopeTv = (TextView) findViewById(R.id.store_scope_tv);

		uploadIdCardView = findViewById(R.id.upload_id_card);
		uploadIdCardView.setOnClickListener(this);
		mMerchantOwnIdcard = (ImageView) findViewById(R.id.merchant_own_idcard);

		addUploadIdCardView = findViewById(R.id.iv_id_add);

		uploadLicenseCardView = findViewById(R.id.fl_id_upload_license);
		uploadLicenseCardView.setOnClickListener(this);
		addUploadLicenseView = findViewById(R.id.iv_id_add_license);

		mMerchantOwnLicense = (ImageView) findViewById(R.id.merchant_own_license);
		mPepleName = (EditText) findViewById(R.id.et_id_people_name);
		mPepleIdCard = (EditText) findViewById(R.id.et_people_idcard);
		mPeplePhone = (EditText) findViewById(R.id.et_id_people_phone);
		mPeplePassword = (EditText) findViewById(R.id.et_id_people_password);
		mStoreName = (EditText) findViewById(R.id.et_id_people_store_name);
		mStorePhone = (EditText) findViewById(R.id.et_id_store_phone);
		mStoreAddress = (EditText) findViewById(R.id.et_id_store_address);
		mProvinceTextView = (TextView) findViewById(R.id.tv_id_province);

		mLicenseCb = (CheckBox) findViewById(R.id.item_commercial);
		findViewById(R.id.license_title).setOnClickListener(this);
		mLicenseContainer = findViewById(R.id.rl_id_license_container);

		mTextRegisterDocument = (TextView) findViewById(R.id.register_document_but);
		mChooseImg = (ImageView) findViewById(R.id.register_document_choice);
		mChooseImg.setSelected(true);
		mTextRegisterDocument.setOnClickListener(this);

		// Keeps business_licence_electronic in step with the checkbox: checking copies the last
		// uploaded licence address, unchecking clears it, so an unchecked licence is submitted as
		// "".
		mLicenseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					business_licence_electronic = business_licence_temp;
				} else {
					business_licence_electronic = "";
				}
			}
		});

		// Flips the agreement flag and the image's selected state together, so the two never
		// disagree.
		mChooseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChoose) {
					isChoose = false;
					mChooseImg.setSelected(false);
				} else {
					isChoose = true;
					mChooseImg.setSelected(true);
				}

			}
		});

		findViewById(R.id.et_id_store_latlot).setOnClickListener(this);

	}

	/**
	 * 初始化activity头部
	 */
	private void initHeaderView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("商家入驻");
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MerchantInUI.class);
		context.startActivity(intent);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_do_in:
			Log.i("cch", " 申请入驻");
			merchantDoIn();
			break;
		case R.id.merchant_scope_container:// 经营范围
			// Only the first click hits the network; afterwards the cached itemNames, with their
			// checked flags, are shown again.
			if (itemNames.size() == 0) {
				getBusinessScope();
			} else {
				showBusinessScopeDialog();
			}
			break;
		case R.id.ll_id_province_container:// 选择省市区

			// Same lazy pattern for the area tree: fetch when mCities is null or empty, otherwise
			// reuse it.
			if (mCities == null || mCities.size() == 0) {
				getAreaList();
			} else {
				showSelectCityDialog();
			}
			break;
		case R.id.et_id_store_latlot: // 校准经纬度

			// With a city from the area dialog or draft and a non-empty street, the address is
			// geocoded first and onGetGeoCodeResult opens the picker centred on the result;
			// otherwise the picker opens with zero coordinates and no address.
			if (cityName != null && mStoreAddress != null && !TextUtils.isEmpty(mStoreAddress.getText().toString())) {
				showWaitingDialog("请稍等...");
				LocationManager.getLatAndLongByAddress(
						cityName , mStoreAddress.getText().toString(), this);
				// false routes the geocode result to the picker rather than to submission.
				isDoIn = false;
			}  else {
				Intent intent = new Intent(this , ShopLatAndLontActivity.class);
				intent.putExtra("latitude" , 0);
				intent.putExtra("longitude" , 0);
				intent.putExtra("address" , "");
				startActivityForResult(intent , GET_LAT_LNG_MSG);
			}
			
			
			break;
		case R.id.merchant_time_container:// 开店时间
			DialogUtil.getInstance(this).showTimePicker(this, merchantTimeContainer,
					new OnSelectTimeListener() {
						@Override
						public void onSelectTime(String selectTime) {
							mStoreTime.setText(selectTime);
						}
					});
			break;
		case R.id.upload_id_card:// 上传身份证
			// Request code 0 comes back to onActivityResult as the ID photo case; the licence pick
			// below uses 1.
			TakePhotoUtils.startActivityForResult(this, 0, 2, 1);
			break;
		case R.id.license_title:// 商家营业执照标题
			// The title acts as the checkbox's label: toggling fires the change listener, which
			// updates business_licence_electronic, and the licence upload area is shown only while
			// checked.
			mLicenseCb.toggle();
			if (mLicenseCb.isChecked()) {
				mLicenseContainer.setVisibility(View.VISIBLE);
			} else {
				mLicenseContainer.setVisibility(View.GONE);
			}
			break;
		case R.id.fl_id_upload_license:
			TakePhotoUtils.startActivityForResult(this, 1, 2, 1);
			break;
		case R.id.register_document_but:
			UserAgreementUI.startActivity(this);

		}
	}

	private void getBusinessScope() {
		showWaitingDialog("请稍等");
		String url = "https://api.merchant.example/mobile/stoping/index.php/";
		// 请求参数
		RequestBody body = new FormEncodingBuilder().add("act", "index")
				.add("op", "getAllGoodsClassList").build();

		OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

			@Override
			public void onSuccess(JSONObject json) {
				Log.e("cmkj", json.toString());
				// Treats an empty or "{}" body as a network error; a "200" status with class_list
				// parses the scopes, and anything else shows a toast.
				if (json != null && !"".equals(json.toString())
						&& !"{}".equals(json.toString())) {
					String status = json.optString("status");
					if ("200".equals(status)) {
						JSONObject datas = json.optJSONObject("datas");
						if (!datas.isNull("class_list")) {
							JSONArray class_list = datas
									.optJSONArray("class_list");
							items = mGson.fromJson(class_list.toString(),
									new TypeToken<List<BusinessScopeModel>>() {
									}.getType());
							itemNames.clear();
							// Restores check marks from the scope text by substring test: with
							// "A,B" shown, each model whose gc_name occurs in that text is checked
							// and the others cleared; when the text is empty the parsed flags are
							// left as they are.
							for (BusinessScopeModel mod : items) {
								String selectStr = mStoreScopeTv.getText()
										.toString();
								if (!TextUtils.isEmpty(selectStr)) {
									if (selectStr.contains(mod.getGc_name())) {
										mod.setChecked(true);
									} else {
										mod.setChecked(false);
									}
								}
								itemNames.add(mod);
							}
							dismissWaitingDialog();
							showBusinessScopeDialog();

						} else {

							Toast.makeText(getApplicationContext(),
									datas.optString("error"),
									Toast.LENGTH_SHORT).show();
							dismissWaitingDialog();
						}
					} else {
						Toast.makeText(getApplicationContext(), "拉取数据失败，请重试",
								Toast.LENGTH_SHORT).show();
						dismissWaitingDialog();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络错误",
							Toast.LENGTH_SHORT).show();
					dismissWaitingDialog();
				}
			}

			@Override
			public void onFailure() {
				dismissWaitingDialog();
			}

		});
	}

	// 显示经营范围选择的对话框
	private void showBusinessScopeDialog() {
		DialogUtil.getInstance(this).showBottomMultiChoiceDialog(this,
				merchantScopeContainer, itemNames,
				new OnBottomChoiceLitener() {

					@Override
					public void confirm(List<BusinessScopeModel> list) {
						// Builds display names and IDs in one pass, with a comma after every entry
						// but the last; for A (id 3) and B (id 7) the text becomes "A,B" and
						// mStoreClassId "3,7". An empty list yields "" for both.
						String selectScopes = "";
						mStoreClassId = new StringBuilder();
						for (int i = 0; i < list.size(); i++) {
							if (i == list.size() - 1) {
								selectScopes = selectScopes
										+ list.get(i).getGc_name();
								// 经营范围
								mStoreClassId.append(list.get(i).getGc_id());
							} else {
								selectScopes = selectScopes
										+ list.get(i).getGc_name() + ",";
								mStoreClassId.append(list.get(i).getGc_id())
										.append(",");
							}
						}
						mStoreScopeTv.setText(selectScopes);
					}

					@Override
					public void cancel() {
					}
				});

	}

	/**
	 * 从服务器获取省市区列表
	 */
	private void getAreaList() {
		showWaitingDialog("请稍等...");
		String url = "https://api.merchant.example/mobile/stoping/index.php/";
		RequestBody body = new FormEncodingBuilder().add("act", "login")
				.add("op", "getAreaList").build();
		OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

			@Override
			public void onSuccess(JSONObject json) {
				Log.i("chen", "getAreaList:  json: " + json.toString());
				// Closing the wait dialog before parsing means it is closed on every success path,
				// including a failed parse or a non-200 status.
				dismissWaitingDialog();

				try {
					String status = json.optString("status");
					if ("200".equals(status)) {
						JSONArray arealist = json.getJSONObject("datas")
								.getJSONArray("arealist");
						mCities = mGson.fromJson(arealist.toString(),
								new TypeToken<List<CityInfo>>() {
								}.getType());

						// Opens the dialog straight after the first fetch so the user's click
						// still leads to a choice.
						showSelectCityDialog();
					}else{
		    			Toast.makeText(getApplicationContext(), "拉取数据失败，请重试", Toast.LENGTH_SHORT).show();
		    		}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				dismissWaitingDialog();
			}

		});
	}

	// 显示省市区选择的对话框
	private void showSelectCityDialog() {
		DialogUtil.getInstance(this).showChoiceCityDialog(
				this,
				mStoreAddress,
				mCities,
				new OnSelectCityListener() {

					@Override
					public void onCitySelected(CityInfo province,
							CityInfo city, CityInfo area) {
						// Names are joined without separators in province, city, area order; the
						// province ID keeps its earlier value when province is null.
						mAreaInfo = "";
						// a place without a city or area keeps none of the last place's
						mCityId = "";
						mAreaId = "";
						if (province != null) {
							mProvinceId = province.getArea_id();
							mAreaInfo = mAreaInfo + province.getArea_name();
						}
						if (city != null) {
							mCityId = city.getArea_id();
							mAreaInfo = mAreaInfo + city.getArea_name();
							// cityName, used as the geocoder's city, changes only when a city was
							// picked.
							cityName = city.getArea_name();
						}
						if (area != null) {
							mAreaId = area.getArea_id();
							mAreaInfo = mAreaInfo + area.getArea_name();
						}
						mProvinceTextView.setText(mAreaInfo);
					}
				});
	}

	// 商家入驻申请
	private void merchantDoIn() {

		// verifyDatas shows its own toast for the first failing field, so merchantDoIn returns
		// silently.
		if (!verifyDatas()) {
			return;
		}
		Log.i("cch", "merchantDoIn(): mLatitude: " + mLatitude
				+ "mlongitude: " + mlongitude);

		
		if (this.mLatitude <= 0 || this.mlongitude <= 0) {  // 没有选择经纬度
		
			LocationManager.getLatAndLongByAddress(
					cityName , mStoreAddress.getText().toString(), this);
			isDoIn = true;
			
			
		}else {
			// finallyDoIn's callbacks close this wait dialog on both success and failure.
			showWaitingDialog("请稍等...");
			finallyDoIn();
		}
		
		
	}
	
	private void finallyDoIn(){
		
		// Every field goes in one form post; the password is sent only as its MD5 digest, and
		// nullable fields are replaced by "" before adding.
		String url = "https://api.merchant.example/mobile/stoping/index.php/";
		RequestBody body = new FormEncodingBuilder().add("act", "login")
				.add("op", "storeRegister")
				.add("contacts_name", mPepleName.getText().toString())
				.add("business_people_number",
						mPepleIdCard.getText().toString())
				.add("seller_name", mPeplePhone.getText().toString())
				.add("seller_password",
						MD5Util.getMD5(mPeplePassword.getText().toString()))
				.add("store_name", mStoreName.getText().toString())
				.add("store_class_ids", mStoreClassId == null ? "" : mStoreClassId.toString())
				.add("store_phone", mStorePhone.getText().toString())
				.add("province_id", mProvinceId == null ? "" : mProvinceId)
				.add("city_id", mCityId == null ? "" : mCityId)
				.add("area_id", mAreaId == null ? "" : mAreaId)
				.add("area_info", mAreaInfo == null ? "" : mAreaInfo)
				.add("store_address", mStoreAddress.getText().toString())
				.add("business_people_number_pic",
						business_people_n)
				.add("business_licence_electronic",
						business_licence_electronic == null ? ""
								: business_licence_electronic)
				.add("store_longitude", this.mlongitude+"")

				.add("store_latitude", this.mLatitude+"")
				.add("store_workingtime", mStoreTime.getText().toString()).build();
		OkHttpUtil.post(this, url, body, new OkHttpUtil.GetJsonListener() {

			@Override
			public void onSuccess(JSONObject json) {
				Log.i("cch", "apply onSuccess:  json: " + json);
				dismissWaitingDialog();
				String status = json.optString("status");
				
				// Success needs status "200" and datas.re "1"; then isMerchantSuccess makes
				// onDestroy clear the draft, and confirming the dialog closes the screen. A "200"
				// with another re shows datas.error when non-empty; other statuses show nothing.
				if("200".equals(status)){
					JSONObject datasobj = json.optJSONObject("datas");
					String error = datasobj.optString("error");
					String re = datasobj.optString("re");
					if ("1".equals(re)) {
						isMerchantSuccess = true;
						DialogUtil
								.getInstance(MerchantInUI.this)
								.showSucessDialog(MerchantInUI.this,mPepleName, new OnOkListener() {
									
									@Override
									public void ok() {
										MerchantInUI.this.finish();
									}
								});
					} else {
						if(!TextHandleUtils.isEmpty(error)){
							showToast(error);
						}
					}
				}
			}

			@Override
			public void onFailure() {
				dismissWaitingDialog();
			}

		});
	}

	/**
	 * 判断数据的合法性
	 * 
	 * @return 数据是否合法
	 */
	private boolean verifyDatas() {
		// Checks run in screen order and stop at the first failure, so the user sees one toast at
		// a time.
		if ("".equals(mPepleName.getText().toString().trim())) {
			showToast("姓名不能为空");
			return false;
		}
		String idCardNumber = mPepleIdCard.getText().toString().trim();
		if ("".equals(idCardNumber)) {
			showToast("身份证号码不能为空");
			return false;
		} else if (!RegularExpressionValidVerifyTools.getInstance()
				.verifyIdCardNumber(idCardNumber)) {
			showToast("身份证格式不正确");
			return false;
		}
		String phoneNumber = mPeplePhone.getText().toString();
		if ("".equals(phoneNumber)) {
			showToast("手机号不能为空");
			return false;
		} else if (!TextHandleUtils.isPhone(phoneNumber)) {
			showToast("请输入正确的手机号码");
			return false;
		}
		if ("".equals(mPeplePassword.getText().toString().trim())) {
			showToast("密码不能为空");
			return false;
		}
		if ("".equals(mStoreName.getText().toString().trim())) {
			showToast("商铺店名不能为空");
			return false;
		}

		// Fails only when all three IDs are empty; a single chosen level is enough to pass.
		if (TextHandleUtils.isEmpty(mProvinceId)
				&& TextHandleUtils.isEmpty(mCityId)
				&& TextHandleUtils.isEmpty(mAreaId)) {
			showToast("请选择省市区");
			return false;
		}
		
		
		// Uses the same 0 default as unset, so any non-positive latitude or longitude fails here.
		if (this.mLatitude <= 0 || this.mlongitude <= 0) {
			showToast("请校准位置");
			return false;
		} 
		
		if ("".equals(mStorePhone.getText().toString().trim())) {
			showToast("商铺电话不能为空");
			return false;
		}
		if ("".equals(mStoreAddress.getText().toString().trim())) {
			showToast("商铺地址不能为空");
			return false;
		}
		if (TextHandleUtils.isEmpty(business_people_n)) {
			showToast("请上传身份证");
			return false;
		}
		if (!isChoose) {
			showToast("请选择用户协议和隐私政策");
			return false;

		}
		// Store hours come only from the time picker, so an empty text means none was chosen.
		if (mStoreTime.getText() == null || TextUtils.isEmpty(mStoreTime.getText())) {
			showToast("请选择营业时间");
			return false;

		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		switch (requestCode) {
		case 0: // 上传商家身份证
			// A cancelled pick returns no data and leaves the current photo and address untouched.
			if (data == null) {
				return;
			}
			String path = data.getStringExtra("path");
			// The preview and hidden add icon update immediately; business_people_n changes only
			// when the upload returns pic_address.
			Bitmap largeAvatar = BitmapGenerator.decodeFile(path);// 略缩图
			mMerchantOwnIdcard.setImageBitmap(largeAvatar);
			addUploadIdCardView.setVisibility(View.GONE);

			// ImageUtil turns the decoded bitmap into a string that is sent as the "pic" form
			// field; the type string also tells UploadImgListener which field to fill.
			String bitmapBytes = ImageUtil.bitmaptoString(largeAvatar);

			uploadImg(bitmapBytes, "business_people_number_pic");

			break;
		case 1:// 商家营业执照
			if (data == null) {
				return;
			}
			String path2 = data.getStringExtra("path");
			Bitmap largeAvatar2 = BitmapGenerator.decodeFile(path2);// 略缩图
			mMerchantOwnLicense.setImageBitmap(largeAvatar2);
			addUploadLicenseView.setVisibility(View.GONE);

			String bitmapBytes2 = ImageUtil.bitmaptoString(largeAvatar2);
			uploadImg(bitmapBytes2, "business_licence_electronic");

			break;

			case GET_LAT_LNG_MSG:
				
				// Only an OK result with data replaces the coordinates; a cancel keeps earlier
				// values, which may still be 0.
				if (resultCode != RESULT_OK || data == null) {
					return;
				}
				// Missing extras default to 0, which verifyDatas rejects.
				this.mLatitude = data.getDoubleExtra("latitude", 0);
				this.mlongitude = data.getDoubleExtra("longitude", 0);
				break;
		}

	}

	/**
	 * 上传身份证和营业执照图片
	 * 
	 * @param bitmapBytes
	 * @param type
	 */
	public void uploadImg(String bitmapBytes, String type) {
		showWaitingDialog("上传中...");
		String url = "https://api.merchant.example/mobile/stoping/index.php/";
		// Sends the account key from UserSettings; the type is both sent to the server and kept by
		// the listener.
		RequestBody body = new FormEncodingBuilder().add("op", "upload")
				.add("act", "login").add("key", UserSettings.getAccountKey())
				.add("type", type).add("pic", bitmapBytes).build();
		OkHttpUtil.post(this, url, body, new UploadImgListener(type));

	}

	/**
	 * Carries the upload type so one callback class can route pic_address to the ID or the licence
	 * field.
	 */
	private class UploadImgListener implements OkHttpUtil.GetJsonListener {
		private String uploadType;

		public UploadImgListener(String type) {
			this.uploadType = type;
		}

		@Override
		public void onSuccess(JSONObject json) {
			dismissWaitingDialog();
			try {
				JSONObject datas = json.getJSONObject("datas");
				// A response without pic_address shows no toast and leaves the fields unchanged;
				// getJSONObject throws JSONException when datas is missing, which the catch below
				// absorbs.
				if (datas != null
						&& !datas.isNull("pic_address")) {
					Toast.makeText(getApplicationContext(), "上传成功",
							Toast.LENGTH_SHORT).show();
					String pic_address = datas
							.optString("pic_address");
					if ("business_people_number_pic".equals(uploadType)) {
						business_people_n = pic_address;

					} else if ("business_licence_electronic".equals(uploadType)) {
						// The licence address is always kept in business_licence_temp; it reaches
						// business_licence_electronic here only when the checkbox is already
						// checked, otherwise the checkbox listener copies it later, so either
						// order ends with the same value.
						business_licence_temp = pic_address;
						if (mLicenseCb.isChecked()) {
							business_licence_electronic = pic_address;
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure() {
			dismissWaitingDialog();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the form as a JSON draft under the key read by initData; the password is not
		// saved, and the licence comes from business_licence_temp, so the checkbox state is not
		// part of the draft.
		if(!isMerchantSuccess){ //入驻未成功
			String userName = mPepleName.getText().toString();
			String userId = mPepleIdCard.getText().toString();
			String userPhone = mPeplePhone.getText().toString();
			String storeName = mStoreName.getText().toString();
			String storeScope = mStoreScopeTv.getText().toString();
			String storeClassId = mStoreClassId == null ? "" : mStoreClassId.toString();
			String storePhone = mStorePhone.getText().toString();
			String cityInfo = mProvinceTextView.getText().toString();
			String storeProvinceId = mProvinceId;
			String storeCityId = mCityId;
			String storeAreaId = mAreaId;
			String storeAddressInfo = mStoreAddress.getText().toString();
			String storeWorkTime = mStoreTime.getText().toString();
			String storeIdCard = business_people_n;
			String storeLicenseCard = business_licence_temp;
			String cityName = this.cityName;
		
			// 由JSONObject负责转义输入中的特殊字符
			String historyInfo = "";
			try {
				JSONObject history = new JSONObject();
				history.put("user_name", userName);
				history.put("user_id", userId);
				history.put("people_phone", userPhone);
				history.put("store_name", storeName);
				history.put("store_scope", storeScope);
				history.put("store_class", storeClassId);
				history.put("store_phone", storePhone);
				history.put("city_info", cityInfo);
				history.put("province_id", storeProvinceId);
				history.put("city_id", storeCityId);
				history.put("area_id", storeAreaId);
				history.put("address_info", storeAddressInfo);
				history.put("work_time", storeWorkTime);
				history.put("store_id_card", storeIdCard);
				history.put("store_license_card", storeLicenseCard);
				history.put("city_name", cityName);
				// If a JSONException is thrown, historyInfo stays "", which clears the draft.
				historyInfo = new JSONObject().put("history", history).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//将入驻信息保存到SharedPreference中
			SharedPreferenceUtils.putString(this, "merchant_history_info", historyInfo);
		} else { //入驻成功了，则历史信息不需要了
			// An empty string makes initData skip the restore on the next visit.
			SharedPreferenceUtils.putString(this, "merchant_history_info", "");
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
		
		
		// true means merchantDoIn asked for the lookup: coordinates are set from a successful
		// result or reset to 0, then the form is submitted.
		if (isDoIn) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				LatLng location = result.getLocation();
				this.mLatitude = location.latitude;
				this.mlongitude = location.longitude;
				
			}else {
				this.mLatitude = 0;
				this.mlongitude = 0;
			
			}
			
			finallyDoIn();
		} else {
			// false means the calibrate button asked: the picker opens centred on the found point
			// with the area text plus street as its address, or with zeros and "" when the lookup
			// failed.
			Intent intent = new Intent(this , ShopLatAndLontActivity.class);
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				LatLng location = result.getLocation();
				double latitude = location.latitude;
				double longitude = location.longitude;
				intent.putExtra("latitude" , latitude);
				intent.putExtra("longitude" , longitude);
				intent.putExtra("address" , this.mAreaInfo + this.mStoreAddress.getText().toString());
			}else {
				intent.putExtra("latitude" , 0);
				intent.putExtra("longitude" , 0);
				intent.putExtra("address" , "");
			}
			this.startActivityForResult(intent, GET_LAT_LNG_MSG);
		}
		
		// Both paths close the wait dialog and release the geocoder after handling one result.
		dismissWaitingDialog();
		LocationManager.destoryGeoCoder();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Reverse lookups are not used here; the geocoder is still released.
		LocationManager.destoryGeoCoder();
	}
}
