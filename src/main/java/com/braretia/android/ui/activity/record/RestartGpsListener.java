/*
 * Dialog button handler that restarts position tracking through the activity's position manager.
 */
package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

/**
 * restarts tracking and closes the dialog
 */
class RestartGpsListener implements DialogInterface.OnClickListener {
    final AbstractMainActivity activity;
    RestartGpsListener(AbstractMainActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int id) {                                      
        activity.positionManager.restartTracking();
     
        // The cancel comes after the restart, so if restartTracking throws, the dialog stays open.
        dialog.cancel();
    }
        
}
