/*
 * Describes one end of a link moving to another activity: the link is the event source, with the
 * new end activity, whether that end is the source, and an opaque caller hint.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.EventObject;

public class DfLinkModelEvent extends EventObject implements Serializable {

    private DfActivityModel m_newEndPoint;
    private boolean m_source;
    private Object m_hint;

    public DfLinkModelEvent(DfLinkModel source, DfActivityModel newEndPoint,
                            boolean isNewEndPointSource, Object hint) {

        super(source);
        m_newEndPoint = newEndPoint;
        // True when the moved end is the link's source, false when it is the destination.
        m_source = isNewEndPointSource;
        m_hint = hint;
    }

    public DfActivityModel getNewEndPoint() { return m_newEndPoint; }
    public boolean isSource() { return m_source; }
    public Object getHint() { return m_hint; }

}
