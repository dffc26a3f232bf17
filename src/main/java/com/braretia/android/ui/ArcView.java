/*
 * Square custom view that draws ten filled circles spaced evenly around a ring. A run of them is
 * painted in one palette color and the rest in gray. setColors must supply the palette before any
 * draw with a nonzero count, since onDraw indexes it directly. setSegment chooses the colored run,
 * advances the ring's rotation, and triggers the redraw.
 */
package com.braretia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View
{
	/**
	 * Palette read at colorIndex in onDraw for the highlighted circles.
	 */
	private int colors[];
	private float ratio;
	private Paint arcPaint;
	private Paint accentPaint;
	int colorIndex = 0;
	int startIndex = 0;
	int count = 0;
	/**
	 * Degrees added to every circle's angle; it only ever grows, through setSegment.
	 */
	float rotation = 0;

	
	
	public ArcView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.arcPaint  = new Paint();

		this.arcPaint.setAntiAlias(true);
		this.arcPaint.setStyle(Paint.Style.FILL);
		attrs.getStyleAttribute();
	    
		this.accentPaint  = new Paint();
		this.accentPaint.setAntiAlias(true);
		this.accentPaint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * Returns the angle in radians equivalent to
	 * the given angle in degrees.
	 * */
	protected static final double degreesToRadians(double angle)
	{
	    // Same as angle * PI / 180; for example, 90 gives PI/2.
	    return (Math.PI * 2 * angle) / 360.0f;
	}

	
	private int measureSize(int measureSpec) {


	    // Kept only in UNSPECIFIED mode, where the parent imposes no size.
	    int result = 50;

	    int specMode =  View.MeasureSpec.getMode(measureSpec);
	    int specSize = View.MeasureSpec.getSize(measureSpec);

	    if (specMode == View.MeasureSpec.EXACTLY) {
	      //We were told how big to be

	      result = specSize;

	    } else if (specMode == View.MeasureSpec.AT_MOST) {

	        //Don't be bigger than specSize

	      result = specSize;

	    }

	    return result;
	}

	
	/**
	 * Angle 0 points right, and because canvas y grows downward, 90 points down. Offsets are
	 * truncated to int before the origin is added; for example, angle 90, radius 10 and origin
	 * (50,50) give (50,60).
	 */
	public static Point pointOnCircle(double angle, Point origin, double radius) 
	{
	    Point pt = new Point();
	    double x, y;
	    x = Math.cos(degreesToRadians(angle)) * radius;
	    y = Math.sin(degreesToRadians(angle)) * radius;
	    pt.x = (int)(x) + origin.x;
	    pt.y = (int)(y) + origin.y;
	    return pt;
	}
	
	public void setSegment(int colorIndex, int count, int startIndex)
	{
		// Clamps the run to the ten drawn circles; count 14 stores 10, while count 3 stores 3.
		int colorCount = 10;
		
		if (count <= colorCount)
		{
			colorCount = count;
		}
		this.startIndex = startIndex;
		this.colorIndex = colorIndex;
		this.count = colorCount;
		// Rotation accumulates: each call with count 3 and colorIndex 2 turns the ring another 5
		// degrees.
		this.rotation = colorCount + colorIndex + this.rotation;
		
		invalidate();
	}
	
	public void setColors(int colors[], float ratio)
	{
		this.colors = colors;
		this.ratio = ratio;
	}

	
	
	protected void onDraw(Canvas rootCanvas) 
	{
		// calculate arc bounds
		int colorCount = 10;
		// Each circle's radius is a ninth of the width, and centers sit width/2 - offset from the
		// middle, so the outermost circles just touch the view's sides.
		int offset = getWidth()/9;
		
		// circle center 
		Point circleCenter = new Point();
		circleCenter.x = getWidth()/2;
		circleCenter.y = (getHeight()/2);
		double segmentAngle = (360.0/colorCount);  
		int radius = (getWidth()/2 - offset);
		
		for (int i = 0; i < colorCount; i++)
		{
			Point arcCenter = pointOnCircle((i*segmentAngle) + rotation, circleCenter, radius);
			RectF arcBounds = new RectF(arcCenter.x - offset, arcCenter.y - offset,
					arcCenter.x + offset, arcCenter.y + offset);
			
			// The run does not wrap past index 9. For example, startIndex 8 with count 4 colors
			// only circles 8 and 9.
			if (i >= startIndex && i < this.startIndex + count)
			{
				this.arcPaint.setColor(colors[this.colorIndex]);
			}
			else
				this.arcPaint.setColor(Color.GRAY);
			
			rootCanvas.drawArc(arcBounds, 0, 360, true, arcPaint);
		}
		
	}
	
	
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        
        // The smaller measured side is used for both, keeping the view square.
        int size = Math.min(width, height);
        
        setMeasuredDimension(size, size);
        
    }
}
