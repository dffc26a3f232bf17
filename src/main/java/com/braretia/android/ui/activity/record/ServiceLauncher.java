/*
 * Keeps the app's running service in a static field and starts the service by intent. startService
 * packs the live, indoor, resume id and demo flags as extras and asks the system to start it. The
 * screens in this package read the field through getService and treat null as no service.
 */
package com.braretia.android.ui.activity.record;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * launches the app's service
 */
public class ServiceLauncher {
	/**
	 * Null until a service instance is stored here.
	 */
	static AppService service;
	
	public static AppService getService() {
		return service;
	}
	
    /**
     * starts the tracking service
     */
    public synchronized static void startService(Context context, boolean live, int resumeId, boolean indoor, boolean demo) {
        Intent intent = new Intent(context, AppService.class);
        intent.putExtra("live", live);
        intent.putExtra("indoor", indoor);
        intent.putExtra("resumeID", resumeId);
        intent.putExtra("demo", demo);
        
        Log.i("AppService", "createAndStart " + live);
        context.startService(intent);
    }     		
    
    /**
     * whether the tracking service exists and is tracking
     */
    public static boolean isServiceConnected() {
        // True only when a service instance is present and it reports that it is tracking.
        return ((service != null) && service.isTracking());
    }     		
    
}
