/*
 * Background loop that posts the given task to the handler every 1.5 seconds while the activity is
 * sending data. Once sending stops, it calls openFinishPerformance.
 */
package com.braretia.android.ui.activity.record;

import android.os.Handler;
import android.util.Log;

class StatusPollThread extends Thread {
	final MainActivity activity;
	private final Handler handler;
	private final Runnable task;
		
	StatusPollThread(MainActivity activity, Handler handler, Runnable task) {
		this.activity = activity;
		this.handler = handler;
		this.task = task;
	}
	
	public void run() {                

        try {
            
            // The flag is checked before the first post, so if sendingData is already false, the
            // task never runs.
            while (activity.sendingData) {
                handler.post(task);
                
                sleep(1500);
            }
            
            // Called on this background thread, not on the handler's thread.
            activity.openFinishPerformance();
            
        } catch (Throwable t) {
            Log.e("status update", "tracking failed", t);
        }        
    }
}
