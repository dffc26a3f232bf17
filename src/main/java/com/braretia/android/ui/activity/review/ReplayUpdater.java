/*
 * Runs on the handler's thread each time ReplayThread posts it. It draws the loaded point, or
 * stops playback when there is none. At the last point it clears playing and calls finishReplay.
 */
package com.braretia.android.ui.activity.review;

import android.util.Log;

class ReplayUpdater implements Runnable {
	final AbstractReviewMapActivity mapActivity;
	
	ReplayUpdater(AbstractReviewMapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}
	
	@Override
	public void run() {
		 if (mapActivity.currentPoint != null) {
				mapActivity.showPoint(mapActivity.currentPoint);
			} else {
				mapActivity.playing = false;
				Log.i(mapActivity.getLogTag(),"updater: Replay no point to play");
			}
		 if (mapActivity.isLastPoint()) {
			mapActivity.playing = false;
			Log.i(mapActivity.getLogTag(),"updater: wasLastPoint");
			mapActivity.finishReplay();
		}
	}
}
