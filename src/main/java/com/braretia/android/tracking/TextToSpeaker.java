package com.braretia.android.tracking;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Convenience class encapsulating the details of the text-to-speech API.
 */
public class TextToSpeaker {
	
	UploadCallback callback = null;
	StatusListener progressListener = null;
	HashMap<String,String> params = new HashMap<String,String>();
	AudioManager audioManager;
	private TextToSpeech tts;
	int listenerStatus;
	int utteranceCount = 0;
	int originalVolume;
	boolean ducking;
	/**
	 * This is the restore level whenever ducking ends. It stays 13 until a duck saves the live
	 * music volume.
	 */
	int savedMusicVolume = 13;
	
	/**
	 * Constructor for TTS requires a callback to
	 * be invoked when TTS initialization is complete.
	 * 
	 * @param context Android context
	 * @param callback method to invoke on TTS init complete
	 * @param listener notified when an utterance is complete
	 */
	public TextToSpeaker(Context context, UploadCallback callback, StatusListener listener) {
		
		this.callback = callback;
		this.progressListener = listener;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.tts  = new TextToSpeech(context, new InitListener(this));
		// Captured before any speak changes it, so release can put the system stream back.
		this.originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		// Speech plays on the system stream, which is why speak sets that stream's volume.
		this.params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_SYSTEM));
	}
	
	/**
	 * 
	 * @param durationInMs the duration of delay in milliseconds to play silence
	 * @return -1 if speak failed
	 */
	public int playSilence(long durationInMs) {
		return tts.playSilence(durationInMs, TextToSpeech.QUEUE_ADD, params);
	}

	/**
	 * Speaks the text.
	 * 
	 * @param text String to speak
	 * @param volume audio volume for speaking
	 * @param async if true, background music is ducked from the second utterance on
	 * @return -1 if speak failed
	 */
	public int speak(String text, int volume, boolean async) {
		// The count is incremented before use, so it equals this utterance's ID. The first
		// utterance never ducks.
		utteranceCount++;
		if (utteranceCount > 1) {
			if (async)
				setDucking(true);
		}
		// This changes the system volume for all sounds until release.
		this.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
		// The ID must be the count so UtteranceListener can recognize the last queued utterance.
		this.params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, (new StringBuilder()).append(utteranceCount).toString());
		return tts.speak(text, TextToSpeech.QUEUE_ADD, params);
	}
	
	/**
	 * Set the locale (language).
	 * 
	 * @param locale Locale
	 * @return the language availability code reported by the TTS engine
	 */
	public int setLanguage(Locale locale) {
		return tts.setLanguage(locale);
	}

	/**
	 * Deferred initialization of the progress listener.
	 */
	public void registerListener() {
		// Without this call nothing ends ducking, since only UtteranceListener calls
		// setDucking(false).
		listenerStatus = tts.setOnUtteranceCompletedListener(new UtteranceListener(this));
	}

	/**
	 * Lowers the background music volume when text is spoken,
	 * restores it when the speech is done.
	 * @param ducking true to duck music while TTS runs, false to restore it
	 */
	public synchronized void setDucking(boolean ducking) {
		
		AudioManager audioManager = this.audioManager;
		// The check against this.ducking keeps a repeated duck from saving the already lowered
		// level 2.
		if (audioManager.isMusicActive() && ducking && !this.ducking) {
			savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
			// The flag is set only when music was lowered, so only a real duck is restored.
			this.ducking = true;
		}
		if (this.ducking && !ducking) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
			this.ducking = false;
		}
  	}
	
	/**
	 * Shuts down the TTS engine,
	 * restores ducked music and the original system stream volume.
	 */
	public void release() {

		// Restored before shutdown, regardless of whether the engine ever initialized.
		setDucking(false);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, originalVolume, 0);
		tts.shutdown();
	}
}
