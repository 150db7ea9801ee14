package com.lantetro.explorer.gui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lantetro.explorer.logic.FileListEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Shared setup for the tests: files in the external storage Robolectric gives, and the start. */
final class ExplorerTestSupport {

	private ExplorerTestSupport() {
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Writes the text into the file, making its folders. */
	static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	static void setting(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/** Starts the launcher activity on the folder through the homePath setting. */
	static LanteTroExplorer start(File home) {
		home.mkdirs();
		setting("homePath", home.getAbsolutePath());
		LanteTroExplorer explorer = Robolectric.buildActivity(LanteTroExplorer.class).setup().get();
		idle();
		return explorer;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds: background threads and tasks finish. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	static String text(LanteTroExplorer explorer, int id) {
		return ((TextView) explorer.findViewById(id)).getText().toString();
	}

	static FileListEntry row(LanteTroExplorer explorer, int position) {
		return (FileListEntry) explorer.getListView().getAdapter().getItem(position);
	}

	/** The position of the row with that name, or -1. */
	static int position(LanteTroExplorer explorer, String name) {
		for (int i = 0; i < explorer.getListView().getAdapter().getCount(); i++) {
			if (row(explorer, i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
