/*
 * Draws heart-rate zones as five stacked colour bands, from the hr50 limit at the bottom to max
 * rate at the top. Each boundary gets a bpm label, and the zone names sit in even fifths. setZones
 * supplies the six limits, the colours and the text scale, and must run before the first draw
 * because onDraw reads zoneColors. onDraw recomputes the boundary rows from the current height on
 * every pass.
 */
package com.braretia.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braretia.android.tracking.HeartRateZones;
import com.braretia.metrics.NumberFormatter;

/**
 * A view that displays heart rate zones.
 */
public class ZoneView extends View {
	/**
	 * Pixel rows derived in onDraw; y grows downward, so higher heart rates get smaller rows.
	 */
	private int topY;
	private int bottomY;
	private int boundaryY1;
	private int boundaryY2;
	private int boundaryY3;
	private int boundaryY4;
	/**
	 * Limits in bpm: lowerBound maps to the bottom edge and upperBound to the top.
	 */
	private float lowerBound;
	private float boundary1;
	private float boundary2;
	private float boundary3;
	private float boundary4;
	private float upperBound;
	
	private Paint fillPaint;
	private Paint valuePaint;
	private Paint namePaint;
	/**
	 * Only indexes 1 to 5 are read, one per band from bottom to top, so at least six entries are
	 * needed.
	 */
	private int[] zoneColors;
	private Resources resources;
	private float textScale;

	public ZoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		resources = context.getResources();
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		
		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setTextSize(15);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setShadowLayer(2, 2, 2, Color.BLACK);
		
		namePaint = new Paint();
		namePaint.setAntiAlias(true);
		namePaint.setStyle(Paint.Style.FILL);
		namePaint.setTextAlign(Paint.Align.CENTER);
		namePaint.setTextSize(15);
		namePaint.setColor(Color.WHITE);
		namePaint.setShadowLayer(2, 2, 2, Color.BLACK);
		namePaint.setFakeBoldText(true);
		
		attrs.getStyleAttribute();
	}
	
	private int measureSize(int measureSpec) {
	    // EXACTLY and AT_MOST both take the offered size; only an unspecified spec falls back to
	    // 50 px.
	    int result = 50; // Default size if no limits are specified.
	    int mode = MeasureSpec.getMode(measureSpec);
	    int size = MeasureSpec.getSize(measureSpec);
	    if (mode == MeasureSpec.EXACTLY) {
	        // Use the exact size specified.
	        result = size;
	    } else if (mode == MeasureSpec.AT_MOST) {
	        // Use up to the specified maximum size.
	        result = size;
	    }
	    return result;
	}
	   
	
	public void setZones(int[] colors, HeartRateZones zones, float textScale) {
		zoneColors = colors;
		this.textScale = textScale;
		// Both text paints scale from the 15 px base, e.g. scale 1.5 gives 22.5.
		namePaint.setTextSize(15 * textScale);
		valuePaint.setTextSize(15 * textScale);
		lowerBound = zones.hr50;
		boundary1 = zones.hr60;
		boundary2 = zones.hr70;
		boundary3 = zones.hr80;
		boundary4 = zones.hr90;
		upperBound = zones.maxHr;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		int width = this.getWidth();
		int height = this.getHeight();
		
		float hrRange = upperBound - lowerBound;
		// Example: limits 100 to 200 bpm in 500 px give 5 px per bpm, so a 120 boundary lands at
		// row 500 - 100 = 400.
		float pixelsPerBpm = height / hrRange;
		// Integer division sets the name spacing, e.g. 500 px gives 100 with names at row 450, 350
		// and so on. Names follow even fifths, while the bands follow the bpm limits.
		float zoneHeight = height/5;
		float textY = zoneHeight/2.0f;
		bottomY = height;
		boundaryY1 = height - (int)(pixelsPerBpm * (boundary1 - lowerBound));
		boundaryY2 = height - (int)(pixelsPerBpm * (boundary2 - lowerBound));
		boundaryY3 = height - (int)(pixelsPerBpm * (boundary3 - lowerBound));
		boundaryY4 = height - (int)(pixelsPerBpm * (boundary4 - lowerBound));
		topY = 0;
		
		// Each band spans from its upper boundary row down to the one below; the last band fills
		// up to row 0.
		fillPaint.setColor(zoneColors[1]);
		canvas.drawRect(0, boundaryY1, width, bottomY, fillPaint);
		fillPaint.setColor(zoneColors[2]);
		canvas.drawRect(0, boundaryY2, width, boundaryY1, fillPaint);
		fillPaint.setColor(zoneColors[3]);
		canvas.drawRect(0, boundaryY3, width, boundaryY2, fillPaint);
		fillPaint.setColor(zoneColors[4]);
		canvas.drawRect(0, boundaryY4, width, boundaryY3, fillPaint);
		fillPaint.setColor(zoneColors[5]);
		canvas.drawRect(0, topY, width, boundaryY4, fillPaint);		
		
		int center = width/2;
		// Label offsets grow with the text scale, e.g. scale 2 gives 10 px for dy and dx and 12
		// for bumpy.
		int dy = (int)(5.0f * textScale);
		int bumpy = (int)(6.0f * textScale);
		int dx = (int)(5.0f * textScale);
		// The bottom label is raised by bumpy and the top one placed 2 × bumpy down so both stay
		// inside the view. The boundary labels sit dy below their lines.
		canvas.drawText(NumberFormatter.format(lowerBound, 0) + "BPM", dx, bottomY - bumpy, valuePaint);
		canvas.drawText(NumberFormatter.format(boundary1, 0) + "BPM", dx, boundaryY1 + dy, valuePaint);
		canvas.drawText(NumberFormatter.format(boundary2, 0) + "BPM", dx, boundaryY2 + dy, valuePaint);
		canvas.drawText(NumberFormatter.format(boundary3, 0) + "BPM", dx, boundaryY3 + dy, valuePaint);
		canvas.drawText(NumberFormatter.format(boundary4, 0) + "BPM", dx, boundaryY4 + dy, valuePaint);
		canvas.drawText(NumberFormatter.format(upperBound, 0) + "BPM", dx, bumpy * 2, valuePaint);
		
		// Index 0 is skipped, so name i is centred in the i-th fifth counted from the bottom.
		for (int i = 1; i < HeartRateZones.zoneNameIds.length; i++) {
			canvas.drawText(resources.getString(HeartRateZones.zoneNameIds[i]), center, height - ((i-1) * zoneHeight + textY), namePaint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
	}
}
