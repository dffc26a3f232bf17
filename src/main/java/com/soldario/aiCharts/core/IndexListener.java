package com.soldario.aiCharts.core;

/**
 * Receives a selected index.
 */
interface IndexListener {
    /**
     * Called when a new index is selected.
     *
     * @param index
     *            The selected index.
     */
    void onIndexSelected(int index);
}
