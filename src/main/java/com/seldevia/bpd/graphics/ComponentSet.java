package com.seldevia.bpd.graphics;

import com.loox.jloox.LxComponent;

import java.util.Vector;

/** 
 * This file wraps the vector methods and adds the ablity to put items 
 * at the head of the list
*/
public class ComponentSet extends Vector {
	public ComponentSet() {
		super();
	}

	public ComponentSet(int cap, int incr) {
		super(cap, incr);
	}

	public ComponentSet(int cap) {
		super(cap);
	}

	// Inserts an object at the beginning of the list
	public synchronized int add(LxComponent f) {
		// Unlike Vector.add, this puts f at index 0 and returns the new size rather than a
		// boolean.
		insertElementAt(f, 0);
		return (size());
	}

	public synchronized int addHead(LxComponent f) {
		return (add(f));
	}

	// Inserts the objects at the beginning of the list
	public synchronized int addHead(ComponentSet gs) {
		// Walking gs backwards while inserting each item at the head keeps gs's order. For
		// example, [a,b,c] is inserted as c, b, a and ends up as a,b,c in front of the old items.
		ComponentReverseIterator iter = gs.getReverseIterator();
		while (iter.hasMoreElements()) {
			add(iter.nextElement());
		}
		return (size());
	}

	// Inserts the objects at the beginning of the list
	public synchronized int addHead(LxComponent[] f) {
		// Goes from last to first for the same reason, so f[0] ends up at index 0.
		for (int i = f.length - 1; i >= 0 ; i--) {
			add(f[i]);
		}
		return (size());
	}

	// Inserts an object at the end of the list
	public synchronized int addTail(LxComponent f) {
		addElement(f);
		return (size());
	}

	// Inserts the objects at the end of the list.
	public synchronized int addTail(ComponentSet gs) {
		ComponentIterator iter = gs.getIterator();
		while (iter.hasMoreElements())
			addTail(iter.nextElement());
		return (size());
	}

	// Inserts the objects at the end of the list
	public synchronized int addTail(LxComponent[] f) {
		for (int i=0; i < f.length; i++) {
			addTail(f[i]);
		}
		return (size());
	}

	public LxComponent getAt(int index) {
		return (LxComponent) elementAt(index);
	}

	public synchronized ComponentIterator getIterator() {
		return new ComponentIterator(this);
	}

	public synchronized ComponentReverseIterator  getReverseIterator() {
		return new ComponentReverseIterator(this);
	}

	public LxComponent[] toLxComponentArray() {
    	// An empty set yields null, not a zero-length array.
    	if (size() == 0) {
        	return (null);
    	}

		// Copies under this set's lock so the array is filled from a fixed snapshot in the same
		// order. addHead(ComponentSet) keeps that order.
		ComponentSet gs = new ComponentSet();
		synchronized(this) {
			gs.addHead(this);
		}

		ComponentIterator iter = gs.getIterator();
		int idx = 0;
        LxComponent[] comps = new LxComponent[gs.size()];
        while (iter.hasMoreElements()) {
        	comps[idx++] = iter.nextElement();
        }

        return comps;
	}

}
