/*
 * A click builds a market details URI from the stored package name and starts a view intent on the
 * held activity; any throwable from that start is logged under the Downloader tag.
 */
package com.braretia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * Opens the store page of a package. Without a store app nothing happens.
 */
public class Downloader implements View.OnClickListener {
	private final Activity activity;
	private final String packageName;

	public Downloader(Activity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (Throwable t) {
			Log.e("Downloader", "no store", t);
		}
	}
}
