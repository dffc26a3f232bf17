/*
 * Supplies a TextSwitcher with new text views in the main screen's context, each aligned
 * top-right, in white, at 20 sp.
 */
package com.braretia.android.ui.activity.record;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * creates the text views shown by a view switcher
 */
public class TopRightTextFactory implements ViewSwitcher.ViewFactory {
	final MainActivity activity;
	
	public TopRightTextFactory(MainActivity activity) {
		this.activity = activity;
	}
	
    public View makeView() {
        TextView t = new TextView(activity);
        t.setGravity(Gravity.TOP | Gravity.RIGHT);
        t.setTextSize(20f);        
        t.setTextColor(Color.WHITE);
        return t;
    }
}
