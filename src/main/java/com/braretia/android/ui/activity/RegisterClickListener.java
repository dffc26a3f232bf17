/*
 * A click starts SignUpActivity through an explicit intent built from the held account activity.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the sign-up form and closes the account screen.
 */
class RegisterClickListener implements View.OnClickListener {
	final MyAccountActivity activity;

	RegisterClickListener(MyAccountActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(activity, SignUpActivity.class);
		activity.startActivity(i);
		// finish follows startActivity, so the account screen leaves the back stack.
		activity.finish();
	}
}
