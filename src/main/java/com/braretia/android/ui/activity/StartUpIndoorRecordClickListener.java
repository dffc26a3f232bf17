/*
 * Click handler that starts indoor recording without logging in. If the heart-rate checks pass
 * (SDK support, an app for the heart rate intent, and a running monitor service or auto-start), it
 * opens ProfileActivity with live set to false and indoor set to true. Otherwise it shows a toast
 * and opens SettingsActivity. Unlike the live handlers, it checks neither pro access nor
 * credentials.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.HeartRateMonitor;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.ProfileActivity;

class StartUpIndoorRecordClickListener implements View.OnClickListener {
	final StartUpActivity activity;

	StartUpIndoorRecordClickListener(StartUpActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Any failure in this handler is caught and logged, so a tap may do nothing.
		try {
	        // Because of the ||, auto-start turned on is enough even when the monitor service is
	        // not running yet.
	        if (HeartRateMonitor.isSdkSupported() && AppPrefs.canHandleIntent(activity, "com.braretia.android.HEART_RATE") &&
	        		(HeartRateMonitor.isServiceRunning() || AppPrefs.getAutoStartHRM(activity))) { 
	        	Intent i = new Intent();
	        	i.setClass(activity, ProfileActivity.class);
	        	i.putExtra("live", false);
	        	i.putExtra("indoor", true);
	        	activity.startActivity(i);
	        } else {
	        	Toast.makeText(activity, R.string.you_must_enable_bluetooth, Toast.LENGTH_LONG).show();
	        	Intent i = new Intent();
	            i.setClass(activity, SettingsActivity.class);
	            activity.startActivity(i);
	        }
		} catch (Throwable t) {
			Log.e("StartUpActivity", "failed starting indoor recording", t);
		}
	}
}
