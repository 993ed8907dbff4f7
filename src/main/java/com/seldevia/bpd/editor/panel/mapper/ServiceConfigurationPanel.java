/*
 * Abstract Swing base for service configuration panels. Subclasses must supply validation and the
 * parameter map, and may override types, required-field checks and undo. initiateExection sends an
 * UPDATE_WIZARD_PANEL vetoable change to containers registered through
 * registerPropertyChangeListeners. Helpers walk up the component hierarchy to find the enclosing
 * AbstractActivityPanel or WizardPanel.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.panel.AbstractActivityPanel;
import com.seldevia.bpd.editor.panel.WizardPanel;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class ServiceConfigurationPanel extends JPanel
{
	private VetoableChangeSupport m_vetoableChangeSupport;
	public static final String UPDATE_WIZARD_PANEL =  "UPDATE_WIZARD_PANELS";	
	protected boolean m_modified = false;
	
	public ServiceConfigurationPanel()
	{
		super();
		m_vetoableChangeSupport = new VetoableChangeSupport(this);
	}
	
	public abstract boolean isConfigurationValid() throws Throwable;
	public abstract Map getServiceConfigurationParameters();
	
	public Map getServiceConfigurationTypes()
	{
		return new HashMap();
	}
	
	public boolean hasAllRequiredFields()
	{
		return true;
	}
	
	/**
	 * A container that does not implement VetoableChangeListener throws. Registration must happen
	 * before initiateExection for the event to reach the container.
	 */
	public void registerPropertyChangeListeners(Container container)
	{
		if(!(container instanceof VetoableChangeListener))
			throw new RuntimeException("Container should be a VetoableChangeListener.");
			
		m_vetoableChangeSupport.addVetoableChangeListener(UPDATE_WIZARD_PANEL, (VetoableChangeListener)container);
	}
	
	public void initiateExection()
	{
		try
		{
			// The old and new values differ, so VetoableChangeSupport does deliver the event. A
			// veto is caught and has no effect.
			m_vetoableChangeSupport.fireVetoableChange(UPDATE_WIZARD_PANEL,false,true);
		}
		catch(PropertyVetoException e)
		{}
	}
	
	public void setServiceConfigModified(boolean modified)
	{
		m_modified = modified;
	}
	
	public boolean isServiceConfigModified()
	{
		return m_modified;
	}
	
	/**
	 * Starts from the component's parent, so the component itself is never returned. A null
	 * component gives null.
	 */
	public static AbstractActivityPanel getAbstractActivityPanelAncestor(Component component)
	{ 
		if(component == null) 
			return null; 
		Container parent = component.getParent(); 
		while(parent != null) 
		{ 
			if(parent instanceof AbstractActivityPanel) 
			{ 
				return (AbstractActivityPanel)parent; 
			} 
			
			parent = parent.getParent(); 
		}
		
		return null; 
	}
	
	protected boolean isActivityTemplate()
	{ 
		AbstractActivityPanel activityPanel = getAbstractActivityPanelAncestor(this); 
		if(activityPanel != null) 
		{ 
			return activityPanel.isActivityTemplate(); 
		} 
		return false;
	}
	
	public void undoChangedValues(Vector paramNames)
	{
		
	}

    public void repaintWizardPanel()
    {   
        WizardPanel wizardPanel = getWizardPanel();
        if(wizardPanel != null)
            wizardPanel.repaint();            
    }

    /**
     * Starts from this panel's parent and stops at the first WizardPanel or at a null parent. In
     * the null case it returns null.
     */
    private WizardPanel getWizardPanel()
    {
        Container container = this;
        do
        {
            if(container == null)
                break;
            container = container.getParent();
        } while(!(container instanceof WizardPanel));
        if(container instanceof WizardPanel)
            return (WizardPanel)container;
        else     {return null;}
    }
	
}
