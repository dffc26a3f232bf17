/*
 * Advances the send progress dialog from the number of items still queued for upload. Progress is
 * max minus items left: with max 10 and 3 left, the dialog shows 7. When none remain, or when any
 * call here fails, sending is marked finished and the dialog closes.
 */
package com.braretia.android.ui.activity.record;

class ProgressUpdateRunnable implements Runnable {
	final MainActivity activity;
	ProgressUpdateRunnable(MainActivity activity) {
		this.activity = activity;
	}

    public void run() {   
    	try {
	        int progressLeft = ServiceLauncher.getService().getUploadManager().getItemCount();
	        
	        int progress = activity.sendProgressDialog.getMax() - progressLeft;
	        
	        activity.sendProgressDialog.setProgress(progress);
	        
	        if (progressLeft == 0) {
	        	activity.sendingData = false;
	        	activity.sendProgressDialog.dismiss();
	        }
        } catch (Throwable t) {
        	activity.sendingData = false;
            if ((activity.sendProgressDialog != null) && activity.sendProgressDialog.isShowing()) {
                activity.sendProgressDialog.dismiss();
            }
        }
    }    
}
