package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox client2 SDK's DropboxPartialFileException (the SDK is not served by
 * any registry): a transfer stopped before the whole file went across.
 */
public class DropboxPartialFileException extends DropboxException {

	/** How many bytes went across before the transfer stopped. */
	public final long bytesTransferred;

	public DropboxPartialFileException(long bytesTransferred) {
		super("Transfer stopped after " + bytesTransferred + " bytes");
		this.bytesTransferred = bytesTransferred;
	}
}
