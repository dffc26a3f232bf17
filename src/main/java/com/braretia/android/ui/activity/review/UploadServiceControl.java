/*
 * Static access point to UploadService. start sends a start command. The query and cancel methods
 * use the published instance, returning false or doing nothing while there is none.
 */
package com.braretia.android.ui.activity.review;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UploadServiceControl {
	 
	 /**
	  * Set in UploadService.onCreate. onDestroy does not clear it, so queries made after a stop
	  * still read the last service's flags.
	  */
	 static UploadService instance;
	 
	 static UploadService getInstance() {
		 return instance;
	 }	 

	 public static synchronized void start(Context context) {
		 
		 final Intent intent = new Intent(context, UploadService.class);

		 Log.i("UploadService","createAndStart");
		 context.startService(intent);
		 
	 }
	 
	 public static boolean isRunning() {
		 return instance != null && instance.isRunning();
	 }
	 
	 public static boolean isFinished() {
		 return instance != null && instance.isFinished();
	 }
	 
	 public static void cancel() {
		 if (instance != null) {
			 instance.cancel();
		 }
	 }
}
