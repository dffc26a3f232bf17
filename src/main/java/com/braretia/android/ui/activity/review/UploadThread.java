package com.braretia.android.ui.activity.review;

import android.util.Log;

 /**
  * Polls every 500 ms until the uploader has no items left or the upload is cancelled. mode holds
  * points sent, shown as progress in TrackListAdapter. Example: 100 points with 30 left gives mode
  * 70.
  */
 class UploadThread
		 extends Thread {
		 final UploadService service;
		 
		 UploadThread(UploadService service) {
			 super();
			 this.service = service;
		 }
		 
		 @Override
		 public void run() {
			 try {
				 int uploadCount = service.uploader.getItemCount();
				 while (uploadCount > 0 && service.cancelled==false){
					 // This check keeps pointsSent from going negative while the remaining count is
					 // above pointCount.
					 if (service.currentTrack.pointCount - uploadCount >= 0){
						 service.currentTrack.pointsSent = service.currentTrack.pointCount - uploadCount; 
					 }
					 sleep(500);
					 uploadCount = service.uploader.getItemCount();
					 
				 }
				 if (service.currentTrack.pointCount - uploadCount >= 0){
					 service.currentTrack.pointsSent = service.currentTrack.pointCount - uploadCount;
				 }
				 if (service.cancelled){
					 service.onCancelled();
				 } else {
					 service.onFinished();
				 }
			} catch (Throwable t) {
				Log.e("UploadService","queue",t);
			}
		 }
	 }
