/*
 * Runs as a JUnit test under Robolectric. It stores the chosen folder as the homePath preference,
 * builds and starts LanteTroExplorer and drains the main looper. It then prints the path and count
 * labels and one tab-separated line per list row. Finally it measures, lays out and draws the
 * decor view into a bitmap and writes that bitmap as a PNG.
 */
package com.lantetro.explorer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;

import com.lantetro.explorer.gui.LanteTroExplorer;
import com.lantetro.explorer.logic.FileListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric (its host here) on the folder given by -Dstart.folder (through
 * the app's homePath setting), prints the path line and the rows, and saves a screenshot to
 * target/screenshot.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dstart.folder, the current working directory is shown.
		String folder = System.getProperty("start.folder", System.getProperty("user.dir"));
		// commit writes synchronously, so the preference is in place before the activity is built
		// and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("homePath", new File(folder).getAbsolutePath()).commit();
		LanteTroExplorer explorer = Robolectric.buildActivity(LanteTroExplorer.class).setup().get();
		// Runs the work the activity posted during setup, so the labels and rows read below hold
		// their final values.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(((android.widget.TextView) explorer.findViewById(R.id.path)).getText());
		System.out.println(((android.widget.TextView) explorer.findViewById(R.id.fileCount)).getText());
		ListAdapter rows = explorer.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			FileListEntry row = (FileListEntry) rows.getItem(i);
			System.out.println(row.getName() + "\t" + row.getDetail() + "\t" + row.getDetailRight());
		}

		View screen = explorer.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480×800, matching the bitmap it is
		// drawn into.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory. The target folder must already exist, or
		// FileOutputStream throws.
		File shot = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}
}
