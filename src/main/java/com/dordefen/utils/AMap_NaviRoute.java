package com.dordefen.utils;

import java.text.DecimalFormat;

public class AMap_NaviRoute {
	/**
	 * Great-circle (haversine) distance between two points in degrees, as text in the format of
	 * NewWaterfallFragment.DistanceString: "500m" under 1 km, "1.23km" from 1 km.
	 */
	public static String getDistance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		double km = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		if (km < 1) {
			return new DecimalFormat("0").format(km * 1000) + "m";
		}
		return new DecimalFormat("0.00").format(km) + "km";
	}
}
