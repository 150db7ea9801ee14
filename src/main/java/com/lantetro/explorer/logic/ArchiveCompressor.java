/*
 * Builds a zip archive in one pass inside the constructor. The output stream is opened on zipPath,
 * each top-level file goes through addEntry, which recurses into folders, and the stream is closed
 * in finally even when a copy fails.
 */
package com.lantetro.explorer.logic;

import org.apache.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the given files into a zip archive. Each file is stored under its own name and folders
 * are added with everything below them, as "folder/", "folder/sub/file" and so on.
 */
public final class ArchiveCompressor {

	//The archive is complete when the constructor returns; a failure throws.
	public ArchiveCompressor(File[] files, String zipPath) throws IOException {
		// Opening the FileOutputStream creates or truncates zipPath at once, so a failure part way
		// leaves a partial archive.
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
		try {
			for (File file : files) {
				// Names start at the file's own name, so two inputs named alike in different
				// folders give a duplicate entry, and putNextEntry throws ZipException for the
				// second.
				addEntry(out, file, file.getName());
			}
		} finally {
			out.close();
		}
	}

	private static void addEntry(ZipOutputStream out, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// Folder entries end with "/", which also keeps empty folders.
			out.putNextEntry(new ZipEntry(entryName + "/"));
			out.closeEntry();
			// listFiles returns null for an unreadable folder, which then appears only as an empty
			// folder entry.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// For a folder photos holding a.jpg, the entries written are photos/ and then
					// photos/a.jpg.
					addEntry(out, child, entryName + "/" + child.getName());
				}
			}
		} else {
			out.putNextEntry(new ZipEntry(entryName));
			InputStream in = new FileInputStream(file);
			try {
				IOUtils.copy(in, out);
			} finally {
				// Only the input is closed here; the zip stream stays open for the next entry.
				in.close();
			}
			out.closeEntry();
		}
	}
}
