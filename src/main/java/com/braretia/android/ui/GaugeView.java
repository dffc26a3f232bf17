/*
 * Arc gauge with a gray 110-degree track starting at the left (180 degrees), plus an optional
 * target-range arc taken from an IntervalPlan's current interval. A value arc sweeps
 * value/maxValue of the track. In normal mode the value arc uses a width-spanning
 * green-yellow-salmon gradient. In inverted mode values are shifted down by 30 and the arc is
 * drawn as colored bands split at heart-rate zone limits, which are built from AppPrefs at
 * construction. onMeasure sizes the arc and gradient, updateValue stores new values and
 * invalidates on change, and onDraw turns the stored values into angles.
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

import com.braretia.android.AppPrefs;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.tracking.HeartRateZones;

public class GaugeView extends View
{
	public static final int COLOR_PALE_GREEN = Color.parseColor("#A3F06C");
	public static final int COLOR_GREEN = Color.parseColor("#5DE100");
	public static final int COLOR_SALMON = Color.parseColor("#FF7A73");
	public static final int COLOR_RED = Color.parseColor("#FF0D00");
	public static final int COLOR_LIGHT_YELLOW = Color.parseColor("#FFFC73");
	public static final int COLOR_YELLOW = Color.parseColor("#FFFA00");
	public static final int COLOR_BLUE = Color.parseColor("#0B5FA4");
	public static final int COLOR_DARK_GREEN = Color.parseColor("#00CB00");
	public static final int COLOR_GOLD = Color.parseColor("#FEF800");
	public static final int COLOR_ORANGE = Color.parseColor("#FEA800");
	public static final int COLOR_DARK_ORANGE = Color.parseColor("#FE6400");
	public static final int COLOR_CRIMSON = Color.parseColor("#FC0006");
	public static final int COLOR_FOREST_GREEN = Color.parseColor("#2A9A1B");
	public static final int COLOR_DARK_RED = Color.parseColor("#A61000");
	
	private volatile float value;
	private volatile float maxValue;
	/**
	 * Switches to zone-band drawing. updateValue subtracts 30 only while this is set, matching the
	 * 30 that initZones always takes off the zone limits. Flipping it between updates mixes
	 * shifted and unshifted values.
	 */
	public volatile boolean inverted;
	private volatile int width;
	private volatile int height;
	private volatile int innerWidth;
	private volatile int innerHeight;
	/**
	 * Range bounds in the same shifted units as value; meaningful only while hasRange is true.
	 */
	protected volatile float rangeStart;
	protected volatile float rangeEnd;
	protected  volatile boolean hasRange;
	private Paint trackPaint;
	private Paint lowZonePaint;
	private Paint progressPaint;
	private Paint darkGreenPaint;
	private Paint orangePaint;
	private Paint bluePaint;
	private Paint goldPaint;
	private Paint darkOrangePaint;
	private Paint crimsonPaint;
	private Paint textPaint;
	private RectF arcBounds;
	private HeartRateZones zones;
	/**
	 * Rebuilt in layoutArc on each measure pass so it spans the current width.
	 */
	Shader gradient = null;
	/**
	 * Screen density, used to turn dp sizes for strokes, text and padding into pixels.
	 */
	private float density;

	
	
	public GaugeView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.density = context.getResources().getDisplayMetrics().density;
		
		this.progressPaint = new Paint();
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setStyle(Paint.Style.STROKE);
		this.progressPaint.setColor(Color.GREEN);
		// At 28dp this stroke is wider than the 20dp track. Because the range arc is drawn before
		// the track, it shows as a border around the track.
		this.progressPaint.setStrokeWidth(28 * density);
		this.progressPaint.setStrokeCap(Paint.Cap.ROUND);

		this.trackPaint = new Paint();
		this.trackPaint.setAntiAlias(true);
		this.trackPaint.setStyle(Paint.Style.STROKE);
		this.trackPaint.setStrokeWidth(20 * density);
		this.trackPaint.setColor(Color.DKGRAY);
		this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
		this.trackPaint.setShadowLayer(1, 1f, 1f, Color.GRAY);

		this.lowZonePaint = new Paint();
		this.lowZonePaint.setAntiAlias(true);
		this.lowZonePaint.setStyle(Paint.Style.STROKE);
		this.lowZonePaint.setColor(COLOR_FOREST_GREEN);
		this.lowZonePaint.setStrokeWidth(20 * density);
		this.lowZonePaint.setStrokeCap(Paint.Cap.ROUND);
		
		this.bluePaint = new Paint();
		this.bluePaint.setAntiAlias(true);
		this.bluePaint.setStyle(Paint.Style.STROKE);
		this.bluePaint.setColor(COLOR_BLUE);
		this.bluePaint.setStrokeWidth(20 * density);
		this.bluePaint.setStrokeCap(Paint.Cap.ROUND);

		this.darkGreenPaint = new Paint();
		this.darkGreenPaint.setAntiAlias(true);
		this.darkGreenPaint.setStyle(Paint.Style.STROKE);
		this.darkGreenPaint.setColor(COLOR_DARK_GREEN);
		this.darkGreenPaint.setStrokeWidth(20 * density);
		this.darkGreenPaint.setStrokeCap(Paint.Cap.ROUND);

		this.goldPaint = new Paint();
		this.goldPaint.setAntiAlias(true);
		this.goldPaint.setStyle(Paint.Style.STROKE);
		this.goldPaint.setColor(COLOR_GOLD);
		this.goldPaint.setStrokeWidth(20 * density);
		this.goldPaint.setStrokeCap(Paint.Cap.ROUND);

		this.orangePaint = new Paint();
		this.orangePaint.setAntiAlias(true);
		this.orangePaint.setStyle(Paint.Style.STROKE);
		this.orangePaint.setColor(COLOR_ORANGE);
		this.orangePaint.setStrokeWidth(20 * density);
		this.orangePaint.setStrokeCap(Paint.Cap.ROUND);
		
		this.darkOrangePaint = new Paint();
		this.darkOrangePaint.setAntiAlias(true);
		this.darkOrangePaint.setStyle(Paint.Style.STROKE);
		this.darkOrangePaint.setColor(COLOR_DARK_ORANGE);
		this.darkOrangePaint.setStrokeWidth(20 * density);
		this.darkOrangePaint.setStrokeCap(Paint.Cap.ROUND);

		this.crimsonPaint = new Paint();
		this.crimsonPaint.setAntiAlias(true);
		this.crimsonPaint.setStyle(Paint.Style.STROKE);
		this.crimsonPaint.setColor(COLOR_CRIMSON);
		this.crimsonPaint.setStrokeWidth(20 * density);
		this.crimsonPaint.setStrokeCap(Paint.Cap.ROUND);

		
		
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setStyle(Paint.Style.STROKE);
		this.textPaint.setTextSize(14 * density);
		this.textPaint.setShadowLayer(2, 1f, 1f, Color.BLACK);
		this.textPaint.setColor(Color.WHITE);
		
		// calculate and cache target zone values
		initZones(context);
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
	
	// updates the shown value, the gauge maximum
	// and the optional target range
	public void updateValue(float newValue, float newMax, IntervalPlan plan)
	{
		// Locals are shifted first so the change test compares against stored values in the same
		// units.
		float newTop = newMax;
		float newBottom = newValue;
		boolean redraw = false;
		
		// For example, value 150 with max 200 becomes 120 of 170, lining up with zone limits
		// lowered by 30.
		if (inverted)
		{
			// drop the values to account for view offset
			newBottom -= 30.0f;
			newTop -= 30.0f;
		}
		if (value != newBottom || maxValue != newTop)
		{
			redraw = true;
		}
		// The target bounds come from the plan's current interval.
		if (plan != null && plan.currentInterval != null)
		{
			// The range's lower bound is computeLength and its upper bound is computeSpeed of the
			// current interval, both for plan.metersPerUnit.
			rangeStart = (float)plan.currentInterval.computeLength(plan.metersPerUnit);
			rangeEnd = (float)plan.currentInterval.computeSpeed(plan.metersPerUnit);
			hasRange = true;
			if (inverted)
			{
				// drop the values to account for view offset
				rangeStart -= 30.0f;
				rangeEnd -= 30.0f;
			}
			// if the zone top is above the gauge's max
			// push the gauge's max up to accommodate
			newTop = Math.max(rangeStart + (rangeEnd - rangeStart), newTop);
			// need to redraw if we have new range data
			redraw = true;
		}
		else
		{
			// Clearing the range does not request a redraw by itself, so the old range arc stays
			// until the next invalidate.
			hasRange = false;
		}
		value = newBottom;
		maxValue = newTop;
		// The value never exceeds the max, so the value arc never sweeps past the track. For
		// example, value 190 with max 180 sets the max to 190, a full 110 degree sweep.
		if (newBottom > newTop)
		{
			maxValue = newBottom;
		}
		if (redraw)
		{
			invalidate();
		}
	}
	
	
	protected void layoutArc(int h, int w)
	{
		this.setBackgroundColor(0);
		
		// pad edges of arc with
		// room for stroke width
		int offset = (int)(20 * this.density);
		
		this.height = h;
		this.innerHeight = h - offset;
		this.innerWidth = w - offset;
		this.width = w;
		
		// The oval's vertical center is h - offset/2, near the bottom edge. Starting at 180
		// degrees, the 110 degree sweep therefore climbs from low on the left to the top, then 20
		// degrees past it.
		arcBounds = new RectF(offset, offset, 
				(int)(innerWidth*1.5), innerHeight*2);

	    // MIRROR repeats the gradient reversed outside 0..width.
	    this.gradient = new LinearGradient(0, 0, width, 0,
		        new int[]{COLOR_PALE_GREEN,COLOR_LIGHT_YELLOW, COLOR_SALMON},new float[]{0,.7f,1}, Shader.TileMode.MIRROR);
	}

	
	/**
	 * Zones are computed from AppPrefs only when this runs, so later preference changes reach the
	 * gauge only if it is called again.
	 */
	public void initZones(Context context)
	{
		this.zones = new HeartRateZones(
    			AppPrefs.getUserAge(context),
    			AppPrefs.getRestHeartRate(context),
    			AppPrefs.getMaxHeartRate(context),
    			AppPrefs.getUseKarvonen(context));
		// Correct for this view's offset
		// by subtracting 30 from the
		// zone limits
		this.zones.hr90 -= 30; this.zones.hr80 -= 30; 
		this.zones.hr70 -= 30; this.zones.hr60 -= 30;
		this.zones.hr50 -= 30;
	}

	
	
	
	protected void onDraw(Canvas canvas)
	{
		// Every angle below is a fraction of this track; for example, value 85 of max 170 gives a
		// 55 degree sweep.
		float sweepAngle = 110f;
		
		// The cast truncates. A maxValue of 0 makes the ratio infinite or NaN, which casts to
		// Integer.MAX_VALUE or 0.
		int bpmSweep = (int)((value/this.maxValue)*sweepAngle);


		// draw target range interval arc
		if (hasRange)
		{
			// Angles are measured from the track start. For example, range 102 to 136 with max 170
			// starts 66 degrees in and sweeps 22 degrees.
			int rangeStartAngle = (int)((rangeStart/this.maxValue)*sweepAngle);
			int rangeSweep = (int)(((rangeEnd - rangeStart)/this.maxValue)*sweepAngle);
			// Clamps the range arc so it ends no later than the track's end.
			if (rangeStartAngle + rangeSweep > sweepAngle)
			{
				rangeSweep = (int)sweepAngle - rangeStartAngle;
			}
			// A range starting at or beyond the track end draws nothing.
			if (rangeStartAngle < sweepAngle)
			{
				canvas.drawArc(arcBounds, 
					180 + rangeStartAngle, rangeSweep, false, progressPaint);
			}
		}
		
		canvas.drawArc(arcBounds, 
		180, (int)sweepAngle, false, trackPaint);
		
		

		// Normal mode draws one gradient arc, so its color depends on how far along the width it
		// reaches.
		if (!inverted)
		{
			lowZonePaint.setShader(gradient);
			canvas.drawArc(arcBounds, 
					180, bpmSweep, false, this.lowZonePaint);
		}
		else
		{
			// draw the input arc in different colors,
			// depending on its location in the zones
			if (value > zones.hr90)
			{
				// Crimson covers the whole value, but the lower arcs drawn after it paint over its
				// start, leaving crimson visible only above hr90.
				int zone90angle = (int)((value/this.maxValue)*sweepAngle);
				canvas.drawArc(arcBounds, 
					180, zone90angle , false, this.crimsonPaint);
			}
			if (value > zones.hr80)
			{
				// Each lower arc stops at its own upper zone limit, or at the value if that is
				// lower. Drawn from high zones to low, each covers the start of the previous one,
				// leaving bands: blue to hr50, dark green to hr60, gold to hr70, orange to hr80,
				// dark orange to hr90.
				int zone85angle;
				if (value < zones.hr90)
				{
					zone85angle = (int)((value/this.maxValue)*sweepAngle);
				}
				else
					zone85angle = (int)((zones.hr90/this.maxValue)*sweepAngle);
				canvas.drawArc(arcBounds, 
					180, zone85angle, false, this.darkOrangePaint);
			}
			if (value > zones.hr70)
			{
				int zone75angle;
				if (value < zones.hr80)
				{
					zone75angle = (int)((value/this.maxValue)*sweepAngle);
				}
				else
					zone75angle = (int)((zones.hr80/this.maxValue)*sweepAngle);
				canvas.drawArc(arcBounds, 
					180, zone75angle, false, this.orangePaint);
			}
			if (value > zones.hr60)
			{
				int zone60angle;
				if (value < zones.hr70)
				{
					zone60angle = (int)((value/this.maxValue)*sweepAngle);
				}
				else
					zone60angle = (int)((zones.hr70/this.maxValue)*sweepAngle);
				canvas.drawArc(arcBounds, 
					180, zone60angle, false, this.goldPaint);
			}
			if (value > zones.hr50)
			{
				int zone50angle;
				if (value < zones.hr60)
				{
					zone50angle = (int)((value/this.maxValue)*sweepAngle);
				}
				else
					zone50angle = (int)((zones.hr60/this.maxValue)*sweepAngle);
				canvas.drawArc(arcBounds, 
					180, zone50angle, false, this.darkGreenPaint);
			}
			// The blue band appears for any positive value; zero or negative leaves only the
			// track.
			if (value > 0)
			{
				int zone35angle;
				if (value < zones.hr50)
				{
					zone35angle = (int)((value/this.maxValue)*sweepAngle);
				}
				else
					zone35angle = (int)((zones.hr50/this.maxValue)*sweepAngle);
				canvas.drawArc(arcBounds, 
						180, zone35angle, false, this.bluePaint);
			}
			
		} // end inverted indicator
		
	}
	
	
	
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Width and height are kept independent, then layoutArc rebuilds the bounds and gradient
        // for the measured size.
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        
        setMeasuredDimension(width, height);

        layoutArc(height, width);
        
        
    }

	
	
	
	
}
