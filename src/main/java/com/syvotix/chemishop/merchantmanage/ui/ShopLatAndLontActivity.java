/*
 * Lets the user set a shop's coordinate by panning a Baidu map under a fixed centre marker. The
 * map starts at the latitude and longitude extras, or, when both are 0, at the device location
 * reported to onResult. Each finished pan stores the map centre, replays the marker animation and
 * asks for the address of that point; the reverse-geocode callback updates the address label. The
 * popup is hidden when a pan starts and shown again when the marker animation ends. The OK button
 * returns the stored coordinate to the caller through setResult.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.manager.BaiduLocationManager;
import com.syvotix.chemishop.main.manager.LocationManager;
import com.syvotix.chemishop.main.manager.OnAddressLocationListener;

public class ShopLatAndLontActivity extends BaseActivity implements
OnAddressLocationListener,View.OnClickListener,OnGetGeoCoderResultListener
{

	/**
	 * Selected coordinate in degrees, set from extras, from onResult and after each pan; this is
	 * what the OK button returns.
	 */
	private double mLatitude;
	private double mLongitude;
												
	private MapView mMapView ;
	private BaiduMap mBaiduMap;
	private View marker;
	private View mSelectLocationView;
	private TextView mSelectLocationAddress;
	private View mPopupView ;
	private View mTriangleView;
	private Animation mAnimation;
	/**
	 * Message ids passed to registerMessages; handleMessage switches on the same constant.
	 */
	private int[] messages = {
			Constants.Message.LOCATION_CURRENT_POS_SUCCESS,
		};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialised before setContentView inflates a layout that contains
		// a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_shop_latandlont_activity);
		initHeaderView();
		marker = findViewById(R.id.marker);
		mSelectLocationView = findViewById(R.id.ok_btn);
		mSelectLocationAddress = (TextView) findViewById(R.id.location_address);
		// The optional "address" extra is shown until a location or geocode result replaces it.
		String currentAddress  = getIntent().getStringExtra("address");
		if(!TextUtils.isEmpty(currentAddress))
		{
			mSelectLocationAddress.setText(currentAddress);
		}
		
		mPopupView = findViewById(R.id.popup_window);
		mTriangleView = findViewById(R.id.triangle);
		mSelectLocationView.setOnClickListener(this);
		mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.marker_move_anim);	
		// Keeps the marker at the animation's end state instead of snapping back.
		mAnimation.setFillAfter(true);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			// Shows the popup only once the marker has finished moving, undoing the hide done in
			// onMapStatusChangeStart.
			@Override
			public void onAnimationEnd(Animation animation) {
				mPopupView.setVisibility(View.VISIBLE);
				mTriangleView.setVisibility(View.VISIBLE);
				
			}
		});
		
		// Registers for LOCATION_CURRENT_POS_SUCCESS, which handleMessage treats as a GeoPoint.
		registerMessages(messages);
		mLatitude = getIntent().getDoubleExtra("latitude", 0);
		mLongitude = getIntent().getDoubleExtra("longitude", 0);
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);  
		// Both extras at 0, their default, is taken as "no coordinate given", so the device
		// location is requested instead.
		if(mLatitude == 0 && mLongitude == 0)
		{
			BaiduLocationManager.getInstance(getApplicationContext()).init().registListener(this).start();
		}else{
			LatLng cenpt = new LatLng(mLatitude,mLongitude);
			updateLocation(cenpt);
		}
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus mapstatus) {
				mPopupView.setVisibility(View.GONE);
				mTriangleView.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapstatus) {
				// The new map centre becomes the selected coordinate before the marker animates
				// and the address lookup starts.
				LatLng ll = mapstatus.target;
				double my_lat = ll.latitude;
				double my_lng = ll.longitude;
				String mLat =  my_lat+"";
				String mLng =  my_lng +"";
				if(!TextHandleUtils.isEmpty(mLat)){
					mLatitude = Double.valueOf(mLat);
				}
				if(!TextHandleUtils.isEmpty(mLng)){
					mLongitude= Double.valueOf(mLng);
				}
				Log.i("devlog", "onMapStatusChangeFinish:latitude "+my_lat+"  my_lng "+my_lng);
				marker.startAnimation(mAnimation);
				LatLng latLng = new LatLng(mLatitude,mLongitude);
				// The activity implements OnGetGeoCoderResultListener; onGetReverseGeoCodeResult
				// fills or clears the address label.
				LocationManager.getAddressBylatlng(latLng,ShopLatAndLontActivity.this);

				
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapstatus) {
			}
		});
	
	}



	/**
	 * Recentres the map on cenpt at zoom 100 without changing the stored coordinate.
	 */
	private void updateLocation(LatLng cenpt) {
		MapStatus mMapStatus = new MapStatus.Builder()
	    .target(cenpt)
	    .zoom(100)
	    .build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}



	private void initHeaderView() {
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.TEXT);
		getHeader().getTextTitle().setText("准确位置");
		getHeader().getRightTextButton().setText("自动校准");
		getHeader().getRightTextButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The waiting dialog is dismissed in onResult once a location arrives.
				showWaitingDialog("校准中...");
				BaiduLocationManager.getInstance(getApplicationContext()).init().registListener(ShopLatAndLontActivity.this).start();
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView must be told of the activity lifecycle; onResume, onPause and onDestroy are
		// forwarded to it.
		mMapView.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume() ;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.Message.LOCATION_CURRENT_POS_SUCCESS:
			GeoPoint geoPoint = (GeoPoint) msg.obj;
			// GeoPoint holds microdegree integers, e.g. 26652747 / 1E6 = 26.652747 degrees.
			double latitude = geoPoint.getLatitudeE6() / 1E6;
			double longitude = geoPoint.getLongitudeE6() / 1E6;
			LatLng cenpt = null;
			// A (0, 0) point is treated as no fix and the map centres on a fixed fallback
			// coordinate. This branch never updates mLatitude or mLongitude.
			if(latitude == 0 && longitude == 0){
				cenpt = new LatLng(26.652747,106.636816);
			}else{
				cenpt = new LatLng(latitude,longitude);
			}
			
			updateLocation(cenpt);
			break;

		default:
			break;
		}
		return false;
	}



	@Override
	public void onResult(double latitude, double longitude,String address) {
		LatLng cenpt = null;
		if(latitude == 0 && longitude == 0){
			cenpt = new LatLng(26.652747,106.636816);
		}else{
			mLatitude = latitude;
			mLongitude = longitude;
			cenpt = new LatLng(latitude,longitude);
		}
		Log.i("devlog", "onResult: mLatitude: "+mLatitude+" mLongitude:  "+mLongitude);
		updateLocation(cenpt);
		mSelectLocationAddress.setText(address);
		BaiduLocationManager.getInstance(getApplicationContext()).stop();
		dismissWaitingDialog();
		}



	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		// Returns the last stored coordinate, which is still 0, 0 when no extra, location result
		// or pan has set it.
		case R.id.ok_btn:
			//返回经纬度给前一个activity：
			Intent intent = new Intent();
			intent.putExtra("latitude", mLatitude);
			intent.putExtra("longitude", mLongitude);
			this.setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}



	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
		
	}



	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code clears the address label rather than keeping a stale
		// address.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) 
		{
			mSelectLocationAddress.setText("");
		} 
		else 
		{
			String address = result.getAddress();
			mSelectLocationAddress.setText(address);
		}
		
	}
}
