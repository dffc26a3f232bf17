/*
 * Hosts the recording screens as tabs: the main screen, then the map unless the launching intent's
 * indoor extra is true, then the chart. Each tab header is then set to 35 density-independent
 * pixels.
 */
package com.braretia.android.ui.activity.record;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.braretia.android.ui.activity.lite.R;

public class TabsActivity extends TabActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is missing, the screen is treated as outdoor, so the map tab is shown.
        boolean indoor = getIntent().getBooleanExtra("indoor", false);
        
        TabHost tabHost = getTabHost(); // The activity TabHost
        
        float yScale = getResources().getDisplayMetrics().density;
        
        // 35 dp is converted to pixels and truncated: at density 1.5 this gives 52, and at 2.0 it
        // gives 70.
        int tabHeight = (int)(35 * yScale);        
        
        Resources res = getResources();

        tabHost.addTab(tabHost
                .newTabSpec("tab1")
                .setIndicator(res.getString(R.string.main_tab))
                .setContent(new Intent(this, MainActivity.class)));
        
        // indoor mode doesn't display the map
        if (!indoor) {
            tabHost.addTab(tabHost
                    .newTabSpec("tab2")
                    .setIndicator(res.getString(R.string.map_tab))
                    .setContent(new Intent(this, TrackMapActivity.class)));            
        }
 
        tabHost.addTab(tabHost
                .newTabSpec("tab3")
                .setIndicator(res.getString(R.string.chart_tab))
                .setContent(new Intent(this, ChartActivity.class)));        
        
        // Headers are indexed in the order the tabs were added, so indoor mode has two headers and
        // outdoor mode has three.
        TabWidget widget = tabHost.getTabWidget();
        
        // sets the height of the tab header
        widget.getChildAt(0).getLayoutParams().height = tabHeight;
        widget.getChildAt(1).getLayoutParams().height = tabHeight;
        
        if (!indoor) {
            // Index 2 exists only when the map tab was added, hence the guard.
            widget.getChildAt(2).getLayoutParams().height = tabHeight;
        }
    }
    
}
