/*
 * Carries a save of a workflow process model to the server. Callers set the save operation, the
 * model, its UI data, a target folder path and whether to create that folder, then sendRequest
 * from Request serializes all fields in one request. No field is checked before sending.
 */
package com.seldevia.bpd.http;

import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;

import java.io.Serializable;

/**
 * This class implements an event that is used by the client to indicate to the
 * server that it wants to save a process re-source.  In this case UI data will
 * come over on the event.
 */
public class SaveTemplateRequest extends Request implements ISaveTemplateRequest, Serializable
{
    protected int                     m_saveAction;

    protected DfWorkflowProcessModel  m_process;

    protected WorkflowUIData          m_uiData;

    protected String                  m_folderPath;

    protected boolean                 m_createFolder;
    
    /**
     * Set only by the IActivity overload of setActivity. Like every field it is serialized with
     * the request, so a non-serializable object makes the write fail and sendRequest return null.
     */
    protected IActivity               m_activity;

    public SaveTemplateRequest()
    {
        // -1 means no operation has been chosen. This class has no sendRequest override, so a
        // request sent without setSaveOperation carries -1 as it is.
        m_saveAction = -1;
        m_process = null;
        m_uiData = null;
        m_folderPath = null;
        m_createFolder = false;
        m_activity = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public int getSaveOperation()
    {
        return m_saveAction;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setSaveOperation(int saveAction)
    {
        m_saveAction = saveAction;
    }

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
    public void setTemplate(DfWorkflowProcessModel process)
    {
        m_process = process;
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

    /**
     * {@inheritDoc}
     *
     */
    public String getFolderPath()
    {
        return m_folderPath;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setFolderPath(String folderPath)
    {
        // Stored as given; null and empty paths are not rejected here.
        m_folderPath = folderPath;
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean getCreateFolder()
    {
        return m_createFolder;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setCreateFolder(boolean createFolder)
    {
        m_createFolder = createFolder;
    }
    
    /**
     * {@inheritDoc}
     *
     */
    public DfActivityModel getActivity()
    {
      return null;
    }
    
    /**
     * {@inheritDoc}
     *
     */
    public void setActivity(DfActivityModel activity)
    {
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setActivity(IActivity activity)
    {
        m_activity = activity;
    }
}
