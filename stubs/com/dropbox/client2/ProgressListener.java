package com.dropbox.client2;

/**
 * Stand-in for the Dropbox client2 SDK's ProgressListener (the SDK is not served by any
 * registry): told how far a download or upload has got.
 */
public abstract class ProgressListener {

	/** bytes of total have gone across so far. */
	public abstract void onProgress(long bytes, long total);
}
