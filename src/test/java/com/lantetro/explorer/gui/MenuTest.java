/*
 * Exercises the options menu and the send action of the main screen by calling
 * onOptionsItemSelected with Robolectric menu items, then reading the resulting intents and
 * dialogs from the shadow activity. Each started intent is taken off the shadow's queue in turn,
 * so the assertions must follow the order in which the items were selected. The last test sets the
 * unlocked state first, which changes the menu, the about text and the dialogs shown at startup.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.contextItem;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.unlock;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Sending an item, and the options menu with the full-version notice. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void sendsItemAsStream() throws Exception {
		File home = storage("home");
		File notes = write(new File(home, "notes.txt"), "hello");
		LanteTroExplorer explorer = start(home);

		// Context item 4 on the notes row hands the file to other apps as a stream extra that
		// carries its file URI.
		contextItem(explorer, position(explorer, "notes.txt"), 4);
		Intent sent = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(Uri.fromFile(notes), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void menuItemsOpenTheirScreensRefreshAndExit() throws Exception {
		File home = storage("home");
		LanteTroExplorer explorer = start(home);
		ShadowActivity screen = shadowOf(explorer);

		select(explorer, R.id.aboutUs);
		assertEquals(explorer.getString(R.string.about),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		select(explorer, R.id.unlockPro);
		// The store intent is started only after the positive button of the unlock dialog is
		// pressed and the looper idles.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lantetro.explorer.donate", store.getDataString());

		select(explorer, R.id.manageMenu);
		assertEquals(Bookmarks.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		select(explorer, R.id.preferences);
		assertEquals("com.lantetro.explorer.PREFS", screen.getNextStartedActivity().getAction());
		select(explorer, R.id.menu_search);
		// Search is started for a result, so it is taken from the for-result queue rather than the
		// plain one, together with its request code 333.
		ShadowActivity.IntentForResult search = screen.getNextStartedActivityForResult();
		assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals(333, search.requestCode);

		// The folder is made after start, so its row appears only if refresh reads the folder
		// again.
		new File(home, "later").mkdirs();
		select(explorer, R.id.refreshContext);
		assertTrue(position(explorer, "later") > 0);

		select(explorer, R.id.exit);
		assertTrue(explorer.isFinishing());
	}

	@Test
	public void unlockedShowsFullVersionNoticeOnceAndHidesUnlock() throws Exception {
		// Set before start, so that the first screen already sees the unlocked state.
		unlock();

		LanteTroExplorer explorer = start(storage("home"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(explorer.getString(R.string.full), shadowOf(notice).getTitle().toString());
		Menu menu = new RoboMenu(explorer);
		explorer.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.unlockPro).isVisible());
		select(explorer, R.id.aboutUs);
		assertEquals("Full " + explorer.getString(R.string.about),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A second start under the same state must show no new dialog, which is how "once" is
		// checked.
		int shown = ShadowDialog.getShownDialogs().size();
		start(storage("home"));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	private static void select(LanteTroExplorer explorer, int id) {
		explorer.onOptionsItemSelected(new RoboMenuItem(id));
	}
}
