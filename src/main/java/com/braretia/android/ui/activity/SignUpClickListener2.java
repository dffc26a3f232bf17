package com.braretia.android.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the sign-up form and closes the account screen.
 */
class SignUpClickListener2 implements View.OnClickListener {
	final MyAccountActivity activity;

	SignUpClickListener2(MyAccountActivity loginActivity) {
		this.activity = loginActivity;

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(activity, SignUpActivity.class);
		activity.startActivity(i);
		activity.finish();
	}
}
