/*
 * Horizontal bar showing a selected span of interval segments: a dark rounded track, a highlight
 * from rangeStartIndex to selectedIndex, and labels from a TrainingInterval formatter. The
 * highlight's top half uses a pale gradient and its bottom half a saturated one. setSegments must
 * supply the formatter before the first draw, since onDraw uses it unchecked. setSelectedIndex,
 * setRangeStartIndex and onMeasure all rebuild the segment rectangles through layoutSegments
 * before redrawing.
 */
package com.braretia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.braretia.android.metrics.TrainingInterval;

public class IntervalView extends View
{
	public static final int COLOR_PALE_GREEN = Color.parseColor("#A3F06C");
	public static final int COLOR_GREEN = Color.parseColor("#5DE100");
	public static final int COLOR_SALMON = Color.parseColor("#FF7A73");
	public static final int COLOR_RED = Color.parseColor("#FF0D00");
	public static final int COLOR_LIGHT_YELLOW = Color.parseColor("#FFFC73");
	public static final int COLOR_YELLOW = Color.parseColor("#FFFA00");
	public static final int COLOR_FOREST_GREEN = Color.parseColor("#2A9A1B");
	public static final int COLOR_DARK_RED = Color.parseColor("#A61000");
	
	/**
	 * One-based index of the segment whose right edge ends the highlight; 0, or any value above
	 * the segment count, draws no highlight.
	 */
	public int selectedIndex;
	/**
	 * One-based segment whose right edge starts the highlight; any value of 1 or less starts at
	 * the first segment's right edge. When a highlight is drawn, it must not exceed the segment
	 * count.
	 */
	public int rangeStartIndex;
	public float segmentWidth;
	public int trackWidth;
	public int viewWidth;
	private Paint backgroundPaint;
	private Paint sliderPaint;
	private Paint textPaint;
	private Paint gradientPaint;
	private Paint whitePaint;
	/**
	 * Every rectangle shares the left pad and only the right edge grows, so they nest rather than
	 * tile; the last one is the full track.
	 */
	private RectF[] segments = new RectF[10];
	private int barBottom;
	private int viewHeight;
	private float density;
	TrainingInterval formatter;
	int unit;

	
	
	
	public IntervalView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.density = context.getResources().getDisplayMetrics().density;
		
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setAntiAlias(true);
		this.backgroundPaint.setStyle(Paint.Style.FILL);
		this.backgroundPaint.setColor(Color.GRAY);

		this.whitePaint = new Paint();
		this.whitePaint.setAntiAlias(true);
		this.whitePaint.setStyle(Paint.Style.FILL);
		this.whitePaint.setColor(Color.WHITE);
		
		this.sliderPaint = new Paint();
		this.sliderPaint.setAntiAlias(true);
		this.sliderPaint.setStyle(Paint.Style.FILL);
		this.sliderPaint.setStrokeWidth(5 * density);
		this.sliderPaint.setColor(Color.DKGRAY);
		this.sliderPaint.setStrokeCap(Paint.Cap.ROUND);
		this.sliderPaint.setShadowLayer(1, 1f, 1f, Color.GRAY);

		this.gradientPaint = new Paint();
		this.gradientPaint.setAntiAlias(true);
		this.gradientPaint.setStyle(Paint.Style.FILL);
		this.gradientPaint.setColor(COLOR_FOREST_GREEN);
		
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setStyle(Paint.Style.STROKE);
		this.textPaint.setTextSize(14 * density);
		this.textPaint.setShadowLayer(2, 1f, 1f, Color.BLACK);
		this.textPaint.setColor(Color.WHITE);
		
	}
	
	
	private int measureSize(int measureSpec) 
	{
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
	
	
	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
		// Before the first layout, getWidth and getHeight are 0, giving degenerate rectangles
		// until onMeasure lays them out again.
		layoutSegments(this.getHeight(), this.getWidth());
        invalidate();
	}

	protected void layoutSegments(int h, int w)
	{
		this.setBackgroundColor(0);
		
		
		int vPad = (int)(10 * this.density);
		// The left pad is 32dp; the right end stops 30dp short of the view's edge.
		int hPad = (int)(32 * this.density);
		this.viewHeight = h;
		
		barBottom = h - vPad;
		
		this.trackWidth = w - hPad;
		this.viewWidth = w;
		
		segmentWidth = (float)trackWidth / segments.length;
		for (int i = 0; i < segments.length; i++)
		{
			// With density 1, width 332 and ten segments: hPad 32 and segment width 30, so segment
			// i ends at 30i + 32. Segment 0 has zero width and segment 9 ends at 302.
			float right = (i + 1) * segmentWidth - 30 * density + hPad;
			segments[i] = new RectF(hPad, vPad, right, barBottom);
		}
		
		
	}
	
	
	public void setSegments(int length, TrainingInterval formatter, int unit)
	{
		// The new array holds no rectangles, so a layout must run before the next draw.
		segments = new RectF[length];
		this.formatter = formatter;
		this.unit = unit;
	}


	public void setRangeStartIndex(int rangeStartIndex) 
	{
		this.rangeStartIndex = rangeStartIndex;
		layoutSegments(this.getHeight(), this.getWidth());
        invalidate();
	}

	
	protected void onDraw(Canvas canvas)
	{
		int leftPad = (int)(8 * this.density);
		int innerMargin = (int)(1 * this.density);
		
		// Corner radius is a fifth of the bar's bottom coordinate; for example, 90px gives 18px
		// corners.
		int radius = barBottom/5;
		
		// The last, widest segment serves as the background track.
		canvas.drawRoundRect(segments[segments.length -1], radius, radius, sliderPaint);

		
		if (selectedIndex > 0 && selectedIndex <= segments.length) 
		{
			Shader gradient = new LinearGradient(0, 0, viewWidth, 0,
	 		        new int[]{IntervalView.COLOR_PALE_GREEN,
				 			  IntervalView.COLOR_LIGHT_YELLOW, 
				 			  IntervalView.COLOR_SALMON},new float[]{0,.7f,1}, Shader.TileMode.MIRROR);
		    gradientPaint.setShader(gradient);
		    
			// draw the upper half of the selected range
			canvas.save();
		    
		    // The same rounded rectangle is painted twice, clipped first to the top half and then
		    // to the bottom, giving a two-tone fill.
		    canvas.clipRect(0, 0, viewWidth, viewHeight/2);
			if (selectedIndex > 0 && selectedIndex <= segments.length) {
				RectF clipBounds = new RectF();
				clipBounds.bottom = segments[selectedIndex - 1].bottom;
				clipBounds.right = segments[selectedIndex - 1].right;
			    // With rangeStartIndex 3 and selectedIndex 7 at the sizes above, the highlight
			    // runs from x 92 to 212.
			    if (rangeStartIndex > 1)
			    {
			    	clipBounds.left  = segments[rangeStartIndex - 1].right;
			    }
			    else
			    	clipBounds.left  = segments[0].right;

				clipBounds.top = segments[selectedIndex - 1].top;
				
				canvas.drawRoundRect(clipBounds, radius, radius, gradientPaint);
			}

			// Dropping the clip lets the lower half be drawn under its own clip.
			canvas.restore();
			
			
		    Shader gradient2 = new LinearGradient(0, 0, viewWidth, 0,
		 		        new int[]{COLOR_GREEN, COLOR_YELLOW, COLOR_RED},new float[]{0,.7f,1}, Shader.TileMode.MIRROR);

		    gradientPaint.setShader(gradient2);
		    
		    // draw the lower half of the selected range
		    canvas.save();
		    canvas.clipRect(0, viewHeight/2, viewWidth, viewHeight);
			if (selectedIndex > 0 && selectedIndex <= segments.length) {
				RectF clipBounds = new RectF();
				clipBounds.bottom = segments[selectedIndex - 1].bottom;
				clipBounds.right = segments[selectedIndex - 1].right;
			    if (rangeStartIndex > 1)
			    {
			    	clipBounds.left  = segments[rangeStartIndex - 1].right;
			    }
			    else
			    	clipBounds.left  = segments[0].right;

				clipBounds.top = segments[selectedIndex - 1].top;
				
				canvas.drawRoundRect(clipBounds, radius, radius, gradientPaint);
			}

			canvas.restore();

		}


		// draw center text
		
		canvas.drawText(formatter.formatForType(selectedIndex, unit), 
				((selectedIndex * segmentWidth) + segmentWidth/2), viewHeight/2,
				textPaint);
		// Both labels sit on the vertical middle and ignore the left pad. The selected value goes
		// at (selectedIndex + 0.5) segment widths, the range-start value 32dp left of
		// rangeStartIndex widths; with the numbers above, x 225 and 58.
		canvas.drawText(formatter.formatForType(rangeStartIndex, unit), 
				((rangeStartIndex * segmentWidth) - 32 * density), viewHeight/2,
				textPaint);
		

		// draw label text
		String name = formatter.formatValue(unit);
		
		// The unit label's baseline sits 1dp above the bottom edge, 1dp in from the left.
		canvas.drawText(name, 
					innerMargin, viewHeight - innerMargin,
					textPaint);
		
	}
	
	
	
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        
        setMeasuredDimension(width, height);

        // Segment rectangles depend on the measured size, so they are rebuilt on every measure
        // pass.
        layoutSegments(height, width);
        
        
    }

	
	
	
	
}
