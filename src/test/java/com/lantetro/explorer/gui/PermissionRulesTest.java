/*
 * Checks the two conversions from mode strings to octal codes: RootFileUtils.permissionsToOctal on
 * full ls text, and the Details permission dialog's check boxes through buildPermissionCode. The
 * second test reuses RootFeaturesTest's helpers to set a real mode on a file and to open its
 * Details screen.
 */
package com.lantetro.explorer.gui;

import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.unlock;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static com.lantetro.explorer.gui.RootFeaturesTest.details;
import static com.lantetro.explorer.gui.RootFeaturesTest.mode;
import static com.lantetro.explorer.gui.RootFeaturesTest.text;
import static com.lantetro.explorer.logic.RootFileUtils.permissionsToOctal;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lantetro.explorer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The mode rules the root features rest on: ls modes to octal, and the dialog's boxes to octal. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {

	@Rule
	public TemporaryFolder outside = new TemporaryFolder();

	@Test
	public void permissionsToOctalReadsOwnerGroupAndOthers() {
		assertEquals("644", permissionsToOctal("-rw-r--r--"));
		assertEquals("750", permissionsToOctal("drwxr-x---"));
		assertEquals("000", permissionsToOctal("----------"));
		// The first character is the type, here a link, and it is skipped; only the nine mode
		// letters add up, with r as 4, w as 2 and x as 1 in each group.
		assertEquals("777", permissionsToOctal("lrwxrwxrwx"));
		// Each group is read on its own: --x is 1, -w- is 2 and r-- is 4, giving 124.
		assertEquals("124", permissionsToOctal("d--x-w-r--"));
		assertEquals("703", permissionsToOctal("-rwx----wx"));
	}

	@Test
	public void permissionDialogTicksTheModeFromLsAndBuildsItsCode() throws Exception {
		File notes = write(outside.newFile("notes.txt"), "hello");
		unlock();
		Details details = details(start(outside.getRoot()), "notes.txt");

		String[][] modes = { { "rw-r--r--", "644" }, { "rwxr-x---", "750" }, { "---------", "000" },
				{ "rwxrwxrwx", "777" }, { "--x-w-r--", "124" }, { "r---wx--x", "431" } };
		for (String[] mode : modes) {
			mode(notes, mode[0]);
			details.findViewById(R.id.buttonPermission).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("-" + mode[0], text(dialog, R.id.tvP));
			assertEquals(mode[1], details.buildPermissionCode());
			// Cancel closes each dialog without a chmod, so the mode set in the next step of the
			// loop is the only change.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ExplorerTestSupport.idle();
		}
	}
}
