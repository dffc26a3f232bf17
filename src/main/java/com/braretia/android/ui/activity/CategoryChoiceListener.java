/*
 * Builds a category picker dialog and handles taps on its rows. createDialog stores the activity's
 * extended category names, gives that same array to a CategoryAdapter, and shows it in an alert
 * with negative and neutral buttons whose listeners receive this object. A row tap sends the
 * chosen name back through activity.setCategory. The array is filled only in createDialog, so a
 * click before that call would fail.
 */
package com.braretia.android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.braretia.android.ui.activity.lite.R;

class CategoryChoiceListener implements DialogInterface.OnClickListener {
	private String[] categories;
	private CategoryAdapter adapter = null;
	final AbstractProfileActivity activity;

	CategoryChoiceListener(AbstractProfileActivity activity) {
		this.activity = activity;
	}
	

	Dialog createDialog(Resources resources) {
		
	    categories = activity.categories.getExtendedCategoryNames();

	    adapter = new CategoryAdapter(activity, activity.categories, categories);
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle(R.string.choose_category);
	    builder.setAdapter(adapter, this);
	    builder.setInverseBackgroundForced(true);

	    AlertDialog alert = builder.create();
	    
	    alert.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel), new DismissClickListener(this));	
	    alert.setButton(DialogInterface.BUTTON_NEUTRAL, resources.getString(R.string.new_category), new ShowDialogListener(this));
	    
	    return alert;
	}

	public void onClick(DialogInterface dialog, int which) {
        // which is the row position, and the adapter was built over this same array, so the index
        // picks the matching name; for example, row 2 gives categories[2].
        activity.setCategory(categories[which]);
	}
}
