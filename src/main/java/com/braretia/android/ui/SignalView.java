/*
 * Vertical meter that splits its height into one bar per AppPrefs.signalThresholds entry, stacked
 * from the bottom. Bars 0 through level are filled with colors[level] and higher ones with
 * colors[0]. setLevel stores the level and redraws only when it changes. Until setColors supplies
 * a palette, only the gray background is drawn.
 */
package com.braretia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braretia.android.AppPrefs;

public class SignalView extends View
{
	/**
	 * Must hold at least level + 1 entries, since onDraw reads colors[level].
	 */
	private int colors[];
	private Paint paint;
	private int level;
	private float scale;
	
	
	
	public SignalView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		this.paint = new Paint();

		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
	}
	
	
	private int measureSize(int measureSpec) 
	{
	    // Used only in UNSPECIFIED mode.
	    int result = 50;
	    int specMode =  View.MeasureSpec.getMode(measureSpec);
	    int specSize = View.MeasureSpec.getSize(measureSpec);

	    if (specMode == View.MeasureSpec.EXACTLY) 
	    {
	        // We were told how big to be
	      result = specSize;
	    } 
	    else if (specMode == View.MeasureSpec.AT_MOST) 
	    {
	      // Don't be bigger than specSize
	      result = specSize;
	    } 
	    return result;
	}
	
	public void setColors(int[] colors, float scale)
	{
		this.colors = colors;
		this.scale = scale;
	}
	
	// returns true if the level changed
	public boolean setLevel(int value)
	{
		boolean redraw = false;
		
		if (this.level != value)
		{
			redraw = true;
		}
		this.level = value;
		if (redraw)
		{
			invalidate();
		}
		return redraw;
	}
	
	
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.GRAY);
		int width = getWidth();
		int height = getHeight();
		// For example, a 100px view with five thresholds gives 20px bars.
		float barHeight = (float)height / AppPrefs.signalThresholds.length;  
		if (this.colors != null)
		{
			for (int i = 0; i < AppPrefs.signalThresholds.length; i++)
			{
				if (this.level >= i)
				{
					// Every lit bar takes the current level's color, so the whole stack changes
					// color as the level changes.
					this.paint.setColor(this.colors[this.level]);
				}
				else
					this.paint.setColor(this.colors[0]);
				
				// Bar i counts up from the bottom, and the -1 leaves a one-pixel gray gap. With
				// 100px and 20px bars, bar 0 spans 80 to 99.
				float barBottom = height - (i + 1)*barHeight;
						
				canvas.drawRect(0, barBottom, width, barBottom + barHeight -1, this.paint);
			}
		}
	}
	
	
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        
        // Width and height are independent here, unlike the square ArcView.
        setMeasuredDimension(width, height);
        
        
    }
}
