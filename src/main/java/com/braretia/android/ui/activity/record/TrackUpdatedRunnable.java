/*
 * Calls onTrackUpdated on the handler's thread, but only once the activity has a track manager.
 * Anything thrown is logged here.
 */
package com.braretia.android.ui.activity.record;

import android.util.Log;

class TrackUpdatedRunnable implements Runnable {
    final AbstractMainActivity activity;

    TrackUpdatedRunnable(AbstractMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            if (activity.trackManager != null) {
                activity.onTrackUpdated();
            }

        } catch (Throwable t) {
            Log.e("AbstractMainActivity", "update failed", t);
        }
    }

}
