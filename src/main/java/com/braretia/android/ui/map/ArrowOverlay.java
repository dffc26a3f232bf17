/*
 * Draws a map overlay that marks one track point with a translucent circle around its screen
 * position, a filled arrow pointing along its bearing and an optional text label above the circle.
 * setTrack supplies the point and label that the next draw call reads; until a point is set, draw
 * only hands off to the base Overlay. The circle and arrow grow with the constructor's scale and
 * with how far the map is zoomed out, and any error while drawing is logged instead of thrown.
 */
package com.braretia.android.ui.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.braretia.android.TrianglePoints;
import com.braretia.android.track.TrackPoint;

public class ArrowOverlay extends Overlay {

	protected TrackPoint track;
	protected String label;
	
	/**
	 * Multiplies both the marker radius and the label text size, so 1.5 makes both half again as
	 * large.
	 */
	private float scale; 

	public ArrowOverlay(float scale) {
		this.scale = scale;
	}

	public void setTrack(TrackPoint t, String label) {
		this.track = t;
		this.label = label;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		try {
			if (track != null) {
				GeoPoint point = track.toGeoPoint();
				Point screenPoint = new Point();
				Projection projection = mapView.getProjection();
				projection.toPixels(point, screenPoint);

				// Radius in metres doubles for each zoom level below 19.
				int zoomLevel = mapView.getZoomLevel();
				// Worked example: at zoom 17, zoomFactor is 2^(19-17) = 4, zoomLevel then becomes
				// 19, and the size is 19*4/1.5 + 1 ≈ 51.7 metres, converted to pixels at the
				// equator and multiplied by scale.
				int zoomFactor = zoomLevel < 19 ? (int) Math.pow(2, 19 - zoomLevel) : 1;
				// The +2 is applied only after zoomFactor has been computed, so it changes the
				// metre value but not the doubling.
				zoomLevel += 2;
				float radius = projection.metersToEquatorPixels(
						(float) (zoomLevel * zoomFactor / 1.5) + 1f) * scale;

				RectF rect = new RectF(
						screenPoint.x - radius,
						screenPoint.y - radius,
						screenPoint.x + radius,
						screenPoint.y + radius);

				Paint p = new Paint();
				p.setStyle(Paint.Style.FILL);
				// An alpha of 30 out of 255 keeps the map visible through the circle.
				p.setARGB(30, 41, 171, 226);
				canvas.drawOval(rect, p);
								
				p.setARGB(200, 41, 171, 226);
				TrianglePoints tpoints = TrianglePoints.createTriangle(
						track.getBearing(), 
						screenPoint, 
						radius);
				
				Path path = new Path();
				// The outline runs top, bottomRight, center, bottomLeft and back to top, so the
				// center point cuts a notch into the back of the arrow.
				path.moveTo(tpoints.top.x, tpoints.top.y);
				path.lineTo(tpoints.bottomRight.x, tpoints.bottomRight.y);
				path.lineTo(tpoints.center.x, tpoints.center.y);
				path.lineTo(tpoints.bottomLeft.x, tpoints.bottomLeft.y);
				path.lineTo(tpoints.top.x, tpoints.top.y);
				canvas.drawPath(path, p);
				
				p.setStyle(Paint.Style.FILL);
				p.setFakeBoldText(true);
				p.setAntiAlias(true);
				p.setTextSize(20f * scale);
				p.setTextAlign(Paint.Align.CENTER);
				// The text colour contrasts with the map style: white with a black shadow on
				// satellite imagery, black with a white shadow otherwise.
				if (mapView.isSatellite()) {
					p.setARGB(255, 255, 255, 255);
					p.setShadowLayer(2, 1, 1, Color.BLACK);
				} else {
					p.setARGB(255, 0, 0, 0);
					p.setShadowLayer(2, 1, 1, Color.WHITE);
				}

				if (label != null) {
					// The text baseline sits at the top edge of the circle, so the label appears
					// just above the marker.
					canvas.drawText(label, screenPoint.x, screenPoint.y-radius, p);
				}
			}
		}
		catch (Throwable err) {
			Log.e("ArrowOverlay", "draw failed", err);
		}
		// This runs even after a failed draw, so the base overlay is always drawn.
		super.draw(canvas, mapView, shadow);
	}


}
