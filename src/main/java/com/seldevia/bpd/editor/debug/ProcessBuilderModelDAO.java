/*
 * Supplies the debugger's process engine with a runtime process model built from a process open in
 * the editor. getProcessModel looks the process up by its debug id, borrows a repository session
 * for the configured repository from the session manager, converts the process with that session
 * and releases the session afterwards.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.engine.model.ProcessModel;
import com.seldevia.bpm.engine.model.ProcessModelDAO;
import com.seldevia.bpm.engine.model.exceptions.ProcessModelRetrievingException;
import com.seldevia.bpm.engine.utils.converter.ProcessModelConverter;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;

public class ProcessBuilderModelDAO implements ProcessModelDAO {

	private String docbaseName;
	private IDfSessionManager sessionManager;

	public ProcessBuilderModelDAO(IDfSessionManager sessionManager,
			String docbaseName) {
		this.sessionManager = sessionManager;
		this.docbaseName = docbaseName;
	}

	@Override
	public ProcessModel getProcessModel(String processName)
			throws ProcessModelRetrievingException {
		// Kept outside the try so the finally block can release it; it stays null if the lookup
		// fails before a session is obtained.
		IDfSession session = null;
		try {
			com.seldevia.bpm.model.process.Process bpmProcess = DfWorkflowEditor
					.getInstance().getProcessByDebugId(processName);
			session = sessionManager.getSession(this.docbaseName);
			ProcessModelConverter converter = ProcessModelConverter.instance;
			ProcessModel pm = converter.convert(bpmProcess, session);
			// The requested name becomes the model's id, overriding whatever id the conversion
			// set.
			pm.setId(processName);
			return pm;
		} catch (Exception e) {
			// Every failure is wrapped in the engine's retrieval exception; when the caught
			// exception has a cause, its message is appended to the localized text.
			String msg = DfWorkflowEditor
					.getResourceString("DF_WF_DEBUG_ERROR_RETRIEVE_RUNTIME_MODEL");
			if (e.getCause() != null) {
				msg += ": " + e.getCause().getMessage();
			}
			throw new ProcessModelRetrievingException(msg, e);
		} finally {
			if (session != null) {
				sessionManager.release(session);
			}
		}

	}

	@Override
	public ProcessModel getProcessModelByName(String name)
			throws ProcessModelRetrievingException {
		return null;

	}

}
