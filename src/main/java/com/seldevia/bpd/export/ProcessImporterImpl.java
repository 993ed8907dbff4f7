/*
 * Imports by reusing the export pipeline. init reads the definition at the given URI with an XPDL
 * builder and feeds it to a model exporter bound to the docbase. importProcess runs that exporter,
 * and getProcess reads its result.
 */
package com.seldevia.bpd.export;

import com.seldevia.bpd.export.bpmmodel.ModelProcessExporter;
import com.seldevia.bpd.export.xpdl.XPDLProcessBuilder;
import com.seldevia.fc.client.IDfSessionManager;

public class ProcessImporterImpl implements ProcessImporter {
    BPMProcessBuilder procBuilder;

    ProcessExporter exporter;

    public ProcessImporterImpl() {
    }

    public void init(IDfSessionManager sessionMgr, String docbaseName,
            String definitionURI) throws Exception {
        procBuilder = new XPDLProcessBuilder(definitionURI);
        exporter = new ModelProcessExporter(sessionMgr, docbaseName, null,
                procBuilder);
    }

    public void importProcess() throws Exception {
        exporter.export();
    }

    public com.seldevia.bpm.model.process.Process getProcess() {
        return exporter.getProcess();
    }

}
