package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a device service): it reports the device's
 * position as Android's own LocationManager knows it (the last known fix at start, then updates),
 * with the address from the device's Geocoder when the option asks for one. Coordinates are the
 * device's own (no Baidu bd09ll shift).
 */
public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final LocationListener mDeviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** A listener registered twice still hears each position once. */
	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		LocationManager lm = device();
		Location last = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
			lm.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 1000), 0,
					mDeviceListener, Looper.getMainLooper());
		}
		if (last != null) {
			report(last);
		}
	}

	public void stop() {
		mStarted = false;
		device().removeUpdates(mDeviceListener);
	}

	private LocationManager device() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	private void report(final Location location) {
		if (mOption.scanSpan < 1000) {
			// Baidu locates once for a span under 1 s.
			device().removeUpdates(mDeviceListener);
		}
		if (!mOption.isNeedAddress) {
			post(new BDLocation(location.getLatitude(), location.getLongitude(), null));
			return;
		}
		GeoCoder.getDeviceGeocoder().getFromLocation(location.getLatitude(),
				location.getLongitude(), 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						post(new BDLocation(location.getLatitude(), location.getLongitude(),
								addresses.isEmpty() ? "" : GeoCoder.addressText(addresses.get(0))));
					}

					@Override
					public void onError(String message) {
						post(new BDLocation(location.getLatitude(), location.getLongitude(), ""));
					}
				});
	}

	private void post(final BDLocation location) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
