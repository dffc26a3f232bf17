package com.braretia.android.ui.activity;

/**
 * A screen's load, started again by the Retry button of the network error dialog.
 */
public interface RetryCallback {
	void load();
}
