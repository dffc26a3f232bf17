/*
 * Turns GPS fixes into track samples and watches the fix stream for stalls. onLocationChanged only
 * stamps times and queues each fix in pendingLocations. flushPendingLocations drains that queue
 * through processLocation, which filters by age, accuracy and rate before handing points to
 * TrackManager. fixState (searching, below threshold, locked, paused) drives getStatusText and
 * togglePause. checkFixTimeouts and checkErrors are polled watchdogs that force buffered points
 * out, re-register the listener through restartTask, or post GPS error notification 2. start
 * registers a source and takes a wake lock; stop undoes both and reports session counters.
 */
package com.braretia.android.tracking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.task.DebugLogTask;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.TabsActivity;

import java.util.Vector;

public class PositionManager implements LocationListener {

	/**
	 * Static, so shared by every instance. The location callback fills it and
	 * flushPendingLocations drains it from the front; Vector synchronizes each single call.
	 */
	public static Vector pendingLocations = new Vector();
	AppService service;
	TrackManager track;
	// 0 searching, 1 below accuracy threshold, 2 locked, 3 paused
	private volatile int fixState = 0;
	/**
	 * Index from AppPrefs.getSignalIndex for the last processed fix. getStatusText uses it to pick
	 * the label in signalLabelIds.
	 */
	public volatile int signalIndex;
	public volatile int accuracyMeters = 0;
	/**
	 * Largest accuracy radius, in metres, a fix may have and still be recorded. Set by
	 * loadSettings.
	 */
	private volatile int accuracyLimit;
	private long lastRecordedTime;
	PowerManager.WakeLock wakeLock;
	volatile boolean tracking;
	private long lastStartTime;
	private long lastRetryTime;
	private Handler handler;
	private LocationManager locationManager;
	private boolean noAccuracy = false;
	/**
	 * Counts fixes in a row that have no accuracy value. Once it passes 5, such fixes are accepted
	 * anyway.
	 */
	private int missingAccuracyCount = 0;
	private boolean remoteMode = false;
	private boolean offline = false;

	/**
	 * Index into HeartRateMonitor.statusStrings, shown as the status in remote mode.
	 */
	int hrmState;

	// session counters reported when tracking stops
	private int locationCount = 0;
	private int goodFixCount = 0;
	private long sessionStart = 0;
	private long firstGoodFixTime = 0;
	private long lastCheckTime = 0;
	int restartCount = 0;

	/**
	 * Milliseconds taken off every fix time. Stays 0 unless the first processed fix is far ahead
	 * of the system clock.
	 */
	private long clockOffset = 0;

	/*
	 * A GPS clock more than two hours ahead of the system clock on the first
	 * fix sets a clock offset, which is then taken off every fix time.
	 */
	private void processLocation(Location loc) {

		// The count rises before the stale check, so dropped fixes also use up the first-three
		// window. If the first fix is dropped, the clock offset check never runs.
		locationCount++;
		double lat = loc.getLatitude();
		double lon = loc.getLongitude();

		long time = loc.getTime();
		float accuracy = loc.getAccuracy();

		double alt = loc.getAltitude();
		boolean hasAcc = loc.hasAccuracy();
		float speed = loc.getSpeed();

		// skip stale fixes among the first few locations
		long sysTime = System.currentTimeMillis();
		if (locationCount < 4 && sysTime - time > 120000) {
			return;
		}
		if (locationCount == 1) {
			// Example: a first fix 3 h ahead gives an offset of 3 h + 1 s, so that fix lands 1 s
			// before the system clock.
			if (time > sysTime + (120 * 60 * 1000)) {
				Log.i("PositionManager", "GPS TIME > 2 HR AHEAD OF SYS TIME");
				clockOffset = (time - sysTime) + 1000;
			}
		}

		if (clockOffset > 0) {
			time = time - clockOffset;
		}

		// paused fixes are not recorded
		if (tracking && fixState != 3) {
			try {
				accuracyMeters = (int) accuracy;

				// update satellite signal indicator
				signalIndex = AppPrefs.getSignalIndex(accuracyMeters);

				service.setSatelliteLevel(signalIndex);

				if (!hasAcc) {
					missingAccuracyCount++;
					noAccuracy = true;
				} else {
					missingAccuracyCount = 0;
					noAccuracy = false;
				}

				// A fix is accepted when its accuracy is within the limit, or from the sixth fix
				// in a row that has no accuracy at all.
				if ((hasAcc && accuracy <= accuracyLimit)
						|| (missingAccuracyCount > 5 && !hasAcc)) {

					if (goodFixCount == 0) {
						firstGoodFixTime = SystemClock.elapsedRealtime();
					}

					goodFixCount++;

					// at most one sample per second
					if (lastRecordedTime + 1000 <= time) {
						track.addSample(lat, lon, time, accuracy, alt, speed);
						lastRecordedTime = time;
					} else if (time < lastRecordedTime) {
						lastRecordedTime = time;
					}

					setState(2);
				} else {
					setState(1);
				}

			} catch (Throwable t) {
				Log.e("PositionManager", "Tracking error", t);
			}

		}
	}

	public PositionManager(AppService service, TrackManager track,
			boolean remoteMode, boolean offline) {
		this.service = service;
		// The no-argument Handler binds to the constructing thread's Looper, and restartTask runs
		// there.
		handler = new Handler();

		// In remote mode locationManager stays null. stop and both watchdogs test for null before
		// using it.
		if (!remoteMode) {
			locationManager = (LocationManager) service
					.getSystemService(Context.LOCATION_SERVICE);
		}

		this.track = track;
		this.remoteMode = remoteMode;
		this.offline = offline;
		// Must follow the track assignment, because loadSettings calls track.loadSettings.
		loadSettings();

	}

	/**
	 * Re-registers the listener. It is posted 5 s after updates are removed, and stop cancels it.
	 */
	private final Runnable restartTask = new Runnable() {
		public void run() {
			requestLocationUpdates();
		}
	};

	private final void setState(int state) {
		fixState = state;
	}

	final void requestLocationUpdates() {
		// On this model updates use no minimum time and a 0.5 m minimum distance. Every other
		// model uses 1000 ms and no minimum distance.
		if ("Desire HD".equals(Build.MODEL)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0, 0.5f, this);
		} else {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 0, this);
		}

		Log.i("PositionManager", "Registered location listener");

	}

	/**
	 * Creates the partial wake lock once and reuses it. It acquires only when the lock is not
	 * held, so repeated start calls leave one hold that the single release in stop clears.
	 */
	public void acquireWakeLock() {
		try {
			PowerManager pm = (PowerManager) service
					.getSystemService(Context.POWER_SERVICE);
			if (pm == null) {
				Log.e("PositionManager", "Power manager not found!");
			} else {
				if (wakeLock == null) {
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"PositionManager");

					if (wakeLock == null) {
						Log.e("PositionManager", "Could not create wake lock (null).");
						return;
					}
				}
				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
					if (!wakeLock.isHeld()) {
						// This is a problem
						Log.e("PositionManager", "Could not acquire wake lock.");
					}
				}

			}

		} catch (RuntimeException e) {
			Log.e("PositionManager", "Caught unexpected exception: "
					+ e.getMessage(), e);
		}

	}

	/**
	 * The timers reset on every call, but a source is registered only when not already tracking.
	 * Local online mode requests GPS updates and remote mode starts the PositionLoop worker.
	 * Offline mode starts the simulated source instead of GPS.
	 */
	synchronized public void start() {
		lastStartTime = SystemClock.elapsedRealtime();
		lastRetryTime = lastStartTime;
		sessionStart = lastStartTime;
		if (!tracking) {
			tracking = true;

			if (!remoteMode) {
				if (!offline) {
					requestLocationUpdates();
				}
			} else {
				startWorker();
			}

			if (offline) {
				startSimulatedLocations();
			}
		}

		acquireWakeLock();

	}

	/**
	 * Clearing tracking first makes processLocation skip fixes still in the queue.
	 */
	public void stop() {
		tracking = false;
		// A restart a timeout nudge or provider retry posted must not register the listener again.
		handler.removeCallbacks(restartTask);
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

		if (track != null) {
			track.stopFlushThread();
		}

		if (wakeLock != null) {
			if (wakeLock.isHeld())
				wakeLock.release();
		}

		try {
			// Analysis info
			int openTime = lastCheckTime > 0 ? (int) ((lastCheckTime - sessionStart) / 1000)
					: 0;
			int firstFixTime = firstGoodFixTime > 0
					? (int) ((firstGoodFixTime - sessionStart) / 1000)
					: 0;

			int hrmBattery = 0;
			int hrmErrorCount = 0;

			if (track.heartRateMonitor != null) {
				hrmBattery = track.heartRateMonitor.battery;
				hrmErrorCount = track.heartRateMonitor.errorCount;
			}

			// track.responsiveness must be a valid index. Any exception in this block only skips
			// the report.
			String thresholdName = AppPrefs.responsivenessNames[track.responsiveness];

			// data for common analysis
			DebugLogTask reporter = new DebugLogTask(service,
					openTime, firstFixTime, restartCount, locationCount,
					goodFixCount, track.pointCount, thresholdName, hrmBattery,
					hrmErrorCount);
			reporter.execute();

		} catch (Exception e) {
			Log.e("PositionManager", "debug", e);
		}
	}

	public void loadSettings() {
		track.loadSettings();
		// needs to be called to refresh after changes to settings
		accuracyLimit = AppPrefs.getThresholdValue(service);
	}

	/**
	 * The simulated clock starts at the current wall time. The recorder thread is given both this
	 * manager and the source.
	 */
	public void startSimulatedLocations() {
		final SimulatedLocationSource locationSource = new SimulatedLocationSource();
		locationSource.timeMillis = System.currentTimeMillis();
		locationSource.startTimeMillis = locationSource.timeMillis;
		final LocationRecorder r = new LocationRecorder(this, locationSource);
		r.start();
	}

	Thread workerThread;
	public volatile boolean alertSilenced;

	/**
	 * Setting alertSilenced suppresses further checkErrors alerts until something resets it. Id 2 is the
	 * GPS error notification.
	 */
	public void silenceAlert() {
		alertSilenced = true;
		((NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
	}

	/**
	 * Clears gpsError and the alert but leaves alertSilenced as it is.
	 */
	public void restartTracking() {
		// Needs locationManager, so it applies only outside remote mode. It re-registers at once
		// instead of through the delayed restartTask.
		locationManager.removeUpdates(this);
		requestLocationUpdates();
		gpsError = 0;
		((NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
	}

	/**
	 * Drains in arrival order on the caller's thread. Fixes queued during the drain are handled in
	 * the same call.
	 */
	public final void flushPendingLocations() {
		while (pendingLocations.size() > 0) {
			Location loc = (Location) pendingLocations.remove(0);
			processLocation(loc);
		}
	}

	/**
	 * Elapsed time of the first fix since construction, set only once; 0 means no fix has arrived
	 * yet.
	 */
	private long lastLocationTime = 0;
	long lastFixTime = 0;

	public final void checkFixTimeouts() {
		long sysTime = SystemClock.elapsedRealtime();

		// If we started, but no points have been accepted yet, force the
		// track to start
		if (track.pointCount == 0 && lastLocationTime > 0) {
			// With a smoothed accuracy between 0 and 30, buffered points are forced out 20 s after
			// the first fix. Otherwise this happens after 60 s.
			float finalAccuracy = track.smoothedAccuracy;
			if (finalAccuracy > 0f && finalAccuracy < 30.0f
					&& lastLocationTime < sysTime - (20 * 1000)) {
				// good signal but not starting
				Log.i("PositionManager", "Forcing start, good signal");
				track.flushBuffered();
			} else if (lastLocationTime < sysTime - (60 * 1000)) {
				Log.i("PositionManager", "Forcing start, not good signal");
				track.flushBuffered();
			}
		} else if (lastLocationTime == 0
				&& lastStartTime < sysTime - (90 * 1000)) {
			// just flat out restart
			Log.i("PositionManager", "No location info in 90 seconds, nudging");
			if (locationManager != null)
				locationManager.removeUpdates(this);

			handler.postDelayed(restartTask, 5000);

			// Resetting the start time keeps later nudges at least 90 s apart. Without it, every
			// check would remove updates again.
			lastStartTime = sysTime;
		}
		lastCheckTime = sysTime;
	}

	/**
	 * 0 means none, 1 an implausible speed, 2 no updates for over 10 minutes.
	 */
	public volatile int gpsError = 0;
	private long lastErrorTime = 0;

	/**
	 * Runs only online once points exist, while the alert is not silenced and tracking is not
	 * paused, and at most once every 2 minutes after an alert. Example with checks every 30 s and
	 * fixes stopping at time 0: the first check past 5 min removes updates and schedules a
	 * restart. The first check past 10 min raises the no-update alert, because that retry is then
	 * under 5 minutes old. Any exception is swallowed.
	 */
	public final void checkErrors() {
		try {
			track.refreshIntervals();
			long sysTime = SystemClock.elapsedRealtime();

			if (!offline && track.pointCount != 0) {
				if (!alertSilenced && lastErrorTime <= sysTime - (2 * 60000)
						&& fixState != 3) {
					if (lastFixTime > 0
							&& lastFixTime < sysTime - (5 * 60 * 1000)
							&& lastRetryTime < sysTime - (5 * 60 * 1000)) {
						// no updates for 5 minutes, restart the provider
						if (locationManager != null)
							locationManager.removeUpdates(this);

						handler.postDelayed(restartTask, 5000);

						lastRetryTime = sysTime;

					} else if (lastFixTime > 0
							&& lastFixTime < (sysTime - (10 * 60 * 1000))) {
						// show a gps error alert
						gpsError = 2;
						lastErrorTime = sysTime;
						Log.i("PositionManager", "Error no updates");
						showGpsErrorNotification();
					} else if (track.getInstantSpeed() > 100.0) {
						gpsError = 1;
						lastErrorTime = sysTime;
						Log.i("PositionManager", "Error high speed");

						showGpsErrorNotification();

					} else {
						gpsError = 0;
					}
				}
			}
		} catch (Throwable t2) {
			//
		}
	}

	public void startWorker() {
		workerThread = new PositionLoop(this);
		workerThread.start();
	}

	/**
	 * Cycles ., .., ... and back to . on each status call while not locked.
	 */
	private String searchDots = "";
	private String cachedStatus = null;
	private int lastSignal;

	public int getState() {
		return fixState;
	}

	/*
	 * called by service to monitor when tracking thread should stop
	 */
	public boolean isTracking() {
		return tracking;
	}

	/**
	 * Priority is paused, then missing accuracy, then signal text. The percentage is (200 -
	 * accuracy) / 200: 50 m gives 75%, and 250 m would give -25, clamped to 0. The below-threshold
	 * note is added to a local copy, so cachedStatus never accumulates it. Searching replaces the
	 * text with the searching label and dots.
	 */
	@SuppressWarnings("deprecation")
	public String getStatusText() {
		String status = null;
		Resources resources = service.getResources();
		if (remoteMode) {
			// from heart rate monitor service call back
			status = resources.getString(HeartRateMonitor.statusStrings[hrmState]);
		} else {

			if (fixState == 3) {
				status = resources.getString(R.string.paused);
			}

			else if (noAccuracy) {
				status = resources.getString(R.string.no_accuracy_info);
			}

			else {
				status = cachedStatus;

				// update message when accuracy value changes
				if (accuracyMeters != lastSignal || cachedStatus == null) {

					int percentsignal = (int) (((200 - accuracyMeters) / (double) 200) * 100);
					if (percentsignal < 0) {
						percentsignal = 0;
					}

					String levelName = service.getResources().getString(
							AppPrefs.signalLabelIds[signalIndex]);
					String signalText = service.getResources().getString(
							R.string.signal);

					status = levelName + " " + signalText + " ("
							+ percentsignal + "%)";
					cachedStatus = status;
				}

				lastSignal = accuracyMeters;

				// not locked based on filter
				if (fixState != 2) {

					// update search dots
					if (searchDots.length() == 3) {
						searchDots = ".";
					} else {
						searchDots += ".";
					}

					if (fixState == 1) {
						// accuracy below threshold needs to wait
						status += " "
								+ resources
										.getString(R.string.below_threshold);
					} else if (fixState == 0) {
						// still searching
						status = resources.getString(R.string.searching) + searchDots;
					}

				}
			}
		}

		return status;

	}

	/**
	 * Resuming returns to searching rather than locked. Status shows searching until the next
	 * accepted fix sets state 2.
	 */
	public boolean togglePause() {
		boolean paused = false;
		if (fixState == 3) {
			fixState = 0;
		} else {
			paused = true;
			fixState = 3;
		}
		track.setPaused(paused);
		return paused;
	}

	/**
	 * Only stamps times and queues the fix. Nothing is processed until flushPendingLocations runs.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try {
				lastFixTime = SystemClock.elapsedRealtime();
				if (lastLocationTime == 0) {
					lastLocationTime = lastFixTime;
				}
				pendingLocations.addElement(location);
			} catch (Exception e) {
				// nothing
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Cancelling id 2 first replaces any earlier alert. When warning sounds are on, the bundled
	 * sound plays, or the default sound if building its URI throws, along with vibration. The
	 * insistent flag repeats the sound, and tapping opens TabsActivity and dismisses the
	 * notification.
	 */
	protected void showGpsErrorNotification() {
		Resources resources = service.getResources();
		String appName = resources.getString(R.string.app_name);
		String msg = resources.getString(R.string.possible_gps_error);
		NotificationManager nm = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// remove previous message
		nm.cancel(2);

		String tickerText = appName + " " + msg;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.sat_f,
				tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (AppPrefs.getWarningSounds(service)) {

			try {
				notification.sound = Uri.parse("android.resource://"
						+ service.getPackageName() + "/" + R.raw.warning);

			} catch (Exception e) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notification.flags |= Notification.FLAG_INSISTENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = 0xff00ff00; // green
		notification.ledOffMS = 400;
		notification.ledOnMS = 300;

		Intent intent = new Intent(service, TabsActivity.class);
		PendingIntent activity = PendingIntent.getActivity(service, 0, intent,
				0);
		notification.setLatestEventInfo(service, appName, msg, activity);
		nm.notify(2, notification);
	}

}
