package com.seldevia.bpd.graphics;

import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * A JLoox view that tracks its inner viewport size and relays changes to two kinds of listener.
 * Selection changes go to ItemListeners, and the start and end of a batch of changes go to
 * GraphicalBatchListeners.
 */
public class EditViewer extends LxAbstractView implements ComponentListener, ItemSelectable, ItemListener {
	
	//	    *********************************************************
    //							ATTRIBUTES
    //	    *********************************************************
    
	protected int m_xmax;
	protected int m_ymax;
	protected Navigator m_navigator;
	protected boolean m_isNavigator;
	
	//	    *********************************************************
    //							CONSTRUCTOR
    //	    *********************************************************
	
	public EditViewer() {
		this(false);
	}
	
	/**
	 * The viewer listens to its own resizes so that m_xmax and m_ymax follow the component. It
	 * starts with an empty Graph, so getGraph() is non-null after construction.
	 */
	public EditViewer(boolean navigate) {
		// Viewer constructor
		m_isNavigator = navigate;
		
		m_xmax = 0;
		m_ymax = 0;
		m_navigator = null;
		
		addComponentListener(this);
		
		// No input behavior is active initially.
		m_behavior = null;
		
		m_anchorObject = null;
		m_anchorPoint = new Point(0, 0);
		
		super.setGraph(new Graph()); 
		
	}

	//Inherited Methods
	public void setGraph(Graph graph) {
		super.setGraph(graph);
	}
	/**
	 * Only edit mode 2 reports writable; mode 1 and any other value read as read-only.
	 */
	public boolean isReadOnly() {
		boolean r = true;
		if (getEditMode() == 1) {
			r = true;
		} else if (getEditMode() == 2) {
			r = false;
		}
		
		return r;
	}
	
	
	/**
	 * This is the inverse of isReadOnly: true maps to mode 1, false to mode 2.
	 */
	public void setReadOnly(boolean b) {

		if (b == true) {
			this.setEditMode( 1 );
		} else {
			// false so do not readonly
			this.setEditMode( 2 );
		}
	}
	
    //	    *********************************************************
    //							METHODS
    //	    *********************************************************
    
	/**
	* Returns the maximum x coordinate of the viewport in pixels.
	*/
	public int getXmax() {
		return m_xmax;
	}

	/**
	* Returns the maximum y coordinate of the viewport in pixels.
	*/
	public int getYmax() {
		return m_ymax;
	}

	/**
	* Called by the Navigator to tell us that it has been removed from
	* the user interface.
	*/
	public void navigatorDeleted() {
		m_navigator = null;
	}

	/**
	* Return a reference to the Navigator object (can be null).
	*/
	public Navigator getNavigator() {
		return m_navigator;
	}

	/**
	* Handles the 'componentResized' event.
	*/
	public void componentResized(ComponentEvent ce) {
		Dimension size = getSize();
		Insets insets = getInsets();
		int oldX = m_xmax;
		int oldY = m_ymax;
		// The insets are excluded. For example, a width of 400 with 2-pixel left and right insets
		// gives m_xmax 396. Both values stay 0 until the first resize event.
		m_xmax = size.width - (insets.left + insets.right);
		m_ymax = size.height - (insets.top + insets.bottom);
	}

	/**
	* Handles the 'componentHidden' event.
	*/
	public void componentHidden(ComponentEvent ce) {
	}

	/**
	* Handles the 'componentMoved' event.
	*/
	public void componentMoved(ComponentEvent ce) {
	}

	/**
	* Handles the 'componentShown' event.
	*/
	public void componentShown(ComponentEvent ce) {
	}

	
	// Makes the given object the only selected one, if it is selectable.
	public void selectOnlyObject(LxComponent gobj, Point pt) {
		// The change is bracketed by START and END batch events so listeners can wait for the
		// whole change. END is fired even when nothing was selected or unselected.
		fireBatchEvent(GraphicalBatchEvent.START_SELECTION_CHANGES, true);
		getGraph().unselectAll();
		if (gobj != null) {
			if (gobj.isSelectable()) {
				gobj.setSelected(true);
			}
		}
		fireBatchEvent(GraphicalBatchEvent.END_SELECTION_CHANGES, false);
	}

	public void selectOnlyObjects(ComponentSet set) {
		fireBatchEvent(GraphicalBatchEvent.START_SELECTION_CHANGES, true);
		getGraph().unselectAll();
		// Now select new objects
		if (set != null) {
			// Null entries and unselectable objects are skipped without notice.
			for (ComponentIterator iter = set.getIterator(); iter.hasMoreElements();) {
				LxComponent obj = iter.nextElement();
				if (obj != null) {
					if (obj.isSelectable()) {
						obj.setSelected(true);
					}
				}
			}
		}
		fireBatchEvent(GraphicalBatchEvent.END_SELECTION_CHANGES, false);
	}

	public void unselectAll() {
		fireBatchEvent(GraphicalBatchEvent.START_SELECTION_CHANGES, true);
		getGraph().unselectAll();
		fireBatchEvent(GraphicalBatchEvent.END_SELECTION_CHANGES, false);
	}

	public void deleteSelected() {
	}

	public void copy() {

	}

	public void paste() {
	}

    // Returns the contents of the viewport as a static image for use as the
    // icon in a drag-and-drop operation.
    public Image getDragBackground() {
        Dimension size = getSize();
        // createImage returns null while the component is not displayable, so this needs a
        // displayable viewer.
        Image result = createImage(size.width, size.height);
        Graphics g = result.getGraphics();
        DfRect rect = new DfRect(0, 0, size.width, size.height);
        g.setClip(0, 0, size.width, size.height);
        Color saveColor = g.getColor();
        // The background is filled first, so any area that paint leaves untouched shows the view
        // background.
        g.setColor(getBackground());
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setColor(saveColor);
        paint(g);
        g.dispose();
        g = null;
        return result;
    }

	public void popupMenu(Point pt) {
	}

 	// ItemSelectable interface
	// We add this interface to be able to detect exactly when
	// some objects are selected or unselected. For example,
	// without it it would be impossible to detect that the
	// selection has been cleared. Also, note that a selected
	// object may be made unselected without its state being
	// actually clicked.
	//
	public void itemStateChanged(ItemEvent e) {
		// The item must be an LxComponent, or the cast throws ClassCastException.
		fireItemEvent((LxComponent) e.getItem(), e.getStateChange());
	}

	/**
	 * The list is created on first use. Vector allows duplicates, so a listener added twice is
	 * notified twice, and each remove call drops one copy.
	 */
	public synchronized void addItemListener(ItemListener listener) {
		if (m_itemListeners == null) {
			m_itemListeners = new Vector<>();
		}
		m_itemListeners.addElement(listener);
	}
	public synchronized void removeItemListener(ItemListener listener) {
		if (m_itemListeners != null) {
			m_itemListeners.removeElement(listener);
		}
	}

	/**
	 * Returns the selected items of this EditViewer or null if the
	 * graph is has not been set.
	 */
	public Object[] getSelectedObjects() {
		// Returns null, not an empty array, when there is no graph.
		Object[] result = null;
		if (getGraph() != null) {
			result = getGraph().getSelectedObjects();
		}
		return result;
	}
	
	//	******** PROTECTED AREA ********
	protected void fireItemEvent(LxComponent gobj, int state) {
		// The list is copied under the lock and dispatched outside it. Listeners may then add or
		// remove listeners during dispatch without changing this round, and no listener runs while
		// holding the viewer's monitor.
		Vector<ItemListener> clone = null;
		synchronized (this) {
			if (m_itemListeners == null) {
				return;
			}
			clone = (Vector<ItemListener>) m_itemListeners.clone();
		}
		ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, gobj, state);
		for (int i = 0; i < clone.size(); i++) {
			ItemListener listener = clone.elementAt(i);
			listener.itemStateChanged(e);
		}
	}

	// Listeners notified at the start and at the end of a batch of
	// changes, for example when several objects are selected or the
	// selection is cleared.
	public synchronized void addGraphicalBatchListener(GraphicalBatchListener gbl) {
		if (m_batchListeners == null) {
			m_batchListeners = new Vector<>();
		}
		m_batchListeners.addElement(gbl);
	}
	public synchronized void removeGraphicalBatchListener(GraphicalBatchListener gbl) {
		if (m_batchListeners != null) {
			m_batchListeners.removeElement(gbl);
		}
	}

	/**
	 * start selects which callback runs; type is carried in the event unchanged.
	 */
	protected void fireBatchEvent(int type, boolean start) {
		Vector<GraphicalBatchListener> clone = null;
		synchronized (this) {
			if (m_batchListeners == null) {
				return;
			}
			clone = (Vector<GraphicalBatchListener>) m_batchListeners.clone();
		}
		GraphicalBatchEvent e = new GraphicalBatchEvent(this, type);
		for (int i = 0; i < clone.size(); i++) {
			GraphicalBatchListener listener = clone.elementAt(i);
			if (start) {
				listener.graphicalStartBatch(e);
			} else {
				listener.graphicalEndBatch(e);
			}
		}
	}

    // Registered ItemListener objects.
    protected Vector m_itemListeners = null;

    // Registered GraphicalBatchListener objects.
    protected Vector m_batchListeners = null;

    // Stores the current input behavior (one class per input behavior).
    protected InputBehavior m_behavior = null;

    protected boolean m_triggerPopupOnPress = false;

    protected boolean m_inMousePress = false;
    public LxComponent m_anchorObject;
    public Point m_anchorPoint;
}
