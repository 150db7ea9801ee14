package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox client2 SDK's DropboxException (the SDK is not served by any
 * registry): the base of every error a DropboxAPI call reports.
 */
public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
