// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

import com.seldevia.bpm.engine.model.exceptions.ProcessModelRetrievingException;

/** Where the engine gets its process models. */
public interface ProcessModelDAO {
	ProcessModel getProcessModel(String processId) throws ProcessModelRetrievingException;

	ProcessModel getProcessModelByName(String name) throws ProcessModelRetrievingException;
}
