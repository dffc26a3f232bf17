/*
 * Reads the account, installed version code, signature info and edition in the constructor, then
 * asks XmlLoader.checkVersion in the background for the latest version. On the UI thread it asks
 * StartUpActivity to show its info dialog when a newer version exists. No progress dialog is
 * involved, so the task can be executed without further setup.
 */
package com.braretia.android.task;

import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.xml.XmlLoader;
import com.braretia.android.xml.model.Counter;

public class VersionCheckTask extends AsyncTask<Void, Void, Void> {

	private Credentials account;
	private Counter versionInfo;
	private StartUpActivity activity;
	private int currentVersion;
	private String userToken;
	private String editionName;

	public VersionCheckTask(StartUpActivity activity) {
		this.activity = activity;
		account = AppPrefs.loadCredentials(activity);
		currentVersion = AppPrefs.getVersionCode(activity);
		userToken = AppPrefs.getSignatureInfo(activity);		
		boolean isPro = AppPrefs.isProApp(activity);
		boolean isDemo = AppPrefs.isDemoBuild();
		// Same edition mapping as DebugLogTask: pro demo is "amazon", pro is "pro",
		// otherwise "lite".
		if (isPro) {
			if (isDemo) {
				editionName = "amazon";
			} else {
				editionName = "pro";
			}
		} else {
			editionName = "lite";
		}
	}

	protected Void requestVersion(Void... args) {
		try {			
			versionInfo = XmlLoader.checkVersion(account.getUsername(), editionName, 
					currentVersion, AppPrefs.getDeviceInfo(), userToken);
		} catch (Throwable e) {
			// A failure is only logged, so versionInfo stays null and no dialog appears.
			Log.e("VersionCheckTask", "version request", e);
		}
		return null;
	}

	protected void onVersionReceived(Void args) {
		// Only a strictly greater count shows the dialog. With currentVersion 41, a count of 42
		// shows it, while 41 or a null result does nothing.
		if ((versionInfo != null) && (versionInfo.getCount() > currentVersion)) {
			activity.showInfoDialog();
		}
	}

	@Override
	protected Void doInBackground(Void... args) {
		return requestVersion(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onVersionReceived(args);
	}

}
