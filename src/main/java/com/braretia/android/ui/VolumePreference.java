package com.braretia.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.braretia.android.AppPrefs;

/**
 * Dialog preference with a seek bar for the voice feedback volume. Speech plays on the system
 * stream, so the bar previews on that stream while it moves; OK stores the voiceVolume pref.
 */
public class VolumePreference extends DialogPreference {
	AudioManager audioManager;
	int streamType = AudioManager.STREAM_SYSTEM;
	private SeekBar seekBar;
	private int originalVolume;

	public VolumePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		originalVolume = audioManager.getStreamVolume(streamType);
		seekBar = new SeekBar(getContext());
		seekBar.setMax(audioManager.getStreamMaxVolume(streamType));
		seekBar.setProgress(AppPrefs.getVoiceVolume(getContext()));
		seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		builder.setView(seekBar);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		audioManager.setStreamVolume(streamType, originalVolume, 0);
		if (positiveResult) {
			AppPrefs.setVoiceVolume(getContext(), seekBar.getProgress());
		}
	}
}
