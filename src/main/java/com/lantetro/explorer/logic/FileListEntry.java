/*
 * Holds four values set once in the constructor and read through final getters, so subclasses can
 * add methods but cannot change or override these.
 */
package com.lantetro.explorer.logic;

import android.graphics.drawable.Drawable;

/**
 * One row of a list: an icon, a name and two detail texts. Bookmark and search rows keep the
 * path in the detail, so getPath returns it.
 */
public class FileListEntry {
	private final Drawable icon;
	private final String name;
	private final String detail;
	private final String detailRight;

	public FileListEntry(Drawable icon, String name, String detail, String detailRight) {
		this.icon = icon;
		this.name = name;
		this.detail = detail;
		this.detailRight = detailRight;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final String getName() {
		return name;
	}

	public final String getDetail() {
		return detail;
	}

	public final String getDetailRight() {
		return detailRight;
	}

	/**
	 * Returns the same field as getDetail; a row whose detail holds a size or date reports that
	 * text as its path.
	 */
	public final String getPath() {
		return detail;
	}
}
