/*
 * Carries the graph that changed as its source and the one component inserted or removed.
 */
package com.seldevia.bpd.graphics;

import com.loox.jloox.LxComponent;

import java.util.EventObject;

public class GraphEvent extends EventObject {
    private LxComponent m_gObject;
    
    public GraphEvent(Graph source, LxComponent gObj) {
        super(source);
        m_gObject = gObj;
    }

    public LxComponent getObject() {
        return m_gObject;
    }
    
    /**
     * Fails if the event holds a null component.
     */
    public String getObjectName() {
        return m_gObject.getName();
    }

}
