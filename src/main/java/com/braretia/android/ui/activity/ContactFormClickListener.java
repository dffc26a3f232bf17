/*
 * Validates the contact form when its send button is clicked. It either passes the four values to
 * ContactActivity.sendMessage or shows one long toast naming every field that failed. Every check
 * runs regardless of earlier failures, so all problems are reported together.
 */
package com.braretia.android.ui.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Validator;

class ContactFormClickListener implements View.OnClickListener {
    final ContactActivity activity;

    private final EditText nameField;
    private final EditText subjectField;
    private final EditText messageField;
    private final EditText emailField;

    private final Resources resources;

    ContactFormClickListener(ContactActivity activity, EditText nameField, EditText subjectField, EditText messageField, EditText emailField, Resources resources) {
        this.activity = activity;
        this.nameField = nameField;
        this.subjectField = subjectField;
        this.messageField = messageField;
        this.emailField = emailField;
        this.resources = resources;
    }

    public void onClick(View v) {
        String name = nameField.getText().toString();
        String subject = subjectField.getText().toString();
        String message = messageField.getText().toString();
        String email = emailField.getText().toString();

        // Build invalid field string
        final String commaSpace = ", ";
        // Each failing check appends its label, prefixed by ", " unless it is the first; for
        // example, an empty name plus a bad email gives "<name label>, <email label>".
        String invalidFields = "";

        boolean valid = true;

        // Name and subject need at least one character; whitespace alone passes.
        if ((name == null) || (name.length() < 1)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_name);
            valid = false;
        }

        if ((subject == null) || (subject.length() < 1)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_subject);
            valid = false;
        }
        // The message needs five or more characters, so "Hi" fails while "Hello" passes.
        if ((message == null) || (message.length() < 5)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_message);
            valid = false;
        }
        // Email is the only field judged by Validator rather than by length.
        if (!Validator.isValidEmail(email)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_email);
            valid = false;
        }

        // Values are passed untrimmed, in the order email, subject, message, name.
        if (valid) {
            activity.sendMessage(email, subject, message, name);
        } else {
            Toast toast = Toast.makeText(activity, invalidFields, Toast.LENGTH_LONG);
            toast.show();

        }
    }

}
