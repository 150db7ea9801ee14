package com.lantetro.explorer.logic;

/**
 * Maps a file name to a type key by its ending alone.
 */
public final class FileTypes {
	//Returns a string representation of the type of a given file name.
	public static String getFileType(String file) {
		
		// Checks run in the order below and the first match wins. Every audio ending maps to
		// "mp3", e.g. "song.FLAC" gives "mp3".
		String type = "";
		
		//If audio, return "mp3".
		if (file.toLowerCase().endsWith(".mp3") ||
			file.toLowerCase().endsWith(".wma") ||
			file.toLowerCase().endsWith(".wav") ||
			file.toLowerCase().endsWith(".aac") ||
			file.toLowerCase().endsWith(".m4a") ||
			file.toLowerCase().endsWith(".flac") ||
			file.toLowerCase().endsWith(".ogg") ||
			file.toLowerCase().endsWith(".amr") ||
			file.toLowerCase().endsWith(".midi")) {
				type = "mp3";
			}
		
		//Otherwise, if video, return "video".
		else if (file.toLowerCase().endsWith(".mpeg") ||
				file.toLowerCase().endsWith(".3gp") ||
				file.toLowerCase().endsWith(".flv") ||
				file.toLowerCase().endsWith(".mp4") ||
				file.toLowerCase().endsWith(".wmv") ||
				file.toLowerCase().endsWith(".avi") ||
				file.toLowerCase().endsWith(".mkv")) {
					type = "video";
				}
		
		//Otherwise, if an application, return "apk".
		else if (file.toLowerCase().endsWith(".apk")){
				type = "apk";
			}
		
		//Otherwise, if text, return "text".
		else if (file.toLowerCase().endsWith(".txt") ||
				file.toLowerCase().endsWith(".php") ||
				file.toLowerCase().endsWith(".csv") ||
				file.toLowerCase().endsWith(".xml")||
				file.toLowerCase().endsWith(".doc")||			
				file.toLowerCase().endsWith(".docx")) {
					type = "text";
				}
		
		//Otherwise, if image, return "image".
		else if (file.toLowerCase().endsWith(".png") ||
				file.toLowerCase().endsWith(".gif") ||
				file.toLowerCase().endsWith(".jpg") ||
				file.toLowerCase().endsWith(".jpeg") ||
				file.toLowerCase().endsWith(".bmp")) {
					type = "image";
				}
		
		//Otherwise, if zipped, return "zip".
		else if (file.toLowerCase().endsWith(".zip") ||
				file.toLowerCase().endsWith(".jar") ||
				file.toLowerCase().endsWith(".rar") ||
				file.toLowerCase().endsWith(".gz")) {
				type = "zip";
				}
		
		//Otherwise, set to default icon.
		else {
			// Also covers names without any extension, e.g. "README".
			type = "android";
			}
		
		return type;
	}
}
