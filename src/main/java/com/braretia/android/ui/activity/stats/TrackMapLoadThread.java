/*
 * Loads one track off the UI thread for the map screen, stores it on the activity, calls updateMap
 * directly and then closes the progress dialog. Its network error goes through the activity's own
 * handler field, because this thread is given no handler.
 */
package com.braretia.android.ui.activity.stats;

import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.ActivityErrors;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.android.xml.model.ActivityDetail;

class TrackMapLoadThread extends Thread {
    final TrackMapActivity activity;
    private final Credentials account;

    TrackMapLoadThread(TrackMapActivity activity, Credentials account) {
        this.activity = activity;
        this.account = account;
    }

    public void run() {
        try {
            this.activity.track = ActivityDetail.getById(
                this.activity.trackId, this.account);

            // Called on this background thread itself, not posted through a handler.
            this.activity.updateMap();
            this.activity.progress.dismiss();

        } catch (XmlLoadException ex) {
            if ((this.activity.progress != null) && this.activity.progress.isShowing())
                this.activity.progress.dismiss();

            // activity.handler must be set before the load fails, since the error is posted
            // through it.
            ActivityErrors.postNetworkError(this.activity.handler, this.activity, this.activity);
        }
    }
}
