/*
 * Passes each finished utterance id to the owner's progress listener and restores ducked music
 * once the latest utterance is done.
 */
package com.braretia.android.tracking;

import android.speech.tts.TextToSpeech;

/**
 * Receives notification when TTS utterances are complete.
 */
class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
	
	final TextToSpeaker owner;
	
	UtteranceListener(TextToSpeaker owner) {
		this.owner = owner;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		owner.progressListener.onStatus(utteranceId);
		// Ids are the utterance count as a string, so only the latest utterance matches.
		if (String.valueOf(owner.utteranceCount).equals(utteranceId)) {
			owner.setDucking(false);
	  	}
	}
}
