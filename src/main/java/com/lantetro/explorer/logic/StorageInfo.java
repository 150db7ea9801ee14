/*
 * Nine public getters each pair one of three volume roots with totalBytes, freeBytes or their
 * difference, then pass the result to toGb. Each byte count builds its own StatFs, so a used value
 * reads the volume twice and may mix two moments. statFs turns a missing or unreadable root into
 * null, and the byte helpers map null to 0, so a used value is then 0 - 0.
 */
package com.lantetro.explorer.logic;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Used, total and free space in GB, rounded to two decimals, of the three volumes the explorer
 * tells apart: external storage (sdcard), the extSdCard mount (ext) and internal storage.
 * Read afresh on every call; a volume that is missing or cannot be read gives 0.
 */
public final class StorageInfo {
	private static final double GIGABYTE = 1024.0 * 1024.0 * 1024.0;

	public final double sdcardUsed() {
		return toGb(totalBytes(sdcardDir()) - freeBytes(sdcardDir()));
	}

	public final double sdcardTotal() {
		return toGb(totalBytes(sdcardDir()));
	}

	public final double sdcardFree() {
		return toGb(freeBytes(sdcardDir()));
	}

	public final double extUsed() {
		return toGb(totalBytes(extDir()) - freeBytes(extDir()));
	}

	public final double extTotal() {
		return toGb(totalBytes(extDir()));
	}

	public final double extFree() {
		return toGb(freeBytes(extDir()));
	}

	public final double internalUsed() {
		return toGb(totalBytes(internalDir()) - freeBytes(internalDir()));
	}

	public final double internalTotal() {
		return toGb(totalBytes(internalDir()));
	}

	public final double internalFree() {
		return toGb(freeBytes(internalDir()));
	}

	private static File sdcardDir() {
		return Environment.getExternalStorageDirectory();
	}

	//The card is mounted at /storage/extSdCard on newer devices and /mnt/extSdCard on older ones.
	private static File extDir() {
		File ext = new File("/storage/extSdCard");
		if (ext.exists() == false) {
			ext = new File("/mnt/extSdCard");
		}
		return ext;
	}

	private static File internalDir() {
		return Environment.getDataDirectory();
	}

	private static long totalBytes(File dir) {
		StatFs stat = statFs(dir);
		// Casting the block size to long before multiplying avoids int overflow: 4096-byte blocks
		// times 1,000,000 blocks is 4,096,000,000, beyond the int range.
		return stat == null ? 0 : (long) stat.getBlockSize() * stat.getBlockCount();
	}

	//Free means available to apps.
	private static long freeBytes(File dir) {
		StatFs stat = statFs(dir);
		return stat == null ? 0 : (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	//StatFs throws IllegalArgumentException for a path it cannot stat.
	private static StatFs statFs(File dir) {
		// A missing folder is caught here before StatFs is asked about it.
		if (dir.exists() == false) {
			return null;
		}
		try {
			return new StatFs(dir.getAbsolutePath());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static double toGb(long bytes) {
		// Rounding to two decimals works by scaling. For example, 1,610,612,736 bytes is 1.5 GB;
		// times 100 that is 150, which rounds to 150 and divides back to 1.5. A volume of 1 GB
		// plus 5 MB rounds down to 1.0.
		return Math.round(bytes / GIGABYTE * 100) / 100.0;
	}
}
