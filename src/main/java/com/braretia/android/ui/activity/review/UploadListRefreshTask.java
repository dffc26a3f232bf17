/*
 * Self-repeating refresh task. It redraws the upload list and closes the activity once the service
 * reports finished. Otherwise it reposts itself every 500 ms for as long as the activity's
 * refreshing flag stays true.
 */
package com.braretia.android.ui.activity.review;

class UploadListRefreshTask
		implements Runnable {
	    final UploadListActivity uploadListActivity;
	    
	    UploadListRefreshTask(UploadListActivity uploadListActivity) {
	    	this.uploadListActivity = uploadListActivity;
	    }
	    
	  	@Override
	  	public void run() {
		   uploadListActivity.refreshList();
		   if (UploadServiceControl.isFinished()) {
			  uploadListActivity.finish();
		   } else if (uploadListActivity.refreshing) {
			  uploadListActivity.handler.postDelayed(this,500);
		   }
		}
	}
