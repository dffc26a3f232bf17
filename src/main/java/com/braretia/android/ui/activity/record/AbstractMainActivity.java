/*
 * Keeps a cached copy of each live track statistic, turns the changed ones into display text, and
 * pushes only those texts to the screen. refreshDisplay polls trackManager and compares each value
 * with its cached field. On a difference, or while refreshAll is set, it stores the value,
 * rebuilds its text and raises a matching dirty flag. updateViews then writes each dirty text to
 * its view and lowers the flag. onResume must run first: it fetches the managers from the running
 * service, forces a full refresh, calls onTrackReady and starts StatusUpdateThread, while onPause
 * clears running and releases any held wake lock.
 */
package com.braretia.android.ui.activity.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.HeartRateZones;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.AltitudeUnits;
import com.braretia.metrics.Distance;
import com.braretia.metrics.DurationFormatter;
import com.braretia.metrics.NumberFormatter;
import com.braretia.metrics.PaceFormatter;
import com.braretia.metrics.Speed;

/**
 * Base activity that shows the live statistics of the track being recorded.
 */

public abstract class AbstractMainActivity extends Activity {
    /**
     * Stays null until onResume finds the service connected; refreshDisplay dereferences it with
     * no guard, so it may only run after that branch has executed.
     */
    protected TrackManager trackManager = null;
    protected PositionManager positionManager = null;
    
    /**
     * Each cached value is the last one read from trackManager; refreshDisplay compares against it
     * to decide whether the matching text must be rebuilt.
     */
    protected int avgHeartRate, maxHeartRate, avgCadence, calories;
    /**
     * Starts at 0; a difference from trackManager.getUnitType() forces every text to be
     * reformatted in the new units.
     */
    protected int unitSystem;
    protected double currentSpeed;
    /**
     * Display texts written by refreshDisplay and read by updateViews; the label defaults are
     * overwritten with resource prefixes plus a unit suffix on the first full refresh.
     */
    protected String currentSpeedText = "", movingLabel = "Moving", altitudeText = "", 
    distanceText = "", timeText = "", maxSpeedText = "", avgSpeedText = "", 
    maxPaceText = "", avgPaceText = "", maxPaceLabel = "Max Pace", avgPaceLabel = "Ave Pace",
    currentPaceLabel = "Current Pace", currentPaceText = "",
    maxAltitudeText = "", ascentText = "", descentText = "", 
    heartRateText = "", cadenceText = "", zoneText="", maxHeartRateText = "", 
    avgHeartRateText = "", avgCadenceText = "", caloriesText = "", caloriesPerMinuteText = "", breathingRateText="", skinTemperatureText="",
    gradientText = "", maxGradientText = "";
    /**
     * Replaced in onCreate from resources and appended to the skin temperature text.
     */
    private String degreesUnit = "C";
    
    /**
     * Resource label prefixes loaded in onCreate; refreshDisplay appends the unit symbol to each
     * in parentheses.
     */
    private String avePaceString = "", currentPaceString = "", maxPaceString = "", movingSpeedString = "";
    
    /**
     * Created in onCreate, so it is bound to the thread that runs onCreate.
     */
    protected Handler handler;
    protected int altitude;
    protected int maxAltitude;
    protected int heartRate;
    protected int zoneIndex;
    protected int elapsedSeconds;
    protected double distance;
    protected double avgSpeed;
    protected double maxSpeed;
    protected double currentPace;
    protected double lastSpeed;
    protected int lapCount;
    protected int lapIndex;
    protected int ascent;
    protected int descent;
    protected int lastPeak;
    protected double lastGrade;
    protected int spare;
    protected int cadence;
    protected double breathingRate, skinTemperature;
    protected int gradient;
    protected int maxGradient;
    /**
     * Both wake locks are created in onCreate, acquired in onResume according to preferences, and
     * released in onPause.
     */
    protected PowerManager.WakeLock dimWakeLock;
    protected PowerManager.WakeLock brightWakeLock;
    
    protected TextSwitcher distanceView, maxPaceView, avgSpeedView, avgPaceView, 
    timeView, maxSpeedView, heartRateView, caloriesView, caloriesPerMinuteView;
    protected TextSwitcher altitudeView, maxAltitudeView, ascentView, descentView, avgHeartRateView, 
    maxHeartRateView, avgCadenceView, gradientView, maxGradientView;
    protected TextSwitcher cadenceView, zoneView, breathingRateView, skinTemperatureView;
    protected TextView maxPaceLabelView, avgPaceLabelView;
    
    protected TextSwitcher statusView;
    protected TextView statusTextView;
    
    /**
     * Raised by refreshDisplay and lowered by updateViews after the text is pushed, so a value
     * that has not changed is never rewritten to its view.
     */
    boolean currentSpeedDirty, altitudeDirty, maxAltitudeDirty, heartRateDirty, zoneDirty, 
    avgHeartRateDirty, maxHeartRateDirty, avgCadenceDirty, caloriesDirty, timeDirty, 
    distanceDirty, maxSpeedDirty, currentPaceDirty, ascentDirty, descentDirty, cadenceDirty, breathingRateDirty, skinTemperatureDirty,
    caloriesPerMinuteDirty, gradientDirty, maxGradientDirty;
    /**
     * While true, every comparison in refreshDisplay passes and all texts are rebuilt; onResume
     * and a unit change set it, and refreshDisplay clears it at the end.
     */
    boolean refreshAll;
    boolean running;
    
    /**
     * Sets the text of the given switcher.
     * 
     * @param text The text to set.
     * @param view The view to set the text on.
     */
    protected static final void setSwitcherText(String text, TextSwitcher view) {
        view.setText(text);
    }
    
    protected static final void setTextViewText(String text, TextView view) {
        view.setText(text);
    }
    
    /**
     * Finds a switcher and prepares it; removeAllViews must come first because setFactory adds
     * views produced by the factory, and a ViewSwitcher holding more than two children throws.
     */
    protected final TextSwitcher setupSwitcher(int id, ViewSwitcher.ViewFactory factory, Animation fadeInAnim, Animation fadeOutAnim) {
        TextSwitcher switcher = (TextSwitcher)this.findViewById(id);
        switcher.removeAllViews();
        switcher.setFactory(factory);
        switcher.setInAnimation(fadeInAnim);
        switcher.setOutAnimation(fadeOutAnim);
        return switcher;
    }
    
    /**
     * Called from onResume once trackManager and positionManager are set, just before the refresh
     * thread starts.
     */
    protected abstract void onTrackReady();
    
    protected abstract void onTrackUpdated();
    
    /**
     * A new StatusUpdateThread is started on each successful onResume.
     */
    protected void startRefreshThread() {
        (new StatusUpdateThread(this)).start();
    }
    
    /** Reads the current track values and rebuilds the texts of those that changed. */
    protected final void refreshDisplay() {
        // Scratch slot for integer reads; each read is assigned inside its condition, so the new
        // value is fetched, compared and then stored in one step.
        int x2;
        final int dUnitSystem = trackManager.getUnitType();
        // When the user switches unit systems, this branch also sets refreshAll, so every later
        // block in this call reformats its value with the new units.
        if (dUnitSystem != unitSystem || refreshAll) {
        	unitSystem = dUnitSystem;
        	// Tells updateViews to rewrite the max and average pace labels, which are plain
        	// TextViews outside the per-value flags.
        	paceLabelsDirty = true;
        	refreshAll = true;
        	
        	final String units = Distance.unitSymbol(unitSystem);
        	avgPaceLabel = avePaceString + " (" + units + ")";
        	currentPaceLabel = currentPaceString + " (" + units + ")";
        	maxPaceLabel = maxPaceString + " (" + units + ")";
        	movingLabel = movingSpeedString + " (" + Speed.unitSuffix(unitSystem) + ")";
        }
        if ((x2 = trackManager.getMaxAltitude()) != maxAltitude || refreshAll) {
        	maxAltitude = x2;
            maxAltitudeDirty = true;
            maxAltitudeText = AltitudeUnits.format(maxAltitude, unitSystem);
        }
        double dPace;
        // dPace holds a speed here; one value feeds both the speed text and the pace text.
        if ((dPace = (trackManager.getMaxSpeed())) != maxSpeed || refreshAll) {
            maxSpeed = dPace;
            maxSpeedDirty = true;
            maxSpeedText = Speed.formatWithUnit(maxSpeed, unitSystem);
            maxPaceText = PaceFormatter.formatPace(unitSystem, maxSpeed);
        }
        // When useMovingAverages is on, getMovingAvgSpeed replaces getAvgSpeed as the source for the
        // average speed and pace texts.
        dPace = trackManager.getAvgSpeed();
        if (useMovingAverages) dPace = trackManager.getMovingAvgSpeed();
        // Exact double comparison, so any change in the reported speed, however small, rebuilds
        // both texts.
        if ( dPace != avgSpeed || refreshAll) {
            avgSpeed = dPace;
            avgSpeedDirty = true;
            avgSpeedText = Speed.formatWithUnit(avgSpeed, unitSystem);
            avgPaceText = PaceFormatter.formatPace(unitSystem, avgSpeed);
        }

        if (( x2 = trackManager.getTotalDescent()) != descent || refreshAll) {
        	descent = x2;
            descentDirty = true;
            // Descent is prefixed with "-" and ascent with "+", so a total of 12 reads "-"
            // followed by the formatted 12.
            descentText = "-" + AltitudeUnits.format(descent, unitSystem);
        }
        if (( x2 = trackManager.getTotalAscent()) != ascent || refreshAll) {
        	ascent = x2;
            ascentDirty = true;
            ascentText = "+" + AltitudeUnits.format(ascent, unitSystem);
        }
        if (( x2 = trackManager.getGradient()) != gradient || refreshAll) {
        	gradient = x2;
            gradientDirty = true;
            // Whole-number percent, e.g. a gradient of 5 becomes "5%".
            gradientText = gradient + "%";
        }
        if (( x2 = trackManager.getMaxGradient()) != maxGradient || refreshAll) {
        	maxGradient = x2;
            maxGradientDirty = true;
            maxGradientText = maxGradient + "%";
        }
        if (( x2 = trackManager.getCurrentAltitude()) != altitude || refreshAll) {
        	altitude = x2;
            altitudeDirty = true;
            altitudeText = AltitudeUnits.format(altitude, unitSystem);
        }
        if (( x2 = trackManager.getMaxHeartRate()) != maxHeartRate || refreshAll) {
        	maxHeartRate = x2;
            maxHeartRateDirty = true;
            maxHeartRateText = maxHeartRate + "BPM";
        }
        if (( x2 = trackManager.getAvgCadence()) != avgCadence || refreshAll) {
        	avgCadence = x2;
            avgCadenceDirty = true;
            avgCadenceText = "" + avgCadence;
        }
        if (( x2 = trackManager.getCalories()) != calories || refreshAll) {
        	calories = x2;
            caloriesDirty = true;
            caloriesText = "" + calories + " Cal";
        }
        // A reported value of exactly 0.0 falls back to avgSpeed. This line must therefore run
        // after avgSpeed is updated above.
        if ((dPace = trackManager.getLastMinuteSpeed()) == 0.0d) dPace = avgSpeed;
        // currentPace holds a speed; formatLapPace turns it into the current pace text.
        if (dPace != currentPace || refreshAll) {
        	this.currentPace = dPace;
        	currentPaceDirty = true;
        	currentPaceText = PaceFormatter.formatLapPace(unitSystem, currentPace);
        }
        
        double dx;
        // Formatted by Distance.formatDistance in the current unit system.
        if ((dx = trackManager.getTotalDistance()) != distance || refreshAll) {
        	distance = dx;
            distanceDirty = true;
            distanceText = Distance.formatDistance(distance, unitSystem) ;
        }

        if ((x2 = trackManager.getElapsedSeconds()) != elapsedSeconds || refreshAll) {
        	elapsedSeconds = x2;
            timeDirty = true;
            // The clamp runs after the comparison, so a reading that stays negative differs from
            // the stored 0 on each pass and rebuilds the text every time.
            if (elapsedSeconds < 0) elapsedSeconds = 0;
            // DurationFormatter takes milliseconds: 90 seconds becomes 90000.
            timeText = (new DurationFormatter(this.elapsedSeconds * 1000)).format();
        }
        if ((dx = trackManager.getInstantSpeed()) != currentSpeed || refreshAll) {
        	this.currentSpeed = dx;
            currentSpeedDirty = true;
            currentSpeedText = Speed.formatValue(currentSpeed, unitSystem);
        }
        if ((x2 = trackManager.getHeartRate()) != heartRate || refreshAll) {
        	heartRate = x2;
            heartRateDirty = true;
            heartRateText = "" + heartRate + "BPM";
        }    
        
        // The zone is recomputed only when heartRate was marked dirty. A forced refresh always
        // marks it, so the zone is rebuilt then too. The index must fall within
        // HeartRateZones.zoneNameIds.
        if (heartRateDirty) {
            // zoneFromBpm maps the current heart rate to an index into HeartRateZones.zoneNameIds,
            // whose string resource becomes the zone text.
            if (( x2 = trackManager.getHeartRateZones().zoneFromBpm(heartRate)) != zoneIndex || refreshAll) {
                zoneIndex = x2;
                zoneDirty = true;
                zoneText = getResources().getString(HeartRateZones.zoneNameIds[zoneIndex]);
            }    
        }
        
        if ((x2 = trackManager.getCadence()) != cadence || refreshAll) {
        	cadence = x2;
			cadenceDirty = true;
			cadenceText = "" + cadence;
        }    
        
        if ((dx = trackManager.getBreathingRate()) != breathingRate || refreshAll) {
            breathingRate = dx;
            breathingRateDirty = true;
            // Formatted with one decimal place plus "BPM".
            breathingRateText = String.valueOf(NumberFormatter.format(breathingRate, 1)) + "BPM";
        }
        
        if ((dx = trackManager.getSkinTemperature()) != skinTemperature || refreshAll) {
            skinTemperature = dx;
            skinTemperatureDirty = true;
            // Also one decimal place, followed by the degrees unit loaded in onCreate.
            skinTemperatureText = String.valueOf(NumberFormatter.format(skinTemperature, 1)) + degreesUnit;
        }
        
        if ((x2 = trackManager.getAvgHeartRate()) != avgHeartRate || refreshAll) {
        	avgHeartRate = x2;
            avgHeartRateDirty = true;
            avgHeartRateText = avgHeartRate + "BPM";
        }    
        
        // Rebuilt when time or calories changed; e.g. 150 calories after 600 seconds gives 150 /
        // 10.0 = 15.0, shown as 15.0 followed by " Cal".
        if(timeDirty||caloriesDirty||refreshAll){
            double calPerMin = 0;
            // With no elapsed time, the rate stays 0 rather than dividing by zero.
            if (elapsedSeconds > 0) {
                calPerMin = calories / (elapsedSeconds / 60.0);
            }
            
            caloriesPerMinuteText = NumberFormatter.format(calPerMin, 1) + " Cal";
            caloriesPerMinuteDirty = true;
        }
        
        // Must stay last, after every comparison has seen the forced refresh.
        refreshAll = false;
    }
    
    /** Pushes the changed texts to their views. */
    protected final void updateViews() {
        // Checked on every call while a GPS error is set and not silenced; showGpsErrorDialog
        // opens no second dialog while one is showing.
        if (positionManager.gpsError != 0 && !positionManager.alertSilenced) showGpsErrorDialog();
        
        // Touches views, so this method must run on the UI thread.
        if (distanceDirty) {
            setSwitcherText(distanceText, distanceView);
            distanceDirty = false;
        }
        // One flag covers both the average speed and average pace switchers, since both come from
        // avgSpeed.
        if (avgSpeedDirty) {
            setSwitcherText(avgSpeedText, avgSpeedView);
            setSwitcherText(avgPaceText, avgPaceView);
            avgSpeedDirty = false;
        }
        if (timeDirty) {
            setSwitcherText(timeText, timeView);
            timeDirty = false;
        }
        if (altitudeDirty) {
            setSwitcherText(altitudeText, altitudeView);
            altitudeDirty = false;
        }
        // As with the average, one flag drives both the max speed and max pace texts.
        if (maxSpeedDirty) {
            setSwitcherText(maxSpeedText, maxSpeedView);
            setSwitcherText(maxPaceText, maxPaceView);
            maxSpeedDirty = false;
        }
        // The labels change only with the unit system, so this fires only after a unit change or a
        // forced refresh.
        if (paceLabelsDirty) {
            setTextViewText(maxPaceLabel, maxPaceLabelView);
            setTextViewText(avgPaceLabel, avgPaceLabelView);
            paceLabelsDirty = false;
        }
        if (maxAltitudeDirty) {
            setSwitcherText(maxAltitudeText, maxAltitudeView);
            maxAltitudeDirty = false;
        }
        if (ascentDirty) {
            setSwitcherText(ascentText, ascentView);
            ascentDirty = false;
        }
        if (descentDirty) {
            setSwitcherText(descentText, descentView);
            descentDirty = false;
        }
        if (gradientDirty) {
            setSwitcherText(gradientText, gradientView);
            gradientDirty = false;
        }
        if (maxGradientDirty) {
            setSwitcherText(maxGradientText, maxGradientView);
            maxGradientDirty = false;
        }
        if (heartRateDirty) {
            setSwitcherText(heartRateText, heartRateView);
            heartRateDirty = false;
        }
        if (zoneDirty) {
            setSwitcherText(zoneText, zoneView);
            zoneDirty = false;
        }
        if (avgHeartRateDirty) {
            setSwitcherText(avgHeartRateText, avgHeartRateView);
            avgHeartRateDirty = false;
        }
        if (cadenceDirty) {
            setSwitcherText(cadenceText, cadenceView);
            cadenceDirty = false;
        }
        if (maxHeartRateDirty) {
            setSwitcherText(maxHeartRateText, maxHeartRateView);
            maxHeartRateDirty = false;
        }
        if (avgCadenceDirty) {
            setSwitcherText(avgCadenceText, avgCadenceView);
            avgCadenceDirty = false;
        }
        if (caloriesDirty) {
            setSwitcherText(caloriesText, caloriesView);
            caloriesDirty = false;
        }
        if (caloriesPerMinuteDirty) {
            setSwitcherText(caloriesPerMinuteText, caloriesPerMinuteView);
            caloriesPerMinuteDirty = false;
        }
        if (breathingRateDirty) {
            setSwitcherText(breathingRateText, breathingRateView);
            breathingRateDirty = false;
        }
        if (skinTemperatureDirty) {
            setSwitcherText(skinTemperatureText, skinTemperatureView);
            skinTemperatureDirty = false;
        }

    }
    
    /**
     * Same role as the dirty flags above, for the pace labels and the average speed and pace.
     */
    boolean paceLabelsDirty = false, avgSpeedDirty = false;
    
    /**
     * Built once per activity instance around this activity.
     */
    final Runnable refreshTask = new TrackUpdatedRunnable(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get resource strings
		final Resources resources = getResources();
		// Read from resources before any refresh needs it.
		degreesUnit = resources.getString(R.string.degress_c);
		
		handler = new Handler();
		final PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		// Neither lock is acquired here; ON_AFTER_RELEASE lets the screen stay on briefly after
		// release.
		dimWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "dim");
		brightWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "bright");
		
		// Loaded in onCreate, so they are set before onResume's first full refresh builds the
		// labels.
		avePaceString = resources.getString(R.string.ave_pace);
		currentPaceString = resources.getString(R.string.current_pace);
		maxPaceString = resources.getString(R.string.max_pace);
		movingSpeedString = resources.getString(R.string.moving_speed);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first, before the wake locks are released.
        running = false;
        Log.i("AbstractMainActivity", "paused");
        // Release errors are logged and not rethrown, so the pause still completes.
        try {
        	// Guarded by isHeld because releasing a reference-counted wake lock that is not held
        	// throws.
        	if (this.dimWakeLock.isHeld()) this.dimWakeLock.release();
        	if (this.brightWakeLock.isHeld()) this.brightWakeLock.release();
    	}
    	catch (Exception e) {
    		Log.e("WakeLock", "failed releasing wake locks", e);
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Without a connected service the activity hands off to StartUpActivity and skips all
        // setup, so trackManager keeps whatever value it had.
        if (!ServiceLauncher.isServiceConnected()) {
            Intent esp = new Intent();
            esp.setClass(this, StartUpActivity.class);
            startActivity(esp);
        }
        else {
        	// One lock is acquired per resume and released once in the next onPause; the bright or
        	// dim choice comes from preferences.
        	if (AppPrefs.getKeepAwake(this)) {
        		if (AppPrefs.isBright(this))
        			this.brightWakeLock.acquire();
        		else
        			this.dimWakeLock.acquire();
        		Log.i("AbstractMainActivity", "acquired wake lock");
        	}
        	// Forces the first refresh after resume to reformat every value, even ones equal to
        	// the cached copies.
        	this.refreshAll = true;
        	// Re-read on each resume, so a changed preference takes effect when the user returns.
        	useMovingAverages = AppPrefs.getMovingInfo(this);
        	
    		trackManager = ServiceLauncher.getService().getTrackManager();
    		positionManager = ServiceLauncher.getService().getPositionManager();
        	// Runs after trackManager and positionManager are fetched, so the hook can read them.
        	onTrackReady();
    		running = true;
            Log.i("AbstractMainActivity", "running");
            // Started only after running is true and the managers are set.
            startRefreshThread();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();

        // Dismissed on stop so no dialog stays attached to a window that is no longer visible.
        if (gpsErrorDialog != null && gpsErrorDialog.isShowing()) {
            gpsErrorDialog.dismiss();
        }
    }
    
    /**
     * Holds the most recently created GPS error dialog, or null before the first one.
     */
    AlertDialog gpsErrorDialog = null;
    
    boolean dialogShown = false;
    
    private void showGpsErrorDialog() {
        // gpsError 2 selects the no-update message; any other non-zero value gets the high-speed
        // message.
        int messageId = R.string.high_speed_error;
        if (positionManager.gpsError == 2) messageId = R.string.no_update_error;
        
            // A new dialog is built only when none is showing, so repeated calls from updateViews
            // do not stack dialogs.
            if (gpsErrorDialog == null || !gpsErrorDialog.isShowing()) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);

	            // Cancelable; the restart and ignore buttons are handled by RestartGpsListener and
	            // IgnoreGpsErrorListener, both given this activity.
	            builder.setMessage(messageId)
	                   .setTitle(R.string.possible_gps_error)
	                   .setCancelable(true)
	                   .setPositiveButton(R.string.restart_gps, new RestartGpsListener(this))
	                   .setNegativeButton(R.string.ignore_error, new IgnoreGpsErrorListener(this));
	            gpsErrorDialog = builder.create();
	            gpsErrorDialog.show();
            }
    }
    
    /**
     * Read from preferences in onResume. It selects which track value feeds avgSpeed.
     */
    boolean useMovingAverages = false;
}
