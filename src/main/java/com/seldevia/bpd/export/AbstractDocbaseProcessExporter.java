/*
 * Turns a docbase process into input for a subclass-supplied exporter. Each init overload wraps
 * the process, whether passed in or looked up by ID, in a DocbaseProcessBuilder and passes it on
 * with the stream. init must run before export.
 */
package com.seldevia.bpd.export;

import com.seldevia.bpd.export.docbase.DocbaseProcessBuilder;
import com.seldevia.bpd.export.utils.DocbaseUtils;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSessionManager;

import java.io.OutputStream;

public abstract class AbstractDocbaseProcessExporter implements IDocbaseProcessExporter {

    public void init(IDfSessionManager sessionMgr, String docbaseName,
            IDfProcess process, OutputStream out) throws Exception {
        init(new DocbaseProcessBuilder(docbaseName, sessionMgr, process), out);
    }

    public void init(IDfSessionManager sessionMgr, String docbaseName,
            String processID, OutputStream out) throws Exception {
        IDfProcess process = DocbaseUtils.getProcessById(sessionMgr, docbaseName,
                processID);
        init(new DocbaseProcessBuilder(docbaseName, sessionMgr, process), out);
    }

    private void init(BPMProcessBuilder procBuilder, OutputStream out) throws Exception {
        getProcessExporter().init(procBuilder, out);
    }

    public void export() throws Exception {
        getProcessExporter().export();
    }

    /**
     * Called by init and export alike, so export sees the initialized state only if this returns
     * the same exporter each time.
     */
    protected abstract ProcessExporter getProcessExporter();

}
