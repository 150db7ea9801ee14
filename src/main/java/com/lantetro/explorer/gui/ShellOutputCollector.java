package com.lantetro.explorer.gui;

final class ShellOutputCollector extends com.stericson.a.c.a {
	final LanteTroExplorer explorer;

	ShellOutputCollector(LanteTroExplorer explorer, String... commands) {
		super(commands);

		this.explorer = explorer;
	}

	@Override
	public final void a(int i, String str) {
		// Every string received here goes into dirListing; the other three callbacks ignore
		// theirs.
		explorer.dirListing.add(str);
	}

	@Override
	public final void a() {
	}

	@Override
	public final void b(int i, String str) {
	}

	@Override
	public final void b() {
	}
}
