package com.lantetro.explorer.gui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListAdapter;
import com.lantetro.explorer.logic.FileListEntry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows local bookmarks from bookmarkData.txt and Drive or Dropbox bookmarks from
 * bookmarkDataDrive.txt, both under the app data folder on external storage. Each file stores one
 * bookmark as two lines, the name line followed by the path line.
 */
public class Bookmarks extends ListActivity {

	private String storagePath;
	
	private List<FileListEntry> bookmarks;
	private Drawable directoryIcon;
	private Drawable driveIcon;
	private Drawable dropboxIcon;
	private FileListAdapter adapter;
	private FileListEntry currentBookmark;
	// bookmark lines are arraylist of name and path in pair
	// drive bookmarks in the other.
	private ArrayList<String> bookmarkLines = new ArrayList<String>();
	private ArrayList<String> driveBookmarkLines = new ArrayList<String>();
	private File dataDir;
	File bookmarkFile;
	private File driveBookmarkFile;
	private SharedPreferences preferences;
	String directoryColorSetting;
	InputMethodManager inputMethodManager;
	String themeSetting;
	public static String sharedString = "MySharedString";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// open app preference and theme setting
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		themeSetting = preferences.getString("list", "3");

		// The theme must be set before setContentView, or the layout is inflated with the manifest
		// theme. Setting "list" is "1" for light with a dark action bar, "2" for dark and "3" for
		// light, and "3" is the default when the setting is unset.
		if (themeSetting.contentEquals("2")) {
			this.setTheme(android.R.style.Theme_Holo);
		} else if (themeSetting.contentEquals("1")) {
			this.setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		} else if (themeSetting.contentEquals("3")) {
			this.setTheme(android.R.style.Theme_Holo_Light);
		}

		setContentView(R.layout.bookmarks);

		storagePath = Environment.getExternalStorageDirectory().getPath();

		directoryColorSetting = preferences.getString("directoryColor", "1");

		// initialize icon
		if (directoryColorSetting.contentEquals("1")) {
			directoryIcon = getResources().getDrawable(R.drawable.directory);
		} else if (directoryColorSetting.contentEquals("2")) {
			directoryIcon = getResources().getDrawable(R.drawable.directory_cyan);
		} else if (directoryColorSetting.contentEquals("3")) {
			directoryIcon = getResources().getDrawable(R.drawable.directory_red);
		}
		driveIcon = getResources().getDrawable(R.drawable.drive);
		dropboxIcon = getResources().getDrawable(R.drawable.dropbox);

		bookmarks = new ArrayList<FileListEntry>();

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// a variable that store where bookmarks are stored in /data/ folder
		dataDir = new File(storagePath + "/Android/data/com.lantetro.explorer/data");
		bookmarkFile = new File(dataDir, "bookmarkData.txt");
		// Both files sit in dataDir, and removeEntry and replaceEntry write their temp file there
		// as well.
		driveBookmarkFile = new File(dataDir, "bookmarkDataDrive.txt");

		// this bookmark adapter will show the arraylist bookmarks into list
		adapter = new FileListAdapter(this, bookmarks);
		// load the bookmarks
		loadBookmarks();
		// register context menu on list items
		getListView().setOnCreateContextMenuListener(this);

		// give the list a solid background on light themes
		// and a visible divider on the dark theme
		if (themeSetting.contentEquals("3") || themeSetting.contentEquals("1")) {
			LinearLayout bookBac = (LinearLayout) findViewById(R.id.bookBac);
			bookBac.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
		}

		if (themeSetting.contentEquals("2")) {
			getListView().setDivider(getResources().getDrawable(R.color.IcsBrownDarker));
			getListView().setDividerHeight(1);
		}

	}

	/**
	 * Method this is what load the bookmarks into list
	 */
	public final void loadBookmarks() {

		// get both pathname bookmark lines from text file and put them into
		// single arraylist
		InputStream is = null;

		// clear any arraylist and adapter if this function is clicked again
		bookmarkLines.clear();
		driveBookmarkLines.clear();
		// The adapter must already exist here, which is why onCreate builds it before the first
		// load. Clearing it is what empties the list when the bookmarks are reloaded.
		adapter.clear();

		try {
			is = new FileInputStream(bookmarkFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No bookmark saved yet: the local list stays empty.
			is = new ByteArrayInputStream(new byte[0]);
		}
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr, 8192);

		try {
			String line;
			// The last readLine returns null and that null is added too, so n bookmarks give 2n+1
			// entries with a null at the end.
			do {
				line = br.readLine();
				bookmarkLines.add(line);

			} while (line != null);
			isr.close();
			is.close();
			br.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// put drive bookmark lines into arraylist as well
		loadDriveLines();

		// even number means name of the bookmark
		// while odd number means path
		// therefor i have array list of size 5,
		// index 0 = name 1
		// index 1 = path 1
		// index 2 = name 2
		// index 3 = path 2
		// index 4 = name3

		int sizeBook = bookmarkLines.size();
		// Stepping by two and stopping before size - 1 pairs index 0 with 1, 2 with 3 and so on,
		// and the trailing null is never read. With two bookmarks, size 5 gives the pairs (0,1)
		// and (2,3).
		for (int i = 0; i < sizeBook - 1; i++) {
			// even index i is the name, the next one is its path
			String name = bookmarkLines.get(i).toString();
			String path = bookmarkLines.get(i + 1).toString();
			i++;
			currentBookmark = new FileListEntry(directoryIcon, name, path, "");
			bookmarks.add(currentBookmark);

		}

		// check if google drive bookmarks exists
		if (driveBookmarkFile.exists()) {

			int sizeBookDrive = driveBookmarkLines.size();
			// This uses the same pairing as the local list. The icon depends only on the name:
			// "Dropbox" and "Dropbox <name>" get the Dropbox icon and every other name the Drive
			// icon.
			for (int i = 0; i < sizeBookDrive - 1; i++) {
				String name = driveBookmarkLines.get(i).toString();
				String path = driveBookmarkLines.get(i + 1).toString();
				i++;
				if (!name.startsWith("Dropbox")) {
					currentBookmark = new FileListEntry(driveIcon, name, path, "");
				} else {
					currentBookmark = new FileListEntry(dropboxIcon, name, path, "");
				}

				bookmarks.add(currentBookmark);

			}

		}

		// A new adapter is set on every load, so the field always points at the adapter on screen.
		// The click and menu handlers look up rows through it.
		adapter = new FileListAdapter(this, bookmarks);
		setListAdapter(adapter);
	}

	// this function put drive bookmark into array list
	private void loadDriveLines() {

		// Without this file the Drive list stays empty, as cleared in loadBookmarks.
		if (driveBookmarkFile.exists()) {
			InputStream is = null;

			try {
				is = new FileInputStream(driveBookmarkFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr, 8192);

			try {
				String line;
				do {
					line = br.readLine();
					driveBookmarkLines.add(line);

				} while (line != null);
				isr.close();
				is.close();
				br.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// when click a bookmark, it will show the name of it in a toast
		super.onListItemClick(l, v, position, id);
		// Positions cover local bookmarks first, then the Drive and Dropbox ones, each in file
		// order.
		String bookName = adapter.getItem(position).getName();
		Toast.makeText(this, bookName, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.deleteBook);
		menu.setHeaderIcon(R.drawable.directory);
		// Ids 2 and 3 are the cases handled in onContextItemSelected, so the two must be changed
		// together.
		menu.add(0, 2, 0, R.string.delete);
		menu.add(0, 3, 0, R.string.edit);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final FileListEntry currentItem = adapter.getItem(info.position);
		final String name = currentItem.getName();
		final String path = currentItem.getPath();
		final View view;

		switch (item.getItemId()) {
			case 2:

				// delete this entry
				adapter.remove(adapter.getItem(info.position));
				// delete the pair from the text

				// drive and dropbox bookmarks are kept in a separate file,
				// recognised by their icon, as loadBookmarks gave it
				File bookmark = new File(dataDir, "bookmarkData.txt");
				File driveBook = new File(dataDir, "bookmarkDataDrive.txt");
				// Removing both the name line and the path line keeps the other pairs aligned.
				if (currentItem.getIcon() != directoryIcon) {
					removeEntry(name, path, driveBook); // since name and path are pair
													// at separate line
				} else {
					removeEntry(name, path, bookmark);
				}

				Toast.makeText(Bookmarks.this, R.string.bookmarkDel, Toast.LENGTH_SHORT).show();
				break;

			case 3:
				// Inflate the layout for adding bookmarks
				view = LayoutInflater.from(this).inflate(R.layout.dialog_add_bookmarks, null);
				// getting the user input in edit text when pressed afterwards
				final EditText nameRef = (EditText) view.findViewById(R.id.nameOfBookmark);
				final EditText pathRef = (EditText) view.findViewById(R.id.pathOfBookmark);

				// set view text to the bookmark folder path
				nameRef.setText(name);
				pathRef.setText(path);

				// request edittext to focus for instantly open keyboard later
				nameRef.requestFocus();
				// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, so it does
				// not close on its own with the dialog.
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.editBookmark)).setView(view).setPositiveButton("Save", new EditBookmarkListener(this, nameRef, pathRef, name, path))
						.setNegativeButton("Cancel", new HideKeyboardListener(this));
				builder.show();
				break;
		}

		// Returning true marks the context item as handled.
		return true;
	}

	// this function remove the name and path pair of a bookmark from the file given
	private void removeEntry(String name, String path, File inputFile) {

		// Lines that are kept go to a temp file, which then takes the place of the input file
		// through delete and rename. replaceEntry uses the same temp file name.
		File tempFile = new File(dataDir, "myTempFile.txt");

		BufferedReader reader = null;

		PrintWriter writer = null;

		try {
			reader = new BufferedReader(new FileReader(inputFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			writer = new PrintWriter(new FileWriter(tempFile));
		} catch (IOException e) {
			e.printStackTrace();
		}

		String currentLine;
		boolean removed = false;

		try {
			while ((currentLine = reader.readLine()) != null) {
				// lines come in name and path pairs, so each pass reads one pair
				String pathLine = reader.readLine();
				// trim newline when comparing with name and path
				String trimmedLine = currentLine.trim();
				// The match is exact and case sensitive after trimming, and only the first
				// matching pair is skipped, so another bookmark of the same folder stays.
				if (!removed && trimmedLine.equals(name) && pathLine != null && pathLine.trim().equals(path)) {
					removed = true;
					continue;
				}
				writer.println(currentLine);
				if (pathLine != null)
					writer.println(pathLine);
				writer.flush();
			}
			writer.close();
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		inputFile.delete();
		tempFile.renameTo(inputFile);

	}

	// this function replace the name and path pair that has been edited in textfile
	public final void replaceEntry(String name, String path, String oldName, String oldPath) {

		// only the local bookmark file is edited here
		File inputFile = new File(dataDir, "bookmarkData.txt");

		File tempFile = new File(dataDir, "myTempFile.txt");

		BufferedReader reader = null;

		PrintWriter writer = null;

		try {
			reader = new BufferedReader(new FileReader(inputFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			writer = new PrintWriter(new FileWriter(tempFile));
		} catch (IOException e) {
			e.printStackTrace();
		}

		String currentLine;
		boolean replaced = false;

		try {
			while ((currentLine = reader.readLine()) != null) {
				// lines come in name and path pairs, so each pass reads one pair
				String pathLine = reader.readLine();
				// trim newline when comparing with the old name and path
				String trimmedLine = currentLine.trim();
				// The first matching pair is swapped one for one and all other lines are copied as
				// they are, so the line count and the name/path order stay the same. Drive and
				// Dropbox entries are never edited here.
				if (!replaced && trimmedLine.equals(oldName) && pathLine != null && pathLine.trim().equals(oldPath)) {
					// replace
					replaced = true;
					currentLine = name;
					pathLine = path;
				}
				writer.println(currentLine);
				if (pathLine != null)
					writer.println(pathLine);
				writer.flush();
			}
			writer.close();
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		inputFile.delete();
		tempFile.renameTo(inputFile);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bookmarks_menu, menu);

		if (themeSetting.contentEquals("3")) {
			MenuItem item = menu.findItem(R.id.addContext);
			item.setIcon(R.drawable.ic_action_new_white);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final View view;

		switch (item.getItemId()) {
			case R.id.addContext:
				// Inflate the layout for adding bookmarks
				view = LayoutInflater.from(this).inflate(R.layout.dialog_add_bookmarks, null);
				// getting the user input in edit text when pressed afterwards
				final EditText nameRef = (EditText) view.findViewById(R.id.nameOfBookmark);
				final EditText pathRef = (EditText) view.findViewById(R.id.pathOfBookmark);

				// request edittext to focus for instantly open keyboard later
				nameRef.requestFocus();
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.addNewBookmark)).setView(view)
						.setPositiveButton("Save", new AddBookmarkListener(this, nameRef, pathRef)).setNegativeButton("Cancel", new HideKeyboardOnCancelListener(this));
				builder.show();
		}
		return false;
	}

	// append a new name and path pair to the bookmark file
	static void addBookmark(Bookmarks bookmarks, String name, String path) {
		try {
			// The file is opened in append mode so existing bookmarks are kept. The name is
			// written before the path to keep the two-line layout that loadBookmarks reads. New
			// bookmarks always go to the local file.
			PrintWriter writer = new PrintWriter(new FileWriter(bookmarks.bookmarkFile, true));
			writer.println(name);
			writer.println(path);
			writer.flush();
			writer.close();
			Toast.makeText(bookmarks, "Bookmark added.", Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(bookmarks, "File not found.", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
