// Plain stand-in for the old Google Maps add-on (com.google.android.maps), which can't be had here.
// Only the members the app calls.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map; MapView draws its overlays in list order.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
