/*
 * On click, validates the location, event and tags text and hands them, together with
 * activity.category, to activity.save; otherwise it shows a short toast listing the failing
 * fields.
 */
package com.braretia.android.ui.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Validator;

class ProfileSaveListener implements View.OnClickListener {
    final AbstractProfileActivity activity;

    private final Resources resources;

    ProfileSaveListener(AbstractProfileActivity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    public void onClick(View v) {

        // A true categorySet turns this click into a no-op. The flag stays true after a valid save
        // and is cleared when validation fails or the service fails to start
        // (ProfileActivity.openTabs).
        if (activity.categorySet) {
            return;
        }

        // Set before any checks, so further taps are ignored until the flag is cleared again.
        activity.categorySet = true;


        // Build invalid field string
        String invalidFields = "";
        // Values are read once, so the text that is validated is exactly the text that gets saved.
        String locationText = activity.locationText.getText().toString();
        String eventText = activity.eventText.getText().toString();
        String tagsText = activity.tagsText.getText().toString();

        boolean valid = true;


        // Each field is checked independently so every failing one is named; labels are
        // lower-cased string resources, e.g. "location, tags".
        if (!Validator.isAlphanumeric(locationText, true)) {
            if (invalidFields.length() > 0) {
                invalidFields += ", ";
            }
            invalidFields += resources.getString(R.string.location).toLowerCase();
            valid = false;
        }
        if (!Validator.isAlphanumeric(eventText, true)) {
            if (invalidFields.length() > 0) {
                invalidFields += ", ";
            }
            invalidFields += resources.getString(R.string.event).toLowerCase();
            valid = false;
        }
        if (!Validator.isAlphanumeric(tagsText, true)) {
            if (invalidFields.length() > 0) {
                invalidFields += ", ";
            }
            invalidFields += resources.getString(R.string.tags).toLowerCase();
            valid = false;
        }

        // Clearing the flag lets the user correct the fields and tap save again.
        if (!valid) {
            activity.categorySet = false;
            // The toast reads invalid_fields, a space, the list, " - ", then use_characters.
            Toast toast = Toast.makeText(activity, resources.getString(R.string.invalid_fields) + " " + invalidFields + " - "
                    + resources.getString(R.string.use_characters), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            activity.save(activity.category, locationText, eventText, tagsText);

        }
    }
}
