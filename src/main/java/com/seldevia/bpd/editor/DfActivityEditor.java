/*
 * Presents one selected workflow activity as a tabbed inspector, loads the activity into its
 * panels, enables or removes tabs by the activity's kind, and writes validated edits back.
 * buildObjectPropertiesEditor creates eight fixed tabs, each a scroll pane of sub-panels. Each
 * sub-panel is registered with addPanel and mapped in m_panelToTabHash to the tab index it was
 * built for. Three tables keyed by tab id hold the tab titles, the tab scroll panes and the
 * default positions. On each load, loadCurrentObject calls resetCustomPanel, which re-adds the
 * fixed tabs and may append a pluggable service tab or a custom parameter tab, or remove tabs an
 * activity definition hides; then enablement and selection are set. Saving selects the tab of the
 * first invalid panel, and only after the base save succeeds does it validate and apply a changed
 * activity name.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.panel.AbstractActivityPanel;
import com.seldevia.bpd.editor.panel.ActivityEmailTemplatePanel;
import com.seldevia.bpd.editor.panel.ActivityTemplateAdapter;
import com.seldevia.bpd.editor.panel.CustomParameterPanel;
import com.seldevia.bpd.editor.panel.DfActivityFormPanel;
import com.seldevia.bpd.editor.panel.DfActivityIdPanel;
import com.seldevia.bpd.editor.panel.DfActivityImagePanel;
import com.seldevia.bpd.editor.panel.DfActivityShowLabelPanel;
import com.seldevia.bpd.editor.panel.DfActivityTypePanel;
import com.seldevia.bpd.editor.panel.DfApplyAllPanel;
import com.seldevia.bpd.editor.panel.DfDefaultOperationPanel;
import com.seldevia.bpd.editor.panel.DfInstructionsPanel;
import com.seldevia.bpd.editor.panel.DfLabelFontPanel;
import com.seldevia.bpd.editor.panel.DfObjectEditorPanel;
import com.seldevia.bpd.editor.panel.DfPerformerAutoPanel;
import com.seldevia.bpd.editor.panel.DfPerformerFlagsPanel;
import com.seldevia.bpd.editor.panel.DfPerformerPanel;
import com.seldevia.bpd.editor.panel.DfPerformerSignaturePanel;
import com.seldevia.bpd.editor.panel.DfRepeatInvokePanel;
import com.seldevia.bpd.editor.panel.DfTransitionPanel;
import com.seldevia.bpd.editor.panel.DfTriggerPanel;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.editor.panel.ProcessDataPanel;
import com.seldevia.bpd.editor.panel.TimersPanel;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bpm.rtutil.ActivityDefinition;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionConfigError;
import com.seldevia.bps.ServiceDefinitionDAO;
import com.seldevia.bps.utils.DocbaseUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Inspector for the selected activity. It receives property changes from the selected object, and
 * from the process when a start activity is selected, plus process open, close and reconnect
 * events.
 */
public class DfActivityEditor extends DfProcessObjectEditor 
    implements PropertyChangeListener, DfEditorWorkflowProcessListener
{
    
    // Controls
    protected JTabbedPane           m_activityTabbedPane;
    /**
     * Assigned only by buildActivityTypePanel; propertyChange skips reloading it on an
     * "activityType" change while it is null.
     */
    protected DfActivityTypePanel   m_activityTypePanel = null;
    /**
     * Maps each sub-panel to the Integer tab index it was built for, so saveCurrentObject can
     * select the tab holding a panel that failed validation. It is cleared at the start of every
     * buildObjectPropertiesEditor call and in cleanUp.
     */
    protected Hashtable             m_panelToTabHash = null;
    /**
     * Created together with m_autoPanel in buildPerformerPanel, so processReconnect can treat a
     * non-null performer panel as proof that the auto panel exists too.
     */
    protected DfPerformerPanel      m_performerPanel = null;
    protected DfPerformerAutoPanel  m_autoPanel = null;
    protected DfActivityIdPanel     m_actIdPanel = null;
    protected DfActivityShowLabelPanel m_showLabelPanel = null;
    /**
     * The current pluggable or custom-parameter panel for the selected activity, or null when it
     * has none; removeCustomPanel destroys it before a new one is built.
     */
    protected DfObjectEditorPanel   m_customPanel = null; 
    /**
     * Scroll pane that becomes the content of the custom tab; removeCustomPanel sets it to null,
     * so the next custom panel gets a fresh wrapper.
     */
    protected TabPanelScrollPane    m_customScrollPanel = null; 
    /**
     * Reloaded from propertyChange whenever a "packageForm" change arrives for the selected object
     * or, for a start activity, for the process.
     */
    protected ProcessDataPanel      m_processDataPanel = null;
    /**
     * Default tab positions, filled lazily by getTabIndex. cleanUp empties it, and getTabIndex's
     * isEmpty check then refills it on next use.
     */
    protected Hashtable m_tabIndexHash = null;
    /**
     * Tab id to localized title, filled in buildObjectPropertiesEditor. It has no CUSTOM entry,
     * because that title changes per activity and is kept in m_tabNameCustom.
     */
    protected Hashtable m_tabNameHash = null;
    /**
     * Tab id to scroll pane for the eight fixed tabs, so showAllPanels can re-add them after
     * removeAll without building the panels again.
     */
    protected Hashtable m_tabPanelHash = null;
    
    /**
     * Tab ids are keys into the id-based tables and never appear on screen; the displayed titles
     * come from resource strings.
     */
    final String TAB_PROPERTIES = "PROPERTIES";
    
    public static final String TAB_PERFORMER = "PERFORMER";
    final String TAB_TRIGGER = "TRIGGER";
    final String TAB_TIMERS = "TIMERS";
    final String TAB_TRANSITION = "TRANSITION";
    final String TAB_NOTIFICATION = "NOTIFICATION";
    final String TAB_DATA = "DATA";
    final String TAB_DISPLAY = "DISPLAY";
    
    /**
     * Compared without regard to case against activity definition tab ids in loadCustomPanel and
     * in getTabName.
     */
    public static final String TAB_CUSTOM = "CUSTOM";
    /**
     * Title of the most recently inserted custom tab, set by insertCustomTab. It is not reset when
     * that tab is removed, so it can still hold an old title.
     */
    protected String m_tabNameCustom = null;
  
    /**
     * Handed to the performer panel as one of its manual panels.
     */
    private DfPerformerFlagsPanel m_perfFlagPanel = null;
    private DfActivityModel oldActModel = null;
    private String oldActName;
    
    /**
     * Constructs an inspector of the activity on the workflow process.
     */
    public DfActivityEditor(DfWorkflowEditor editor, DfWorkflowViewer viewer)
    {
        // Delegates with the localized default inspector title.
        this(editor,
                DfWorkflowEditor.getResourceString("DF_WF_INSPECTOR_ACTIVITY_NAME"),
                viewer);
    }
    
    /**
     * Constructs an inspector for an activity editor.
     * @param editor the workflow editor as the parent object
     */
    public DfActivityEditor(DfWorkflowEditor editor, String title, 
            DfWorkflowViewer viewer)
    {
        super(editor, viewer, 1, title, 500, 480);
        // Created before any panel is built; buildObjectPropertiesEditor also creates it if it is
        // null.
        m_panelToTabHash = new Hashtable();
    }
    
    // Get the index value of the tab based on the passed in tab id.
    protected int getTabIndex(String tabId) {
        // Filled on first use or after cleanUp emptied it; the nine positions follow the addTab
        // order in buildObjectPropertiesEditor plus the custom tab at 8.
        if(m_tabIndexHash==null || m_tabIndexHash.isEmpty()) {
            m_tabIndexHash = new Hashtable(9);
            m_tabIndexHash.put(TAB_PROPERTIES,new Integer(0));
            m_tabIndexHash.put(TAB_PERFORMER,new Integer(1));
            m_tabIndexHash.put(TAB_TRIGGER,new Integer(2));
            m_tabIndexHash.put(TAB_TIMERS,new Integer(3));
            m_tabIndexHash.put(TAB_TRANSITION,new Integer(4));
            m_tabIndexHash.put(TAB_NOTIFICATION,new Integer(5));
            m_tabIndexHash.put(TAB_DATA,new Integer(6));
            m_tabIndexHash.put(TAB_DISPLAY,new Integer(7));
            m_tabIndexHash.put(TAB_CUSTOM,new Integer(8));
        }
        
        // if the tabs are there use the current tab name, otherwise
        // assume startup and use the hashed position index.
        if(m_activityTabbedPane!=null) {
            // Live lookup by title. If hidePanel has removed PERFORMER, the TRIGGER title now sits
            // at position 1, so this returns 1 instead of the default 2.
            int cnt = m_activityTabbedPane.getTabCount();
            for(int i=0; i < cnt; ++i) {
                String tabName1 = m_activityTabbedPane.getTitleAt(i);
                // m_tabNameHash is filled before the tabbed pane is first created, so it is not
                // null once the pane exists.
                String tabName2 = (String)m_tabNameHash.get(tabId);
                if(tabName2!=null && tabName2.equals(tabName1)) {
                    return i;
                }
                else if(TAB_CUSTOM.equals(tabId) && m_tabNameCustom!=null && m_tabNameCustom.equals(tabName1)) {
                    // The custom tab has no entry in m_tabNameHash, so it is matched through the
                    // separately stored m_tabNameCustom title.
                    return i;
                }
            }
        }
        
        // go with the static/default position index
        Integer indexO = (Integer)m_tabIndexHash.get(tabId);
        // Reached for a tab that is not currently shown, or before the pane exists. Callers must
        // pass one of the nine ids, because any other id finds no entry here.
        return indexO.intValue();
    }

    // Get the index value of the tab based on the passed in tab id.
    // This is used where caller is interested in the absolute value of the index of the
    // tab.  For example, if the tab is not visible then the return value
    // will be -1.
    protected int getActualTabIndex(String tabId) {
        // Unlike getTabIndex, there is no fallback to a default position; tabs are found by their
        // displayed title.
        String tabName = getTabName(tabId);
        // JTabbedPane.indexOfTab returns -1 when no tab carries the title, which is how callers
        // detect a hidden or missing tab. If two tabs share a title, the first one is returned.
        return m_activityTabbedPane.indexOfTab(tabName);
    }
    
    /**
     * Resolves a tab id to its displayed title: the stored custom title for CUSTOM, otherwise the
     * resource-string title recorded when the tabs were built.
     */
    protected String getTabName(String tabId) {
        // check if the tab name is for the custom, otherwise get it from hashed name
        // collection.
        if(TAB_CUSTOM.equalsIgnoreCase(tabId)) {
            // May be null if no custom tab has been inserted yet.
            return m_tabNameCustom;
        }
        // Null until buildObjectPropertiesEditor has filled the table.
        if (m_tabNameHash == null) return null;
        return (String)m_tabNameHash.get(tabId);
    }
    
    /**
     * Returns the stored scroll pane for one of the eight fixed tab ids; CUSTOM is never stored
     * here, so it yields null.
     */
    protected TabPanelScrollPane getTabPanel(String tabId) {
        if (m_tabPanelHash == null || tabId == null) return null;
        return (TabPanelScrollPane)m_tabPanelHash.get(tabId);
    }
    
    /**
     * Clears the editor's tables after the base class cleanup. Only m_tabIndexHash is rebuilt
     * lazily; the others are refilled only by buildObjectPropertiesEditor.
     */
    public void cleanUp()
    {
        super.cleanUp();
        if (m_panelToTabHash != null)
            m_panelToTabHash.clear();
        if (m_tabPanelHash != null)
            m_tabPanelHash.clear();
        if (m_tabIndexHash != null)
            m_tabIndexHash.clear();
        if (m_tabNameHash != null)
            m_tabNameHash.clear();
    }
    
    /**
     * Builds the eight fixed tabs, records their panels, titles and positions, and returns the
     * tabbed pane that serves as the editor's content.
     */
    protected Container buildObjectPropertiesEditor() {
        // Cleared so that mappings to panels from an earlier build do not remain next to the new
        // ones.
        if (m_panelToTabHash != null)
            m_panelToTabHash.clear();
        else
            m_panelToTabHash = new Hashtable();
        
        // Each tab's panels are built with the index getTabIndex reports. On a first build that is
        // the default position, and it matches the addTab order further down.
        TabPanelScrollPane propertiesTab = 
            new TabPanelScrollPane(
                buildPropertiesPanel(getTabIndex(TAB_PROPERTIES)));
        TabPanelScrollPane performerTab = 
            new TabPanelScrollPane(
                buildPerformerPanel(getTabIndex(TAB_PERFORMER)));
        TabPanelScrollPane triggerTab = 
            new TabPanelScrollPane(
                buildTriggerPanel(getTabIndex(TAB_TRIGGER)));
        TabPanelScrollPane timersTab = 
            new TabPanelScrollPane(
                buildTimersPanel(getTabIndex(TAB_TIMERS)));
        TabPanelScrollPane transitionTab = 
            new TabPanelScrollPane(
                buildTransitionPanel(getTabIndex(TAB_TRANSITION)));
        TabPanelScrollPane notificationTab = 
            new TabPanelScrollPane(
                buildNotificationPanel(getTabIndex(TAB_NOTIFICATION)));
        TabPanelScrollPane dataTab = 
            new TabPanelScrollPane(
                buildPackagePanel(getTabIndex(TAB_DATA)));
        TabPanelScrollPane displayTab = 
            new TabPanelScrollPane(
                buildDisplayPanel(getTabIndex(TAB_DISPLAY)));
        
        String labelProperties = 
            DfWorkflowEditor.getResourceString("DF_WF_ACT_PROPERTIES");
        String labelPerformer = 
            DfWorkflowEditor.getResourceString("DF_WF_ACT_PERFORMER");
        String labelTrigger = 
            DfWorkflowEditor.getResourceString("DF_WF_ACT_TRIGGER");
        String labelTimers = 
            DfWorkflowEditor.getResourceString("DF_WF_ACT_TIMERS");
        String labelTransition = 
            DfWorkflowEditor.getResourceString("DF_WF_ACT_TRANSITION");
        String labelNotification = 
            DfWorkflowEditor.getResourceString("DF_WF_ACT_NOTIFICATION");
        String labelPackages = 
            DfWorkflowEditor.getResourceString("DF_WF_DATA_LABEL");
        String labelDisplay = 
            DfWorkflowEditor.getResourceString("DF_WF_ACT_DISPLAY");
        
        // The id tables are reset only after all tab panels exist, and they are then filled with
        // the new scroll panes and titles.
        if (m_tabPanelHash == null)
            m_tabPanelHash = new Hashtable();
        else
            m_tabPanelHash.clear();
        if (m_tabNameHash == null)
            m_tabNameHash = new Hashtable();
        else
            m_tabNameHash.clear();
        
        m_tabPanelHash.put(TAB_PROPERTIES,propertiesTab);
        m_tabPanelHash.put(TAB_PERFORMER,performerTab);
        m_tabPanelHash.put(TAB_TRIGGER,triggerTab);
        m_tabPanelHash.put(TAB_TIMERS,timersTab);
        m_tabPanelHash.put(TAB_TRANSITION,transitionTab);
        m_tabPanelHash.put(TAB_NOTIFICATION,notificationTab);
        m_tabPanelHash.put(TAB_DATA,dataTab);
        m_tabPanelHash.put(TAB_DISPLAY, displayTab);
        
        m_tabNameHash.put(TAB_PROPERTIES, labelProperties);
        m_tabNameHash.put(TAB_PERFORMER, labelPerformer);
        m_tabNameHash.put(TAB_TRIGGER, labelTrigger);
        m_tabNameHash.put(TAB_TIMERS, labelTimers);
        m_tabNameHash.put(TAB_NOTIFICATION, labelNotification);
        m_tabNameHash.put(TAB_TRANSITION, labelTransition);
        m_tabNameHash.put(TAB_DATA, labelPackages);
        m_tabNameHash.put(TAB_DISPLAY, labelDisplay);
        
        // A new pane on every build. The addTab order below must match the defaults in
        // getTabIndex, because the sub-panels were mapped to those indexes.
        m_activityTabbedPane = new JTabbedPane();
        m_activityTabbedPane.addTab(labelProperties, propertiesTab);
        m_activityTabbedPane.addTab(labelPerformer, performerTab);
        m_activityTabbedPane.addTab(labelTrigger, triggerTab);
        m_activityTabbedPane.addTab(labelTimers, timersTab);
        m_activityTabbedPane.addTab(labelTransition, transitionTab);
        m_activityTabbedPane.addTab(labelNotification, notificationTab);
        m_activityTabbedPane.addTab(labelPackages, dataTab);
        m_activityTabbedPane.addTab(labelDisplay, displayTab);
        
        // register all property change listeners
        for (int i = 0; i < m_propertyPanels.size(); i++) {
            ((DfObjectEditorPanel)m_propertyPanels.get(i)).registerPropertyChangeListeners();
        }
        // Listeners are registered only after every tab's panels have been created, so each
        // panel's registerPropertyChangeListeners runs on a fully built inspector.
        return m_activityTabbedPane;
    }

    // DfEditorWorkflowProcessListener support
    public void processClosed(DfEditorWorkflowProcessEvent ev) 
    {
        // don't need to load as we are going away
    }
    
    /**
     * The process events only matter for reconnect; opening and closing need no work because a
     * selection change triggers the load.
     */
    public void processOpened(DfEditorWorkflowProcessEvent ev) 
    {
        // don't need to load as we will get a selection event
    }

	/** Called when the process is reconnected - make sure everything
	  * is using the new session.
	  */
    public void processReconnect(DfEditorWorkflowProcessEvent ev) 
    {
        if (m_performerPanel != null) {
            // update the performer panels session
            m_performerPanel.resetSession();
            // Safe to dereference without a check because buildPerformerPanel assigns m_autoPanel
            // in the same call as m_performerPanel.
            m_autoPanel.reset();
        }
    }

    /**
     * GridBag rows: 0 holds the apply-all bar, 1 the activity id panel, 2 to 3 the instructions
     * panel (height 2) and 4 the activity form panel.
     */
    protected Container buildPropertiesPanel(int tabIndex) {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();    
        panel.setLayout(gbl);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.8; 
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(0, 0, 0, 0);

        // Row 0 is stretched horizontally only; the constraints for the rows below are reset right
        // after it.
        gbc.gridy = 0;
        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);        
        addPanel(applyAllPanel);
        gbl.setConstraints(applyAllPanel, gbc);
        panel.add(applyAllPanel);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;


        gbc.gridy++;
        Container activityIdPanel = buildActivityIdPanel(tabIndex);
        gbl.setConstraints(activityIdPanel, gbc);
        panel.add(activityIdPanel);

        // The weighty value set here is overwritten two lines later, so the instructions panel
        // takes a vertical weight of 1.0 and spans two rows.
        gbc.insets.top = 5;
        gbc.weighty = 0.1;
        gbc.gridy ++;
        gbc.weighty = 1.0;
        gbc.gridheight = 2;
        Container InstructionsPanel = buildInstructionsPanel(tabIndex);
        gbl.setConstraints(InstructionsPanel, gbc);
        panel.add(InstructionsPanel);
        
        // Skips the two rows used by the instructions panel, putting the form panel on row 4;
        // gridheight returns to 1.
        gbc.gridy +=2;
        gbc.weighty = 1.;
        gbc.gridheight = 1;
        Container activityFormPanel = buildActivityFormPanel(tabIndex);
        gbl.setConstraints(activityFormPanel, gbc);
        panel.add(activityFormPanel);

        return panel;

    }
    
    /**
     * Like the other single-panel helpers, it creates the panel, registers it with addPanel and
     * maps it to tabIndex so a validation failure can select this tab.
     */
    protected Container buildActivityIdPanel(int tabIndex) {
        m_actIdPanel = new DfActivityIdPanel(this);
        addPanel(m_actIdPanel);
        m_panelToTabHash.put(m_actIdPanel, new Integer(tabIndex));
        return m_actIdPanel;
    }
    
    /**
     * GridBag rows: 0 holds the apply-all bar, 1 the performer panel, 2 the flags panel and 3 the
     * signature panel. The auto panel is placed over rows 2 to 3, so it shares space with the two
     * manual panels.
     */
    protected Container buildPerformerPanel(int tabIndex)
    {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();    
        panel.setLayout(gbl);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.8; 
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 0;
        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);        
        addPanel(applyAllPanel);
        gbl.setConstraints(applyAllPanel, gbc);
        panel.add(applyAllPanel);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;


        gbc.gridy++;
        m_performerPanel = new DfPerformerPanel(this);
        gbl.setConstraints(m_performerPanel, gbc);
        panel.add(m_performerPanel);
        addPanel(m_performerPanel);
        m_panelToTabHash.put(m_performerPanel, new Integer(tabIndex));

        
        // Local alias used when handing the manual and auto panels to the performer panel.
        DfPerformerPanel performerPanel = m_performerPanel;
        
        gbc.gridy++; 
        // Top inset 15 stays in effect for the following rows until it is changed to 5 for the
        // signature row.
        gbc.insets.top = 15;
        m_perfFlagPanel = new DfPerformerFlagsPanel(this);
        gbl.setConstraints(m_perfFlagPanel, gbc);
        panel.add(m_perfFlagPanel);
        addPanel(m_perfFlagPanel);
        m_panelToTabHash.put(m_perfFlagPanel, new Integer(tabIndex));
        m_perfFlagPanel.setVisible(true);
        performerPanel.addManualPanel(m_perfFlagPanel);

        gbc.gridy++;
        // The signature row takes the spare vertical space (weighty 1), while its fill stays
        // horizontal.
        gbc.weighty = 1;
        gbc.insets.top = 5;
        gbc.insets.bottom = 15;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        DfObjectEditorPanel performerSignaturePanel =
            new DfPerformerSignaturePanel(this);
        gbl.setConstraints(performerSignaturePanel, gbc);
        panel.add(performerSignaturePanel);
        addPanel(performerSignaturePanel);
        m_panelToTabHash.put(performerSignaturePanel, new Integer(tabIndex));
        performerSignaturePanel.setVisible(true);
        performerPanel.addManualPanel(performerSignaturePanel);
        
        // the auto panel shares the rows of the manual panels
        gbc.gridy = 2;
        // The row is set absolutely to 2 rather than incremented, and a height of 2 covers rows 2
        // and 3, the same cells as the flags and signature panels.
        gbc.gridheight = 2;
        gbc.insets.top = 15;
        gbc.insets.left = 15;
        gbc.insets.bottom = 15;
        gbc.insets.right = 15;
        gbc.weighty = 0.5;
        m_autoPanel = new DfPerformerAutoPanel(this);
        gbl.setConstraints(m_autoPanel, gbc);
        panel.add(m_autoPanel);
        addPanel(m_autoPanel);
        m_panelToTabHash.put(m_autoPanel, new Integer(tabIndex));
        // Starts hidden while both manual panels are visible, so the shared rows first show the
        // flags and signature panels.
        m_autoPanel.setVisible(false);
        performerPanel.addAutoPanel(m_autoPanel);
        
        return panel;
    }
    
    /**
     * Returns the panel for the caller to place; like the others, it is registered and mapped to
     * tabIndex.
     */
    protected Container buildDefaultOperationPanel(int tabIndex) {
        DfDefaultOperationPanel defaultOperationPanel = 
            new DfDefaultOperationPanel(this);    
        addPanel(defaultOperationPanel);
        m_panelToTabHash.put(defaultOperationPanel, new Integer(tabIndex));
        return defaultOperationPanel;
    }
    
    /**
     * Sets m_activityTypePanel, which propertyChange reloads on "activityType" events; the caller
     * places the returned panel.
     */
    protected Container buildActivityTypePanel(int tabIndex) {
        m_activityTypePanel = new DfActivityTypePanel(this);
        addPanel(m_activityTypePanel);
        m_panelToTabHash.put(m_activityTypePanel, new Integer(tabIndex));
        return m_activityTypePanel;
    }
    
    /**
     * GridBag rows: 0 holds the apply-all bar, the trigger panel spans rows 1 to 3, and the
     * repeat-invoke panel starts at row 4, followed by a filler.
     */
    protected Container buildTriggerPanel(int tabIndex) {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();    
	    panel.setLayout(gbl);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.8; 
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 0;
        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);        
        addPanel(applyAllPanel);
        gbl.setConstraints(applyAllPanel, gbc);
	    panel.add(applyAllPanel);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;


        gbc.gridy++;
        DfTriggerPanel triggerPanel = new DfTriggerPanel(this);
        gbc.gridheight = 3;
        gbl.setConstraints(triggerPanel, gbc);
        panel.add(triggerPanel);
        addPanel(triggerPanel);
        m_panelToTabHash.put(triggerPanel, new Integer(tabIndex));

        gbc.insets.top = 10;
        // Moves past the three rows the trigger panel spans: row 1 plus 3 gives row 4.
        gbc.gridy += 3;       
        gbc.weighty = 1.0;
        DfRepeatInvokePanel repeatPanel = new DfRepeatInvokePanel(this);
        gbl.setConstraints(repeatPanel, gbc);
        panel.add(repeatPanel);
        addPanel(repeatPanel);
        m_panelToTabHash.put(repeatPanel, new Integer(tabIndex));

        // An empty label with weighty 1 and vertical fill takes up the extra height, so the panels
        // above keep their natural size and stay at the top.
        JLabel dummyFiller = new JLabel("");
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbl.setConstraints(dummyFiller, gbc);
        panel.add(dummyFiller);

        return panel;
    }

    /**
     * The data tab uses a BorderLayout with a single centre panel, so the process data panel fills
     * the whole tab.
     */
    protected Container buildPackagePanel(int tabIndex) {
        JPanel     panel=new JPanel();
        panel.setLayout(new BorderLayout(5, 5));

        // create package part
        m_processDataPanel = new ProcessDataPanel(m_editor, true, m_editor.isReadOnly(), false);
        // The panel is built with the workflow editor's read-only state and mapped to this tab
        // like the other sub-panels.
        m_panelToTabHash.put(m_processDataPanel, new Integer(tabIndex));
        addPanel(m_processDataPanel);
        panel.add("Center",m_processDataPanel) ;
        
        return panel;
    }

    /**
     * Two content rows, apply-all bar and transition panel, plus a filler row that takes up the
     * leftover height.
     */
    protected Container buildTransitionPanel(int tabIndex) {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();    
	    panel.setLayout(gbl);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.8; 
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 0;
        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);
        addPanel(applyAllPanel);
        gbl.setConstraints(applyAllPanel, gbc);
	    panel.add(applyAllPanel);

        gbc.gridy++;
        gbc.weighty = 0.0;
        DfTransitionPanel transitionPanel = new DfTransitionPanel(this);
        addPanel(transitionPanel);
        m_panelToTabHash.put(transitionPanel, new Integer(tabIndex));
        gbl.setConstraints(transitionPanel, gbc);
	    panel.add(transitionPanel);

        JLabel dummyFiller = new JLabel("");

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbl.setConstraints(dummyFiller, gbc);
    	panel.add(dummyFiller);

        return panel;
    }

    /**
     * Same three-row pattern as the transition tab: apply-all bar, timers panel, then a vertical
     * filler.
     */
    protected Container buildTimersPanel(int tabIndex)
    {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();    
	    panel.setLayout(gbl);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.8; 
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 0;
        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);
        addPanel(applyAllPanel);
        gbl.setConstraints(applyAllPanel, gbc);
	    panel.add(applyAllPanel);

        gbc.gridy++;
        gbc.weighty = 0.0;
        TimersPanel timerPanel = new TimersPanel(this, false);
        addPanel(timerPanel);
        m_panelToTabHash.put(timerPanel, new Integer(tabIndex));
        gbl.setConstraints(timerPanel, gbc);
	    panel.add(timerPanel);

        JLabel dummyFiller = new JLabel("");
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbl.setConstraints(dummyFiller, gbc);
    	panel.add(dummyFiller);

        return panel;
    }

    /**
     * Unlike the other tabs, this one has 15-pixel insets on top, left and right. The email
     * template panel is added only when the session configuration allows it.
     */
    protected Container buildNotificationPanel(int tabIndex) 
    {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();    
	    panel.setLayout(gbl);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.8; 
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(15, 15, 0, 15);

        gbc.gridy = 0;
        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);        
        addPanel(applyAllPanel);
        gbl.setConstraints(applyAllPanel, gbc);
	    panel.add(applyAllPanel);
        
        // only show when the server supports BPM and the email template
        // relation type exists.
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        // Both checks must pass. Otherwise the tab holds just the apply-all bar and the filler,
        // with the filler on row 1.
        if(sessionConfigMgr.isServerSupportBPM() && sessionConfigMgr.hasEmailTemplateRelationType()) {
            gbc.gridy++;
            gbc.gridheight = 4;
            gbc.weighty = 0.;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets.bottom = 0;
            ActivityEmailTemplatePanel emailTemplatePanel =
                new ActivityEmailTemplatePanel(this);
            addPanel(emailTemplatePanel);
            m_panelToTabHash.put(emailTemplatePanel, new Integer(tabIndex));
            gbl.setConstraints(emailTemplatePanel, gbc);
      	    panel.add(emailTemplatePanel);
            // The email panel starts at row 1 with height 4; adding 3 here and 1 at the filler
            // places the filler at row 5, just below the panel's last row.
            gbc.gridy += 3;
        }
        
        // dummy filler
        JLabel dummyFiller = new JLabel("");
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbl.setConstraints(dummyFiller, gbc);
    	panel.add(dummyFiller);
        
        return panel;
    }
    
    protected Container buildInstructionsPanel(int tabIndex) {
        DfInstructionsPanel instructionsPanel = new DfInstructionsPanel(this);
        addPanel(instructionsPanel);
        m_panelToTabHash.put(instructionsPanel, new Integer(tabIndex));
        return instructionsPanel;
    }
    /**
     * Unlike its siblings, the form panel is constructed with the workflow editor rather than with
     * this inspector.
     */
    protected Container buildActivityFormPanel(int tabIndex) {
        DfActivityFormPanel activityFormPanel = 
            new DfActivityFormPanel(getWorkflowEditor());
        addPanel(activityFormPanel);
        m_panelToTabHash.put(activityFormPanel, new Integer(tabIndex));
        return activityFormPanel;
    }
    /**
     * Supplies an empty panel as this inspector's status area.
     */
    protected Container buildStatusPanel() {
        return new JPanel();
    }
    
    /**
     * GridBag rows: 0 holds the apply-all bar, then image file, label font and show-label panels
     * on rows 1 to 3, each with a vertical weight of 0.1.
     */
    protected Container buildDisplayPanel(int tabIndex) {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();    
        panel.setLayout(gbl);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.8; 
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(0, 0, 0, 0);

        gbc.gridy = 0;
        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);        
        addPanel(applyAllPanel);
        gbl.setConstraints(applyAllPanel, gbc);
        panel.add(applyAllPanel);

        gbc.gridx = 0;     
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0; 
        gbc.weighty = 0.1; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;


        gbc.gridy++;
        Container activityImageFilePanel = buildActivityImageFilePanel(tabIndex);
        gbl.setConstraints(activityImageFilePanel, gbc);
        panel.add(activityImageFilePanel);

        gbc.insets.top = 0;
        gbc.gridy ++;
        Container activityLabelFontPanel = buildActivityLabelFontPanel(tabIndex);
        gbl.setConstraints(activityLabelFontPanel, gbc);
        panel.add(activityLabelFontPanel);

        gbc.gridy ++;
        Container activityShowLabelPanel = buildActivityShowLabelPanel(tabIndex);
        gbl.setConstraints(activityShowLabelPanel, gbc);
        panel.add(activityShowLabelPanel);

        return panel;
    }    

    /**
     * Creates and maps the parameter panel but does not call addPanel; loadCustomPanel registers
     * it after wrapping it in a scroll pane.
     */
    protected CustomParameterPanel buildCustomPanel(int tabIndex,
                                                    ActivityDefinition def) {
        CustomParameterPanel panel = new CustomParameterPanel(this,
                                                              def);
        m_panelToTabHash.put(panel, new Integer(tabIndex));
        return panel;
    }
    
    protected Container buildActivityImageFilePanel(int tabIndex) {
        DfActivityImagePanel activityImageFilePanel = 
            new DfActivityImagePanel(this);
        addPanel(activityImageFilePanel);
        m_panelToTabHash.put(activityImageFilePanel, new Integer(tabIndex));
        return activityImageFilePanel;
    }  
    protected Container buildActivityShowLabelPanel(int tabIndex) {
        m_showLabelPanel = new DfActivityShowLabelPanel(this);
        addPanel(m_showLabelPanel);
        m_panelToTabHash.put(m_showLabelPanel, new Integer(tabIndex));
        return m_showLabelPanel;
    }  
    protected Container buildActivityLabelFontPanel(int tabIndex) {
        DfLabelFontPanel labelFontPanel = new DfLabelFontPanel(this);    
        addPanel(labelFontPanel);
        m_panelToTabHash.put(labelFontPanel, new Integer(tabIndex));
        return labelFontPanel;
    }
    
    /**
     * Takes down the current custom tab and its panel. It does nothing unless both a custom scroll
     * pane and the tabbed pane exist.
     */
    protected void removeCustomPanel() {
        if(m_customScrollPanel!=null && m_activityTabbedPane!=null) {

            // The tab is located by the stored custom title. It may already be gone, for example
            // after showAllPanels removed every tab, in which case the index is -1 and nothing is
            // removed.
            int oldIndex = getActualTabIndex(TAB_CUSTOM);
            if(oldIndex>=0) {
                m_activityTabbedPane.removeTabAt(oldIndex);
            }

            
            // The panel is taken out of both tables before destroy(), so later validation and
            // broadcasts no longer reach it.
            if(m_customPanel!=null) {
                m_panelToTabHash.remove(m_customPanel);
                m_propertyPanels.removeElement(m_customPanel);
                m_customPanel.destroy();
                m_customPanel=null;
            }
            m_customScrollPanel = null;
            
            // Clear the table model of the parameter panel
            if(m_customPanel!=null)
               m_customPanel.resetPanel(null);
            
        }
    }

    /**
     * Base enablement rules. Properties and data are off only for an end activity; performer,
     * trigger, timers, transition and notification are off for start and end activities; display
     * follows enable. For example, an end activity with enable true leaves only the display tab
     * enabled.
     */
    protected void setTabEnabledForLoadCurrentObject(boolean enable, 
            boolean isStartObj, boolean isEndObj) {
        boolean startOrEnd = (isStartObj || isEndObj);
        int tabIndex = -1;
        
        // Each lookup uses the actual index, so a tab hidden by an activity definition (-1) is
        // skipped instead of enabling whatever tab now sits at its default position.
        tabIndex = getActualTabIndex(TAB_PROPERTIES);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable && (!isEndObj));
        }

        tabIndex = getActualTabIndex(TAB_PERFORMER);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable && (!startOrEnd));
        }

        tabIndex = getActualTabIndex(TAB_TRIGGER);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable && (!startOrEnd));
        }

        tabIndex = getActualTabIndex(TAB_TIMERS);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable && (!startOrEnd));
        }

        tabIndex = getActualTabIndex(TAB_TRANSITION);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable && (!startOrEnd));
        }

        tabIndex = getActualTabIndex(TAB_NOTIFICATION);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable && (!startOrEnd));
        }

        tabIndex = getActualTabIndex(TAB_DATA);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable && (!isEndObj));
        }

        tabIndex = getActualTabIndex(TAB_DISPLAY);
        if(tabIndex>=0) {
            m_activityTabbedPane.setEnabledAt(tabIndex, enable);
        }

        // Refines the enablement of five tabs according to the activity's performer configuration
        // and type.
        setInboundActivityTabs();
    }
    
    /**
     * Shows the tab given the tab id (e.g. DISPLAY) 
     **/
    public void showTab(String tabName) {
    	// For a tab not currently shown, getTabIndex falls back to the default position. With six
    	// tabs visible, DISPLAY's default 7 is past the end, so the last tab (index 5) is
    	// selected.
    	int index = getTabIndex(tabName);
    	if ( (index > -1) && (index < m_activityTabbedPane.getTabCount()) )
			m_activityTabbedPane.setSelectedIndex(index);
    	// fall back to the last tab when the index is past the end
    	else if ( (index > -1) && (index >= m_activityTabbedPane.getTabCount()) )
			m_activityTabbedPane.setSelectedIndex(m_activityTabbedPane.
					getTabCount()-1);
	}

    
    /**
     * Runs only when the activity adapter wraps an Activity or ActivityTemplate; the properties,
     * data and display tabs are not touched here.
     */
    private void setInboundActivityTabs() {
        if (m_curSelObject != null) {
            IActivity act = m_curSelObject.getActivityAdapter();
            if ((act.getObject() instanceof Activity) ||
                (act.getObject() instanceof ActivityTemplate)) {
                
                int transition = getActualTabIndex(TAB_TRANSITION);
                int trigger = getActualTabIndex(TAB_TRIGGER);
                int perf = getActualTabIndex(TAB_PERFORMER);
                int notify = getActualTabIndex(TAB_NOTIFICATION);
                int timers = getActualTabIndex(TAB_TIMERS);
                boolean isInitiate = false;
                boolean isStep = false;
                boolean isException = false;
                boolean isStartObj = false;
                boolean isEndObj = false;
                boolean startOrEnd = false;
                Object obj = m_curSelObject.getPartner();
                
                if(obj instanceof DfStartActivityUI){
                    isStartObj = true;
                }
                if(obj instanceof DfEndActivityUI){
                    isEndObj = true;
                }
                startOrEnd =  (isStartObj || isEndObj);
                isInitiate = (act.getPerformerConfig() instanceof InboundInitiatePerformerConfiguration);
                isStep = (act.getPerformerConfig() instanceof InboundStepPerformerConfiguration);
                // Example: an activity with an inbound step performer keeps trigger, transition,
                // timers and notification enabled and loses only the performer tab, while an
                // inbound initiate performer disables all five.
                isException = (act.getActivityType() == ActivityType.EXCEPTION);
                
                // Disable trigger tab for:
                //   - inbound activity with initiate performer
                //   - exception activity
                //   - start or end activity
                if (trigger >= 0)
                    m_activityTabbedPane.setEnabledAt(trigger, 
                            !(isInitiate || isException || startOrEnd));

                // Disable transition tab for:
                //   - inbound activity with initiate performer
                //   - exception activity
                //   - start or end activity
                if (transition >= 0)
                    m_activityTabbedPane.setEnabledAt(transition, 
                                                      !(isInitiate || isException || startOrEnd));
                
                // Disable performer tab for:
                //   - inbound activity with initiate or step performer
                //   - start or end activity
                if(perf >= 0)
                    m_activityTabbedPane.setEnabledAt(perf, 
                            !(isInitiate || isStep || startOrEnd));
              
                // Timers and notification stay enabled for exception activities and for inbound
                // step performers; only an initiate performer or a start or end activity turns
                // them off.
                if(timers >= 0)
                    m_activityTabbedPane.setEnabledAt(timers,
                            !(isInitiate || startOrEnd));

                if(notify >= 0)
                    m_activityTabbedPane.setEnabledAt(notify,
                            !(isInitiate || startOrEnd));
                
            }
        }
    }

    /**
     * Loads the current object into the editor and updates the tabs.
     */
    protected void loadCurrentObject() 
    {
        super.loadCurrentObject();
        // The selection is captured before resetCustomPanel, because that call removes and re-adds
        // every tab through showAllPanels.
        int selectedTabIndex = m_activityTabbedPane.getSelectedIndex();
        boolean wasEnabled = m_nameTextField.isEnabled();
        m_nameTextField.setEnabled(true);
        if(m_curSelObject==null) {
            m_nameTextField.setText("");
        }
        else {
            IActivity activity = m_curSelObject.getActivityAdapter();
            m_nameTextField.setText(activity.getName());
        }
        if(!wasEnabled) {
            m_nameTextField.setEnabled(wasEnabled);
        }
        boolean enable = true;
        boolean isStartObj = false;
        boolean isEndObj = false;
        boolean isStartOrEndObj = false;
        //we dont have a selected activity so remove the custom panel
        //before all tabs are removed
        if(m_curSelObject==null) {
            enable = false;
            // With nothing selected, the custom tab is taken down, and every tab is then disabled
            // through enable = false.
            removeCustomPanel();
        }
         
        if(m_curSelObject != null){
            Object obj = m_curSelObject.getPartner();
            if(obj instanceof DfStartActivityUI){
                isStartObj = true;
            }
            if(obj instanceof DfEndActivityUI){
                isEndObj = true;
            }
            isStartOrEndObj = (isStartObj || isEndObj);
        }
        //we will get new pluggable panels for this activity/service if there is any
        try {
            // A ClassNotFoundException is ignored, so tab enablement and selection below still run
            // with the tabs in whatever state the reset left them.
            resetCustomPanel();
        }
        catch (ClassNotFoundException e) {

        }
        setTabEnabledForLoadCurrentObject(enable, isStartObj, isEndObj);
        // The name is editable only when the editor is not read-only and the object is neither a
        // start nor an end activity.
        m_nameTextField.setEnabled(!isReadOnly() && !isStartOrEndObj);
        //select the data tab for a start activity and the display tab for an end activity.
        if(isStartObj) {
            // A start activity always opens on the data tab, which stays enabled for it.
            int index = getActualTabIndex(TAB_DATA);
            if(index>=0) {
                m_activityTabbedPane.setSelectedIndex(index);
            }
        }
        else if(isEndObj) {
            int index = getActualTabIndex(TAB_DISPLAY);
            if(index>=0) {
                m_activityTabbedPane.setSelectedIndex(index);
            }
        }        
        // otherwise keep the previous tab if it is still enabled
        else if((selectedTabIndex >= 0) && (selectedTabIndex < m_activityTabbedPane.getTabCount())
                && !isStartObj && !isEndObj) {
           
            // Positions are restored, not tab ids. If the previous selection was a custom tab at
            // index 8 and the new activity has no custom tab, 8 is not below the count of 8, so no
            // selection is made here.
            if(m_activityTabbedPane.isEnabledAt(selectedTabIndex)) {
               m_activityTabbedPane.setSelectedIndex(selectedTabIndex);
            }
            
            else {
               // Example: trigger was selected (index 2) and the new activity is an exception
               // activity, so trigger is disabled and properties at index 0 is chosen instead.
               setTheFirstEnabledTab();
            }
         }
    }

    /**
     * Selects the lowest-indexed enabled tab; if every tab is disabled, the selection is left as
     * it was.
     */
    private void setTheFirstEnabledTab() {
        int count = m_activityTabbedPane.getTabCount();
        
        for(int i = 0; i < count; i++) {
           if(m_activityTabbedPane.isEnabledAt(i)) {
               m_activityTabbedPane.setSelectedIndex(i);
               return;
           }
        }
    }
    
    /**
     * Resets the pane to the eight fixed tabs in default order, so positions match getTabIndex's
     * defaults again. Any custom tab, and any tab hidden earlier, is cleared by removeAll.
     * buildObjectPropertiesEditor must have run first.
     */
    protected void showAllPanels() {
        m_activityTabbedPane.removeAll();
        
        m_activityTabbedPane.addTab(getTabName(TAB_PROPERTIES),
                getTabPanel(TAB_PROPERTIES));
        m_activityTabbedPane.addTab(getTabName(TAB_PERFORMER),
                getTabPanel(TAB_PERFORMER));
        m_activityTabbedPane.addTab(getTabName(TAB_TRIGGER),
                getTabPanel(TAB_TRIGGER));
        m_activityTabbedPane.addTab(getTabName(TAB_TIMERS),
                getTabPanel(TAB_TIMERS));
        m_activityTabbedPane.addTab(getTabName(TAB_TRANSITION),
                getTabPanel(TAB_TRANSITION));
        m_activityTabbedPane.addTab(getTabName(TAB_NOTIFICATION),
                getTabPanel(TAB_NOTIFICATION));
        m_activityTabbedPane.addTab(getTabName(TAB_DATA),
                getTabPanel(TAB_DATA));
        m_activityTabbedPane.addTab(getTabName(TAB_DISPLAY),
                getTabPanel(TAB_DISPLAY));
    }

    /**
     * Removes a fixed tab from the pane by its title. Its panel stays in m_tabPanelHash for
     * showAllPanels, and the tabs after it shift left by one.
     */
    protected void hidePanel(String tab) {
        int index = getActualTabIndex(tab);
        if(index>=0) {
            m_activityTabbedPane.removeTabAt(index);
        }
    }

    /**
     * Records the title for later lookup by getTabName and getTabIndex, then appends the tab at
     * the end with the title doubling as its tooltip.
     */
    protected void insertCustomTab(String tabName, TabPanelScrollPane panel) {
        m_tabNameCustom = tabName;
        m_activityTabbedPane.addTab(m_tabNameCustom, null, panel, m_tabNameCustom);
    }
   
    /**
     * Loads the pluggable configuration panel named by a service definition. It instantiates the
     * design module, checks that it is an editor panel, initializes it, and appends it as the
     * custom tab. Each failure shows a message dialog and leaves no custom tab.
     */
    private void loadServiceDefinitionPanel(ServiceDefinition def){
        if(def!=null){
            String panelModuleName = def.getDesignModuleName();
	        Object panelClass = null;
                                  
            // A design module whose name starts with "WQ" gets no tab here.
            if(panelModuleName.startsWith("WQ")) return;
            
            if(panelClass == null) {
                try {
                    // The module is created from the current repository name and session manager;
                    // any Throwable is printed and leaves panelClass null.
                    panelClass = DocbaseUtils.newModule( 
                                       EditorClassFactory.getSessionConfigMgr().
	                                   getDocbaseName(), panelModuleName,
                                       SessionConfigMgrImpl.getSessionManager());
                }catch(Throwable t){
                    t.printStackTrace();
                }
            }         
            


            // A null result means creation failed, and the error dialog is shown.
            if(panelClass == null) {
                //SW Error, problem creating the panel
                DfWorkflowMessageDialog.showMessageMoreDetails(
                             getFrame(),
                             DfWorkflowEditor.getResourceBundle(),
                             "DF_WF_ACTIVITY_CONTENT_ERROR",
                             "DF_WF_EDITMODE_DIALOG_TITLE",
                             JOptionPane.OK_OPTION,
                             null,
                             null,
                             null,
                             "Activity definition XML file is missing or invalid.");
                return;                                    
            }
            else if (!(panelClass instanceof DfObjectEditorPanel)) {
                //Common error, the module does not extend DfObjectEditorPanel
                DfWorkflowMessageDialog.showMessageMoreDetails(
                             getFrame(),
                             DfWorkflowEditor.getResourceBundle(),
                             "DF_WF_ACTIVITY_CONTENT_ERROR",
                             "DF_WF_EDITMODE_DIALOG_TITLE",
                             JOptionPane.OK_OPTION,
                             null,
                             null,
                             null,
                             "Service configuration class does not extend a valid Documentum Process Builder class.");
                return;
            }
                
            ((DfObjectEditorPanel)panelClass).setEditor(this);
                
            // The definition's name is the default title; an AbstractActivityPanel instead
            // supplies its own title and is initialized with the process model and the selected
            // activity.
            String panelName = def.getName();
            if(panelClass instanceof AbstractActivityPanel) {
                 panelName = ((AbstractActivityPanel)panelClass).getTitle();
                ((AbstractActivityPanel)panelClass).init(
                    getWorkflowEditor().getProcessModel(),
                    m_curSelObject.getActivityAdapter());
            }
            
            // A null title gets a fixed default name after a dialog explains the substitution.
            if(panelName==null) {
               
                DfWorkflowMessageDialog.showMessageMoreDetails(
                             getFrame(),
                             DfWorkflowEditor.getResourceBundle(),
                             "DF_WF_ACTIVITY_CONTENT_ERROR",
                             "DF_WF_EDITMODE_DIALOG_TITLE",
                             JOptionPane.OK_OPTION,
                             null,
                             null,
                             null,
                             "No panel name provided. Using the default name 'Default Service Cofiguration.");
                
                panelName = "Default Service Cofiguration";
            }
            // Requires m_curSelObject to be set; resetCustomPanel returns early when it is null.
            m_customPanel = (DfObjectEditorPanel)panelClass;
            // The panel is mapped to the current table size, which is normally past the last tab.
            // With 20 mapped panels it gets 20, and saveCurrentObject then selects the last tab,
            // which is where this panel is appended.
            int tabIndex = m_panelToTabHash.size();
            m_panelToTabHash.put(m_customPanel, new Integer(tabIndex));
            
            // Load the tab with the object info.
            m_customPanel.loadObject(m_curSelObject);
            // removeCustomPanel has already set the scroll pane to null, so a new wrapper is
            // normally made for the new panel.
            if(m_customScrollPanel==null) {
                m_customScrollPanel = 
                    new TabPanelScrollPane(m_customPanel);
            }
            
            // Remove the old panel so the hash table will not get re-filled with old tabs if 
            // new tabs are appropriate.
            m_tabPanelHash.remove("DEFINITION");
            // Registered after loadObject, and the tab is appended last, after the eight fixed
            // tabs re-added by showAllPanels.
            addPanel(m_customPanel);

            insertCustomTab(panelName, m_customScrollPanel);  
          
        }

	}

     /**
      * Rebuilds the per-activity tab set: it drops the old custom tab, restores the fixed tabs,
      * then adds either a service definition panel or the tabs an activity definition describes.
      */
     protected void resetCustomPanel() throws ClassNotFoundException {
        // Runs before the early returns, so the old custom panel is always torn down even when no
        // object is selected.
        removeCustomPanel();
        if(m_activityTabbedPane==null) {
            return;
        }
        if(m_curSelObject==null) {
            return;
        }

        // The tabs must be back in default order before hidePanel or insertCustomTab change them,
        // because both look tabs up by title.
        showAllPanels();

        IActivity act = m_curSelObject.getActivityAdapter();
        ActivityDefinition def=  null;
        ActivityTemplate template = null;

        ServiceDefinition serviceDef;
        // Templates are passed as ActivityTemplate so PerformerUtil looks up the template's
        // service definition; everything else goes through the IActivity overload.
        if(act instanceof ActivityTemplate)
        {
            template = (ActivityTemplate)act;
            serviceDef = PerformerUtil.getServiceDefintion(template);
        }
        else
            serviceDef = PerformerUtil.getServiceDefintion(act); 
		
        // A service definition takes precedence; activity definition tabs are not consulted when
        // one is found.
        if(serviceDef != null)
        {
            loadServiceDefinitionPanel(serviceDef);
            if(m_autoPanel != null)
                m_autoPanel.disableMethodSelection();   
        }
        else
        {
            template = null;
            
           
            // A template adapter resolves its activity definition from the ActivityTemplate it
            // wraps, not from the adapter itself.
            if(act instanceof ActivityTemplateAdapter) {
                ActivityTemplate template1 = 
                    (ActivityTemplate)act.getObject();
                def = PerformerUtil.getActivityDefinition(template1);
               
            }
            else
            {
                def = PerformerUtil.getActivityDefinition(act);
            }
            loadCustomPanel(def);
        }
	}
    
    /**
     * Applies an activity definition's tab list: a CUSTOM entry adds a parameter tab, and any
     * other entry not marked for the inspector removes that fixed tab. A null definition or one
     * with no tabs changes nothing.
     */
    private void loadCustomPanel(ActivityDefinition def) {
        
        if(def!=null && def.getTabCount()>0) {
            int indexOfTab = 0;
            //try to get the current tab in case we dont get rid of the current tab.
            if(m_activityTabbedPane!=null) {
                // The current selection is remembered so it can be restored after tabs are removed
                // or added.
                indexOfTab = m_activityTabbedPane.getSelectedIndex();
            }
            
            
            //cycle through the tabs to add to the inspector if need be
            int cnt = def.getTabCount();
            // Definition entries are handled in their own order; each non-custom id is passed to
            // hidePanel, which finds the tab through the title stored for that id.
            for(int i=0; i<cnt; ++i) {
                String id = def.getTabId(i);
                if(id.equalsIgnoreCase(DfActivityEditor.TAB_CUSTOM)) {
                    String label = def.getTabLabel(i,
	                       Locale.getDefault().toString());
                    // The panel is mapped to getTabIndex(CUSTOM); with no custom tab present that
                    // is the default 8. If two fixed tabs were hidden, the custom tab ends up at
                    // position 6, so 8 is past the end and a validation failure selects the last
                    // tab, the custom one.
                    m_customPanel =
                       buildCustomPanel(
                        getTabIndex(DfActivityEditor.TAB_CUSTOM), def);
                    if(m_customScrollPanel==null) {
                        m_customScrollPanel = new TabPanelScrollPane(
                                m_customPanel);
                    }
                    addPanel(m_customPanel);
                    insertCustomTab(label,m_customScrollPanel);
                }
                //if the label is to be visible?
                else if(!def.isTabShowInActInspector(i)) {
                    // hidePanel is a no-op if the tab is already absent.
                    hidePanel(id);
                }
            }//end for  
            // Restored by position only when it is still in range. After hiding TRIGGER, index 4
            // now points to notification rather than transition.
            if(indexOfTab < m_activityTabbedPane.getTabCount()) {
               m_activityTabbedPane.setSelectedIndex(indexOfTab);
            }
        }//end def
        
    }
    
    /**
     * Parses a service definition from the given stream; a ServiceDefinitionConfigError from the
     * DAO passes straight to the caller.
     */
    private ServiceDefinition getServiceDefinition(ByteArrayInputStream bis) 
        throws ServiceDefinitionConfigError
    {
        ServiceDefinitionDAO dao = new ServiceDefinitionDAO();

        ServiceDefinition result = null;
        result = dao.load(bis);
        return result;
    }
    
    /**
     * Validates and saves the current object, including the activity name.
     */
    protected boolean saveCurrentObject() 
    {
        
        // Validation runs before any save. The first invalid panel's mapped index picks the tab to
        // show, and an index at or past the tab count (pluggable or custom panels) selects the
        // last tab.
        DfObjectEditorPanel invalidPanel = super.validateBeforeSave();
        if(invalidPanel!=null) {
            Integer index = (Integer)m_panelToTabHash.get(invalidPanel);
            if(index.intValue()>= m_activityTabbedPane.getTabCount())
            {
                m_activityTabbedPane.setSelectedIndex(m_activityTabbedPane.getTabCount() - 1);
            }
            else
            {
                m_activityTabbedPane.setSelectedIndex(index.intValue());
            }
            return false;
        }
        // Nothing more is done if the base save fails; the name is handled only after it succeeds.
        if(!super.saveCurrentObject()) {
            return false;
        }
        
        if(m_curSelObject==null) {
            return true;
        }

        IActivity act = m_curSelObject.getActivityAdapter();
        // The name is trimmed, so an edit that only adds surrounding spaces counts as unchanged
        // and skips validation.
        String name = m_nameTextField.getText().trim();        
        if(name.equals(act.getName())) {
            return true;
        }
        
        com.seldevia.bpm.model.process.Process jpdlProcess=null;
        // Activity templates are validated without a process.
        if (!(m_curSelObject.getActivityAdapter() instanceof ActivityTemplateAdapter)) {
          // Only non-template activities are validated against the current process; templates pass
          // a null process.
          jpdlProcess = getWorkflowEditor().getCurrentProcessModel().getNewProcess();
        }
        // Validate the new activity name before applying it.
        if(!ActivityNameValidator.validateActivityName(
              jpdlProcess,
              name,
              getWindow()))
        {
            // The base save has already run, so on a rejected name only the rename is held back;
            // the field gets focus and the save reports failure.
            m_nameTextField.requestFocus();
            return false;
        }
        act.setName(name);
        return true;
    }
   
    // Take care of closing the current object.
    protected void releaseCurrentObject(DfWorkflowObject curObj) {
        // The base class is released first. Only activity models are unhooked here; other workflow
        // objects get only the base release.
        super.releaseCurrentObject(curObj);
        if(curObj==null) {
            return;
        }

        if(curObj instanceof DfActivityModel) {
            // cleanup Custom Panel 
            removeCustomPanel();

            // Mirrors setCurrentObject: a start activity was also registered on the process, so
            // that listener is removed as well.
            if(curObj instanceof DfStartActivityModel) {
                DfEditorWorkflowProcess editorProcess = getWorkflowEditor().getProcessModel();
                if(editorProcess!=null) {
                    DfWorkflowProcessModel process = 
                        editorProcess.getProcess();
                    if(process!=null) {
                        process.removeUIPropertyChangeListener(this);
                    }
                }
            }                       
            // Both the UI listener and the plain property listener are removed before the
            // reference is cleared.
            curObj.removeUIPropertyChangeListener(this);
            curObj.removePropertyChangeListener(this);
            m_curSelObject = null;
        }
    }
    
    protected void setCurrentObject(DfWorkflowObject object) {
        super.setCurrentObject(object);
        if(object==null) {
            return;
        }
        
        // A start activity also listens to the process, so "packageForm" changes on the process
        // reach propertyChange and refresh the data panel.
        if(object instanceof DfStartActivityModel) {
            DfEditorWorkflowProcess editorProcess = getWorkflowEditor().getProcessModel();
            if(editorProcess!=null) {
                DfWorkflowProcessModel process = 
                    editorProcess.getProcess();
                if(process!=null) {
                    process.addUIPropertyChangeListener(this);
                }
            }
        }
        // Removed again in releaseCurrentObject when the object is released.
        object.addUIPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) 
    {
     
        // Name and type changes are applied only when they come from the selected object, not from
        // the process.
        if(evt.getSource() == m_curSelObject) 
        {
            if(m_nameTextField != null && 
               evt.getPropertyName().equals("activityName")) 
            {
                // The text is replaced only when it differs. The field is enabled just for
                // setText, and a disabled field is disabled again afterwards.
                if( !evt.getNewValue().equals(m_nameTextField.getText()) )
                {
                    boolean savedEnableState = m_nameTextField.isEnabled();
                    m_nameTextField.setEnabled(true);
                    m_nameTextField.setText((String)evt.getNewValue());
                    if(!savedEnableState) {
                        m_nameTextField.setEnabled(savedEnableState);
                    }
                }
            }
            else if(evt.getPropertyName().equals("activityType"))
            {
	        if(m_activityTypePanel != null)
		    m_activityTypePanel.loadObject(m_curSelObject);
            }
            
        }
        
        // Data panel refresh covers two sources: the selected object itself, or the process when a
        // start activity is selected. The process model is consulted only when the source is not
        // the selected object.
        if(evt.getPropertyName().equals("packageForm") &&
            ((evt.getSource() == m_curSelObject ||(evt.getSource() == 
            getWorkflowEditor().getProcessModel().getProcess() &&
            m_curSelObject instanceof DfStartActivityModel)))){
            if ( m_processDataPanel != null ) {
                m_processDataPanel.loadObject(m_curSelObject);
            }
        }
                
        
    }

    /**
     * Called to get the dirty state of the dialog.
     */
    public boolean isDirty() 
    {
    
        // A read-only editor never reports changes. Otherwise the editor is dirty when a panel is
        // dirty or the trimmed name field differs from the activity's name.
        if (isReadOnly()) {
            return false;
        }
        
        if (super.isDirty()) {
            return true;
        }

        if (m_curSelObject == null) {
            return false;
        }
       
        IActivity act = m_curSelObject.getActivityAdapter();
        
        // Uses the same trimming as saveCurrentObject, so whether the editor is dirty and whether
        // a rename happens always agree.
        if (!m_nameTextField.getText().trim().equals(act.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Called when one of the action buttons or the close control button is pressed.
     */
    public void actionPerformed(ActionEvent event) 
    {
        // The help topic follows the tab shown at the moment, found by comparing actual tab
        // positions. The performer tab picks its topic by whether its manual view is showing.
        if(event.getSource() == m_helpBtn) 
        {
            // get the currently selected tab and use the appropriate help topic
            int index = m_activityTabbedPane.getSelectedIndex();
            if(getActualTabIndex(TAB_PROPERTIES)==index) {
                WfHelpMgr.help(1);
            }
            else if(getActualTabIndex(TAB_PERFORMER)==index) {
                if(m_performerPanel.isShowingManual()) {
                    WfHelpMgr.help(50);
                } else {
                    WfHelpMgr.help(51);
                }
            }
            else if(getActualTabIndex(TAB_TRIGGER)==index) {
                WfHelpMgr.help(3);
            }
            else if(getActualTabIndex(TAB_TIMERS)==index) {
                WfHelpMgr.help(10);
            }
            else if(getActualTabIndex(TAB_TRANSITION)==index) {
                WfHelpMgr.help(5);
            }
            else if(getActualTabIndex(TAB_NOTIFICATION)==index) {
            	WfHelpMgr.help(4);
            }
            else if(getActualTabIndex(TAB_DATA)==index) {
                WfHelpMgr.help(9);
            }
            else if(getActualTabIndex(TAB_DISPLAY)==index) {
                WfHelpMgr.help(7);
            }
            else if(getActualTabIndex(TAB_CUSTOM)==index) {
                WfHelpMgr.help(11);
            }
            else {
                // Used when no known tab matches the selection, for example for a pluggable
                // service tab whose title differs from the stored custom title.
                WfHelpMgr.help(0);
            }

        }
        else {
           // All other buttons, including close, are handled by the base class.
           super.actionPerformed(event);
        }
    }
    
    /* Makes sure the rejectPrevSequential value is reflected on all
     * property panels.
     */
    public void reflectRejectPrevSequentialSetting(boolean newVal){
        // Each registered panel receives the value in m_propertyPanels order, including the
        // apply-all bars and any custom panel currently registered.
        Enumeration objectPanels = m_propertyPanels.elements();
           while (objectPanels.hasMoreElements())
               ((DfObjectEditorPanel) objectPanels.nextElement()).
                       reflectRejectPrevSequentialSetting(
                          newVal);
    }
    
    /**
     * Broadcasts the performer type to every registered panel through its
     * reflectPerformerTypeSetting, in m_propertyPanels order.
     */
    public void reflectPerformerTypeSetting(int performerType){
        Enumeration objectPanels = m_propertyPanels.elements();
           while (objectPanels.hasMoreElements())
               ((DfObjectEditorPanel) objectPanels.nextElement()).
                       reflectPerformerTypeSetting(
                          performerType);
    }
  
    /* Passes a parameter setting on to all property panels.
     */
    public void reflectParameterTypeSetting(String dropdownName, Object value){
        // The dropdown name and its value are forwarded unchanged to each panel's
        // reflectParameterSetting.
        Enumeration objectPanels = m_propertyPanels.elements();
           while (objectPanels.hasMoreElements())
               ((DfObjectEditorPanel) objectPanels.nextElement()).
                       reflectParameterSetting(
                          dropdownName, value);
    }
   
}
