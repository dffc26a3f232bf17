/*
 * Handles confirm in the category-name dialog. The typed text must be non-blank and pass
 * Validator.isAlphanumeric; otherwise a short toast asks for allowed characters and the dialog
 * stays open. A valid name is added to CategoryStore when unknown, which persists it; the name is
 * then set on the activity and the dialog closes.
 */
package com.braretia.android.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Validator;

class TagDialogConfirmListener implements View.OnClickListener {
    final AbstractProfileActivity activity;

    private final AutoCompleteTextView tagInput;

    private final Dialog dialog;

    TagDialogConfirmListener(AbstractProfileActivity activity, AutoCompleteTextView tagInput, Dialog dialog) {
        this.activity = activity;
        this.tagInput = tagInput;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        String tag = tagInput.getEditableText().toString();
        // Blank input such as "   " fails the trim check; otherwise the untrimmed text is
        // validated and used.
        if ((tag.trim().length() == 0) || (!Validator.isAlphanumeric(tag, true))) {
            Toast toast = Toast.makeText(activity, R.string.use_characters, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if (activity.categories.isNewCategory(tag)) {
                activity.categories.addCategory(tag);
                activity.setCategory(tag);
                dialog.dismiss();
            } else {
                activity.setCategory(tag);
                dialog.dismiss();
            }
        }
    }

}
