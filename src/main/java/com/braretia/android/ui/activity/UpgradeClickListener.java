package com.braretia.android.ui.activity;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.Downloader;

/**
 * Opens the store page of the pro app.
 */
class UpgradeClickListener extends Downloader {
	UpgradeClickListener(UpgradeActivity activity) {
		super(activity, AppPrefs.appPackages[0]);
	}
}
