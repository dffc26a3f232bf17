// Plain stand-in for the old Google Maps add-on (com.google.android.maps), which can't be had here.
// Only the members the app calls.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Web Mercator projection of a MapView: 256 pixel tiles, the world 256 * 2^zoom pixels wide, the
 * map centre in the middle of the view.
 */
public class Projection {
	private static final double EQUATOR_METERS = 40075016.686;

	private final double worldSize;
	private final double centerX;
	private final double centerY;
	private final int width;
	private final int height;

	Projection(GeoPoint center, int zoom, int width, int height) {
		this.worldSize = 256.0 * Math.pow(2, zoom);
		this.centerX = worldX(center);
		this.centerY = worldY(center);
		this.width = width;
		this.height = height;
	}

	private double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * worldSize;
	}

	private double worldY(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(worldX(in) - centerX + width / 2.0);
		out.y = (int) Math.round(worldY(in) - centerY + height / 2.0);
		return out;
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters * worldSize / EQUATOR_METERS);
	}
}
