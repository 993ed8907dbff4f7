package com.seldevia.bpd.http;

import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;

/**
 *   An interface to encapsulate an http response result for an open template request.
 */
public interface IOpenTemplateResponse extends IResponse {

    /**
     * Get the template object.
     *
     * @return DfWorkflowProcessModel - The template object.
     */
    public DfWorkflowProcessModel getTemplate();


    /**
     * Set the template object.
     *
     * @param template DfWorkflowProcessModel - The template object.
     */
    public void setTemplate(DfWorkflowProcessModel template);


    /**
     * Get the UI data for the template.
     *
     * @return WorkflowUIData - The UI data.
     */
    public WorkflowUIData getUIData();


    /**
     * Set the UI data object for the template.
     *
     * @param uiData WorkflowUIData - The UI data object.
     */
    public void setUIData(WorkflowUIData uiData);

} // End of interface IOpenTemplateResponse.
