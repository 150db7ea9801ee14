package com.stericson.RootTools.exceptions;

/**
 * Stand-in for RootTools' RootDeniedException (RootTools is not served by any registry): thrown
 * when a root shell is asked for and this device's shell does not run as root.
 */
public class RootDeniedException extends Exception {

	public RootDeniedException(String message) {
		super(message);
	}
}
