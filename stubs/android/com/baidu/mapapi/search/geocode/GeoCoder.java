package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (an outside geocoding service): it asks the
 * device's own android.location.Geocoder and answers its listener on the main thread.
 */
public class GeoCoder {
	private static Geocoder sDeviceGeocoder;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	/** The device's geocoder every GeoCoder asks (the host sets its answers). */
	public static synchronized Geocoder getDeviceGeocoder() {
		if (sDeviceGeocoder == null) {
			sDeviceGeocoder = new Geocoder(SDKInitializer.getContext());
		}
		return sDeviceGeocoder;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		getDeviceGeocoder().getFromLocationName(option.mCity + option.mAddress, 1,
				new Answer() {
					@Override
					void deliver(OnGetGeoCoderResultListener l, Address a) {
						l.onGetGeoCodeResult(new GeoCodeResult(a == null ? null
								: new LatLng(a.getLatitude(), a.getLongitude())));
					}
				});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		getDeviceGeocoder().getFromLocation(option.mLocation.latitude,
				option.mLocation.longitude, 1, new Answer() {
					@Override
					void deliver(OnGetGeoCoderResultListener l, Address a) {
						l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
								a == null ? null : addressText(a)));
					}
				});
		return true;
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		mListener = null;
	}

	/** The address lines joined, as Baidu gives one formatted address. */
	public static String addressText(Address a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
			sb.append(a.getAddressLine(i));
		}
		return sb.toString();
	}

	/** Hands the device's first answer (or none) to the listener on the main thread. */
	private abstract class Answer implements Geocoder.GeocodeListener {
		abstract void deliver(OnGetGeoCoderResultListener l, Address a);

		@Override
		public void onGeocode(List<Address> addresses) {
			post(addresses.isEmpty() ? null : addresses.get(0));
		}

		@Override
		public void onError(String message) {
			post(null);
		}

		private void post(final Address a) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						deliver(mListener, a);
					}
				}
			});
		}
	}
}
