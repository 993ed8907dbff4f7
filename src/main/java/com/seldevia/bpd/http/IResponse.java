package com.seldevia.bpd.http;

import com.seldevia.bpd.common.EditorException;

/**
 * Base interface to encapsulate the response from the servlet. The child
 * response object will derive from this interface.
 */
public interface IResponse {
	/**
	 * Determine if the execution of the command is successful, 
	 * @return boolean
	 */
    public boolean getSuccess();

	/**
	 * Set the Success flag on the response object.
	 * This flag indicates the success or failure of the operation 
	 * @param success boolean
	 */
    public void setSuccess(boolean success);

	/**
     * Get the EditorException object contains the error message.
     *
	 * @return EditorException, the exception
     */
    public EditorException getException();

	/**
     * Set the EditorException object.
     *
     * @param exception EditorException - The EditorException object.
     */
    public void setException(EditorException exception);


} // End of interface IResponse.
