/*
 * Stores a connection as source and destination indexes, a line style, a reject flag,
 * sequence-flow UI info and an id. The activity names start as null and are filled only through
 * their setters.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;

import java.io.Serializable;

public class DfTemplateLink implements Serializable {
    public int m_srcIdx;
    public int m_destIdx;
    public int m_lineStyle;
    public boolean m_isReject;

    private String m_srcActName = null;
    private String m_destActName = null;
    private SequenceFlowUIInfo uiInfo = null;
    private String id = "";

    public DfTemplateLink(int sourceID, int destID, int lineStyle, int isReject, SequenceFlowUIInfo uiInfo, String id) {
        m_srcIdx = sourceID;
        m_destIdx = destID;
        m_lineStyle = lineStyle;
        // Any non-zero value counts as a reject; 2 gives true and 0 gives false.
        m_isReject = (isReject != 0);
        this.uiInfo = uiInfo;
        this.id = id;
    }

    public void setSrcActivityName(String name) {
        m_srcActName = name;
    }

    public String getSrcActivityName() {
        return m_srcActName;
    }

    public void setDestActivityName(String name) {
        m_destActName = name;
    }

    public String getDestActivityName() {
        return m_destActName;
    }

    public SequenceFlowUIInfo getUiInfo() {
        return uiInfo;
    }

    public String getId() {
        return id;
    }
}
