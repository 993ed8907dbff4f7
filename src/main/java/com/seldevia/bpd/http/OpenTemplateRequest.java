package com.seldevia.bpd.http;

import java.io.Serializable;
import java.net.URL;

/**
 * This class implements an event that is used by the client to indicate to the
 * server that it wants to open a process file.
 */
public class OpenTemplateRequest extends Request implements IOpenTemplateRequest, Serializable
{
    protected String  m_processId;

    protected boolean m_checkout;

    protected boolean m_readOnly;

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
    public IResponse sendRequest(URL url)
    {
        if ((m_processId == null) || (m_processId.length() == 0))
        {
            return null;
        }
        return super.sendRequest(url);
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean getCheckout()
    {
        return m_checkout;
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean getReadOnly()
    {
        return m_readOnly;
    }


    /**
     * {@inheritDoc}
     *
     */
    public void setCheckout(boolean checkout)
    {
        m_checkout = checkout;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setReadOnly(boolean readOnly)
    {
        m_readOnly = readOnly;
    }
}
