package com.syvotix.chemishop.main.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvotix.chemishop.booter.ChemiApplication;

/**
 * Locates the device once per start through the application's shared Baidu location client and
 * hands latitude, longitude and address to the registered listener (one at a time). init() sets
 * the client up for that and registers with it.
 */
public class BaiduLocationManager implements BDLocationListener {

	private static BaiduLocationManager sInstance;

	private OnAddressLocationListener mListener;

	public static synchronized BaiduLocationManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BaiduLocationManager();
		}
		return sInstance;
	}

	public BaiduLocationManager init() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 百度经纬度
		option.setScanSpan(0); // 只定位一次
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		LocationClient client = ChemiApplication.getLocationClient();
		client.setLocOption(option);
		client.registerLocationListener(this);
		return this;
	}

	public BaiduLocationManager registListener(OnAddressLocationListener listener) {
		mListener = listener;
		return this;
	}

	public void start() {
		ChemiApplication.getLocationClient().start();
	}

	public void stop() {
		ChemiApplication.getLocationClient().stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && mListener != null) {
			mListener.onResult(location.getLatitude(), location.getLongitude(),
					location.getAddrStr());
		}
	}
}
