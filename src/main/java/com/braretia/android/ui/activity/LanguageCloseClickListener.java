/*
 * Click listener that finishes the language activity and ignores any Throwable that finish throws.
 */
package com.braretia.android.ui.activity;

import android.view.View;

class LanguageCloseClickListener implements View.OnClickListener {
	final LanguageActivity activity;
	
	LanguageCloseClickListener(LanguageActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		try {
			activity.finish();
		} catch (Throwable t) {
		}
	}
}
