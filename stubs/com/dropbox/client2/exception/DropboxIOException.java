package com.dropbox.client2.exception;

import java.io.IOException;

/**
 * Stand-in for the Dropbox client2 SDK's DropboxIOException (the SDK is not served by any
 * registry): reading or writing the data of a request failed.
 */
public class DropboxIOException extends DropboxException {

	public DropboxIOException(IOException cause) {
		super(cause);
	}
}
