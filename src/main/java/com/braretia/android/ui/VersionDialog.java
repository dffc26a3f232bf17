/*
 * Builds, but does not show, a dialog announcing a new version. It is titled with the app name and
 * current version. A Downloader built from the activity and package name handles the button, which
 * is hidden in demo builds. The caller shows the returned dialog.
 */
package com.braretia.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.lite.R;

/**
 * A dialog announcing that a new version is available.
 */
public class VersionDialog {
	public static Dialog createVersionDialog(final Activity activity) {
		final Dialog d = new Dialog(activity);
		final String appName = activity.getResources().getString(R.string.app_name);
		final String appNameV = appName + " V" + AppPrefs.getVersionName(activity);
		final String packageName = activity.getApplicationContext().getPackageName();

		d.setContentView(R.layout.version_dialog);
		d.setTitle(appNameV);
		Button button = (Button) d.findViewById(R.id.newVersion);
		button.setOnClickListener(new Downloader(activity, packageName));
		if (AppPrefs.isDemoBuild()) {
			// GONE removes the button from the layout, so the dialog keeps only the text and
			// image.
			button.setVisibility(View.GONE);
		}
		TextView aboutText = (TextView) d.findViewById(R.id.text);
		aboutText.setText("New version available now");
		
		ImageView aboutImage = (ImageView) d.findViewById(R.id.image);
		aboutImage.setImageResource(R.drawable.stl);

		return d;
	}
	
}
