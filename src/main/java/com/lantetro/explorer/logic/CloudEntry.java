/*
 * Adds getTitle to a list row, returning the same name getName gives; the icon and both details
 * are stored by FileListEntry.
 */
package com.lantetro.explorer.logic;

import android.graphics.drawable.Drawable;

/**
 * A Drive or Dropbox bookmark row in the drawer; the title is the name and the path (a Drive ID
 * or a Dropbox path) is the detail.
 */
public final class CloudEntry extends FileListEntry {

	public CloudEntry(Drawable icon, String name, String detail, String detailRight) {
		super(icon, name, detail, detailRight);
	}

	public final String getTitle() {
		return getName();
	}
}
