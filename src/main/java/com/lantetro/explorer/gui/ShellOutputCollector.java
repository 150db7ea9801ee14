package com.lantetro.explorer.gui;

final class ShellOutputCollector extends com.stericson.RootTools.execution.Command {
	final LanteTroExplorer explorer;

	ShellOutputCollector(LanteTroExplorer explorer, String... commands) {
		super(commands);

		this.explorer = explorer;
	}

	@Override
	public final void commandOutput(int i, String str) {
		// Every string received here goes into dirListing; the other three callbacks ignore
		// theirs.
		explorer.dirListing.add(str);
	}

	@Override
	public final void commandStarted() {
	}

	@Override
	public final void commandTerminated(int i, String str) {
	}

	@Override
	public final void commandCompleted() {
	}
}
