package com.braretia.metrics;

/**
 * A real coordinate in degrees, with the spherical helpers that the distance and bearing formulas
 * share. X is the longitude and Y the latitude.
 */
public class GeoCoordinate {
	protected double latitude;
	protected double longitude;

	public double getLat() {
		return latitude;
	}

	public double getLon() {
		return longitude;
	}

	public void setLat(double lat) {
		latitude = lat;
	}

	public void setLon(double lon) {
		longitude = lon;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitudeDegrees() {
		return latitude;
	}

	public double getLongitudeDegrees() {
		return longitude;
	}

	public void setLatitudeDegrees(double lat) {
		latitude = lat;
	}

	public void setLongitudeDegrees(double lon) {
		longitude = lon;
	}

	public double getX() {
		return longitude;
	}

	public double getY() {
		return latitude;
	}

	public void setX(double x) {
		longitude = x;
	}

	public void setY(double y) {
		latitude = y;
	}

	public static double toRadians(double degrees) {
		return degrees * Math.PI / 180.0;
	}

	public static double toDegrees(double radians) {
		return radians * 180.0 / Math.PI;
	}

	public static double square(double x) {
		return x * x;
	}

	/**
	 * WGS-84 radius in meters at a latitude given in radians.
	 */
	public static double radiusAtLatitude(double lat) {
		double a = 6378137.0;
		double b = 6356752.3142;
		double cos = Math.cos(lat);
		double sin = Math.sin(lat);
		return Math.sqrt((square(a * a * cos) + square(b * b * sin)) / (square(a * cos) + square(b * sin)));
	}

	/**
	 * Encoded doubles travel as hundredths.
	 */
	public static double decodeValue(int value) {
		return value / 100.0;
	}
}
