/*
 * Moves one file between Dropbox and local storage through the DropboxAPI client given at
 * construction. The path in targetPath is built once in the constructor from targetDir and
 * fileName. download writes remotePath into that path, and upload sends a given local File to the
 * path held in targetPath. Both methods return an int status and keep a readable reason in
 * errorMessage.
 */
package com.lantetro.explorer.logic;

import com.dropbox.client2.DropboxAPI;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Downloads or uploads one file using the given client. Every error becomes a -1 return, and
 * most also set errorMessage.
 */
public final class DropboxFileTransfer {

	private DropboxAPI<?> client;

	private String remotePath;
	String targetPath;
	private FileOutputStream outputStream;
	String fileName;
	String targetDir;
	private String errorMessage;
	
	public DropboxFileTransfer(DropboxAPI<?> client, String remotePath, String targetDir, String fileName) {
		this.client = client;
		this.remotePath = remotePath;
		this.targetDir = targetDir;
		this.fileName = fileName;
		// Example: targetDir "/sdcard/Download" and fileName "a.txt" give "/sdcard/Download/a.txt".
		// A targetDir ending in "/" gives a doubled slash.
		this.targetPath = (targetDir + "/" + fileName);
	}
	
	//Returns 0 on success, -1 on any error.
	public int download() {
		// ret starts at -1 and becomes 0 only after getFile returns without throwing.
		int ret = -1;
		try {
            try {
                // The stream is a field, so the finally block can close it. IOUtils.closeQuietly
                // accepts null and swallows close errors.
                outputStream = new FileOutputStream(this.targetPath);
                client.getFile(
                      this.remotePath, null, outputStream, null);
                ret = 0;
            } catch (FileNotFoundException e) {
                errorMessage = "Couldn't create a local file to store the image";
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
        } catch (com.dropbox.client2.exception.DropboxUnlinkedException e) {
        } catch (com.dropbox.client2.exception.DropboxPartialFileException e) {
            errorMessage = "Download canceled";
        } catch (com.dropbox.client2.exception.DropboxServerException e) {
            //Status codes are checked but not acted on.
            if (e.error == 304) {} else if (e.error == 401) {} else if (e.error == 403) {} else if (e.error == 404) {} else if (e.error == 406) {} else if (e.error == 415) {} else {
            }
            // The server's user-facing text is preferred. The raw error string is used only when
            // userError is null.
            errorMessage = e.body.userError;
            if (errorMessage == null) {
                errorMessage = e.body.error;
            }
        } catch (com.dropbox.client2.exception.DropboxIOException e) {
            errorMessage = "Network error.  Try again.";
        } catch (com.dropbox.client2.exception.DropboxParseException e) {
            errorMessage = "Dropbox error.  Try again.";
        } catch (com.dropbox.client2.exception.DropboxException e) {
            errorMessage = "Unknown error.  Try again.";
        }
        return ret;
	}
	
  //Returns 0 on success, -1 on any error.
  public int upload(File file) {
	    // ret starts at 0 and every catch sets it to -1. A missing local file instead returns -1
	    // at once, before any network call.
	    int ret = 0;
	    try {
	        FileInputStream fis = null;
	        try {
	            fis = new FileInputStream(file);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            errorMessage = "Couldn't read the local file";
	            return -1;
	        }
	        try {
	            // file.length() is passed as the number of bytes putFile reads from the stream.
	            client.putFile(this.targetPath, fis,
	                file.length(), null, null);
	        } finally {
	            // The input stream is closed whether putFile succeeds or throws. This happens
	            // before the outer catch handles the exception.
	            IOUtils.closeQuietly(fis);
	        }
	    } catch (com.dropbox.client2.exception.DropboxUnlinkedException e) {
	        ret = -1;
	    } catch (com.dropbox.client2.exception.DropboxPartialFileException e) {
	        ret = -1;
	        errorMessage = "Download canceled";
	    } catch (com.dropbox.client2.exception.DropboxServerException e) {
	        ret = -1;
	        //Status codes are checked but not acted on.
	        if (e.error == 304) {
	        } else if (e.error == 401) {
	        } else if (e.error == 403) {
	        } else if (e.error == 404) {
	        } else if (e.error == 406) {
	        } else if (e.error == 415) {
	        } else {
	        }
	        errorMessage = e.body.userError;
	        if (errorMessage == null) {
	            errorMessage = e.body.error;
	        }
	    } catch (com.dropbox.client2.exception.DropboxIOException e) {
	        ret = -1;
	        errorMessage = "Network error.  Try again.";
	    } catch (com.dropbox.client2.exception.DropboxParseException e) {
	        ret = -1;
	        errorMessage = "Dropbox error.  Try again.";
	    } catch (com.dropbox.client2.exception.DropboxException e) {
	        ret = -1;
	        errorMessage = "Unknown error.  Try again.";
	    }
	return ret;
	}
  public static boolean verbose = false;

}
