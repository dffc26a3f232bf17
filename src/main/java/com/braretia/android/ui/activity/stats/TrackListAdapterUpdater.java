/*
 * Posted to a handler to install a fresh TrackListAdapter over the activity's metrics and then
 * refresh its title. Any Throwable is caught and dropped without logging.
 */
package com.braretia.android.ui.activity.stats;

class TrackListAdapterUpdater implements Runnable {
    private final int textColor;
    final TrackListActivity activity;

    TrackListAdapterUpdater(TrackListActivity activity, int textColor) {
        this.activity = activity;
        this.textColor = textColor;
    }

    public void run() {
        try {
            // Uses whatever metrics the load thread stored last; it must be set before this runs.
            activity.setListAdapter(new TrackListAdapter(activity, activity.metrics, textColor));
            activity.refreshTitle();

        } catch (Throwable t) {
        }
    }
}
