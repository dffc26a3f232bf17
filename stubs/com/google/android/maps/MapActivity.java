// Plain stand-in for the old Google Maps add-on (com.google.android.maps), which can't be had here.
// Only the members the app calls.
package com.google.android.maps;

import android.app.Activity;

/**
 * The activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
