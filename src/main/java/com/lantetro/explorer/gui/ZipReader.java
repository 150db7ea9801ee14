/*
 * Lists the entries of the zip archive named by the "path" extra and opens some of them. onCreate
 * applies the theme, makes sure a temp folder exists, and fills the list once through loadEntries,
 * which shows a size label or "<DIR>" for each entry. On a tap, mp3, apk, text and image entries
 * are copied into the temp folder by extractEntry and handed to another app with ACTION_VIEW;
 * other types do nothing. extractEntry passes its result to the click handler through the
 * extractedFile field, so it must run just before the intent is built.
 */
package com.lantetro.explorer.gui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListAdapter;
import com.lantetro.explorer.logic.FileListEntry;
import com.lantetro.explorer.logic.FileTypes;
import com.lantetro.explorer.logic.IconProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class ZipReader extends ListActivity {

	File tempDir;
	private Drawable folderIcon;
	private FileListAdapter adapter;
	private List<FileListEntry> entries;
	private FileListEntry entry;
	IconProvider iconProvider;
	FileTypes fileTypes;
	private SharedPreferences prefs;

	public static String sharedStringKey = "MySharedString";

	private ArrayList<File> extractedFiles = new ArrayList<File>();
	private String zipPath = "";
	private String storageRoot =Environment.getExternalStorageDirectory().getPath();

	/**
	 * Target file of the last extractEntry call; it is assigned before copying, so it names the
	 * target even when the copy failed.
	 */
	File extractedFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// get preference
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		String prefStyle = prefs.getString("list", "3");
		if (prefStyle.contentEquals("2")) {
			setTheme(android.R.style.Theme_Holo);
		} else if (prefStyle.contentEquals("1")) {

			setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		} else if (prefStyle.contentEquals("3")) {

			setTheme(android.R.style.Theme_Holo_Light);
		}

		setContentView(R.layout.bookmarks);

		// Extracted entries land here; mkdirs also creates any missing parent folders.
		tempDir = new File(storageRoot+"/Android/data/com.lantetro.explorer/temp");

		// making temp directory
		if (!(tempDir.exists())) {
			tempDir.mkdirs();
		}

		folderIcon = getResources().getDrawable(R.drawable.directory);

		iconProvider = new IconProvider(this);
		fileTypes = new FileTypes();
		entries = new ArrayList<FileListEntry>();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			zipPath = extras.getString("path");
		}

		if(prefStyle.contentEquals("3")
				|| prefStyle.contentEquals("1")) {

			((LinearLayout) findViewById(R.id.bookBac))
					.setBackgroundColor(getResources().getColor(
							R.color.background_light_grey));

		}

		loadEntries();
		adapter = new FileListAdapter(this, entries);
		setListAdapter(adapter);
	}

	private void loadEntries() {

		ZipFile zipFile;
		// These are declared once but reset for every entry inside the loop.
		long size = 0;
		double newSize = 0;
		String shortSize = "";
		try {
			// The archive is opened here only for its entry list and metadata; nothing is
			// extracted.
			zipFile = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				String name = zipEntry.getName();
				size = zipEntry.getSize();
				newSize = 0;
				shortSize = "";
				// Sizes use 1024-based units, and integer division drops the fraction before
				// formatting, so "#.##" never shows decimals. For example, 1536 bytes becomes 1536
				// / 1024 = 1, shown as "1 KB". An unknown size of -1 falls into the bytes case.
				if (size < 1024) {
					shortSize = "B";
					newSize = (size);
				} else if (size >= 1024 && size < 1048576) {
					shortSize = "KB";
					newSize = (size / 1024);
				} else if (size >= 1048576 && size < 1073741824) {
					shortSize = "MB";
					newSize = (size / 1024 / 1024);
				} else {
					shortSize = "GB";
					newSize = (size / 1024 / 1024 / 1024);
				}
				DecimalFormat sizeFormat = new DecimalFormat("#.##");
				String fileSize = sizeFormat.format(newSize);
				String finalSize = fileSize.toString() + " " + shortSize;

				// Directories show "<DIR>" in place of a size.
				if (zipEntry.isDirectory()) {
					entry = new FileListEntry(folderIcon, name, "<DIR>", "");
				} else {
					Drawable icon = iconProvider.getIcon(name);
					entry = new FileListEntry(icon, name, finalSize, "");
				}
				this.entries.add(entry);

			}
			zipFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the entry named entryName into tempDir under its last path segment, replacing any
	 * earlier copy, and leaves the result in extractedFile for the caller.
	 */
	private void extractEntry(File zipFile, String entryName) {

		// Only the last path segment is kept, so "a/b/song.mp3" becomes tempDir/song.mp3, and
		// entries sharing a file name overwrite each other.
		extractedFile = new File(tempDir, entryName.substring(entryName.lastIndexOf("/") + 1));
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			BufferedInputStream bis = new BufferedInputStream(
					zip.getInputStream(new ZipEntry(entryName)));
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(extractedFile));
			try {
				IOUtils.copy(bis, bos);
			} finally {
				// Closing the output flushes its buffer to the file; both streams are closed even
				// if the copy throws.
				bos.close();
				bis.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				zip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		// Row names are full entry paths, so only the last segment is kept for type lookup; the
		// full name is what the archive is searched for.
		String entryName = adapter.getItem(position).getName();
		String path = entryName;
		if (path.contains("/")) {
			path = path.substring(path.lastIndexOf("/") + 1, path.length());
		}

		// The type is looked up from the last segment only, and each branch repeats the lookup.
		if (fileTypes.getFileType(path).equals("mp3")) {

			extractEntry(new File(zipPath), entryName);
			Intent musicIntent = new Intent();
			musicIntent.setAction(android.content.Intent.ACTION_VIEW);
			// MIME types are fixed per category, so every image is offered as image/jpeg and every
			// text file as text/html.
			musicIntent.setDataAndType(Uri.fromFile(extractedFile),
					"audio/mp3");
			startActivity(musicIntent);

		} else if (fileTypes.getFileType(path).equals("apk")) {
			extractEntry(new File(zipPath), entryName);
			Intent apkIntent = new Intent();
			apkIntent.setAction(android.content.Intent.ACTION_VIEW);
			apkIntent.setDataAndType(Uri.fromFile(extractedFile),
					"application/vnd.android.package-archive");
			startActivity(apkIntent);
		} else if (fileTypes.getFileType(path).equals("text")) {

			extractEntry(new File(zipPath), entryName);
			Intent readableIntent = new Intent();
			readableIntent.setAction(android.content.Intent.ACTION_VIEW);
			readableIntent
					.setDataAndType(Uri.fromFile(extractedFile), "text/html");
			startActivity(readableIntent);
		} else if (fileTypes.getFileType(path).equals("image")) {

			extractEntry(new File(zipPath), entryName);
			Intent imageIntent = new Intent();
			imageIntent.setAction(android.content.Intent.ACTION_VIEW);
			imageIntent
					.setDataAndType(Uri.fromFile(extractedFile), "image/jpeg");
			startActivity(imageIntent);
		}

	}
}
