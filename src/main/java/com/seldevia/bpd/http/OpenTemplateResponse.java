package com.seldevia.bpd.http;

import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;

import java.io.Serializable;

/**
 * This class implements an event that is used by the server to indicate to the
 * client that an open process file operation was successfully completed.
 */
public class OpenTemplateResponse extends ResponseResult implements IOpenTemplateResponse, Serializable
{
    protected DfWorkflowProcessModel m_process;

    protected WorkflowUIData         m_uiData;

    /**
     * {@inheritDoc}
     *
     */
    public DfWorkflowProcessModel getTemplate()
    {
        return m_process;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setTemplate(DfWorkflowProcessModel template)
    {
        m_process = template;
    }

    /**
     * {@inheritDoc}
     *
     */
    public WorkflowUIData getUIData()
    {
        return m_uiData;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setUIData(WorkflowUIData uiData)
    {
        m_uiData = uiData;
    }
}
