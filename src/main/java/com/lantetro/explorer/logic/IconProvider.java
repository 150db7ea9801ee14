/*
 * Maps a file name to a drawable in two steps: FileTypes.getFileType gives a type string, and a
 * chain of equals checks picks a resource id, which is then loaded from the context's resources.
 */
package com.lantetro.explorer.logic;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lantetro.explorer.R;

/**
 * Gives the type icon of a file name, by the type key FileTypes returns.
 */
public final class IconProvider {
	private final Context context;

	public IconProvider(Context context) {
		this.context = context;
	}

	//Returns the icon for the type of the given file name; unknown types get the default icon.
	public final Drawable getIcon(String fileName) {
		String type = FileTypes.getFileType(fileName);
		int icon;

		// type must be non-null, since equals is called on it.
		if (type.equals("mp3")) {
			icon = R.drawable.music;
		} else if (type.equals("video")) {
			icon = R.drawable.movies;
		} else if (type.equals("apk")) {
			icon = R.drawable.apk;
		} else if (type.equals("text")) {
			icon = R.drawable.documents;
		} else if (type.equals("image")) {
			icon = R.drawable.pictures;
		} else if (type.equals("zip")) {
			icon = R.drawable.archive;
		} else {
			icon = R.drawable.android;
		}

		// A new Drawable is loaded on each call; this class caches nothing.
		return context.getResources().getDrawable(icon);
	}
}
