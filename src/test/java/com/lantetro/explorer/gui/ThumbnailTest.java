/*
 * Turns image and video thumbnails on through settings and lists a folder holding a real PNG, an
 * mp4 without frames and an apk without a manifest. Only the PNG gets a 75×75 thumbnail, saved in
 * the cache folder under the MD5 of its path. The other two fall back to type icons and leave no
 * cache file. The cached PNG is then overwritten with a 10×20 image, and a refresh must show that
 * image, which proves the cache is read instead of a new thumbnail being drawn. With image
 * thumbnails off, a fresh start caches nothing for a new PNG and no longer shows photo.png's
 * cached image.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.row;
import static com.lantetro.explorer.gui.ExplorerTestSupport.setting;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

/** Thumbnails per settings, cached on disk and reused on the next listing. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

	@Test
	public void imageThumbnailIsCachedAndReusedOtherTypesFallBack() throws Exception {
		setting("checkboxImage", true);
		setting("checkboxVideo", true);
		File home = storage("home");
		home.mkdirs();
		File photo = new File(home, "photo.png");
		// The source is 200×100, so the 75×75 result below shows the thumbnail is square even for
		// a 2:1 image.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
		write(new File(home, "clip.mp4"), "no frames");
		write(new File(home, "app.apk"), "no manifest");
		LanteTroExplorer explorer = start(home);

		Bitmap thumb = icon(explorer, "photo.png");
		assertEquals(75, thumb.getWidth());
		assertEquals(75, thumb.getHeight());
		File cached = cacheFile(photo);
		assertTrue(cached.isFile());
		// No frame or icon comes from these two here: the type icons stand in, and nothing is cached.
		assertNotNull(icon(explorer, "clip.mp4"));
		assertNotNull(icon(explorer, "app.apk"));
		assertFalse(cacheFile(new File(home, "clip.mp4")).exists());
		assertFalse(cacheFile(new File(home, "app.apk")).exists());

		// The next listing shows what the cache holds (marked here by its size), not a new thumbnail.
		ImageIO.write(new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB), "png", cached);
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.refreshContext));
		// Any width other than 10, or height other than 20, would mean a thumbnail was drawn again
		// instead of read from the cache.
		assertEquals(10, icon(explorer, "photo.png").getWidth());
		assertEquals(20, icon(explorer, "photo.png").getHeight());

		setting("checkboxImage", false);
		File other = new File(home, "other.png");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", other);
		// A new explorer is started so that this listing runs with image thumbnails turned off.
		explorer = start(home);
		assertNotNull(icon(explorer, "other.png"));
		assertFalse(cacheFile(other).exists());
		// photo.png's cache file still holds the 10×20 image, so a width other than 10 shows the
		// cache is not used while image thumbnails are off.
		assertTrue(icon(explorer, "photo.png").getWidth() != 10);
	}

	private static Bitmap icon(LanteTroExplorer explorer, String name) {
		Drawable icon = row(explorer, position(explorer, name)).getIcon();
		// The cast holds only while every checked icon, type icons included, is a BitmapDrawable.
		return ((BitmapDrawable) icon).getBitmap();
	}

	/** Where ThumbnailCache keeps the thumbnail of that file: the MD5 of its path, as PNG. */
	private static File cacheFile(File file) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(file.getPath().getBytes("UTF-8"));
		// BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x pads it to 32
		// hex digits. A digest starting with byte 0x0a therefore gives a name starting with "0a",
		// not "a".
		return storage("Android/data/com.lantetro.explorer/cache/"
				+ String.format("%032x", new BigInteger(1, digest)) + ".png");
	}
}
