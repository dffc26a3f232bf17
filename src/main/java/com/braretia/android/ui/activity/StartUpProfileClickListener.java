/*
 * Click handler that starts outdoor recording without logging in. With GPS enabled it clears the
 * activity's indoor mode and opens ProfileActivity with live set to false. Otherwise it shows a
 * GPS toast and opens the system location source settings.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.ProfileActivity;

class StartUpProfileClickListener implements View.OnClickListener {
	final StartUpActivity activity;

	StartUpProfileClickListener(StartUpActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Any failure in this handler is caught and logged.
		try {
	        if (activity.isGpsEnabled()) {
	        	// indoorMode can be left true by the indoor live handler. Resetting it here keeps
	        	// that earlier value from leaking into this outdoor start.
	        	activity.indoorMode = false;
	        	Intent i = new Intent();
	            i.setClass(activity, ProfileActivity.class);
	            i.putExtra("live", false);
	            activity.startActivity(i);
	        } else {
	        	Toast.makeText(activity, R.string.you_must_enable_GPS, Toast.LENGTH_LONG).show();
	            Intent i = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
	            activity.startActivity(i);
	        }
		} catch (Throwable t) {
			Log.e("StartUpActivity", "failed starting recording", t);
		}
	}
}
