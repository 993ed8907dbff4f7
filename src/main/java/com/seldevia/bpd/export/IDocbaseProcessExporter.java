/*
 * Contract for exporting a docbase process to a stream: an init overload names the process by
 * object or by ID, then export writes it.
 */
package com.seldevia.bpd.export;

import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSessionManager;

import java.io.OutputStream;

public interface IDocbaseProcessExporter {
	
	public void init(IDfSessionManager sessionMgr, String docbaseName,
			IDfProcess process, OutputStream out) throws Exception;
	
	public void init(IDfSessionManager sessionMgr, String docbaseName,
			String processID, OutputStream out) throws Exception;
	
	public void export() throws Exception;
	
}
