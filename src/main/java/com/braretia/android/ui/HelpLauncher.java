/*
 * Opens the help list screen from the given activity, and always reports true.
 */
package com.braretia.android.ui;

import android.app.Activity;
import android.content.Intent;

import com.braretia.android.ui.activity.HelpListActivity;

public class HelpLauncher {
	public static boolean openHelp(Activity parent) {
		Intent helpIntent = new Intent(parent, HelpListActivity.class);
		parent.startActivity(helpIntent);
		return true;
	}
}
