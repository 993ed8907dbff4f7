/*
 * Walks a ComponentSet from its last element down to index zero, handing each one back as an
 * LxComponent. The start index is read from the set's size when the iterator is built, and again
 * on each reset().
 */
package com.seldevia.bpd.graphics;

import com.loox.jloox.LxComponent;

import java.util.NoSuchElementException;

public class ComponentReverseIterator  {

	ComponentSet m_gs = null;
	int          m_count = 0;

	public ComponentReverseIterator(ComponentSet gs) {
		m_gs = gs;
		m_count = gs.size() - 1;        
	}

	public boolean hasMoreElements() {
		return ((m_count >= 0) && (m_gs.size() > 0));
	}

	public LxComponent nextElement() {
		synchronized(m_gs) {
			if ((m_count >= 0) && (m_gs.size() > 0)) {
				// Post-decrement returns the current index and then moves the cursor down, so a
				// set of size 3 yields indices 2, 1, 0.
				return (LxComponent) m_gs.elementAt(m_count--);
			} else {
				throw new NoSuchElementException("DfComponentReverseIterator");
			}
		}
	}

	public void reset() {
		m_count = m_gs.size() - 1;
	}
}
