// Stand-in for the AMap location SDK, which no registry serves: takes fixes from Android's LocationManager (GPS when enabled,
// else the network provider; the last known fix first, if any), looks the city up with Geocoder and
// hands each fix to the listener on the main thread. A minTime below 0 asks for one fix, as in AMap.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean gps;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gps = enable;
	}

	/** The provider named by the caller ("lbs") is AMap's own; the device's providers are used instead. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		String p = gps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(location, listener);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		try {
			Location last = manager.getLastKnownLocation(p);
			if (last != null) {
				deliver(last, listener);
			}
			if (minTime < 0) {
				manager.requestSingleUpdate(p, forward, Looper.getMainLooper());
			} else {
				manager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
			}
		} catch (RuntimeException e) {
			// No such provider, or no location permission: a fix without coordinates reports the error.
			deliver(new Location(p), listener);
		}
	}

	private void deliver(final Location location, final AMapLocationListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String city = "";
				try {
					List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (!found.isEmpty() && found.get(0).getLocality() != null) {
						city = found.get(0).getLocality();
					}
				} catch (Exception e) {
					// No geocoder service or no network: the fix goes on without a city.
				}
				final AMapLocation fix = new AMapLocation(location, city);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLocationChanged(fix);
					}
				});
			}
		}).start();
	}
}
