/*
 * Click handler for outdoor live tracking. After the pro-access check it needs GPS to be on and
 * then saved credentials. With both, it sets the activity's indoorMode to false and runs a login
 * task with a progress indicator. Missing credentials lead to the account screen and disabled GPS
 * leads to the system location settings, each with a long toast.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.task.LoginTask;
import com.braretia.android.ui.AboutDialog;
import com.braretia.android.ui.activity.lite.R;

class StartUpLiveClickListener implements View.OnClickListener {
	final StartUpActivity activity;
	
	StartUpLiveClickListener(StartUpActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
        // This pro check runs outside the try, so only the later steps have their failures
        // caught and logged.
        if (!AppPrefs.hasProAccess(activity)) { 
        	AboutDialog.showAbout(activity);
        	return;
        }
        
        try {
	        if (activity.isGpsEnabled()) {
		        if (AppPrefs.loadCredentials(activity).hasCredentials()) {
		        	// indoorMode is shared with the indoor live handler, which sets it to true.
		        	// Clearing it here before login keeps an earlier indoor value from carrying
		        	// over.
		        	activity.indoorMode = false;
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
	        	Toast.makeText(activity, R.string.you_must_enable_GPS, Toast.LENGTH_LONG).show();
	            Intent i = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
	            activity.startActivity(i);
	        }
		} catch (Throwable t) {
			Log.e("StartUpActivity", "failed starting outdoor live tracking", t);
		}
	}
}
