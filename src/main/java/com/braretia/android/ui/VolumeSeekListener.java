/*
 * Seek bar listener that applies each progress change as the volume of its VolumePreference's
 * stream.
 */
package com.braretia.android.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VolumePreference owner;
	
	VolumeSeekListener(VolumePreference owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Every change sets the volume, including ones not from the user, because fromUser is
		// ignored.
		int curStreamVol = seekBar.getProgress();
		// FLAG_SHOW_UI makes the system volume panel appear with each change.
		owner.audioManager.setStreamVolume(owner.streamType, curStreamVol, AudioManager.FLAG_SHOW_UI);
		
	}

	@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
}
