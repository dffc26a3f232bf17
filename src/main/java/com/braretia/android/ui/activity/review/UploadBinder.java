/*
 * Binder returned to bound clients, which lets classes in the same package reach the running
 * UploadService.
 */
package com.braretia.android.ui.activity.review;

import android.os.Binder;

public class UploadBinder extends Binder {	
    final UploadService service;
	
	public UploadBinder(UploadService service) {
		super();
		this.service = service;
	}

	

}
