// Plain stand-in for the old Google Maps add-on (com.google.android.maps), which can't be had here.
// Only the members the app calls.
package com.google.android.maps;

/**
 * Moves and zooms its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	/** Picks the closest zoom at which both spans (microdegrees, taken at equator scale) fit the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoomLevel = MapView.MAX_ZOOM;
		double span = Math.max(latSpanE6, lonSpanE6) / 1E6 / 360.0 * 256.0;
		while (zoomLevel > 1 && span * Math.pow(2, zoomLevel) > Math.min(mapView.getWidth(), mapView.getHeight()))
			zoomLevel--;
		setZoom(zoomLevel);
	}
}
