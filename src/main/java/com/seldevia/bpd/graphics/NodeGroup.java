/*
 * Implements a diagram node as a group with five connector points, one on each side and one at the
 * center. These points are recomputed from the current bounds whenever they are asked for. Link
 * instances register themselves in the node's incident-link set, which is guarded by synchronizing
 * on the set and handed out only as copies. Static tables map the five linkable handle indices to
 * connector constants and back.
 */
package com.seldevia.bpd.graphics;

import com.loox.jloox.LxAbstractGroup;
import com.loox.jloox.LxHandle;

import java.awt.Graphics2D;
import java.awt.Point;

public class NodeGroup extends LxAbstractGroup
{

	public NodeGroup()
	{
		m_incidentLinks = new ComponentSet();

		setUserResizable( false );
		setOpaque( true );

		// set selection settings
		LxHandle[] handles = getHandles();
		for( int i = 0; i < handles.length; i++ )
		{
			handles[i].setSize( 4 );
			// Only handles 0, 2, 4, 6 and 8 stay linkable, which are exactly the indices
			// getConnectorPosFromHandleIndex maps to a connector.
			if( i != 0 && i != 2 && i != 4 && i != 6 && i != 8 )
			{
				handles[i].setLinkable( false	); // these handles are not linkable
			}
		}

		// create connectors
		m_connectors = new Point[m_numConnectors];
		for( int i = 0; i < m_numConnectors; i++ )
		{
			// The field initializer has already set m_numConnectors to 5 when this runs, so the
			// array gets one Point per side constant.
			m_connectors[i] = new Point();
		}
	}

	// ----------DRAWING METHODS -----------

	public void paintHandles( Graphics2D graphics, double x, double y, double w, double h )
	{
		paintStandardHandles(graphics, x, y, w, h);
	}

	public int getType()
	{
		return m_type;
	}

	// ------ LOCATION METHODS -----------
	public Point getNodeLocation()
	{
		// The center is truncated to ints, and the caller receives a fresh Point.
		Point loc = new Point((int) getCenterX(), (int) getCenterY());
		return new Point(loc);
	}

	public void setNodeLocation( Point newLoc )
	{
		setCenter( newLoc.x, newLoc.y );
	}
	
	public void addIncidentLink(Link incidentLink)
	{
		synchronized (m_incidentLinks)
		{
			// The contains check keeps each link in the set at most once.
			if (!m_incidentLinks.contains(incidentLink))
			{
				m_incidentLinks.addTail(incidentLink);
			}
		}
	}

	public void removeIncidentLink(Link incidentLink)
	{
		synchronized (m_incidentLinks)
		{
			m_incidentLinks.removeElement(incidentLink);
		}
	}

	public ComponentSet getIncidentLinks()
	{
		synchronized (m_incidentLinks)
		{
			// Callers get a copy, so iterating it, as checkValidity does, is unaffected by later
			// add or remove calls.
			ComponentSet newSet = new ComponentSet(m_incidentLinks.size());
			newSet.addTail(m_incidentLinks);
			return newSet;
		}
	}

    public static int getConnectorPosFromHandleIndex( int handleIndex )
    {
	    // Handle 6 maps to RIGHTSIDE, 2 to LEFTSIDE, 0 to CENTER, 8 to TOPSIDE and 4 to
	    // BOTTOMSIDE. Any other index gives -1, and getHandleIndexFromConnectorPos is the exact
	    // inverse.
	    switch( handleIndex )
	    {
		    case 6:
			    return NodeGroup.RIGHTSIDE;
		    case 2:
			    return NodeGroup.LEFTSIDE;
		    case 0:
			    return NodeGroup.CENTER;
		    case 8:
			    return NodeGroup.TOPSIDE;
		    case 4:
			    return NodeGroup.BOTTOMSIDE;
		    default:
			    return -1;
	    }
    }

    public static int getHandleIndexFromConnectorPos( int connectorPos )
    {
	    switch( connectorPos )
	    {
		    case RIGHTSIDE:
			    return 6;
		    case LEFTSIDE:
			    return 2;
		    case CENTER:
			    return 0;
		    case TOPSIDE:
			    return 8;
		    case BOTTOMSIDE:
			    return 4;
		    default:
			    return -1;
	    }
    }

	public synchronized int getClosestConnector( Point mousepoint )
	{
		// Positions are refreshed first, so a node that has moved reports current points. The scan
		// uses a strict comparison, so a tie keeps the lower index. Example: with x=0, y=0, w=100,
		// h=40 and the mouse at (90,25), RIGHTSIDE at (100,20) is about 11.2 away and wins over
		// CENTER at about 40.3.
		updateConnectorPositions();
			
        int closest_conn = 0;
	    double closest_distance = m_connectors[0].distance( mousepoint );

	    for( int j = 1; j < m_numConnectors; j++ )
	    {
		    double distance = m_connectors[j].distance( mousepoint );
		    if( distance < closest_distance )
		    {
			    closest_distance = distance;
			    closest_conn = j;
		    }
	    }

	    return closest_conn;
	}

	public synchronized Point getConnector( int index )
	{
		updateConnectorPositions();
		
		Point retval = null;
		// An index outside 0..4 returns null. A valid index returns a copy, so callers cannot move
		// the stored point.
		if( ( m_connectors != null )  && ( m_numConnectors > index ) && ( index >= 0 ) )
		{
			retval = new Point( m_connectors[index] );
		}

		return retval;
	}

	protected void updateConnectorPositions()
	{
		double mx = getCenterX();
		double my = getCenterY();
		double x = getX();
		double y = getY();
		double w = getWidth();
		double h = getHeight();

		// ORDER IS NOT ARBITRARY: indices match the side constants
		m_connectors[0].setLocation( x+w, my );
		m_connectors[1].setLocation( x, my );
		m_connectors[2].setLocation( mx, y );
		m_connectors[3].setLocation( mx, y+h );
		m_connectors[4].setLocation( mx, my );
	}

	//-----------DATA MEMBERS----------
	public static final int RIGHTSIDE = 0;
	public static final int LEFTSIDE = 1;
	public static final int TOPSIDE = 2;
	public static final int BOTTOMSIDE = 3;
	public static final int CENTER = 4;

	/**
	 * This count must equal the number of side constants, because the array size and every loop
	 * depend on it.
	 */
	protected int m_numConnectors = 5;
	protected Point[] m_connectors = null;
	
	protected ComponentSet m_incidentLinks;

	//-----------CLASS VARIABLES----------
	protected int m_type;
}
