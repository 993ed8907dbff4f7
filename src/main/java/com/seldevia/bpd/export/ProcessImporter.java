/*
 * Imports a process definition into a docbase: call init, then importProcess, after which
 * getProcess returns the imported process.
 */
package com.seldevia.bpd.export;

import com.seldevia.fc.client.IDfSessionManager;

public interface ProcessImporter {

    public void init(IDfSessionManager sessionMgr, String docbaseName,
            String definitionPath) throws Exception;

    public void importProcess() throws Exception;

    public com.seldevia.bpm.model.process.Process getProcess();

}
