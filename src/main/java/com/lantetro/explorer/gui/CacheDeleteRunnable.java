/*
 * Removes a folder tree as a Runnable, so the recursive deletion can be handed to another thread
 * or a handler; run starts deleteAll on the stored folder.
 */
package com.lantetro.explorer.gui;

import java.io.File;

/**
 * Deletes the thumbnail cache folder with everything in it.
 */
final class CacheDeleteRunnable implements Runnable {

	final ClearCacheClickListener listener;

	private final File folder;

	CacheDeleteRunnable(ClearCacheClickListener listener, File folder) {
		this.listener = listener;
		this.folder = folder;
	}

	@Override
	public final void run() {
		deleteAll(folder);
	}

	//Children first, since File.delete removes only empty folders.
	private static void deleteAll(File file) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion there while delete is still tried.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		// The boolean result is not checked, so a folder that still holds a child is simply left
		// in place.
		file.delete();
	}
}
