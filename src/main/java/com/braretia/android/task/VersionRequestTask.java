package com.braretia.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.xml.XmlLoader;
import com.braretia.android.xml.model.Counter;

/**
 * Sends device, screen and build details, together with the account name, to the server in the
 * background.
 */
public class VersionRequestTask extends AsyncTask<Void, Void, Void> {

	private Credentials account;
	private Counter versionInfo;
	private Context context;
	private int accountType;
	private String userToken;
	private String editionName;
	int appId;
	int deviceType;
	int screenWidth;
	int screenHeight;
	int density;
	int osVersion;
	String deviceModel;
	int locale;
	int buildNumber;
	String deviceId;
	String packageName;

	public VersionRequestTask(Context context, int appId, int deviceType, int screenWidth, 
			int screenHeight, int density, int osVersion, String deviceModel, int locale,
			int buildNumber) {
		this.appId = appId;
		this.deviceType = deviceType; 
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.density = density;
		this.osVersion = osVersion; 
		this.deviceModel = deviceModel;
		this.locale = locale;
		this.buildNumber = buildNumber;
		// Preferences are read here on the creating thread, so the background request uses only
		// captured values.
		deviceId = AppPrefs.getThreshold(context);
		packageName = AppPrefs.getCategory(context);
		this.context = context;
		account = AppPrefs.loadCredentials(context);
		accountType = AppPrefs.getVersionCode(context);
		userToken = AppPrefs.getSignatureInfo(context);		
		boolean isPro = AppPrefs.isProApp(context);
		boolean isDemo = AppPrefs.isDemoBuild();
		// A pro demo build reports "amazon", other pro builds report "pro", and everything else
		// reports "lite".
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
		// Any failure is only logged, and versionInfo stays unset.
		try {			
			versionInfo = XmlLoader.sendDebugLog(account.getUsername(), editionName, 
					accountType, AppPrefs.getDeviceInfo(), appId, deviceType, screenWidth, 
					screenHeight, density, osVersion, deviceModel, locale, buildNumber, deviceId, packageName);
		} catch (Throwable e) {
			Log.e("DebugTask", "version request", e);
		}
		return null;
	}

	protected void onVersionReceived(Void args) {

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
