package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox client2 SDK's DropboxParseException (the SDK is not served by any
 * registry): an answer from the server could not be read.
 */
public class DropboxParseException extends DropboxException {

	public DropboxParseException(String message) {
		super(message);
	}
}
