package com.seldevia.bpd.http;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class implements an event that is used by the server to indicate back
 * to the client the results of a query request.
 */
public class QueryResponse extends ResponseResult implements IQueryResponse, Serializable
{
    // generic six-column table with each column as a vector containing a
    // variable number of strings
    protected Vector m_column1;

    protected Vector m_column2;

    protected Vector m_column3;

    protected Vector m_column4;

    protected Vector m_column5;

    protected Vector m_column6;

    public QueryResponse()
    {
        m_column1 = null;
        m_column2 = null;
        m_column3 = null;
        m_column4 = null;
        m_column5 = null;
        m_column6 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setColumn1(Vector column1)
    {
        m_column1 = column1;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setColumn2(Vector column2)
    {
        m_column2 = column2;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setColumn3(Vector column3)
    {
        m_column3 = column3;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setColumn4(Vector column4)
    {
        m_column4 = column4;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setColumn5(Vector column5)
    {
        m_column5 = column5;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setColumn6(Vector column6)
    {
        m_column6 = column6;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Vector getColumn1()
    {
        return m_column1;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Vector getColumn2()
    {
        return m_column2;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Vector getColumn3()
    {
        return m_column3;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Vector getColumn4()
    {
        return m_column4;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Vector getColumn5()
    {
        return m_column5;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Vector getColumn6()
    {
        return m_column6;
    }
}
