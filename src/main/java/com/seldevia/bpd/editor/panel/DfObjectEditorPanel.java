package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.ActivityTemplateUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.rtutil.ActivityDefinition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Base for editor panels that copy a workflow object into widgets and write them back. Subclasses
 * call super.loadObject first and clear m_loadInProgress once their widgets are filled. Until then
 * panelPropertyChanged leaves the panel clean.
 */
public abstract class DfObjectEditorPanel extends JPanel
{
    protected DfProcessObjectEditor m_objectEditor;
    protected boolean                   m_applyAll = false;
    protected JCheckBox                 m_applyAllCheck = null;
    protected JPanel                    m_checkPanel = null;
    protected boolean                   m_dirty;
    protected boolean                   m_loadInProgress = false;
    protected DfWorkflowObject          m_currentObject = null;
    protected boolean					m_readOnly= false;

//----------------------------------------------------------------
//                         Constructors
//----------------------------------------------------------------
    /**
    * Default Constructor
    */
    public DfObjectEditorPanel() {
        super();

        setBorder(new EmptyBorder(0,0,0,0));

        // Create new checkboxes
        m_applyAllCheck = new JCheckBox();

        this.setLayout(new BorderLayout());

        m_checkPanel = new JPanel();
        m_checkPanel.setBorder(new EmptyBorder(0,20,0,0));
        m_checkPanel.add(m_applyAllCheck);
        // The apply-all checkbox sits on the west edge and stays hidden until setApplyToAll(true).
        add("West",m_checkPanel);
        m_checkPanel.setVisible(false);

        // apply all checkbox actions - load object in this panel
        m_applyAllCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Unticking apply-all while apply-all mode is on reloads the current object. Edits
                // not yet saved are dropped and the panel comes out clean. Events raised inside
                // setApplyToAll are ignored through m_loadInProgress.
                if(e.getStateChange() == ItemEvent.DESELECTED &&
                    m_applyAll && (!m_loadInProgress)) 
                    {
                    loadObject(m_currentObject);
                }
            }
        });
        m_dirty = false;
    }

    /**
    * Constructor
    */
    public DfObjectEditorPanel(DfProcessObjectEditor editor) {
        super();
        
        this.setBorder(new EmptyBorder(0,0,0,0));

        // Create new checkboxes
        m_applyAllCheck = new JCheckBox();

        this.setLayout(new BorderLayout());

        m_checkPanel = new JPanel();
        m_checkPanel.setBorder(new EmptyBorder(0,20,0,0));
        m_checkPanel.add(m_applyAllCheck);
        add("West",m_checkPanel);
        m_checkPanel.setVisible(false);

        // apply all checkbox actions - load object in this panel
        m_applyAllCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // This is the same reload-on-untick rule as the default constructor.
                if(e.getStateChange() == ItemEvent.DESELECTED &&
                    m_applyAll && (!m_loadInProgress)) 
                    { // Load the object below me.
                    loadObject(m_currentObject);
                }
            }//itemStateChanged
        });

        m_objectEditor = editor;
        
        // Read-only is fixed here from the editor; a later setEditor does not change it.
        m_readOnly = m_objectEditor.isReadOnly();
        
        if(isReadOnly())
		m_applyAllCheck.setEnabled(false);
        
        m_dirty = false;
    }

    ////////////////////////////////////////////////////////////////////
    //
    // Generic code (can be called by all subclassed panels
    //
    ////////////////////////////////////////////////////////////////////
    public void loadObject(DfWorkflowObject obj) {
        // when loaded all panels should be "clean"
        m_dirty = false;
        // This is left true here; the subclass resets it when its widgets are filled.
        m_loadInProgress = true;
        m_currentObject = obj;
    }

    public void saveObject(DfWorkflowObject obj) {
        // if saved the panel comes out clean...
        m_dirty = false;
    }

    public void setApplyToAll(boolean tf) {
        // don't keep executing if nothing changes...
        if (m_applyAll == tf) return;

        // "ignore" any events if you are doing anything
        m_applyAll = tf;
        // This guards the DESELECTED event from setSelected(false) below, so the listener does not
        // reload the object.
        m_loadInProgress = true;
        m_applyAllCheck.setSelected(false);
        m_applyAllCheck.setVisible(tf);
        m_checkPanel.setVisible(tf);
        m_loadInProgress = false;
    }

    public void saveToAllObjects(Vector vObjs) {

        // State is written into every object only while apply-all is ticked. A null or empty
        // vector does nothing. Each element must be a DfWorkflowObject or the cast throws.
        if (m_applyAllCheck != null) {
            if (m_applyAllCheck.isSelected()) {
                if (vObjs != null && vObjs.size() > 0) {
                    for (Enumeration e = vObjs.elements(); e.hasMoreElements();) {
                        saveObject((DfWorkflowObject)e.nextElement());
                    }
                }
            }
        }
    }
    public DfProcessObjectEditor getEditor()
    {
    	return m_objectEditor;
    }
    
    /**
     * This needs an editor; after the default constructor, call setEditor first. It is true only
     * for an activity whose partner is an ActivityTemplateUI.
     */
    protected boolean isActivityTemplate()
    {
    	DfWorkflowObject object = m_objectEditor.getCurrentObject();
    	if(object != null)
        {
            if(object instanceof DfActivityModel)
            {
                DfActivityModel activity = (DfActivityModel)object;
                if(activity.getPartner() instanceof ActivityTemplateUI)
                    return true;
            }
    	}
    	
    	return false;
    }

    public void setEditor(DfProcessObjectEditor editor)
    {
    	this.m_objectEditor = editor;
    }
    /**
     * panelPropertyChanged. Marks the panel dirty unless a load is in progress.
     */
    public void panelPropertyChanged(){
    	if (m_loadInProgress){
    		return;
    	}
    	m_dirty = true;
    }
    
    protected boolean isReadOnly()
    {
    	return m_readOnly;
    }
    
    public boolean isDirty()
    {
    	// Read-only panels never report changes, whatever m_dirty holds.
    	if(isReadOnly())
    		return false;
    	return m_dirty;
    }

    public void resetPanel(ActivityDefinition activityTemplateDef )
    {
        
    }
    
    public void resetSession() 
    {
        
    }
    public void destroy()
    {
    }
    /**
     * setPanelEnable - Enables or disables the components of the given panel
     * @param jPanel the panel whose components are changed
     */
    protected void setPanelEnable(JPanel jPanel										   
    											    , boolean flag)
                                                    {
        Component comps[] = jPanel.getComponents();
        for (  Component comp : comps) {
            comp.setEnabled(flag);
        }
    }
    
    /**
     * setPanelEnable - Enables or disables the components of this panel,
     * descending one level into nested panels
     */
    protected void setPanelEnable(boolean flag)
    {
        Component pComps[] = this.getComponents();
        Component cComp;
        int       i;

        // This descends one level. Components of a nested panel are switched, but the nested panel
        // itself and anything deeper are not. The apply-all checkbox in m_checkPanel is switched
        // too.
        for(i=0;i<pComps.length;i++){
            cComp = pComps[i];
            if (cComp instanceof JPanel) {
                setPanelEnable((JPanel)cComp,flag);
            } else {
                cComp.setEnabled(flag);
            }
        }
    }
    
    /**
     * This method returns true if all the UI widgets in the panel are in a
     * state to be saved.
     * @return boolean 
     */
    public boolean validateBeforeSave(){
            return true;
    }

    public void reflectRejectPrevSequentialSetting(boolean rejectPrevSequential)
    {
    }

    public void reflectPerformerTypeSetting(int performerType)
    {
    }

	public void reflectParameterSetting(String paramName, Object paramValue) 
	{
		
	}
	/**
	 * This registers the property change listeners. 
	 * The listeners should be registered once the Process Editor is 
	 * up and running fine. In other words call this method from the 
	 * Process Editor body and not from the constructor.
	 */
	public void registerPropertyChangeListeners(){
		// The subclasses should implement to create the required
		// property change listeners..
	}
}
