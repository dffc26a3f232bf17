package com.braretia.android.ui.activity;

import android.widget.SeekBar;

import com.braretia.android.AppPrefs;

/**
 * Changes the name of the response setting.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SeekBarPreference r;

    SeekBarChangeListener(SeekBarPreference r) {
        this.r = r;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * progress indexes both responsivenessNames and responsivenessLabelIds, so the bar's max must
     * stay below their lengths. fromTouch is ignored, so programmatic changes also save the
     * preference.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        AppPrefs.setResponsiveness(r.context, AppPrefs.responsivenessNames[progress]);
        r.applyProgress(progress);
        r.textSwitcher.setText(r.resources.getString(AppPrefs.responsivenessLabelIds[progress]));
    }
}
