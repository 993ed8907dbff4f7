package com.seldevia.bpd.editor;

import com.seldevia.bpd.graphics.NodeGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Tracks what is hilited so it can be undone. Every list change runs on the Swing event thread
 * through invokeLater, so callers may be on any thread.
 */
public class HiliterList
{
	private ArrayList <Hilitable> hilightableList = new ArrayList<Hilitable>();
	private ArrayList <Hilitable> createdWorkitemList = new ArrayList<Hilitable>();

	/**
	 * Records a created workitem and hilites its incoming links
	 * whose source is already hilited.
	 */
    public void workitemCreated(final Object obj)
    {
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
                if (obj instanceof DfActivityUI)
                {
                	// add to createdWorkitemList list
                	DfActivityUI actUI = (DfActivityUI) obj;
                	createdWorkitemList.add(actUI);
                	// then check for links
                	Vector links = actUI.getIncidentLinks();
                	if (links != null && !links.isEmpty())
                	{
                		Iterator it = links.iterator();
                		while(it.hasNext())
                		{
                			DfLinkUI lnkUI = (DfLinkUI) it.next();
                			// make sure is incoming links
                			if (lnkUI.getDest() == actUI)
                			{
                				NodeGroup src = lnkUI.getSrc();
                				// A link into a created workitem is hilited only if its source has
                				// already completed. workitemCompleted covers the reverse order,
                				// so the link is hilited whichever event arrives first.
                				if (hilightableList.contains(src))
                				{
                					lnkUI.hilite();
                					hilightableList.add(lnkUI);
                				}
                			}
                		}
                	}
                }
    		}
    	});

    }
    

    /**
     * Hilite the actUI instance
     * Get all link with actUI as source
     *    check if destination workitem in createdWorkitemList
     *       if so, hilite link
     *       and add to list to control unhilite
     */
    public void workitemCompleted(final DfActivityUI actUI)
    {
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
    	    	actUI.hilite();
    	    	hilightableList.add(actUI);
    	    	// then check for links
    	    	Vector links = actUI.getIncidentLinks();
    	    	if (links != null && !links.isEmpty())
    	    	{
    	    		Iterator it = links.iterator();
    	    		while(it.hasNext())
    	    		{
    	    			DfLinkUI lnkUI = (DfLinkUI) it.next();
    	    			// make sure is outgoing links
    	    			if (lnkUI.getSrc() == actUI)
    	    			{
    	    				NodeGroup dest = lnkUI.getDest();
    	    				// The outgoing link is hilited only if its destination has already
    	    				// been created.
    	    				if (createdWorkitemList.contains(dest))
    	    				{
    	    					lnkUI.hilite();
    	    					hilightableList.add(lnkUI);
    	    				}
    	    			}
    	    		}
    	    	}
    		}
    	});
    	
    }

	
	public boolean remove(final Object obj)
	{
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
	    		// Only activities get their incoming links unhilited. Those links stay in
	    		// hilightableList.
	    		if (obj instanceof DfActivityUI)
	    		{
	    			DfActivityUI actUI = (DfActivityUI) obj;
	    			Vector links = actUI.getIncidentLinks();
	        		if (links != null && !links.isEmpty())
	        		{
	        			for (int i=0; i<links.size(); i++)
	        			{
	        				DfLinkUI lnkUI = (DfLinkUI) links.elementAt(i);
	        				// make sure is incoming link
	        				if (lnkUI.getDest() == actUI)
	        				{
	        					NodeGroup src = lnkUI.getSrc();
	        					// check if in the list
	        					if (hilightableList.contains(src))
	        					{
            						lnkUI.unhilite();
	        					}
	        				}
	        			}
	        		}
	    		}
	        	// start unhiliting
	    		((Hilitable) obj).unhilite();
	    		hilightableList.remove(obj);
    		}
    	});
		// The removal runs later on the event thread, after any add already queued.
		return true;
	}
	
	public void clear()
	{
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
				// Only hilited items are unhilited. Created workitems are never hilited here, so
				// that list is just emptied.
				Iterator it = hilightableList.iterator();
				while(it.hasNext())
				{
					Hilitable hl = (Hilitable) it.next();
					hl.unhilite();
				}
				hilightableList.clear();
				createdWorkitemList.clear();
    		}
    	});
	}

}
