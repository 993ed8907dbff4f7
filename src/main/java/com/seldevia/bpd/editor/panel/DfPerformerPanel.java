/*
 * Edits the performer of a workflow activity: a manual or automatic execution choice, a read-only
 * summary of the performer, and a button that opens a wizard. loadObject reads the activity's
 * PerformerConfiguration through PerformerUtil into plain fields: a type code, a list of names,
 * alias, condition and work-queue settings. actionPerformed changes those fields from the radio
 * buttons or from the wizard. Before each change it fires vetoable events, which the panel
 * registered by registerPropertyChangeListeners may reject. setUIValues redraws the widgets from
 * the fields, and saveObject builds a new manual or outbound configuration from them and writes it
 * back. loadObject must run with a non-null object before the button, setUIValues or saveObject
 * are used, because they rely on the names list holding an entry and on the conditions list being
 * non-null.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.docbase.common.ProcessUtil;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.AssignmentPolicy;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.GroupPolicy;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.User;
import com.seldevia.bpm.model.activity.WorkQueue;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerChosenResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerResolutionConfig;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bps.ServiceDefinition;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class DfPerformerPanel extends DfObjectEditorPanel implements ActionListener
{
    protected JButton m_performerBtn;
    protected JRadioButton m_manualRadio;
    protected JRadioButton m_autoRadio;
    /**
     * When true and the type is 9 under manual execution, saveObject creates the
     * sequential-performer reject flow; in every other manual save it removes that flow.
     */
    boolean m_rejectPrevSequential= false;
    /**
     * setUIValues always reads index 0, so this list must never be empty; the reset paths put the
     * DF_WF_NA resource string in it when there is no performer. It is replaced wholesale by the
     * wizard's list after Finish.
     */
    List<String> m_performerNames = new ArrayList<String>();
    /**
     * Loaded only when the type is 10, and written onto the work queue performer by saveObject.
     */
    ServiceDefinition m_wqSkillsMappingRulesContent;
    /**
     * Type code. As traced through saveObject: 0 supervisor, 1 repository owner, 2 a previous
     * activity's performer, 3 named users, 4/5/6 groups with GroupPolicy ALL/ANY/LEAST_LOADED, 8/9
     * several users with PARALLEL/SEQUENTIAL assignment, 10 work queue.
     */
    int m_performerType = 0;
    /**
     * 0 means manual and 1 means automatic; setUIValues selects the matching radio button from
     * this value.
     */
    int m_executionType = 0;
    /**
     * When non-empty, the performer is chosen at run time by the performer of the named activity,
     * and the summary text names that activity instead of the performer.
     */
    String m_chooseByActName = null;
    public DfActivityModel m_currActivity = null;
    DfAliasSetModel m_processAliasSet = null;  // holds alias set model of the process
    String m_processAliasSetId = null;
    String m_performerAliasName = null;
    String m_performerAliasSetName = null;
    String m_aliasResolvePackageName = null;
    /**
     * Handed unchanged to PerformerUtil.createAliasPerformer for every alias performer built on
     * save.
     */
    int m_aliasResolveType = 0;
    
    /**
     * When non-empty, saveObject builds one conditional performer from these and ignores the names
     * for types 3, 4, 5, 6, 8, 9 and 10.
     */
    private List<DfRoutingCondition> m_performerConditions;
    /**
     * Created on the first button click and kept for the panel's life; resetSession resets it
     * rather than replacing it.
     */
    protected DfPerformerInfoWizard m_performerWizard= null;
    private VetoableChangeSupport m_vetoableChangeSupport;
    private PropertyChangeSupport m_propertyChangeSupport;
    private JTextField m_performerNameTextF;
    public static final String PERFORMER_CHANGED = "PERFORMER_CHANGED";
    /**
     * Containers registered by other code and shown only while manual execution is selected;
     * showPanels toggles them against m_autoPanels.
     */
    private Vector<Container> m_manualPanels;
    private Vector<Container> m_autoPanels;
    private boolean m_showingManualPanels;
    JPanel m_flagsPanel;
    CardLayout m_flagsCardLayout;
    /**
     * When true, setUIValues also pushes the PERFORMER_TYPE setting to the activity editor. It is
     * needed whenever the type moves to or from 10.
     */
    private boolean m_workQueueNeedReflection= false;
    private String m_prevActPerformerActName = null;
    /**
     * The value 1 makes saveObject assign the activity to all of the previous activity's
     * performers; -1 means not loaded.
     */
    private int m_prevActPerformerOption = -1;
    protected IActivity m_newCurrentActivity;
    private int m_oldPerformerType = 0;
    private String m_processDataExpression = null;
    /**
     * Used by saveObject to resolve activity names into activity objects and to read or create the
     * process default alias set reference.
     */
    protected com.seldevia.bpm.model.process.Process m_currentProcess = null;
    /**
     * Stored as a name; saveObject converts it to a module id only when it builds a work queue
     * performer.
     */
    private String m_taskPriorityModuleName= null;

    
    public JTextField getPerformerTF() {
		return m_performerNameTextF;
	}
    
    /**
     * Handles the three controls. A radio change or a wizard Finish updates the fields, asks
     * vetoable listeners first, and ends in setUIValues(true), which reflects the result to the
     * editor.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == m_manualRadio)
        {
            // Manual execution is never vetoed here, so the field is set and reflected straight
            // away.
            m_executionType= 0;
            reflectParameterSetting("EXECUTION_TYPE",
                    new Integer(0));
            // The old value is a fixed 5 that differs from both 0 and 1. PropertyChangeSupport
            // skips events whose old and new values are equal, so this value keeps every event
            // going out.
            m_propertyChangeSupport.firePropertyChange(
                    "ACT_TEMP_PERFORMER_TYPE",
                    new Integer(5), new Integer(0));
            setUIValues(true);
        }
        else if (e.getSource() == m_autoRadio)
        {
            // This fires before the veto check below, so listeners get the new value 1 even when
            // the switch to automatic is then vetoed; a veto then sends 0 to them.
            m_propertyChangeSupport.firePropertyChange(
                    "ACT_TEMP_PERFORMER_TYPE",
                    new Integer(5), new Integer(1));
            try
            {
                // A registered listener rejects the switch by throwing PropertyVetoException;
                // m_executionType is still 0 at this point.
                m_vetoableChangeSupport.fireVetoableChange("EXECUTION_TYPE",
                        new Integer(0), new Integer(1));
            }
            catch(PropertyVetoException pve)
            {
                // On veto the manual radio is selected again with this handler detached, and then
                // reattached. The method returns with no field changed and nothing reflected to
                // the editor.
                m_propertyChangeSupport.firePropertyChange(
                        "ACT_TEMP_PERFORMER_TYPE",
                        new Integer(5), new Integer(0));
                m_manualRadio.removeActionListener(this);
                m_manualRadio.setSelected(true);
                m_manualRadio.requestFocus();
                m_manualRadio.addActionListener(this);
                return;
            }
            m_executionType = 1;
            // Automatic execution is only saved for types 0–3. Any higher type, or an alias as
            // first name, falls back to type 0 (supervisor) with the DF_WF_NA placeholder name.
            if (m_performerType > 3 || DfPerformerModel.isAlias(m_performerNames.get(0)))
            {
                m_performerType= 0;
                if (!m_performerNames.isEmpty())
                    m_performerNames.clear();
                m_performerNames.add(DfWorkflowEditor.getResourceString("DF_WF_NA"));
            }

            reflectParameterSetting("EXECUTION_TYPE",
                    new Integer(1));
            setUIValues(true);
        }
        else if (e.getSource() == m_performerBtn)
        {
            if (m_performerWizard == null)
            {
                m_performerWizard = new DfPerformerInfoWizard(this);
            }
            // With no object loaded there are no fields to prefill, so the click does nothing.
            if (getEditor().getCurrentObject() == null)
            {
                return;
            }           
            // Kept so the veto event can report the old type, and so the work-queue check below
            // can compare old and new.
            int oldPerformerType = m_performerType;
            // The wizard works on a copy of the fields. The panel only takes the result after
            // Finish and after no listener vetoes the new type.
            PerformerDetails performerDetails = new PerformerDetails();
            prefillPerformerDetails(performerDetails);

            m_performerWizard.getPerformerDetailsFromWizard(performerDetails);

            if (!m_performerWizard.isFinishPressed())
                return;

            try
            {
                // The proposed type comes from the wizard. A veto drops every other wizard result
                // as well, since the details are never copied back.
                m_vetoableChangeSupport.fireVetoableChange(
                        "PERFORMER_TYPE",
                        new Integer(oldPerformerType),
                        new Integer(performerDetails.performerType));
            }
            catch(PropertyVetoException pve)
            {
                m_performerType= oldPerformerType;
                return;
            }

            updatePerformerDetailsFromWizard(performerDetails);

            // work queue settings need reflection when switching from or to a work queue performer
            if (oldPerformerType != 10 &&
                    m_performerType != 10)
            {
                // For example, going from 3 to 4 needs no work-queue reflection, while going from
                // 10 to 3 or from 3 to 10 does.
                m_workQueueNeedReflection = false;
            }
            else
            {
                m_workQueueNeedReflection = true;
            }
            setUIValues(true);
        }
    }

    /**
     * Prefills the PerformerDetails with the old values.
     * @param performerDetails
     */
    
    private void prefillPerformerDetails(PerformerDetails performerDetails)
    {
        performerDetails.performerType = m_performerType;
        performerDetails.rejectPrevSequential = m_rejectPrevSequential;
        performerDetails.chooseByActName= m_chooseByActName;
        // The names are copied into a new list, so wizard edits reach m_performerNames only
        // through updatePerformerDetailsFromWizard.
        List<String> performerNamesList = new ArrayList();
        performerNamesList.addAll(m_performerNames);
        performerDetails.performerNames= performerNamesList ;
        performerDetails.processAliasSetId = m_processAliasSetId;
        // The alias set model is passed as the same object, not copied, unlike the name and
        // condition lists.
        performerDetails.processAliasSet = m_processAliasSet;
        performerDetails.aliasResolveType = m_aliasResolveType;
        performerDetails.performerAliasName = m_performerAliasName;
        performerDetails.performerAliasSetName = m_performerAliasSetName;
        performerDetails.aliasResolvePackageName = m_aliasResolvePackageName;
        performerDetails.wqSkillsMappingRulesContent = m_wqSkillsMappingRulesContent;
        // addAll needs m_performerConditions to be non-null; loadObject guarantees this before the
        // button is enabled.
        performerDetails.performerConditions = new ArrayList();
        performerDetails.performerConditions.addAll(m_performerConditions);
        performerDetails.processDataExpression= m_processDataExpression;
        performerDetails.prevActPerformerActName= m_prevActPerformerActName;
        performerDetails.prevActPerformerOption= m_prevActPerformerOption;
        performerDetails.taskPriorityModuleName=m_taskPriorityModuleName;
    }
    
    /**
     * Adopts the wizard's results as the panel's state, lists included, without copying. It is
     * called only after Finish and after no veto.
     */
    private void updatePerformerDetailsFromWizard(PerformerDetails performerDetails)
    {
        m_performerType = performerDetails.performerType;
        m_rejectPrevSequential = performerDetails.rejectPrevSequential;
        m_chooseByActName = performerDetails.chooseByActName;
        m_performerNames = performerDetails.performerNames;
        
        m_processAliasSetId = performerDetails.processAliasSetId;
        m_processAliasSet = performerDetails.processAliasSet;
        m_aliasResolveType = performerDetails.aliasResolveType;
        m_performerAliasName = performerDetails.performerAliasName;
        m_performerAliasSetName = performerDetails.performerAliasSetName;
        m_aliasResolvePackageName = performerDetails.aliasResolvePackageName;
        m_wqSkillsMappingRulesContent =
            performerDetails.wqSkillsMappingRulesContent;
        m_performerConditions = performerDetails.performerConditions;
        m_processDataExpression = performerDetails.processDataExpression;
        m_prevActPerformerActName = performerDetails.prevActPerformerActName;
        m_prevActPerformerOption = performerDetails.prevActPerformerOption;
        m_taskPriorityModuleName = performerDetails.taskPriorityModuleName;
    }
    
    /**
     * Builds the widgets: a label, the two execution radios in a button group, the read-only
     * summary field, and the performer button. The button starts disabled until loadObject enables
     * it.
     */
    public DfPerformerPanel(DfProcessObjectEditor parent)
    {
        super(parent);

        //Panel to hold the ui components
        JPanel uiPanel = new JPanel(new GridLayout(1, 1, 0, 2));
        uiPanel.setBorder(new CompoundBorder(new EmptyBorder(15, 15, 0, 15),
                new EtchedBorder(EtchedBorder.LOWERED)));

        //JPanel to hold the components
        JPanel compPanel = new JPanel();
        compPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        uiPanel.add(compPanel);

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        compPanel.setLayout(gbl);
        //Label for performer part
        JLabel selectPerformerLabel =
            new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_OF_ACTIVITY"),
                        SwingConstants.LEFT);
        // One GridBagConstraints object is reused and changed field by field for each component.
        // GridBagLayout.setConstraints copies the values, so earlier components keep theirs, but
        // every later component inherits any field not reset.
        gbc.insets = new Insets(10, 15, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 5;
        gbl.setConstraints(selectPerformerLabel, gbc);
        compPanel.add(selectPerformerLabel);

        //Panel to show the performer type selections
        JPanel performerExecutionTypePanel = new JPanel();
        ButtonGroup performerTypeGrp = new ButtonGroup();
        performerExecutionTypePanel.setLayout(new GridLayout(2, 1, 0, 0));
        performerExecutionTypePanel.setBorder(new EmptyBorder(0, 15, 5, 5));
        //Set manual type performer
        m_manualRadio =
            new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_MANUAL"),true);
        m_manualRadio.addActionListener(this);
        performerTypeGrp.add(m_manualRadio);
        // The mnemonic is the first character of a resource string, so that string must not be
        // empty.
        m_manualRadio.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_MANUAL_MNEMONIC").charAt(0));
        performerExecutionTypePanel.add(m_manualRadio);


        //Set auto type performer
        m_autoRadio =
            new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_AUTO"));
        m_autoRadio.addActionListener(this);
        performerTypeGrp.add(m_autoRadio);
        m_autoRadio.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_AUTO_MNEMONIC").charAt(0));
        performerExecutionTypePanel.add(m_autoRadio);



        gbc.insets.top = 0;
        gbc.insets.left = 5;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbl.setConstraints(performerExecutionTypePanel, gbc);
        compPanel.add(performerExecutionTypePanel);

        //JTextfield to show the performer details of the current activity
        m_performerNameTextF = new JTextField();
        m_performerNameTextF.setEditable(false);
        gbc.insets.left = 15;
        gbc.insets.top = 3;
        gbc.insets.bottom = 15;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 5;
        gbl.setConstraints(m_performerNameTextF, gbc);
        compPanel.add(m_performerNameTextF);

        //Button used for performer wizard
        m_performerBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_PERFORMER_LABEL"));
        // gridy is not advanced, so the button sits in column 5 of the same row as the summary
        // field.
        gbc.gridx = 5;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.insets.top = 0;
        gbc.insets.right = 15;
        gbc.insets.left = 5;
        gbc.insets.bottom = 15;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(m_performerBtn, gbc);
        m_performerBtn.setEnabled(false);
        compPanel.add(m_performerBtn);
        m_performerBtn.addActionListener(this);
        
        // Read-only editors never enable the radios, and loadObject also skips enabling them in
        // that case.
        if ( isReadOnly() )
        {
        	m_manualRadio.setEnabled(false);
        	m_autoRadio.setEnabled(false);
        	m_performerBtn.setEnabled(false);
        }
        // create the support
        m_vetoableChangeSupport = new VetoableChangeSupport(this);
        m_propertyChangeSupport = new PropertyChangeSupport(this);
        add(BorderLayout.CENTER, uiPanel);
    }

    /**
     * Sets the remaining fields of the panel from the
     * configuration.
     */
    public void loadObject(DfWorkflowObject wob)
    {
        super.loadObject(wob);
        // Cleared first so that saveObject does not skip its write because of a configuration from
        // an earlier object.
        loadedPerformerConfiguration = null;
        if (!m_performerNames.isEmpty())
            m_performerNames.clear();
        // No object: reset to a supervisor placeholder and disable the button. The widgets are not
        // redrawn on this path.
        if (wob == null)
        {
            m_performerNames.add(DfWorkflowEditor.getResourceString("DF_WF_NA"));
            m_performerType= 0;
            m_performerBtn.setEnabled(false);
            m_executionType= 0;
            m_chooseByActName= null;
            m_rejectPrevSequential= false;
            
            m_processAliasSetId = null;
            m_performerAliasName = null;
            m_performerAliasSetName = null;
            m_aliasResolveType = 0;
            m_aliasResolvePackageName = null;
            m_processAliasSet = null;
            m_newCurrentActivity = null;
            m_wqSkillsMappingRulesContent= null;
            return;
        }

        IActivity act= wob.getActivityAdapter();
        PerformerConfiguration perf= act.getPerformerConfig();
        
        // Inbound and default initiate configurations are kept as loaded. The fields are not
        // refreshed, the widgets are not redrawn, and saveObject later returns without writing.
        if ( perf instanceof InboundInitiatePerformerConfiguration || 
             perf instanceof InboundStepPerformerConfiguration ||
             perf instanceof DefaultInitiatePerformerConfiguration )
        {
        	loadedPerformerConfiguration = perf;
        	return;
        }
        
        m_newCurrentActivity = act;
        m_performerType =
             PerformerUtil.getPerformerType(perf);
        m_executionType=
             PerformerUtil.getExecutionType(perf);
        // Normally the user names. For a sequential performer chosen by another activity's
        // performer, the selectable group names replace them.
        m_performerNames.addAll(PerformerUtil.getUserNames(perf));
        if (PerformerUtil.isSequentialChosenByAnotherActPerf(m_performerType, perf))
        {
            m_performerNames.clear();
            m_performerNames.addAll(PerformerUtil.getSelectedGroupNames(perf));
        }
        if (wob.getEditorProcess() != null)
            m_currentProcess= wob.getEditorProcess().getNewProcess();
        
        m_taskPriorityModuleName = PerformerUtil.getTaskPriorityModuleName(m_newCurrentActivity.getPerformerConfig());
        m_oldPerformerType = m_performerType;
        // A loaded work-queue type makes the first user-driven setUIValues reflect PERFORMER_TYPE
        // to the editor.
        m_workQueueNeedReflection = m_oldPerformerType == 10 ? true : false;
        if (m_performerType == 10)
        {
            m_wqSkillsMappingRulesContent= PerformerUtil.getWQServiceDefinition(perf);
        }

        m_rejectPrevSequential = PerformerUtil.getSequentialPerformerRejectOption(act);
        m_chooseByActName= PerformerUtil.getPrevActPerformerChosenActName(perf);
        m_prevActPerformerActName= PerformerUtil.getPrevActPerformerActName(perf);
        m_prevActPerformerOption= PerformerUtil.getPrevActPerformerOption(perf);
        String processAliasSetId = null;
        // Without an editor process, the process alias set and its id stay null and saveObject's
        // alias branch is skipped.
        if ( m_currentProcess != null )
        {
        	ExternalReference er = m_currentProcess.getDefaultSettings().getDefaultAliasSet();
        	if ( er != null )
        	{
        	    processAliasSetId= ((DocumentumReference)er).getObjectId();
        	}
        	m_processAliasSet = ProcessUtil.getAliasSetModelFromProcess(m_currentProcess);
        }
        m_processAliasSetId = processAliasSetId != null ? processAliasSetId : null;
        // The alias name is read from the first entry of the names list.
        m_performerAliasName = PerformerUtil.getAliasName(m_performerNames, 0);
        if ( containsAliasingPerformers(m_performerNames) && PerformerUtil.isAliasResolutionNormal(perf) )
        {
            m_performerAliasSetName =
                PerformerUtil.getAliasSetName(m_performerNames, 0);
            // if performer alias set name points to the process level alias set, then
            // we don't have to configure performer level alias set
            if (m_processAliasSet != null && m_performerAliasSetName != null && m_performerAliasSetName.equals(m_processAliasSet.getName()) )                
            {
                m_performerAliasSetName = null;
            }
        }
        m_aliasResolveType = PerformerUtil.getResolveType(perf);
        m_aliasResolvePackageName = PerformerUtil.getResolvePackageName(perf);
        m_performerConditions= PerformerUtil.getPerformerConditions(perf);
        // Guarantees a non-null list, which prefillPerformerDetails relies on when copying.
        if (m_performerConditions == null)
            m_performerConditions = new ArrayList();
        m_processDataExpression = PerformerUtil.getProcessDataExpression(m_performerNames);
        m_performerBtn.setEnabled(true);
        if ( ! isReadOnly() )
        {
        	m_manualRadio.setEnabled(true);
        	m_autoRadio.setEnabled(true);
        }
        // false means the widgets are updated without reflecting settings to the editor or
        // reporting a panel change during load.
        setUIValues(false);
        m_loadInProgress= false;
    }


    /**
     * Validates that the selected performers exist before saving
     */
    public boolean validateBeforeSave()
    {
        // Only the name-based types 3, 4, 8, 9 and 10 are checked; every other type passes without
        // any lookup.
        if (m_performerType == 4 ||
                m_performerType == 8 ||
                m_performerType == 9 ||
                m_performerType == 10 ||
                m_performerType == 3)
        {
            
            for(Iterator<String> it = m_performerNames.iterator(); it.hasNext(); )
            {
            	String tempString = it.next();
                // A name passes if it is an alias, a process data expression, a special performer
                // string, the condition-performer marker, or an existing user, group or queue. The
                // first name that fails is shown in an error dialog and the method returns false.
                if (!PerformerUtil.isAliasingPerformer(tempString)
                     && !PerformerUtil.isProcessDataExpression(tempString) 
                     && !PerformerUtil.isSpecialPerformerString(tempString)
                     && !tempString.equals("dm_bpm_use_condition_performer")
                     && !PerformerUtil.isValidUserOrGroupOrQueue(tempString))
                {
                    String msg = DfWorkflowEditor.getResourceString("DF_WF_OBJECT_DOES_NOT_EXIST_MESSAGE");
                    String errorTitle = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    DfWorkflowMessageDialog.showMessage(m_objectEditor.getFrame(),msg,
                                   errorTitle,0,tempString,null,null);
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Holds the loaded configuration only when it is an inbound or default initiate kind, and
     * tells saveObject to leave the activity unchanged.
     */
    PerformerConfiguration loadedPerformerConfiguration;
    
    /**
     * Writes the panel fields back to the activity. Manual execution always builds a fresh
     * ManualPerformerConfiguration; automatic execution reuses or creates an
     * OutboundPerformerConfiguration and sets only its single performer.
     */
    public void saveObject(DfWorkflowObject wob)
    {
        super.saveObject(wob);
        
        if(loadedPerformerConfiguration instanceof InboundInitiatePerformerConfiguration || 
        	loadedPerformerConfiguration instanceof InboundStepPerformerConfiguration ||
        	loadedPerformerConfiguration instanceof DefaultInitiatePerformerConfiguration)
        	return;
        
        IActivity act= wob.getActivityAdapter();
        act.getPerformerConfig();
        
        // The process-level alias set is saved first so its id is available for the process
        // default alias set reference. If saving fails an error dialog is shown, and the reference
        // is still updated with whatever id the field holds.
        if ( containsAliasingPerformers(m_performerNames) && m_processAliasSet != null )
        {
        	try
        	{
        		AliasInfoMgr.getInstance().saveAliasSetModel(m_processAliasSet);                
                // Set the process level alias set id
                m_processAliasSetId = m_processAliasSet.getId();
        	}
        	catch (EditorException ee)
        	{
        		ee.printStackTrace();
        		DfWorkflowMessageDialog.showServerError(m_objectEditor.getWindow(),
        				                              DfWorkflowEditor.getResourceBundle(),
        				                              "DF_WF_ALIAS_CREATE_ERROR_MSG",
        				                              "DF_WF_INPUT_ERROR_TITLE",
        				                              null, null, null, ee);        
        	}
        	// The process default alias set reference is updated when its id differs, or created
        	// as a dm_alias_set reference when absent.
        	DocumentumReference ref = (DocumentumReference)m_currentProcess.getDefaultSettings().getDefaultAliasSet();
        	if ( ref != null )
        	{
        		if ( !ref.getObjectId().equals(m_processAliasSetId))
        		{
        			ref.setObjectId(m_processAliasSetId);
        		}
        	}
        	else
            {
        	    m_currentProcess.getDefaultSettings().setDefaultAliasSet(ModelFactory.INSTANCE.createDocumentumReference("dm_alias_set", m_processAliasSetId));
            }
        }
        if (m_manualRadio.isSelected())
        {
            ManualPerformerConfiguration newPerfConfig= NewModelUtils.getInstance().getModelFactory().createEmptyManualPerformerConfiguration();

            if (m_performerType == 0)
            {
                User supervisor=NewModelUtils.getInstance().getModelFactory().createSupervisor();
                newPerfConfig.getPerformerList().getPerformers().add(supervisor);
            }
            else if (m_performerType == 1)
            {
                User owner = NewModelUtils.getInstance().getModelFactory().createRepoOwner();
                newPerfConfig.getPerformerList().getPerformers().add(owner);
            }
            else if (m_performerType== 3)
            {
                // Branches are tried in this order: conditions, then the marker for a performer
                // chosen by another activity, then any alias among the names, then plain names.
                // Types 4, 5, 6 and 10 below follow the same order with the group marker.
                if (m_performerConditions != null && !m_performerConditions.isEmpty())
                {
                    
                    Performer performer = PerformerUtil.createConditionalPerformer(m_performerConditions, m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                    
                }
                else if (m_performerNames.size() > 0 && m_performerNames.get(0).equals("%__wfm_user__"))
                {
                    Performer performer = PerformerUtil.createPerformerChonsenByAnotherActivityPerformer(m_currentProcess.getActivity(m_chooseByActName), m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                }
                else if (containsAliasingPerformers(m_performerNames))
                {
                    // Although the check covers every name, only the first name is turned into the
                    // alias performer.
                    Performer performer = createAliasPerformer(m_performerNames.get(0));
                    newPerfConfig.getPerformerList().getPerformers().add(performer);            
                }
                else
                {
                    List<Performer> performers = PerformerUtil.createPerformerListFromNames(m_performerNames);
                    newPerfConfig.getPerformerList().getPerformers().addAll(performers);
                }
            }
            else if (m_performerType == 2)
            {
                User performer = NewModelUtils.getInstance().getModelFactory().createPreviousActivitysPerformer();
                PreviousActivityPerfomerResolutionConfig config = (PreviousActivityPerfomerResolutionConfig)performer.getDataResolutionConfig();                
                config.setActivity(m_currentProcess.getActivity(m_prevActPerformerActName));
                // For example, option 1 assigns to all of that activity's performers, while 0 or
                // -1 does not.
                config.setAssignToAllPerformers(m_prevActPerformerOption == 1);
                newPerfConfig.getPerformerList().getPerformers().add(performer);
            }
            else if (m_performerType== 4)
            {
                if (m_performerConditions != null && !m_performerConditions.isEmpty())
                {
                    Performer performer = PerformerUtil.createConditionalPerformer(m_performerConditions, m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);                    
                }
                else if (m_performerNames.size() > 0 && m_performerNames.get(0).equals("%__wfm_group__"))
                {
                    Performer performer = PerformerUtil.createPerformerChonsenByAnotherActivityPerformer(m_currentProcess.getActivity( m_chooseByActName), m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                }
                else if (containsAliasingPerformers(m_performerNames))
                {
                    Performer performer = createAliasPerformer(m_performerNames.get(0));
                    newPerfConfig.getPerformerList().getPerformers().add(performer);            
                }
                else
                {
                    // The group types differ only in policy: 4 uses ALL, 5 uses ANY, 6 uses
                    // LEAST_LOADED.
                    List<Performer> performers = PerformerUtil.createPerformerListFromGroupName(m_performerNames,
                                                                                           GroupPolicy.ALL);
                    newPerfConfig.getPerformerList().getPerformers().addAll(performers);        
                }
            }
            else if (m_performerType== 5)
            {
                if (m_performerConditions != null && !m_performerConditions.isEmpty())
                {
                    Performer performer = PerformerUtil.createConditionalPerformer(m_performerConditions, m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);                    
                }
                else if (m_performerNames.size() > 0 && m_performerNames.get(0).equals("%__wfm_group__"))
                {
                    Performer performer = PerformerUtil.createPerformerChonsenByAnotherActivityPerformer(m_currentProcess.getActivity( m_chooseByActName), m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                }                
                else if (containsAliasingPerformers(m_performerNames))
                {
                    Performer performer = createAliasPerformer(m_performerNames.get(0));
                    newPerfConfig.getPerformerList().getPerformers().add(performer);            
                }
                else
                {
                    List<Performer> performers = PerformerUtil.createPerformerListFromGroupName(m_performerNames,
                                                                                           GroupPolicy.ANY);
                    newPerfConfig.getPerformerList().getPerformers().addAll(performers);        
                }
            }
            else if (m_performerType== 6)
            {
                if (m_performerConditions != null && !m_performerConditions.isEmpty())
                {
                    Performer performer = PerformerUtil.createConditionalPerformer(m_performerConditions, m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);                    
                }
                else if (m_performerNames.size() > 0 && m_performerNames.get(0).equals("%__wfm_group__"))
                {
                    Performer performer = PerformerUtil.createPerformerChonsenByAnotherActivityPerformer(m_currentProcess.getActivity( m_chooseByActName), m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                }                
                else if (containsAliasingPerformers(m_performerNames))
                {
                    Performer performer = createAliasPerformer(m_performerNames.get(0));
                    newPerfConfig.getPerformerList().getPerformers().add(performer);            
                }
                else
                {
                    List<Performer> performers = PerformerUtil.createPerformerListFromGroupName(m_performerNames,
                                                                                           GroupPolicy.LEAST_LOADED);
                    newPerfConfig.getPerformerList().getPerformers().addAll(performers);        
                }
            }
            else if (m_performerType == 8)
            {
                if (m_performerConditions != null && !m_performerConditions.isEmpty())
                {
                    Performer performer = PerformerUtil.createConditionalPerformer(m_performerConditions, m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                    newPerfConfig.getPerformerList().setAssignmentPolicy(AssignmentPolicy.PARALLEL);                   
                }
                else if (m_chooseByActName != null)
                {
                    // When another activity chooses the performers, each name becomes only a data
                    // resolution config: alias, special performer or group. The configs go into
                    // the selectable groups of one blank group performer.
                    List performerConfigList = new ArrayList();
                    for (Iterator<String> it = m_performerNames.iterator(); it.hasNext(); )
                    {
                    	String performerName = it.next();
                        if (DfPerformerModel.isAlias(performerName))
                        {
                            performerConfigList.add(createAliasPerformer(performerName).getDataResolutionConfig());
                        }
                        else if (PerformerUtil.isSpecialPerformerString(performerName))
                        {
                            performerConfigList.add(PerformerUtil.createSpecialPerformer(performerName).getDataResolutionConfig());
                        }
                        else
                        {
                            performerConfigList.add(PerformerUtil.createGroup(performerName).getDataResolutionConfig());
                        }
                    }

                    PreviousActivityPerfomerChosenResolutionConfig config = ModelFactory.INSTANCE.createPreviousActivityPerfomerChosenResolutionConfig();
                    config.setActivity(m_currentProcess.getActivity(m_chooseByActName));

                    config.getSelectableGroups().addAll(performerConfigList);

                    Performer performer = ModelFactory.INSTANCE.createBlankGroup();
                    performer.setDataResolutionConfig(config);

                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                    newPerfConfig.getPerformerList().setAssignmentPolicy(AssignmentPolicy.PARALLEL);
                }
                else
                {
                    // Otherwise each name becomes its own performer, an alias performer or a
                    // specific user, and the list gets the PARALLEL policy. Type 9 below does the
                    // same with SEQUENTIAL.
                    for (Iterator<String> it = m_performerNames.iterator(); it.hasNext(); )
                    {
                    	String tempString = it.next();
                        
                        if (DfPerformerModel.isAlias(tempString))
                        {
                            newPerfConfig.getPerformerList().getPerformers().add(createAliasPerformer(tempString));
                        }
                        else
                        {
                            newPerfConfig.getPerformerList().getPerformers().add(PerformerUtil.createSpecificUser(tempString));
                        }
                    }
                    newPerfConfig.getPerformerList().setAssignmentPolicy(AssignmentPolicy.PARALLEL);
                }
            }
            else if (m_performerType == 9)
            {
                if (m_performerConditions != null && !m_performerConditions.isEmpty())
                {
                    Performer performer = PerformerUtil.createConditionalPerformer(m_performerConditions, m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);   
                    newPerfConfig.getPerformerList().setAssignmentPolicy(AssignmentPolicy.SEQUENTIAL);                   
                }
                else if (m_chooseByActName != null)
                {
                    List performerConfigList = new ArrayList();
                    for (Iterator<String> it = m_performerNames.iterator(); it.hasNext(); )
                    {
                    	String performerName = it.next();
                        if (DfPerformerModel.isAlias(performerName))
                        {
                            performerConfigList.add(createAliasPerformer(performerName).getDataResolutionConfig());
                        }
                        else if (PerformerUtil.isSpecialPerformerString(performerName))
                        {
                            performerConfigList.add(PerformerUtil.createSpecialPerformer(performerName).getDataResolutionConfig());
                        }
                        else
                        {
                            performerConfigList.add(PerformerUtil.createGroup(performerName).getDataResolutionConfig());
                        }
                    }

                    PreviousActivityPerfomerChosenResolutionConfig config = ModelFactory.INSTANCE.createPreviousActivityPerfomerChosenResolutionConfig();
                    config.setActivity(m_currentProcess.getActivity(m_chooseByActName));

                    config.getSelectableGroups().addAll(performerConfigList);

                    Performer performer = ModelFactory.INSTANCE.createBlankGroup();
                    performer.setDataResolutionConfig(config);

                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                    newPerfConfig.getPerformerList().setAssignmentPolicy(AssignmentPolicy.SEQUENTIAL);
                }
                else
                {
                    for (Iterator<String> it = m_performerNames.iterator(); it.hasNext(); )
                    {
                    	String tempString = it.next();

                        if (DfPerformerModel.isAlias(tempString))
                        {
                            newPerfConfig.getPerformerList().getPerformers().add(createAliasPerformer(tempString));

                        }
                        else
                        {
                            newPerfConfig.getPerformerList().getPerformers().add(PerformerUtil.createSpecificUser(tempString));            
                        }
                    }
                    newPerfConfig.getPerformerList().setAssignmentPolicy(AssignmentPolicy.SEQUENTIAL);
                }
                act.setPerformerConfig(newPerfConfig);
            }
            else if (m_performerType== 10)
            {
                if (m_performerConditions != null && !m_performerConditions.isEmpty())
                {
                    Performer performer = PerformerUtil.createConditionalPerformer(m_performerConditions, m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);                    
                }
                else if (m_performerNames.size() > 0 && m_performerNames.get(0).equals("%__wfm_group__"))
                {
                    Performer performer = PerformerUtil.createPerformerChonsenByAnotherActivityPerformer(m_currentProcess.getActivity( m_chooseByActName), m_performerType);
                    newPerfConfig.getPerformerList().getPerformers().add(performer);
                }                
                else if (containsAliasingPerformers(m_performerNames))
                {
                    Performer performer = createAliasPerformer(m_performerNames.get(0));
                    newPerfConfig.getPerformerList().getPerformers().add(performer);            
                }
                else
                {
                    // The first created performer is cast to WorkQueue and receives the task
                    // priority module id and the skills mapping. This needs at least one queue
                    // name.
                    List<Performer> performers = PerformerUtil.createPerformerListFromWorkQueueName(m_performerNames);
                    WorkQueue queue = (WorkQueue)performers.get(0);
                    queue.setTaskPriorityModule(PerformerUtil.getTaskPriorityModuleId(m_taskPriorityModuleName));
                    PerformerUtil.setWQServiceDefinition(queue, 
                                                         act.getParentProcess().getProcessData(),
                                                         m_wqSkillsMappingRulesContent);
                    newPerfConfig.getPerformerList().getPerformers().addAll(performers);        
                }
            }
            // The reject flow exists only for sequential performers with the option set, so saving
            // any other manual type removes it.
            if (m_performerType == 9 && m_rejectPrevSequential)
            {
                PerformerUtil.createSequentialPerformerRejectFlow(act);
            }
            else
            {
                PerformerUtil.removeSequentialPerformerRejectFlow(act);
            }
            act.setPerformerConfig(newPerfConfig);
        }
        else
        {
            //configure auto performers
            OutboundPerformerConfiguration outPerC;
            // The existing outbound configuration is kept when present, so its other settings
            // survive; only its performer is replaced.
            PerformerConfiguration perC= act.getPerformerConfig();
            if (! (perC instanceof OutboundPerformerConfiguration))
            {
            	outPerC= NewModelUtils.getInstance().getModelFactory().createOutboundPerformerConfiguration();
                act.setPerformerConfig(outPerC);
            }
            else
            	outPerC = (OutboundPerformerConfiguration)perC;
            // Only types 0–3 are handled; any other type code leaves the outbound performer as it
            // was.
            if (m_performerType == 0)
            {
                User ser= NewModelUtils.getInstance().getModelFactory().createSupervisor();
                outPerC.setPerformer(ser);
            }
            else if (m_performerType == 1)
            {
                User repOwner = NewModelUtils.getInstance().getModelFactory().createRepoOwner();
                outPerC.setPerformer(repOwner);
            }
            else if (m_performerType== 3)
            {
                List<Performer> performers = PerformerUtil.createPerformerListFromNames(m_performerNames);
                // Automatic execution uses just the first named performer, cast to User.
                outPerC.setPerformer((User)performers.get(0));
            }
            else if (m_performerType == 2)
            {
                User performer = NewModelUtils.getInstance().getModelFactory().createPreviousActivitysPerformer();
                PreviousActivityPerfomerResolutionConfig config = (PreviousActivityPerfomerResolutionConfig)performer.getDataResolutionConfig();
                config.setActivity(m_currentProcess.getActivity(m_prevActPerformerActName));
                config.setAssignToAllPerformers(m_prevActPerformerOption == 1);
                outPerC.setPerformer(performer);
            }
        }
    }

    /**
     * Reset the Performer Info Wizard session
     */
    public void resetSession()
    {
        // Nothing to reset when the wizard was never opened.
        if (m_performerWizard != null)
            m_performerWizard.reset();
    }

    /**
     * Registers the property change listeners to the object
     */
    public void registerPropertyChangeListeners()
    {
        // The timers panel is looked up by class name and cast to VetoableChangeListener. It can
        // veto a change of execution type or performer type only after this call.
        m_vetoableChangeSupport.addVetoableChangeListener(
                "EXECUTION_TYPE",(VetoableChangeListener)getEditor().getPanelByClassName(
                        TimersPanel.class.getName()));
        m_vetoableChangeSupport.addVetoableChangeListener(
                "PERFORMER_TYPE",(VetoableChangeListener)getEditor().getPanelByClassName(
                        TimersPanel.class.getName()));
    }

    public void registerPropertyChangeListener(PropertyChangeListener pcl)
    {
        // Listeners added here receive ACT_TEMP_PERFORMER_TYPE with 0 or 1 as the new value
        // whenever a radio is chosen.
        m_propertyChangeSupport.addPropertyChangeListener(
                "ACT_TEMP_PERFORMER_TYPE", pcl);
    }


    /**
     * Sets the panel components according to the performer details
     * selected.
     * @param isFromButton
     */
    public void setUIValues(boolean isFromButton)
    {
        // Redraws the radios, the manual or auto panels, and the summary text and tooltip from the
        // fields. With isFromButton true it also pushes the settings to the activity editor.
        if (m_executionType == 0)
        {
            m_manualRadio.setSelected(true);
            showPanels(true);
        }
        else
        {
            m_autoRadio.setSelected(true);
            showPanels(false);
        }

        // Requires a non-empty names list; the first name is the base of most summary texts.
        String performerTypeName = m_performerNames.get(0);
        String nameStr = "";
        StringBuffer vectorNames = new StringBuffer();
        // Any non-empty activity name switches the summary to the DF_WF_PERF_DETERMINED_IN_ACT
        // text.
        boolean choseByActPerformer = m_chooseByActName != null && m_chooseByActName.length() != 0 ? true : false;
        
        String chosenByActName = null;
        if (choseByActPerformer)
        {
            String actName = m_chooseByActName;
            // dm_wf_start is shown as the workflow-initiation label, not by its name.
            if (actName.equals("dm_wf_start"))
            {
                actName = DfWorkflowEditor.getResourceString("DF_WF_WORKFLOW_INITIATION");
            }
            
            chosenByActName = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERF_DETERMINED_IN_ACT"),
                                                           actName,
                                                           null, null);
        }
        else if (DfPerformerModel.isAlias(performerTypeName))
        {
            // The first character of an alias is dropped before it is shown.
            String aliasName = performerTypeName.substring(1, performerTypeName.length());
            chosenByActName = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_ALIAS"), aliasName, null, null);
        }
        else
        {
            chosenByActName = performerTypeName;
        }
        
        // Types 8 and 9 list every name, comma separated, with aliases made readable and dm_world
        // shown as the all-users label. The list goes into the tooltip.
        if (m_performerType == 8 || m_performerType == 9)
        {
            int numNames = m_performerNames.size();
            for (int i = 0; i < numNames; i++)
            {
                if (i != 0)
                    vectorNames.append(", ");

                String tempString = m_performerNames.get(i);
                if (DfPerformerModel.isAlias(tempString))
                {
                    String aliasName = tempString.substring(1, tempString.length());
                    tempString = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_ALIAS"), aliasName, null, null);
                }
                else if (tempString.equals("dm_world"))
                {
                    tempString = UserGroupInfoMgr.ALL_USERS_LABEL;
                }
                vectorNames.append(tempString);
            }

            // For example, two names and no choosing activity wrap the first name in the
            // DF_WF_PERFORMER_LABEL_SOME_IN_GROUP text.
            if (!choseByActPerformer && m_performerNames.size() > 1)
            {
                chosenByActName = EditorUtil.substStringParams(
                        DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_LABEL_SOME_IN_GROUP"),
                        chosenByActName, null, null);
            }
        }
        
        // Type 3 shows only the name or label; the other typed cases fill DF_WF_PERFORMER_TEMPLATE
        // with a type label and that name.
        if (m_performerType == 3)
        {
              m_performerNameTextF.setText(chosenByActName);
              m_performerNameTextF.setToolTipText(chosenByActName);
        }
        else if (m_performerType == 4)
        {
            m_performerNameTextF.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
                                            DfPerformerModel.getPerformerNames()[m_performerType],
                                            chosenByActName,
                                            null));
            m_performerNameTextF.setToolTipText(m_performerNameTextF.getText());
        }
        
        else if (m_performerType == 8 || m_performerType == 9)
        {
            m_performerNameTextF.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
                    DfPerformerModel.getPerformerNames()[m_performerType],
                    chosenByActName,
                    null));
            String toolTipText;
            if (choseByActPerformer)
            {
                toolTipText = m_performerNameTextF.getText() + " "+ vectorNames.toString();
            }
            else
            {
                toolTipText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
                        DfPerformerModel.getPerformerNames()[m_performerType],
                    vectorNames.toString(),
                    null);
            }
            m_performerNameTextF.setToolTipText(toolTipText);
        }
        else if (m_performerType >= 5 && m_performerType != 10)
        {
            m_performerNameTextF.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
                                         DfPerformerModel.getPerformerNames()[5],
                                         chosenByActName,
                                         null));           
            m_performerNameTextF.setToolTipText(m_performerNameTextF.getText());
        }
        else if (m_performerType == 10)
        {
            // Set even when called from loadObject, so later user-driven calls keep reflecting
            // PERFORMER_TYPE while the type stays 10.
            m_workQueueNeedReflection = true;
            m_performerNameTextF.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
                                         DfPerformerModel.getPerformerNames()[10],
                                         chosenByActName,
                                         null)); 
            m_performerNameTextF.setToolTipText(m_performerNameTextF.getText());
        }
        else
        {
            // Types 0, 1 and 2 show only the type label from the names array.
            m_performerNameTextF.setText(DfPerformerModel.getPerformerNames()[m_performerType]);
            m_performerNameTextF.setToolTipText(m_performerNameTextF.getText());
        }
        // Only user-driven calls push settings to the editor and report the panel change; the load
        // path skips this.
        if ( isFromButton )
        {
        	((DfActivityEditor)getEditor()).reflectRejectPrevSequentialSetting(m_rejectPrevSequential);
            ((DfActivityEditor)getEditor()).reflectPerformerTypeSetting(m_performerType);
            ((DfActivityEditor)getEditor()).reflectParameterTypeSetting("EXECUTION_TYPE", new Integer(m_executionType));
            if (m_workQueueNeedReflection)
            {
            	((DfActivityEditor)getEditor()).reflectParameterTypeSetting(
                    "PERFORMER_TYPE",
                    new Integer(m_performerType));
            }
            panelPropertyChanged();            
        }
    }



    /**
     * Adds manual types UI components to the panel
     * @param c
     */
    public void addManualPanel(Container c)
    {
        // The list is created on first use; the same container added twice is stored twice.
        if (m_manualPanels == null)
        {
            m_manualPanels = new Vector();
        }
        m_manualPanels.addElement(c);
    }

    /**
     * Adds auto types UI components to the panel
     * @param c
     */
    public void addAutoPanel(Container c)
    {
        if (m_autoPanels == null)
        {
            m_autoPanels = new Vector();
        }
        m_autoPanels.addElement(c);
    }

    /**
     * Records the mode for isShowingManual, shows one set of panels and hides the other, then
     * revalidates and repaints the parent. This requires the panel to already have a parent.
     */
    void showPanels(boolean showManual)
    {
        m_showingManualPanels = showManual;
        if (m_manualPanels != null)
        {
            for (Enumeration e = m_manualPanels.elements(); e.hasMoreElements(); )
            {
                Container c = (Container) e.nextElement();
                c.setVisible(showManual);
            }
        }
        if (m_autoPanels != null)
        {
            for (Enumeration e = m_autoPanels.elements(); e.hasMoreElements(); )
            {
                Container c = (Container) e.nextElement();
                c.setVisible(showManual ? false : true);
            }
        }
        Container c = getParent();
        c.validate();
        c.repaint();
    }

    public boolean isShowingManual()
    {
        return m_showingManualPanels;
    }
    
    /**
     * Returns true if any name is an alias; an empty list gives false.
     */
    private boolean containsAliasingPerformers(List<String> names )
    {
        for ( Iterator<String> it = names.iterator(); it.hasNext(); )
        {
            String name = it.next();
            if ( DfPerformerModel.isAlias(name))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Combines the alias set reference taken from the name with the panel's resolve type, resolve
     * package and performer type.
     */
    private Performer createAliasPerformer(String aliasName)
    {
        return PerformerUtil.createAliasPerformer(getAliasSetExternalReference(aliasName),
                PerformerUtil.getAliasName(aliasName),
                m_aliasResolveType,
                m_aliasResolvePackageName,
                m_performerType);
    }
    
    private ExternalReference getAliasSetExternalReference(String aliasName)
    {
        if ( DfPerformerModel.isAlias(aliasName))
        {
            // For an alias name with a dot, the text between the first character and the first dot
            // names the alias set. For example, a 10-character name with the dot at index 5 yields
            // substring(1, 5). With no dot, or for a non-alias, the result is null.
            int index = aliasName.indexOf(".");
            if ( index != -1)
                return PerformerUtil.createAliasSetExternalReference(aliasName.substring(1, index));
        }
        return null;
    }
    
    // maps a manual performer selection index to its performer type; automatic selections map directly
    public int convertPerformerselectionToPerformerType
    (final int c_executionType)
    {
        // The check uses the field m_executionType, not the parameter; under automatic execution
        // the index is returned as is.
        if(m_executionType == 1)
            return(c_executionType);

        // Under manual execution: 0 maps to 10, 1–6 map to 0–5, and anything else maps to index +
        // 1, so 7 gives 8 and 8 gives 9.
        return((c_executionType == 0 ? 10 :
            (c_executionType >= 1 && c_executionType <= 6) ?
            c_executionType - 1 : c_executionType + 1));
    }
}
