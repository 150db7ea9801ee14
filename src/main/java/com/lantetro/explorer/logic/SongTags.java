/*
 * Opens the file read-only once, lets readId3v2 fill the map first and then lets readId3v1 fill
 * only the keys still absent, so a v2 value always wins over a v1 one. Both readers share one
 * RandomAccessFile and seek to absolute offsets, so neither depends on where the other left the
 * file pointer. Small helpers turn runs of bytes into numbers (syncsafe, bigEndian) and into
 * trimmed strings (decodeText, v1Field, cutAtNull).
 */
package com.lantetro.explorer.logic;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Reads the artist, year and album of a song from its ID3 tag: the ID3v2.3 or v2.4 tag at the
 * start of the file first, then the ID3v1 tag in its last 128 bytes for what is still missing.
 */
public final class SongTags {

	//Returns "Artist", "Year" and "Album"; a value the file does not hold is "".
	public static HashMap<String, String> readTags(String path) {
		HashMap<String, String> tags = new HashMap<String, String>();
		// An IOException, including a missing file, is only printed. Tags found before it stay in
		// the map, and the loop below fills the rest with empty strings.
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				readId3v2(file, tags);
				readId3v1(file, tags);
			} finally {
				// close runs even when a reader throws partway, for example when readFully reaches
				// end of file inside a truncated tag.
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result always holds all three keys, so a caller's lookup of them never returns null.
		String[] keys = {"Artist", "Year", "Album"};
		for (String key : keys) {
			if (tags.containsKey(key) == false) {
				tags.put(key, "");
			}
		}
		return tags;
	}

	/**
	 * Walks the frames of the tag and keeps the text of TPE1 (artist), TYER or TDRC (year) and
	 * TALB (album). Other frames, such as cover art, are skipped without being read.
	 */
	private static void readId3v2(RandomAccessFile file, HashMap<String, String> tags) throws IOException {
		// A file shorter than 10 bytes cannot hold the tag header, and readFully would throw on
		// it.
		if (file.length() < 10) {
			return;
		}
		byte[] header = new byte[10];
		file.seek(0);
		file.readFully(header);
		if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
			return;
		}
		int version = header[3];
		// Only major versions 3 and 4 are parsed; any other value leaves the keys for the v1 tag
		// to fill.
		if (version != 3 && version != 4) {
			return;
		}

		// The tag size in the header leaves out the header itself.
		long end = Math.min(10 + syncsafe(header, 6), file.length());
		long pos = 10;

		// An extended header follows when flag bit 6 is set: v2.4 gives its whole size, v2.3
		// its size without the four size bytes.
		if ((header[5] & 0x40) != 0) {
			byte[] size = new byte[4];
			file.seek(pos);
			file.readFully(size);
			pos += version == 4 ? syncsafe(size, 0) : 4 + bigEndian(size, 0);
		}

		byte[] frameHeader = new byte[10];
		// The walk stops once fewer than 10 bytes remain for another frame header.
		while (pos + 10 <= end) {
			file.seek(pos);
			file.readFully(frameHeader);
			// Padding after the last frame is zeros.
			if (frameHeader[0] == 0) {
				break;
			}
			String id = new String(frameHeader, 0, 4, "ISO-8859-1");
			// Frame sizes are syncsafe in v2.4 and plain 32-bit numbers in v2.3.
			long size = version == 4 ? syncsafe(frameHeader, 4) : bigEndian(frameHeader, 4);
			pos += 10;
			// A zero or negative size, or one that runs past end, ends the walk rather than
			// guessing where the next frame starts.
			if (size <= 0 || pos + size > end) {
				break;
			}

			String key = null;
			if (id.equals("TPE1")) {
				key = "Artist";
			} else if (id.equals("TYER") || id.equals("TDRC")) {
				key = "Year";
			} else if (id.equals("TALB")) {
				key = "Album";
			}

			// Only the first frame for a key counts; for example, a TYER after a TDRC is skipped.
			// The file pointer sits right after the frame header, so readFully reads exactly this
			// frame's body.
			if (key != null && tags.containsKey(key) == false) {
				byte[] data = new byte[(int) size];
				file.readFully(data);
				String text = decodeText(data);
				// TDRC holds a timestamp such as "2004-05-01"; the year is its start.
				if (key.equals("Year") && text.length() > 4) {
					text = text.substring(0, 4);
				}
				// An empty decoded text leaves the key free, so a later frame or the v1 tag can
				// still fill it.
				if (text.length() > 0) {
					tags.put(key, text);
				}
			}
			// Skipped frames are never read: pos jumps over their bodies, and the next seek uses
			// it.
			pos += size;
		}
	}

	//Fills what is still missing from the "TAG" block: artist at 33, album at 63, year at 93.
	private static void readId3v1(RandomAccessFile file, HashMap<String, String> tags) throws IOException {
		if (file.length() < 128) {
			return;
		}
		byte[] tag = new byte[128];
		file.seek(file.length() - 128);
		file.readFully(tag);
		// Without the TAG marker, the last 128 bytes are ignored.
		if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
			return;
		}
		putIfMissing(tags, "Artist", v1Field(tag, 33, 30));
		putIfMissing(tags, "Album", v1Field(tag, 63, 30));
		// The offsets follow from the 3-byte marker and the 30-byte title: 3 + 30 = 33, 33 + 30 =
		// 63, 63 + 30 = 93. Year is four characters; artist and album are 30 each.
		putIfMissing(tags, "Year", v1Field(tag, 93, 4));
	}

	private static void putIfMissing(HashMap<String, String> tags, String key, String value) {
		// An empty v1 field does not claim the key.
		if (tags.containsKey(key) == false && value.length() > 0) {
			tags.put(key, value);
		}
	}

	//ID3v1 fields are Latin-1, padded with zeros or spaces.
	private static String v1Field(byte[] tag, int offset, int length) throws IOException {
		return cutAtNull(new String(tag, offset, length, "ISO-8859-1"));
	}

	/**
	 * The first byte of a text frame names its encoding: 0 Latin-1, 1 UTF-16 with a byte order
	 * mark, 2 UTF-16 big endian, 3 UTF-8. Only the first of several null-separated values is
	 * kept.
	 */
	private static String decodeText(byte[] data) throws IOException {
		// A lone encoding byte, or no byte at all, carries no text.
		if (data.length < 2) {
			return "";
		}
		String charset;
		// Any unknown encoding byte falls back to Latin-1, the same as 0. Java's "UTF-16" decoder
		// reads the byte order mark.
		switch (data[0]) {
		case 1:
			charset = "UTF-16";
			break;
		case 2:
			charset = "UTF-16BE";
			break;
		case 3:
			charset = "UTF-8";
			break;
		default:
			charset = "ISO-8859-1";
		}
		// Decoding comes before cutting at the first null, so a UTF-16 terminator of two zero
		// bytes becomes one '\0' char and is found.
		return cutAtNull(new String(data, 1, data.length - 1, charset));
	}

	private static String cutAtNull(String text) {
		int nullPos = text.indexOf('\0');
		if (nullPos >= 0) {
			text = text.substring(0, nullPos);
		}
		// trim also drops the spaces that v1 fields use as padding.
		return text.trim();
	}

	//Four bytes of seven bits each, most significant first.
	private static long syncsafe(byte[] bytes, int offset) {
		// Masking with 0x7f drops the top bit of each byte. Bytes 00 00 02 01 give (2 << 7) | 1 =
		// 257, and the largest result is 2^28 - 1.
		return ((bytes[offset] & 0x7fL) << 21) | ((bytes[offset + 1] & 0x7fL) << 14)
				| ((bytes[offset + 2] & 0x7fL) << 7) | (bytes[offset + 3] & 0x7fL);
	}

	private static long bigEndian(byte[] bytes, int offset) {
		// Masking with 0xff stops sign extension. Bytes 00 00 01 00 give 256, and a first byte of
		// 0x80 gives 2147483648 rather than a negative number.
		return ((bytes[offset] & 0xffL) << 24) | ((bytes[offset + 1] & 0xffL) << 16)
				| ((bytes[offset + 2] & 0xffL) << 8) | (bytes[offset + 3] & 0xffL);
	}
}
