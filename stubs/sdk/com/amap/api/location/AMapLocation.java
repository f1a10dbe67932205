// Stand-in for the AMap location SDK, which no registry serves: a fix with its city; one without coordinates has error code 1.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;
	private final AMapLocException exception;

	public AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
		exception = new AMapLocException(getLatitude() == 0 && getLongitude() == 0 ? 1 : 0);
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
