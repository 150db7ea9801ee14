/*
 * Builds an ACTION_VIEW intent for one stored file, using the list index the user picks to choose
 * a fixed MIME type, and starts it through the explorer.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens the file with ACTION_VIEW as the kind picked in the "Open as" list, using the MIME type
 * openFile gives that kind.
 */
final class OpenAsItemListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	private final File file;

	OpenAsItemListener(LanteTroExplorer explorer, File file) {
		this.explorer = explorer;
		this.file = file;
	}

	/**
	 * which follows the list: Text, Zip, Image, Web, Apk, Mp3, Video.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which must be 0 to 6, or the array lookup throws before any intent is sent; for example,
		// which 2 opens the file as image/jpeg.
		String[] mimeTypes = {"text/plain", "application/zip", "image/jpeg", "text/html",
				"application/vnd.android.package-archive", "audio/mp3", "video/mpeg"};
		Intent openIntent = new Intent();
		openIntent.setAction(android.content.Intent.ACTION_VIEW);
		openIntent.setDataAndType(Uri.fromFile(file), mimeTypes[which]);
		// startActivity throws ActivityNotFoundException when no app handles the type, and this
		// method does not catch it.
		explorer.startActivity(openIntent);
	}
}
