package com.lantetro.explorer.gui;

/**
 * Sets the music time label to text formatted when the tick ran. ProgressUpdater hands it to
 * runOnUiThread; the ticks already run on the UI thread, so it runs at once.
 */
final class PlaybackTimeUpdater implements Runnable {
    private final String text;
    final ProgressUpdater updater;

    PlaybackTimeUpdater(ProgressUpdater updater, String text) {
        this.updater = updater;
        this.text = text;
    }

    @Override
    public final void run() {
        this.updater.explorer.musicTimeView.setText(this.text);
    }
}
