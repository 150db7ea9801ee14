/*
 * Searches external storage for files whose names contain the typed text and lists them.
 * startSearch clears earlier results and posts a SearchQueryRunnable 400 ms later;
 * searchInBackground shows a progress dialog and runs a SearchWorkerRunnable on a new thread.
 * searchFiles scans the primary storage root and one extra storage directory, collecting matches
 * as a flat list of name then absolute path. showResults reads resultPairs in that same pair
 * layout and turns it into list rows. Tapping a row returns its path to the caller in the "dir"
 * extra and finishes.
 */
package com.lantetro.explorer.gui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListAdapter;
import com.lantetro.explorer.logic.FileListEntry;
import com.lantetro.explorer.logic.FileTypes;
import com.lantetro.explorer.logic.IconProvider;
import com.lantetro.explorer.logic.StorageLocations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ListActivity {

	/**
	 * Root of primary external storage, set in onCreate and scanned first by searchFiles.
	 */
	private String rootPath;
	private FileListAdapter adapter;
	private Drawable musicIcon;
	private EditText searchField;
	private List<FileListEntry> items;
	private FileListEntry item;
	private FileTypes fileTypes;
	private IconProvider iconProvider;

	/**
	 * Alternating file name and absolute path, cleared by startSearch and consumed two at a time
	 * by showResults.
	 */
	List<String> resultPairs = new ArrayList<String>();
	private SharedPreferences prefs;
	private List<String> storageDirs = new ArrayList<String>();

	List<String> extraPaths = new ArrayList<String>();
	/**
	 * Filled by both scan methods as a name followed by its absolute path; searchFiles returns
	 * this same list object.
	 */
	List<String> matches = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Theme choice: "2" gives dark Holo, "1" light with a dark action bar, "3" light Holo; any
		// other value leaves the default theme.
		String prefStyle = prefs.getString("list", "3");
		if (prefStyle.contentEquals("2")) {

			setTheme(android.R.style.Theme_Holo);
		} else if (prefStyle.contentEquals("1")) {

			setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		} else if (prefStyle.contentEquals("3")) {

			setTheme(android.R.style.Theme_Holo_Light);
		}

		setContentView(R.layout.search);
		searchField = (EditText) findViewById(R.id.etSearch);
		searchField
				.setOnEditorActionListener(new SearchEditorActionListener(this));
		rootPath = Environment.getExternalStorageDirectory().getPath();
		musicIcon = getResources().getDrawable(R.drawable.music);
		items = new ArrayList<FileListEntry>();
		adapter = new FileListAdapter(this, items);
		fileTypes = new FileTypes();
		iconProvider = new IconProvider(this);
		// Light styles get a grey background; the dark style gets a one-pixel brown divider
		// instead.
		if(prefStyle.contentEquals("3")
				|| prefStyle.contentEquals("1")) {

			((LinearLayout) findViewById(R.id.searchBac))
					.setBackgroundColor(getResources().getColor(
							R.color.background_light_grey));

		}
		if(prefStyle.contentEquals("2")) {

			getListView().setDivider(getResources().getDrawable(R.color.IcsBrownDarker));
			getListView().setDividerHeight(1);

		}

	}

	public final void startSearch() {

		Toast.makeText(this, "Searching...", Toast.LENGTH_SHORT).show();
		final String fileToSearch = searchField.getText().toString();
		resultPairs.clear();
		adapter.clear();
		Handler startHandler = new Handler();
		startHandler.postDelayed(new SearchQueryRunnable(this, fileToSearch),
				400);
	}

	public final void searchInBackground(String fileToSearch) {

		// ProgressDialog.show already displays the dialog; it is handed to the worker together
		// with the query text.
		ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"loading...");
		progressDialog.show();
		SearchWorkerRunnable searchWorkerRunnable = new SearchWorkerRunnable(
				this, fileToSearch, progressDialog);
		Thread searchWorkerThread = new Thread(searchWorkerRunnable);
		searchWorkerThread.start();
	}

	public final List<String> searchFiles(String fileToSearch) {

		File rootDir = new File(rootPath);
		scanDirectory(rootDir, fileToSearch);

		storageDirs = StorageLocations.getStorageDirs();
		String removable = "";
		// The loop leaves only the last entry of storageDirs in removable, so that is the one
		// extra directory scanned.
		for (int i = 0; i < storageDirs.size(); i++) {
			removable = storageDirs.get(i);
		}
		File file = new File(removable);
		if (file.exists()) {
			scanSubdirectory(file, fileToSearch);
		}
		return matches;
	}

	/** Recursive Method for searching through every file in SD card */
	private void scanDirectory(File directory, String fileToSearch) {

		if (directory != null) {

			File[] listFiles = directory.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {
					if (file.isDirectory()) {
						scanSubdirectory(file, fileToSearch);
					} else {
						// Matching is a case-insensitive substring test on the file name only, not
						// on its path.
						if (file.getName().toLowerCase()
								.contains(fileToSearch.toLowerCase())) {
							matches.add(file.getName());
							matches.add(file.getAbsolutePath());
						}
					}
				}
			}
		}
	}

	/** Recursively collects name and path of matching files below a directory */
	private void scanSubdirectory(File directory, String fileToSearch) {

		if (directory != null) {

			File[] listFiles = directory.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {
					if (file.isDirectory()) {
						scanSubdirectory(file, fileToSearch);
					} else {
						if (file.getName().toLowerCase()
								.contains(fileToSearch.toLowerCase())) {
							matches.add(file.getName());
							matches.add(file.getAbsolutePath());
						}
					}
				}
			}
		}
	}

	/** Presents data grabbed from search to the list */
	public final void showResults() {

		int arraySize = resultPairs.size();
		if (arraySize != 0) {
			// The size-minus-one bound plus the extra i++ reads one name and path per pass. For
			// size 4, passes at i = 0 and 2 read indices 0,1 and 2,3, and an unpaired last name is
			// skipped.
			for (int i = 0; i < arraySize - 1; i++) {
				String name = resultPairs.get(i);
				String absolutePath = resultPairs.get(i + 1);
				Drawable icon = iconProvider.getIcon(name);
				item = new FileListEntry(icon, name, absolutePath, "");
				items.add(item);
				i++;
			}
			adapter = new FileListAdapter(this, items);
			setListAdapter(adapter);

		} else {
			Toast.makeText(SearchActivity.this, R.string.noresult,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		// The row's detail holds the absolute path stored for it in showResults.
		String path = adapter.getItem(position).getDetail();
		Intent pathIntent = new Intent();
		pathIntent.putExtra("dir", path);
		setResult(RESULT_OK, pathIntent);
		finish();

	}
}
