package com.braretia.android.ui.activity.record;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.task.FinishPerformanceTask;
import com.braretia.android.track.Track;

/**
 * The finished live session's performance: sends the track's final details (extras "sessionID"
 * and "trackid"), then shows the server's rating as PerformanceActivity does.
 */
public class FinishPerformanceActivity extends PerformanceActivity {
    protected Database database;

    @Override
    protected void requestPerformance() {
        database = new Database(this).open();
        // No track for id 0: the task then sends the stored settings.
        Track track = Track.loadTrack(database, getIntent().getIntExtra("trackid", 0));
        FinishPerformanceTask task = new FinishPerformanceTask(this, track,
                AppPrefs.loadCredentials(this), getIntent().getStringExtra("sessionID"));
        task.showProgress(this);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }
}
