package com.braretia.android.ui.activity.record;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A factory for creating SmallTextView objects.
 */
public class SmallTextViewFactory implements ViewSwitcher.ViewFactory {

	/** The activity. */
	final BigMainActivity activity;

	/**
	 * Instantiates a new small text view factory.
	 *
	 * @param activity the activity
	 */
	public SmallTextViewFactory(BigMainActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.widget.ViewSwitcher.ViewFactory#makeView()
	 */
	@Override
	public View makeView() {
		// Each call builds a fresh view, so every view the switcher asks for gets the same style:
		// 20sp white text anchored top left.
		TextView tv = new TextView(activity);
		tv.setGravity(Gravity.TOP | Gravity.LEFT);
		tv.setTextSize(20);
		tv.setTextColor(Color.WHITE);
		return tv;
	}	
}
