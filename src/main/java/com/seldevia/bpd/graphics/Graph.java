/*
 * Adds and removes drawing components through the superclass and tells registered GraphListener
 * objects about each one, but only through the insert and remove variants that take a boolean. The
 * single-argument add and remove send no events. Listeners live in a list that is created on first
 * registration; each notification copies it under the graph's lock and then calls listeners
 * outside the lock, in registration order.
 */
package com.seldevia.bpd.graphics;

import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxComponent;

import java.util.Vector;

public class Graph extends LxAbstractGraph {
	
	//	    *********************************************************
    //							CONSTRUCTOR
    //	    *********************************************************
	/**
	  Graph class constructor.  
	  Empty graph is created.
	 */
	public Graph() {
        // Initialize the list of graph listeners.
        m_graphListeners = null;
	}
	
	//	    *********************************************************
    //							METHODS
    //	    *********************************************************
	
	/**
	* Adds an object into the graph.
	*/
	public void add(LxComponent obj) {
		super.add(obj);
	}
	
	/**
	 * After the superclass detaches the component, a Link is also told through removed(); other
	 * components get no extra step.
	 */
	public void remove(LxComponent obj) {
		super.remove(obj);
		if (obj instanceof Link) {
			((Link) obj).removed();
		}
	}


	/**
	 * The top argument is not read: the object is added, then exactly one inserted event is sent
	 * for it.
	 */
	public void insert(LxComponent gobj, boolean top) {
    	this.add(gobj);
    	this.fireObjectInsertedEvent(gobj);
    }

    public void insert(ComponentSet set, boolean top) {
        // An empty set returns before any add or event. Otherwise each element is added and
        // announced in iteration order, one event per object, so three objects give three listener
        // calls.
        if (set.size() == 0) {
            return;
        }
        for (ComponentIterator iter = set.getIterator(); iter.hasMoreElements();) {
            LxComponent obj = iter.nextElement();
            this.add(obj);
            this.fireObjectInsertedEvent(obj);
        }
    }
	/**
	 * Goes through remove(LxComponent), so a Link has removed() called before listeners see the
	 * removed event; top is not read.
	 */
	public void remove(LxComponent obj, boolean top) {
		this.remove(obj);
		this.fireObjectRemovedEvent(obj);	
	}

    public void remove(ComponentSet set, boolean top) {
        if (set.size() == 0) {
            return;
        }
        // Each element is removed and announced before the next one is handled, so a listener sees
        // the graph part-way through the set.
        for (ComponentIterator iter = set.getIterator(); iter.hasMoreElements();) {
            LxComponent obj = iter.nextElement();
            this.remove(obj);
            this.fireObjectRemovedEvent(obj);
        }
    }

    // **********************************************************************
    // Graph listener notification methods.
    // **********************************************************************
    
    // Registers a graph listener.
    public synchronized void addGraphListener(GraphListener listener) {
        // The list is created only here. A listener added twice is stored twice and gets every
        // event twice.
        if (m_graphListeners == null) {
            m_graphListeners = new Vector<>();
        }
        m_graphListeners.addElement(listener);
    }
    
    // Removes a graph listener.
    public synchronized void removeGraphListener(GraphListener listener) {
        // Before any registration there is no list, so nothing is removed; removeElement drops
        // only the first occurrence.
        if (m_graphListeners == null) {
            return;
        }
        m_graphListeners.removeElement(listener);
    }

    // Internal method used to send 'GraphObjectRemoved' events.
    protected void fireObjectRemovedEvent(LxComponent gObj) {
        Vector result = null;
        synchronized (this) {
            if (m_graphListeners == null) {
                return;
            }
            // The copy lets a listener add or remove listeners while being notified without
            // shifting the loop's indices; changes apply from the next event.
            result = (Vector) m_graphListeners.clone();
        }
        GraphEvent event = new GraphEvent(this, gObj);
        for (int i = 0; i < result.size(); i++) {
            GraphListener listener = (GraphListener) result.elementAt(i);
            listener.graphObjectRemoved(event);
        }
    }
    
    // Internal method used to send 'GraphObjectInserted' events.
    protected void fireObjectInsertedEvent(LxComponent gObj) {
        Vector result = null;
        synchronized (this) {
            if (m_graphListeners == null) {
                return;
            }
            result = (Vector) m_graphListeners.clone();
        }
        GraphEvent event = new GraphEvent(this, gObj);
        for (int i = 0; i < result.size(); i++) {
            GraphListener listener = (GraphListener) result.elementAt(i);
            listener.graphObjectInserted(event);
        }
    }

    // Internal list of graph listeners. This list is created as soon as
    // a first listener registers itself.
    protected Vector m_graphListeners = null;

}
