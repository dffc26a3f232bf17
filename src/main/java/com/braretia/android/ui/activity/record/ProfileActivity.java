/*
 * Collects the four session profile fields before recording, prefilled from saved preferences or,
 * when resuming, from the stored track. save writes the fields to preferences. It then either
 * starts the record service through RecordServiceStartTask or, when the service is already
 * connected, calls openTabs. openTabs copies those preferences onto the current track and opens
 * TabsActivity.
 */
package com.braretia.android.ui.activity.record;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.task.RecordServiceStartTask;
import com.braretia.android.task.SessionConfigTask;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.AbstractProfileActivity;
import com.braretia.android.ui.activity.lite.R;

public class ProfileActivity extends AbstractProfileActivity {

	boolean liveMode;
	int resumeId;
	boolean indoor;
	
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        Database database = new Database(this).open();
        
        liveMode = getIntent().getBooleanExtra("live", false);
        resumeId = getIntent().getIntExtra("resumeID", 0);
        indoor = getIntent().getBooleanExtra("indoor", false);
        // Only a session that is neither live nor indoor counts as new.
        isNew = !liveMode && !indoor;

        Log.i("ProfileActivity", "live " + liveMode + " resume " + resumeId);

        Track resumeTrack = null;
        // resumeID defaults to 0, so only a positive id loads a track. The database is closed as
        // soon as that load finishes.
        if (resumeId > 0) {
			resumeTrack = Track.loadTrack(database, resumeId);
        }
        database.close();
        
        if (resumeTrack == null) {
	        fillFields(
	        		AppPrefs.getCategory(this),
	        		AppPrefs.getLocation(this),
	        		AppPrefs.getEvent(this),
	        		AppPrefs.getTags(this)
	        		);
        } else {
	        // Track fields fill the form in the order openTabs writes them back: name for
	        // category, description for location, server id for event and url for tags.
	        fillFields(
	        		resumeTrack.getName(),
	        		resumeTrack.getDescription(),
	        		resumeTrack.getServerId(),
	        		resumeTrack.getUrl()
	        		);
        }


	}

	@Override
	protected String getButtonText() {
		return getResources().getString(R.string.go_button);
	}
	
	@Override
	public void save(String category, String location, String note, String tags) {
		AppPrefs.setCategory(this, category);
		AppPrefs.setLocation(this, location);
		AppPrefs.setEvent(this, note);
		AppPrefs.setTags(this, tags);
		
		// Only a category exactly equal to "Demo mode" starts the service in demo mode.
		boolean demoMode = "Demo mode".equals(category);
		if (!ServiceLauncher.isServiceConnected()) {
			progressDialog = RecordServiceStartTask.showProgress(this);
			new RecordServiceStartTask(this, liveMode, resumeId, indoor, progressDialog, demoMode).execute();
		} else {
			openTabs();
		}
	}

	public void openTabs() {
		AppService service = ServiceLauncher.getService();
		
		if (service != null && service.isTracking()) {
			if (service.isLive()) {
				// Only live sessions fetch session configuration.
				new SessionConfigTask(this, service.getSessionId()).execute();
			}

			TrackManager tracker = service.getTrackManager();

			// The track fields are copied from the preferences that save just wrote, not from the
			// form directly.
			if (tracker != null) {
				Track track = tracker.getTrack();
			
				if (track != null) {
					track.setName(AppPrefs.getCategory(this));
					track.setDescription(AppPrefs.getLocation(this));
					track.setServerId(AppPrefs.getEvent(this));
					track.setUrl(AppPrefs.getTags(this));
					track.update();
				}
			}

			Intent intent = new Intent();
			intent.setClass(this, TabsActivity.class);
			intent.putExtra("indoor", service.isIndoor());
			// Brings back a running TabsActivity (profile opened from its menu) instead of stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			finish();
		} else {
    		// With no service, or one that is not tracking, this screen stays open with a toast
    		// and the inherited categorySet flag cleared.
    		categorySet = false;
    		Toast.makeText(this, "Failed to start up, try again or contact support", Toast.LENGTH_LONG).show();
		}	
	}
}
