/*
 * Builds the category-picker dialog for a profile activity and handles its item taps. createDialog
 * must run before onClick, because it fills the name array and adapter that onClick indexes into.
 * Tapping a row sets that category on the activity, while the cancel and more-categories buttons
 * go to their own listeners.
 */
package com.braretia.android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.braretia.android.ui.activity.lite.R;

class CategoryDialogFactory implements DialogInterface.OnClickListener {
    final AbstractProfileActivity activity;

    CategoryDialogFactory(AbstractProfileActivity activity) {
        this.activity = activity;
    }

    private CategoryAdapter adapter;
    private String[] categories;

    Dialog createDialog(Resources resources) {
        // When activity.isNew is true only the standard categories are listed; otherwise the
        // selected ones are listed, which include user-added names.
        categories = activity.categories.getCategoryNames(activity.isNew);
        adapter = new CategoryAdapter(activity, activity.categories, categories);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.choose_category);
        builder.setAdapter(adapter, this);
        builder.setInverseBackgroundForced(true);
        final AlertDialog alert = builder.create();
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel), new CategoryNoOpClickListener(this));
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, resources.getString(R.string.more_categories),
                new MoreCategoriesClickListener(this, resources));
        return alert;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.setCategory(categories[i]);
    }
}
