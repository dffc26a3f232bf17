package com.soldario.aiCharts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soldario.aiCharts.core.ChangeListener;
import com.soldario.aiCharts.core.ChartLayout;
import com.soldario.aiCharts.core.ChartModel;
import com.soldario.aiCharts.core.SeriesCollection;

/**
 * This class is presenting {@link ChartModel} inside regular Android application as View. It can be placed on
 * any Activity or inside any ViewGroup using regular approaches.
 * <p>
 * The chart can be loaded from an xml resource referenced by the <code>chart</code> attribute of the layout
 * definition.
 * <p>
 * In addition {@link ChartView} listens for model change event and triggers {@link View#invalidate()}, and
 * calls {@link View#requestLayout()} when a new chart is set.
 */
public class ChartView extends View {
    /** The displayed chart model. */
    private ChartModel chart = null;

    /** The gesture detector. */
    private GestureDetector gestureDetector;

    /** Invalidate view on change listener. */
    final private ChangeListener listener = new ViewInvalidator(this);

    /**
     * For use from code: no attribute set is passed, so no chart resource is read and an empty
     * ChartModel is shown.
     */
    public ChartView(final Context context) {
        this(context, null);
    }

    public ChartView(final Context context, final AttributeSet attrs) {
        // -1 is passed to View as the default style.
        this(context, attrs, -1);
    }

    /**
     * A defResourceId of -1 means no chart resource unless the layout names one.
     */
    public ChartView(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, -1);
    }

    /**
     * Initializes a new instance of the {@link ChartView} class.
     *
     * @param context
     *            An instance of an android.content.Context object. Used to access application assets,
     *            such as its Resources.
     */
    private ChartView(final Context context, final AttributeSet attrs, final int defStyle, final int defResourceId) {
        super(context, attrs, defStyle);

        int chartResourceId = defResourceId;

        if (attrs != null) {
            // Reads the unprefixed chart attribute (null namespace); if it is absent, the default
            // id is kept.
            chartResourceId = attrs.getAttributeResourceValue(null, "chart", defResourceId);
        }

        // Either branch sets a chart, so chart is non-null once construction ends.
        if (chartResourceId != -1) {
            this.loadFromResource(chartResourceId);
        } else {
            this.setChart(new ChartModel());
        }
    }

    /**
     * @return The chart model.
     */
    public ChartModel getChart() {
        return this.chart;
    }

    /**
     * @param resourceId
     *            The xml chart resource reference.
     */
    public void loadFromResource(int resourceId) {
        // getXml throws Resources.NotFoundException for an unknown id; the parser is handed to
        // ChartModel and not closed here.
        final Resources resources = getResources();
        final XmlResourceParser parser = resources.getXml(resourceId);

        this.setChart(new ChartModel(resources, parser));
    }

    /**
     * @param chart
     *            The chart to set.
     */
    public void setChart(final ChartModel chart) {
        if (chart == null) {
            throw new NullPointerException("chart");
        }

        // Setting the same instance again does nothing: no second listener and no relayout.
        if (this.chart != chart) {
            if (this.chart != null) {
                // Detach from the old model so its later changes no longer invalidate this view.
                this.chart.removeListener(this.listener);
            }

            this.chart = chart;

            if (this.chart != null) {
                this.chart.addListener(this.listener);
            }

            // force re-layout for chart on change
            requestLayout();
        }
    }

    /**
     * @return The chart layout.
     */
    public ChartLayout getLayout() {
        return this.chart != null ? this.chart.getLayout() : null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.chart != null) {
            this.chart.draw(canvas);
        }

        // The chart is drawn before View's own onDraw.
        super.onDraw(canvas);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        if (this.chart != null) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            // right and bottom are in parent coordinates, so they are made view-local. Example:
            // left 10, right 210, padding 5 gives a right edge of 195.
            int paddingRight = right - left - getPaddingRight();
            int paddingBottom = bottom - top - getPaddingBottom();

            this.chart.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // When a detector is set, it alone decides whether the event is consumed, and View's
        // default handling is skipped.
        if (this.gestureDetector != null) {
            return this.gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /** @return The series collection of the chart model. */
    public SeriesCollection getSeries() {
        return this.chart.getSeries();
    }
}
