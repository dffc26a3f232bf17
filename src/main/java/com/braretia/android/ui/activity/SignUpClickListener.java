/*
 * Validates the sign-up form and, if every field passes, starts a SignUpTask with a progress
 * display; otherwise it shows one long toast listing each failing field. The email and password
 * are packed into a Credentials object with the email as its username. The separate username field
 * goes to the task on its own.
 */
package com.braretia.android.ui.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braretia.android.Credentials;
import com.braretia.android.task.SignUpTask;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Validator;

class SignUpClickListener implements View.OnClickListener {
    final SignUpActivity activity;

    private final EditText usernameField;
    private final EditText firstNameField;
    private final EditText lastNameField;
    private final EditText emailField;
    private final EditText passwordField;

    private final Resources resources;

    SignUpClickListener(SignUpActivity activity, EditText usernameField, EditText firstNameField,
            EditText lastNameField, EditText emailField, EditText passwordField, Resources resources) {
        this.activity = activity;
        this.usernameField = usernameField;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.resources = resources;
    }

    public void onClick(View v) {
        // Get current values
        String username = usernameField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();

        // Build invalid field string
        final String commaSpace = ", ";
        // Failing checks append their labels separated by ", ", so several errors read like
        // "<first name label>, <password label>".
        String invalidFields = "";

        boolean valid = true;

        // First and last names only need one character.
        if ((firstName == null) || (firstName.length() < 1)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_first_name);
            valid = false;
        }

        if ((lastName == null) || (lastName.length() < 1)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_last_name);
            valid = false;
        }
        // Usernames need five or more characters and must pass Validator.isAlphanumeric with
        // false; either failure gives the same invalid_username label, so "abc" fails on length
        // alone.
        if ((username != null) && (username.length() >= 5)) {
            if (!Validator.isAlphanumeric(username, false)) {
                if (invalidFields.length() > 0) {
                    invalidFields += commaSpace;
                }
                invalidFields += resources.getString(R.string.invalid_username);
                valid = false;
            }
        } else {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_username);
            valid = false;

        }
        if (!Validator.isValidEmail(email)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_email);
            valid = false;
        }
        // Passwords need at least eight characters, so "abcdefg" fails and "abcdefgh" passes; no
        // other rule is applied here.
        if ((password == null) || (password.length() < 8)) {
            if (invalidFields.length() > 0) {
                invalidFields += commaSpace;
            }
            invalidFields += resources.getString(R.string.invalid_password);
            valid = false;
        }
        // Credentials are built even when validation fails, but only the valid branch uses them.
        Credentials cr = new Credentials();
        cr.setUsername(email);
        cr.setPassword(password);

        if (valid) {
            try {
                // Progress is shown before execute. Any exception from building or starting the
                // task is swallowed, and no toast appears.
                SignUpTask task = new SignUpTask(activity, username, firstName, lastName, cr);
                task.showProgress(activity);
                task.execute();
            } catch (Throwable t) {
            }
        } else {
            Toast toast = Toast.makeText(activity, invalidFields, Toast.LENGTH_LONG);
            toast.show();

        }
    }
}
