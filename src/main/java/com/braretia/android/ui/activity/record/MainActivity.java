/*
 * Drives the recording screen: onCreate binds the gauge, signal views and text switchers,
 * onTrackReady shows or hides each statistics row from preferences, and onTrackUpdated pushes new
 * readings into the gauge and switchers. sportMode picks the gauge quantity: 0 for speed, 1 for
 * pace and 2 for heart rate. setupGauge and onTrackUpdated branch on those same three values. The
 * position and track managers and the dirty flags are inherited state that the update path reads
 * and clears. stopAndSend ends the session, either showing an upload progress dialog while a
 * polling thread runs or returning straight to the start-up screen.
 */
package com.braretia.android.ui.activity.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.track.Track;
import com.braretia.android.ui.AboutDialog;
import com.braretia.android.ui.GaugeView;
import com.braretia.android.ui.HelpLauncher;
import com.braretia.android.ui.SignalView;
import com.braretia.android.ui.activity.SettingsActivity;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;

public class MainActivity extends AbstractMainActivity {

	/**
	 * Read from AppPrefs.getDisplayGauge in onCreate. A value other than 0, 1 or 2 matches no
	 * branch in setupGauge or onTrackUpdated, so neither the gauge nor the big status switcher is
	 * fed.
	 */
	int sportMode;

	/**
	 * Created by onCreateDialog for dialog id 1, and null until stopAndSend first shows that
	 * dialog. Its maximum is the upload item count at the time it is created.
	 */
	ProgressDialog sendProgressDialog;

	private TableRow speedRow;
	private TableRow speedRowLabel;
	
	private TableRow paceRow;
	private TableRow paceRowLabel;
	
	private TableRow altitudeRow;	
	private TableRow altitudeRowLabel;
	
	private TableRow altitudeGainRow;
	private TableRow altitudeGainRowLabel;
	
	private TableRow gradientRow;
	private TableRow gradientRowLabel;
	
	private TableRow heartRateRow;
	private TableRow heartRateRowLabel;
	
	private TableRow heartRate2Row;
	private TableRow heartRate2RowLabel;

	private TableRow breathingRateRow;
	private TableRow breathingRateRowLabel;
	
	private TableRow cadenceRow;
	private TableRow cadenceRowLabel;
	
	private TableRow caloriesRow;
	private TableRow caloriesRowLabel;

	/**
	 * Colour array from resources, handed to signalView together with the screen density in
	 * onCreate.
	 */
	private int[] signalPalette;

	private ImageView satelliteIcon;
	private SignalView signalView;
	
	private GaugeView gaugeView;
	private ImageView trainingPlanIcon;

	/**
	 * Becomes true when stopAndSend starts live upload polling; nothing in this class sets it
	 * back.
	 */
	boolean sendingData = false;
	
	/**
	 * Shows green when the service is running and has an interval tracker, white otherwise. It
	 * needs trainingPlanIcon already bound, which onCreate does just before its first call.
	 */
	final void updateTrainingPlanIcon() {
		AppService service = ServiceLauncher.getService();
		if (service == null || service.getTrackManager().getIntervalTracker() == null) {
			trainingPlanIcon.setImageResource(R.drawable.training_plan_white);
		} else {
			trainingPlanIcon.setImageResource(R.drawable.training_plan_green);
		}
	}

	/**
	 * The dialog cannot be cancelled, so it only closes through the yes or no button; yes hands
	 * off to ShutdownClickListener.
	 */
	final void showFinishConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.confirm_you_want_to_finish)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new ShutdownClickListener(this))
				.setNegativeButton(R.string.no, new CancelDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reassigns statusView from setupSwitcher on every call, and runs both from initViews and
	 * again from onTrackReady. Setting the chosen quantity's dirty flag makes the next
	 * onTrackUpdated write the current value into the new switcher. Pace mode gets text size 70
	 * instead of 90, and heart-rate mode inverts the gauge.
	 */
	protected void setupGauge() {

		Animation bigTextIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation bigTextOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		int textSize = sportMode == 1 ? 70 : 90;
		
		statusView = setupSwitcher(
				R.id.moving,
				new SizedTextViewFactory(this, textSize),
				bigTextIn,
				bigTextOut
			);
		
		gaugeView.initZones(this);
		
		if (sportMode == 0) {
			currentSpeedDirty = true;
			gaugeView.inverted = false;
			setTextViewText(movingLabel, statusTextView);
		} else if (sportMode == 1) {
			currentPaceDirty = true;
			gaugeView.inverted = false;
			setTextViewText(currentPaceLabel, statusTextView);
		} else if (sportMode == 2) {
			heartRateDirty = true;
			gaugeView.inverted = true;
			setTextViewText(getResources().getString(R.string.heart_rate_bpm), statusTextView);
		}
	}
	
	/**
	 * Must run after setContentView, since every lookup is by view id. Each switcher gets one of
	 * two shared factory instances and the same pair of fade animations.
	 */
	private void initViews() {

		Animation bigTextIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation bigTextOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		TopRightTextFactory topRightTextFactory = new TopRightTextFactory(this);
		TopLeftTextFactory topLeftTextFactory = new TopLeftTextFactory(this);

		distanceView = setupSwitcher(R.id.distance, topLeftTextFactory, bigTextIn, bigTextOut);
		timeView = setupSwitcher(R.id.duration, topRightTextFactory, bigTextIn, bigTextOut);
		maxSpeedView = setupSwitcher(R.id.maxSpeed, topRightTextFactory, bigTextIn, bigTextOut); 
		avgSpeedView = setupSwitcher(R.id.aveSpeed, topLeftTextFactory, bigTextIn, bigTextOut);
		maxPaceView = setupSwitcher(R.id.maxPace, topRightTextFactory, bigTextIn, bigTextOut); 
		avgPaceView = setupSwitcher(R.id.avePace, topLeftTextFactory, bigTextIn, bigTextOut);
		altitudeView = setupSwitcher(R.id.altitude, topLeftTextFactory, bigTextIn, bigTextOut);
		maxAltitudeView = setupSwitcher(R.id.maxAltitude, topRightTextFactory, bigTextIn, bigTextOut);
		descentView = setupSwitcher(R.id.altitudeLoss, topLeftTextFactory, bigTextIn, bigTextOut);
		ascentView = setupSwitcher(R.id.altitudeGain, topRightTextFactory, bigTextIn, bigTextOut);
		gradientView = setupSwitcher(R.id.gradient, topLeftTextFactory, bigTextIn, bigTextOut);
		maxGradientView = setupSwitcher(R.id.maxGradient, topRightTextFactory, bigTextIn, bigTextOut);
		heartRateView = setupSwitcher(R.id.heartRate, topLeftTextFactory, bigTextIn, bigTextOut);
		avgHeartRateView = setupSwitcher(R.id.aveHeartRate, topRightTextFactory, bigTextIn, bigTextOut);
		cadenceView = setupSwitcher(R.id.cadence, topLeftTextFactory, bigTextIn, bigTextOut);
		zoneView = setupSwitcher(R.id.heartRateZone, topRightTextFactory, bigTextIn, bigTextOut);
		maxHeartRateView = setupSwitcher(R.id.maxHeartRate, topLeftTextFactory, bigTextIn, bigTextOut);
		avgCadenceView = setupSwitcher(R.id.aveCadence, topRightTextFactory, bigTextIn, bigTextOut);
		caloriesPerMinuteView = setupSwitcher(R.id.caloriesPerMin, topRightTextFactory, bigTextIn, bigTextOut);
		caloriesView = setupSwitcher(R.id.calories, topLeftTextFactory, bigTextIn, bigTextOut);
		breathingRateView = setupSwitcher(R.id.breathingRate, topLeftTextFactory, bigTextIn, bigTextOut);
		skinTemperatureView = setupSwitcher(R.id.skinTemp, topRightTextFactory, bigTextIn, bigTextOut);

		avgPaceLabelView = (TextView)(findViewById(R.id.avePaceLabel));
		maxPaceLabelView = (TextView)(findViewById(R.id.maxPaceLabel));
		
		statusTextView = (TextView)(findViewById(R.id.movingLabel));

		speedRow = (TableRow)findViewById(R.id.speedRow);
		speedRowLabel = (TableRow)findViewById(R.id.speedRowLabel);
		
		paceRow = (TableRow)findViewById(R.id.paceRow);
		paceRowLabel = (TableRow)findViewById(R.id.paceRowLabel);

		altitudeRow = (TableRow)findViewById(R.id.altitudeRow);
		altitudeRowLabel = (TableRow)findViewById(R.id.altitudeRowLabel);
		
		altitudeGainRow = (TableRow)findViewById(R.id.altitudeGainRow);
		altitudeGainRowLabel = (TableRow)findViewById(R.id.altitudeGainRowLabel);

		gradientRow = (TableRow)findViewById(R.id.gradientRow);
		gradientRowLabel = (TableRow)findViewById(R.id.gradientRowLabel);
		
		heartRateRow = (TableRow)findViewById(R.id.heartRateRow);
		heartRateRowLabel = (TableRow)findViewById(R.id.heartRateRowLabel);
		
		heartRate2Row = (TableRow)findViewById(R.id.heartRate2Row);
		heartRate2RowLabel = (TableRow)findViewById(R.id.heartRate2RowLabel);
		
		breathingRateRow = (TableRow)findViewById(R.id.breathingRateRow);
		breathingRateRowLabel = (TableRow)findViewById(R.id.breathingRateRowLabel);

		cadenceRow = (TableRow)findViewById(R.id.cadenceRow);
		cadenceRowLabel = (TableRow)findViewById(R.id.cadenceRowLabel);

		caloriesRow = (TableRow)findViewById(R.id.caloriesRow);
		caloriesRowLabel = (TableRow)findViewById(R.id.caloriesRowLabel);
		
		// setupGauge is what assigns statusView, so the click listener below can only be attached
		// after it.
		setupGauge();

		statusView.setOnClickListener(new OpenBigMainListener(this));
	}

	@Override
	protected void onTrackReady() {
		SharedPreferences prefs = AppPrefs.getPrefs(this);
		
		// Each preference toggles a value row and its label row together, and GONE removes them
		// from the layout instead of leaving blank space. Every key defaults to shown except
		// displayGradient, which defaults to hidden.
		if (prefs.getBoolean("displaySpeed", true)) {
			speedRow.setVisibility(View.VISIBLE);
			speedRowLabel.setVisibility(View.VISIBLE);
		} else {
			speedRow.setVisibility(View.GONE);
			speedRowLabel.setVisibility(View.GONE);
		}
		
		if (prefs.getBoolean("displayPace", true)) {
			paceRow.setVisibility(View.VISIBLE);
			paceRowLabel.setVisibility(View.VISIBLE);
		} else {
			paceRow.setVisibility(View.GONE);
			paceRowLabel.setVisibility(View.GONE);
		}

		if (prefs.getBoolean("displayAltitude", true)) {
			altitudeRow.setVisibility(View.VISIBLE);
			altitudeRowLabel.setVisibility(View.VISIBLE);
		} else {
			altitudeRow.setVisibility(View.GONE);
			altitudeRowLabel.setVisibility(View.GONE);
		}
		
		if (prefs.getBoolean("displayAltGain", true)) {
			altitudeGainRow.setVisibility(View.VISIBLE);
			altitudeGainRowLabel.setVisibility(View.VISIBLE);
		} else {
			altitudeGainRow.setVisibility(View.GONE);
			altitudeGainRowLabel.setVisibility(View.GONE);
		}
		
		if (prefs.getBoolean("displayGradient", false)) {
			gradientRow.setVisibility(View.VISIBLE);
			gradientRowLabel.setVisibility(View.VISIBLE);
		} else {
			gradientRow.setVisibility(View.GONE);
			gradientRowLabel.setVisibility(View.GONE);
		}
		
		// This one preference governs both heart-rate row pairs.
		if (prefs.getBoolean("displayHeartRate", true)) {
			heartRateRow.setVisibility(View.VISIBLE);
			heartRateRowLabel.setVisibility(View.VISIBLE);
			
			heartRate2Row.setVisibility(View.VISIBLE);
			heartRate2RowLabel.setVisibility(View.VISIBLE);
		} else {
			heartRateRow.setVisibility(View.GONE);
			heartRateRowLabel.setVisibility(View.GONE);
			
			heartRate2Row.setVisibility(View.GONE);
			heartRate2RowLabel.setVisibility(View.GONE);

		}
		
		if (prefs.getBoolean("displayBreathingRate", true)) {
			breathingRateRow.setVisibility(View.VISIBLE);
			breathingRateRowLabel.setVisibility(View.VISIBLE);
		} else {
			breathingRateRow.setVisibility(View.GONE);
			breathingRateRowLabel.setVisibility(View.GONE);
		}
		
		if (prefs.getBoolean("displayCadence", true)) {
			cadenceRow.setVisibility(View.VISIBLE);
			cadenceRowLabel.setVisibility(View.VISIBLE);
		} else {
			cadenceRow.setVisibility(View.GONE);
			cadenceRowLabel.setVisibility(View.GONE);
		}
		
		if (prefs.getBoolean("displayCalories", true)) {
			caloriesRow.setVisibility(View.VISIBLE);
			caloriesRowLabel.setVisibility(View.VISIBLE);
		} else {
			caloriesRow.setVisibility(View.GONE);
			caloriesRowLabel.setVisibility(View.GONE);
		}
		
		// Rebuilds the status switcher and re-marks the gauge quantity dirty, so the next update
		// repaints it.
		setupGauge();
	}

	@Override
	protected void onTrackUpdated() {
		
		// The satellite icon level changes only when setLevel returns true.
		if (signalView.setLevel(positionManager.signalIndex)) {
			satelliteIcon.setImageLevel(positionManager.signalIndex);
		}
		
		// the gauge only shows a plan whose type matches the displayed quantity
		if (sportMode == 0) {
			// For example, if an interval plan of type 1 is running while the gauge shows speed,
			// plan becomes null here and the gauge gets no plan.
			IntervalPlan plan = trackManager.getIntervalTracker();
			if (plan != null && plan.getType() != 0) {
				plan = null;
			}
			// In both speed and pace modes, the gauge gets max speed as its second value.
			gaugeView.updateValue((float) currentSpeed, (float) maxSpeed, plan);
			// Clearing the flag here means the switcher text is rewritten again only once
			// something sets the flag.
			if (currentSpeedDirty) {
				setSwitcherText(currentSpeedText, statusView );
				currentSpeedDirty = false;
			}
		
			if (paceLabelsDirty) {
				setTextViewText(movingLabel, statusTextView);
			}
		} else if (sportMode == 1) {
			IntervalPlan plan = trackManager.getIntervalTracker();
			if (plan != null && plan.getType() != 1) {
				plan = null;
			}
			gaugeView.updateValue((float) currentPace, (float) maxSpeed, plan);
			if (currentPaceDirty) {
				setSwitcherText(currentPaceText, statusView);
				currentPaceDirty = false;
			}

			if (paceLabelsDirty) {
				setTextViewText(currentPaceLabel, statusTextView);
			}
		} else if (sportMode == 2) {
			IntervalPlan plan = trackManager.getIntervalTracker();
			if (plan != null && plan.getType() != 2) {
				plan = null;
			}
			// Heart-rate mode passes the current and maximum heart rate, and it never refreshes
			// the status label.
			gaugeView.updateValue(heartRate, maxHeartRate, plan);
			if (heartRateDirty) {
				setSwitcherText(String.valueOf(heartRate), statusView);
				heartRateDirty = false;
			}
		}

		// updateViews refreshes the remaining switchers after the gauge has been handled.
		updateViews();

		// getParent is non-null when this screen is embedded in a host activity. In that case the
		// host's title carries the position status text.
		Activity parent = getParent();
		if (parent != null) {
			parent.setTitle(positionManager.getStatusText());
		}
	}

	/**
	 * Expects the service to be running, since it is dereferenced without a null check.
	 */
	protected void stopAndSend() {
		
		AppService service = ServiceLauncher.getService();

		// Live sessions set state 4, show dialog 1 (built by onCreateDialog) and poll the upload
		// status on a background thread. The Handler is created here on the UI thread, so the
		// progress runnable it is given can be posted back to that thread.
		if (service.isLive()) {
			service.setState(4);
		
			showDialog(1);	

			sendingData = true;

			Handler handler = new Handler();
			ProgressUpdateRunnable updateRunnable = new ProgressUpdateRunnable(this);
			new StatusPollThread(this, handler, updateRunnable).start();
		} else {
			// Without a live session, the two state changes happen back to back in this order. The
			// screen then returns to the start-up activity and closes itself.
			service.setState(4);
			service.setState(5);
			Intent intent = new Intent();
			intent.setClass(this, StartUpActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sets state 5 and then launches FinishPerformanceActivity with the session id and track id.
	 * It finishes both the host activity and this one, so neither stays on the back stack. Any
	 * Throwable is caught and ignored, so a failure part-way leaves the steps already done in
	 * place and this screen open.
	 */
	protected void openFinishPerformance() {
		try {
			AppService service = ServiceLauncher.getService();
			String sessionID = service.getSessionId();
			
			Track track = service.getTrackManager().getTrack();
			// A missing track is sent as id 0; a present track's id is narrowed to int.
			int trackID = (track != null) ? (int) track.getId():0;
			
			service.setState(5);
			
			Intent intent = new Intent();
			intent.putExtra("sessionID", sessionID);
			intent.putExtra("trackid", trackID);
			intent.setClass(this, FinishPerformanceActivity.class);	
			startActivity(intent);
			
			Activity parent = getParent();
			if (parent != null)
				parent.finish();
			finish();
		} catch (Throwable e){
		} 
	}
	
	protected void showPlanChooser() {
		Dialog dialog = new PlanChooserDialog(this).createDialog();
		dialog.show();
	}

	/**
	 * sportMode must be read and gaugeView bound before initViews, because setupGauge uses
	 * both.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
        setContentView(R.layout.main);

        sportMode = AppPrefs.getDisplayGauge(this);
        
        signalPalette = getResources().getIntArray(R.array.signal_palette);

        float density = getResources().getDisplayMetrics().density;

        satelliteIcon = (ImageView)findViewById(R.id.satelliteIcon);
        satelliteIcon.setImageResource(R.drawable.satellite_signal);

        signalView = (SignalView)findViewById(R.id.signalView);
        
        gaugeView = (GaugeView)findViewById(R.id.gaugeView);

        signalView.setColors(signalPalette, density);

		// A failure in initViews is only logged. onCreate carries on, and any view fields that
		// initViews had not yet bound stay null.
		try {
			initViews();
		} catch (Exception e) {
			Log.e("MainActivity", "failed to init display",e );
		}
        
        AppService service = ServiceLauncher.getService();
        
        // Only an outdoor session with a running service fetches the managers here. An indoor
        // session, or no service, leaves positionManager and trackManager as they were.
        if (service != null && !service.isIndoor()) {		        
	        positionManager = (service != null) ? service.getPositionManager() : null;
	        trackManager = (service != null) ? service.getTrackManager() : null;
			
			// SearchActivity opens on top when the track manager's alarm has not played yet. It
			// also opens when neither the auto-start preference nor the manager's autoStart flag
			// is set. For example, alarmPlayed true with auto-start off in both places still opens
			// it.
			if (trackManager != null && (!trackManager.alarmPlayed || (!AppPrefs.getAutoStart(this) && !trackManager.autoStart))) {
				Intent intent = new Intent();
				intent.setClass(this, SearchActivity.class);
				startActivity(intent);
			}
        }
		
		Button button = (Button)findViewById(R.id.finish);
		button.setOnClickListener(new FinishClickListener(this));
		
		Button pause = (Button)findViewById(R.id.pause);
		// Position state 3 starts the button as resume, and imported tracks get a disabled grey
		// pause button.
		if (service != null && service.getPositionManager().getState() == 3) {
			pause.setText(R.string.resume);
		}
		if (service != null && service.getTrackManager().isImported()) {
			pause.setEnabled(false);
			pause.setTextColor(Color.GRAY);
		}
		pause.setOnClickListener(new PauseClickListener(this, pause));

		Resources resources = getResources();
		// The labels are listed as speed, pace, heart rate, the same order as sportMode values 0,
		// 1 and 2 in setupGauge.
		CharSequence [] items = {
			resources.getString(R.string.speed),
			resources.getString(R.string.pace),
			resources.getString(R.string.heart_rate)
		};

        View view = findViewById(R.id.displaySettingsView);
        view.setOnClickListener(new GaugeDisplayClickListener(this, items));
        
		trainingPlanIcon = (ImageView)findViewById(R.id.chooseTrainingPlan);
		trainingPlanIcon.setOnClickListener(new PlanChooserClickListener(this));
		updateTrainingPlanIcon();
	}

	/**
	 * Only id 1 builds a dialog; any other id, or any error while building, returns null. With
	 * Android's managed dialogs this runs on the first showDialog(1), so the progress maximum is
	 * the upload item count at that moment.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		switch (id) {
		case 1:
			try {
				
				sendProgressDialog = new ProgressDialog(this);
			    sendProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			    sendProgressDialog.setMessage(getResources().getString(R.string.sending_data));
			    sendProgressDialog.setCancelable(false);
			    
	            sendProgressDialog.setMax(ServiceLauncher.getService().getUploadManager().getItemCount());
		        dialog = sendProgressDialog;
	         
			} catch (Throwable e) {
			}
			break;
		}
		return dialog;
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key, so back does not leave the recording screen. Every other key
		// reports unhandled without going through the superclass handler.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
	/**
	 * Every matched item returns true, including the performance entry when it fails; unknown ids
	 * return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.settings:
			intent = new Intent();
			intent.setClass(MainActivity.this, SettingsActivity.class);
			startActivity(intent);
			handled = true;
			break;
		case R.id.about:
			AboutDialog.showAbout(MainActivity.this);
			handled = true;
			break;
		case R.id.help:
			HelpLauncher.openHelp(MainActivity.this);
			handled = true;
			break;
		case R.id.track_profile:
			intent = new Intent();
			intent.setClass(MainActivity.this, ProfileActivity.class);
			startActivity(intent);
			handled = true;
			break;
		case R.id.performance:
			// Performance opens only for live sessions; otherwise a toast explains why. A missing
			// service throws inside the try and is silently ignored.
			try {
				if (ServiceLauncher.getService().isLive()) {
					intent = new Intent();
					intent.setClass(MainActivity.this, PerformanceActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.only_live_or_uploaded, Toast.LENGTH_LONG).show();
				}
			} catch (Throwable e){
			}
			
			handled = true;
			break;
		case R.id.finishMenu:
			showFinishConfirm();
			handled = true;
			break;
		case R.id.goBig:
			intent = new Intent();
			intent.setClass(MainActivity.this, BigMainActivity.class);
			startActivity(intent);
			handled = true;
			break;
		case R.id.notes:
			intent = new Intent();
			intent.setClass(MainActivity.this, NotesActivity.class);
			startActivity(intent);
			handled = true;
			break;
		}
		return handled;
	}
}
