package com.braretia.android.ui.activity.record;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;

/**
 * Click listener that toggles pause on the service and updates the button text.
 */
class PauseClickListener implements View.OnClickListener {
	
	/** The button. */
	private final Button button;
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new pause click listener.
	 *
	 * @param theActivity the the activity
	 * @param button the button
	 */
	PauseClickListener(MainActivity theActivity, Button button) {
		this.activity = theActivity;
		this.button = button;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// When the service is now paused the button is relabelled resume, otherwise pause, so the
		// label names the next action. A Throwable here leaves toast and button unchanged.
		try {
			if (ServiceLauncher.getService().togglePause()) {
				Toast.makeText(
						this.activity,
						R.string.pause_on,
						Toast.LENGTH_LONG).show();
				this.button.setText(R.string.resume);
			} else {
				Toast.makeText(
						this.activity,
						R.string.pause_off,
						Toast.LENGTH_LONG).show();
				this.button.setText(R.string.pause);		
			}
		} catch (Throwable t) {
		}
	}
}
