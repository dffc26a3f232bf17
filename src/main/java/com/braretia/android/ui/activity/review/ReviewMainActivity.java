/*
 * The summary screen for one stored track. onCreate loads the track by id, fills the text fields
 * and wires the buttons. The four "show" buttons each have their own listener. The chart, upload
 * and delete buttons share onClick here, and the last two ask for confirmation in a dialog first.
 * onConfirm and onDismiss are the ActionCallback results that open the upload list or the account
 * screen.
 */
package com.braretia.android.ui.activity.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.track.Track;
import com.braretia.android.ui.AboutDialog;
import com.braretia.android.ui.activity.ActionCallback;
import com.braretia.android.ui.activity.MyAccountActivity;
import com.braretia.android.ui.activity.lite.R;

/**
 * Summary of one track stored on the phone (extra trackid), with its map points, chart, upload and
 * delete.
 */
public class ReviewMainActivity extends Activity implements ActionCallback, View.OnClickListener {
	Database database;
	Track track;
	int trackId;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_main);
		// Kept in a field because the chart and upload screens get this id as their extra.
		trackId = getIntent().getIntExtra("trackid", 0);
		database = new Database(this).open();
		track = Track.loadTrack(database, trackId);

		setText(R.id.trackCategory, track.getName());
		// The date and the time are joined with a single space.
		setText(R.id.trackStarted, track.formatStartDate(this) + " " + track.formatStartTime(this));
		setText(R.id.trackFinished, track.formatEndDate(this) + " " + track.formatEndTime(this));
		setText(R.id.trackDistance, track.formatDistanceValue());
		setText(R.id.trackDuration, track.formatDuration());
		setText(R.id.trackAveSpeed, track.formatAvgSpeed());
		setText(R.id.trackPace, track.formatAvgSpeedUnit());
		setText(R.id.trackMaxAltitude, track.formatMaxElevation());
		setText(R.id.trackMinAltitude, track.formatMinElevation());
		setText(R.id.trackAltitudeGain, track.formatTotalAscent());
		setText(R.id.trackAltitudeLoss, track.formatTotalDescent());
		setText(R.id.trackStatus, track.getUploadStatusText(getResources()));

		// Each of these buttons opens its own point on the map through its own listener.
		findViewById(R.id.showStart).setOnClickListener(new StartClickListener(this));
		findViewById(R.id.showFinish).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.showMaxSpeed).setOnClickListener(new MaxSpeedClickListener(this));
		findViewById(R.id.showMaxAltitude).setOnClickListener(new MaxAltitudeClickListener(this));
		findViewById(R.id.showChart).setOnClickListener(this);
		findViewById(R.id.uploadTrack).setOnClickListener(this);
		findViewById(R.id.deleteTrack).setOnClickListener(this);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public void onClick(View view) {
		// A builder is created on every click, but only the upload and delete cases use it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (view.getId()) {
		case R.id.showChart:
			Intent i = new Intent(this, ReviewChartActivity.class);
			i.putExtra("trackid", trackId);
			startActivity(i);
			break;
		case R.id.uploadTrack:
			// Uploading needs an unlocked account, as live tracking does.
			if (!AppPrefs.hasProAccess(this)) {
				AboutDialog.showAbout(this);
				return;
			}
			// Yes starts the upload through UploadStartListener, and No cancels.
			builder.setMessage(R.string.upload_track_question)
					.setPositiveButton(R.string.yes, new UploadStartListener(this))
					.setNegativeButton(R.string.no, new UploadTrackCancelListener(this)).create().show();
			break;
		case R.id.deleteTrack:
			// Yes runs DeleteTrackConfirmListener, which opens the track list, deletes the track
			// and finishes this screen.
			builder.setMessage(R.string.delete_track_question)
					.setPositiveButton(R.string.yes, new DeleteTrackConfirmListener(this))
					.setNegativeButton(R.string.no, new DeleteTrackCancelListener(this)).create().show();
			break;
		}
	}

	/**
	 * Logged in: the upload list queues this track.
	 */
	@Override
	public void onConfirm() {
		Intent i = new Intent(this, UploadListActivity.class);
		i.putExtra("trackid", trackId);
		startActivity(i);
	}

	@Override
	public void onDismiss() {
		// loginFailed set to true tells the account screen that the login did not succeed.
		Intent i = new Intent(this, MyAccountActivity.class);
		i.putExtra("loginFailed", true);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that onCreate opened.
		database.close();
	}
}
