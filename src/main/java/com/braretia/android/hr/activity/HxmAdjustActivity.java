package com.braretia.android.hr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.HeartRateMonitor;
import com.braretia.android.ui.activity.lite.R;

/**
 * Calibrates the strap's speed: the seek bar sets a percent offset (50 is 0%), shown on the
 * strap's current speed and kept as the speed offset setting that indoor recording applies.
 */
public class HxmAdjustActivity extends Activity {

	HeartRateMonitor device;
	double baseMultiplier = 1.0;
	private SeekBar seekBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hxm_adjust);
		device = new HeartRateMonitor(this);
		device.bindHrService();
		seekBar = (SeekBar) findViewById(R.id.adjustSeekBar);
		HxmAdjustSeekListener listener = new HxmAdjustSeekListener(this,
				(TextView) findViewById(R.id.valueText), (TextView) findViewById(R.id.percentText));
		seekBar.setOnSeekBarChangeListener(listener);
		seekBar.setProgress(AppPrefs.getSpeedOffset(this) + 50);
		listener.onProgressChanged(seekBar, seekBar.getProgress(), false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppPrefs.setSpeedOffset(this, seekBar.getProgress() - 50);
	}

	@Override
	protected void onDestroy() {
		device.stop();
		super.onDestroy();
	}
}
