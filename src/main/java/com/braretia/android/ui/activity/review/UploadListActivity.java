package com.braretia.android.ui.activity.review;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.braretia.android.task.UploadServiceStartTask;
import com.braretia.android.track.Track;
import com.braretia.android.ui.activity.lite.R;

/**
 * The upload queue. It starts UploadService, queues the track of the extra trackid (or, without it,
 * every track not uploaded yet) and shows the progress every 500 ms until the service is finished.
 */
public class UploadListActivity extends ListActivity {
	Handler handler;
	boolean refreshing;
	TrackListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_list);
		handler = new Handler();
		UploadServiceStartTask task = new UploadServiceStartTask(this);
		task.showProgress(this);
		task.execute();
	}

	public void onUploadServiceStarted() {
		int trackId = getIntent().getIntExtra("trackid", 0);
		if (trackId > 0) {
			UploadServiceControl.getInstance().enqueueTrackById(trackId);
		} else {
			UploadServiceControl.getInstance().enqueuePending();
		}
		refreshing = true;
		handler.post(new UploadListRefreshTask(this));
	}

	/**
	 * A new adapter when the queue has changed, otherwise only the progress is redrawn.
	 */
	void refreshList() {
		Track[] tracks = (Track[]) UploadServiceControl.getInstance().getQueue().toArray(new Track[0]);
		if (adapter == null || adapter.getCount() != tracks.length) {
			adapter = new TrackListAdapter(this, tracks);
			setListAdapter(adapter);
		} else {
			adapter.refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!refreshing && adapter != null) {
			refreshing = true;
			handler.post(new UploadListRefreshTask(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		refreshing = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.cancel_all_uploads);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AlertDialog.Builder(this).setMessage(R.string.cancel_all_uploads_question)
				.setPositiveButton(R.string.yes, new UploadListCancelAllListener(this))
				.setNegativeButton(R.string.no, new UploadListCancelListener(this)).create().show();
		return true;
	}
}
