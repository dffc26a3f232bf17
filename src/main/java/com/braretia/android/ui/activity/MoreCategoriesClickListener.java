/*
 * Dialog click listener that, for any button, builds a fresh category choice dialog for the
 * factory's activity using the stored resources and shows it at once.
 */
package com.braretia.android.ui.activity;

import android.content.DialogInterface;
import android.content.res.Resources;

class MoreCategoriesClickListener implements DialogInterface.OnClickListener {

	final CategoryDialogFactory factory;
	private final Resources resources;

	MoreCategoriesClickListener(CategoryDialogFactory factory, Resources resources) {
		this.factory = factory;
		this.resources = resources;
	}

	public void onClick(DialogInterface dialog, int which) {
		new CategoryChoiceListener(factory.activity).createDialog(resources).show();
    }
}
