/*
 * Click listener that opens the category-choice dialog on the profile activity through
 * showCategoryDialog.
 */
package com.braretia.android.ui.activity;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
    final AbstractProfileActivity activity;


    ProfileClickListener(AbstractProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showCategoryDialog();
    }
}
