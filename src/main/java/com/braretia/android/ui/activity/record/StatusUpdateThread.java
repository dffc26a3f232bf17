/*
 * While running stays true, it calls refreshDisplay on this thread, posts the activity's refresh
 * task to its handler, and sleeps for one second. Anything thrown is logged and ends the loop.
 */
package com.braretia.android.ui.activity.record;

import android.util.Log;

/**
 * refreshes the display once a second while the activity is running
 */
class StatusUpdateThread extends Thread {
    final AbstractMainActivity activity;
    
    StatusUpdateThread(AbstractMainActivity activity) {
        this.activity = activity;
    }
    
    public void run() {                

        try {
            while(activity.running) {
                activity.refreshDisplay();
                
                activity.handler.post(activity.refreshTask);
                
                sleep(1000);
            }
        } catch (Throwable t) {
            Log.e("status update", "tracking failed", t);
        }        
    }

}
