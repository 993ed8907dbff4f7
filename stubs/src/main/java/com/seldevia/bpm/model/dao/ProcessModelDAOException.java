// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

/** A process model could not be read from or written to the repository. */
public class ProcessModelDAOException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessModelDAOException(String message) {
        super(message);
    }

    public ProcessModelDAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
