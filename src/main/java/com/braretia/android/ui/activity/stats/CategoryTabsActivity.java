package com.braretia.android.ui.activity.stats;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Stats home: one tab lists the categories of the account's own tracks, the other everyone's.
 */
public class CategoryTabsActivity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabHost tabHost = getTabHost();

        // Without stored credentials the first tab also shows everyone's categories.
        tabHost.addTab(tabHost
                .newTabSpec("tab1")
                .setIndicator("Mine")
                .setContent(new Intent(this, CategoryListActivity.class)
                        .putExtra("useCredentials", true)));

        tabHost.addTab(tabHost
                .newTabSpec("tab2")
                .setIndicator("All")
                .setContent(new Intent(this, CategoryListActivity.class)));
    }
}
