/*
 * When a track finishes, plays the next song only if the explorer's stopToggle is checked;
 * otherwise nothing new starts.
 */
package com.lantetro.explorer.gui;

import android.media.MediaPlayer;

final class MediaCompletionListener implements
		android.media.MediaPlayer.OnCompletionListener {
	final LanteTroExplorer explorer;

	MediaCompletionListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		if (explorer.stopToggle.isChecked())
			explorer.playNextSong();
	}
}
