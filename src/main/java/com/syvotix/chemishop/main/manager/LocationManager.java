/*
 * Drives the application's shared location client and the map SDK's geocoder. startLocation sets
 * up a high-accuracy scan every 10000 ms and registers one listener. While the first-fix flag is
 * set, that listener turns each fix into a GeoPoint in microdegrees and broadcasts it through
 * MessageProxy. Address-to-point conversion uses the platform Geocoder, run on the common thread
 * pool when a callback is given. The SDK forward and reverse searches each make a new geocoder and
 * keep it in a static field, and destoryGeoCoder releases the one made most recently.
 */
package com.syvotix.chemishop.main.manager;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.syvotix.chemishop.booter.ChemiApplication;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;

import java.util.List;
import java.util.Locale;

public class LocationManager {
	
	public static LocationClient mLocationClient;
	
	/**
	 * Set by every startLocation call and cleared by the listener after a fix with a latitude
	 * above 0.1. With true, fixes are broadcast up to and including the first such fix; with
	 * false, none are.
	 */
	private static boolean isFristLocation = false;
	
	/**
	 * Holds the geocoder from the latest forward or reverse search, for destoryGeoCoder.
	 */
	private static GeoCoder geoCoder = null;
	
	/** The one listener on the shared client, made at the first start. */
	private static BDLocationListener locationListener = null;
	
	/**
	 * Configures the application's shared client and starts it. Every call registers the same
	 * listener, which the client keeps once.
	 */
	public static void startLocation(boolean isFrist){
		// Set before the listener check, so a later call with true turns broadcasting back on for
		// the listener already registered.
		isFristLocation = isFrist;
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		int span = 10000;
		try {
			span = Integer.valueOf(10000);
		} catch (Exception e) {
		}
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true); // 打开gps
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
		option.setIsNeedLocationPoiList(true);// 返回的定位结果包含周边poi信息
		option.SetIgnoreCacheException(false);// 收集crash信息，默认收集
		// Options go to the client from ChemiApplication, not to the mLocationClient field.
		ChemiApplication.getLocationClient().setLocOption(option);
		if (locationListener == null) locationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}

				// Null fixes returned above; from here on, only the first-fix flag decides whether
				// a fix is broadcast.
				if(location !=null && isFristLocation){
					double lng = location.getLongitude();
					double lat = location.getLatitude();
					if (!TextHandleUtils.isEmpty("" + lng)) {
					}
					if (!TextHandleUtils.isEmpty("" + lat)) {
						// A latitude of 0.1 or less leaves the flag set, so that fix is broadcast
						// and the next one is too.
						if(lat >0.1){
							isFristLocation = false;
						}
					}
					// Degrees are scaled by a million and truncated to int: latitude 30.5 becomes
					// 30500000 and longitude 121.25 becomes 121250000.
					double myLatitude = lat * 1E6;
					double myLongitude = lng * 1E6;
					GeoPoint geoPoint = new GeoPoint((int)myLatitude,(int) myLongitude);
					
					// 定位结果消息
					MessageProxy.sendMessage(Constants.Message.LOCATION_CURRENT_POS_SUCCESS, geoPoint);
				}
			}
		};
		// Registered before start, so the first fix reaches the listener.
		ChemiApplication.getLocationClient().registerLocationListener(locationListener);
		ChemiApplication.getLocationClient().start();
	}
	
	/***
	 * 根据经纬度搜索 地址
	 */
	private static String getAddressbyGeoPoint(BDLocation location) {
		String strReturn = "";
		try {
			// 获得当前的经纬度
			// 通过GeoPoint来获取对应的地址
			Geocoder gc = new Geocoder(ChemiApplication.getContext(), Locale
					.getDefault());
			List<Address> lstAddress = null;
			// At most one match is asked for. Any exception is caught below, leaving the method to
			// return an empty string.
			lstAddress = gc.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			StringBuilder sb = new StringBuilder();
			if (lstAddress.size() > 0) {
				Address adsLocation = lstAddress.get(0);
				for (int i = 0; i < adsLocation.getMaxAddressLineIndex(); i++) {
				}
				// Only the locality is appended; a null locality appends the text "null".
				sb.append(adsLocation.getLocality());
			}
			strReturn = sb.toString();
			Log.i("geo", "citycity +" + strReturn+"cityCode: "+location.getCityCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strReturn;
	}
	
	/***
	 * 把String类型的地址 转换成 (经度和纬度)
	 */
	public static GeoPoint getGeoPoint(String address){
		// Stays null when there is no match or the lookup throws.
		GeoPoint geoPoint = null;
		if(address !=""){
			Geocoder geocoder = new Geocoder(
					ChemiApplication.getContext(), Locale.CHINA);
			try {
				// Uses Locale.CHINA and asks for at most one match.
				List<Address> addressList = geocoder.getFromLocationName(address, 1);
				if (!addressList.isEmpty()) {
					Address tempAddress = addressList.get(0);
					// Same microdegree scaling as the location listener: 39.5 becomes 39500000.
					double myLatitude = tempAddress.getLatitude()*1E6;
					double myLongitude = tempAddress.getLongitude()*1E6;
					geoPoint = new GeoPoint((int)myLatitude,(int) myLongitude);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return geoPoint;
	}
	
	/**
	 * 异步 获取地址转换后的 经纬度信息
	 */
	public static void getGeoPointByAddress(final String address,
			final OnAddressConvertListener listener) {
		// With an empty address or a null listener nothing is submitted, and the listener is never
		// called.
		if (!TextHandleUtils.isEmpty(address) && listener != null) {
			CommonThreadPool.getThreadPool().submit(new Runnable() {
				
				@Override
				public void run() {
					// Runs on a pool thread, so onConvertComplete is called off the main thread,
					// with null when conversion fails.
					GeoPoint point = getGeoPoint(address);
					
					listener.onConvertComplete(point);
				}
			});
		}

	}
	
	
	/**
	 * The result comes back later through the given listener; each call replaces the static
	 * geocoder reference.
	 */
	public static void getLatAndLongByAddress(String city, String address, OnGetGeoCoderResultListener onGetGeoCoderResultListener){
		//获取地里编码检索实例
		geoCoder = GeoCoder.newInstance();
		//注册监听函数
		geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
		//发起检索
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}
	
	/**
	 * Reverse search by point, replacing the geocoder field in the same way as the forward search.
	 */
	public static void getAddressBylatlng(LatLng latLng, OnGetGeoCoderResultListener onGetGeoCoderResultListener){
		//获取地里编码检索实例
		geoCoder = GeoCoder.newInstance();
		//注册监听函数
		geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));;
	}
	
	/**
	 * Does nothing until a search has been started.
	 */
	public static void destoryGeoCoder(){
		if(geoCoder !=null){
			geoCoder.destroy();
		}
	}
	
	
}
