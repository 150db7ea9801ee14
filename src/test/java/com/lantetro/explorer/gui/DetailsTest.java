/*
 * Opens the Details screen from the explorer's context menu, first for a file and then for a
 * folder, and checks each field the screen shows. The explorer starts Details through an intent;
 * details() takes that intent and builds the activity from it. For a folder, the explorer counts
 * sizes in the background under a progress dialog, so the test waits for the dialog to close
 * before it takes the intent. A last file check after the folder makes sure counts from the folder
 * are not carried into the next screen.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.contextItem;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitFor;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;

/** The Details screen for a file and for a folder (size counted in the background). */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Test
	public void showsFileAndFolderDetailsAndCloses() throws Exception {
		// The host's part: a 4 GB volume with 1 GB available, in 4096-byte blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1048576, 262144, 262144);
		// Only the day part of these stamps is checked, because the Details screen shows the date
		// as dd-MM-yyyy.
		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		File home = storage("home");
		File chosen = write(new File(home, "a.txt"), "hello");
		chosen.setLastModified(day.parse("02-01-2020 12:00").getTime());
		// b.txt gets a different date, so a Details screen that showed another file's date would
		// fail the 02-01-2020 check.
		write(new File(home, "b.txt"), "listed last").setLastModified(day.parse("04-03-2021 12:00").getTime());
		File docs = new File(home, "Docs");
		docs.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(docs, "half.bin"))) {
			// 524288 bytes is half of 1048576. With the one-byte y.txt, the folder totals 524289
			// bytes and shows as "0.5 MB".
			out.write(new byte[524288]);
		}
		write(new File(docs, "sub/y.txt"), "y");
		// The folder's date is set after its children are written, because adding sub to Docs
		// would change its modified time.
		docs.setLastModified(day.parse("06-05-2019 12:00").getTime());
		LanteTroExplorer explorer = start(home);
		// 1048576 blocks less 262144 available leaves 786432 used. At 4096 bytes each that is 3.0
		// of 4.0 GB.
		assertEquals("3.0/4.0 GB", text(explorer, R.id.sizeRight));

		// Context item 7 starts Details for the row at the given position.
		contextItem(explorer, position(explorer, "a.txt"), 7);
		Details details = details(explorer);
		assertEquals("a.txt", shown(details, R.id.tvName));
		assertEquals("File", shown(details, R.id.tvType));
		assertEquals("5 B", shown(details, R.id.tvSize));
		assertEquals("02-01-2020", shown(details, R.id.tvModified));
		assertEquals(chosen.getAbsolutePath(), shown(details, R.id.tvPath));
		// A single file counts itself as one file.
		assertEquals("1", shown(details, R.id.tvnFile));
		assertTrue(shown(details, R.id.tvPermission).startsWith(
				"-" + PosixFilePermissions.toString(Files.getPosixFilePermissions(chosen.toPath()))));
		// tvOther is the total less the free space: 4.0 GB minus 1.0 GB.
		assertEquals("3.0 GB", shown(details, R.id.tvOther));
		assertEquals("1.0 GB", shown(details, R.id.tvFree));
		assertEquals("4.0 GB", shown(details, R.id.tvTotal));
		details.findViewById(R.id.bClose).performClick();
		assertTrue(details.isFinishing());

		contextItem(explorer, position(explorer, "Docs"), 7);
		waitFor(() -> !explorer.progressDialog.isShowing());
		details = details(explorer);
		assertEquals("Docs", shown(details, R.id.tvName));
		assertEquals("DIR", shown(details, R.id.tvType));
		assertEquals("0.5 MB", shown(details, R.id.tvSize));
		assertEquals("06-05-2019", shown(details, R.id.tvModified));
		assertEquals("1", shown(details, R.id.tvnDir));
		// The counts go down into sub: half.bin and sub/y.txt make two files, and sub is one
		// folder.
		assertEquals("2", shown(details, R.id.tvnFile));
		assertTrue(shown(details, R.id.tvPermission).startsWith(
				"d" + PosixFilePermissions.toString(Files.getPosixFilePermissions(docs.toPath()))));

		// A file has no folders inside it, whatever folder was looked at before.
		contextItem(explorer, position(explorer, "a.txt"), 7);
		// The Docs screen just before showed "1" here, so this check fails if the count is kept
		// between screens.
		assertEquals("0", shown(details(explorer), R.id.tvnDir));
	}

	/** Starts Details with the intent the explorer started. */
	private static Details details(LanteTroExplorer explorer) {
		// Taking the intent removes it from the started list, so each call reads the next screen
		// the explorer opened.
		Intent intent = shadowOf(explorer).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so its views are filled
		// before the fields are read.
		return Robolectric.buildActivity(Details.class, intent).setup().get();
	}

	private static String shown(Details details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}
}
