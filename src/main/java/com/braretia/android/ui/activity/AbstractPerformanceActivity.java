package com.braretia.android.ui.activity;

import android.app.Activity;

import com.braretia.net.ResponseParser;

/**
 * Base of the screens that show a performance reply from the server.
 */
public abstract class AbstractPerformanceActivity extends Activity {
	/**
	 * response is null when the request failed.
	 */
	public abstract void showPerformance(String name, ResponseParser response);
}
