package com.braretia.android.ui.activity;

/**
 * Completion callback with no arguments and no result.
 */
public interface ActionCallback2 {
	void onDone();
}
