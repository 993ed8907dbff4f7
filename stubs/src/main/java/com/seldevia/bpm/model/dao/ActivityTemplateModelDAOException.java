// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

/** An activity template could not be read from or written to the repository. */
public class ActivityTemplateModelDAOException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActivityTemplateModelDAOException(String message) {
        super(message);
    }

    public ActivityTemplateModelDAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
