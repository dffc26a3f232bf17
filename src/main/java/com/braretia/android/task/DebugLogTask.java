/*
 * Collects a recording session's counters from the caller and reads the threshold, category,
 * stored credentials, version code and edition from AppPrefs in the constructor, on the thread
 * that builds the task. doInBackground then passes them all, with the account's username and the
 * device info, to XmlLoader.sendDebugLog. Any failure is only logged. onPostExecute forwards to
 * onLogSent, so a completed send and a failed send look the same to the caller.
 */
package com.braretia.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.xml.XmlLoader;
import com.braretia.android.xml.model.Counter;

/**
 * Sends a recording session's figures (times, fix counts, settings), together with the account
 * name, to the server in the background.
 */
public class DebugLogTask extends AsyncTask<Void, Void, Void> {

	private Credentials account;
	private Counter versionInfo;
	private Context context;
	private int versionCode;
	private String userToken;
	private String editionName;
	int openTime;
	int firstFixTime;
	int restartCount;
	int locationCount;
	int goodFixCount;
	int pointCount;
	String responsiveness;
	int hrmBattery;
	int hrmErrorCount;
	String threshold;
	String category;

	public DebugLogTask(Context context, int openTime, int firstFixTime, int restartCount, 
			int locationCount, int goodFixCount, int pointCount, String responsiveness, int hrmBattery,
			int hrmErrorCount) {
		this.openTime = openTime;
		this.firstFixTime = firstFixTime; 
		this.restartCount = restartCount;
		this.locationCount = locationCount;
		this.goodFixCount = goodFixCount;
		this.pointCount = pointCount; 
		this.responsiveness = responsiveness;
		this.hrmBattery = hrmBattery;
		this.hrmErrorCount = hrmErrorCount;
		threshold = AppPrefs.getThreshold(context);
		category = AppPrefs.getCategory(context);
		this.context = context;
		account = AppPrefs.loadCredentials(context);
		versionCode = AppPrefs.getVersionCode(context);
		userToken = AppPrefs.getSignatureInfo(context);		
		boolean isPro = AppPrefs.isProApp(context);
		boolean isDemo = AppPrefs.isDemoBuild();
		// The edition comes from two flags: pro and demo gives "amazon", pro alone gives "pro",
		// and any non-pro build gives "lite" whatever the demo flag is.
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

	protected Void sendLog(Void... args) {
		try {			
			versionInfo = XmlLoader.sendDebugLog(account.getUsername(), editionName, 
					versionCode, AppPrefs.getDeviceInfo(), openTime, firstFixTime, restartCount, 
					locationCount, goodFixCount, pointCount, responsiveness, hrmBattery, hrmErrorCount, threshold, category);
		} catch (Throwable e) {
			// Catching Throwable means even runtime errors from the loader end the background step
			// quietly, and versionInfo keeps its previous value, which is null for a fresh task.
			Log.e("DebugTask", "version request", e);
		}
		return null;
	}

	protected void onLogSent(Void args) {

	}

	@Override
	protected Void doInBackground(Void... args) {
		return sendLog(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onLogSent(args);
	}

}
