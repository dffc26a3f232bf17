/*
 * Click handler for the upgrade screen's support button: it opens ContactActivity and leaves the
 * upgrade screen on the back stack.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.view.View;

class ContactClickListener implements View.OnClickListener {
	final UpgradeActivity activity;

	ContactClickListener(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(this.activity, ContactActivity.class);
		this.activity.startActivity(i);
	}
}
