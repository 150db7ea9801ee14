package com.dropbox.client2;

/**
 * Stand-in for the Dropbox client2 SDK's ProgressListener (the SDK is not served by any
 * registry): the type that getFile and putFile name; the app passes none.
 */
public abstract class ProgressListener {
}
