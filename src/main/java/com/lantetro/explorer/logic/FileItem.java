/*
 * Adds no members to FileListEntry; it only gives local rows their own type, built through the
 * same four-value constructor.
 */
package com.lantetro.explorer.logic;

import android.graphics.drawable.Drawable;

/**
 * A local bookmark row in the drawer; the path is the detail.
 */
public final class FileItem extends FileListEntry {

	public FileItem(Drawable icon, String name, String detail, String detailRight) {
		super(icon, name, detail, detailRight);
	}
}
