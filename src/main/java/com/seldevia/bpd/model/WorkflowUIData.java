/*
 * Serializable holder of untyped public fields for a workflow's UI-side state. Every field starts
 * null, and callers read and write the fields directly. An instance serializes only if the objects
 * stored in it are serializable.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;

public class WorkflowUIData implements Serializable
{
    public Object m_startActivityData = null;

    public Object m_startTable = null;

    public Object m_nodeTable = null;

    public Object m_linkTable = null;

    public Object m_xform = null;

    public Object m_endActivityData = null;

    public Object m_endLinkData = null;

    public Object m_wfNotes = null;

    public Object m_extras = null;
}
