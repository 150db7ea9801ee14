/*
 * Drives the built-in music player from a tapped .mp3 row. It uses ShadowMediaPlayer with every
 * song registered as 3000 ms long, so playback advances only when the main looper clock is moved.
 * Controls are clicked through a helper that idles the looper after each click, and progress is
 * checked through the song name, the time labels and the seek bar. The fixture folder holds songs
 * a, b and c plus a text file, which gives the next and previous buttons a list to wrap around.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The built-in player from a tapped .mp3 row, its buttons, seek bar, details and events. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

	@Test
	public void playsPausesSeeksStepsWithWrapJumpsHidesAndStops() throws Exception {
		File music = songs();
		LanteTroExplorer explorer = start(music);
		shadowOf(explorer.getListView()).performItemClick(position(explorer, "a.mp3"));
		assertTrue(explorer.mediaPlayer.isPlaying());
		assertEquals("a", text(explorer, R.id.musicName));
		// The total time comes from the registered 3000 ms duration, shown as minutes and seconds.
		assertEquals("0:03", text(explorer, R.id.musicTotalTime));
		assertEquals(View.VISIBLE, explorer.findViewById(R.id.playSong).getVisibility());

		advance(1000);
		assertEquals("0:01", text(explorer, R.id.musicCurrentTime));
		SeekBar seekBar = (SeekBar) explorer.findViewById(R.id.musicSeekBar);
		// The seek bar counts in milliseconds: one second of looper time gives progress 1000.
		assertEquals(1000, seekBar.getProgress());
		click(explorer, R.id.bPlayFile);
		assertFalse(explorer.mediaPlayer.isPlaying());
		click(explorer, R.id.bPlayFile);
		assertTrue(explorer.mediaPlayer.isPlaying());
		seekBar.setProgress(2000);
		// Setting the progress alone does not move the player; the seek happens on the touch
		// release that follows.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
		assertEquals(2000, explorer.mediaPlayer.getCurrentPosition());

		click(explorer, R.id.bnextSong);
		assertEquals("b", text(explorer, R.id.musicName));
		// From b, previous goes to a and then wraps to c, the last song; next from c wraps back to
		// a.
		click(explorer, R.id.bPreviousSong);
		click(explorer, R.id.bPreviousSong);
		assertEquals("c", text(explorer, R.id.musicName));
		click(explorer, R.id.bnextSong);
		assertEquals("a", text(explorer, R.id.musicName));
		assertTrue(explorer.mediaPlayer.isPlaying());

		// Row 0 is "../", so this moves the list to the parent folder while the song keeps
		// playing. The jump button then brings the list back to the song's folder.
		shadowOf(explorer.getListView()).performItemClick(0);
		assertEquals(music.getParent(), text(explorer, R.id.path));
		click(explorer, R.id.bJumpMp3);
		assertEquals(music.getPath(), text(explorer, R.id.path));

		click(explorer, R.id.bHide);
		assertEquals(View.GONE, explorer.findViewById(R.id.playSong).getVisibility());
		assertEquals(View.GONE, explorer.findViewById(R.id.seekbarSong).getVisibility());
		click(explorer, R.id.bHide);
		assertEquals(View.VISIBLE, explorer.findViewById(R.id.playSong).getVisibility());

		click(explorer, R.id.bStopPlaying);
		assertFalse(explorer.mediaPlayer.isPlaying());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(explorer.mediaPlayer).getState());
		assertEquals(View.GONE, explorer.findViewById(R.id.playSong).getVisibility());
	}

	@Test
	public void showsId3DetailsPausesOnACallAndPlaysTheNextSongOnCompletion() throws Exception {
		LanteTroExplorer explorer = start(songs());
		shadowOf(explorer.getListView()).performItemClick(position(explorer, "a.mp3"));
		click(explorer, R.id.bOpenPlayer);
		String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// 106 B is the file length: a 10-byte header, plus three frames of 11 header bytes and
		// their text (19, 15 and 22 bytes), plus 40 padding bytes.
		assertTrue(details, details.contains("Title: a\n\nSize: 106 B\n\nType: mp3\n\nArtist: The Band\n\n"
				+ "Year: 1999\n\nAlbum: First Light\n\nBit Rate: 0 kbps\n\nLength: 0:03 Min"));

		TelephonyManager telephony = (TelephonyManager) explorer.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call both pauses playback and unchecks the play toggle, so the button and the
		// player stay in agreement.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertFalse(explorer.mediaPlayer.isPlaying());
		assertFalse(explorer.playToggle.isChecked());

		click(explorer, R.id.bPlayFile);
		// Resume, then let 3000 ms pass so that the 3 s song completes and the next one starts on
		// its own.
		advance(3000);
		assertEquals("b", text(explorer, R.id.musicName));
		assertTrue(explorer.mediaPlayer.isPlaying());
	}

	/** a.mp3 carries an ID3v2.3 tag; every song is registered as 3 s long, as the device would. */
	private static File songs() throws Exception {
		File music = storage("Music");
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		frame(frames, "TPE1", "The Band");
		frame(frames, "TYER", "1999");
		frame(frames, "TALB", "First Light");
		music.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(music, "a.mp3"))) {
			// The tag length is held only in the last header byte, so the frames must stay under
			// 128 bytes; here they total 56.
			out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) frames.size()});
			frames.writeTo(out);
			out.write(new byte[40]);
		}
		write(new File(music, "b.mp3"), "b");
		write(new File(music, "c.mp3"), "c");
		write(new File(music, "notes.txt"), "n");
		for (String name : new String[] {"a.mp3", "b.mp3", "c.mp3"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(music, name).getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		return music;
	}

	private static void frame(ByteArrayOutputStream out, String id, String text) {
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		out.writeBytes(id.getBytes(StandardCharsets.ISO_8859_1));
		// Four size bytes, then two flag bytes and one more zero byte written ahead of the text,
		// which is why the size counts data.length + 1.
		out.writeBytes(new byte[] {0, 0, 0, (byte) (data.length + 1), 0, 0, 0});
		out.writeBytes(data);
	}

	private static void click(LanteTroExplorer explorer, int id) {
		explorer.findViewById(id).performClick();
		idle();
	}

	private static void advance(long millis) {
		// Moves the paused main-looper clock forward and runs everything due in that span, which
		// drives the shadow player's progress and completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
