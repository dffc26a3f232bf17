/*
 * Screen shown while the tracking service waits for a satellite fix. onCreate calls finish when
 * the service is missing or not tracking, and then leaves both managers null. Otherwise it takes
 * the position and track managers from the service. In both cases it still builds the status
 * switcher, arc view, satellite image, buttons and wake locks. Updates run on the UI handler
 * through a SearchUpdateTask, and scheduleUpdate queues at most one at a time. onResume queues an
 * update, and onPause clears the pending flag. The no-signal dialog is built once, plays an alarm
 * each time it opens, and is dismissed in onStop.
 */
package com.braretia.android.ui.activity.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.ArcView;
import com.braretia.android.ui.activity.SettingsActivity;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;

public class SearchActivity extends Activity {
    
    /**
     * Both managers come from the service in onCreate and stay null when the screen finishes
     * there.
     */
    TrackManager trackManager;
    PositionManager positionManager;

    /**
     * Set by scheduleUpdate and cleared in onPause. While it is true, further scheduleUpdate calls
     * post nothing.
     */
    boolean updatePending = false;
    String lastStatus = "";

    // xml elements
    TextSwitcher statusSwitcher;
    /**
     * Created disabled in onCreate.
     */
    Button startNowButton = null;
    ArcView arcView;
    ImageView satelliteImage;
    
    Resources resources;    
    
    int signalState = 0;
    boolean signalFound = false;
    
    /**
     * Wall-clock milliseconds at the time onCreate ran.
     */
    long startTime;
    
    Handler handler;
    /**
     * onResume takes only one of the two locks, chosen by the brightness preference. onPause
     * releases whichever is held.
     */
    WakeLock dimLock; 
    protected WakeLock brightLock;
    
    private AppService appService;
    
    /**
     * alert dialog shown when no satellite signal is found
     */
    AlertDialog noSignalDialog = null;
   

    /**
     * plays short alarm tone
     */
    public static void playAlarm(Context context) {
        // Each call makes its own MediaPlayer, so overlapping alarms play on separate players.
        Resources r = context.getResources();
        AssetFileDescriptor afd = r.openRawResourceFd(R.raw.alarm_1);
        MediaPlayer player = new MediaPlayer();

        try {
            player.reset();

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            
            // The raw resource is read through its offset and length within the package, and the
            // descriptor is closed once the data source holds it.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            // The player is released once the tone has played, or at once when it fails.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
            
        } catch (Exception e) {
            // Any failure releases the player here, because the completion listener only runs for
            // a tone that actually played.
            Log.e("StopWatch", "couldnt open alarm", e);
            player.release();
        }
    }

    /**
     * Moves the service to state 4 and then state 5, in that order, before it opens the start-up
     * screen and finishes this one.
     */
    final void goToStartUp() {
        appService.setState(4);
        appService.setState(5);
        
        Intent intent = new Intent();
        intent.setClass(this, StartUpActivity.class);
        
        startActivity(intent);
        
        finish();
        
    }

    /**
     * displays the no signal dialog and plays the alarm tone
     */
    final void showNoSignalDialog() {
        // Built on first use and reused, so repeated calls never stack dialogs.
        if (noSignalDialog == null) { 
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            
            builder.setMessage(R.string.no_signal_warning)
                   .setTitle(R.string.no_satellite_signal)
                   .setCancelable(true)        
                   .setPositiveButton(R.string.ok, new SearchDialogCancelListener(this));
            noSignalDialog = builder.create();
        }
        
        // The alarm plays only when the dialog goes from hidden to shown, so calls while it is
        // already open stay silent.
        if (!noSignalDialog.isShowing()) {
            playAlarmOnNoSignal();
            noSignalDialog.show();
        }
    }
    
    /**
     * plays alarm tone when no satellite signal is shown
     */
    private void playAlarmOnNoSignal() {
        playAlarm(this);
    }           
    
    /**
     * queues up a task if not already queued
     */
    protected synchronized void scheduleUpdate() {
        // removeCallbacks before post keeps at most one copy of the task in the queue.
        if (!updatePending) {
            updatePending = true;
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);            
        }
    }    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        
        // The window feature must be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);
        
        // save start time
        startTime = System.currentTimeMillis();
        
        resources = getResources();
        
        // The arc view gets the signal palette together with the screen density.
        float density = resources.getDisplayMetrics().density;        
        
        arcView = (ArcView)findViewById(R.id.arcView);
        
        int[] colors = getResources().getIntArray(R.array.signal_palette); 
        
        arcView.setColors(colors, density);            
                
        handler = new Handler();
        
        appService = ServiceLauncher.getService();
        
        // leave the screen if the service is gone or not tracking
        if ((appService == null) || !appService.isTracking()) {
            // finish does not return from onCreate, so the view setup below still runs.
            finish();
        } else {
            positionManager = appService.getPositionManager();
            trackManager = appService.getTrackManager();
        }
        
        Animation fadeIn = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);

			// The factory is set before any text is shown, so the switcher can create its two
			// centred views. Each change then fades out the old text and fades in the new.
			statusSwitcher = (TextSwitcher)findViewById(R.id.searchStatus);
			statusSwitcher.setFactory(new CenterTextFactory(this));
			statusSwitcher.setInAnimation(fadeIn);
			statusSwitcher.setOutAnimation(fadeOut);
          
  
            satelliteImage = (ImageView)findViewById(R.id.bigSatellite);
            satelliteImage.setImageResource(R.drawable.big_satellite_signal);

            Button finishButton = (Button)findViewById(R.id.finish);            
            finishButton.setOnClickListener(new SearchFinishClickListener(this));
                        

            startNowButton = (Button)findViewById(R.id.startNow);
            startNowButton.setEnabled(false);
            startNowButton.setOnClickListener(new StartNowClickListener(this));

          
            // The locks are only created here. onResume acquires one of them, depending on the
            // keep-awake preference.
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            // With ON_AFTER_RELEASE, the screen stays on for a short while after the lock is
            // released.
            dimLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "dim");
            brightLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);                
                    
        return true;
    }    
    
    // disables the "back" key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back return false without calling super, so their default handling does
        // not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false; 
    }

    /* handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items return false so the framework can handle them.
        boolean result = true;
        
        switch (item.getItemId()) {
        case R.id.settings:
            Intent intent = new Intent();
            intent.setClass(this, SettingsActivity.class); 
            startActivity(intent);
            break;
        default:
            result = false;
        }
                
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        try {
            // A lock is released only when held, because releasing an unheld reference-counted
            // wake lock throws.
            if (dimLock.isHeld()) {
                dimLock.release();
            }
            
            if (brightLock.isHeld()) {
                brightLock.release();
            }
        } catch (Exception e) {
            Log.e("WakeLock", "failed releasing wake locks", e);
        }        
        // Clearing the flag lets the next onResume queue a fresh update even if the last posted
        // task never reset it.
        updatePending = false;       
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Keep-awake is off by preference unless set, and then no lock is taken.
        if (AppPrefs.getKeepAwake(this)) {
            if (AppPrefs.isBright(this)) {
                brightLock.acquire();
            } else {
                dimLock.acquire();
            }
            
            Log.i("SearchActivity", "acquired wake lock");
        } 
        // Every resume queues an update, including the first one after onCreate.
        scheduleUpdate();   
    }   

    @Override
    protected void onStop() {
        super.onStop();
        
        // hide the no signal dialog if it's showing
        if ((noSignalDialog != null) && noSignalDialog.isShowing()) {
            noSignalDialog.dismiss();
        }
    }
    
    /**
     * Field initialisers run during construction, so the task exists before scheduleUpdate first
     * posts it.
     */
    private Runnable updateRunnable = new SearchUpdateTask(this);
}
