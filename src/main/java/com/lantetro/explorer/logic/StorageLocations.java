/*
 * Reads /proc/mounts line by line and keeps each mount point that passes a chain of tests on
 * filesystem type, location and relation to primary external storage. The list keeps file order.
 * It is returned even when reading fails partway, so a caller may get a partial or empty list, but
 * never null.
 */
package com.lantetro.explorer.logic;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the mounted storage folders besides primary external storage, from /proc/mounts.
 */
public final class StorageLocations {

	/**
	 * Lists readable FAT, exFAT, FUSE and sdcardfs mounts below /storage or /mnt, in mount order.
	 * The primary storage, the folders above it, the emulated storage views and the secure app
	 * store (/mnt/secure/asec) are left out, so the list is empty on a device with no card.
	 */
	public static List<String> getStorageDirs() {
		List<String> dirs = new ArrayList<String>();
		String primary = Environment.getExternalStorageDirectory().getAbsolutePath();

		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line is: device, mount point, type, options, dump, pass.
					String[] fields = line.split(" ");
					// A line with fewer than three fields has no type and is skipped.
					if (fields.length < 3) {
						continue;
					}
					String mountPoint = fields[1];
					String type = fields[2];
					// With a primary of /mnt/sdcard/external, the parent test drops the mount
					// /mnt/sdcard. dirs.contains drops a mount point listed twice, and canRead
					// runs last, so the filesystem is touched only for candidates.
					if ((type.equals("vfat") || type.equals("exfat") || type.equals("fuse") || type.equals("sdcardfs"))
							&& (mountPoint.startsWith("/storage/") || mountPoint.startsWith("/mnt/"))
							&& mountPoint.contains("emulated") == false
							&& mountPoint.startsWith("/mnt/secure") == false
							&& primary.equals(mountPoint) == false
							&& primary.startsWith(mountPoint + "/") == false
							&& dirs.contains(mountPoint) == false
							&& new File(mountPoint).canRead()) {
						dirs.add(mountPoint);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return dirs;
	}
}
