/*
 * Runnable that calls refreshOverlay on the map activity, so the overlay can be redrawn from a
 * posted message.
 */
package com.braretia.android.ui.activity.stats;

class MapRefresher implements Runnable {
    final TrackMapActivity activity;

    MapRefresher(TrackMapActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refreshOverlay();
    }
}
