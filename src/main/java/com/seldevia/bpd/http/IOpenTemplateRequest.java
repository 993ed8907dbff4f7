package com.seldevia.bpd.http;

/**
 *   An interface to encapsulate a request to open a template from the server.
 */
public interface IOpenTemplateRequest extends IRequest {


    /**
     * Get the process Id
     *
     * @return String - the process id of the template.
     */
    public String getProcessId();



    /**
     * Set the process Id
     *
     * @param processId String - the process Id of the template.
     */
    public void setProcessId(String processId);



    /**
     * Get the flag the determine whether the template is to be checked out for
     * saving back to the repository.
     *
     * @return boolean - true if the template is to be checked out.
     *                   false if the template is not to be checked out.
     */
    public boolean getCheckout();



    /**
     * Set the flag the determine whether the template is to be checked out for
     * saving back to the repository.
     *
     * @param checkout boolean - true if the template is to be checked out.
     *                           false if the template is not to be checked out.
     */
    public void setCheckout(boolean checkout);


     /**
     * Get the flag  whether the template has to be opened in readonly mode
     *
     * @return boolean - true if the template is to be opened in readonly mode.
     *                   false if the template is to be opened for edit.
     */
    public boolean getReadOnly();



    /**
     * Set the flag the determine whether the template is to be opened in read/writeor not
     *
     * @param readOnly boolean - true if the template is to be opened in read only mode.
     *                           false if the template is to be opened in read/writemode.
     */
    public void setReadOnly(boolean readOnly);

} // End of interface IOpenTemplateRequest.
