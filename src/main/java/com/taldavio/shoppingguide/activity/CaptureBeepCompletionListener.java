/*
 * Rewinds the beep MediaPlayer to position 0 when playback completes, so the next start plays the
 * sound from the beginning.
 */
package com.taldavio.shoppingguide.activity;

import android.media.MediaPlayer;

class CaptureBeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final CaptureActivity activity;

	CaptureBeepCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
