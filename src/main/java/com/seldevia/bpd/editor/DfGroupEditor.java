package com.seldevia.bpd.editor;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.editor.panel.ActivityEmailTemplatePanel;
import com.seldevia.bpd.editor.panel.DfApplyAllPanel;
import com.seldevia.bpd.editor.panel.DfDefaultOperationPanel;
import com.seldevia.bpd.editor.panel.DfGroupDisplayPanel;
import com.seldevia.bpd.editor.panel.DfLabelFontPanel;
import com.seldevia.bpd.editor.panel.DfObjectEditorPanel;
import com.seldevia.bpd.editor.panel.DfRepeatInvokePanel;
import com.seldevia.bpd.editor.panel.DfTriggerPanel;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.editor.panel.TimersPanel;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionConfigError;
import com.seldevia.bps.ServiceDefinitionDAO;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The DfGroupEditor shows the properties inspector for a selected
 * group in the workflow pane.<br><br>
 *
 * The inspector contains a Timers tab and a Display tab.
 */
public class DfGroupEditor extends DfProcessObjectEditor
        implements PropertyChangeListener,
        DfEditorWorkflowProcessListener {
     // panes of various activity properties sheets in the tabbedpane
    /**
     * The tabbed pane shown at the top of properties pane of the
     * properties inspector. Each tab shows different properties
     * of the same group to be edited.
     */
    protected JTabbedPane m_activityTabbedPane;
    protected Hashtable m_panelToTabHash = null;

    protected Hashtable m_tabIndexHash = null;
    protected Hashtable m_tabNameHash = null;
    protected Hashtable m_tabPanelHash = null;

    final String TAB_TIMERS = "TIMERS";
    final String TAB_DISPLAY = "DISPLAY";

    // Name of the custom tab inserted. Null if otherwise.
    protected String m_tabNameCustom = null;


    /**
     * Constructor
     *
     * @param  p_editor
     * @param  p_viewer the viewer containing the widget
     */
    public DfGroupEditor(DfWorkflowEditor p_editor,
                         DfWorkflowViewer p_viewer) {

        this(p_editor,
            DfWorkflowEditor.getResourceString("DF_WF_INSPECTOR_GROUP_NAME"),
            p_viewer);
    }


    /**
     * Constructor
     *
     * @param  p_editor
     * @param  title the title of the inspector window
     * @param  p_viewer the viewer containing the widget
     */
    public DfGroupEditor(DfWorkflowEditor p_editor,
                         String title,
                         DfWorkflowViewer p_viewer) {

        super(p_editor,
              p_viewer,
              55,
              title,
              500, // width of window
              480); // height of window

        // The table is allocated here so the build methods can record panels.
        // buildObjectPropertiesEditor also recreates it if it is missing.
        m_panelToTabHash = new Hashtable();
    }


    /**
     * Returns the tab index for a tab key
     *
     * @param  tabKey the tab key
     * @return the tab index
     */
    protected int getTabIndex(String tabKey)
    {
        // Allocate and load the hashtable if necessary
        if (m_tabIndexHash == null || m_tabIndexHash.isEmpty())
        {
            // Only TAB_TIMERS and TAB_DISPLAY are mapped. Any other key gets null from the table,
            // and unboxing it throws.
            m_tabIndexHash = new Hashtable(3);
            m_tabIndexHash.put(TAB_TIMERS, new Integer(0));
            m_tabIndexHash.put(TAB_DISPLAY, new Integer(1));

        }

        // Return the integer from the hash
        return ((Integer)m_tabIndexHash.get(tabKey)).intValue();
    }


    /**
     * Returns the actual tab index for a tab key
     * This takes into account the possibly custom tab inserted.
     *
     * @param  tabKey the tab key
     * @return the tab index
     */
    protected int getActualTabIndex(String tabKey)
    {
        // The tab is found by its displayed title, so the result follows tabs removed by hidePanel
        // or appended by insertCustomTab. It is -1 when the tab is not in the pane.
        String curTabName = getTabName(tabKey);
        return m_activityTabbedPane.indexOfTab(curTabName);
    }


    /**
     * Sets the selected tab to the desired tab
     *
     * @param  tabKey the tab key
     */
    public void showTab(String tabKey)
    {
        // This is the fixed index (Timers 0, Display 1), not the current position. After a tab has
        // been hidden the two can differ, which is why the index is bounded by the live tab count.
        int tabIndex = getTabIndex(tabKey);

        if(tabIndex > -1 && tabIndex < m_activityTabbedPane.getTabCount())
        {
           m_activityTabbedPane.setSelectedIndex(tabIndex);
        }
        else
        {
            // Set to the last tab
            if(tabIndex > -1 && tabIndex >= m_activityTabbedPane.getTabCount())
                m_activityTabbedPane.setSelectedIndex(m_activityTabbedPane.getTabCount() -1);
        }
    }


    /**
     * Returns the tab name for a tab key
     *
     * @param  tabKey the tab key
     * @return the tab name
     */
    protected String getTabName(String tabKey)
    {
        // Null is returned until buildObjectPropertiesEditor has filled the name table.
        if(m_tabNameHash == null) return null;

        // Return the string from the hash
        return((String)m_tabNameHash.get(tabKey));
    }


    /**
     * Returns the tab panel for a key
     *
     * @param  tabKey the tab key
     * @return the tab panel
     */
    protected TabPanelScrollPane getTabPanel(String tabKey)
    {
        // Null is returned before the tabs are built or for a null key.
        if(m_tabPanelHash == null || tabKey == null) return null;

        return((TabPanelScrollPane)m_tabPanelHash.get(tabKey));
    }


    /**
     * Clean up data structures when done with the window.
     *
     */
    public void cleanUp()
    {
        // The tables are emptied but kept allocated. buildObjectPropertiesEditor refills the panel
        // and name tables.
        super.cleanUp();

        if ( m_panelToTabHash != null )
        {
           m_panelToTabHash.clear();
        }

        if(m_tabPanelHash != null)
        {
            m_tabPanelHash.clear();
        }

        if(m_tabIndexHash != null)
        {
            m_tabIndexHash.clear();
        }

        if(m_tabNameHash != null)
        {
            m_tabNameHash.clear();
        }
    }
    /**
     * Builds a tabbed pane to show all property panels for
     * the group.
     *
     * @return    returns the tabbed pane for group properties
     */
    protected Container buildObjectPropertiesEditor() {
        // Panels are rebuilt on every call. Old panel-to-tab entries are dropped so validation
        // never maps to panels that are no longer shown.
        if ( m_panelToTabHash != null )
        {
           // Clear any previous data within the hash.
           m_panelToTabHash.clear();
        }
        else
        {
           m_panelToTabHash = new Hashtable();
        }

        // Build control panes for the Timers and Display tabs.
        TabPanelScrollPane timersPanel = new TabPanelScrollPane(
                                buildTimersPanel(getTabIndex(TAB_TIMERS)));

        // The Display panel is built with fixed index 1, and the Timers panel above with fixed
        // index 0.
        TabPanelScrollPane displayPanel = new TabPanelScrollPane(buildDisplayPanel(getTabIndex(TAB_DISPLAY)));

        String timersName = DfWorkflowEditor.getResourceString("DF_WF_ACT_TIMERS");
        DfWorkflowEditor.getResourceString("DF_WF_ACT_NOTIFICATION");
        String displayName = DfWorkflowEditor.getResourceString("DF_WF_ACT_DISPLAY");

        // The panel and name tables are refilled on every build so showAllPanels and hidePanel see
        // the panels of this build.
        if(m_tabPanelHash == null)
            m_tabPanelHash = new Hashtable();
        else
            m_tabPanelHash.clear();

        if(m_tabNameHash == null)
            m_tabNameHash = new Hashtable();
        else
            m_tabNameHash.clear();

        m_tabPanelHash.put(TAB_TIMERS, timersPanel);
        m_tabPanelHash.put(TAB_DISPLAY, displayPanel);


        m_tabNameHash.put(TAB_TIMERS, timersName);

        m_tabNameHash.put(TAB_DISPLAY, displayName);


        // Create the tabbed pane and add the tabs
        m_activityTabbedPane = new JTabbedPane();

        // The tabs must be added in the order given by getTabIndex (Timers 0, Display 1). showTab
        // and saveCurrentObject select tabs by those numbers.
        m_activityTabbedPane.addTab(timersName, timersPanel);
        m_activityTabbedPane.addTab(displayName, displayPanel);


        // Register change listeners for the panels
        for(int i=0; i < m_propertyPanels.size(); i++)
        {
            DfObjectEditorPanel p =
                    (DfObjectEditorPanel)m_propertyPanels.get(i);
            p.registerPropertyChangeListeners();
        }

        return m_activityTabbedPane;
    }


    /**
     * This method implements DfEditorWorkflowProcessListener.processOpened().
     * It does not do anything.
     *
     * @param  e
     */
     public void processOpened(DfEditorWorkflowProcessEvent e)
     {
     }


    /**
     * This method implements DfEditorWorkflowProcessListener.processClosed().
     * It does not do anything.
     *
     * @param  e process object editor event
     */
    public void processClosed(DfEditorWorkflowProcessEvent e) {
    }


    /**
     * This method implements DfEditorWorkflowProcessListener.processReconnect().
     * It does not do anything.
     *
     * @param  e process object editor event
     */
    public void processReconnect(DfEditorWorkflowProcessEvent e) {
    }


    /**
     * Builds a property panel containing default operation button.
     *
     * @param   tabIndex the tab index the property panel will
     *          be placed in
     * @return  the property panel.
     */
    protected Container buildDefaultOperationPanel(int tabIndex) {
        DfDefaultOperationPanel defaultOperationPanel =
                        new DfDefaultOperationPanel(this);

        // Add panel to the list of panels
        addPanel(defaultOperationPanel);

        // Add panel to hash
        m_panelToTabHash.put(defaultOperationPanel,
                             new Integer(tabIndex));
        return defaultOperationPanel;
    }


    /**
     * Builds a property panel for setting triggers and
     * repeated invocation.
     *
     * @param   tabIndex the tab index the property panel will
     *          be placed in
     * @return  the property panel.
     */
    protected Container buildTriggerPanel(int tabIndex) {
        JPanel cp = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        cp.setLayout(gridbag);
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.8;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);

        c.gridy = 0;

        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);

        // Add panel to the list of panels
        addPanel(applyAllPanel);

        gridbag.setConstraints(applyAllPanel, c);
        cp.add(applyAllPanel);

        c.gridx = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy ++;

        DfTriggerPanel triggerPanel = new DfTriggerPanel(this);
        c.gridheight=3;

        gridbag.setConstraints(triggerPanel, c);
        cp.add(triggerPanel);

        // Add panel to the list of panels
        addPanel(triggerPanel);

        // Add panel to hash
        m_panelToTabHash.put(triggerPanel,
                             new Integer(tabIndex));

        // GridBagLayout.setConstraints stores a copy of the constraints, including the Insets, so
        // changing c.insets here only affects the repeat-invoke panel and later components. The
        // trigger panel keeps its zero top inset.
        c.insets.top = 10;
        // The trigger panel occupies rows 1 to 3 because its gridheight is 3, so the next free row
        // is 1 + 3 = 4.
        c.gridy += 3;
        c.weighty = 1.0;
        DfRepeatInvokePanel pricePanel = new DfRepeatInvokePanel(this);

        gridbag.setConstraints(pricePanel, c);
        cp.add(pricePanel);

        // Add panel to the list of panels
        addPanel(pricePanel);

        // Add panel to hash
        m_panelToTabHash.put(pricePanel,
                             new Integer(tabIndex));
        // The filler takes all spare height (weighty 1.0, vertical fill), which keeps the panels
        // above pinned to the top.
        JLabel spaceLabel = new JLabel("");

        c.gridheight = 1;
        c.gridx = 0;
        c.gridy ++;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 1.0;

        gridbag.setConstraints(spaceLabel, c);
        cp.add(spaceLabel);


        return cp;
    }


    /**
     * Builds a property panel for defining the timers of
     * the group.
     *
     * @param   tabIndex the tab index the property panel will
     *          be placed in
     * @return  the property panel.
     */
    protected Container buildTimersPanel(int tabIndex) {
        JPanel cp = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        cp.setLayout(gridbag);
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.8;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);

        c.gridy = 0;

        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);

        // Add panel to the list of panels
        addPanel(applyAllPanel);

        gridbag.setConstraints(applyAllPanel, c);
        cp.add(applyAllPanel);

        // The timers panel goes in row 1, directly under the apply-all panel at row 0.
        c.gridy += 1;
        c.weighty = 0.0;

        TimersPanel timersPanel  = new TimersPanel(this, true);

        // Add panel to the list of panels
        addPanel(timersPanel);

        // Add panel to hash
        m_panelToTabHash.put(timersPanel, new Integer(tabIndex));

        gridbag.setConstraints(timersPanel, c);
        cp.add(timersPanel);

        // The filler sits at row 2 and absorbs leftover height so the timers panel stays at the
        // top.
        JLabel spaceLabel = new JLabel("");

        c.gridx = 0;
        c.gridy ++;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 1.0;

        gridbag.setConstraints(spaceLabel, c);
        cp.add(spaceLabel);

        return cp;
    }


    /**
     * Builds a property panel for defining notification
     * e-mail templates.
     *
     * @param   tabIndex the tab index the property panel will
     *          be placed in
     * @return  the property panel.
     */
    protected Container buildNotificationPanel(int tabIndex) {
         JPanel cp = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        cp.setLayout(gridbag);
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.8;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(15, 15, 0, 15);

        c.gridy = 0;

        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);

        // Add panel to the list of panels
        addPanel(applyAllPanel);

        gridbag.setConstraints(applyAllPanel, c);
        cp.add(applyAllPanel);

        // Is the server Business Process Manager enabled?
        SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();

        // The e-mail template panel is added only when the server supports BPM and has the
        // template relation type. Otherwise the tab holds just the apply-all panel and the filler.
        if (scm.isServerSupportBPM() && scm.hasEmailTemplateRelationType()) {

            c.gridy++;

            // Create e-mail template panel
            c.gridheight = 4;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets.bottom=0;

            ActivityEmailTemplatePanel emailTemplatePanel = new ActivityEmailTemplatePanel(this);

            // Add panel to the list of panels
            addPanel(emailTemplatePanel);

            // Add panel to hash
            m_panelToTabHash.put(emailTemplatePanel,
                                 new Integer(tabIndex));

            gridbag.setConstraints(emailTemplatePanel, c);
            cp.add(emailTemplatePanel);

            // The template panel starts at row 1 with gridheight 4. After += 3 and the ++ below,
            // the filler lands at row 5, below rows 1 to 4.
            c.gridy += 3;

        }

        JLabel spaceLabel = new JLabel("");

        c.gridx = 0;
        c.gridy ++;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 1.0;


        gridbag.setConstraints(spaceLabel, c);
        cp.add(spaceLabel);

        return cp;
    }


    /**
     * Builds an empty status panel.
     *
     * @return  the property panel.
     */
    protected Container buildStatusPanel() {
      return new JPanel();
    }


    /**
     * Builds a property panel containing the group display
     * settings.
     *
     * @param   tabIndex the tab index the property panel will
     *          be placed in
     * @return  the property panel.
     */
    protected Container buildDisplayPanel(int tabIndex) {
        JPanel cp = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        cp.setLayout(gridbag);
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.8;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);

        c.gridy = 0;

        DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);

        // Add panel to the list of panels
        addPanel(applyAllPanel);

        gridbag.setConstraints(applyAllPanel, c);
        cp.add(applyAllPanel);

        c.gridx = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.8;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy ++;
        DfGroupDisplayPanel groupDisplayPanel = new DfGroupDisplayPanel(this);


        // Add panel to the list of panels
        addPanel(groupDisplayPanel);


        gridbag.setConstraints(groupDisplayPanel, c);
        cp.add(groupDisplayPanel);

        // Add panel to hash
        m_panelToTabHash.put(groupDisplayPanel,
                             new Integer(tabIndex));


        return cp;
    }


 /**
     * Loads the current object's properties. This call is
     * invoked when the current selection of workflow editor
     * changes.<p>
     *
     * Extends the implementation in DfObjectEditor to also
     * load the group name into the name field.
     */
    protected void loadCurrentObject()
    {
        super.loadCurrentObject();
        
        m_nameTextField.setEditable(true);
        // With no selection the field is cleared; otherwise the model object is read as an
        // ActivityGroup.
        if(m_curSelObject == null)
            m_nameTextField.setText("");
        else
            m_nameTextField.setText((((ActivityGroup)m_curSelObject.
                                      getModelObject()).
                                      getName()));
        // The field is editable but enabled only when the editor is not read-only.
        m_nameTextField.setEnabled(false == isReadOnly());

        int curTabIndex = 1;
        if(m_curSelObject == null)
            curTabIndex = 0;
    }

    /**
     * Builds a property panel for Activity display label font
     * and color
     *
     * @param   tabIndex the tab index the property panel will
     *          be placed in
     * @return  the property panel.
     */
    protected Container buildActivityLabelFontPanel(int tabIndex) {
        DfLabelFontPanel labelFontPanel = new DfLabelFontPanel(this);

        // Add panel to the list of panels
        addPanel(labelFontPanel);

        // Add panel to hash
        m_panelToTabHash.put(labelFontPanel,
                             new Integer(tabIndex));


        return labelFontPanel;
    }


    /**
     * Show the panels of the Timers and Display tabs.
     *
     */
    protected void showAllPanels() {
        // Removing everything also drops a custom tab or any leftover tabs, then re-adds the fixed
        // tabs in index order so positions match getTabIndex again.
        m_activityTabbedPane.removeAll();

        // This relies on the name and panel tables filled by buildObjectPropertiesEditor. Before
        // that call both lookups return null.
        m_activityTabbedPane.addTab(getTabName(TAB_TIMERS),
                                    getTabPanel(TAB_TIMERS));

        m_activityTabbedPane.addTab(getTabName(TAB_DISPLAY),
                                    getTabPanel(TAB_DISPLAY));
        }


    /**
     * Hide tab panel for a key
     * This takes into account the possibly custom tab inserted.
     *
     * @param  tabKey the tab key
     */
    protected void hidePanel(String tabKey)
    {
        // Get tab index
        int tabIndex = getActualTabIndex(tabKey);
        // A negative index means the tab is already hidden or unknown, so hiding twice does
        // nothing.
        if(tabIndex >= 0)
        {
            m_activityTabbedPane.removeTabAt(tabIndex);
        }

    }


    /**
     * Insert a custom tab panel
     *
     * @param  tabKey the name of the custom tab
     * @param  tabPanel the tab panel
     */
    protected void insertCustomTab(String tabKey,
                                   TabPanelScrollPane tabPanel)
    {
        this.m_tabNameCustom = tabKey;

        // The custom tab is appended after the fixed tabs, so the fixed indexes 0 and 1 stay valid
        // while both fixed tabs are present. The key is used as both the title and the tooltip.
        m_activityTabbedPane.addTab(tabKey, null, tabPanel, tabKey);
    }



/**
     * Loads a service definition from the given stream.
     *
     */
    private ServiceDefinition getServiceDefinition(java.io.ByteArrayInputStream byteStream) throws ServiceDefinitionConfigError
    {
         // Construct the DAO and the ServiceDefinition objects
        ServiceDefinitionDAO serviceDefinitionDAO;
        ServiceDefinition serviceDefinition = null;
        serviceDefinitionDAO = new ServiceDefinitionDAO();
        // Any ServiceDefinitionConfigError from loading propagates to the caller.
        serviceDefinition = serviceDefinitionDAO.load(byteStream);
        return serviceDefinition;
    }


    /**
     * Saves all property panels in the group property
     * editor.
     *
     * @return    returns true if save can proceed otherwise false
     */
    protected boolean saveCurrentObject() {
        // Validate before save.
        DfObjectEditorPanel firstInvalidPanel = super.validateBeforeSave();


        if (firstInvalidPanel != null) {
            // The panel-to-tab table holds fixed indexes, while the pane may currently hold fewer
            // tabs. An index at or beyond the tab count falls back to the last tab.
            Integer tab = (Integer) m_panelToTabHash.get(firstInvalidPanel);
            if(tab.intValue() >= m_activityTabbedPane.getTabCount())
                m_activityTabbedPane.setSelectedIndex(m_activityTabbedPane.getTabCount() -1);
            else
              // show the tab containing the invalid data. This will bring
              // the invalid object in the field
              m_activityTabbedPane.setSelectedIndex(tab.intValue());

            // Returning false stops the save, so the name check and the parent save never run
            // while a panel is invalid.
            return false;
        } else {
            // When validation passes, a current selection is required here, and its model object
            // must be an ActivityGroup.
            ActivityGroup group = (ActivityGroup) m_curSelObject.getModelObject();

            // Call last set name whether or not focus is lost.
            String tmp = m_nameTextField.getText();

            // The name is validated and applied only when the text differs from the stored name,
            // so an unchanged name is never checked against the process.
            if (group.getName().equals(tmp) == false) {

                // check for the validity of the group name
                if(ActivityNameValidator.validateActivityName(
                      this.getWorkflowEditor().getCurrentProcessModel().getNewProcess(),
                      tmp,
                      this.getWindow()) == false) {
                    // group name is invalid.
      String dialogTitle = DfWorkflowEditor.getResourceBundle().
                                 getString("DF_WF_EDITMODE_DIALOG_TITLE");
      String msg = DfWorkflowEditor.getResourceBundle().
                                 getString("DF_WF_GROUP_NAME_EXISTS_MSG");
      DfWorkflowMessageDialog.showMessage(this.getWindow(),
                                      msg,
                                      dialogTitle,
                                      0,
                                      m_nameTextField.getText(), null, null);
                    // On a rejected name the previous name is put back and focus returns to the
                    // field before the save is aborted.
                    m_nameTextField.setText(group.getName());
                    m_nameTextField.requestFocus();
                    return false;
                }

                // change the group name
                group.setName(tmp);

                // notify the ui object to update its name
                DfGroupUI ui =
                    (DfGroupUI) m_curSelObject.
                                     getPartner();
                // The UI partner is refreshed only after setName, so it shows the new name.
                ui.refreshGroupName();

            }

            // Save the remaining changes in the parent class.
            if(super.saveCurrentObject() == false)
                return false;

             if(m_curSelObject == null)
                return true;



            return true;
        }
    }


    protected void releaseCurrentObject(DfWorkflowObject workflowObject) {
        super.releaseCurrentObject(workflowObject);

        if(workflowObject == null)
            return;

        // Listeners are detached and the selection is cleared only for group models. For other
        // object types only the parent release runs.
        if(workflowObject instanceof DfGroupModel)
        {
            workflowObject.removeUIPropertyChangeListener(this);
            workflowObject.removePropertyChangeListener(this);
            m_curSelObject = null;
        }
    }


 /**
     * Sets current selection to the specified workflow
     * object.
     *
     * @param    p_object the new selected wf object
     */
    protected void setCurrentObject(DfWorkflowObject p_object) {
        super.setCurrentObject(p_object);

        if(p_object == null)
            return;

        // The current object is DfStartActivityModel
        if(p_object instanceof DfStartActivityModel)
        {
             DfEditorWorkflowProcess procModel =
                    this.getWorkflowEditor().getProcessModel();
            if(procModel != null)
            {
                DfWorkflowProcessModel pm = procModel.getProcess();
            if(pm != null)
                {
                pm.addUIPropertyChangeListener(this);
                }
            }
       }

        // Every non-null selection gets this editor as a UI property listener.
        p_object.addUIPropertyChangeListener(this);
    }



    /**
     * Event triggerred when properties of current selection
     * have changed.
     *
     * @param    event the property that changed.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Events are matched by identity, so only events from the current selection are acted on.
        // Events from the process model or earlier selections are ignored.
        if(event.getSource() == m_curSelObject)
        {
            // Check for changes in the name
            if(m_nameTextField != null &&
               event.getPropertyName().equals("activityName") &&
               !event.getNewValue().equals(m_nameTextField.getText()))
            {
                // Enable the text field temporarily to update its text
                boolean enableState = m_nameTextField.isEnabled();
                m_nameTextField.setEnabled(true);
                m_nameTextField.setText((String)event.getNewValue());
                // restore the original enable state of the widget
                if(enableState == false)
                    m_nameTextField.setEnabled(enableState);
            }
        }

    }



    /**
     * Check against the previous save to decide if
     * there is changes to save.
     *
     * @return  returns true if there have been changes to certain
     *          fields and hence the user needs to be prompted
     *          about saving.
     */
    public boolean isDirty()
     {
        // A read-only editor never reports changes, even if the parent or the name field differs.
        if(isReadOnly())
            return false;

        if(super.isDirty() == true)
            return true;

        if(m_curSelObject == null)
            return false;

        // Check activity label name
        IActivity act = m_curSelObject.getActivityAdapter();

        // Compare activity names
        if(m_nameTextField.getText().equals(act.getName()) == false)
            return true;

        return false;
    }


    /**
     * Listen for the event where a UI event is trigged inside the UI.
     *
     * @param a the action event
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent a)
    {
       // Help event
       if (a.getSource() == m_helpBtn )
       {
           int selTabIndex = m_activityTabbedPane.getSelectedIndex();

           // Actual indexes are compared, so the help topic follows the selected tab even after
           // tabs were hidden or a custom tab was appended. Any other tab falls through to the
           // last topic.
           if(getActualTabIndex(TAB_TIMERS) == selTabIndex)
                 WfHelpMgr.help(10);
           else if(getActualTabIndex(TAB_DISPLAY) == selTabIndex)
                 WfHelpMgr.help(7);
           else
                WfHelpMgr.help(186);

       }
       //otherwise just process as per base classes
       else
       {
            // Anything other than the help button goes to the base class handling.
            super.actionPerformed(a);
       }
  }
}
