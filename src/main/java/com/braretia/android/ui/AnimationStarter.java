/*
 * Starts the about dialog's logo animation when AboutDialog posts it.
 */
package com.braretia.android.ui;

class AnimationStarter implements Runnable {
	@Override
	public void run() { 
		if (AboutDialog.logoAnimation != null)
		AboutDialog.logoAnimation.start();
	} 
}
