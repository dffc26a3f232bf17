/*
 * Lets the user edit session notes. The text starts from the current track's notes, or from the
 * stored notes preference when there is no track. SaveNotesListener receives the service and the
 * text field to do the saving. Without a connected service, the user is sent to the start-up
 * screen instead.
 */
package com.braretia.android.ui.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.braretia.android.AppPrefs;
import com.braretia.android.track.Track;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;

public class NotesActivity extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		if (!ServiceLauncher.isServiceConnected()) {
			Intent intent = new Intent();
			intent.setClass(this, StartUpActivity.class);
			startActivity(intent);
		} else {
	        setContentView(R.layout.notes);
	        setTitle(R.string.notes);
	        // Any failure while binding the layout is ignored, leaving the screen without a
	        // working save button.
	        try {
	        	AppService service = ServiceLauncher.getService();
	        	Track track = service.getTrackManager().getTrack();
	        	EditText text = (EditText)findViewById(R.id.notestext);
	        	if (track != null) {
		        	text.setText(track.getNoteText());
	        	} else {
	        		text.setText(AppPrefs.getNotes(this));
	        	}
	        	Button button = (Button)findViewById(R.id.saveNotes);
	        	button.setOnClickListener(new SaveNotesListener(this, service, text));
	        } catch (Throwable t) {}
		}
	}
	
	/**
	 * Finishing on stop means leaving this screen never keeps it on the back stack, including
	 * after the redirect to StartUpActivity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
