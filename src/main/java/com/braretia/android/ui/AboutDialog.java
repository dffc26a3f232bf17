/*
 * Shows the about dialog to users with pro access, and otherwise opens the upgrade screen. For pro
 * users it titles the dialog with the app name and version and linkifies the text. On Eclair or
 * later it also loads the startup animation into the logo view. AnimationStarter starts that
 * animation 300 ms after show by reading the shared static logoAnimation.
 */
package com.braretia.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.UpgradeActivity;
import com.braretia.android.ui.activity.lite.R;

/**
 * A dialog for about box.
 *
 */
public class AboutDialog {
	private static Runnable startAnimationTask = new AnimationStarter();
	/**
	 * Package-private so AnimationStarter can read it; each pro call on Eclair or later overwrites
	 * it with the newest dialog's animation.
	 */
	static AnimationDrawable logoAnimation;
	private static ImageView logoView;
	private static Handler handler;
	
	public static void showAbout(Activity parent) {
		if (AppPrefs.hasProAccess(parent)) {
			Dialog d = new Dialog(parent);
			String appName = parent.getResources().getString(R.string.app_name);
			String appNameV = appName + " V" + AppPrefs.getVersionName(parent);
			d.setContentView(R.layout.about_dialog);
			d.setTitle(appNameV);
			TextView aboutText = (TextView) d.findViewById(R.id.text);
			aboutText.setText("http://www.tracker.example");

			// Build.VERSION.SDK is a string, so it is parsed to an int before comparing with the
			// Eclair code.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
				try {
					logoView = (ImageView) d.findViewById(R.id.logoAnim);
					logoView.setBackgroundResource(R.drawable.startup_anim);
					logoAnimation = (AnimationDrawable) logoView.getBackground();
					// Held stopped here; the delayed post below starts it only after show has been
					// called.
					logoAnimation.stop();
					handler = new Handler();
				} catch (Throwable t) {
					Log.e("StartUpActivity", "failed setting background", t);
				}
			}
			Linkify.addLinks(aboutText, Linkify.ALL);
			d.show();
			// The handler is static, so once set by any earlier call it stays non-null and the
			// start is posted again.
			if (handler != null) {
				handler.postDelayed(AboutDialog.startAnimationTask, 300);
			}
		} else {
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(parent, UpgradeActivity.class);
			parent.startActivity(aboutIntent);
		}
	}
	
}
