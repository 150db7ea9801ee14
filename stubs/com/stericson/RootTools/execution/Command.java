package com.stericson.RootTools.execution;

/**
 * Stand-in for RootTools' Command (RootTools is not served by any registry): one or more command
 * lines that a Shell runs in order. Each line they print goes to commandOutput. When the last one
 * has run, the command is marked finished and every thread waiting on this object is woken
 * (notifyAll), so callers wait with synchronized (cmd) { cmd.wait(...) } and isFinished().
 */
public abstract class Command {

	private static int lastId = 0;

	final int id;
	final String[] commands;
	private boolean finished = false;
	private int exitCode = -1;

	public Command(String... commands) {
		synchronized (Command.class) {
			id = ++lastId;
		}
		this.commands = commands;
	}

	/** Called for each line the command prints on standard output. */
	public abstract void commandOutput(int id, String line);

	/** Called when the shell could not run the command or was interrupted while running it. */
	public abstract void commandTerminated(int id, String reason);

	/** Called before the first command line runs. */
	public abstract void commandStarted();

	/** Called after the last command line has run, before the command is marked finished. */
	public abstract void commandCompleted();

	public final synchronized boolean isFinished() {
		return finished;
	}

	/** The exit status of the last command line run, or -1 while it has not finished. */
	public final synchronized int getExitCode() {
		return exitCode;
	}

	final synchronized void finish(int exitCode) {
		this.exitCode = exitCode;
		finished = true;
		notifyAll();
	}
}
