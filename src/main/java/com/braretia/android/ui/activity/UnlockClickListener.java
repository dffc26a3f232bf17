/*
 * Click handler for the upgrade screen's unlock subscription button: it opens the
 * MyAccountActivity login screen and leaves the upgrade screen open.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.view.View;

class UnlockClickListener implements View.OnClickListener {
	final UpgradeActivity activity;

	UnlockClickListener(UpgradeActivity activity) {
		this.activity = activity;
	
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(this.activity, MyAccountActivity.class);
		this.activity.startActivity(i);
	}
}
