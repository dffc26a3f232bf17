/*
 * Click listener that opens its stored URL with an ACTION_VIEW intent through the owning
 * runnable's activity. It ignores any Throwable, such as the exception thrown when no app can
 * handle the URL.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlClickListener implements View.OnClickListener {
	private final String url;
	final LanguageButtonsRunnable owner;
	
	UrlClickListener(LanguageButtonsRunnable owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	public void onClick(View v) {
		try {
			owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Throwable t) {
		}
	}
}
