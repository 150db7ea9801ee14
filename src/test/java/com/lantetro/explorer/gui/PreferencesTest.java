/*
 * Checks that the settings screen opened from the menu resolves to Preferences and that what it
 * stores reaches the main screen. The first test keeps its ActivityController, so the main screen
 * can be paused and stopped while preferences change, then restarted and resumed. That resume is
 * when the new values must show in the order, icons, colours, text size and bar visibility. The
 * second test taps the cache entry in the settings list and checks both the toast and the
 * thumbnail folder.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.row;
import static com.lantetro.explorer.gui.ExplorerTestSupport.setting;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings screen from the menu; its settings apply when the main screen resumes. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void settingsTakeEffectWhenTheMainScreenResumes() throws Exception {
		File home = storage("home");
		new File(home, "Docs").mkdirs();
		write(new File(home, "a.txt"), "a");
		write(new File(home, "b.txt"), "b");
		write(new File(home, ".hidden"), "h");
		// The screen is built by hand here, so homePath is what points it at the fixture folder.
		setting("homePath", home.getPath());
		ActivityController<LanteTroExplorer> controller = Robolectric.buildActivity(LanteTroExplorer.class).setup();
		LanteTroExplorer explorer = controller.get();
		idle();
		assertEquals("../|Docs|a.txt|b.txt", names(explorer));
		// This is the baseline before any change: folder titles use black text.
		assertEquals(Color.BLACK, title(explorer, 1).getCurrentTextColor());

		Preferences preferences = openPreferences(explorer);
		// Mirrors leaving the main screen for the settings screen, so the later resume is a real
		// return to it.
		controller.pause().stop();
		list(preferences, "list").setValue("2");
		list(preferences, "directoryColor").setValue("3");
		list(preferences, "viewMode").setValue("2");
		list(preferences, "Sortlist").setValue("2");
		list(preferences, "sizeList").setValue("3");
		((CheckBoxPreference) preferences.findPreference("checkboxHidden")).setChecked(true);
		((CheckBoxPreference) preferences.findPreference("checkboxButtons")).setChecked(false);
		((CheckBoxPreference) preferences.findPreference("checkboxMemory")).setChecked(false);
		controller.restart().start().resume();
		idle();

		// The order is descending by name with hidden items shown and folders first; .hidden comes
		// after b.txt and a.txt because the dot sorts before letters.
		assertEquals("../|Docs|b.txt|a.txt|.hidden", names(explorer));
		assertEquals("", row(explorer, 1).getDetail());
		assertEquals(R.drawable.back_red, shadowOf(row(explorer, 0).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.directory_red, shadowOf(row(explorer, 1).getIcon()).getCreatedFromResId());
		TextView title = title(explorer, 1);
		assertNotEquals(Color.BLACK, title.getCurrentTextColor());
		// Text size is reported in pixels; dividing by scaledDensity turns it back into 16 sp.
		assertEquals(16f, title.getTextSize() / explorer.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertEquals(View.GONE, explorer.findViewById(R.id.menuBar).getVisibility());
		assertEquals(View.GONE, explorer.findViewById(R.id.memoryInfo).getVisibility());
	}

	@Test
	public void clearCacheDeletesTheThumbnailFolder() throws Exception {
		File cache = storage("Android/data/com.lantetro.explorer/cache");
		write(new File(cache, "thumb1.png"), "png");
		write(new File(cache, "sub/thumb2.png"), "png");
		Preferences preferences = openPreferences(ExplorerTestSupport.start(storage("home")));
		ListAdapter rows = preferences.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// The list rows hold the Preference objects themselves, so an identity check finds the
			// cache row's position for the click.
			if (rows.getItem(i) == preferences.findPreference("cachePrefs")) {
				shadowOf(preferences.getListView()).performItemClick(i);
			}
		}
		idle();
		assertEquals("Cache deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(cache.exists());
		assertTrue(storage("Android/data/com.lantetro.explorer/data").exists());
	}

	/** Menu -> Settings: the intent's action resolves to the Preferences screen. */
	private static Preferences openPreferences(LanteTroExplorer explorer) {
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.preferences));
		Intent started = shadowOf(explorer).getNextStartedActivity();
		assertEquals("com.lantetro.explorer.PREFS", started.getAction());
		assertEquals(Preferences.class.getName(),
				explorer.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		// The resolved intent starts a real Preferences activity, so its findPreference calls see
		// the inflated settings.
		return Robolectric.buildActivity(Preferences.class, started).setup().get();
	}

	@SuppressWarnings("deprecation")
	private static ListPreference list(Preferences preferences, String key) {
		return (ListPreference) preferences.findPreference(key);
	}

	private static TextView title(LanteTroExplorer explorer, int position) {
		// Builds a fresh row view from the adapter, so colour and size are read as the adapter
		// sets them now.
		View view = explorer.getListView().getAdapter().getView(position, null, explorer.getListView());
		return (TextView) view.findViewById(R.id.rowtext);
	}

	private static String names(LanteTroExplorer explorer) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < explorer.getListView().getAdapter().getCount(); i++) {
			// Names are joined with "|", and the first one gets no separator in front.
			text.append(i == 0 ? "" : "|").append(row(explorer, i).getName());
		}
		return text.toString();
	}
}
