/*
 * Foreground service that uploads stored tracks one at a time. A start command posts an ongoing
 * notification, goes foreground and opens the database, after which callers queue tracks by id or
 * queue all pending ones. The queue head is the track in progress: startNext reads it without
 * removing it, and startUpload feeds its points to an UploadManager and starts an UploadThread.
 * That thread polls the uploader every 500 ms and then calls onFinished or onCancelled. onFinished
 * saves the track, drops the head and moves on, while an empty queue or the cancelled flag sets
 * finished and stops the service.
 */
package com.braretia.android.ui.activity.review;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.braretia.android.Credentials;
import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.tracking.UploadManager;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackPointStore;
import com.braretia.android.ui.activity.Action;
import com.braretia.android.ui.activity.lite.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class UploadService extends Service implements Action  {
    /**
     * Parameter types for the reflective lookup of startForeground(int, Notification) and
     * stopForeground(boolean), so the class still loads on platforms that lack those methods.
     */
    private static final Class[] mStartForegroundSignature = new Class[] {
        int.class, Notification.class};
    
    private static final Class[] mStopForegroundSignature =  new Class[] {
        boolean.class};

    private NotificationManager notificationManager;
    private Method startForegroundMethod;

    private Method stopForegroundMethod;
    /**
     * Argument arrays reused by the reflective calls; each call fills their slots before invoking.
     */
    private Object[] startForegroundArgs = new Object[2];

    private Object[] stopForegroundArgs = new Object[1];
	
	private Database trackDatabase;

	PowerManager.WakeLock wakeLock;
	/**
	 * One binder per service, returned to every bind request.
	 */
	private final IBinder binder = new UploadBinder(this);
			
	/**
	 * Track whose upload is running, which is also the queue head while an upload is in progress.
	 */
	Track currentTrack;
	UploadManager uploader;
	
	/**
	 * Read by startNext and by UploadThread on each poll. cancel sets it, and this class never
	 * clears it.
	 */
	boolean cancelled;
	
	private boolean running;
	/**
	 * Upload order. The head stays in the queue until onFinished removes it.
	 */
	private Vector queue = new Vector();
	/**
	 * Maps the int track id to its track, so a given id is queued at most once in this service's
	 * lifetime, because entries are never removed.
	 */
	private HashMap queuedTracks = new HashMap();
	
	/**
	 * Set when the queue runs out, when an upload is cancelled, or when nothing is pending.
	 * UploadServiceControl.isFinished reads it.
	 */
	private boolean finished;
	/**
	 * Set by the first enqueue, so later enqueues only append and are picked up through
	 * onFinished.
	 */
	private boolean processing;

	/**
	 * Runs for every start command, repeated ones included. The intent is not read, so a null
	 * intent after a sticky restart is handled the same way.
	 */
	private void handleCommand(Intent intent) {
		Log.i("UploadService","handleCommand ");

	   	  CharSequence from = getResources().getString(R.string.app_name);
	      CharSequence message = "Uploading track";
	      int icon = R.drawable.radiohead_status;
	        
	      PendingIntent contentIntent;
	      String tickerText = "Uploading track";
	      
	      long when = System.currentTimeMillis();
	      Notification notification = new Notification(icon, tickerText, when);
	      // The ongoing and no-clear flags keep the notification shown until stopForegroundCompat
	      // removes it.
	      notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
	      notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;

	      // Tapping the notification opens the upload list.
	      Intent notificationIntent = new Intent(this, UploadListActivity.class);
	      contentIntent = PendingIntent.getActivity(this, 0, 
	         notificationIntent, 0);
	      notification.setLatestEventInfo(this, from, message, contentIntent);
	      
		// Id 2 must match the id that onDestroy passes to stopForegroundCompat, so the same
		// notification is removed.
		startForegroundCompat(2, notification);
		
		// enqueueTrackById and enqueuePending read trackDatabase, so a start command must run
		// before either is called.
		openDatabase();
		
	}
	
	/**
	 * Synchronized so that two concurrent enqueues cannot both see processing as false and start
	 * two uploads. A null track is ignored.
	 */
	private synchronized void enqueueTrack(Track track) {
		if (track != null) {
			// A duplicate id is skipped, but the processing check below still runs.
			if (queuedTracks.containsKey((int) track.getId()) == false) {
				queue.add(track);	
				queuedTracks.put((int) track.getId(),track);
			}
			// Only the first enqueue starts work. That upload begins synchronously on the caller's
			// thread through startNext and startUpload.
			if (!processing) {
				processing = true;
				startNext();
			}
		} 
	}
	/**
	 * Also marks the service as running for UploadServiceControl.isRunning.
	 */
	private void openDatabase() {
		// A later start command keeps the handle the queued tracks already use.
		if (trackDatabase == null) trackDatabase = new Database(this).open();
		running = true;	
	}
	/**
	 * Action callback that restarts the upload of currentTrack, creating a new uploader and a new
	 * UploadThread.
	 */
	@Override
	public void perform() {
		startUpload();
	}
	   
    /**
     * When the platform has stopForeground, this calls it by reflection with true, so the
     * notification is removed too. Otherwise it cancels notification id and clears the older
     * foreground flag.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (stopForegroundMethod != null) {
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
            	stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.w("UploadService", "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
                Log.w("UploadService", "Unable to invoke stopForeground", e);
            }
            // Returning here keeps the older path from running after a reflective call, even one
            // that failed.
            return;
        }

        // Fall back on the old API.
        notificationManager.cancel(id);
        setForeground(false);
    }
	
	
    /**
     * Mirror of stopForegroundCompat. A failed reflective call is only logged. The older
     * setForeground path runs only when onCreate found no such methods.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(id);
            startForegroundArgs[1] = notification;
            try {
            	startForegroundMethod.invoke(this, startForegroundArgs);
            	Log.i("UploadService","start foreground ok" );
            
            } catch (InvocationTargetException e) {
                Log.w("UploadService", "Unable to invoke startForeground", e);
            } catch (IllegalAccessException e) {
                Log.w("UploadService", "Unable to invoke startForeground", e);
            }
            return;
        }

        // Fall back on the old API.
        setForeground(true);
        notificationManager.notify(id, notification);
    }
	
	/**
	 * A partial wake lock keeps the CPU running with the screen off, so uploads can continue. The
	 * lock is created once and reused, and it is acquired only when not already held. Runtime
	 * failures are logged, not thrown.
	 */
	public void acquireWakeLock() {
	    try {
	      PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	      if (pm == null) {
	        Log.e("UploadService", "Power manager not found!");
	      } else {
	        if (wakeLock == null) {
	          wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UploadService");
	          if (wakeLock == null) {
	            Log.e("UploadService", "Could not create wake lock (null).");
	            return;
	          }
	        }

	        if (!wakeLock.isHeld()) {
	          wakeLock.acquire();
	          if (!wakeLock.isHeld()) {
	            Log.e("UploadService", "Could not acquire wake lock.");
	          }
	        }
	      }
	    } catch (RuntimeException e) {
	      Log.e("UploadService", "TrackRecordingService: Caught unexpected exception: " + e.getMessage(), e);
	    }
	}

		
	/**
	 * Loads the track from the open database and queues it. This can start the upload on the
	 * caller's thread.
	 */
	public void enqueueTrackById(int trackId) {
		Track track = Track.loadTrack(trackDatabase, trackId);	
		enqueueTrack(track);
	}
	/**
	 * Only sets the flag. The running UploadThread sees it within one 500 ms poll and calls
	 * onCancelled.
	 */
	public void cancel() {
		cancelled = true;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * Queues every track returned by Track.loadTracks with arguments 1 and true. Dev builds also
	 * add the collections for 2 and 0.
	 */
	public void enqueuePending () {
		Collection tracks = Track.loadTracks(trackDatabase, 1,true);
		if (AppPrefs.isDevBuild())  {
		  tracks.addAll(Track.loadTracks(trackDatabase, 2,true));
		  tracks.addAll(Track.loadTracks(trackDatabase, 0,true));
		}
		if (tracks.size() > 0) {
			Iterator iter = tracks.iterator();
			while (iter.hasNext()) {
				enqueueTrack((Track) iter.next());
			}
		} else {
			// When there is nothing to queue and no upload has started, the service marks itself
			// finished and stops at once.
			if (!processing) {
				finished = true;
				this.stopSelf();
			}
		}
	} 
	
	/**
	 * Called by enqueueTrack for the first track and by onFinished after each track. The head is
	 * read, not removed, so it stays visible in getQueue until onFinished drops it.
	 */
	protected void startNext() {
		if (!cancelled && queue.size() > 0){
			currentTrack = (Track)queue.elementAt(0);
			startUpload();
		} else {
			finished = true;
			this.stopSelf();
		}
	}
	
	/**
	 * currentTrack must be set. Marking it selected makes the list show it as Uploading.
	 */
	public void startUpload() {
		// Credentials are loaded for each track, and the track's paused state is passed to the
		// uploader. Every point store is added before UploadThread starts, because the thread
		// reads getItemCount at once and treats a count of 0 as finished.
		Credentials cred = AppPrefs.loadCredentials(this);
		uploader = new UploadManager(this,currentTrack, cred, currentTrack.isPaused());
		uploader.setLive(true);
		currentTrack.selected = true;
		Collection stores = currentTrack.loadPoints();
		Iterator iter = stores.iterator();
		while (iter.hasNext()) {
			uploader.addItem((TrackPointStore)iter.next());	
		}
		uploader.startUpload();
		// UploadThread handles completion. It calls onFinished or onCancelled from its own thread
		// once the uploader's count drops to 0 or cancel has been set.
		new UploadThread(this).start();
	}

	 
	 /**
	  * Runs on UploadThread. It clears the uploader's pending work and stops the service, without
	  * removing the head track or changing its upload status.
	  */
	 protected void onCancelled() {
		 Log.i("UploadService","cancelled");
		 uploader.clearUploading();
		 this.stopSelf();
		 finished = true;
	 }
	/**
	 * Runs on UploadThread once the item count reaches 0. It records upload status 2 and saves the
	 * track, and it unmarks the track so the list stops showing it as Uploading. Then it drops the
	 * head and starts the next track, so the chain of uploads continues on this thread.
	 */
	protected void onFinished() {
		Log.i("UploadService","finishing track");
		currentTrack.setUploadStatus(2);
		currentTrack.update();
		uploader.clearUploading();
		currentTrack.selected = false;
		this.queue.remove(0);
		startNext();
	}

	/**
	 * Returns the live vector, not a copy. While processing, index 0 is the track being uploaded.
	 */
	public Vector getQueue() {
		return queue;
	}
	
	
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("UploadService","received bind request");
		return binder;
	}
	
	/**
	 * Looks up the foreground methods once by reflection. A NoSuchMethodException for either one
	 * sets both to null, so the two compat methods fall back to the older path together.
	 */
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) this
		.getSystemService(NOTIFICATION_SERVICE);
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					mStartForegroundSignature);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					mStopForegroundSignature);
			Log.i("UploadService","new platform");
		} catch (NoSuchMethodException e) {
			// Running an old version. Fall back to old behavior.
			Log.i("UploadService","old platform");
			startForegroundMethod = stopForegroundMethod = null;
		}
		Log.i("UploadService","onCreate");
		// Publishes this instance before any start command runs, so UploadServiceControl can reach
		// the service as soon as it exists.
		UploadServiceControl.instance = this;
		
		// The wake lock is held for the whole life of the service, until onDestroy.
		acquireWakeLock();
	}

	/**
	 * Undoes onCreate and handleCommand. It leaves foreground with the same id 2, closes the
	 * database if a command opened it, and releases the wake lock only if it is still held.
	 */
	@Override
	public void onDestroy() {
		running = false;
		
		stopForegroundCompat(2);
		
		if(trackDatabase != null) {
			trackDatabase.close();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		Log.i("UploadService","destroyed");
	}
	
	/**
	 * Start entry point on older platforms. This method and onStartCommand both lead into
	 * handleCommand.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
	  handleCommand(intent);
	 
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent);
		// START_STICKY asks the system to recreate the service after it is killed. The system then
		// passes a null intent, which handleCommand does not read.
		return START_STICKY;
	}
}
