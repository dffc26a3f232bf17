/*
 * Adds a static initial-bearing calculation between two GeoCoordinate points and a conversion to a
 * map GeoPoint, using latitude, longitude and the angle conversions from ArrayEncoder.
 */
package com.braretia.android;

import com.google.android.maps.GeoPoint;
import com.braretia.metrics.ArrayEncoder;
import com.braretia.metrics.GeoCoordinate;

public class GeoPosition extends ArrayEncoder {
	
	public static double bearing(GeoCoordinate sourcePoint, GeoCoordinate destPoint){
		
		double fromLat = toRadians(sourcePoint.getLat());
		double toLat = toRadians(destPoint.getLat());
		double fromLng = toRadians(sourcePoint.getLon());
		double toLng = toRadians(destPoint.getLon());
		double dLng = toLng - fromLng;
		// atan2 gives the bearing in radians from -pi to pi, measured clockwise from north.
		double bearing = Math.atan2(Math.sin(dLng) * Math.cos(toLat), Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng));
		
		bearing = toDegrees(bearing);
		
		// normalise to 0..360
		bearing = (360 + bearing) % 360;
		
		return bearing;
	}
	
	public GeoPoint toGeoPoint(){
		// GeoPoint takes integer microdegrees, and the cast truncates toward zero, so 51.5074567
		// becomes 51507456.
		return new GeoPoint((int)(latitude*1E6),(int)(longitude*1E6));
	}
}
