/*
 * Exporter driven by a process builder: init supplies the builder and output stream, and export
 * runs it.
 */
package com.seldevia.bpd.export;

import java.io.OutputStream;

public interface ProcessExporter {
	
	public void init(BPMProcessBuilder procBuilder, OutputStream out)
	throws Exception; 	
	
	public com.seldevia.bpm.model.process.Process getProcess();
	
	public void export() throws Exception;

}
