/*
 * Saves the note typed on the notes screen when its button is pressed. The text always goes to the
 * preferences. It also goes to the current track when one exists. In a live session it starts a
 * session config task. Then a toast confirms the save and the screen closes. Any failure is only
 * logged, and the screen stays open.
 */
package com.braretia.android.ui.activity.record;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.task.SessionConfigTask;
import com.braretia.android.track.Track;
import com.braretia.android.ui.activity.lite.R;

class SaveNotesListener implements View.OnClickListener {

    final NotesActivity activity;

    private final EditText textField;

    private final AppService service;

    SaveNotesListener(NotesActivity activity, AppService service, EditText textField) {
        this.activity = activity;
        this.service = service;
        this.textField = textField;
    }

    public void onClick(View view) {
        try {
            Track track = service.getTrackManager().getTrack();

            String noteText = textField.getText().toString();
            AppPrefs.setNotes(activity, noteText);

            // Before a track exists, the note is kept only in the preferences.
            if (track != null) {
                track.setNote(noteText);
                track.update();
            }

            // Only live sessions push the updated configuration for the session id.
            if (service.isLive()) {
                new SessionConfigTask(activity, service.getSessionId()).execute();
            }

            Toast.makeText(activity, R.string.saved, Toast.LENGTH_SHORT).show();
            activity.finish();

        } catch (Throwable t) {
            Log.e("NotesActivity", "failed saving notes", t);
        }
    }
}
