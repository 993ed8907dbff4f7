/*
 * Describes one workflow action for the server. Each set method chooses an action code from 1 to
 * 12 and fills the id plus the extra fields that action needs, then sendRequest from Request
 * serializes the object unchanged. Setters overwrite only the fields they name, so flags, names
 * and palette names from an earlier setter stay in the object.
 */
package com.seldevia.bpd.http;

import java.io.Serializable;

/**
 * This class implements an event that is used by the client to indicate to the
 * server that it wants to perform an action (validate, install, pause, etc.)
 * on a process or activity.
 */
public class WorkflowActionRequest extends Request implements IWorkflowActionRequest, Serializable
{
    /**
     * String representing the id of the process or activity
     */
    protected String  m_id;

    /**
     * Java's default false until a template validate, install or uninstall setter sets it.
     */
    protected boolean m_includeActivities;

    /**
     * Only setInstallTemplate sets this, and it keeps that value if another setter is called
     * afterwards.
     */
    protected boolean m_resume;

    /**
     * String representing the name of a new activity template
     */
    protected String  m_name;

    protected String  m_paletteName;

    // value of operation
    protected int     m_action;

    /**
     * -1 until one of the resume, pause or terminate setters supplies an activity number.
     */
    protected int m_actNumber;

    public WorkflowActionRequest()
    {
        // No sendRequest override checks this value, so a request sent before any setter goes out
        // with action -1.
        m_action = -1;
        m_id = null;
        m_actNumber = -1;
    }

    /**
     * {@inheritDoc}
     *
     */
    public int getAction()
    {
        return m_action;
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
    public int getActNumber()
    {
        return m_actNumber;
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean getIncludeActivities()
    {
        return m_includeActivities;
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean getResume()
    {
        return m_resume;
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
    public String getPaletteName()
    {
        return m_paletteName;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setValidateTemplate(String processId, boolean includeActivities)
    {
        m_action = 1;
        m_id = processId;
        m_includeActivities = includeActivities;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setInstallTemplate(String processId, boolean includeActivities, boolean resume)
    {
        m_action = 2;
        m_id = processId;
        m_includeActivities = includeActivities;
        m_resume = resume;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setUninstallTemplate(String processId, boolean includeActivities)
    {
        m_action = 3;
        m_id = processId;
        m_includeActivities = includeActivities;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setResumeWorkflow(String processId, int actNumber)
    {
        // Codes 4 to 6 share one shape, a process id plus an activity number, with
        // includeActivities left as it was set before.
        m_action = 4;
        m_id = processId;
        m_actNumber = actNumber;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setPauseWorkflow(String processId, int actNumber)
    {
        m_action = 5;
        m_id = processId;
        m_actNumber = actNumber;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setTerminateWorkflow(String processId, int actNumber)
    {
        m_action = 6;
        m_id = processId;
        m_actNumber = actNumber;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setValidateActivity(String actId)
    {
        // Codes 7 to 9 set only the id; every other field keeps its previous value.
        m_action = 7;
        m_id = actId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setInstallActivity(String actId)
    {
        m_action = 8;
        m_id = actId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setUninstallActivity(String actId)
    {
        m_action = 9;
        m_id = actId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setLinkActivityTemplate(String actId, String paletteName)
    {
        // Codes 10 and 11 differ only in the code; both store the palette name next to the
        // activity id.
        m_action = 10;
        m_id = actId;
        m_paletteName = paletteName;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setUnlinkActivityTemplate(String actId, String paletteName)
    {
        m_action = 11;
        m_id = actId;
        m_paletteName = paletteName;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setCreateActivityTemplate(String actId, String name, String paletteName)
    {
        // This is the one action that fills three fields: setCreateActivityTemplate(a, n, p)
        // leaves action 12, id a, name n and palette p.
        m_action = 12;
        m_id = actId;
        m_name = name;
        m_paletteName = paletteName;
    }
}
