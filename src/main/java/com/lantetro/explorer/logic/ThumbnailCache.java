/*
 * Maps each file path to a PNG in a fixed cache folder on external storage by hashing the path, so
 * has, put and load agree on one location without any index. put writes the file, has only checks
 * that it exists, and load decodes it. Apart from the folder, nothing is held in memory.
 */
package com.lantetro.explorer.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Thumbnails kept on disk, one PNG per file path, in the folder the "clear cache" setting
 * deletes.
 */
public final class ThumbnailCache {
	private final File cacheDir;

	public ThumbnailCache() {
		// The folder is fixed when the object is built from the external storage root at that
		// moment.
		cacheDir = new File(Environment.getExternalStorageDirectory().toString(), "/Android/data/com.lantetro.explorer/cache");
	}

	public final boolean has(String path) {
		return thumbFile(path).exists();
	}

	/**
	 * The folder is made again on every put, since clearing the cache deletes it.
	 */
	public final void put(String path, Bitmap bitmap) {
		cacheDir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(thumbFile(path));
			try {
				// A second put for the same path overwrites the file with the same name.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Returns null when the thumbnail is missing or cannot be decoded.
	public final Bitmap load(String path) {
		return BitmapFactory.decodeFile(thumbFile(path).getAbsolutePath());
	}

	//The file name is the MD5 of the path, so any path maps to one flat, valid name.
	private File thumbFile(String path) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits; b & 0xff keeps negative bytes from
				// printing as eight digits. The 16 digest bytes give a 32-character name.
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(cacheDir, name.append(".png").toString());
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// wrapped as unchecked ones.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
