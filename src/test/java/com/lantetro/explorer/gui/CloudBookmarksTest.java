/*
 * Checks how the explorer turns the cloud bookmark file into the drawer's cloud list at start-up.
 * Each test writes that file before starting the explorer on a home folder, because the list is
 * read from the file when the explorer starts. One test checks the rows and icons of a well-formed
 * file; the other checks a file whose lines don't pair up.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The cloud bookmark list in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CloudBookmarksTest {

	/**
	 * Both tests write this file before start, and the second test checks that it was deleted.
	 */
	private static File cloud() {
		return storage("Android/data/com.lantetro.explorer/data/bookmarkDataDrive.txt");
	}

	@Test
	public void listsDriveAndDropboxEntriesWithTheirIcons() throws Exception {
		// Lines alternate title and path, so these eight lines make four rows. Each title begins
		// with the service it belongs to, and the icon checks below follow that.
		write(cloud(), "Google Drive\nme@example.com\nDropbox\n/\nDrive Work\nid42\nDropbox Drivers\n/Drivers\n");
		LanteTroExplorer explorer = start(storage("home"));

		assertEquals("Cloud bookmarks", text(explorer, R.id.cloudBook));
		ListView list = (ListView) explorer.findViewById(R.id.left_drawer_drive);
		assertEquals(4, list.getAdapter().getCount());
		String[] names = {"Google Drive", "Dropbox", "Drive Work", "Dropbox Drivers"};
		String[] paths = {"me@example.com", "/", "id42", "/Drivers"};
		int[] icons = {R.drawable.drive, R.drawable.dropbox, R.drawable.drive, R.drawable.dropbox};
		for (int i = 0; i < 4; i++) {
			// Each row view is built from the adapter with no view to reuse, so its title, path
			// and icon come from the entry alone.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.rowtextbook)).getText().toString());
			assertEquals(paths[i], ((TextView) row.findViewById(R.id.newLine)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.iconbook);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void corruptFileIsDroppedWithToast() throws Exception {
		// The three lines leave the last title without a path, so the file is broken.
		write(cloud(), "Dropbox\n/\nDropbox Photos\n");
		LanteTroExplorer explorer = start(storage("home"));

		assertFalse(cloud().exists());
		assertEquals("Error occured. Please add google drive/dropbox account again", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) explorer.findViewById(R.id.left_drawer_drive)).getAdapter().getCount());
		// The local bookmark list keeps its two entries, so only the cloud list was dropped.
		assertEquals(2, ((ListView) explorer.findViewById(R.id.left_drawer)).getAdapter().getCount());
	}
}
