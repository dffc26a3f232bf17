/*
 * Self-rescheduling task that copies the HRMActivity's sensor state, percent and BPM into its
 * labels, enables or disables the device button, and shows the paired device's name. It then posts
 * itself back to the activity's handler every second, so it keeps repeating until removed from
 * that handler.
 */
package com.braretia.android.hr.activity;

import com.braretia.android.hr.PairedDevice;
import com.braretia.android.hr.HRManager;

class HrmUpdateTask implements Runnable 
{
	final HRMActivity activity;

	HrmUpdateTask(HRMActivity hrmActivity) 
	{
		this.activity = hrmActivity;
	}

	public void run() 
	{
		// A null deviceButton skips every view update, but the task still reschedules itself
		// below.
		if (this.activity.deviceButton != null) 
		{
			this.activity.statusText.setText(this.activity.getResources().getString(com.braretia.android.tracking.HeartRateMonitor.statusStrings[this.activity.sensorState]));
			this.activity.percentText.setText(""+this.activity.percent+"%");
			this.activity.bpmText.setText("" + this.activity.bpm+"BPM");
			// Sensor states 1 and 2 enable the device button; every other state disables it.
			if (this.activity.sensorState == 2  || this.activity.sensorState == 1)
			{
				this.activity.setDeviceButtonEnabled(true);
			}
			else
				this.activity.setDeviceButtonEnabled(false);
			
			PairedDevice pairedDevice = HRManager.findPairedDevice();
			
			// With no paired device, the button keeps whatever label it had.
			if (pairedDevice != null)
			{
				this.activity.deviceButton.setText(pairedDevice.getName());
			}
		}
		// refresh once per second
		this.activity.handler.postDelayed(this, 1000);
	}
}
