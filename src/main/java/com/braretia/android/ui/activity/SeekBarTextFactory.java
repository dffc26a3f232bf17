package com.braretia.android.ui.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Manages the text in the Seekbar. The word that you see when you move the slider.
 */
public class SeekBarTextFactory implements ViewSwitcher.ViewFactory {

    final SeekBarPreference preference;


    public SeekBarTextFactory(SeekBarPreference preference) {
        this.preference = preference;
    }

    /**
     * Called by the ViewSwitcher for each child it needs. Every label uses 22 sp text.
     */
    public View makeView() {
        TextView t = new TextView(preference.context);
        t.setTextSize(22);
        return t;
    }

}
