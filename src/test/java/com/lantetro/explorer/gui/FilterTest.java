/*
 * Drives the filter bar of the main screen through a Robolectric activity: it opens the bar, types
 * prefixes into filterEdit, waits for the list adapter to settle, and then checks the row names,
 * the empty-result toast and the reset on cancel. Filtered rows arrive asynchronously, so each
 * text change is followed by waitFor on the adapter count rather than by an immediate assertion.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static com.lantetro.explorer.gui.ExplorerTestSupport.row;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitFor;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Filter the rows by name prefix; no match; cancel; tap a filtered row. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	@Test
	public void filtersByPrefixReportsNoMatchAndCancelRestoresRows() throws Exception {
		// Five rows in all, counting "../": Docs, music, doc.txt and mydoc.txt sit under it, which
		// is the 5 the cancel step waits for.
		File home = storage("home");
		new File(home, "Docs").mkdirs();
		new File(home, "music").mkdirs();
		write(new File(home, "doc.txt"), "d");
		write(new File(home, "mydoc.txt"), "m");
		LanteTroExplorer explorer = start(home);

		explorer.findViewById(R.id.bFilter).performClick();
		assertEquals(View.VISIBLE, explorer.findViewById(R.id.filterList).getVisibility());
		// "dO" matches Docs and doc.txt but not mydoc.txt, so matching ignores case and is
		// anchored at the start of the name. The filtered list holds no "../" row, hence a count
		// of 2.
		explorer.filterEdit.setText("dO");
		waitFor(() -> explorer.getListView().getAdapter().getCount() == 2);
		assertEquals("Docs", row(explorer, 0).getName());
		assertEquals("doc.txt", row(explorer, 1).getName());

		explorer.filterEdit.setText("zz");
		waitFor(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, explorer.getListView().getAdapter().getCount());

		explorer.findViewById(R.id.bCancelFilter).performClick();
		waitFor(() -> explorer.getListView().getAdapter().getCount() == 5);
		assertEquals(View.GONE, explorer.findViewById(R.id.filterList).getVisibility());

		// From the menu: a tapped filtered row opens the item of that name, not the row's slot.
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.filterMenu));
		// This matches music and mydoc.txt. The folder music sorts first, so row 0 is the one the
		// tap must open.
		explorer.filterEdit.setText("m");
		waitFor(() -> explorer.getListView().getAdapter().getCount() == 2);
		shadowOf(explorer.getListView()).performItemClick(0);
		assertEquals(new File(home, "music").getAbsolutePath(), text(explorer, R.id.path));
	}
}
