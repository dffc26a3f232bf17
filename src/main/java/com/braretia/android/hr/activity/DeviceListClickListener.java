/*
 * Click handler that tells the owning DeviceListActivity to start discovery, then hides the
 * clicked view so it takes no further clicks.
 */
package com.braretia.android.hr.activity;

import android.view.View;

class DeviceListClickListener implements View.OnClickListener
{

    
    final DeviceListActivity activity;
    
    
    
    
    DeviceListClickListener(DeviceListActivity activity)
    {
        this.activity = activity;
    }
	
	

    public void onClick(View v) 
    {
        this.activity.startDiscovery();  
        // hide the clicked button
		v.setVisibility(View.GONE);
		
    }



}
