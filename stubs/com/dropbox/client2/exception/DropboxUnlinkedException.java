package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox client2 SDK's DropboxUnlinkedException (the SDK is not served by any
 * registry): the session holds no access token, so the account has not been signed in to.
 */
public class DropboxUnlinkedException extends DropboxException {

	public DropboxUnlinkedException() {
		super("The session is not linked to an account");
	}
}
