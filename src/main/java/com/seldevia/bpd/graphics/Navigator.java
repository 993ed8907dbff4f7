/*
 * Shows a miniature of the parent viewer's graph at one tenth of its size, with a semi-transparent
 * rectangle, the porthole, that marks the parent's visible area. The porthole is added to that
 * shared graph on layer 1 only. Dragging it and releasing the mouse scrolls the parent's viewport,
 * while setPortholeArea moves it to follow the parent, except during a pan. As a container
 * listener, the navigator lowers the porthole whenever the graph gains or loses a component.
 */
package com.seldevia.bpd.graphics;

import com.seldevia.bpd.editor.DfWorkflowViewer;
import com.loox.jloox.LxAbstractRectangle;
import com.loox.jloox.LxContainerEvent;
import com.loox.jloox.LxContainerListener;
import com.loox.jloox.LxLayers;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;
import com.loox.jloox.LxMouseMotionListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JViewport;

public class Navigator extends EditViewer implements LxContainerListener
{
	private Porthole m_porthole;
	
	private EditViewer m_viewer;
	
	public Navigator( EditViewer parentViewer )
	{
		super(true);
		
		m_viewer = parentViewer;
		
		Graph graph = (Graph) m_viewer.getGraph();
		
		super.setGraph(graph);
		
		// At zoom 0.10, a graph point at (1000, 500) is drawn at (100, 50).
		setZoomFactor(0.10);
		
		setEditMode(1);
		
		setSelectionDisplayed(false);		
		
		// Both layers must be on, since the porthole lives only on layer 1.
		LxLayers layers = new LxLayers();
		layers.setLayer(0, true);
		layers.setLayer(1, true);		
		setLayers(layers);
		
		createPorthole();
		
		// The listener is registered after the add, so adding the porthole itself does not fire
		// componentAdded.
		graph.add(m_porthole);
		graph.addContainerListener(this);
	}
	
	/**
	 * The porthole and listener are detached from the old graph before switching. A fresh porthole
	 * is then created, so its position and size start over.
	 */
	public void setGraph( Graph graph )
	{
		Graph ouchGraph = (Graph) getGraph();
		ouchGraph.removeContainerListener(this);
		ouchGraph.remove(m_porthole);
		
		super.setGraph( graph );
		
		createPorthole();
		
		graph.add(m_porthole);
		graph.addContainerListener(this);
	}
	
	public void addPortholeObject()
	{
		Graph graph = (Graph) getGraph();		
		// getComponentIndex returns -1 when the porthole is absent, which keeps it from being
		// added twice.
		if( graph.getComponentIndex(m_porthole) == -1 )
			graph.add( m_porthole );
	}
	
	public void removePortholeObject()
	{
		Graph graph = (Graph) getGraph();		
		if( graph.getComponentIndex(m_porthole) != -1 )
			graph.remove( m_porthole );		
	}
	
	public void setPortholeArea( Rectangle2D sourceRect,
								 Point destPoint,
								 Dimension viewportDim )
	{
		// m_isPanning is true only while portholePanned is scrolling the parent, so position
		// updates arriving in that time leave the porthole where the user dropped it.
		if( m_isPanning )
			return;
		
		m_porthole.setX( destPoint.getX() );
		m_porthole.setY( destPoint.getY() );
		
		// A zero or negative width or height keeps the porthole's previous size.
		if( viewportDim.width > 0 )
			m_porthole.setWidth( viewportDim.getWidth() );
		
		if( viewportDim.height > 0 )
			m_porthole.setHeight( viewportDim.getHeight() );
	}
	
	public void componentAdded( LxContainerEvent containerEvent )
	{
		Graph graph = (Graph) getGraph();		
		if( graph != null )
			if( graph.getComponentIndex( m_porthole ) != -1 )
				graph.lower(m_porthole);
	}
	
	public void componentRemoved( LxContainerEvent containerEvent )
	{
		Graph graph = (Graph) getGraph();		
		if( graph != null )
			if( graph.getComponentIndex( m_porthole ) != -1 )
				graph.lower(m_porthole);
	}
	
	public void componentRestacked( LxContainerEvent containerEvent ){}
	
	private void createPorthole()
	{
		m_porthole = new Porthole();
		
		// The porthole is movable but cannot be resized or selected, so a drag only moves it.
		m_porthole.setLayer(0, false);
		m_porthole.setLayer(1, true);
		
		m_porthole.setUserMovable(true);
		m_porthole.setUserResizable(false);
		
		m_porthole.setSelectable(false);
	}
		
	protected void portholePanned()
	{
		// Panning does nothing until the navigator has a parent container, and it scrolls only a
		// DfWorkflowViewer parent viewer.
		if( getParent() != null )
		{
			m_isPanning = true;
		
			if( m_viewer instanceof DfWorkflowViewer )
			{
				DfWorkflowViewer viewer = (DfWorkflowViewer) m_viewer;
					
				// The viewer's parent must be a JViewport, or the cast throws.
				JViewport viewport = (JViewport) viewer.getParent();
					
				Point sourcePoint = new Point();
				sourcePoint.setLocation(m_porthole.getX(), m_porthole.getY());
				
				Point destPoint = new Point();
				// The porthole's world position is converted to the parent viewer's screen
				// coordinates, and that point becomes the viewport's view position.
				viewer.worldToScreen( sourcePoint, destPoint );
				
				if( viewport != null )
					viewport.setViewPosition(destPoint);
			}	
			
			m_isPanning = false;
		}
	}
	
	protected final Cursor getHandCursor(){ return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR); }
	
	protected Cursor getDefaultCursor(){ return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR); }
	
	public final Cursor getMoveWindowCursor(){ return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);	}
	
	class Porthole extends LxAbstractRectangle implements LxMouseListener, LxMouseMotionListener
	{
		public Porthole()
		{
			setLocation( 10, 10 );
			setSize( 400d, 400d );
			setLineThickness(10);
			
			setPaint(Color.white);
			setLineColor(Color.black);
			setTransparency(0.5f);
			
			setOpaque(true);
			
			addMouseListener( this );
			addMouseMotionListener( this );			
		}
		
		public void mouseDoubleClicked( LxMouseEvent lxMouseEvent ){}
		public void mousePopup( LxMouseEvent lxMouseEvent ){}
		
		public void mousePressed( LxMouseEvent lxMouseEvent )
		{
			Navigator.this.setCursor( getMoveWindowCursor() );
		}
		
		public void mouseReleased( LxMouseEvent lxMouseEvent )
		{
			portholePanned();
			
			Navigator.this.setCursor( getDefaultCursor() );
		}
		
		public void mouseDragged( LxMouseEvent lxMouseEvent )
		{
			// The event delta is added to the current position, and negative results are clamped
			// to 0. For example, x = 5 with a delta of -8 gives -3, which becomes 0.
			double xDelta = getX() + lxMouseEvent.getDeltaX();
			double yDelta = getY() + lxMouseEvent.getDeltaY();
			
			xDelta = Math.max( xDelta, 0 );
			yDelta = Math.max( yDelta, 0 );
			
			setX( xDelta );
			setY( yDelta );				
			
			// The parent viewer is asked to scroll the porthole's bounds into view, but the
			// viewport position is set only on release.
			m_viewer.scrollRectToVisible( getBounds() );
		}
	}
	
	private boolean m_isPanning = false;	
}
