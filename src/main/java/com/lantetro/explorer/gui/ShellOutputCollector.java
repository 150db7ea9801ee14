/*
 * RootTools shell command whose every output line is appended to the explorer's dirListing; start,
 * termination and completion callbacks do nothing.
 */
package com.lantetro.explorer.gui;

final class ShellOutputCollector extends com.stericson.RootTools.execution.Command {
	final LanteTroExplorer explorer;

	ShellOutputCollector(LanteTroExplorer explorer, String... commands) {
		super(commands);

		this.explorer = explorer;
	}

	@Override
	public final void commandOutput(int id, String line) {
		// The id is ignored; lines accumulate in arrival order.
		explorer.dirListing.add(line);
	}

	@Override
	public final void commandStarted() {
	}

	@Override
	public final void commandTerminated(int id, String reason) {
	}

	@Override
	public final void commandCompleted() {
	}
}
