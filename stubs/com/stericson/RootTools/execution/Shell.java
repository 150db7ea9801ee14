package com.stericson.RootTools.execution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for RootTools' Shell (RootTools is not served by any registry): this device's own
 * shell. add() queues a command and returns at once; one background thread runs the queued
 * commands in order, each command line through "sh -c".
 */
public class Shell {

	private final ExecutorService runner = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "RootTools shell");
			thread.setDaemon(true);
			return thread;
		}
	});

	public Command add(final Command command) {
		runner.execute(new Runnable() {
			@Override
			public void run() {
				execute(command);
			}
		});
		return command;
	}

	private static void execute(Command command) {
		int exitCode = -1;
		command.commandStarted();
		try {
			for (String line : command.commands) {
				Process process = new ProcessBuilder("sh", "-c", line)
						.redirectError(ProcessBuilder.Redirect.DISCARD).start();
				process.getOutputStream().close();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String output;
				while ((output = reader.readLine()) != null) {
					command.commandOutput(command.id, output);
				}
				reader.close();
				exitCode = process.waitFor();
			}
			command.commandCompleted();
		} catch (IOException e) {
			command.commandTerminated(command.id, e.getMessage());
		} catch (InterruptedException e) {
			command.commandTerminated(command.id, "interrupted");
		}
		command.finish(exitCode);
	}
}
