/*
 * Checks how the main screen builds its list from three stored settings. Each test writes files
 * with known names, sizes and dates, starts the explorer on them, changes a setting and then lists
 * again through the refresh menu item before it compares the row text. The names helper joins row
 * names with spaces, so one string covers both order and contents, including the leading "../"
 * row.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static com.lantetro.explorer.gui.ExplorerTestSupport.row;
import static com.lantetro.explorer.gui.ExplorerTestSupport.setting;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The listing rules the main screen rests on: Sortlist, checkboxHidden and viewMode. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

	@Test
	public void sortOrdersKeepFoldersFirst() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		File home = storage("home");
		// Dates and sizes run in opposite directions: c.txt is the oldest and largest, and D.txt
		// is the newest and smallest. An order by date and an order by size therefore give the
		// same sequence, and the table cannot tell those settings apart.
		write(new File(home, "c.txt"), "ccc").setLastModified(day.parse("2020-01-01").getTime());
		write(new File(home, "D.txt"), "d").setLastModified(day.parse("2022-01-01").getTime());
		write(new File(home, "e.txt"), "ee").setLastModified(day.parse("2021-01-01").getTime());
		// zeta is the oldest entry and its name sorts last, yet every order puts it first, which
		// shows that folders always come before files.
		new File(home, "zeta").mkdirs();
		new File(home, "zeta").setLastModified(day.parse("2018-01-01").getTime());
		LanteTroExplorer explorer = start(home);

		String[][] orders = {
				{"1", "zeta c.txt D.txt e.txt"}, {"2", "zeta e.txt D.txt c.txt"},
				{"3", "zeta D.txt e.txt c.txt"}, {"4", "zeta c.txt e.txt D.txt"},
				{"5", "zeta c.txt e.txt D.txt"}, {"6", "zeta D.txt e.txt c.txt"}};
		for (String[] order : orders) {
			setting("Sortlist", order[0]);
			// Changing a setting alone does not list the folder again; the refresh item makes the
			// screen read the setting anew.
			explorer.onOptionsItemSelected(new RoboMenuItem(R.id.refreshContext));
			assertEquals("Sortlist " + order[0], "../ " + order[1], names(explorer));
		}
	}

	@Test
	public void hiddenFilesFollowCheckboxHidden() throws Exception {
		File home = storage("home");
		new File(home, ".cache").mkdirs();
		new File(home, "seen").mkdirs();
		write(new File(home, ".secret"), "s");
		write(new File(home, "a.txt"), "a");
		LanteTroExplorer explorer = start(home);
		assertEquals("../ seen a.txt", names(explorer));
		// The counts leave out "../", and they leave out the dot-named items until hidden items
		// are shown.
		assertEquals("1 folders, 1 files", text(explorer, R.id.fileCount));

		setting("checkboxHidden", true);
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.refreshContext));
		assertEquals("../ .cache seen .secret a.txt", names(explorer));
		assertEquals("2 folders, 2 files", text(explorer, R.id.fileCount));
	}

	@Test
	public void viewModeTwoShowsNamesOnly() throws Exception {
		File home = storage("home");
		new File(home, "Docs").mkdirs();
		write(new File(home, "notes.txt"), "hello");
		try (RandomAccessFile big = new RandomAccessFile(new File(home, "video.iso"), "rw")) {
			// This is 1536 MiB, or 1610612736 bytes, which reads "1.5 GB" only when each unit step
			// divides by 1024.
			big.setLength(1536L * 1024 * 1024);
		}
		LanteTroExplorer explorer = start(home);
		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
		// Row 0 is "../". Folders show "<DIR>" in place of a size, and the right-hand detail is
		// the last-modified day as dd-MM-yyyy.
		assertRow(row(explorer, 1), "Docs", "<DIR>", day.format(new File(home, "Docs").lastModified()));
		assertRow(row(explorer, 2), "notes.txt", "5 B", day.format(new File(home, "notes.txt").lastModified()));
		assertEquals("1.5 GB", row(explorer, 3).getDetail());

		setting("viewMode", "2");
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.refreshContext));
		assertRow(row(explorer, 1), "Docs", "", "");
		assertRow(row(explorer, 2), "notes.txt", "", "");
	}

	private static void assertRow(FileListEntry row, String name, String detail, String right) {
		assertEquals(name, row.getName());
		assertEquals(detail, row.getDetail());
		assertEquals(right, row.getDetailRight());
	}

	private static String names(LanteTroExplorer explorer) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < explorer.getListView().getAdapter().getCount(); i++) {
			names.add(row(explorer, i).getName());
		}
		return String.join(" ", names);
	}
}
