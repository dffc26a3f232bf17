/*
 * Loads one track's details off the UI thread for the performance screen. It fetches the track by
 * the activity's trackId with the given account and stores it in activity.track. It then calls
 * showPerformance with the handler and closes the progress dialog. On an XmlLoadException it
 * closes any visible dialog and posts a network error through the handler. Other exceptions are
 * not caught here.
 */
package com.braretia.android.ui.activity.stats;

import android.os.Handler;

import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.ActivityErrors;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.android.xml.model.ActivityDetail;

class PerformanceLoadThread extends Thread {
    final PerformanceActivity activity;
    private final Credentials account;
    private final Handler handler;

    PerformanceLoadThread(PerformanceActivity activity, Credentials account,
            Handler handler) {
        this.activity = activity;
        this.account = account;
        this.handler = handler;
    }

    public void run() {
        try {
            // Stored on the activity before showPerformance, which reads it from there.
            this.activity.track = ActivityDetail.getById(
                this.activity.trackId, this.account);

            this.activity.showPerformance(this.handler);
            this.activity.progress.dismiss();

        } catch (XmlLoadException ex) {
            if ((this.activity.progress != null) &&
            	this.activity.progress.isShowing())
                this.activity.progress.dismiss();

            ActivityErrors.postNetworkError(this.handler, this.activity, this.activity);
        }
    }
}
