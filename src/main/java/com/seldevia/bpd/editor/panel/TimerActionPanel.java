/*
 * Base for panels that edit one timer action. Subclasses load a TimerInfo and
 * TimerModuleConfigModel into their controls, validate and save them back, and blank their
 * controls. This class adds helpers that enable or disable child components, and a listener list
 * that receives TimerActionPanelEvent objects from firePanelEvent. It also converts recipient
 * lists to and from a quoted, comma-separated string.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.TimerActionPanelEvent;
import com.seldevia.bpd.editor.TimerActionPanelListener;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.model.TimerModuleConfigModel;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class TimerActionPanel extends JPanel
{
	/**
	 * Event type codes passed to firePanelEvent and carried in the event.
	 */
	public static final Integer PERFORMER = new Integer(0);
	public static final Integer USE_TEMPLATE = new Integer(1);
	public static final Integer TEMPLATE_INFO = new Integer(2);
	public static final Integer MODULE_CONFIG = new Integer(3);
	public static final String NAMES_DELIM = ",";

	/**
	 * Created lazily by the first addTimerActionPanelListener; null means no listener was ever
	 * added.
	 */
	protected java.util.Vector m_listeners = null;
	protected boolean          m_preTimerMode = false;
	protected IActivity		   m_newActivity = null; 
	
	public abstract void loadObject(TimerInfo timer, 
                                    TimerModuleConfigModel modConfig);

	public abstract boolean validateBeforeSave();

	public abstract void saveObject(TimerInfo timer, 
                                    TimerModuleConfigModel modConfig);

	/**
	 * An empty hook that subclasses may override.
	 */
	public void setDefaultSettings()
	{

	}
	
	public abstract void blankOutPanels();
	
	// Enable or disable all non-label components in a panel
	protected void setPanelEnable(JPanel jp, boolean enable)
	{
		// Only direct children are changed; a panel nested inside jp gets setEnabled itself, which
		// does not reach its own children.
		Component[] com = jp.getComponents();
		
		int count = com.length;
		for (int comp_i =0; comp_i < count; comp_i++)
        {
            if ( !(com[comp_i] instanceof JLabel) )
            {
                com[comp_i].setEnabled(enable);
            }
        }
	}
	
    // Enable or disable all non-label components on this panel, descending into sub-panels
    protected void setPanelEnable(boolean enable)
    {
        Component[] com = getComponents();
        
        int count = com.length;
        for (int comp_i =0; comp_i < count; comp_i++)
        {               
            if ( !(com[comp_i] instanceof JLabel) )
            {
                if (com[comp_i] instanceof JPanel)
                {
                    // Descent goes just one level, through the overload above; the sub-panel
                    // itself is left as is, and only its direct children change.
                    setPanelEnable((JPanel)com[comp_i], enable);
                }
                else
                {
                    com[comp_i].setEnabled(enable);
                }
            }
        }
    }
	
	protected java.util.Vector allowableSpecialPerformers()
	{
		// The base allows none and returns null.
		return null;
	}
	
	public synchronized void addTimerActionPanelListener(TimerActionPanelListener tapl)
	{
		if( m_listeners == null )
		{
			m_listeners = new java.util.Vector();
		}
		
		// Vector allows duplicates, so a listener added twice is called twice per event, and
		// removeElement drops only one entry.
		m_listeners.addElement(tapl);
	}
	
    public synchronized void removeTimerActionPanelListener(TimerActionPanelListener tapl)
    {
        if( m_listeners == null )
        {
			return;
        }
		
	    m_listeners.removeElement(tapl);
	}

	public void firePanelEvent(Integer eventType, Object obj)
	{
		java.util.Vector listeners = null;
		synchronized (this)
		{
			if( m_listeners == null ) return;
		   	// The copy is taken under the lock and iterated outside it, so listeners can add or
		   	// remove listeners during dispatch without changing this round, and no lock is held
		   	// while they run.
		   	listeners = (java.util.Vector)m_listeners.clone();
		}
		
		//Construct a TimerActionPanelEvent here
		TimerActionPanelEvent event = new TimerActionPanelEvent(this, eventType, obj);
			
		//Fire the event
		int count = listeners.size();
		for(int i = 0; i < count; i++)
		{
			TimerActionPanelListener listener = (TimerActionPanelListener) listeners.elementAt(i);
			listener.timerActionChanged(event);
		}
	}

	/*
	 * getRecipientVectorfromCSVString(recipientsStr): Builds a recipients vector from a comma delimited string.
	 *									 The tokens are strings contained within single quotes.
	 *									 The use of the delimiter is to enable special performers and aliases
	 *                                   be placed in the v_recipient node's member value.
	 *	input  - recipientsStr	String
	 *  return - Vector of strings	
	 */
	protected java.util.Vector getRecipientVectorfromCSVString(String recipientsStr)
	{
		if (recipientsStr == null || recipientsStr.length() == 0)
		{
			return null;
		}

 		java.util.Vector	recipList = new java.util.Vector();
		// Without a single quote the string is split on commas only, so "a, b,,c" gives [a, b, c];
		// StringTokenizer skips the empty piece.
		if( recipientsStr.indexOf("'") == -1 )
		{
			java.util.StringTokenizer	aStToken = new java.util.StringTokenizer(recipientsStr, NAMES_DELIM);
				
			while (aStToken.hasMoreTokens())
			{
				String recipientName = aStToken.nextToken().trim();

				if( recipientName != null && ! recipientName.equals("") && !recipientName.equals(NAMES_DELIM) )
				{
					recipList.addElement(recipientName);
				}
			}
		}
		else
		{
			// Splitting on quotes turns "'John' , 'SUPERVISOR'" into John, a lone comma and
			// SUPERVISOR; the comma is dropped below, and a quoted name like "Smith, J" stays
			// whole.
			java.util.StringTokenizer	aStToken = new java.util.StringTokenizer(recipientsStr, "'");
				
			while (aStToken.hasMoreTokens())
			{
				String recipientName = aStToken.nextToken().trim();
				if( recipientName != null && ! recipientName.equals("") )
				{
					// Text holding a keyword, a % or a $ is split again on commas, so "'%a,$b'"
					// yields %a and $b.
					if( containsKeywordOrAlias(recipientName) == false && containsProcessData(recipientName) == false )
					{
						if( !recipientName.equals(NAMES_DELIM) )
						{
							recipList.addElement(recipientName);		
						}
					}
					else
					{
						StringTokenizer subToken = new StringTokenizer(recipientName, ",");
						while (subToken.hasMoreTokens())
						{
							recipientName = subToken.nextToken().trim();
							if( recipientName != null && ! recipientName.equals("") && !recipientName.equals(NAMES_DELIM) )
							{
								recipList.addElement(recipientName);
							}
						}
					}
				}
			}
		}

		// An input that yields no names, such as "''" or ",", returns null, just as null or empty
		// input does.
		if( recipList.size() > 0 )
		{
			return recipList;
		}
		
		return null;
	}
				
	protected String getRecipientNamesStr(java.util.Vector recNames)
	{
		StringBuffer recipientsBuff = new StringBuffer("");

		if( recNames != null && !recNames.isEmpty() )
		{
			for (int i=0; i<recNames.size(); i++)
			{
				// generate recipient names string list
				if (i > 0)
				{
					// With [a, b] the result is "'a' , 'b'", the quoted form that
					// getRecipientVectorfromCSVString reads back; null or empty input gives an
					// empty string.
					recipientsBuff.append(" , ");
				}

				String name = (String) recNames.elementAt(i);
				recipientsBuff.append("'" + name + "'");
			}		
		}
		return recipientsBuff.toString();
	}
	
	private static boolean containsKeywordOrAlias(String recipientName)
	{
		// These are substring matches, so any name containing one of these words or a % anywhere
		// counts.
		if( recipientName.indexOf("SUPERVISOR")     != -1  ||
			recipientName.indexOf("ALL_PERFORMERS") != -1 ||
			recipientName.indexOf("PREVIOUS_PERFORMER") != -1 ||
			recipientName.indexOf("INCOMPLETE_PERFORMERS") != -1 ||
			recipientName.indexOf("%") != -1 )
		{
			return true;
		}
		
		return false;
	}
	
	private boolean containsProcessData(String recipientName)
	{
		if( recipientName.indexOf('$') != -1 )
		{
			return true;
		}
		
		return false;
	}

	private boolean isKeyword(String recipientName)
	{
		// Unlike containsKeywordOrAlias, these need an exact match of the whole name.
		if( recipientName.equals("SUPERVISOR")     ||
			recipientName.equals("ALL_PERFORMERS") ||
			recipientName.equals("PREVIOUS_PERFORMER") ||
			recipientName.equals("INCOMPLETE_PERFORMERS") )
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isAliasName(String recipientName)
	{
		// Null or blank names are not aliases; otherwise only a leading % counts.
		if(  recipientName == null|| recipientName.trim().length() == 0 )
		{
			return false;
		}
		
		if( recipientName.startsWith("%") )
		{
			return true;
		}

		return false;
	}
}
