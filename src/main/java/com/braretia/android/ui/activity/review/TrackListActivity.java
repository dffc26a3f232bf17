package com.braretia.android.ui.activity.review;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.track.Track;
import com.braretia.android.ui.AboutDialog;
import com.braretia.android.ui.activity.ActionCallback;
import com.braretia.android.ui.activity.MyAccountActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.TrackListAdapter;

/**
 * The tracks stored on the phone, newest first, with their upload status. A row opens its review;
 * the menu uploads every track not uploaded yet.
 */
public class TrackListActivity extends ListActivity implements ActionCallback {
	Database database;
	Track[] tracks;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.recent_tracks);
		// The rows are drawn in white.
		getListView().setBackgroundColor(Color.BLACK);
		database = new Database(this).open();
		// Shown once when other apps of the family are installed.
		String otherApps = AppPrefs.getSignedAppNames(this);
		if (!AppPrefs.getShownOtherApp(this) && otherApps.length() > 0) {
			new AlertDialog.Builder(this).setMessage(getString(R.string.other_apps_installed, otherApps))
					.setPositiveButton(R.string.ok, new OtherAppsShownListener(this)).create().show();
		}
	}

	/**
	 * Reloads on every resume, so a deleted or uploaded track shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tracks = (Track[]) Track.loadAllTracks(database, false).toArray(new Track[0]);
		setListAdapter(new TrackListAdapter(this, tracks));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, ReviewMainActivity.class);
		i.putExtra("trackid", (int) tracks[position].getId());
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.upload_tracks);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Uploading needs an unlocked account, as live tracking does.
		if (!AppPrefs.hasProAccess(this)) {
			AboutDialog.showAbout(this);
			return true;
		}
		new AlertDialog.Builder(this).setMessage(R.string.upload_tracks_question)
				.setPositiveButton(R.string.yes, new TrackListUploadListener(this))
				.setNegativeButton(R.string.no, new TrackListCancelListener(this)).create().show();
		return true;
	}

	/**
	 * Logged in: the upload list queues every track not uploaded yet.
	 */
	@Override
	public void onConfirm() {
		startActivity(new Intent(this, UploadListActivity.class));
	}

	@Override
	public void onDismiss() {
		Intent i = new Intent(this, MyAccountActivity.class);
		i.putExtra("loginFailed", true);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}
}
