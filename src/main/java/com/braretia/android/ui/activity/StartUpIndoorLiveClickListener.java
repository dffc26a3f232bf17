/*
 * Click handler that starts indoor live tracking from the start-up screen. It first needs pro
 * access. It then needs a heart-rate setup: SDK support, an app that handles the heart rate
 * intent, and either a running monitor service or auto-start turned on. If all of these hold and
 * credentials are saved, it marks the activity as indoor and runs a login task with progress
 * shown. Otherwise it shows a long toast and opens the account or settings screen.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.task.LoginTask;
import com.braretia.android.tracking.HeartRateMonitor;
import com.braretia.android.ui.AboutDialog;
import com.braretia.android.ui.activity.lite.R;

class StartUpIndoorLiveClickListener implements View.OnClickListener {
	final StartUpActivity activity;
	
	StartUpIndoorLiveClickListener(StartUpActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Any failure in this handler is caught and logged.
		try {
	        // Without pro access only the about dialog appears; the heart-rate and credential
	        // checks are skipped.
	        if (!AppPrefs.hasProAccess(activity)) { 
	        	AboutDialog.showAbout(activity);
	        	return;
	        }
	        
	        if (HeartRateMonitor.isSdkSupported() && AppPrefs.canHandleIntent(activity, "com.braretia.android.HEART_RATE") &&
	        		(HeartRateMonitor.isServiceRunning() || AppPrefs.getAutoStartHRM(activity))) { 
		        // indoorMode is set to true before the login task starts, so it is already set on
		        // the activity while that task runs.
		        if (AppPrefs.loadCredentials(activity).hasCredentials()) {
		        	activity.indoorMode = true;
					LoginTask loginTask = new LoginTask(activity, activity, false);
					loginTask.showProgress(activity);
					loginTask.execute();
		        } else {
		        	Toast.makeText(activity, R.string.enter_your_account_or_register, Toast.LENGTH_LONG).show();
		        	Intent i = new Intent();
		            i.setClass(activity, MyAccountActivity.class);
		            activity.startActivity(i);
		        }
		        
	        } else {
	        	Toast.makeText(activity, R.string.you_must_enable_bluetooth, Toast.LENGTH_LONG).show();
	        	Intent i = new Intent();
	            i.setClass(activity, SettingsActivity.class);
	            activity.startActivity(i);
	        }
		} catch (Throwable t) {
			Log.e("StartUpActivity", "failed starting indoor live tracking", t);
		}
	}
}
