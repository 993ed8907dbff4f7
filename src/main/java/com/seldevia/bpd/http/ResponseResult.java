package com.seldevia.bpd.http;

import com.seldevia.bpd.common.EditorException;

import java.io.Serializable;

/**
 * This class contains the general result of an HTTP request (e.g. whether
 * it was successful or failed).
 */
public class ResponseResult implements IResponse, Serializable
{
    // success of operation
    protected boolean         m_success;

    // failure exception if operation was unsuccessful
    protected EditorException m_exception;

    public ResponseResult()
    {
        m_success = false;
        m_exception = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean getSuccess()
    {
        return m_success;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setSuccess(boolean success)
    {
        m_success = success;
    }

    /**
     * {@inheritDoc}
     *
     */
    public EditorException getException()
    {
        return m_exception;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setException(EditorException exception)
    {
        m_exception = exception;
    }
}
