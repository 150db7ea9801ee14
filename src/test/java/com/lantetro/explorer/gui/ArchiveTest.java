/*
 * Drives the explorer's context menu under Robolectric on a storage tree built for each test. Each
 * test picks an entry for a row, confirms the dialog and waits for the result toast before
 * checking the files on disk. One test zips a folder that holds nested and empty subfolders, then
 * unpacks it again. The other zips a single file and then feeds a file that is not a zip to
 * extraction.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.contextItem;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitForToast;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Compress a folder to a .zip from the context menu, then extract it again. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

	@Test
	public void zipsFolderRecursivelyAndExtractsIntoFolderNamedAfterArchive() throws Exception {
		File home = storage("home");
		write(new File(home, "Pics/a.txt"), "alpha");
		write(new File(home, "Pics/sub/b.txt"), "beta");
		// The empty folder checks that directories are stored as entries of their own, not only
		// implied by the paths of files.
		new File(home, "Pics/sub/empty").mkdirs();
		LanteTroExplorer explorer = start(home);

		// Entry 10 on the Pics row opens the dialog titled Zip file, and its positive button
		// starts the compression.
		contextItem(explorer, position(explorer, "Pics"), 10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Zip file", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("File added to archive succesfully");

		File zip = new File(home, "Pics.zip");
		// The check is greater than 0 because row 0 is the ../ entry.
		assertTrue(position(explorer, "Pics.zip") > 0);
		try (ZipFile archive = new ZipFile(zip)) {
			List<String> names = new ArrayList<>();
			for (ZipEntry entry : Collections.list(archive.entries())) {
				names.add(entry.getName());
			}
			// Names are sorted first, so the check does not depend on the order the entries were
			// written in.
			Collections.sort(names);
			assertEquals(List.of("Pics/", "Pics/a.txt", "Pics/sub/", "Pics/sub/b.txt", "Pics/sub/empty/"), names);
		}

		// The source folder is removed, so only extraction can recreate files under Pics.
		FileUtils.deleteDirectory(new File(home, "Pics"));
		contextItem(explorer, position(explorer, "Pics.zip"), 11);
		waitForToast("File extracted succesfully. Please refresh working directory");
		// Extraction goes into a folder named after the archive, Pics, and the entries keep their
		// Pics/ prefix, so a.txt lands at Pics/Pics/a.txt.
		assertEquals("alpha", FileUtils.readFileToString(new File(home, "Pics/Pics/a.txt"), "UTF-8"));
		assertEquals("beta", FileUtils.readFileToString(new File(home, "Pics/Pics/sub/b.txt"), "UTF-8"));
		assertTrue(new File(home, "Pics/Pics/sub/empty").isDirectory());
	}

	@Test
	public void zipsSingleFileAndReportsBrokenArchive() throws Exception {
		File home = storage("home");
		write(new File(home, "notes.txt"), "hello");
		write(new File(home, "broken.zip"), "not a zip");
		LanteTroExplorer explorer = start(home);

		contextItem(explorer, position(explorer, "notes.txt"), 10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("File added to archive succesfully");
		try (ZipFile archive = new ZipFile(new File(home, "notes.txt.zip"))) {
			// A single file gives exactly one entry, named after the file, with no folder entry.
			assertEquals(1, archive.size());
			assertEquals("hello", new String(archive.getInputStream(archive.getEntry("notes.txt")).readAllBytes(), "UTF-8"));
		}

		contextItem(explorer, position(explorer, "broken.zip"), 11);
		waitForToast("Error");
		// The broken archive still leaves a folder named broken, so the target folder exists even
		// though reading the archive failed.
		assertTrue(new File(home, "broken").isDirectory());
	}
}
