/*
 * Runs process exports and imports between the repository and files. A repository export loads an
 * exporter class by name, opens the output file, then gives the shared session manager, docbase,
 * process ID and stream to the exporter. Each failure raises an EditorException with its own
 * resource message number, and a missing session manager or a failed export closes and deletes the
 * partial file. XPDL export builds the model from an in-memory Process, while XPDL import runs the
 * reverse chain and returns null on error instead of throwing.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.export.IDocbaseProcessExporter;
import com.seldevia.bpd.export.ProcessExporterUtils;
import com.seldevia.bpd.export.ProcessImporter;
import com.seldevia.bpd.export.ProcessImporterFactory;
import com.seldevia.bpd.export.bpmmodel.ModelProcessBuilder;
import com.seldevia.bpd.export.bpmmodel.ModelProcessExporter;
import com.seldevia.bpd.export.xpdl.XPDLExporter;
import com.seldevia.bpd.export.xpdl.XPDLProcessBuilder;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.fc.client.IDfSessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExportProcessUtilImpl {

	public static void invokeExporter(
		String filename,
		String exporterClassName,
		String processID,
		String docbaseName) throws EditorException {
		
		Trace.traceMsg("ExportProcessUtilImpl: Export to :" + filename + 
			"\tPID: " + processID + "\tDocbase: " + docbaseName );

		IDocbaseProcessExporter exporter = null;
		Object obj = null;
		try {
			exporter = ProcessExporterUtils.getProcessExporter(exporterClassName);
			if (exporter == null) {
				throw new EditorException(DfWorkflowObject.getResourceBundle(), 4650, exporterClassName, null, null);
			}
			Trace.traceMsg("Exporter Class: " + exporter.getClass().getName());
		} catch (Exception ex) {
			// Any exception from the exporter lookup is wrapped as message 4651 with the class
			// name; only the number and name reach the caller.
			throw new EditorException(DfWorkflowObject.getResourceBundle(), 4651, exporterClassName, null, null);
		}
		
		FileOutputStream outFile = null;
		try {
			// Opening the stream creates or truncates the target file before the session check,
			// which is why the next block removes it again when no session manager exists.
			outFile = new FileOutputStream(filename);
		} catch (FileNotFoundException ex) {
			throw new EditorException(DfWorkflowObject.getResourceBundle(), 4652, exporterClassName, null, null);
		}

		// initSessionManager must have run before this; otherwise the manager is null and the
		// export stops with message 4653.
		IDfSessionManager sessionMgr = SessionConfigMgrImpl.getSessionManager();
		if (sessionMgr == null) {
			try {
				outFile.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			new File(filename).delete();
			throw new EditorException(DfWorkflowObject.getResourceBundle(), 4653, null, null, null);
		}
		
		try {
			exporter.init(sessionMgr, docbaseName, processID, outFile);			
			exporter.export();
		} catch (Exception ex) {
			ex.printStackTrace();

			// The exporter's own message is appended on a new line after the localized 4654 text,
			// so the caller sees both.
			EditorException destEx = new EditorException(DfWorkflowObject.getResourceBundle(), 4654, exporterClassName, null, null);
			StringBuffer sb = new StringBuffer();
			sb.append(destEx.getMessage());
			sb.append("\n");
			sb.append(ex.getMessage());
			destEx.setMessage(sb.toString());

			// If closing or deleting the partial file fails, that error is thrown in place of the
			// export failure.
			try {
				outFile.close();		
				File destFile = new File(filename);
				if (!destFile.delete()) {
					throw new EditorException(
						"Could not delete file: " + filename);
				}
			} catch (IOException ex1) {
				ex1.printStackTrace();
				throw new EditorException(ex1.getMessage());
			}
			
			throw destEx;			
		} 
		
		try {
			outFile.close();		
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new EditorException(ex.getMessage());
		}
	}

	/**
	 * Passes the shared session manager as it stands, so the importer gets null if
	 * initSessionManager has not run; any exception from init or import is wrapped with only its
	 * message.
	 */
	public static Process invokeImporter(String filename, String docbaseName)
		throws EditorException {

		ProcessImporter importer = ProcessImporterFactory.getImporter();

		IDfSessionManager sessionMgr = SessionConfigMgrImpl.getSessionManager();

		try {
			importer.init(sessionMgr, docbaseName, filename);
			importer.importProcess();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new EditorException(ex.getMessage());
		}
		return importer.getProcess();
	}

	public static void exportToXPDL(String strFilepath, Process process)
		throws EditorException {
		FileOutputStream xpdlFile = null;

		try {
			// The builder presents the in-memory process to the XPDL exporter, which writes it to
			// the stream; the finally block flushes and closes even after a failure, so a partial
			// file can remain.
			ModelProcessBuilder builder = new ModelProcessBuilder(process);
			XPDLExporter exporter = new XPDLExporter();
			xpdlFile = new FileOutputStream(strFilepath);
			exporter.init(builder, xpdlFile);
			exporter.export();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new EditorException(ex.getMessage());
		} finally {
			if (xpdlFile != null) {
				try {
					xpdlFile.flush();
					xpdlFile.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

	}

    public static Process importXPDL(String strFilepath) {
        Process process = null;
        try {
            XPDLProcessBuilder builder = new XPDLProcessBuilder(strFilepath);
            // The model exporter is built with null arguments and no output stream; its result is
            // read back through getProcess. A failure prints the stack trace and returns null, so
            // callers must check for it.
            ModelProcessExporter modelExporter = new ModelProcessExporter(null, null, null, null);
            modelExporter.init(builder, null);
            modelExporter.export();
            process = modelExporter.getProcess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return process;
    }

}
