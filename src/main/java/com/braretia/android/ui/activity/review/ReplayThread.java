/*
 * Background loop that steps a track replay through the map activity's shared fields. Each pass
 * loads the point at position and posts the updater to the handler, so drawing runs on the
 * handler's thread. It then advances position by direction times step and sleeps sleepMillis. The
 * loop runs while playing is true, and the thread clears that flag itself at the last point or
 * when no point loads.
 */
package com.braretia.android.ui.activity.review;

import android.util.Log;

import com.braretia.android.xml.XmlLoadException;

class ReplayThread
		extends Thread {
		final AbstractReviewMapActivity mapActivity;	
		 ReplayThread(AbstractReviewMapActivity mapActivity){
			 this.mapActivity = mapActivity;
		 }
		@Override
		public void run() {
			try {
				while (mapActivity.playing) {
					try {
					
					mapActivity.currentPoint = mapActivity.loadPoint(mapActivity.position);
					
					if (mapActivity.currentPoint != null) {
							mapActivity.handler.post(mapActivity.updater);
							if (mapActivity.isLastPoint() ) {
								mapActivity.playing = false;
								Log.i(mapActivity.getLogTag(),"Replay wasLastPoint: stopping");
							} else if (mapActivity.state != 2) {
								if (mapActivity.direction == 1) {
										
									mapActivity.position = mapActivity.position + 
									 (mapActivity.direction * mapActivity.step);
								} else if (mapActivity.direction == -1) {
									mapActivity.position = mapActivity.position + 
									 (mapActivity.direction * mapActivity.step);
								}
							}
							// A backward step past the start is clamped. For example, position 3
							// with direction -1 and step 5 gives -2, which is reset to 0.
							if (mapActivity.position < 0) {
								mapActivity.position = 0;
							}
					} else {
						mapActivity.playing = false;
						Log.i(mapActivity.getLogTag(),"Replay no point to play");
					}
					} catch (XmlLoadException e) {
						// A load failure is only logged. Position is unchanged, so the same point
						// is retried after the sleep.
						Log.e(mapActivity.getLogTag(), "Playback network error", e);
					}
					if (mapActivity.playing) {
						
						sleep(mapActivity.sleepMillis);
					}
				}
				mapActivity.playing = false;
				Log.i(mapActivity.getLogTag(),"Replay Finished");
			} catch (Throwable t) {
				Log.e(mapActivity.getLogTag(), "tracking failed",t);
			}
		}
		
	}
