package com.braretia.android.ui.activity.stats;

import android.os.Handler;

import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.ActivityErrors;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.android.xml.XmlLoader;

import java.util.ArrayList;

/**
 * Background thread that works out the category filter, loads the category list for
 * CategoryListActivity, and hands the list to the UI through the handler.
 */
class CategoryLoadThread extends Thread {
    final CategoryListActivity activity;
    private final Credentials account;
    private final Handler handler;

    CategoryLoadThread(
            CategoryListActivity activity, Credentials account, Handler handler) {
        this.activity = activity;
        this.account = account;
        this.handler = handler;
    }

    public void run() {
        try {
            // The username is fetched only when the activity asks for credentials and the account
            // has them; otherwise activity.username keeps its earlier value.
            if (activity.useCredentials && account.hasCredentials()) {
                activity.username = XmlLoader.getUsername(account).getValue();

                // treat username of zero length as null
                if (activity.username != null && activity.username.length() == 0)
                    activity.username = null;
            }

            // always add the option to display all categories
            ArrayList categories = XmlLoader.getCategories(activity.username).reversedValues();
            // "All" is put at index 0, so list position n holds loaded category n-1.
            categories.add(0, "All");
            activity.categories = (String[]) categories.toArray(new String[0]);

            activity.showCategories(handler);
            activity.progress.dismiss();
            // loaded is set only after a full success; on XmlLoadException it keeps its earlier
            // value.
            activity.loaded = true;

        } catch (XmlLoadException ex) {
            // progress may be null or already gone here, so it is checked before dismissing.
            if ((activity.progress != null) && activity.progress.isShowing())
                activity.progress.dismiss();

            ActivityErrors.postNetworkError(handler, activity, activity);
        }
    }
}
