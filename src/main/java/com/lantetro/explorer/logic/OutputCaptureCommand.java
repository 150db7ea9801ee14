/*
 * Root shell command that copies each output line into RootFileUtils.lastOutput, overwriting the
 * previous line, so once it finishes that field holds the last line printed.
 */
package com.lantetro.explorer.logic;

import com.stericson.RootTools.execution.Command;

final class OutputCaptureCommand extends Command {

	OutputCaptureCommand(String... command) {
		super(command);
	}

	@Override
	public void commandOutput(int id, String line) {
        RootFileUtils.lastOutput = line;	
   }

    @Override
    public void commandStarted() {
   
    }

    @Override
    public void commandTerminated(int id, String reason) {
    
    }

    @Override
    public void commandCompleted() {
    		    	
    }

}
