/*
 * Shows a sent-successfully toast and finishes ContactActivity; any exception thrown by either
 * step is swallowed, so the caller never sees it.
 */
package com.braretia.android.ui.activity;

import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;

class ContactSentRunnable implements Runnable {
    final ContactActivity activity;

    ContactSentRunnable(ContactActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            Toast toast = Toast.makeText(activity, R.string.sent_successfully, Toast.LENGTH_LONG);
            toast.show();
            activity.finish();
        } catch (Throwable t) {
        }
    }
}
