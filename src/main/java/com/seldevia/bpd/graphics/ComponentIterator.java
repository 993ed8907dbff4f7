package com.seldevia.bpd.graphics;

import com.loox.jloox.LxComponent;

import java.util.NoSuchElementException;

/** 
 * This file wraps the iterator methods and is used to iterate over the component lists
*/
public class ComponentIterator  {
	ComponentSet m_gs = null;
	int          m_count = 0;

	public ComponentIterator(ComponentSet gs) {
		m_gs = gs;
		m_count = 0;
	}

	public boolean hasMoreElements() {
		return (m_count < m_gs.size());
	}

	/**
	 * Holds the set's lock only for the bounds check and the fetch. Elements added at the head
	 * between calls shift later items, so this index then points to a different element.
	 */
	public LxComponent nextElement() {
		synchronized(m_gs) {
			if (m_count < m_gs.size()) {
				return (LxComponent) m_gs.elementAt(m_count++);
			} else {
				throw new NoSuchElementException("DfComponentIterator");
			}
		}
	}

	/**
	 * Rewinds to index 0 so the same iterator can walk the set again.
	 */
	public void reset() {
		m_count = 0;
	}
}
