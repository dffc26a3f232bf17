package com.braretia.android.ui.activity;

import android.content.DialogInterface;
import android.content.res.Resources;

class SettingsCategoryClickListener implements DialogInterface.OnClickListener {

	final CategoryDialogFactory activity;
	private final Resources resources;

	SettingsCategoryClickListener(CategoryDialogFactory activity, Resources resources) {
		this.activity = activity;
		this.resources = resources;
	}

	public void onClick(DialogInterface dialog, int which) {
		// A new chooser is built each time, so category names are reread on every open.
		new CategoryChoiceListener(activity.activity).createDialog(resources).show();
    }
}
