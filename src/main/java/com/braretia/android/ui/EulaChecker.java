/*
 * Records EULA acceptance in the private "eula" preferences and tells the activity the first time
 * through. No dialog is shown here.
 */
package com.braretia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runs the eula checker and notifies the listener if the eula is accepted.
 *
 */
public class EulaChecker {

	private static void markEulaAccepted(SharedPreferences settings) {
		SharedPreferences.Editor editor = settings.edit ();
		editor.putBoolean("eula.accepted", true);
		// commit writes synchronously, so the flag is stored before the listener is called.
		editor.commit ();
	}

	public static boolean checkEula(final Activity parent) {
		boolean result = true;
		SharedPreferences settings = parent.getSharedPreferences("eula", Context.MODE_PRIVATE);
		// Only on the first call is the listener notified; later calls find the flag set and skip
		// it.
		if (!settings.getBoolean("eula.accepted", false)) {
			markEulaAccepted(settings);
			if (parent instanceof EulaListener) {
				((EulaListener)parent).onEulaAccepted();
			}
		}
		// The result is always true.
		return result;
	}
}
