/*
 * Draws a translucent bar across the top of the map that shows the current track point's speed,
 * distance and elapsed time in three right-aligned columns. setTrack stores the point and a format
 * type that is passed to the speed and distance formatters. Until a point is set, draw does
 * nothing of its own, and any error is logged instead of thrown.
 */
package com.braretia.android.ui.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.braretia.metrics.Distance;
import com.braretia.metrics.DurationFormatter;
import com.braretia.metrics.Speed;
import com.braretia.android.track.TrackPoint;

public class TopOverlay extends Overlay {
	protected TrackPoint track;
	protected int formatType;
	
	private float density; 

	public TopOverlay(float density) {
		this.density = density;
	}

	public void setTrack(TrackPoint t, int formatType) {
		this.track = t;
		this.formatType = formatType;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		try {
			if (track != null) {

				String speed = Speed.formatShort(
						track.getSpeed(), 
						formatType);

				String distance = Distance.formatDistance(
						track.getDistance(), 
						formatType);

				String aTime = new DurationFormatter(
						track.getDuration() * 1000).format();
				
				float width = mapView.getWidth(); 
				// Each column is a third of the map width, and its text ends 20 px before the
				// column's right edge; on a 480 px wide map the three strings end at x = 140, 300
				// and 460.
				float col = width / 3;
				
				// All vertical sizes are multiplied by the constructor's density, so at density 2
				// the bar is 50 px tall and the text baseline sits at 40 px.
				float height = 25f * density;
				float textSize = 15f * density;
				float textY = 20f * density;
				
				RectF rect = new RectF(0, 0, width, height);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setARGB(80, 0, 0, 0);
				canvas.drawRect(rect, paint);
				
				paint.setTextAlign(Paint.Align.RIGHT);
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.FILL);
				paint.setFakeBoldText(true);
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				
				if (speed != null) {
					canvas.drawText(speed, col - 20, textY, paint);
				}
				
				if (distance != null) {
					canvas.drawText(distance, 2*col - 20, textY, paint);
				}
				
				if (aTime != null) {
					canvas.drawText(aTime, 3*col - 20, textY, paint);
				}
			}
		}
		catch (Throwable err) {
			Log.e("TopOverlay", "draw failed", err);
		}
		super.draw(canvas, mapView, shadow);
	}

}
