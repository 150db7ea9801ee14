/*
 * Every call is answered from local files through java.io and java.nio, whereas the SDK's
 * DropboxAPI sends each call over HTTPS to the Dropbox API and reads its JSON reply, so no
 * network, quota or rate-limit error ever arises here.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Dropbox client2 SDK's DropboxAPI (the SDK is not served by any registry). The
 * Dropbox server is a folder on this machine, named by the system property dropbox.root (default
 * dropbox-standin in java.io.tmpdir): every call acts on that folder, whose top is the Dropbox path
 * "/". Calls need a linked session (one holding an access token), as the server does.
 */
public class DropboxAPI<SESS_T extends Session> {

	/** Metadata of one file or folder. */
	public static class Entry {
		/** The Dropbox path, from "/", e.g. "/Photos/a.jpg". */
		public String path;
		/**
		 * Unlike the SDK's Entry, this one has no rev, hash, mimeType, icon, root or thumbExists
		 * fields, so code compiled against it cannot read them.
		 */
		public boolean isDir;
		/** Always false: this folder keeps no deleted entries. */
		public boolean isDeleted;
		public long bytes;
		/** The size as text, e.g. "1.2 KB". */
		public String size;
		/** Last change, as "EEE, dd MMM yyyy HH:mm:ss Z" in UTC, e.g. "Tue, 04 Mar 2014 10:15:00 +0000". */
		public String modified;
		/** A folder's entries when it was listed, otherwise null. */
		public List<Entry> contents;

		/** The last part of the path. */
		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/**
	 * The metadata of path, and with list the entries of a folder. The app sets no cap on a listing
	 * (fileLimit 0), and this folder keeps no folder hashes or file revisions, so fileLimit, hash
	 * and rev select nothing.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = existing(path);
		Entry entry = entry(file, normalize(path));
		if (list && entry.isDir) {
			String[] names = file.list();
			if (names == null) {
				throw new DropboxIOException(new IOException("Cannot list " + file));
			}
			Arrays.sort(names);
			entry.contents = new ArrayList<Entry>();
			for (String name : names) {
				entry.contents.add(entry(new File(file, name), child(entry.path, name)));
			}
		}
		return entry;
	}

	/**
	 * Writes the file at path into out and returns its metadata. This folder keeps no revisions,
	 * so rev selects nothing; the app passes no listener.
	 */
	public Entry getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
		File file = existing(path);
		if (file.isDirectory()) {
			throw new DropboxServerException(404, "Path '" + path + "' is a folder");
		}
		Entry entry = entry(file, normalize(path));
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// The listener is never called here, while the SDK reports the bytes moved so far
				// to a given listener as the transfer runs.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			out.flush();
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return entry;
	}

	/**
	 * Stores length bytes from in as the file at path (missing parent folders are made). No
	 * revisions are kept, so parentRev is ignored: an existing file is kept and the new one takes
	 * a free name, "a (1).txt". If in ends early nothing is stored. The app passes no listener.
	 */
	public Entry putFile(String path, InputStream in, long length, String parentRev, ProgressListener listener) throws DropboxException {
		checkLinked();
		String target = normalize(path);
		File file = local(target);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		for (int n = 1; file.exists(); n++) {
			file = new File(file.getParentFile(), base + " (" + n + ")" + extension);
		}
		target = child(target.substring(0, target.lastIndexOf('/')), file.getName());
		file.getParentFile().mkdirs();
		long done = 0;
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				while (done < length) {
					int read = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
					if (read == -1) {
						break;
					}
					out.write(buffer, 0, read);
					done += read;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
			throw new DropboxIOException(e);
		}
		if (done < length) {
			file.delete();
			throw new DropboxPartialFileException(done);
		}
		return entry(file, target);
	}

	/** Copies a file or folder tree to toPath, which must not exist yet. */
	public Entry copy(String fromPath, String toPath) throws DropboxException {
		File from = existing(fromPath);
		File to = free(toPath);
		try {
			copyTree(from, to);
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return entry(to, normalize(toPath));
	}

	/** Moves (renames) a file or folder to toPath, which must not exist yet. */
	public Entry move(String fromPath, String toPath) throws DropboxException {
		File from = existing(fromPath);
		File to = free(toPath);
		try {
			Files.move(from.toPath(), to.toPath());
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return entry(to, normalize(toPath));
	}

	public Entry createFolder(String path) throws DropboxException {
		File folder = free(path);
		if (!folder.mkdir()) {
			throw new DropboxIOException(new IOException("Cannot create " + folder));
		}
		return entry(folder, normalize(path));
	}

	/** Deletes a file or a folder with everything in it. */
	public void delete(String path) throws DropboxException {
		File file = existing(path);
		if (normalize(path).equals("/")) {
			throw new DropboxServerException(403, "The top folder cannot be deleted");
		}
		try {
			deleteTree(file);
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
	}

	private void checkLinked() throws DropboxUnlinkedException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
	}

	/** The folder that stands in for the server's "/". */
	private File root() {
		File root = new File(System.getProperty("dropbox.root",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
		root.mkdirs();
		return root;
	}

	/** "/a//b/" and "a/b" both give "/a/b"; "" gives "/". */
	private static String normalize(String path) {
		StringBuilder normal = new StringBuilder();
		for (String part : path.split("/")) {
			if (part.length() > 0) {
				normal.append('/').append(part);
			}
		}
		return normal.length() == 0 ? "/" : normal.toString();
	}

	private static String child(String folder, String name) {
		return folder.equals("/") || folder.equals("") ? "/" + name : folder + "/" + name;
	}

	/** The local file for a Dropbox path; a path climbing out of the top is refused. */
	private File local(String path) throws DropboxServerException {
		File file = root();
		for (String part : path.split("/")) {
			if (part.equals(".") || part.equals("..")) {
				throw new DropboxServerException(400, "Invalid path '" + path + "'");
			}
			if (part.length() > 0) {
				file = new File(file, part);
			}
		}
		return file;
	}

	private File existing(String path) throws DropboxException {
		checkLinked();
		File file = local(path);
		if (!file.exists()) {
			throw new DropboxServerException(404, "Path '" + path + "' not found");
		}
		return file;
	}

	private File free(String path) throws DropboxException {
		checkLinked();
		File file = local(path);
		if (file.exists()) {
			throw new DropboxServerException(403, "A file or folder already exists at path '" + path + "'");
		}
		if (!file.getParentFile().isDirectory()) {
			throw new DropboxServerException(404, "Parent folder of '" + path + "' not found");
		}
		return file;
	}

	private static Entry entry(File file, String path) {
		Entry entry = new Entry();
		entry.path = path;
		entry.isDir = file.isDirectory();
		entry.isDeleted = false;
		entry.bytes = entry.isDir ? 0 : file.length();
		entry.size = readableSize(entry.bytes);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		entry.modified = format.format(new Date(file.lastModified()));
		return entry;
	}

	/** 512 gives "512 bytes", 1260 "1.2 KB", 5242880 "5.0 MB". */
	private static String readableSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " bytes";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = bytes / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	private static void copyTree(File from, File to) throws IOException {
		if (from.isDirectory()) {
			if (!to.mkdir()) {
				throw new IOException("Cannot create " + to);
			}
			String[] names = from.list();
			if (names == null) {
				throw new IOException("Cannot list " + from);
			}
			for (String name : names) {
				copyTree(new File(from, name), new File(to, name));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}

	private static void deleteTree(File file) throws IOException {
		// A link to a folder is removed itself; what it points at is left alone.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		Files.delete(file.toPath());
	}
}
