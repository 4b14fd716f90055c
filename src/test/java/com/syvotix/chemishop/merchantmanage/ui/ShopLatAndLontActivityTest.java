/*
 * A single test of the map position screen, opened from sign-up with no position yet, with the
 * device location and geocoder faked. It checks that the map centres on the device fix and shows
 * that point's address. It then checks that a location message recentres the map, and that after a
 * map move the new address shows and OK returns the new centre as result extras.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.constant.Constants;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop's position on the map, opened from sign-up with no position yet. */
@RunWith(RobolectricTestRunner.class)
public class ShopLatAndLontActivityTest {

	@Rule
	public final TestRule server = TestUtil.server(null);

	@Test
	public void takesTheDeviceLocationAndReturnsTheMovedCentre() throws Exception {
		// the device: its position and what its geocoder answers
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.135);
		here.setLongitude(113.327);
		// The fix is timestamped with the current time.
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(here);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "广东省广州市天河区天河路100号");
		// The geocoder answers every lookup with this one address.
		shadowOf(GeoCoder.getDeviceGeocoder()).setFromLocation(Arrays.asList(address));

		MerchantInUI merchant = TestUtil.open(MerchantInUI.class);
		merchant.findViewById(R.id.et_id_store_latlot).performClick();
		final ShopLatAndLontActivity map = Robolectric.buildActivity(ShopLatAndLontActivity.class,
				shadowOf(merchant).getNextStartedActivity()).setup().get();
		final TextView shown = (TextView) map.findViewById(R.id.location_address);
		// The address appears only once the lookup answers, so the test polls for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "广东省广州市天河区天河路100号".equals(shown.getText().toString());
			}
		});
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// Coordinates are compared within 1e-9.
		assertEquals(23.135, mapView.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(113.327, mapView.getMap().getMapStatus().target.longitude, 1e-9);

		// a located point in micro-degrees (the app's location message) centres the map on it
		MessageProxy.sendMessage(Constants.Message.LOCATION_CURRENT_POS_SUCCESS, new GeoPoint(23137000, 113325000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23.137, mapView.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(113.325, mapView.getMap().getMapStatus().target.longitude, 1e-9);

		// the user drags the map: the new centre's address shows, OK returns the centre
		address.setAddressLine(0, "广东省广州市天河区体育西路1号");
		// Setting the map status moves the centre as a drag would.
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(new LatLng(23.14, 113.32)).build()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "广东省广州市天河区体育西路1号".equals(shown.getText().toString());
			}
		});
		map.findViewById(R.id.ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		// The extras carry the moved centre, 23.14 and 113.32, not the device fix.
		assertEquals(23.14, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(113.32, result.getDoubleExtra("longitude", 0), 1e-9);
	}
}
