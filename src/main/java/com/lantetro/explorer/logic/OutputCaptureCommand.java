package com.lantetro.explorer.logic;

import com.stericson.a.c.a;

/**
 * Captures shell output for runCommandForOutput through the shared RootFileUtils.lastOutput field.
 */
final class OutputCaptureCommand extends a {

	OutputCaptureCommand(String... command) {
		super(command);
	}

	@Override
	public void a(int id, String line) {
        // Each line overwrites the previous one, so only the last survives.
        RootFileUtils.lastOutput = line;	
   }

    @Override
    public void a() {
   
    }

    @Override
    public void b(int id, String line) {
    
    }

    @Override
    public void b() {
    		    	
    }

}
