/*
 * Builds the request from the constructor's fields plus AppPrefs.getDeviceInfo(), so the thread
 * needs no UI access until it reports back. The activity's progressDialog is shared with the UI,
 * and this thread dismisses it on either outcome.
 */
package com.braretia.android.ui.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.xml.XmlLoader;

/**
 * Submits the contact form on a background thread. On success the activity's UI handler is run;
 * on failure a request-failed toast is posted to it.
 */
class SendMessageThread extends Thread {
    final ContactActivity activity;


    private final Credentials user;

    private final String email;
    private final String appName;
    private final int versionCode;

    private final String subject;
    private final String message;
    private final String name;

    private final Handler handler;

    SendMessageThread(ContactActivity activity, Credentials user, String email, String appName, int versionCode,
                      String subject, String message, String name, Handler handler) {
        this.activity = activity;
        this.user = user;
        this.email = email;
        this.appName = appName;
        this.versionCode = versionCode;
        this.subject = subject;
        this.message = message;
        this.name = name;
        this.handler = handler;
    }

    public void run() {
        try {
            XmlLoader.sendContact(user, email, appName, versionCode, AppPrefs.getDeviceInfo(), subject, message, name);
            // UI work is routed through the activity and the handler because toasts and view
            // updates belong on the UI thread.
            activity.runOnUiHandler(handler);
            activity.progressDialog.dismiss();
        } catch (Throwable t) {
            // The null and isShowing checks let the failure path run even if the dialog was never
            // created or is already closed.
            if ((activity.progressDialog != null) && (activity.progressDialog.isShowing())) {
                activity.progressDialog.dismiss();
            }
            Log.e("ContactActivity", "failed", t);
            // The toast is posted to the handler rather than shown here, because this code runs on
            // the worker thread.
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(activity, R.string.request_failed_try_again, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
