/*
 * Checks search from the explorer's menu end to end: the menu item starts SearchActivity for a
 * result, and the search helper types a name, fires the keyboard's search action and waits for the
 * "Finished" toast. A tapped result travels back to the explorer through receiveResult. The
 * explorer must then show the found file's folder with that file selected. A search matching
 * nothing must show the no-result toast and set no list adapter.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitFor;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Search from the menu; a tapped result opens its folder on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void findsFilesAndTheMainScreenOpensTheTappedOnesFolder() throws Exception {
		// Only this match's path is kept, because the test needs it to pick the right row.
		// report.txt in another folder must also match, while aaa.txt and other.txt beside this
		// file must not.
		File found = write(storage("b/c/Report-2.pdf"), "x");
		write(storage("a/report.txt"), "x");
		write(storage("b/c/aaa.txt"), "x");
		write(storage("b/c/other.txt"), "x");
		LanteTroExplorer explorer = start(storage("home"));
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
		ShadowActivity.IntentForResult request = shadowOf(explorer).getNextStartedActivityForResult();
		// The result must come back with this same request intent for receiveResult below, so the
		// request is kept.
		assertEquals(333, request.requestCode);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();

		search("rEpOrt", search);
		// Two rows show that the name match ignores case: "rEpOrt" finds both report.txt and
		// Report-2.pdf.
		assertEquals(2, search.getListAdapter().getCount());
		// The test does not rely on the order of results. It taps whichever row's detail equals
		// the full path of Report-2.pdf.
		int tapped = ((FileListEntry) search.getListAdapter().getItem(0)).getDetail().equals(found.getPath()) ? 0 : 1;
		shadowOf(search.getListView()).performItemClick(tapped);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

		shadowOf(explorer).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals(found.getParent(), text(explorer, R.id.path));
		assertEquals(position(explorer, "Report-2.pdf"), explorer.getListView().getSelectedItemPosition());
	}

	@Test
	public void noMatchGivesTheNoResultToast() throws Exception {
		write(storage("a/report.txt"), "x");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search("nothing-like-it", search);
		assertTrue(ShadowToast.showedToast("No results found"));
		// When nothing matches, no adapter is set at all, so the list gives null rather than an
		// empty adapter.
		assertEquals(null, search.getListAdapter());
	}

	/** Types the name and presses the keyboard's search action, then waits for the worker. */
	private static void search(String name, SearchActivity search) throws Exception {
		EditText field = (EditText) search.findViewById(R.id.etSearch);
		field.setText(name);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Lets the main looper run what falls due within 400 ms. Both tests then wait for the
		// "Finished" toast, so a search with no match must show it too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor(() -> ShadowToast.showedToast("Finished"));
	}
}
