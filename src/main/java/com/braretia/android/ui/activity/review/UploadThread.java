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
					 updatePointsSent(uploadCount);
					 sleep(500);
					 uploadCount = service.uploader.getItemCount();
					 
				 }
				 updatePointsSent(uploadCount);
				 if (service.cancelled){
					 service.onCancelled();
				 } else {
					 service.onFinished();
				 }
			} catch (Throwable t) {
				Log.e("UploadService","queue",t);
			}
		 }

		 /**
		  * Counts the points sent as those of the track less the ones still queued. The check keeps
		  * pointsSent from going negative while the queued count is above pointCount.
		  */
		 private void updatePointsSent(int uploadCount) {
			 int sent = service.currentTrack.pointCount - uploadCount;
			 if (sent >= 0){
				 service.currentTrack.pointsSent = sent;
			 }
		 }
	 }
