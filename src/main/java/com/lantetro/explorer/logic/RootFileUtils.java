/*
 * Performs file operations for the explorer, first with plain java.io calls and, where the target
 * cannot be written, through a root shell from RootTools, plus several Google Drive calls that
 * each turn an IOException into -1. Most methods return 0 on success and -1 on failure. The root
 * fallbacks share one pattern: read a folder's mode with runCommandForOutput and
 * permissionsToOctal, chmod it to 777, do the work, then chmod it back. Paths under /system or at
 * / are remounted read-write instead. Shell calls block in waitForCompletion until the command
 * finishes, and activity, used for the dialogs and toasts, is set only by the constructor.
 */
package com.lantetro.explorer.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lantetro.explorer.R;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ParentReference;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

public final class RootFileUtils {
	
	private static String pendingPath = ""; 
	/**
	 * Read once when the class loads; the constructor reads it again.
	 */
	private static String storagePath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * The app's folder on external storage that holds the marker file.
	 */
	private static File dataDirectory = new File(storagePath + "/Android/data/com.lantetro.explorer/data");
	/**
	 * The copy, mkdir and touch shell fallbacks run only when this file exists. Without it, a
	 * dialog is shown instead.
	 */
	private static File donateVersionFile = new File( dataDirectory, "donate-version");
	/**
	 * OutputCaptureCommand writes each output line here, and runCommandForOutput clears it before
	 * each run.
	 */
	static String lastOutput = "";
	
	/**
	 * Context for the dialogs and toasts in the root fallbacks; stays null until an instance is
	 * constructed.
	 */
	static Activity activity = null;
	
	/**
	 * Sets the shared activity used by every static method; each new instance replaces the one
	 * before.
	 */
	public RootFileUtils(Activity activity){
		RootFileUtils.activity = activity;
		// Read again for each activity, so the marker is looked for in the storage folder of now.
		storagePath = Environment.getExternalStorageDirectory().getPath();
		dataDirectory = new File(storagePath + "/Android/data/com.lantetro.explorer/data");
		donateVersionFile = new File( dataDirectory, "donate-version");
	}
	
	// Wraps a path in single quotes so the root shell treats it as one literal argument
	private static String quote(String path){
		// For example, it's becomes 'it'\''s': the quote closes, an escaped quote is added, and
		// the quote opens again.
		return "'" + path.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Copies a file or folder tree into des and returns 0 or -1. With include the copy keeps the
	 * source name, as des plus the last path part of source; without it, the copy is named
	 * Copy_Of_ plus the source name. A writable des is handled with plain streams; an unwritable
	 * des falls back to root, checked in this order: root access, the marker file, folder or file,
	 * then /system or / against any other place.
	 */
	public static int copyEntry(String source, String des, boolean include){

		File sourceFile = new File(source);
		File desDir = new File(des);
		
	    byte[] buffer = new byte[2048];
	    int len;
	    File file;
		// name keeps its leading slash, so source /sdcard/a.txt gives /a.txt and des /sdcard/dir
		// gives /sdcard/dir/a.txt; source must contain a slash, or lastIndexOf gives -1 and
		// substring throws.
		String name = source.substring(source.lastIndexOf("/"), source.length());
		
		if(include)
			file = new File(des+name);
		else
			file = new File(des,"Copy_Of_"+sourceFile.getName());
		
		// With include, copying into the folder that already holds the source would target the
		// source itself, for example source /sdcard/a.txt with des /sdcard, so it is refused; the
		// Copy_Of_ name avoids that clash.
		if(des.equals(source.substring(0, source.lastIndexOf("/"))) && include){
			return -1;
		}
		
		if(sourceFile.isFile() && desDir.isDirectory() && desDir.canWrite()){
			// FileOutputStream creates or truncates the target, and try-with-resources closes both
			// streams even when a read or write throws.
			try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
		      	InputStream input = new BufferedInputStream(new FileInputStream(sourceFile))) {
		      	
				// Moves up to 2048 bytes per pass until read returns -1 at end of file.
				while ((len = input.read(buffer, 0, 2048)) != -1) {
					output.write(buffer,0,len);
				}
		    
				output.flush();
			
			} catch (FileNotFoundException e) {
				Log.e("FileNotFoundException",e.getMessage());
				return -1;
			} catch (IOException e) {
				Log.e("IOException",e.getMessage());
				return -1;
			}	
		}else if(sourceFile.isDirectory() && desDir.isDirectory() && desDir.canWrite()){
			
				// list gives null when the folder cannot be read.
				String[] fList = sourceFile.list();
				if(fList == null)
					return -1;
				int length = fList.length;
				String newDes;
				
			    if(include)
			    	newDes = des + source.substring(source.lastIndexOf("/"), source.length());
			    else
			    	newDes = des + "/Copy_Of_" + sourceFile.getName();
				
				File outputFile = new File(newDes);
				
				// mkdir fails when newDes already exists, so a second copy into the same place
				// returns -1 before any child is written.
				if(!outputFile.mkdir()){
					return -1;
				}
				
			    for(int i=0; i< length; i++) {
		    	   // Child results are not checked. A 0 here only means the top directory was
		    	   // created. Only the top item is prefixed; the children keep their names.
		    	   copyEntry(source + "/" +fList[i], newDes, true);
			    }
					
		}else if(!desDir.canWrite()){
			
			// Reached only when des cannot be written, which includes a des that does not exist.
			if(RootTools.isAccessGiven()){
				if(donateVersionFile.exists()){
					
					if(sourceFile.isDirectory()){
						
						// Outside /system and / the destination is opened by a mode change rather
						// than by remounting.
						if(!desDir.getAbsolutePath().startsWith("/system") && !desDir.getAbsolutePath().equals("/")){
							//Save the des directory permission
							String oct = permissionsToOctal(runCommandForOutput("ls -ld "+quote(desDir.getAbsolutePath())));
							
							//Open the des directory to 777
							runCommand(new CommandCapture("chmod 777 " + quote(desDir.getAbsolutePath())) );
							// copyEntryInternal repeats only the plain branches, so the recursion
							// never enters this chmod sequence again.
							int x = copyEntryInternal(source, des, include);
							
							// The saved mode is restored before the result is checked, so a failed
							// copy still leaves the mode of des as it was.
							runCommand(new CommandCapture("chmod "+oct+ " " + quote(desDir.getAbsolutePath())) );
							
							if(x == 0)
								return 0;
							else
								return -1;
						}else{
							// For /system or /, the mount is made read-write and cp -r does the
							// copy as root; 0 follows once the remount succeeds.
							if(RootTools.remount(desDir.getAbsolutePath(), "rw")){
								runCommand(new CommandCapture("cp -r "+quote(sourceFile.getAbsolutePath())+" "+quote(file.getAbsolutePath())));
								return 0;
							}else
								return -1;	
						}
					}else{
						
						if(!desDir.getAbsolutePath().startsWith("/system") && !desDir.getAbsolutePath().equals("/")){
							//Save the des directory permission
							String oct = permissionsToOctal(runCommandForOutput("ls -ld "+quote(desDir.getAbsolutePath())));
							// ls -l on a file prints that file's mode, for example -rw-r--r--,
							// which gives 644 for the copy afterwards.
							String sourceMode = permissionsToOctal(runCommandForOutput("ls -l "+quote(sourceFile.getAbsolutePath())));
							
							//Open the des directory to 777
							runCommand(new CommandCapture("chmod 777 " + quote(desDir.getAbsolutePath())) );
							
							// copied holds the result so that both chmod calls below still run
							// after a failed copy.
							int copied = 0;
							
						    // The stream copy runs in the app's own process, which the 777 mode
						    // now lets write into des.
						    try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
								InputStream input = new BufferedInputStream(new FileInputStream(sourceFile))) {
								
								while ((len = input.read(buffer, 0, 2048)) != -1) {
									output.write(buffer,0,len);
								}
								
								output.flush();
							   
						    } catch (FileNotFoundException e) {
						    	Log.e("FileNotFoundException",e.getMessage());
								copied = -1;
						    } catch (IOException e) {
						    	Log.e("IOException",e.getMessage());
								copied = -1;
						    }
						    						    
						    // The directory's mode is restored first, whatever the copy gave, then
						    // the copy receives the source's mode.
						    runCommand(new CommandCapture("chmod "+oct+ " " + quote(desDir.getAbsolutePath())) );
						    runCommand(new CommandCapture("chmod "+sourceMode+ " " + quote(file.getAbsolutePath())) );
						    
						    return copied;
						}else{
							if(RootTools.remount(desDir.getAbsolutePath(), "rw")){
								// The file copy runs as root after the remount, and 0 follows it.
								RootTools.copyFile(sourceFile.getAbsolutePath(), file.getAbsolutePath());
								return 0;
							}else
								return -1;
						}
						
					}
					
				}else{
					// Root is granted but the marker file is missing, so a dialog is shown and the
					// copy reports failure at once, without waiting for the user.
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.directory)
					.setTitle(R.string.folder_read)
				    .setMessage("Directory is not supported. Please get an unlocker to unlock the root features.")
					.setPositiveButton("OK", new CopyOkListener())
					.setNegativeButton("Cancel", new CopyCancelListener());
				    dialog.create().show();
				    
				    return -1;				
				    
				}
			
			}else{
				// Without root access the user sees a short toast and the copy fails.
				Toast.makeText(activity, "Permission denied. The phone is not rooted", Toast.LENGTH_SHORT).show();
				return -1;
			}
			
			
		}else{
			// No branch matched, for example a missing source with a writable destination.
			return -1;
		}
		// Reached after the plain file or folder branch has finished without an error.
		return 0;
		 
        
        
        
	}
	
	/**
	 * Copies with the plain file and folder branches of copyEntry only, with no same-folder check
	 * and no root fallback; any case neither branch handles falls through to 0.
	 */
	private static int copyEntryInternal(String source, String des, boolean include){

		File sourceFile = new File(source);
		File desDir = new File(des);
		
	    byte[] buffer = new byte[2048];
	    int len;
	    File file;
		String name = source.substring(source.lastIndexOf("/"), source.length());
		
		if(include)
			file = new File(des+name);
		else
			file = new File(des,"Copy_Of_"+sourceFile.getName());
		
		if(sourceFile.isFile() && desDir.isDirectory() && desDir.canWrite()){
			try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
		      	InputStream input = new BufferedInputStream(new FileInputStream(sourceFile))) {
		      	
				while ((len = input.read(buffer, 0, 2048)) != -1) {
					output.write(buffer,0,len);
				}
		    
				output.flush();
			
			} catch (FileNotFoundException e) {
				Log.e("FileNotFoundException",e.getMessage());
				return -1;
			} catch (IOException e) {
				Log.e("IOException",e.getMessage());
				return -1;
			}	
		}else if(sourceFile.isDirectory() && desDir.isDirectory() && desDir.canWrite()){
			
				String[] fList = sourceFile.list();
				if(fList == null)
					return -1;
				int length = fList.length;
				String newDes;
				
			    if(include)
			    	newDes = des + source.substring(source.lastIndexOf("/"), source.length());
			    else
			    	newDes = des + "/Copy_Of_" + sourceFile.getName();
				
				File outputFile = new File(newDes);
				
				if(!outputFile.mkdir()){
					return -1;
				}
				
			    for(int i=0; i< length; i++) {
		    	   // Each child is copied by this same method, so it also stays on the plain path;
		    	   // child results are not checked.
		    	   copyEntryInternal(source + "/" +fList[i], newDes, true);
			    }
					
		}
		return 0;	
	}
	
	/**
	 * Copies from into to in 2048-byte chunks until end of stream; neither stream is flushed or
	 * closed here, so the caller owns both.
	 */
	public static int copyStream(InputStream from, OutputStream to) 
	{
	    byte[] buf = new byte[2048];
	    int bytesRead;
	    try 
	    {
	        while ((bytesRead = from.read(buf)) != -1)
	        {
	            to.write(buf, 0, bytesRead);
	        }
	    } catch (FileNotFoundException e) {
	    	Log.e("FileNotFoundException",e.getMessage());
	    	return -1;
	    } catch (IOException e) {
	    	Log.e("IOException",e.getMessage());
	    	return -1;
	    }
	    return 0;
	}
	
	/**
	 * Copies a Drive file into one folder under a new title; the response is discarded, so the
	 * caller gets only 0 or -1.
	 */
	public static int copyDriveFile(Drive service, String originFileId, String copyTitle, String mFolderId) {
		int code = 0;
		com.google.api.services.drive.model.File copiedFile = new com.google.api.services.drive.model.File();
		
		copiedFile.setTitle(copyTitle);
		// A list with one ParentReference places the copy in mFolderId alone.
		copiedFile.setParents(Arrays.asList(new ParentReference().setId(mFolderId)));

	    try {
	      Drive.Files.Copy fileCopy = service.files().copy(originFileId, copiedFile);
	      fileCopy.execute();
	    } catch (IOException e) {
	      System.out.println("An error occurred: " + e);
	      code = -1;
	    }
		
		return code;
	}
	
	/**
	 * Deletes by file ID; any IOException, including an error response from the service, gives -1.
	 */
	public static int deleteDriveFile(Drive service, String fileId){
		int code = 0;
		try {
		    service.files().delete(fileId).execute();
		} catch (IOException e) {
		  System.out.println("An error occurred: " + e);
		  code = -1;
		}
		return code;
	}
	
	public static int createDriveDocument(Drive service, String title, String mFolderId) {
		int code = 0;
		try {
		    com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
		    body.setTitle(title);
		    // This MIME type has Drive create an empty native document, so no file content is
		    // uploaded.
		    body.setMimeType("application/vnd.google-apps.document");
		    body.setParents(Arrays.asList(new ParentReference().setId(mFolderId)));
		    
		    service.files().insert(body).execute();
		} catch (IOException e) {
		    System.out.println("An error occurred: " + e);
		    code = -1;
		}
		
		return code;
	}
	
	public static int createDriveFolder(Drive service, String title, String mFolderId) {
		int code = 0;
		try {
		    com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
		    body.setTitle(title);
		    // The folder MIME type makes the inserted item a Drive folder inside mFolderId.
		    body.setMimeType("application/vnd.google-apps.folder");
		    body.setParents(Arrays.asList(new ParentReference().setId(mFolderId)));
		    
		    service.files().insert(body).execute();
		} catch (IOException e) {
		    System.out.println("An error occurred: " + e);
		    code = -1;
		}
		
		return code;
	}
	
	public static int renameDriveFile(Drive service, String fileId, String newTitle) {
		int code = 0;
		try {
		    com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();

		    // Rename the file.
		    file.setTitle(newTitle);

		    // Patch sends only the fields set on file, so the title alone changes.
		    Drive.Files.Patch patchRequest = service.files().patch(fileId, file);
		    // Limits the returned resource to the title field.
		    patchRequest.setFields("title");
		    patchRequest.execute();
		    
		} catch (IOException e) {
		    System.out.println("An error occurred: " + e);
		    code = -1;
		}
		
		return code;
	}
	
	/**
	 * Queues cmd on the root shell and blocks until it finishes; failures are printed, not
	 * returned or thrown, so callers cannot see them.
	 */
	public static void runCommand(CommandCapture cmd){
		
		try {
			// getShell(true) asks for the root shell rather than a normal one.
			RootTools.getShell(true).add(cmd);
			try {
				waitForCompletion(cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (com.stericson.RootTools.exceptions.RootDeniedException e) {
			e.printStackTrace();
		}
		
	}
	
	// Converts an "ls -l" permission string such as "drwxr-xr-x" to its octal form
	public static String permissionsToOctal(String permission){
		
		int user = 0;
		int group = 0;
		int others = 0;
	
	    // Index 0, the type letter, never matches. Indexes 1-3 are user, 4-6 group and 7-9 others.
	    // For example, "drwxr-xr-x" gives 7, 5, 5 and returns "755". An 'r' assigns 4 rather than
	    // adding it, since r comes first in each triplet. 's' and 't' count as x; the setuid,
	    // setgid and sticky bits themselves are not kept.
	    for(int i=0;i < permission.length();i++) {
	        char c = permission.charAt(i);
	        
	        // The branches are tried in order, so each upper bound alone picks the triplet: for
	        // example, a 'w' at index 5 fails i < 4 and lands in group.
	        if( c == 'r' && i < 4)
	        	user = 4;	 	        
	        else if( c == 'w'&& i < 4)
	        	user = user + 2;
	        else if( (c == 'x' || c == 's') && i > 0 && i < 4)
	        	user = user  + 1;
	        else if( c == 'r' && i < 7)
	        	group = 4;
	        	    	     
	        else if( c == 'w'&& i < 7)
	        	group = group + 2;
	        else if( (c == 'x' || c == 's') && i < 7)
	        	group = group + 1; 
	        else if( c == 'r' && i < 10)
	        	others = 4;
	        else if( c == 'w'&& i < 10)
	        	others = others + 2;
	        else if( (c == 'x' || c == 't') && i < 10)
	        	others = others + 1; 
	        		
	    }
	    
		// An empty string, which runCommandForOutput returns when ls printed nothing, gives "000".
		return Integer.toString(user) + Integer.toString(group) +Integer.toString(others);
	}
	
	 /**
	  * Loops until cmd.isFinished() returns true. The test is repeated under the lock so a notify
	  * between the outer test and wait is not lost, and the 2-second timeout re-checks anyway. An
	  * interrupt is printed and waiting continues.
	  */
	 private static void waitForCompletion(final Command cmd) {
	        while (!cmd.isFinished()) {
	            synchronized (cmd) {
	                try {
	                    if (!cmd.isFinished()) {
	                        cmd.wait(2000);
	                    }
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }

	 // Runs a root command and returns the first 10 characters of the last line it printed
	 public static String runCommandForOutput(String cmd){
		 	// Each call builds a new command object, and every output line lands in the shared
		 	// lastOutput.
		 	OutputCaptureCommand captureCommand = new OutputCaptureCommand(cmd);
		 	// Cleared first so that a silent command yields "" instead of a line left over from an
		 	// earlier run.
		 	lastOutput = "";
			try {
				RootTools.getShell(true).add(captureCommand);
				try {
					waitForCompletion(captureCommand);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (com.stericson.RootTools.exceptions.RootDeniedException e) {
				e.printStackTrace();
			}
			// lastOutput holds the last line this command printed, or "" when it printed nothing.
			// A line shorter than 10 characters is returned whole.
			return lastOutput.length() < 10 ? lastOutput : lastOutput.substring(0, 10);
		}
	
	/**
	 * Creates the folder fileDir/name, first with File.mkdir and, if that fails, with a mkdir run
	 * as root. Returns -1 for an empty fileDir, no root access or a missing marker file; the shell
	 * path then returns 0.
	 */
	public static int makeDirectory(String fileDir, String name){
		int i = 0;
		
		int srcLength = fileDir.length();
		int desLength = fileDir.length();

		
		if(srcLength > 0 && desLength > 0){
			// A trailing slash is added when it is missing, so /sdcard and /sdcard/ both give
			// /sdcard/name.
			if( fileDir.charAt(desLength - 1) != '/'){
				fileDir = fileDir+"/";
			}
			
			File newDir = new File(fileDir+name);
			if(newDir.mkdir()){
				return i;
			}else{
				
				if(RootTools.isAccessGiven()){
					if(donateVersionFile.exists()){
						// For /system paths or /, the mount is made read-write first; mkdir then
						// runs whether or not the remount worked.
						if(new File(fileDir).getAbsolutePath().startsWith("/system") || new File(fileDir).getAbsolutePath().equals("/")){
							RootTools.remount(fileDir, "rw");
						}
						
						CommandCapture cmd = new CommandCapture("mkdir "+quote(fileDir+name));
						try {
							// The same queue-and-wait steps as runCommand, written out here.
							RootTools.getShell(true).add(cmd);
							try {
								waitForCompletion(cmd);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
						} catch (com.stericson.RootTools.exceptions.RootDeniedException e) {
							e.printStackTrace();
						}

					}else{
						// Root is granted but the marker file is missing, so the dialog is shown
						// and mkdir fails at once.
						AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
							.setIcon(R.drawable.directory)
							.setTitle(R.string.folder_read)
					    .setMessage("Directory is not supported. Please get an unlocker to unlock the root features.")
						.setPositiveButton("OK", new MkdirOkListener())
						.setNegativeButton("Cancel", new MkdirCancelListener());
					    dialog.create().show();
					        
					    return -1;
					}
				}else{
					Toast.makeText(activity, "Permission denied. The phone is not rooted", Toast.LENGTH_SHORT).show();
					return -1;
				}
			}
		}else{
			return -1;
		}
		        
	    return i;
	}
	
	/**
	 * Creates the empty file fileDir/name. createNewFile returning false means the file already
	 * exists and gives -1 with no root attempt; only an IOException leads to the root touch.
	 */
	public static int createFile(String fileDir, String name){
		int i = 0;
		int desLength = fileDir.length();
		

		if(desLength > 0){
			if(fileDir.charAt(desLength - 1) !='/'){
				fileDir = fileDir+ "/";
			}
			
			
			File output = new File(fileDir+name);
			try {
				if(output.createNewFile()){
					return i;
				}else{
					return -1;
				}
			} catch (IOException e) {
				
				if(RootTools.isAccessGiven()){
					if(donateVersionFile.exists()){
						if(new File(fileDir).getAbsolutePath().startsWith("/system") || new File(fileDir).getAbsolutePath().equals("/")){
							RootTools.remount(fileDir, "rw");
						}
						
						// touch run as root creates the empty file when it is absent; 0 follows
						// once the command has run.
						CommandCapture cmd = new CommandCapture("touch "+quote(fileDir+name));
						try {
							RootTools.getShell(true).add(cmd);
							try {
								waitForCompletion(cmd);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (TimeoutException e1) {
							e1.printStackTrace();
						} catch (com.stericson.RootTools.exceptions.RootDeniedException e1) {
							e1.printStackTrace();
						}

					}else{
						AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
						.setIcon(R.drawable.directory)
						.setTitle(R.string.folder_read)
					    .setMessage("Directory is not supported. Please get an unlocker to unlock the root features.")
						.setPositiveButton("OK", new TouchOkListener())
						.setNegativeButton("Cancel", new TouchCancelListener());
					    dialog.create().show();
					    
					    return -1;
					}
				}else{
					Toast.makeText(activity, "Permission denied. The phone is not rooted", Toast.LENGTH_SHORT).show();
					return -1;
				}
				
			}
		}else{
			return -1;
		}
		
		
		    
		return i;
	}
	
	/**
	 * Deletes a file or folder tree and returns 0 or -1. A file in a writable parent is deleted
	 * directly. A readable folder is emptied recursively and then removed, with a chmod 777 on its
	 * parent under root if a plain delete fails. Anything else goes to RootTools after the parent
	 * is remounted read-write, or to a dialog when there is no root.
	 */
	public static int deleteFile(String fileDir){
		int i = 0;
		File file = new File(fileDir);
		
		// One plain delete handles this case, and 0 follows.
		if(file.exists() && file.isFile() && new File(file.getParent()).canWrite())
			file.delete();
			
		else if(file.exists() && file.isDirectory() && file.canRead()){
				
				String[] list = file.list();
				
				// list is null when the directory cannot be listed; that case goes straight to the
				// delete attempt below.
				if(list != null && list.length == 0){
					
					if(file.delete()){
						return i;
					} else if(RootTools.isAccessGiven()){
						File parentDir = new File(file.getParent());
						// The parent's mode is saved, opened to 777 and restored after the delete,
						// the same sequence copyEntry uses on its destination.
						String oct = RootFileUtils.permissionsToOctal(RootFileUtils.runCommandForOutput("ls -ld "+quote(parentDir.getAbsolutePath())));
						RootFileUtils.runCommand(new CommandCapture("chmod 777 " + quote(parentDir.getAbsolutePath())) );
						
						file.delete();
						
						RootFileUtils.runCommand(new CommandCapture("chmod "+oct+ " " + quote(parentDir.getAbsolutePath())) );
						return i;
					} 
					
				} else if (list != null && list.length > 0){
					
					// Children go first, since a folder must be empty before delete can succeed;
					// subfolders are handled by deleteFile itself, and neither result is checked.
					for(int x = 0; x < list.length; x++){
						File child = new File(file.getAbsolutePath() + "/" + list[x]);
						if(child.isDirectory())
							deleteFile(child.getAbsolutePath());
							
						else if(child.isFile())
							child.delete();
					}
				}
				// Runs after the loop, or straight away when list was null, and tries the folder
				// with the same plain-then-root sequence.
				if(file.exists()){
						
					if(file.delete()){
						return i;
					} else if(RootTools.isAccessGiven()){
							File parentDir = new File(file.getParent());
							String oct = RootFileUtils.permissionsToOctal(RootFileUtils.runCommandForOutput("ls -ld "+quote(parentDir.getAbsolutePath())));
							RootFileUtils.runCommand(new CommandCapture("chmod 777 " + quote(parentDir.getAbsolutePath())) );
								
							file.delete();
								
							RootFileUtils.runCommand(new CommandCapture("chmod "+oct+ " " + quote(parentDir.getAbsolutePath())) );
							return i;
					}
				}
				// Reached when the plain delete fails without root access, or when the folder no
				// longer exists.
				i = -1;
			}else if(RootTools.isAccessGiven()){
				if(RootTools.remount(file.getParent(), "rw"))
					RootTools.deleteFileOrDirectory(file.getAbsolutePath());
				else
					return -1;
			}else{
				// Without root a dialog reports the failure, with one handler for its button and
				// one for cancelling.
				AlertDialog dialog = new AlertDialog.Builder(activity).create();
				dialog.setTitle("No Root");
				dialog.setMessage("Cannot delete the file. The phone is not rooted !");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new NoRootOkListener());
				dialog.setOnCancelListener(new NoRootCancelListener());
				dialog.show();
				
				return -1;
		    }
			
		return i;
	}
}
