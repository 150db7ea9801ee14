/*
 * Extracts a zip archive by walking ZipFile.entries in order. Folder entries become directories,
 * and file entries are streamed out after their parent folders are made. The constructor only
 * stores the three strings, all file work happens in extract, and the ZipFile is closed in finally
 * even when an entry fails.
 */
package com.lantetro.explorer.logic;

import org.apache.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips the archive folder/name into the destination folder, making the folders it needs.
 */
public final class ArchiveExtractor {
	private final String name;
	private final String folder;
	private final String destination;

	public ArchiveExtractor(String name, String folder, String destination) {
		this.name = name;
		this.folder = folder;
		this.destination = destination;
	}

	/**
	 * Existing files of the same name are overwritten.
	 */
	public final void extract() throws IOException {
		File destDir = new File(destination);
		// The mkdirs result is ignored; if the folder cannot be made, the first FileOutputStream
		// throws an IOException.
		destDir.mkdirs();

		ZipFile zip = new ZipFile(new File(folder, name));
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The entry name is joined to destDir as is, so a/b.txt lands in
				// destination/a/b.txt.
				File target = new File(destDir, entry.getName());

				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Needed because an archive may list a file before its folder entry, or have
					// no folder entries at all.
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					try {
						IOUtils.copy(in, out);
					} finally {
						in.close();
						out.close();
					}
				}
			}
		} finally {
			zip.close();
		}
	}
}
