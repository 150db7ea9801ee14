/*
 * Opens each viewer from a tapped row of the explorer and checks what it shows. The image viewer
 * must page only through the folder's images, starting at the tapped one and wrapping past the
 * end, both forwards and back. The text reader must show the whole file. The zip reader must list
 * the entries with sizes and icons, and must copy a tapped entry into the temp folder before
 * asking Android to view it. The helpers read the pager's children back through Robolectric
 * shadows, so each page is identified by the file path its bitmap was decoded from.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.tap;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListEntry;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Image viewer, text reader and zip reader, each from a tapped row. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

	@Test
	public void imageViewerPagesThroughTheFolderFromTheTappedImage() throws Exception {
		File home = storage("pics");
		for (String name : new String[] {"c.png", "a.png", "b.jpg", "notes.doc"}) {
			write(new File(home, name), name);
		}
		LanteTroExplorer explorer = start(home);
		Intent started = tap(explorer, "b.jpg");
		assertEquals(ImageViewer.class.getName(), started.getComponent().getClassName());
		ViewPager pager = pager(started);
		// notes.doc is in the folder but is not counted: only the three images become pages.
		assertEquals(3, pager.getAdapter().getCount());
		// Right after opening, only the tapped image and the page after it are built.
		assertEquals(Arrays.asList("b.jpg", "c.png"), shown(pager));
		pager.setCurrentItem(1, false);
		idle();
		// Moving to page 1 adds the page after it. Given a.png, b.jpg and c.png and a tap on
		// b.jpg, the pages run b.jpg, c.png, then wrap round to a.png.
		assertEquals(Arrays.asList("b.jpg", "c.png", "a.png"), shown(pager));

		// opened again in the same process, it starts afresh from the newly tapped image
		assertEquals(Arrays.asList("a.png", "b.jpg"), shown(pager(tap(explorer, "a.png"))));
	}

	/** Paging back shows each page's image again, from the tapped one on. */
	@Test
	public void imageViewerPagesBackThroughTheSameImages() throws Exception {
		File home = storage("pics");
		for (String name : new String[] {"a.png", "b.png", "c.png", "d.png", "e.png"}) {
			write(new File(home, name), name);
		}
		ViewPager pager = pager(tap(start(home), "b.png"));
		// Pages 0 to 4 hold b, c, d, e and then a, wrapping round. Going out to page 3 and back to
		// 0 drops and rebuilds the early pages, so the next check sees them after paging back, not
		// as first built.
		for (int page : new int[] {1, 2, 3, 2, 1, 0}) {
			pager.setCurrentItem(page, false);
			idle();
		}
		assertEquals(Arrays.asList("b.png", "c.png"), Arrays.asList(page(pager, 0), page(pager, 1)));
		pager.setCurrentItem(4, false);
		idle();
		// Jumping straight to the last page must give e.png at page 3 and the wrapped-round a.png
		// at page 4.
		assertEquals(Arrays.asList("e.png", "a.png"), Arrays.asList(page(pager, 3), page(pager, 4)));
	}

	@Test
	public void textReaderShowsTheTappedFile() throws Exception {
		File home = storage("docs");
		write(new File(home, "notes.txt"), "first line\nsecond line");
		Intent started = tap(start(home), "notes.txt");
		Activity reader = Robolectric.buildActivity(TextReader.class, started).setup().get();
		// The whole file, newline included, is shown in the single hellotxt view.
		assertEquals("first line\nsecond line", ((TextView) reader.findViewById(R.id.hellotxt)).getText().toString());
	}

	@Test
	public void zipReaderListsEntriesAndOpensATappedOneFromTemp() throws Exception {
		File home = storage("zips");
		home.mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "pack.zip")))) {
			zip.putNextEntry(new ZipEntry("photos/"));
			zip.putNextEntry(new ZipEntry("photos/pic.png"));
			zip.write("picture".getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("table.csv"));
			zip.write(new byte[2048]);
			zip.putNextEntry(new ZipEntry("old.zip"));
			zip.putNextEntry(new ZipEntry("readme.txt"));
		}
		Intent started = tap(start(home), "pack.zip");
		ZipReader reader = Robolectric.buildActivity(ZipReader.class, started).setup().get();
		// Rows follow the zip's entry order and show full entry names. A folder entry reads <DIR>,
		// 7 bytes read "7 B" and 2048 bytes read "2 KB".
		assertEquals("photos/ <DIR>|photos/pic.png 7 B|table.csv 2 KB|old.zip 0 B|readme.txt 0 B", rows(reader));
		Drawable zipIcon = ((FileListEntry) reader.getListAdapter().getItem(3)).getIcon();
		// old.zip is empty, but it still gets the archive icon.
		assertEquals(R.drawable.archive, shadowOf(zipIcon).getCreatedFromResId());

		File temp = storage("Android/data/com.lantetro.explorer/temp");
		// Row 1 is photos/pic.png. The copy in temp drops the photos/ folder part and keeps only
		// pic.png.
		shadowOf(reader.getListView()).performItemClick(1);
		Intent view = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		assertEquals(Uri.fromFile(new File(temp, "pic.png")), view.getData());
		assertEquals("picture", FileUtils.readFileToString(new File(temp, "pic.png"), "UTF-8"));

		shadowOf(reader.getListView()).performItemClick(2);
		view = shadowOf(reader).getNextStartedActivity();
		assertEquals("text/html", view.getType());
		// The full 2048 bytes of table.csv are written out, not just the rounded size shown in the
		// row.
		assertEquals(2048, new File(view.getData().getPath()).length());
		shadowOf(reader.getListView()).performItemClick(4);
		// readme.txt is empty, yet tapping it still copies it to temp and starts a viewer for it.
		assertEquals(Uri.fromFile(new File(temp, "readme.txt")), shadowOf(reader).getNextStartedActivity().getData());
	}

	private static ViewPager pager(Intent started) {
		ViewPager pager = (ViewPager) Robolectric.buildActivity(ImageViewer.class, started).setup().get()
				.findViewById(R.id.view_pager);
		// Idling after setup lets the pager build its first pages before callers read its
		// children.
		idle();
		return pager;
	}

	/** The file names the pager's PhotoViews were decoded from, in the order they were added. */
	private static List<String> shown(ViewPager pager) {
		List<String> names = new ArrayList<String>();
		// Children come in the order the pager added them, which after paging back and forth is
		// not page order; page below looks pages up by position instead.
		for (int i = 0; i < pager.getChildCount(); i++) {
			BitmapDrawable image = (BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable();
			names.add(new File(shadowOf(image.getBitmap()).getCreatedFromPath()).getName());
		}
		return names;
	}

	/** The file name the page at that position was decoded from. */
	private static String page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager's LayoutParams keeps position in a field that is not public, so it is read
			// by reflection. null comes back when no page is built at that position.
			if (ReflectionHelpers.<Integer>getField(pager.getChildAt(i).getLayoutParams(), "position") == position) {
				BitmapDrawable image = (BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable();
				return new File(shadowOf(image.getBitmap()).getCreatedFromPath()).getName();
			}
		}
		return null;
	}

	private static String rows(ZipReader reader) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < reader.getListAdapter().getCount(); i++) {
			FileListEntry entry = (FileListEntry) reader.getListAdapter().getItem(i);
			// Joins "name detail" per row with "|", giving the one-line string the zip test
			// compares.
			text.append(i == 0 ? "" : "|").append(entry.getName()).append(' ').append(entry.getDetail());
		}
		return text.toString();
	}
}
