package com.stericson.RootTools;

import android.app.Activity;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for RootTools (not served by any registry): root access is this device's own. The root
 * checks ask the device's shell who it runs as ("id -u" is 0 for root), commands run in that shell,
 * and file copy and delete are cp and rm -r run there.
 */
public final class RootTools {

	private static final Shell shell = new Shell();
	/** Whether the device's shell runs as root; asked once, as it cannot change while we run. */
	private static Boolean shellIsRoot = null;

	private RootTools() {
	}

	public static boolean isRootAvailable() {
		return isAccessGiven();
	}

	public static boolean isAccessGiven() {
		try {
			return shellIsRoot();
		} catch (IOException e) {
			return false;
		} catch (TimeoutException e) {
			return false;
		}
	}

	/**
	 * The shell, for root work only when it runs as root.
	 *
	 * @throws RootDeniedException if root is asked for and the shell does not run as root
	 */
	public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
		if (root && !shellIsRoot()) {
			throw new RootDeniedException("The shell does not run as root");
		}
		return shell;
	}

	/**
	 * Nothing is remounted: true when the mount that holds the path, as /proc/mounts lists it, is
	 * already mounted with mountType ("rw" or "ro").
	 */
	public static boolean remount(String path, String mountType) {
		String mountPoint = "";
		String options = "";
		try {
			for (String line : Files.readAllLines(Paths.get("/proc/mounts"))) {
				String[] fields = line.split(" ");
				String point = fields[1].endsWith("/") ? fields[1] : fields[1] + "/";
				// The deepest mount point wins; of equal ones, the last, which is mounted on top.
				if ((path + "/").startsWith(point) && point.length() >= mountPoint.length()) {
					mountPoint = point;
					options = fields[3];
				}
			}
		} catch (IOException e) {
			return false;
		}
		return Arrays.asList(options.split(",")).contains(mountType);
	}

	/** Copies a file as root (cp). True when cp succeeded. */
	public static boolean copyFile(String source, String destination) {
		return runAsRoot("cp " + quote(source) + " " + quote(destination));
	}

	/** Deletes a file or a folder tree as root (rm -r). True when rm succeeded. */
	public static boolean deleteFileOrDirectory(String target) {
		return runAsRoot("rm -r " + quote(target));
	}

	/** The device has no superuser app to offer, so nothing is opened. */
	public static void offerSuperUser(Activity activity) {
	}

	private static synchronized boolean shellIsRoot() throws IOException, TimeoutException {
		if (shellIsRoot == null) {
			CommandCapture id = new CommandCapture("id -u");
			shell.add(id);
			if (!waitFor(id, 10000)) {
				throw new TimeoutException("id -u did not answer");
			}
			shellIsRoot = id.toString().trim().equals("0");
		}
		return shellIsRoot;
	}

	private static boolean runAsRoot(String commandLine) {
		CommandCapture command = new CommandCapture(commandLine);
		try {
			getShell(true).add(command);
		} catch (IOException e) {
			return false;
		} catch (TimeoutException e) {
			return false;
		} catch (RootDeniedException e) {
			return false;
		}
		waitFor(command, 0);
		return command.getExitCode() == 0;
	}

	/** Waits until the command finishes, at most timeout ms (0: no limit). True if it finished. */
	private static boolean waitFor(Command command, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		synchronized (command) {
			while (!command.isFinished()) {
				long left = end - System.currentTimeMillis();
				if (timeout > 0 && left <= 0) {
					return false;
				}
				try {
					command.wait(timeout > 0 ? left : 0);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return true;
	}

	private static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}
}
