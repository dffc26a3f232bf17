package com.braretia.android.ui.activity.record;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.lite.R;

/**
 * The Class SearchUpdateTask.
 */
class SearchUpdateTask implements Runnable {
	
	/** The activity. */
	final SearchActivity activity;
	
	/**
	 * Instantiates a new search update task.
	 *
	 * @param activity the activity
	 */
	SearchUpdateTask(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		// signalState cycles through 0 to 10: the increment after 10 gives 11, which resets to 0,
		// so eleven steps per cycle.
		this.activity.signalState++;
		if (this.activity.signalState > 10) this.activity.signalState = 0;
		
		this.activity.arcView.setSegment(this.activity.positionManager.signalIndex,
				this.activity.trackManager.updateCount,
				this.activity.signalState);
		this.activity.satelliteImage.setImageLevel(this.activity.positionManager.signalIndex);
		
		// signalIndex indexes signalLabelIds, so it must stay within that array; level 0 swaps
		// in the search instructions.
		String status = this.activity.resources.getString(
				AppPrefs.signalLabelIds[this.activity.positionManager.signalIndex]);		
		
		if (this.activity.positionManager.signalIndex == 0) {
			status = this.activity.getResources().getString(R.string.search_instructions);
		}
		
		// Text is set only when it changes, so the switcher does not re-animate on every 25 ms
		// pass.
		if (!this.activity.lastStatus.equals(status)) {
			this.activity.statusSwitcher.setText(status);
		}
		this.activity.lastStatus = status;
		
		// signalFound latches, so finishing or enabling the start button happens once, on the first
		// pass after alarmPlayed is set.
		if (this.activity.trackManager.alarmPlayed &&
               !this.activity.signalFound) {
			this.activity.signalFound = true;
				
			if (AppPrefs.getAutoStart(this.activity)) {
				this.activity.finish();
			} else {
				this.activity.startNowButton.setEnabled(true);
			}
		}
		
		
		// no signal for two minutes: warn again
		if (System.currentTimeMillis() >
              this.activity.startTime + 120000
              && this.activity.positionManager.signalIndex < 1) {
			// The timer restarts after each warning, so while level stays below 1 the dialog
			// repeats at most every two minutes.
			this.activity.showNoSignalDialog();
			this.activity.startTime = System.currentTimeMillis();
		}
		
		// Reschedules itself every 25 ms until updatePending is cleared.
		if (this.activity.updatePending) {
			this.activity.handler.postDelayed(this, 25);
		}
	}
}
