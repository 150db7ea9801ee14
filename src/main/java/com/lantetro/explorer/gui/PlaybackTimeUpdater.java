package com.lantetro.explorer.gui;

/**
 * Sets the music time label to text formatted when the tick ran. It touches a view, so it is
 * posted to the UI thread.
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
