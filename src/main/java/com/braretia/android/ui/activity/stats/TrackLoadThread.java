/*
 * Loads one track's details off the UI thread for the track screen. It fetches the track by
 * trackId with the given account, then posts either the full track or an unavailable notice
 * depending on the track's status. The progress dialog is closed in both cases. On an
 * XmlLoadException it closes any visible dialog and posts a network error.
 */
package com.braretia.android.ui.activity.stats;

import android.os.Handler;

import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.ActivityErrors;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.android.xml.model.ActivityDetail;

class TrackLoadThread extends Thread {
    final TrackActivity activity;
    private final Credentials account;
    private final Handler handler;

    TrackLoadThread(TrackActivity activity, Credentials account,
            Handler handler) {
        this.activity = activity;
        this.account = account;
        this.handler = handler;
    }

    public void run() {
        try {
            this.activity.track = ActivityDetail.getById(
                this.activity.trackId, this.account);
            
            // A track whose status is not OK still loads without an exception, so this check is
            // the only path to showUnavailable.
            if (this.activity.track.isStatusOk())
                this.activity.showTrack(this.handler);
            else
                this.activity.showUnavailable(this.handler);

            // Reached after either branch, so the dialog closes whether the track was shown or
            // not.
            this.activity.progress.dismiss();

        } catch (XmlLoadException ex) {
            if ((this.activity.progress != null) &&
            	this.activity.progress.isShowing())
                this.activity.progress.dismiss();

            ActivityErrors.postNetworkError(this.handler, this.activity, this.activity);
        }
    }
}
