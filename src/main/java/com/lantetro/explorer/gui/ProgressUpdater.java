/*
 * Performs one tick of music progress. While the player plays and trackProgress is set, it moves
 * the seek bar to the current position, schedules the next tick and updates the time label through
 * PlaybackTimeUpdater.
 */
package com.lantetro.explorer.gui;

final class ProgressUpdater implements Runnable {
    final LanteTroExplorer explorer;

    ProgressUpdater(LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public final void run() {
        try {
            // When playback stops or tracking is off, no next tick is scheduled, so the update
            // loop ends.
            if ((this.explorer.mediaPlayer.isPlaying()) && (this.explorer.trackProgress)) {
                this.explorer.seekBar.setProgress(this.explorer.mediaPlayer.getCurrentPosition());
                PlaybackTimeUpdater timeUpdater = new PlaybackTimeUpdater(this, LanteTroExplorer.formatTime(this.explorer.mediaPlayer.getCurrentPosition()));
                this.explorer.scheduleSeekUpdate();
                this.explorer.runOnUiThread(timeUpdater);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
