/*
 * Start screen. onCreate wires six buttons, each with a touch listener that swaps its icon and a
 * click listener; the plan and stats buttons open PlanListActivity and CategoryTabsActivity. It
 * then has EulaChecker check the licence, with this activity as the listener. As ActionCallback it
 * opens ProfileActivity on confirm or the account screen on dismiss. onResume runs the version
 * check once per process and jumps to TabsActivity whenever the recording service is connected.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.braretia.android.AppPrefs;
import com.braretia.android.task.VersionCheckTask;
import com.braretia.android.ui.AboutDialog;
import com.braretia.android.ui.EulaChecker;
import com.braretia.android.ui.EulaListener;
import com.braretia.android.ui.HelpLauncher;
import com.braretia.android.ui.TipsDialog;
import com.braretia.android.ui.VersionDialog;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.ProfileActivity;
import com.braretia.android.ui.activity.record.ServiceLauncher;
import com.braretia.android.ui.activity.record.TabsActivity;

public class StartUpActivity extends Activity implements ActionCallback, EulaListener {

	/**
	 * Static, so it lasts for the whole process: the first onResume runs the version check, and
	 * later resumes skip it, even those of new instances.
	 */
	public static boolean startupDone = false;
	/**
	 * Sent as the "indoor" extra by onConfirm, and starts out false.
	 */
	boolean indoorMode = false;
	/**
	 * Holds the tips dialog from onEulaAccepted; showInfoDialog uses its own local variable
	 * instead.
	 */
	Dialog dialog = null;

	@Override
	public void onConfirm() {
		Intent i = new Intent();
		i.setClass(this, ProfileActivity.class);
		// ProfileActivity always gets live set to true here, with indoor taken from indoorMode.
		// finish then removes the start screen from the back stack.
		i.putExtra("live", true);
		i.putExtra("indoor", indoorMode);
		startActivity(i);
		finish();
	}

	@Override
	public void onEulaAccepted() {
		dialog = TipsDialog.createTipsDialog(this);
		dialog.show();
		AppPrefs.setRunningCategory(this);
	}
	
	@Override
	public void onDismiss() {
		Intent i = new Intent();
		i.setClass(this, MyAccountActivity.class);
		// The loginFailed flag makes MyAccountActivity clear the password field in trial builds.
		i.putExtra("loginFailed", true);
		startActivity(i);	
	}
	
	public void runInitialTask() {
		new VersionCheckTask(this).execute();
	}
	
	public void showInfoDialog() {
		// This local variable shadows the field, so the field keeps the tips dialog.
		Dialog dialog = VersionDialog.createVersionDialog(this);
		dialog.show();		
	}

	public boolean isGpsEnabled() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		// The result stays false when there is no location service, just as when the GPS provider
		// is off.
		if (manager != null) {
			gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return gps_enabled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features cannot be
		// added once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// A failure while setting the layout or swapping in the pro logo is logged rather than
		// thrown.
		try {
			setContentView(R.layout.start_sportstracker);
			ImageView backgroundImage = (ImageView) findViewById(R.id.logo);
			if (AppPrefs.isProApp(this)) {
				backgroundImage.setImageResource(R.drawable.sportstracker_pro_logo2);
			}
		} catch (Exception e) {
			Log.e("StartUpActivity", "failed setting background", e);
		}

		Button startLiveTrackButton = (Button) findViewById(R.id.startLiveTrack);
		Button startOfflineTrackButton = (Button) findViewById(R.id.startOfflineTrack);
		Button actualTrainingPlanButton = (Button) findViewById(R.id.recentTracks);
		Button allTracksButton = (Button) findViewById(R.id.stats);

		// In every icon pair, the resource ending in _glow is the one passed first to the touch
		// listener, whatever the variable is called. StartUpStatsTouchListener shows its first
		// drawable while the button is pressed.
		Drawable liveImageGray = getResources().getDrawable(R.drawable.start_live_glow);
		Drawable liveImage = getResources().getDrawable(R.drawable.start_live);
		Drawable recordImageGray = getResources().getDrawable(R.drawable.start_glow);
		Drawable recordImage = getResources().getDrawable(R.drawable.start);

		Drawable indoortrain = getResources().getDrawable(R.drawable.start_indoors_glow);
		Drawable indoortrainGlow = getResources().getDrawable(R.drawable.start_indoors);
		
		Drawable indoorLive = getResources().getDrawable(R.drawable.start_indoors_live_glow);
		Drawable indoorLiveGlow = getResources().getDrawable(R.drawable.start_indoors_live);
		
		Drawable actualTrainingPlanImage = getResources().getDrawable(R.drawable.training_plan_glow);
		Drawable actualTrainingPlanImageGray = getResources().getDrawable(R.drawable.training_plan);

		Drawable allTracksImage = getResources().getDrawable(R.drawable.all_tracks_glow);
		Drawable allTracksImageGray = getResources().getDrawable(R.drawable.all_tracks);

		startLiveTrackButton.setGravity(Gravity.CENTER_HORIZONTAL);
		startLiveTrackButton.setOnTouchListener(new StartUpLiveTouchListener(this, startLiveTrackButton, liveImageGray, liveImage));
		startLiveTrackButton.setOnClickListener(new StartUpLiveClickListener(this));

		startOfflineTrackButton.setOnTouchListener(new StartUpRecordTouchListener(this, startOfflineTrackButton, recordImageGray, recordImage));
		startOfflineTrackButton.setGravity(Gravity.CENTER_HORIZONTAL);
		startOfflineTrackButton.setOnClickListener(new StartUpProfileClickListener(this));

		Button startIndoorTrackButton = (Button) findViewById(R.id.startIndoorTrack);
		startIndoorTrackButton.setOnTouchListener(new StartUpIndoorRecordTouchListener(this, startIndoorTrackButton, indoortrain, indoortrainGlow));
		startIndoorTrackButton.setGravity(Gravity.CENTER_HORIZONTAL);
		startIndoorTrackButton.setOnClickListener(new StartUpIndoorRecordClickListener(this));
	
		Button startIndoorLiveButton = (Button) findViewById(R.id.startIndoorLive);
		startIndoorLiveButton.setOnTouchListener(new StartUpIndoorLiveTouchListener(this, startIndoorLiveButton, indoorLive, indoorLiveGlow));
		startIndoorLiveButton.setGravity(Gravity.CENTER_HORIZONTAL);
		startIndoorLiveButton.setOnClickListener(new StartUpIndoorLiveClickListener(this));
	
		actualTrainingPlanButton.setOnTouchListener(new StartUpPlanTouchListener(this, actualTrainingPlanButton, actualTrainingPlanImage, actualTrainingPlanImageGray));
		actualTrainingPlanButton.setGravity(Gravity.CENTER_HORIZONTAL);
		actualTrainingPlanButton.setOnClickListener(new PlanClickListener(this));
		
		allTracksButton.setOnTouchListener(new StartUpStatsTouchListener(this, allTracksButton, allTracksImage, allTracksImageGray));
		allTracksButton.setGravity(Gravity.CENTER_HORIZONTAL);
		allTracksButton.setOnClickListener(new StatsClickListener(this));
	
		// Runs last, after every button is wired. This activity is passed as the EulaListener, and
		// its onEulaAccepted shows the tips dialog and sets the running category.
		EulaChecker.checkEula(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.startup_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.settings:
			i = new Intent();
			i.setClass(this, SettingsActivity.class);
			startActivity(i);
			break;
		case R.id.about:
			AboutDialog.showAbout(this);
			break;
		case R.id.help:
			HelpLauncher.openHelp(this);
			break;
		case R.id.my_account:
			// Without pro access the account item shows the about dialog instead.
			if (AppPrefs.hasProAccess(this)) {
				i = new Intent();
				i.setClass(this, MyAccountActivity.class);
				startActivity(i);
			} else {
				AboutDialog.showAbout(this);
			}
			break;
		case R.id.recent_tracks:
			i = new Intent();
			i.setClass(this, com.braretia.android.ui.activity.review.TrackListActivity.class);
			startActivity(i);
			break;
		}
		// Returns true for every item, including ids that no case above matches.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is checked before it is set, so only the first resume in the process starts
		// VersionCheckTask.
		if (!startupDone) {
			runInitialTask();
		}
		startupDone = true;

		// When the service is already connected, the user goes straight to TabsActivity with
		// indoor and live read from that service. The start screen is not finished, so it stays on
		// the back stack.
		if (ServiceLauncher.isServiceConnected()) {
			Intent i = new Intent();
			i.setClass(this, TabsActivity.class);
			i.putExtra("indoor", ServiceLauncher.getService().isIndoor());
			i.putExtra("live", ServiceLauncher.getService().isLive());
			startActivity(i);
		}
	}
}
