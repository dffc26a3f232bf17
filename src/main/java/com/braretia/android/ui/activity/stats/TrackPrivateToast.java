/*
 * Shows a long toast saying the track is private. It is a Runnable so it can be posted to the UI
 * thread, where Toast must be shown. Any failure is logged under the TrackActivity tag.
 */
package com.braretia.android.ui.activity.stats;

import android.util.Log;
import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;

class TrackPrivateToast implements Runnable {
    final TrackActivity activity;

    TrackPrivateToast(TrackActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            Toast.makeText(this.activity, R.string.sorry_track_private,
                    Toast.LENGTH_LONG).show();

        } catch (Throwable t) {
            Log.e("TrackActivity", "updateView failed", t);
        }
    }
}
