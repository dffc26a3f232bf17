/*
 * Foreground service that runs one recording session and keeps an ongoing notification up to date.
 * Each start command refreshes the notification and goes to the foreground, then startTracking
 * builds the track and position managers, plus a heart rate monitor and an upload manager when
 * conditions allow, and starts them. The state field goes from 0 to 3 when startup succeeds, to 4
 * when sensors are stopped, and to 5 when upload state and notes are cleared and the service stops
 * itself. onCreate looks up startForeground and stopForeground by reflection, falling back to
 * setForeground plus direct notifications. onCreate also publishes the instance through
 * ServiceLauncher.service for the activities.
 */
package com.braretia.android.ui.activity.record;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.braretia.android.Credentials;
import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.HeartRateMonitor;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.tracking.UploadManager;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Top level service that handles recording with persistent notification
 */

public class AppService extends Service {	
	/**
	 * Created by startTracking; null before the first successful start command.
	 */
	private TrackManager trackManager;
	private PositionManager positionManager;
	private HeartRateMonitor heartRateMonitor;
	private UploadManager uploadManager;
	private NotificationManager notificationManager;
	/**
	 * Taken from the start intent that passed the state check; read by isLive and isIndoor.
	 */
	private boolean live;
	private boolean indoor;
	
	/**
	 * Found by reflection in onCreate; both are null on platforms without them, which selects the
	 * fallback paths.
	 */
	private Method startForegroundMethod;
    private Method stopForegroundMethod;
    /**
     * Argument arrays reused on every reflective call.
     */
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    
    /**
     * Built once and then changed in place by updateNotification.
     */
    Notification notification = null;

    private static final Class<?>[] startForegroundParams = new Class[] {
        int.class, Notification.class
    };
    private static final Class<?>[] stopForegroundParams = new Class[] {
        boolean.class
    };
    
    private final IBinder binder = new LocalBinder(this);
    /**
     * Last level shown in the notification; both setSatelliteLevel and setHrmLevel read and write
     * it.
     */
    int satelliteLevel = 0;
    
    private boolean demo = false;
    /**
     * Millisecond timestamp taken when the service object is created; handed to UploadManager as
     * the session id.
     */
    private String sessionId = Long.toString(System.currentTimeMillis());
    /**
     * 0 before startup, 3 once running, 4 after sensors stop, 5 when shut down.
     */
    private int state = 0;
    
    /**
     * The ongoing and no-clear flags keep the notification from being dismissed; level indexes
     * AppPrefs.satelliteIcons, so it must be in range.
     */
    private Notification buildNotification(int icon, int level, CharSequence text, CharSequence contentText) {
		long when = System.currentTimeMillis();
        Notification nf = new Notification(icon, text, when);
        nf.iconLevel = level;
        nf.flags |= Notification.FLAG_ONGOING_EVENT;
        nf.flags |= Notification.FLAG_NO_CLEAR;
        
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.record_title);
        notificationView.setImageViewResource(R.id.appIcon, AppPrefs.getAppIcon(this));
        notificationView.setTextViewText(R.id.appName, getResources().getString(R.string.app_name));
        notificationView.setImageViewResource(R.id.satellites, AppPrefs.satelliteIcons[level]);
        notificationView.setTextViewText(R.id.satellitesText, contentText);
        notificationView.setTextViewText(R.id.trackingText, text);
        
        nf.contentView = notificationView;
        
        Intent nt = new Intent(this, StartUpActivity.class);
        // Tapping the notification opens StartUpActivity.
        nf.contentIntent = PendingIntent.getActivity(this, 0, nt, 0);
        
        return nf;
    }
    
    private void handleIntent(Intent intent) {
    	// Defaults cover a null intent, so a sticky restart starts a non-live, outdoor, non-demo
    	// session.
    	boolean live = false, indoor = false, demo = false;
    	int resumeId = 0;
    	if (intent != null) {    	
	    	live = intent.getBooleanExtra("live", false);
	    	resumeId = intent.getIntExtra("resumeID", 0);
	    	indoor = intent.getBooleanExtra("indoor", false);
	    	demo = intent.getBooleanExtra("demo", false);
    	}
    	
    	Log.i("AppService", "live:" + live + " resuming " + resumeId + " indoor " + indoor);
    	
    	final Resources resources = getResources();
    	String text = resources.getString(R.string.recording_track);
    	// Each start command redraws the notification at level 0 with the searching text and
    	// re-enters the foreground, even when a session is already running.
    	notification = updateNotification(R.drawable.satellite_signal, 0, live ? resources.getString(R.string.recording_live_track) : text,
    			resources.getString(R.string.searching));
        startForegroundCompat(1, notification);
        
        startTracking(live, resumeId, indoor, demo);
    }
    
    /** Start Location tracking. */
    private void startTracking(boolean live, int resumeId, boolean indoor, boolean demo) {
    	// A start command while a session runs keeps its managers and monitor.
    	if (state >= 3) {
    		Log.i("AppService", "No StartUp - in state " + state);
    		return;
    	}
    	// Loaded on every start, though only the upload manager uses them.
    	Credentials credentials = AppPrefs.loadCredentials(this);
    	this.live = live;
        this.indoor = indoor;
        this.demo = demo;
        
        if (live && !demo) {
        	// uploadManager is created only for live, non-demo sessions. Otherwise it stays null.
        	uploadManager = new UploadManager(sessionId, credentials, indoor);
        }
        
        // Outside demo mode a monitor is created only when the SDK is supported and either its
        // service is running or auto-start is enabled; a failure is logged and recording goes on.
        if (!demo) {       	
	        if (HeartRateMonitor.isSdkSupported()) {
		        if (HeartRateMonitor.isServiceRunning() || AppPrefs.getAutoStartHRM(this)) {
		        	try { 
		        		heartRateMonitor = new HeartRateMonitor(this);
		        		heartRateMonitor.bindHrService();
		    		} catch (Exception e) {
		    			Log.e("AppService", "failed HRM init", e);
		    		}
		        }
	        }
        }
        else {
        	// Demo sessions always get a monitor, created without binding.
        	heartRateMonitor = new HeartRateMonitor(this);
        }
        
        // The two managers reference each other, so trackManager is built first, positionManager
        // gets it, and the back-link is set last.
        trackManager = new TrackManager(this, uploadManager, heartRateMonitor, resumeId, indoor, demo);
    	positionManager = new PositionManager(this, trackManager, indoor, demo);
    	trackManager.setPositionManager(positionManager);
        
        if (state < 3) {
	        try {
	        	// Startup order is position tracking, upload, then the flush thread; state reaches
	        	// 3 only if all three succeed.
	        	positionManager.start();
		        Log.i("PositionManager", "started");
		        if (uploadManager != null) {
	        		uploadManager.startUpload();
	        		Log.i("UpdateManager", "started");
		        }

	        	trackManager.startFlushThread();
	        	Log.i("TrackManager", "started");

	            state = 3;
        	}
        	catch (Exception e) {
        		Log.e("AppService", "failed start up", e);
        		// On failure, state 4 stops position tracking and the monitor, then state 5 clears
        		// upload state and notes and stops the service.
        		setState(4);
        		setState(5);
	    	    Log.w("AppService", "forced shutdown");
        	}
       	}
    	else
    		Log.i("AppService", "No StartUp - in state " + state);
    }
    
    /**
     * The first call builds the notification; later calls change the existing one in place, so the
     * caller must post it again to show the change.
     */
    private Notification updateNotification(int icon, int level, CharSequence text, CharSequence contentText) {
    	if (notification == null) {
    		notification = buildNotification(icon, level, text, contentText);
    	}
    	else {
    		long when = System.currentTimeMillis();
    		notification.iconLevel = level;
    		notification.when = when;
    		notification.contentView.setImageViewResource(R.id.satellites, AppPrefs.satelliteIcons[level]);
    		notification.contentView.setTextViewText(R.id.satellitesText, contentText);
    		notification.contentView.setTextViewText(R.id.trackingText, text);
    	}
    	return notification;
    }
    
    /**
     * Passing true to stopForeground also removes the notification; the fallback cancels it and
     * clears foreground state directly.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (stopForegroundMethod != null) {
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.w("AppService", "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
                Log.w("AppService", "Unable to invoke stopForeground", e);
            }
            return;
        }
        notificationManager.cancel(id);

        setForeground(false);
    }

    /**
     * The fallback marks the service foreground and posts the notification itself under the same
     * id.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(id);
            startForegroundArgs[1] = notification;
            try {
                startForegroundMethod.invoke(this, startForegroundArgs);
                Log.i("AppService", "start foreground ok");
            } catch (InvocationTargetException e) {
                Log.w("AppService", "Unable to invoke startForeground", e);
            } catch (IllegalAccessException e) {
                Log.w("AppService", "Unable to invoke startForeground", e);
            }
            return;
        }
        setForeground(true);
        notificationManager.notify(id, notification);
    }
    
    public boolean isIndoor() {
    	return indoor;
    }
    
    public void setSatelliteLevel(int level) {
    	// Redraws only on a change; level indexes both signalLabelIds and satelliteIcons.
    	if (level != satelliteLevel) { // satellite display has changed
    		final Resources resources = getResources();
            String text = resources.getString(R.string.recording_track);
            String contentText = resources.getString(AppPrefs.signalLabelIds[level]);
            Notification notification = updateNotification(R.drawable.satellite_signal, level, live ? resources.getString(R.string.recording_live_track) : text, contentText);
            notificationManager.notify(1, notification);
    	}
        satelliteLevel = level;
    }
    
    public boolean isLive() {
    	return live;
    }
    
    public void setHrmLevel(int level) {
    	// Compares against and overwrites satelliteLevel, so a heart rate status equal to the last
    	// satellite level causes no redraw; the icon level is always 0 here.
    	if (level != satelliteLevel) { // level has changed
    		final Resources resources = getResources();
            Notification notification = updateNotification(R.drawable.satellite_signal, 0, resources.getString(R.string.recording_track),resources.getString(HeartRateMonitor.statusStrings[level]));
            notificationManager.notify(1, notification);
    	}
        satelliteLevel = level;
    }
    
    public boolean isTracking() {
    	// Also true in state 4, after the sensors were told to stop.
    	return positionManager != null && (positionManager.isTracking() || getState() == 4);
    }
    
    public TrackManager getTrackManager() {
    	return trackManager;
    }
    
    /**
     * Synchronized, and each action runs only on entering its state; jumping straight to 5 skips
     * the sensor shutdown, which is why onDestroy first ensures state 4.
     */
    public synchronized void setState(int state) {
    	// if exiting, shut down
    	if (state == 4 && this.state != 4) {
    		try {
	    		if (positionManager != null) positionManager.stop();
	    		if (heartRateMonitor != null) {
	    			heartRateMonitor.stop();
	    		}
    		} catch (Exception e) { Log.e("AppService", "failed exiting", e); }

    	}
    	
    	if (state == 5 && this.state != 5) {
    		try {
	    		if (uploadManager != null) uploadManager.clearUploading();
	    		// Notes are cleared along with upload state when the session ends.
	    		AppPrefs.setNotes(this, "");
    		} catch (Exception e) { Log.e("AppService", "failed exiting", e); }
    	}
    	
    	this.state = state;
    	// Stopping the service leads to onDestroy.
    	if (state == 5) this.stopSelf();
    }
    
    public PositionManager getPositionManager() {
    	return positionManager;
    }
    
    public UploadManager getUploadManager() {
    	return uploadManager;
    }
    
    public String getSessionId() {
    	return sessionId;
    }
    
    public int getState() {
    	return state;
    }
    
    /** True while a fix within the accuracy threshold holds the position (not searching, below it or paused). */
    public boolean isPositionReady() {
    	return positionManager.getState() == 2;
    }
    
    /** Pauses the recording, or resumes it when paused; returns true when it is now paused. */
    public boolean togglePause() {
    	return positionManager.togglePause();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	Log.i("AppService", "received bind request");
    	return binder;
    }
    
    @Override
    public void onCreate() {
        // Determine if we are running on new platform that supports foreground services
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // getMethod finds public methods, inherited ones included; NoSuchMethodException marks an
        // older platform.
        try {
            startForegroundMethod = getClass().getMethod("startForeground", 
            		startForegroundParams);
            stopForegroundMethod = getClass().getMethod("stopForeground", 
            		stopForegroundParams);
            Log.i("AppService", "new platform");
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
        	Log.i("AppService", "old platform");
            startForegroundMethod = stopForegroundMethod = null;
        }
        
		Log.i("AppService", "onCreate");
		// Published so that activities can reach this service without binding.
		ServiceLauncher.service = this;
    }
    
    @Override
    public void onDestroy() {
        // Leaves the foreground first, then runs shutdown steps 4 and 5 in order before
        // withdrawing the published instance.
        stopForegroundCompat(1);
        if (state < 4) setState(4);
        setState(5);
        Log.i("AppService", "destroyed");
        ServiceLauncher.service = null;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // The older start callback routes to the same handler as onStartCommand.
        handleIntent(intent); 
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY lets the system restart the service with a null intent, which handleIntent
        // accepts.
        return START_STICKY;
    }

    /** Handed out by onBind; the service itself is reached through ServiceLauncher. */
    static class LocalBinder extends android.os.Binder {
        /**
         * The service this binder was created for.
         */
        final AppService service;

        LocalBinder(AppService service) {
            this.service = service;
        }
    }
}
