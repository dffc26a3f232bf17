/*
 * Seek bar listener whose progress value picks the responsiveness level. Each change saves the
 * matching name to preferences, passes progress to the preference and shows the level's label in
 * the text switcher.
 */
package com.braretia.android.ui.activity;

import android.widget.SeekBar;

import com.braretia.android.AppPrefs;

/**
 * Changes the name of the response setting.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SeekBarPreference preference;

    SeekBarChangeListener(SeekBarPreference preference) {
        this.preference = preference;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * progress indexes both AppPrefs arrays, so the bar's maximum must not exceed their last
     * index.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        AppPrefs.setResponsiveness(preference.context, AppPrefs.responsivenessNames[progress]);
        preference.applyProgress(progress);
        preference.textSwitcher.setText(preference.resources.getString(AppPrefs.responsivenessLabelIds[progress]));
    }
}
