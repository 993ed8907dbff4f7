package com.seldevia.bpd.http;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class implements an event that is used by the server to indicate to the
 * client that a save process operation was completed.
 */
public class SaveTemplateResponse extends ResponseResult implements ISaveTemplateResponse, Serializable
{
    protected String    m_processId;

    protected String    m_aliasSetId;

    protected Hashtable m_actNameToIdHash;

    public SaveTemplateResponse()
    {
        m_processId = null;
        m_aliasSetId = null;
        m_actNameToIdHash = new Hashtable();
    }

    /**
     * {@inheritDoc}
     *
     */
    public String getProcessId()
    {
        return m_processId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setProcessId(String processId)
    {
        m_processId = processId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public String getAliasSetId()
    {
        return m_aliasSetId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setAliasSetId(String aliasSetId)
    {
        m_aliasSetId = aliasSetId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public String getActivityId(String actName)
    {
        return (String)m_actNameToIdHash.get(actName);
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setActivityId(String actName, String actId)
    {
        m_actNameToIdHash.put(actName, actId);
    }

    /**
     * {@inheritDoc}
     *
     */
    public Hashtable getActivityNameToIdHash()
    {
        return m_actNameToIdHash;
    }
}
