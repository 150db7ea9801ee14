package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox client2 SDK's DropboxServerException (the SDK is not served by any
 * registry): the server refused the request. error is the HTTP status code (403 the target
 * exists, 404 not found, 406 too many entries to list, 400 a bad path) and body the error text.
 */
public class DropboxServerException extends DropboxException {

	/** The error text the server sends back. userError is the text meant for users, if any. */
	public static class Error {
		public String error;
		public String userError;
	}

	public int error;
	public Error body;

	public DropboxServerException(int error, String message) {
		super(error + " " + message);
		this.error = error;
		this.body = new Error();
		this.body.error = message;
	}
}
