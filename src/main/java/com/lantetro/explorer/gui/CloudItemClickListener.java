/*
 * Opens a cloud bookmark from the drawer. It reads the tapped entry's title and path and refreshes
 * the network state. When online, it resets the chosen service's navigation fields on the shared
 * LanteTroExplorer, then starts a FileOperationTask to list the folder. Drive bookmarks get a new
 * OAuth2 credential and service for the saved account, plus a parents query; Dropbox bookmarks get
 * a new session and a rebuilt path stack. The drawer closes after every tap, online or not.
 */
package com.lantetro.explorer.gui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lantetro.explorer.logic.CloudEntry;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.Arrays;

/**
 * Opens the tapped cloud entry. Titles starting with "Dropbox" go to Dropbox and all others to
 * Google Drive.
 */
final class CloudItemClickListener implements AdapterView.OnItemClickListener {

	final LanteTroExplorer explorer;

	CloudItemClickListener(LanteTroExplorer explorer) {

		super();
		this.explorer = explorer;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		CloudEntry entry = explorer.driveBookmarkAdapter
				.getItem(position);
		String title = entry.getTitle();
		String path = entry.getPath();
		// A null active network means there is no connection, so only a toast is shown.
		explorer.networkInfo = explorer.connectivityManager
				.getActiveNetworkInfo();
		if (explorer.networkInfo != null) {
			if (!title.startsWith("Dropbox")) {
				// The account name comes from the "drive" key of the private "drive" preferences,
				// with an empty default.
				String accountName = explorer.getSharedPreferences("drive", Context.MODE_PRIVATE)
						.getString("drive", "");
				explorer.googleCredential = GoogleAccountCredential
						.usingOAuth2(
								explorer,
								Arrays.asList("https://www.googleapis.com/auth/drive"));

				explorer.googleCredential.setSelectedAccountName(accountName);
				explorer.driveService = LanteTroExplorer.buildDriveService(explorer.googleCredential);
				explorer.drivePathText = "";
				if (title.startsWith("Drive")) {
					explorer.markDriveRootPending();
					explorer.driveRootId = path;
					// Set here too, since an empty folder's listing does not set it.
					explorer.driveParentId = path;
					explorer.driveQuery = "'" + path
							+ "' in parents and trashed=false";
					// Task code 4 is used in both Drive branches, each with driveQuery set just
					// before; the Dropbox branch uses 5.
					new FileOperationTask(explorer, 4).execute(new String[0]);
				} else {

					explorer.driveQuery = "'root' in parents and trashed=false";
					new FileOperationTask(explorer, 4).execute(new String[0]);
				}
				explorer.driveParentStack.clear();

			} else {
				explorer.dropboxPathStack.clear();
				explorer.dropboxPathText = "";
				// Each tap builds a fresh session instead of reusing the previous one.
				explorer.dropboxSession = new DropboxAPI<AndroidAuthSession>(
						explorer.buildDropboxSession());
				explorer.dropboxAuthPending = false;
				explorer.dropboxPath = path;
				String currentPath;
				// For a nested path the stack gets every ancestor, top first, as browsing would.
				// Example: "/a/b" gives "/a", "/a/b", and stops at "".
				if(!title.equals("Dropbox")){
					
					explorer.dropboxPathText = explorer.dropboxPath;
					currentPath = explorer.dropboxPath;
					while (!currentPath.equals("")) {
	
						explorer.dropboxPathStack.add(0, currentPath);
						currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
						
	
					}
				}
				new FileOperationTask(explorer, 5).execute(new String[0]);
			}
		} else {

			Toast.makeText(explorer, "No internet connection", Toast.LENGTH_SHORT).show();
		}
		explorer.drawerLayout.closeDrawer(explorer.drawerView);
	}
}
