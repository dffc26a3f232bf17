package com.braretia.android.tracking;

import android.speech.tts.TextToSpeech;

/**
 * Receives notification when the TTS engine initialization is complete.
 */
class InitListener implements TextToSpeech.OnInitListener {
	
	final TextToSpeaker owner;
	
	InitListener(TextToSpeaker owner) {
		this.owner = owner;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInit(int status) {
		// Relies on callback being assigned before the engine is created, because init can
		// complete at any time afterward.
		owner.callback.onResult(status);
	}
}
