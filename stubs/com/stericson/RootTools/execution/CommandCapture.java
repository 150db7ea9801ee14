package com.stericson.RootTools.execution;

/**
 * Stand-in for RootTools' CommandCapture (RootTools is not served by any registry): a Command that
 * keeps every output line; toString gives them, one per line.
 */
public class CommandCapture extends Command {

	private final StringBuilder output = new StringBuilder();

	public CommandCapture(String... commands) {
		super(commands);
	}

	@Override
	public void commandOutput(int id, String line) {
		synchronized (output) {
			output.append(line).append('\n');
		}
	}

	@Override
	public void commandTerminated(int id, String reason) {
	}

	@Override
	public void commandStarted() {
	}

	@Override
	public void commandCompleted() {
	}

	@Override
	public String toString() {
		synchronized (output) {
			return output.toString();
		}
	}
}
