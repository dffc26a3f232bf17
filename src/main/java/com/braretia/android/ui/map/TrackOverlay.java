/*
 * Draws a route as one stroked line through a series of track points, optionally as arrow-shaped
 * dashes that shift along the line. setRoute supplies a start point, the intermediate points and
 * an end point. draw begins the line at the current point when one is set, otherwise at the first
 * point, then visits every point in order and finally the end point. Nothing is drawn unless at
 * least two points are stored, and errors are logged instead of thrown.
 */
package com.braretia.android.ui.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.util.Log;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.braretia.android.track.TrackPoint;

public class TrackOverlay extends Overlay {
	
	protected TrackPoint currentPoint;
	protected TrackPoint[] points;
	protected TrackPoint endPoint;

	private Paint paint;
	private boolean dashed;
	private Path dashPath;
	/**
	 * Goes down by one on each dashed draw and is used as the dash phase.
	 */
	int dashOffset;

	public TrackOverlay(boolean dashed) {
		this.dashed = dashed;
		dashPath = new Path();
		// The stamp is a chevron 12 px long and 8 px wide that points along +x.
		dashPath.moveTo(4, 0);
		dashPath.lineTo(0, -4);
		dashPath.lineTo(8, -4);
		dashPath.lineTo(12, 0);
		dashPath.lineTo(8, 4);
		dashPath.lineTo(0, 4);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setARGB(255, 41, 171, 226);
		paint.setStrokeWidth(5);
	}
	
	public void setRoute(TrackPoint currentPoint, TrackPoint[] points, TrackPoint endPoint) {
		this.currentPoint = currentPoint;
		this.points = points;
		this.endPoint = endPoint;
	}


	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		try {
			if (points != null && points.length > 1) {
				Projection projection = mapView.getProjection();

				Path path = new Path();
				Point point = new Point();
				
				if (currentPoint != null) {
					projection.toPixels(currentPoint.toGeoPoint(), point);
				} else {
					// Without a current point, points[0] is both the starting point and the first
					// lineTo, which adds a zero-length segment.
					projection.toPixels(points[0].toGeoPoint(), point);
				}
				path.moveTo(point.x, point.y);
				
				// The loop starts at index 0, so when a current point is set, the line runs from
				// it to points[0] first.
				for (int i = 0; i < points.length; i++) {
					projection.toPixels(points[i].toGeoPoint(), point);
					path.lineTo(point.x, point.y);
				}

				if (endPoint != null) {
					projection.toPixels(endPoint.toGeoPoint(), point);
					path.lineTo(point.x, point.y);
				}
				
				// Shift the dash phase on every draw so the dashes move along the route.
				if (dashed) {
					PathDashPathEffect dashPathEffect = 
						new PathDashPathEffect(dashPath, 12, (dashOffset--), PathDashPathEffect.Style.ROTATE);
					paint.setPathEffect(dashPathEffect);
				}

				canvas.drawPath(path, paint);
			}
		}
		catch (Throwable err) {
			Log.e("TrackOverlay", "draw failed", err);
		}
		super.draw(canvas, mapView, shadow);
	}
}
