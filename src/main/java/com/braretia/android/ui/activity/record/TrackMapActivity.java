/*
 * Map tab that draws the recorded route and the current position. When the service is tracking,
 * onResume takes a wake lock if keep-awake is on, sets tracking, and starts a TrackUpdateThread.
 * That thread copies recent points into points each second and posts MapUpdateRunnable, which
 * calls refreshTrack on the UI thread. onPause clears tracking to end that loop. refreshTrack
 * gives the route overlay the saved points, the recent points and the last point, moves the arrow,
 * and, while following, animates to the last point. The menu switches between regular and
 * satellite maps and turns following on or off.
 */
package com.braretia.android.ui.activity.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.track.TrackManager;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackPointStore;
import com.braretia.android.ui.activity.SettingsActivity;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.map.ArrowOverlay;
import com.braretia.android.ui.map.TrackOverlay;
import com.braretia.metrics.Speed;

import java.util.List;

public class TrackMapActivity extends MapActivity {
    
    protected WakeLock dimLock; 
    protected WakeLock brightLock;
    
    /**
     * Both flags are set by FollowModeListener. centerOnNextUpdate starts true, so the first
     * refresh with a fix sets the zoom.
     */
    protected boolean followMe = true;
    protected boolean centerOnNextUpdate = true;
    
    // loop variables
    boolean tracking;
    
    protected TrackManager trackManager = null;
    
    protected PositionManager positionManager = null;
    
    // loaded data points
    public TrackPoint[] points = new TrackPoint[0];
    
    /**
     * Created only when onCreate found the service tracking.
     */
    Handler handler;
    
    /**
     * Field initialiser, so the runnable exists before the update thread posts it.
     */
    final Runnable updateRunnable = new MapUpdateRunnable(this);
    
    // views
    protected LinearLayout zoomContainer;
    protected MapView mapView;
    protected ZoomControls zoomControls;
    
    protected TrackOverlay routeOverlay;
    protected ArrowOverlay positionOverlay;
    
    protected List<Overlay> overlays;
    
    /**
     * Runs on the UI thread through MapUpdateRunnable. The status text goes to the parent's title,
     * because as a tab this activity's own title is not the one shown.
     */
    protected void refreshTrack() {
        Activity parent = getParent();
        if (parent != null) {
            parent.setTitle(positionManager.getStatusText());
        }
        
        // The route is drawn from the track manager's saved store together with the recent points
        // array that the update thread copies in.
        TrackPointStore savedPoints = trackManager.firstPoint; 
        
        TrackPoint lastPoint = trackManager.lastPoint;
        
        // Before the first fix there is no last point, so the overlays and the camera stay as they
        // are.
        if (lastPoint != null) {
            String speedText = Speed.formatShort(trackManager.getInstantSpeed(), trackManager.getUnitType());                
            
            routeOverlay.setRoute(savedPoints, points, lastPoint);
            positionOverlay.setTrack(lastPoint, speedText);

            GeoPoint mapPoint = lastPoint.toGeoPoint();
            
            // Forces the overlays to redraw with the new route and arrow.
            mapView.invalidate();
            
            if (followMe) {                
                mapView.getController().animateTo(mapPoint);
            }
            
            // Zoom 17 is applied once, then the flag clears. If setting the zoom fails, the error
            // is logged, the flag still clears, and the zoom is not retried.
            if (centerOnNextUpdate) {                
                // pick a zoom if we can
                try {
                    mapView.getController().setZoom(17);
                } catch (Throwable t) {
                    Log.e("TrackMapActivity", "error setting zoom", t);
                }
                
                centerOnNextUpdate = false;
            }
        }
    }
    
    /**
     * Each call starts a new thread, which loops while tracking stays true.
     */
    public void startTracking() {
        Thread thread = new TrackUpdateThread(this);
        thread.start();
    }

    /**
     * Required by MapActivity. Reports that no driving route is displayed.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map);
        
        // Without a tracking service, the start-up screen opens and none of the fields below are
        // set.
        if (!ServiceLauncher.isServiceConnected()) {            
            Intent intent = new Intent();
            intent.setClass(this, StartUpActivity.class);
            startActivity(intent);
        } else { // real setup
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);                        
            dimLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "dim");
            brightLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");

            trackManager = ServiceLauncher.getService().getTrackManager();
            positionManager = ServiceLauncher.getService().getPositionManager();                       
            
            float yScale = getResources().getDisplayMetrics().density;
            
            zoomContainer = (LinearLayout)findViewById(R.id.zoomview);
            mapView = (MapView) findViewById(R.id.mapview);
            // The map's own zoom controls are moved into the layout's zoom container.
            zoomControls = (ZoomControls)mapView.getZoomControls();
            
            zoomContainer.addView(zoomControls);
                        
            // The route overlay is added before the arrow, and overlays draw in list order, so the
            // arrow is drawn on top.
            routeOverlay = new TrackOverlay(false);
            positionOverlay = new ArrowOverlay(yScale);
                    
            overlays = mapView.getOverlays();
            overlays.add(routeOverlay);
            overlays.add(positionOverlay);
                    
            handler = new Handler();
            
        }
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_menu, menu);                
                    
        return true;
    }    
    
    /* handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        Resources res = getResources();
        
        switch (item.getItemId()) {
        case R.id.settings:
            Intent intent = new Intent();
            intent.setClass(this, SettingsActivity.class); 
            startActivity(intent);
            break;
        case R.id.mapMode:
            CharSequence[] mapModes = new CharSequence[] {
                    res.getString(R.string.map_mode_regular),
                    res.getString(R.string.map_mode_satellite)
            };
            
            boolean isSat = mapView.isSatellite();
            
            AlertDialog.Builder mapModeBuilder = new AlertDialog.Builder(this);             
            mapModeBuilder.setTitle(R.string.map_menu_map_mode);                    

            // Item 0 is regular and item 1 is satellite. The checked item reflects the map's
            // current mode.
            mapModeBuilder.setSingleChoiceItems(mapModes, isSat ? 1 : 0, new MapModeListener(this));

            AlertDialog mapModeDialog = mapModeBuilder.create();
            mapModeDialog.show();
                        
            break;
        case R.id.myLocation:
            CharSequence[] followModes = new CharSequence[] {
                    res.getString(R.string.map_follow_me),
                    res.getString(R.string.map_dont_follow)
            };

            AlertDialog.Builder followModeBuilder = new AlertDialog.Builder(this);             
            followModeBuilder.setTitle(R.string.map_menu_my_location);                    

            // Item 0 follows and item 1 does not, which matches the indices FollowModeListener
            // checks.
            followModeBuilder.setSingleChoiceItems(followModes, followMe ? 0 : 1, new FollowModeListener(this));

            AlertDialog followDialog = followModeBuilder.create();
            followDialog.show();

            break;
        default:
            result = false;
        }
                
        return result;
    }    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing tracking ends the update thread's loop at its next check.
        tracking = false;
        
        Log.i("TrackMapActivity", "paused");
        
        try {
            // When onCreate skipped setup, the locks are null, and the exception is caught and
            // logged here.
            if (dimLock.isHeld()) {
                dimLock.release();
            }
            
            if (brightLock.isHeld()) {
                brightLock.release();
            }
        } catch (Exception e) {
            Log.e("WakeLock", "failed releasing wake locks", e);
        }        
         
    }
      
    @Override
    protected void onResume() {
        super.onResume();
        
        // The service is checked again on every resume, not only in onCreate; a screen whose
        // setup onCreate skipped (no handler) goes to the start-up screen too.
        if (!ServiceLauncher.isServiceConnected() || handler == null) {            
            Intent intent = new Intent();
            intent.setClass(this, StartUpActivity.class);
            startActivity(intent);
        } else {
            if (AppPrefs.getKeepAwake(this)) {
                if (AppPrefs.isBright(this)) {
                    brightLock.acquire();
                } else {
                    dimLock.acquire();
                }
            }        
            
            // tracking must be true before the thread starts, or its loop ends at once.
            tracking = true;
            
            Log.i("TrackMapActivity", "running");
            
            startTracking();
        }
        
    }    
}
