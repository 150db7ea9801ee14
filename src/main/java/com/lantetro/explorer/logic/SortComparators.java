/*
 * Six File comparators share one rule: foldersFirst decides first, and only two entries of the
 * same kind reach the key comparison. Each Desc variant swaps a and b in the key comparison only,
 * so folders stay on top in descending orders too. The comparators are instance fields, so using
 * one needs a SortComparators object.
 */
package com.lantetro.explorer.logic;

import java.io.File;
import java.util.Comparator;

/**
 * The six orders of the Sortlist setting: name, size and date, each ascending then descending.
 * Folders come before files in every order; the key orders each group.
 */
public final class SortComparators {

	public final Comparator<File> byName = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			int order = foldersFirst(a, b);
			// The comparison ignores case, so "apple" sorts before "Banana", and names that differ
			// only in case compare as 0.
			return order != 0 ? order : a.getName().compareToIgnoreCase(b.getName());
		}
	};

	public final Comparator<File> byNameDesc = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			int order = foldersFirst(a, b);
			return order != 0 ? order : b.getName().compareToIgnoreCase(a.getName());
		}
	};

	public final Comparator<File> bySize = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			int order = foldersFirst(a, b);
			// Long.compareTo gives -1, 0 or 1 for any two lengths, with no subtraction that could
			// overflow an int.
			return order != 0 ? order : Long.valueOf(a.length()).compareTo(b.length());
		}
	};

	public final Comparator<File> bySizeDesc = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			int order = foldersFirst(a, b);
			return order != 0 ? order : Long.valueOf(b.length()).compareTo(a.length());
		}
	};

	public final Comparator<File> byDate = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			int order = foldersFirst(a, b);
			return order != 0 ? order : Long.valueOf(a.lastModified()).compareTo(b.lastModified());
		}
	};

	public final Comparator<File> byDateDesc = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			int order = foldersFirst(a, b);
			return order != 0 ? order : Long.valueOf(b.lastModified()).compareTo(a.lastModified());
		}
	};

	//Negative when only a is a folder, positive when only b is, 0 when both are the same kind.
	private static int foldersFirst(File a, File b) {
		// For example, folder x against file y gives -1 in all six orders, so x is listed first
		// even under byNameDesc.
		if (a.isDirectory() == b.isDirectory()) {
			return 0;
		}
		return a.isDirectory() ? -1 : 1;
	}
}
