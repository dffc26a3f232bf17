package com.braretia.android.ui.activity.record;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A factory for creating LargeTextView objects.
 */
public class LargeTextViewFactory implements ViewSwitcher.ViewFactory {
	
	/** The activity. */
	final BigMainActivity activity;

	/**
	 * Instantiates a new large text view factory.
	 *
	 * @param activity the activity
	 */
	public LargeTextViewFactory(BigMainActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.widget.ViewSwitcher.ViewFactory#makeView()
	 */
	@Override
	public View makeView() {
		// Each call builds a fresh view with the same style: 80sp white text anchored top left.
		TextView tv = new TextView(activity);
		tv.setGravity(Gravity.TOP | Gravity.LEFT);
		tv.setTextSize(80);
		tv.setTextColor(Color.WHITE);
		return tv;
	}	
}
