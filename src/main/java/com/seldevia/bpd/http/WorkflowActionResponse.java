package com.seldevia.bpd.http;

import java.io.Serializable;

/**
 * This class implements an event that is used by the server to report to the
 * client the result of a workflow action (uninstall/pause/etc).
 */

public class WorkflowActionResponse extends ResponseResult implements IWorkflowActionResponse, Serializable
{
    // new state after the operation
    protected int    m_newState;

    protected String m_name;

    protected String m_imgName;

    // id returned by the operation
    protected String m_id;

    public WorkflowActionResponse()
    {
        m_newState = -1;
        m_name = null;
        m_imgName = null;
        m_id = null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public int getNewState()
    {
        return m_newState;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setNewState(int newState)
    {
        m_newState = newState;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getImageName()
    {
        return m_imgName;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setImageName(String imgName)
    {
        m_imgName = imgName;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getId()
    {
        return m_id;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setId(String id)
    {
        m_id = id;
    }
}
