/*
 * Collects a process template's activities, links, notes and groups under an id. Each vector stays
 * null until its first add creates it, so readers must allow for null.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Default serialization writes the id and the activity, link, note and group templates.
 */
public class DfTemplateProcess implements Serializable {
    private static final long serialVersionUID = 8447916133696974199L;
    public Vector m_activities; // vector of DfTemplateActivity
    public Vector m_links; // vector of DfTemplateLink
    public Vector m_notes;
    public Vector m_groups;
    public String m_id = null;

    public DfTemplateProcess(String id) {
        m_id = id;
        m_activities = null;
        m_links = null;
        m_notes = null;
        m_groups = null;
    }

    /**
     * Returns null when the list is null or empty, or when index is at or past its size. Callers
     * pass a non-negative index.
     */
    public DfTemplateActivity getActivity(int index) {
        if (m_activities == null || m_activities.size() == 0)
            return null;

        if (m_activities.size() > 0 && index < m_activities.size())
            return (DfTemplateActivity) m_activities.elementAt(index);
        return null;
    }

    /**
     * Adds in order, so an activity's position is its insertion order.
     */
    public void addActivity(DfTemplateActivity activity) {
        if (m_activities == null)
            m_activities = new Vector();

        m_activities.addElement(activity);
    }

    public void addLink(DfTemplateLink link) {
        if (m_links == null)
            m_links = new Vector();

        m_links.addElement(link);
    }

    public void addNote(DfTemplateNote note) {
        if (m_notes == null)
            m_notes = new Vector();

        m_notes.addElement(note);
    }

    public void addGroup(DfTemplateGroup group) {
        if (m_groups == null)
            m_groups = new Vector();

        m_groups.addElement(group);
    }
}
