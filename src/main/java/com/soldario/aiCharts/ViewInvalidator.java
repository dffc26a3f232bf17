package com.soldario.aiCharts;

import com.soldario.aiCharts.core.ChangeListener;

/**
 * Turns every model change into a view redraw request.
 */
class ViewInvalidator implements ChangeListener {
    final ChartView view;

    /**
     * Initializes a new instance of the {@link ViewInvalidator} class.
     */
    ViewInvalidator(final ChartView view) {
        this.view = view;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.soldario.aiCharts.core.ChangeListener#onChanged()
     */
    @Override
    public void onChanged() {
        // invalidate() must run on the UI thread, so changes must be reported there.
        this.view.invalidate();
    }
}
