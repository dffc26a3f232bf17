package com.soldario.aiCharts.core;

/**
 * Any point property change marks the target dirty; the old and new values and the flags are
 * ignored.
 */
class RedrawOnChange implements PropertyListener<SeriesPoint> {
    final RenderTarget target;

    /**
     * Initializes a new instance of the {@link RedrawOnChange} class.
     */
    RedrawOnChange(final RenderTarget target) {
        this.target = target;
    }

    @Override
    public void onPropertyChanged(final SeriesPoint oldValue, final SeriesPoint newValue, int flags) {
        this.target.setDirty(true);
    }
}
