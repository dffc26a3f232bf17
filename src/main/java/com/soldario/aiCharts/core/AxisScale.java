package com.soldario.aiCharts.core;

import java.util.Calendar;

/**
 * Determines axis properties bits like Scale, constraints including tick and annotations step.
 */
public class AxisScale {
    /** Standard step sizes used for number axes (e.g. {1, 2, 2.5, 5}). */
    private static final double[] NICE_STEPS = new double[] {
        1, 2, 2.5, 5, 10
    };

    /** Time units in ms: millisecond, second, minute, hour, day, month and the largest (year) unit. */
    private static final double[] UNIT_MILLIS = new double[] {
        1, 1000, 60 * 1000, 60 * 60 * 1000, 24L * 60 * 60 * 1000, 30L * 24 * 60 * 60 * 1000, 365L * 24 * 60 * 60 * 1000
    };

    /** Calendar fields corresponding to {@link #UNIT_MILLIS}. */

    private static final int[] UNIT_FIELDS = new int[] {
        Calendar.MILLISECOND,
        Calendar.SECOND,
        Calendar.MINUTE,
        Calendar.HOUR,
        Calendar.DATE,
        Calendar.MONTH,
        Calendar.YEAR
    };

    /**
     * Every setter that changes state recalculates first and then notifies the host.
     */
    private final AxisHost host;

    /** Explicit user overrides: any <c>null</c> value falls back to defaults/auto. */
    private Double minOverride = null;
    private Double maxOverride = null;
    private Double stepOverride = null;
    private TimeUnit unitOverride = null;

    /** Visible window span; <c>NaN</c> means unlimited (show the whole data range). */
    private double span = Double.NaN;

    /** Requested start of the {@link #span} window, clamped into the range. */
    private double pan = Double.NaN;

    /** Margin around the data range: 0 = tight to data, -2 = series-provided, other negative = rounded to step, positive = fixed offset. */
    private double marginMode = -2;

    /** Use inversion state ([MaxValue; min] or [min; maxValue] scale). */
    private boolean inverted = false;

    /** Desired number of tick divisions (ticks + 1) used when auto-computing the step. */
    private int tickCount = 4;

    /** The requested (pre-padding) range bounds. */
    private double requestedMin = 0;
    private double requestedMax = 0;

    /** Resolved effective range after overrides and margin. */
    private double min = 0;
    private double max = 0;

    /** Visible (possibly windowed) range bounds. */
    private double visibleMin = 0;
    private double visibleMax = 1;
    private double step = 1;
    private double scale = 1.0;
    private double direction = 1;
    private double originValue = 0;

    /** Calendar field of the step in date mode, -1 for numeric steps. */
    private int calendarField = 0; // invalid

    /** Initializes a new instance of the {@link AxisScale} class. */
    protected AxisScale(final AxisHost host) {
        this.host = host;
    }

    /**
     * Splits the expected step (in milliseconds) into a 'nice' count of the largest calendar unit that fits. <br>
     * A step smaller than one millisecond gives one millisecond.
     */
    private static void decomposeStep(
        final double expectedSize,
        final int[] out) {
        // Scans from the largest unit down, and the first unit not above the size wins. Example:
        // 90,000 ms gives raw 1.5 minutes, then {2, MINUTE}. Below 1 ms, it gives {1, MILLISECOND}.
        for (int index = UNIT_MILLIS.length - 1; index >= 0; --index) {
            if (expectedSize >= UNIT_MILLIS[index] || index == 0) {
                // The cast truncates a 2.5 step to 2. Example: 150,000 ms gives {2, MINUTE}.
                out[0] = Math.max(1, (int) niceStep(expectedSize / UNIT_MILLIS[index]));
                out[1] = UNIT_FIELDS[index];

                break;
            }
        }
    }

    /**
     * @param leftBound
     *            The time in milliseconds to align.
     * @param intervalType
     *            The calendar field to align to.
     * @return The new calendar using the specified left bound and type.
     */
    static Calendar buildCalendar(
        final double leftBound,
        final int intervalType) {
        // Both calendars use the default time zone and locale.
        final Calendar result = Calendar.getInstance();
        final Calendar temp = Calendar.getInstance();

        temp.setTimeInMillis((long) leftBound);
        result.clear();

        // copy the interval field and all coarser fields
        switch (intervalType) {
            // -1 marks numeric steps and is rejected. Any other field not listed here leaves the
            // result at epoch 0.
            case -1:
                throw new IllegalArgumentException("intervalType");
            /* milliseconds */case Calendar.MILLISECOND:
                result.set(Calendar.MILLISECOND, temp.get(Calendar.MILLISECOND));
                /* seconds */
            case Calendar.SECOND:
                result.set(Calendar.SECOND, temp.get(Calendar.SECOND));
                /* minutes */
            case Calendar.MINUTE:
                result.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
                /* hours */
            case Calendar.HOUR:
                result.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
                /* days */
            case Calendar.DATE:
                result.set(Calendar.DATE, temp.get(Calendar.DATE));
                /* months */
            case Calendar.MONTH:
                result.set(Calendar.MONTH, temp.get(Calendar.MONTH));
                /* years */
            case Calendar.YEAR:
                result.set(Calendar.YEAR, temp.get(Calendar.YEAR));
                break;
        }

        // Fall-through copies the interval field and every coarser one. Rounding up yields the
        // first boundary at or after leftBound.
        if (result.getTimeInMillis() < leftBound) {
            result.add(intervalType, 1);
        }

        return result;
    }

    /** Rounds a raw step up to a 'nice' number (1, 2, 2.5, 5) * 10^k. */
    private static double niceStep(final double rawStep) {
        // Example: 37 gives base 10 and relative 3.7, so 50; 0.8 gives relative 8, so 1.0. For
        // zero, negative or NaN input, no candidate matches and the raw step is returned.
        final double base = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double relative = rawStep / base;

        for (final double candidate : NICE_STEPS) {
            if (relative <= candidate) {
                return candidate * base;
            }
        }

        return rawStep;
    }

    /** Invalidates the host's series, if any. */
    private void resetSeriesBounds() {
        final Series series = this.host.getSeries();

        if (series != null) {
            series.invalidate();
        } // if
    }

    /** Moves the visible window start; ignored while no span is set. */
    public void setPan(final double position) {
        // Ignored while span is NaN, because without a window there is nothing to pan.
        if (!Double.isNaN(this.span) && this.pan != position) {
            this.pan = position;
            recalculate();
            this.host.notifyChanged();
        } // if
    }

    /** Updates both pan and span together. */
    public void setPanSpan(
        final double position,
        final double visibleSpan) {
        // Nothing is updated when both values match the current ones.
        if (this.pan != position || this.span != visibleSpan) {
            this.pan = position;
            this.span = visibleSpan;
            recalculate();
            this.host.notifyChanged();
        } // if
    }

    /** Sets the time unit used for an explicit tick step in date mode. */
    public void setUnit(final TimeUnit unit) {
        if (this.unitOverride != unit) {
            this.unitOverride = unit;
            recalculate();
            this.host.notifyChanged();
        } // if
    }

    /** Sets an explicit minimum bound; pass <c>null</c> to go back to automatic. */
    public void setMin(final Double value) {
        // No equality check: every call recalculates and notifies.
        this.minOverride = value;
        recalculate();
        this.host.notifyChanged();
    }

    public void setInverted(final boolean invert) {
        if (this.inverted != invert) {
            this.inverted = invert;
            recalculate();
            this.host.notifyChanged();
        }
    }
    
    public boolean isInverted(){
    	return inverted;
    }

    /** Returns the rendered effective minimum bound. */
    public double getMin() {
        return this.min;
    }

    /** Same as {@link #setPan(double)}. */
    public void setOffset(final double value) {
        setPan(value);
    }

    /** Protected method needed for property setters */
    protected void setRange(final double minV, final double maxV) {
        this.requestedMin = minV;
        this.requestedMax = maxV;

        recalculate();
        this.host.notifyChanged();
    }

    /** Sets an explicit maximum bound; pass <c>null</c> to go back to automatic. */
    public void setMax(final Double value) {
        this.maxOverride = value;
        recalculate();
        this.host.notifyChanged();
    }

    /** Returns the rendered effective max bound. */
    public double getMax() {
        return this.max;
    }

    /** Scales the currently visible span by the given factor around its center. */
    public void zoom(final double factor) {
        resetSeriesBounds();

        // Example: visible 0..100 and factor 0.5 give span 50 and pan 25, so 25..75 if the range
        // allows.
        final double center = (this.visibleMin + this.visibleMax) / 2;
        final double visibleSpan = factor * (this.visibleMax - this.visibleMin);

        setPanSpan(center - visibleSpan / 2, visibleSpan);
    }

    /** Sets an explicit tick step; pass <c>null</c> to switch back to automatic tick count based mode. */
    public void setStep(final Double value) {
        this.stepOverride = value;
        recalculate();
        this.host.notifyChanged();
    }

    /** Returns the full range size (max - min). */
    public double getRange() {
        return this.max - this.min;
    }

    /** Maps a value to its relative position (0..1) within the visible range. */
    public double toPixels(final double value) {
        // Example: visible 10..20 and value 15 give 0.5. Values outside the window fall outside
        // 0..1. When inverted, visibleMax maps to 0.
        return this.scale * (value - this.originValue);
    }

    /** Returns visibility window start. */
    public double getVisibleMin() {
        return this.visibleMin;
    }

    /**
     * Checks if given value is withing current visible range/
     * 
     * @param value
     *            value to check
     * @return true if value is within limits, false otherwise
     */
    public boolean contains(final double value) {
        return value >= this.visibleMin && value <= this.visibleMax;
    }

    /** Returns visibility window end. */
    public double getVisibleMax() {
        return this.visibleMax;
    }

    /** Returns current step only as double value. */
    public double getStep() {
        return this.step;
    }

    /** Returns the step of current scale in milliseconds when in date mode. <br>
     *
     * Important: this method has precision artifacts because time unit is different from internal values unit. */
    protected double getCalendarStep() {
        // Converts the step count to ms with fixed unit lengths, including a 30-day month.
        // Example: step 2 in DATE gives 172,800,000 ms.
        if (this.host.getValueType() == AxisHost.DATE_TIME) {
            switch (this.calendarField) {
                case Calendar.YEAR:
                    return this.step * 365L * 24 * 60 * 60 * 1000;

                case Calendar.MONTH:
                    return this.step * 30L * 24 * 60 * 60 * 1000;

                case Calendar.DATE:
                    return this.step * 24 * 60 * 60 * 1000;

                case Calendar.HOUR:
                    return this.step * 60 * 60 * 1000;

                case Calendar.MINUTE:
                    return this.step * 60 * 1000;

                case Calendar.SECOND:
                    return this.step * 1000;

                case Calendar.MILLISECOND:
                    return this.step;
            }
        } // if

        return this.step;
    }

    /** Returns the current time unit derived from the calendar step mode. */
    public TimeUnit getUnit() {
        // -1 and any unlisted field map to TimeUnit.Double.
        switch (this.calendarField) {
            case Calendar.YEAR:
                return TimeUnit.Years;

            case Calendar.MONTH:
                return TimeUnit.Mounth;

            case Calendar.DATE:
                return TimeUnit.Days;

            case Calendar.HOUR:
                return TimeUnit.Hours;

            case Calendar.MINUTE:
                return TimeUnit.Minutes;

            case Calendar.SECOND:
                return TimeUnit.Seconds;
            case Calendar.MILLISECOND:
                return TimeUnit.Miliseconds;
        }

        return TimeUnit.Double;
    }

    /** Returns current visible window span. */
    public Double getSpan() {
        // An unlimited span is returned as a boxed NaN, not null.
        return this.span;
    }

    /** Indicates whether a bound is automatic (series-derived) or explicitly overridden. */
    protected boolean hasAutoBounds() {
        // True when at least one bound is automatic.
        return this.minOverride == null || this.maxOverride == null;
    }

    /**
     * (Re)computes the range, step and scale from the requested bounds and all overrides. Step resolution, margin
     * handling, span/panning window and the inversion scale all happen here in one place.
     */
    protected void recalculate() {
        final int[] calendarTemp = new int[2];
        final boolean dateMode = this.host.getValueType() == AxisHost.DATE_TIME;
        // An explicit bound always takes precedence over the requested one.
        double rawMin = this.minOverride == null ? this.requestedMin : this.minOverride;
        double rawMax = this.maxOverride == null ? this.requestedMax : this.maxOverride;
        // An empty or flat range is widened (by one, or a day in date mode), so the step is never zero.
        if (rawMax == rawMin) { rawMin -= dateMode ? UNIT_MILLIS[4] : 1; rawMax += dateMode ? UNIT_MILLIS[4] : 1; }

        // initial step
        double stepDouble = (rawMax - rawMin) / this.tickCount;
        int stepInt = -1;

        // user defined or "nice" tick step
        if (this.stepOverride != null) {
            stepDouble = this.stepOverride;
            // In date mode an explicit step counts units of the override's field, or milliseconds
            // when no unit is set.
            stepInt = dateMode ? this.unitOverride == null ? Calendar.MILLISECOND : this.unitOverride.calendarField : -1;
        } else if (dateMode) {
            decomposeStep(stepDouble, calendarTemp);
            stepDouble = calendarTemp[0];
            stepInt = calendarTemp[1];
        } else {
            stepDouble = niceStep(stepDouble);
            stepInt = -1;
        }

        // handle margins
        if (this.marginMode != 0 && (this.minOverride == null || this.maxOverride == null)) {
            final Series series = this.host.getSeries();

            if (this.marginMode < 0) {
                // -2 uses the series margin only when the host allows it; otherwise it falls back
                // to rounding outward to the step. Double.MAX_VALUE means the series gives no
                // margin.
                if (this.marginMode == -2 && this.host.useSeriesMargin()) {
                    // series specific min/max margin
                    double margin = series.getMargin();

                    if (margin != Double.MAX_VALUE) {
                        if (this.minOverride == null) {
                            rawMin -= margin;
                        }

                        if (this.maxOverride == null) {
                            rawMax += margin;
                        }
                    }
                } else {
                    // extended min/max round to step
                    if (this.minOverride == null) {
                        rawMin = AxisMath.roundDown(rawMin, stepDouble);
                    }

                    if (this.maxOverride == null) {
                        rawMax = AxisMath.roundUp(rawMax, stepDouble);
                    } // if
                }
            } else {
                // extended min/max just with simple offset
                rawMin -= this.marginMode;
                rawMax += this.marginMode;
            } // if
        }

        // resolved range
        this.min = rawMin;
        this.max = rawMax;

        // handle visibility span fro chart panning feature
        if (Double.isNaN(this.span)) {
            this.visibleMin = this.min;
            this.visibleMax = this.max;
            this.step = stepDouble;
            this.calendarField = stepInt;
        } else {
            // The window never leaves the range: pan is clamped to [min, min + range - window].
            // Example: 0..100, span 30, pan 90 give 70..100. A span above the range shows it all.
            final double rangeLength = this.max - this.min;
            final double expectedSize = Math.min(rangeLength, this.span);
            final double globalShift = rangeLength - expectedSize;
            final double alignedShift = AxisMath.clamp(this.pan, rawMin, rawMin + globalShift);

            this.visibleMin = alignedShift;
            this.visibleMax = this.visibleMin + expectedSize;

            // calculate VISIBLE step. Visible step is bigger and allow to zoom visible range
            if (dateMode) {
                // With a window, the step comes from the window size and tickCount; the explicit
                // step and unit are not used.
                decomposeStep(expectedSize / this.tickCount, calendarTemp);
                this.step = calendarTemp[0];
                this.calendarField = calendarTemp[1];
            } else {
                this.step = niceStep(expectedSize / this.tickCount);
            }
        }

        // calculate scale
        if (this.inverted) {
            // Inverted, the direction and scale are negative, so toPixels maps visibleMax to 0 and
            // visibleMin to 1.
            this.direction = this.visibleMin - this.visibleMax;
            this.originValue = this.visibleMax;
        } else {
            this.direction = this.visibleMax - this.visibleMin;
            this.originValue = this.visibleMin;
        }

        this.scale = 1.0 / this.direction;
    }

    /** Creates the proper tick generator (date or linear) for the current visible window. */
    protected Ticks createTicks() {
        if (this.host.getValueType() == AxisHost.DATE_TIME) {
            // In date mode the step is a whole count of calendarField units, so the int cast does
            // not lose it.
            return new DateTicks(this.visibleMin, this.visibleMax, (int) this.step, this.calendarField);
        }

        return new LinearTicks(this.visibleMin, this.visibleMax, this.step);
    }
}
