/*
 * Seek bar listener that scales the activity device's multiplier around baseMultiplier, with
 * progress 50 as the neutral point, then refreshes the value label and a signed percent label.
 */
package com.braretia.android.hr.activity;

import android.widget.SeekBar;
import android.widget.TextView;

class HxmAdjustSeekListener implements SeekBar.OnSeekBarChangeListener {



    final HxmAdjustActivity activity;
    private final TextView valueView;
    private final TextView percentView;

    
    
    HxmAdjustSeekListener(HxmAdjustActivity activity, TextView valueView, TextView percentView)
    {
    	this.activity = activity;
    	this.valueView = valueView;
    	this.percentView = percentView;
    }
    
    
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		
		// Progress 50 gives 0%. For example, progress 70 gives +20% and a multiplier of
		// baseMultiplier * 1.2, while progress 30 gives -20% and * 0.8.
		int percent = (progress - 50);

		// convert the percent offset to a multiplier
		this.activity.device.setMultiplier(this.activity.baseMultiplier * ((percent + 100)/100.0));
		
		// update value text
		this.valueView.setText(this.activity.device.getDisplayValue());
		// update percent text
		if (percent > 0)
		{
			// Only positive offsets need an explicit plus sign; negative ones already carry a
			// minus, and zero shows as 0%.
			this.percentView.setText("+" + percent + "%");
		}
		else
			this.percentView.setText(""+percent+"%");
	}

	
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}


	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}


}
