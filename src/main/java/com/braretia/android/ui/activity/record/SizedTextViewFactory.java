package com.braretia.android.ui.activity.record;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A factory for creating SizedTextView objects.
 */
public class SizedTextViewFactory implements ViewSwitcher.ViewFactory {
	
	/** The activity. */
	final MainActivity activity;
	
	/** The text size. */
	public int textSize = 90;

	/**
	 * Instantiates a new sized text view factory.
	 *
	 * @param activity the activity
	 * @param textSize the text size
	 */
	public SizedTextViewFactory(MainActivity activity, int textSize) {
		this.activity = activity;
		// The constructor value replaces the default of 90; since textSize is public, later
		// changes affect only views made afterwards.
		this.textSize = textSize;
	}

	/* (non-Javadoc)
	 * @see android.widget.ViewSwitcher.ViewFactory#makeView()
	 */
	@Override
	public View makeView() {
		TextView tv = new TextView(activity);
		// Combines CENTER with LEFT, unlike the fixed-size factories, which anchor top left.
		tv.setGravity(Gravity.CENTER | Gravity.LEFT);
		tv.setTextSize(textSize);
		tv.setTextColor(Color.WHITE);
		return tv;
	}	
}
