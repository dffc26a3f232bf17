/*
 * Finds the package that installed this app; a failure is logged and yields an empty string, and a
 * null from the package manager is passed through.
 */
package com.braretia.android;

import android.content.Context;
import android.util.Log;

public class InstallerInfo {
	
	public static String getInstaller(Context context){
		String installer="";
	    
		try {
			String pkgName= context.getApplicationContext().getPackageName();
			installer= context.getApplicationContext().getPackageManager().getInstallerPackageName(pkgName);
		} catch(Throwable t){
			Log.e("Prefs", "installer", t);
		}
		return installer;
	}
}
