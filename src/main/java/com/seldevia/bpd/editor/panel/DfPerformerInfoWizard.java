/*
 * Drives a modal, card-based wizard in which the user picks who performs a workflow activity, then
 * writes that choice into a PerformerDetails object. getPerformerDetailsFromWizard builds the
 * dialog on its first call, loads the activity's stored settings from the owning DfPerformerPanel,
 * and opens on either the automatic or the manual start card. Each Next press runs saveCurrentPage
 * to check and capture the visible card, then getNextPanelIndex to choose the next card. A result
 * of -1 finishes the wizard through savePropertiesToActivity. Card indices and CardLayout names
 * are tied together by the order of s_panels, and the listener callbacks keep button labels, radio
 * states and visible sub-panels consistent with the current choices.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfUserGroupChooser;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.editor.panel.mapper.MappingRuleUI;
import com.seldevia.bpd.editor.panel.mapper.MappingRuleValidationException;
import com.seldevia.bpd.editor.panel.mapper.MappingStrings;
import com.seldevia.bpd.editor.panel.mapper.PackageJTreeHelper;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Defines the wizard for selecting performer for activity.
 */

public class DfPerformerInfoWizard implements ActionListener, ItemListener, PropertyChangeListener,
    TreeSelectionListener
{
  /**
   * Localized texts that stay null until initResourceStrings runs from the constructor. Because
   * they are static, every new wizard instance reloads them for all instances.
   */
  private static String DF_WF_NO_PERFORMER_DEFINED_MSG     = null;
  private static String DF_WF_NO_PERFORMER_DEFINED_TITLE   = null;
  private static String DF_WF_NO_USER_SELECTED_MSG         = null;
  private static String DF_WF_NO_GROUP_SELECTED_MSG        = null;
  private static String DF_WF_NO_USERGROUP_SELECTED_TITLE  = null;
  private static String DF_WF_ANY_PACKAGE                  = null;
  private static String DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW  = null;
  private static String DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1 = null;
  private static String DF_WF_ASSIGN_PERFORMERS_CHOICE1    = null;
  private static String DF_WF_ASSIGN_PERFORMERS_CHOICE2    = null;
  private static String DF_WF_ASSIGN_PERFORMERS_CHOICE3    = null;
  private static String DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES = null;
  private static String DF_WF_ASSIGN_PERFORMERS_NOW        = null;
  private static String DF_WF_DEFINE_PERFORMERS            = null;
  private static String DF_WF_PROVIDE_PERFORMER_ALIAS_1    = null;
  private static String DF_WF_PROVIDE_PERFORMER_ALIAS_2    = null;
  private static String DF_WF_PERFORMER_TITLE_LABEL        = null;
  private static String DF_WF_PERFORMER_DESCRIPTION_LABEL  = null;
  private static String DF_WF_PERFORMER_VALUE_LABEL        = null;
  private static String DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE = null;
  private static String DF_WF_PERF_CHOOSE_BY_ACT_1         = null;
  private static String DF_WF_PERF_CHOOSE_BY_ACT_2         = null;
  private static String DF_WF_WORKFLOW_INITIATION          = null;

  /**
   * Unlike the strings above, these three are loaded once, when the class is initialised.
   * DF_WF_PRECEDING_ACT_SELECTION is also compared with equals against the preceding-activity
   * combo's selected item to recognise its default entry, which is saved as
   * IMMEDIATE_PRECEDING_ACT.
   */
  private static final String DF_WF_PRECEDING_ACT_SELECTION =
     DfWorkflowEditor.getResourceString("DF_WF_PRECEDING_ACT_SELECTION");
  private static final String DF_WF_PRECEDING_ACT_LAST_PERF =
     DfWorkflowEditor.getResourceString("DF_WF_PRECEDING_ACT_LAST_PERF");
  private static final String DF_WF_PRECEDING_ACT_ALL_PERF =
     DfWorkflowEditor.getResourceString("DF_WF_PRECEDING_ACT_ALL_PERF");

  /**
   * Target of the wizard. Its conditions and task priority module are read when a run starts, and
   * savePropertiesToActivity writes the result into it on finish. It is replaced on every
   * getPerformerDetailsFromWizard call.
   */
  private PerformerDetails m_performerDetails = null;

  private JPanel m_borderPanel = null;
  /**
   * Created on the first wizard run and reused afterwards. buildWizard returns at once while it is
   * null, so the dialog must exist before the cards are built.
   */
  protected BaseDialog m_editDialog = null;
  private CardLayout   m_wizard = null;
  private JPanel       m_wizardPanel = null;
  private JButton      m_backBtn = null;
  protected JButton      m_nextBtn = null;
  private JButton      m_cancelBtn = null;
  private JButton      m_helpBtn = null;
  /**
   * Index into s_panels of the card on screen. Every routing switch keys on it, so it must change
   * together with each m_wizard.show call, or Back, Next and Help act for the wrong card.
   */
  private int          m_currentPanel = 0;
  /**
   * Set when Next leaves the process alias set card. After that, routing sends initiator paths
   * back through that card instead of skipping it, and Back from later cards returns to it. It is
   * cleared at the start of each run.
   */
  private boolean      m_showSetDefaultAliasSetPanel = false;
  private JButton      m_chooseBtn = null;

  /**
   * Recreated on every press of Choose and bound to m_userGroupTextF.
   */
  private DfUserGroupChooser m_userGroupDlg;
  private DfUserGroupPanel     m_userGroupPanel = null;
  private DfSetAliasSetPanel   m_setAliasSetPanel = null;
  private DfMultUserGroupPanel   m_multUserGroupPanel = null;
  private DfMultAliasInitiatorPanel   m_multAliasInitiatorPanel = null;
  private DfMultAliasSpecificPanel    m_multAliasSpecificPanel = null;
  /**
   * Owning panel. It supplies the editor and window, the current process and activity, the stored
   * performer settings read by loadActivityInfo, and the mapping from combo index to performer
   * type.
   */
  protected DfPerformerPanel         m_performerPanel;

  private JLabel  m_manualPerformerLabel;
  private JLabel  m_autoPerformerLabel;
  private JLabel  m_groupLabel;
  private JLabel  m_userLabel;

  private JLabel  m_resolveSchemeLabel;
  private JLabel  m_titleDescriptionLabel;
  private JLabel  m_titleAssignedValueLabel;
  private JLabel  m_titleInitiatorAssignedValueLabel;

  private JLabel  m_provideTitleLabel;
  private JLabel  m_pickByActPerfLabel;
  private JLabel  m_multPerfChoicesLabel;
  private JPanel  m_autoGroupPanel;
  private JPanel  m_manualGroupPanel;
  private JPanel  m_bindingPanel;
  private JPanel  m_previousActOptionsPanel;

  private JComboBox  m_autoSelectionCB;
  private JComboBox  m_manualSelectionCB;
  private JComboBox  m_specificAliasSetCB;
  private JComboBox  m_packageNameCB;
  private JComboBox  m_initiatorPerfTitleCB;
  private JComboBox  m_aliasSetPerfTitleCB;
  private JComboBox  m_pickByActNameCB;
  private JComboBox  m_pervPerfTitleCB;
  private JComboBox  m_packagePerfTitleCB;
  private JComboBox  m_prevActPerfCB;

  private JTextField m_userGroupTextF;
  private JTextField m_titleDescriptionTextF;

  private JRadioButton  m_autoFirstRadio;
  private JRadioButton  m_autoLeastRadio;
  private JRadioButton  m_manualFirstRadio;
  private JRadioButton  m_manualLeastRadio;
  private JRadioButton  m_assignNowRadio;
  private JRadioButton  m_pickByActPerfRadio;
  private JRadioButton  m_provideTitleRadio;
  private JRadioButton  m_initiatorRadio;
  private JRadioButton  m_aliasSetRadio;
  private JRadioButton  m_packageRadio;
  private JRadioButton  m_prevPerfRadio;
  private JRadioButton  m_conditionalPerfRadio;
  private JRadioButton  m_processDataPerfRadio;
  private JRadioButton  m_prevActPerfLastRadio;
  private JRadioButton  m_prevActPerfAllRadio;

  private JCheckBox   m_userGroupCheckBox;
  private JCheckBox   m_aliasInitiatorCheckBox;
  private JCheckBox   m_aliasSpecificCheckBox;
  private JCheckBox      m_rejectPrevSeqentialCheckBox = null;

  private TitledBorder  m_bindingTitleBorder;

  /**
   * Performer type in force. It holds the converted type from the manual combo, or the raw index
   * from the automatic combo. It drives routing, the group test (4 or 5 counts as a group in the
   * alias checks) and the type written on finish.
   */
  private int     m_performerSelection = 0;
  /**
   * Set to 5 for the first-acquire radio and to 6 for the least-work radio when a start card is
   * saved. loadActivityInfo seeds it from the panel's stored type, and it also indexes the type
   * name preselected in both type combos.
   */
  private int     m_selectionUserFromGroupType;

  private String  m_performerTitleName;
  private String  m_specificAliasSetName;
  private String  m_packageName;
  /**
   * Id and model of the alias set whose aliases fill the title cards. It is copied from the
   * process alias set, or looked up from the specific set chosen on the resolve-scheme card, and
   * cleared at the start of each run.
   */
  private String  m_currAliasSetId = null;

  /**
   * Process-level alias set, visible to other classes in this package. It is taken from the panel
   * on load, replaced by setPerformerInfoWizardAliasSetInfo, and handed to the details object when
   * an alias binding is saved.
   */
  String m_processAliasSetId = null;
  private DfAliasSetModel  m_currAliasSet = null;
  DfAliasSetModel          m_processAliasSet = null;
  private AliasInfoMgr        m_aliasInfoMgr = null;
  private UserGroupInfoMgr    m_userGroupInfoMgr = null;
  /**
   * Cleared at the start of each run and created on demand by buildWQSkillsMappingPanel.
   * savePropertiesToActivity saves mapping rules only while it is non-null.
   */
  private WorkQueueMappingInfo m_wqMappingInfo;

  /**
   * Working copy of the details' conditions. It is cleared and refilled on each run, so the
   * conditional card edits this list and the details receive the panel's conditions only on
   * finish.
   */
  private List<DfRoutingCondition> m_performerConditions;
  private DfConditionalPerformerPanel m_conditionalPerfPanel;
  private JPanel      m_processDataPanel;

  /**
   * Card indices. Each must equal the position of its name in s_panels and the order in which
   * buildWizard adds the cards, because routing passes around indices while CardLayout.show takes
   * the names looked up through s_panels.
   */
  private final static int s_panelAutoPerformerIndex     = 0;
  private final static int s_panelManualPerformerIndex   = 1;
  private final static int s_panelNameIndex              = 2;
  private final static int s_panelResolveSchemeIndex     = 3;
  private final static int s_panelTitleForInitiatorIndex = 4;
  private final static int s_panelTitleForAliasSetIndex  = 5;
  private final static int s_panelTitleForPackageIndex   = 6;
  private final static int s_panelTitleForPrevPerfIndex  = 7;
  private final static int s_panelProcessAliasSetIndex   = 8;
  private final static int s_panelMultPerfChoicesIndex   = 9;
  private final static int s_panelMultUserGroupPerformersIndex = 10;
  private final static int s_panelMultAliasInitiatorIndex      = 11;
  private final static int s_panelMultAliasSpecificIndex       = 12;
  private final static int s_panelWorkQueueDataMapperIndex     = 13;
  private final static int s_conditionalPerformerIndex         = 14;
  private final static int s_processDataPerformerIndex         = 15;

  /**
   * CardLayout keys for the cards. Each one is reached through s_panels by index.
   */
  private final static String s_panelAutoPerformer   = "AUTO_PERFORMER";
  private final static String s_panelManualPerformer = "MANUAL_PERFORMER";
  private final static String s_panelBinding         = "BINDING";
  private final static String s_panelName            = "MANUAL_NAME";
  private final static String s_panelResolveScheme   = "RESOLVE_SCHEME";
  private final static String s_panelTitleForInitiator = "INITIATOR";
  private final static String s_panelTitleForAliasSet  = "SPECIFIC_ALIAS_SET";
  private final static String s_panelTitleForPackage = "PACKAGE";
  private final static String s_panelTitleForPrevPerf = "PREVIOUS_PERFORMER";
  private final static String s_panelProcessAliasSet   = "PROCESS_ALIAS_SET";
  private final static String s_panelMultPerfChoices   = "MULT_PERF_CHOICES";
  private final static String s_panelMultUserGroupPerformers = "MULT_USER_GROUP_PERFORMERS";
  private final static String s_panelMultAliasInitiator      = "MULT_ALIAS_INITIATOR";
  private final static String s_panelMultAliasSpecific       = "MULT_ALIAS_SPECIFIC";
  private final static String s_panelWorkQueueDataMapper     = "WORK_QUEUE_DATA_MAPPER";
  private final static String s_panelConditionalPerformer    = "CONDITIONAL_PERFORMER";
  private final static String s_panelProcessDataExprPerformer = "PROCESSDATAEXPR_PERFORMER";

  /**
   * Maps each card index to its CardLayout name. A new card needs an entry here, an index constant
   * and an add call in buildWizard, all at the same position.
   */
  private static final String s_panels[] = new String[] {
                                                      s_panelAutoPerformer,
                                                      s_panelManualPerformer,
                                                      s_panelName,
                                                      s_panelResolveScheme,
                                                      s_panelTitleForInitiator,
                                                      s_panelTitleForAliasSet,
                                                      s_panelTitleForPackage,
                                                      s_panelTitleForPrevPerf,
                                                      s_panelProcessAliasSet,
                                                      s_panelMultPerfChoices,
                                                      s_panelMultUserGroupPerformers,
                                                      s_panelMultAliasInitiator,
                                                      s_panelMultAliasSpecific,
                                                      s_panelWorkQueueDataMapper,
                                                      s_panelConditionalPerformer,
                                                      s_panelProcessDataExprPerformer

                                                     };

  /**
   * Set only when the work-queue mapping info returns a real DataMapperPanel. saveCurrentPage
   * calls its validates method before leaving the mapping card.
   */
  private DataMapperPanel m_dataMapperPanel = null;
  private JPanel m_taskPriorityPanel;
  private JComboBox   m_taskPriorityCombo;
  /**
   * First entry of the task priority combo. Choosing it stores null as the module name on finish.
   */
  private static final String TASK_PRIORITY_NONE_OPTION =
                        DfWorkflowEditor.getResourceString("DF_WF_NONE_SELECTED");
  /**
   * Created once, either with the process data card or in loadActivityInfo. It validates and
   * reports the selected process data items.
   */
  private ProcessDataTreeSelectorMgr m_processDataSelectorMgr;
  /**
   * Decides whether the process data radio may be shown. It is set in the constructor from
   * DfWorkflowEditor.isServerD6Sp1.
   */
  private boolean m_isServerAllowsDynamicPerformer = true;
  /**
   * Created once and then kept. constructProcessDataTree swaps in a fresh model, so the selection
   * listener and the selector manager stay attached to the same tree object.
   */
  private JTree processDataTree;
  /**
   * Process model last read by constructProcessDataTree and given to the selector manager.
   */
  private DfEditorWorkflowProcess pmodel;

  /**
   * True only after Finish has saved successfully. It is cleared at the start of each run and on
   * Cancel, and callers read it through isFinishPressed after the modal dialog closes.
   */
  private boolean      m_finishPressed = false;
  /**
   * Loads the localized strings and caches the two manager singletons. The dialog and its cards
   * are not built until the first getPerformerDetailsFromWizard call.
   */
  DfPerformerInfoWizard(DfPerformerPanel panel)
  {
    initResourceStrings();
    m_performerPanel = panel;
    m_aliasInfoMgr = AliasInfoMgr.getInstance();
    m_userGroupInfoMgr = UserGroupInfoMgr.getInstance();
    m_isServerAllowsDynamicPerformer = DfWorkflowEditor.isServerD6Sp1();
  }

  /**
   * Fills the static text fields from the editor's resource bundle. It is protected and called
   * from the constructor, so an override runs before the subclass's own field initialisers.
   */
  protected void initResourceStrings()
  {
    DF_WF_NO_PERFORMER_DEFINED_MSG  = DfWorkflowEditor.getResourceString(
       "DF_WF_PERFORMER_TITLE_NOT_DEFINE");
    DF_WF_NO_PERFORMER_DEFINED_TITLE  = DfWorkflowEditor.getResourceString(
       "DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE");
    DF_WF_NO_USER_SELECTED_MSG  = DfWorkflowEditor.getResourceString(
      "DF_WF_PERFORMER_NO_USER_SELECTED_MSG");
    DF_WF_NO_GROUP_SELECTED_MSG  = DfWorkflowEditor.getResourceString(
      "DF_WF_PERFORMER_NO_USER_GROUP_MSG");
    DF_WF_NO_USERGROUP_SELECTED_TITLE  = DfWorkflowEditor.getResourceString(
      "DF_WF_PERFORMER_NO_SELECTION");
    DF_WF_ANY_PACKAGE  = DfWorkflowEditor.getResourceString(
       "DF_WF_ANY_PACKAGE");
    DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW  = DfWorkflowEditor.getResourceString(
      "DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW");
    DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1  = DfWorkflowEditor.getResourceString(
      "DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1");
    DF_WF_ASSIGN_PERFORMERS_CHOICE1  = DfWorkflowEditor.getResourceString(
       "DF_WF_ASSIGN_PERFORMERS_CHOICE1");
    DF_WF_ASSIGN_PERFORMERS_CHOICE2  = DfWorkflowEditor.getResourceString(
       "DF_WF_ASSIGN_PERFORMERS_CHOICE2");
    DF_WF_ASSIGN_PERFORMERS_CHOICE3  = DfWorkflowEditor.getResourceString(
       "DF_WF_ASSIGN_PERFORMERS_CHOICE3");
    DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES = DfWorkflowEditor.getResourceString(
      "DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES");
    DF_WF_ASSIGN_PERFORMERS_NOW  = DfWorkflowEditor.getResourceString(
       "DF_WF_ASSIGN_PERFORMERS_NOW");
    DF_WF_DEFINE_PERFORMERS  = DfWorkflowEditor.getResourceString(
       "DF_WF_DEFINE_PERFORMERS");
    DF_WF_PROVIDE_PERFORMER_ALIAS_1  = DfWorkflowEditor.getResourceString(
       "DF_WF_PROVIDE_PERFORMER_ALIAS_1");
    DF_WF_PROVIDE_PERFORMER_ALIAS_2  = DfWorkflowEditor.getResourceString(
       "DF_WF_PROVIDE_PERFORMER_ALIAS_2");
    DF_WF_PERFORMER_TITLE_LABEL = DfWorkflowEditor.getResourceString(
       "DF_WF_PERFORMER_TITLE_LABEL");
    DF_WF_PERFORMER_DESCRIPTION_LABEL = DfWorkflowEditor.getResourceString(
       "DF_WF_PERFORMER_DESCRIPTION_LABEL");
    DF_WF_PERFORMER_VALUE_LABEL = DfWorkflowEditor.getResourceString(
       "DF_WF_PERFORMER_VALUE_LABEL");
    DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE = DfWorkflowEditor.getResourceString(
       "DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE");
    DF_WF_PERF_CHOOSE_BY_ACT_1  = DfWorkflowEditor.getResourceString(
       "DF_WF_PERF_CHOOSE_BY_ACT_1");
    DF_WF_PERF_CHOOSE_BY_ACT_2  = DfWorkflowEditor.getResourceString(
       "DF_WF_PERF_CHOOSE_BY_ACT_2");
    DF_WF_WORKFLOW_INITIATION  = DfWorkflowEditor.getResourceString(
       "DF_WF_WORKFLOW_INITIATION");
  }

  /**
   * Runs one wizard session. The dialog is set modal, so show returns only after Finish or Cancel
   * hides it, and isFinishPressed then tells which one happened. Cards are built only on the first
   * call, while loadActivityInfo refreshes their contents on every call.
   */
  public void
  getPerformerDetailsFromWizard(PerformerDetails performerDetails)
  {
    m_finishPressed = false;
    m_wqMappingInfo = null;
    m_performerDetails = performerDetails;
    // Clearing and then copying lets the wizard edit its own list instead of
    // performerDetails.performerConditions.
    if (m_performerConditions == null)
    {
      m_performerConditions = new ArrayList<>();
    }
    m_performerConditions.clear();
    m_performerConditions.addAll(performerDetails.performerConditions);

    m_performerPanel.getEditor().startWaitCursor();
    // First call only: the dialog, every card and the default button are created, and reset fills
    // the alias set names. Later calls reuse all of them, so reset is not repeated.
    if (m_editDialog == null) {
      m_editDialog = new BaseDialog(m_performerPanel.getEditor().getFrame(),
        DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_TITLE"));
      m_editDialog.setModal(true);
      buildWizard();
      m_editDialog.getRootPane().setDefaultButton(m_nextBtn);
      reset();
    }
    // Load the activity info
    loadActivityInfo();
    DfWorkflowEditor.centerDialogBox(m_performerPanel.getEditor().getWindow(), m_editDialog);

    // Execution type 0 opens on the manual card and any other value opens on the automatic card,
    // which are the first two indices. Back starts disabled because neither start card has a
    // previous card.
    if ( m_performerPanel.m_executionType == 0 ) {
      m_currentPanel = 1;
    }
    else  {
      m_currentPanel = 0;
    }
    // Cleared so that each run asks for the process alias set again when a path needs it.
    m_showSetDefaultAliasSetPanel = false;
    // A read-only panel still shows the wizard, with every field disabled, so the user can browse
    // the stored choice.
    if (m_performerPanel.isReadOnly())
      enableAllFields(false);

    m_wizard.show(m_wizardPanel, s_panels[m_currentPanel]);
    m_backBtn.setEnabled(false);
    m_nextBtn.setEnabled(true);
    m_performerPanel.getEditor().stopWaitCursor();
    m_editDialog.show();
  }

  /**
   * Refreshes the cached alias and user/group information and rebuilds the specific alias set
   * combo from the manager's set names. It must run after buildWizard, since it uses
   * m_setAliasSetPanel and m_specificAliasSetCB.
   */
  protected void reset()
  {
    m_aliasInfoMgr.reset();
    m_setAliasSetPanel.reset();
    if (m_specificAliasSetCB.getItemCount() != 0) {
      m_specificAliasSetCB.removeAllItems();
    }
    Enumeration aliasSetNames = m_aliasInfoMgr.getAliasSetNames();
    while (aliasSetNames.hasMoreElements()) {
      m_specificAliasSetCB.addItem((String)aliasSetNames.nextElement());
    }
    m_userGroupInfoMgr.reset();
  }

  public DfUserGroupPanel getUserGroupPanel()
  {
    return m_userGroupPanel;
  }

  /**
   * Lays out the dialog: a row of buttons at the bottom, and a bevelled holder in the centre
   * containing the CardLayout panel. Each card is added under its s_panels name in index order,
   * and pack then sizes the dialog to the largest card.
   */
  protected void buildWizard()
  {
    if (m_editDialog == null) return;

    m_editDialog.getContentPane().setLayout(new BorderLayout());
    m_borderPanel = new JPanel(new BorderLayout());
    m_borderPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    m_editDialog.getContentPane().add("Center", m_borderPanel);

    JPanel southPanel = new JPanel();
    // Two blank panels pad the left side of the row. With a fixed row count, GridLayout adds
    // columns as needed, so all six components fit in one row.
    southPanel.setLayout(new GridLayout(1, 5, 4, 2));
    southPanel.setBorder(new EmptyBorder(10, 0, 0, 0));

    m_backBtn = new JButton(DfWorkflowEditor.getResourceString(
                     "DF_WF_BACK_LABEL"));
    m_backBtn.addActionListener(this);
    m_backBtn.setMnemonic(DfWorkflowEditor.getResourceString(
                     "DF_WF_BACK_LABEL_MNEMONIC").charAt(0));
    m_backBtn.setEnabled(false);
    // The Next button starts labelled Finish. setNextButtonToNext and setNextButtonToFinish
    // relabel it, and actionPerformed uses the same button for both jobs.
    m_nextBtn = new JButton(DfWorkflowEditor.getResourceString(
                     "DF_WF_FINISH_LABEL"));
    m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString(
                     "DF_WF_FINISH_LABEL_MNEMONIC").charAt(0));
    m_nextBtn.addActionListener(this);
    m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString(
                     "DF_WF_CANCEL_LABEL"));
    m_cancelBtn.setMnemonic(DfWorkflowEditor.getResourceString(
                     "DF_WF_CANCEL_LABEL_MNEMONIC").charAt(0));
    m_cancelBtn.addActionListener(this);
    m_helpBtn = new JButton(DfWorkflowEditor.getResourceString(
                     "DF_WF_HELP_LABEL"));
    m_helpBtn.setMnemonic(DfWorkflowEditor.getResourceString(
                     "DF_WF_HELP_LABEL_MNEMONIC").charAt(0));
    m_helpBtn.addActionListener(this);

    southPanel.add(new JPanel());
    southPanel.add(new JPanel());
    southPanel.add(m_backBtn);
    southPanel.add(m_nextBtn);
    southPanel.add(m_cancelBtn);
    southPanel.add(m_helpBtn);
    m_borderPanel.add("South", southPanel);

    JPanel southPanel1 = new JPanel();
    southPanel1.setBorder(new BevelBorder(BevelBorder.RAISED));
    southPanel1.setLayout(new BorderLayout());
    m_borderPanel.add("Center", southPanel1);

    m_wizardPanel = new JPanel();
    m_wizard  = new CardLayout();
    m_wizardPanel.setLayout(m_wizard);
    southPanel1.add("Center", m_wizardPanel);
    // The running index ties each build call to its s_panels slot, so the calls below must stay in
    // the order of the index constants.
    int index = 0;
    m_wizardPanel.add(s_panels[index++], buildAutoPerformerPanel());
    m_wizardPanel.add(s_panels[index++], buildManualPerformerPanel());
    m_wizardPanel.add(s_panels[index++], buildNamePanel());
    m_wizardPanel.add(s_panels[index++], buildResolveSchemePanel());
    m_wizardPanel.add(s_panels[index++], buildInitiatorTitlePanel());
    m_wizardPanel.add(s_panels[index++], buildAliasSetTitlePanel());
    m_wizardPanel.add(s_panels[index++], buildPackageTitlePanel());
    m_wizardPanel.add(s_panels[index++], buildPrevPerfTitlePanel());
    m_wizardPanel.add(s_panels[index++], buildProcessAliasSetPanel());
    m_wizardPanel.add(s_panels[index++], buildMultPerfChoicesPanel());
    m_wizardPanel.add(s_panels[index++], buildMultUserGroupPanel());
    m_wizardPanel.add(s_panels[index++], buildMultAliasInitiatorPanel());
    m_wizardPanel.add(s_panels[index++], buildMultAliasSpecificPanel());
    // Built with no queue name. showWQDataMapper later re-adds this card for the queue chosen on
    // the name card.
    m_wizardPanel.add(s_panels[index++], buildWQSkillsMappingPanel(null));
    // Built for the selection in force at build time. showConditionalPerformerPanel rebuilds the
    // card for the selection in force when the card is reached.
    m_wizardPanel.add(s_panels[index++], buildConditionalPerformerPanel(m_performerSelection));
    m_wizardPanel.add(s_panels[index++], buildProcessDataPerformerPanel());
    m_editDialog.pack();
  }

  /**
   * Creates the conditional panel on first use. It then returns that panel's UI for the given
   * performer type, backed by the shared m_performerConditions list.
   */
  private Component buildConditionalPerformerPanel(int selection)
  {
    if (m_conditionalPerfPanel == null)
    {
      m_conditionalPerfPanel = new DfConditionalPerformerPanel(m_performerPanel.getEditor(), this);
    }

    return m_conditionalPerfPanel.getPanelForType(selection, m_performerConditions);
  }

  /**
   * Creates the tree, the selector manager and the panel once. It then enables Next only when the
   * current tree selection is a leaf whose MappingParam type is above zero. With no selection,
   * Next is disabled.
   */
  private Component buildProcessDataPerformerPanel() {
    if (m_processDataPanel == null) {
      constructProcessDataTree();
      m_processDataSelectorMgr =
               new ProcessDataTreeSelectorMgr(processDataTree, pmodel, true,
                                              (PropertyChangeListener)this);
      m_processDataPanel = m_processDataSelectorMgr.getProcessDataPanel();
      // The wizard listens to tree selection, so valueChanged applies the same leaf rule each time
      // the selection changes.
      processDataTree.addTreeSelectionListener(this);
    }

    TreePath selPath = processDataTree.getSelectionPath();
    if (selPath != null) {
      DefaultMutableTreeNode node =
                                (DefaultMutableTreeNode)selPath.getLastPathComponent();
      MappingParam param = (MappingParam)node.getUserObject();
      m_nextBtn.setEnabled(node.isLeaf() && param.getType() > 0);
    }
    else {
      m_nextBtn.setEnabled(false);
    }
    m_editDialog.pack();
    return m_processDataPanel;
  }

  /**
   * Wraps the work-queue data mapper for the given queue, with a red warning label below it. The
   * mapping info object is reused within a run and reset to null when a run starts.
   */
  private Container buildWQSkillsMappingPanel(String wqName)
  {
    if (m_wqMappingInfo == null)
    {
      m_wqMappingInfo = new WorkQueueMappingInfo(m_performerPanel);
    }
    JPanel mainPanel = new JPanel(new BorderLayout());
    JLabel warningLabel = new JLabel();
    warningLabel.setForeground(Color.red);
    JPanel dataMapperPanel = m_wqMappingInfo.getDataMapperPanel(wqName, warningLabel);
    // Only a real DataMapperPanel is kept for later validation. Any other panel returned is shown
    // as it is.
    if (dataMapperPanel instanceof DataMapperPanel)
    {
      m_dataMapperPanel = (DataMapperPanel)dataMapperPanel;
      mainPanel.add("Center", m_dataMapperPanel);
    }
    else
    {
      mainPanel.add("Center", dataMapperPanel);
    }
    mainPanel.add("South", warningLabel);
    return mainPanel;
  }
  /**
   * Builds the automatic start card: a combo of performer type names, a user/group field with a
   * Choose button, and first-acquire/least-work radios. Combo index 0 here shows type name 1, so
   * its indices are offset by one from the type name array.
   */
  protected Container buildAutoPerformerPanel()
  {
    /* build the auto selection based on criterias */
    JPanel autoPanel  = new JPanel();
    autoPanel.setBorder(new EmptyBorder(0, 20, 10, 20));

    GridBagLayout autoLayout = new GridBagLayout();
    GridBagConstraints autoConstraints = new GridBagConstraints();
    autoPanel.setLayout(autoLayout);

    autoConstraints.insets = new Insets(15, 0, 0, 0);
    autoConstraints.gridx = 0;
    autoConstraints.gridy = 0;
    autoConstraints.anchor = GridBagConstraints.NORTHWEST;
    autoConstraints.fill = GridBagConstraints.NONE;
    autoConstraints.weightx = 0;
    autoConstraints.weighty = 0;
    autoConstraints.gridwidth = 5;
    m_autoPerformerLabel = new JLabel(
      DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_WHO_ON_BEHALF"),
      SwingConstants.LEFT);

    autoLayout.setConstraints(m_autoPerformerLabel, autoConstraints);
    autoPanel.add(m_autoPerformerLabel);

    m_autoSelectionCB = new JComboBox();
    // Adds type names 1 to 4. For users who are not superusers, the fourth is removed again, so
    // the combo ends with three or four entries.
    for (int ii = 1; ii <= 4; ii++)
    {
      m_autoSelectionCB.addItem(DfPerformerModel.getPerformerTypeNames()[ii]);
    }
    if (!m_performerPanel.getEditor().getWorkflowEditor().isLoginUserSuperUser())
    {
      m_autoSelectionCB.removeItem(DfPerformerModel.getPerformerTypeNames()[4]);
    }

    m_autoSelectionCB.addItemListener(this);
    autoConstraints.gridx = 0;
    autoConstraints.gridy = 1;
    autoConstraints.fill = GridBagConstraints.HORIZONTAL;
    autoConstraints.weightx = 1;
    autoLayout.setConstraints(m_autoSelectionCB, autoConstraints);
    autoPanel.add(m_autoSelectionCB);

    JPanel subPanel = new JPanel();
    subPanel.setBorder(new EmptyBorder(10, 0, 0, 0));

    GridBagLayout subLayout = new GridBagLayout();
    subPanel.setLayout(subLayout);
    autoConstraints.gridx = 0;
    autoConstraints.gridy = 0;
    autoConstraints.gridwidth = 1;
    autoConstraints.gridheight = 1;
    autoConstraints.weightx = 0;
    autoConstraints.fill = GridBagConstraints.NONE;
    autoConstraints.anchor = GridBagConstraints.WEST;
    m_userLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_USER"),
      SwingConstants.LEFT);
    m_groupLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_GROUP"),
      SwingConstants.LEFT);
    // The user and group labels share one cell. The group label starts hidden, and
    // itemStateChanged swaps which of the two is visible.
    autoConstraints.insets = new Insets(0, 0, 0, 5);
    subLayout.setConstraints(m_groupLabel, autoConstraints);
    subLayout.setConstraints(m_userLabel, autoConstraints);
    subPanel.add(m_groupLabel);
    subPanel.add(m_userLabel);
    m_groupLabel.setVisible(false);

    m_userGroupTextF = new JTextField();
    CutCopyPasteAction.registerComponent(m_userGroupTextF);
    // Enter in the text field triggers the Next/Finish button
    m_userGroupTextF.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent keyEvent)
      {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
        {
          m_nextBtn.doClick();
        }
      }
    });
    // The field cannot be typed into. It is passed to DfUserGroupChooser when Choose is pressed,
    // and the grey background marks it as not editable.
    m_userGroupTextF.setEditable(false);
    m_userGroupTextF.setBackground(Color.lightGray);

    autoConstraints.gridx = 1;
    autoConstraints.fill = GridBagConstraints.HORIZONTAL;
    autoConstraints.anchor = GridBagConstraints.WEST;
    autoConstraints.insets = new Insets(0, 2, 0, 0);
    autoConstraints.weightx = 1;
    autoConstraints.gridwidth = 1;
    subLayout.setConstraints(m_userGroupTextF, autoConstraints);
    subPanel.add(m_userGroupTextF);

    m_chooseBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_LABEL"));
    autoConstraints.gridx = 2;
    autoConstraints.fill = GridBagConstraints.NONE;
    autoConstraints.anchor = GridBagConstraints.CENTER;
    autoConstraints.insets = new Insets(0, 2, 0, 0);
    autoConstraints.weightx = 0;
    subLayout.setConstraints(m_chooseBtn, autoConstraints);
    subPanel.add(m_chooseBtn);
    m_chooseBtn.addActionListener(this);

    autoConstraints.insets = new Insets(5, 0, 10, 0);
    autoConstraints.gridx = 0;
    autoConstraints.gridy = 2;
    autoConstraints.weightx = 1;
    autoConstraints.weighty = 1;
    autoConstraints.fill = GridBagConstraints.HORIZONTAL;
    autoConstraints.anchor = GridBagConstraints.NORTHWEST;

    autoLayout.setConstraints(subPanel, autoConstraints);
    autoPanel.add(subPanel);

    m_autoGroupPanel = new JPanel();
    TitledBorder  autoBorder2 = new TitledBorder(null,
       DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_USER"),
        TitledBorder.LEFT, TitledBorder.TOP);
    EmptyBorder eb2 = new EmptyBorder(0, 0, 5, 5);
    CompoundBorder  cb2 = new CompoundBorder(autoBorder2, eb2);
    m_autoGroupPanel.setBorder(cb2);
    m_autoGroupPanel.setLayout(new GridLayout(2, 1));
    // Radios for how one user is taken from a group. They stay hidden until the automatic combo
    // shows type name 6, and saveCurrentPage stores them as 5 or 6.
    ButtonGroup autoPanel2Group = new ButtonGroup();
    m_autoFirstRadio = new JRadioButton(
      DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_FIRST_ACQUIRE"), true);
    autoPanel2Group.add(m_autoFirstRadio);
    m_autoGroupPanel.add(m_autoFirstRadio);
    m_autoLeastRadio = new JRadioButton(
      DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_LEAST_WORK"));
    autoPanel2Group.add(m_autoLeastRadio);
    m_autoGroupPanel.add(m_autoLeastRadio);

    autoConstraints.gridx = 0;
    autoConstraints.gridy = 3;
    autoConstraints.gridwidth = 5;
    autoConstraints.gridheight = 3;
    autoConstraints.fill = GridBagConstraints.HORIZONTAL;
    autoLayout.setConstraints(m_autoGroupPanel, autoConstraints);
    autoPanel.add(m_autoGroupPanel);

    return autoPanel;
  }

  /**
   * Builds the manual start card. It holds the full performer type combo, an optional
   * sequential-reject check box, the binding choices, the preceding-activity options, the
   * group-pick radios and the task priority panel. The binding and preceding-activity panels share
   * one set of cells, and updateManualPerformerPanelUIStates never shows both at once.
   */
  protected Container buildManualPerformerPanel()
  {
    JPanel manualPanel1  = new JPanel();
    manualPanel1.setBorder(new EmptyBorder(0, 20, 10, 20));

    GridBagLayout manualLayout1 = new GridBagLayout();
    GridBagConstraints manualConstraints1 = new GridBagConstraints();
    manualPanel1.setLayout(manualLayout1);

    m_manualPerformerLabel = new JLabel(
      DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_WHO"), SwingConstants.LEFT);
    manualConstraints1.insets = new Insets(15, 0, 0, 0);
    manualConstraints1.gridx = 0;
    manualConstraints1.gridy = 0;
    manualConstraints1.gridwidth = 1;
    manualConstraints1.anchor = GridBagConstraints.NORTHWEST;
    manualConstraints1.fill = GridBagConstraints.NONE;
    manualLayout1.setConstraints(m_manualPerformerLabel, manualConstraints1);
    manualPanel1.add(m_manualPerformerLabel);

    m_manualSelectionCB = new JComboBox(DfPerformerModel.getPerformerTypeNames());
    // Item 8 is removed before item 0, so the index 8 refers to the unshifted list. Removing item
    // 0 first would shift every later item down by one.
    if ( ! EditorClassFactory.getSessionConfigMgr().isServerSupportSequentialPerf() )
      m_manualSelectionCB.removeItemAt(8);
    SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
    if (!(sessionConfigMgr.isServerSupportWorkQueue()))
      m_manualSelectionCB.removeItemAt(0);

    // Set maximumRowCount to show the complete list.
    int maxItemsCount = m_manualSelectionCB.getItemCount();
    if (maxItemsCount > 0)
    {
      m_manualSelectionCB.setMaximumRowCount(maxItemsCount);
    }

    // Defaults to the second entry. The item listener is attached afterwards, so this initial
    // choice does not reach itemStateChanged.
    m_manualSelectionCB.setSelectedIndex(1);
    m_manualSelectionCB.addItemListener(this);
    manualConstraints1.insets.top = 13;
    manualConstraints1.insets.left = 10;
    manualConstraints1.gridx = 1;
    manualConstraints1.gridy = 0;
    manualConstraints1.gridwidth = 4;
    manualConstraints1.fill = GridBagConstraints.HORIZONTAL;
    manualLayout1.setConstraints(m_manualSelectionCB, manualConstraints1);
    manualPanel1.add(m_manualSelectionCB);

    // Created only when the server supports sequential performers, so every later use checks it
    // for null first.
    if ( sessionConfigMgr.isServerSupportSequentialPerf() )
    {
      m_rejectPrevSeqentialCheckBox =
        new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_ALLOW_SEQUENTIAL_PERFORMER_REJECT_LABEL"));
      manualConstraints1.gridy++;
      manualConstraints1.insets.top = 0;
      manualConstraints1.anchor = GridBagConstraints.EAST;
      manualLayout1.setConstraints(m_rejectPrevSeqentialCheckBox, manualConstraints1);
      manualPanel1.add(m_rejectPrevSeqentialCheckBox);
    }

    m_bindingPanel = buildBindingPanel();
    manualConstraints1.gridx = 0;
    manualConstraints1.gridy++;
    manualConstraints1.gridwidth = 5;
    manualConstraints1.gridheight = 3;
    manualConstraints1.insets.left = 0;
    manualConstraints1.insets.top = 0;
    manualConstraints1.anchor = GridBagConstraints.NORTHWEST;
    manualConstraints1.fill = GridBagConstraints.HORIZONTAL;
    manualLayout1.setConstraints(m_bindingPanel, manualConstraints1);
    manualPanel1.add(m_bindingPanel);

    // Uses the same constraints as the binding panel, so both occupy the same cells. Only one of
    // them is made visible at a time.
    m_previousActOptionsPanel = buildPreviousActOptionsPanel();
    manualLayout1.setConstraints(m_previousActOptionsPanel, manualConstraints1);
    manualPanel1.add(m_previousActOptionsPanel);
    m_previousActOptionsPanel.setVisible(false);

    m_manualGroupPanel = new JPanel();
    TitledBorder  manualBorder2 = new TitledBorder(null,
      DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_USER"),
        TitledBorder.LEFT, TitledBorder.TOP);
    EmptyBorder eb2 = new EmptyBorder(0, 0, 5, 5);
    CompoundBorder  cb2 = new CompoundBorder(manualBorder2, eb2);
    m_manualGroupPanel.setBorder(cb2);
    m_manualGroupPanel.setLayout(new GridLayout(2, 1));
    ButtonGroup manualPanel2Group = new ButtonGroup();
    m_manualFirstRadio = new JRadioButton(
      DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_FIRST_ACQUIRE"), true);
    manualPanel2Group.add(m_manualFirstRadio);
    m_manualGroupPanel.add(m_manualFirstRadio);
    m_manualLeastRadio = new JRadioButton(
      DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_LEAST_WORK"));
    manualPanel2Group.add(m_manualLeastRadio);
    m_manualGroupPanel.add(m_manualLeastRadio);

    manualConstraints1.gridx = 0;
    // Moves three rows down, past the three-row cell shared by the binding and preceding-activity
    // panels.
    manualConstraints1.gridy += 3;
    manualConstraints1.gridwidth = 5;
    manualConstraints1.gridheight = 3;
    manualConstraints1.insets.left = 0;
    manualConstraints1.insets.top = 0;
    manualConstraints1.fill = GridBagConstraints.BOTH;
    manualLayout1.setConstraints(m_manualGroupPanel, manualConstraints1);
    manualPanel1.add(m_manualGroupPanel);

    // Shown only for manual combo index 0. updateManualPerformerPanelUIStates toggles its
    // visibility.
    m_taskPriorityPanel = buildTaskPriorityPanel();
    manualConstraints1.gridy++;
    manualLayout1.setConstraints(m_taskPriorityPanel, manualConstraints1);
    manualPanel1.add(m_taskPriorityPanel);
    m_taskPriorityPanel.setVisible(false);


    // An empty filler that takes all spare weight, so the real rows stay packed at the top.
    JLabel emptyLabel = new JLabel();
    manualConstraints1.gridy++;
    manualConstraints1.weightx = 1;
    manualConstraints1.weighty = 1;
    manualConstraints1.fill = GridBagConstraints.BOTH;
    manualLayout1.setConstraints(emptyLabel, manualConstraints1);
    manualPanel1.add(emptyLabel);

  return manualPanel1;
  }

  /**
   * Loads the panel from a form description through FormFactory, looks up its combo by component
   * name, and then fills the combo. Any exception is printed and null is returned.
   */
  private JPanel buildTaskPriorityPanel()
  {
      try
      {
          BPMFormCreator formCreator =
                FormFactory.getInstance().getFormCreator("jfd",
                    "com/seldevia/bpd/editor/panel/TaskPriorityModulePanel.jfd",
                    this.getClass().getClassLoader());
          JPanel taskPriorityPanel = formCreator.createPanel();
          m_taskPriorityCombo = (JComboBox)formCreator.getComponent("taskPriorityCombo");
          populateTaskPriorities();
          return taskPriorityPanel;
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          return null;
      }
  }

  /**
   * Fills the combo with the none entry followed by the module names queried from the repository,
   * then selects the details' stored module, or none. When isServerD6Sp1 is false, the combo is
   * disabled and left empty. A query error shows a dialog and leaves only the none entry. This
   * runs only when the cards are first built, using the m_performerDetails set just before that
   * build.
   */
  private void populateTaskPriorities()
  {
      if (!DfWorkflowEditor.isServerD6Sp1())
      {
          m_taskPriorityCombo.setEnabled(false);
          return;
      }
      String[] existingTaskPriorityModuleNames = null;

      try
      {
          existingTaskPriorityModuleNames =  DocbaseUtil.getInstance().queryTaskPriorityModules();
      }
      catch (EditorException ee)
      {
          ee.printStackTrace();
          DfWorkflowMessageDialog.showServerError(
                  m_performerPanel.getEditor().getWindow(),
                  DfWorkflowEditor.getResourceBundle(),
                  ee.getMessage(), "DF_WF_INPUT_ERROR_TITLE", null, null, null, ee);
      }

      m_taskPriorityCombo.addItem(TASK_PRIORITY_NONE_OPTION);
      if (existingTaskPriorityModuleNames != null && existingTaskPriorityModuleNames.length > 0)
      {
          for (String taskPriorityModuleName : existingTaskPriorityModuleNames)
          {
              m_taskPriorityCombo.addItem(taskPriorityModuleName);
          }
      }

      String selectedModuleName = m_performerDetails.taskPriorityModuleName;
      if (selectedModuleName == null ||
              selectedModuleName.length() == 0)
      {
          m_taskPriorityCombo.setSelectedItem(TASK_PRIORITY_NONE_OPTION);
      }
      else
      {
          m_taskPriorityCombo.setSelectedItem(selectedModuleName);
      }
  }

  /**
   * Builds the preceding-activity options: a combo of activities filled by loadActivityInfo, and
   * last/all performer radios. The radios stay disabled and set to last while the combo's default
   * entry is selected.
   */
  private JPanel buildPreviousActOptionsPanel()
  {
    JPanel prevActOptionPanel  = new JPanel();
    TitledBorder prevOptionsBorder = new TitledBorder(DF_WF_DEFINE_PERFORMERS);
    prevActOptionPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 0, 5, 0), prevOptionsBorder));
    GridBagLayout prevActOptionLayout = new GridBagLayout();
    GridBagConstraints prevActOptionsConstraints= new GridBagConstraints();
    prevActOptionPanel.setLayout(prevActOptionLayout);

    prevActOptionsConstraints.insets = new Insets(0, 0, 0, 0);
    prevActOptionsConstraints.gridx = 0;
    prevActOptionsConstraints.gridy = 0;
    prevActOptionsConstraints.anchor = GridBagConstraints.NORTHWEST;
    prevActOptionsConstraints.fill = GridBagConstraints.NONE;
    prevActOptionsConstraints.gridwidth = 3;
    JLabel prevActPerf = new JLabel(DfWorkflowEditor.getResourceString(""));

    prevActOptionLayout.setConstraints(prevActPerf, prevActOptionsConstraints);
    prevActOptionPanel.add(prevActPerf);

    m_prevActPerfCB = new JComboBox();
    // The wizard listens here so that actionPerformed can unlock the radios once a specific
    // activity is picked.
    m_prevActPerfCB.addActionListener(this);
    prevActOptionsConstraints.gridx = GridBagConstraints.RELATIVE;
    prevActOptionsConstraints.gridwidth = 3;
    prevActOptionsConstraints.anchor = GridBagConstraints.WEST;
    prevActOptionsConstraints.fill = GridBagConstraints.HORIZONTAL;
    prevActOptionsConstraints.weightx = 1;

    prevActOptionLayout.setConstraints(m_prevActPerfCB, prevActOptionsConstraints);
    prevActOptionPanel.add(m_prevActPerfCB);

    m_prevActPerfLastRadio = new JRadioButton(DF_WF_PRECEDING_ACT_LAST_PERF);
    m_prevActPerfAllRadio = new JRadioButton(DF_WF_PRECEDING_ACT_ALL_PERF);

    ButtonGroup  prevActRadioBtnGroup = new ButtonGroup();
    prevActRadioBtnGroup.add(m_prevActPerfAllRadio);
    prevActRadioBtnGroup.add(m_prevActPerfLastRadio);

    prevActOptionsConstraints.gridy = 1;
    prevActOptionsConstraints.gridx = 3;
    prevActOptionLayout.setConstraints(m_prevActPerfLastRadio, prevActOptionsConstraints);
    prevActOptionsConstraints.gridy++;
    prevActOptionLayout.setConstraints(m_prevActPerfAllRadio, prevActOptionsConstraints);
    m_prevActPerfLastRadio.setSelected(true);
    m_prevActPerfLastRadio.setEnabled(false);
    m_prevActPerfAllRadio.setEnabled(false);

    prevActOptionPanel.add(m_prevActPerfLastRadio);
    prevActOptionPanel.add(m_prevActPerfAllRadio);
    return prevActOptionPanel;
  }
  /**
   * Builds the binding choices as one button group: assign now, choose by an earlier activity's
   * performer (with its activity combo), provide an alias title, based on conditions, and based on
   * process data. Selecting one radio deselects the others, and getNextPanelIndex and
   * savePropertiesToActivity test them in a fixed order.
   */
  protected JPanel buildBindingPanel()
  {
    JPanel bindingPanel = new JPanel();
    m_bindingTitleBorder = new TitledBorder(DF_WF_DEFINE_PERFORMERS);
    bindingPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 0, 5, 0), m_bindingTitleBorder));

    GridBagLayout bindingLayout = new GridBagLayout();
    GridBagConstraints bindingConstraints= new GridBagConstraints();
    bindingPanel.setLayout(bindingLayout);

    bindingConstraints.insets = new Insets(0, 0, 0, 0);
    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 0;
    bindingConstraints.anchor = GridBagConstraints.NORTHWEST;
    bindingConstraints.fill = GridBagConstraints.NONE;
    bindingConstraints.gridwidth = 3;
    ButtonGroup bindingBtnGroup = new ButtonGroup();
    m_assignNowRadio = new JRadioButton(DF_WF_ASSIGN_PERFORMERS_NOW);
    m_assignNowRadio.addActionListener(this);
    bindingBtnGroup.add(m_assignNowRadio);

    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 0;
    bindingLayout.setConstraints(m_assignNowRadio, bindingConstraints);
    bindingPanel.add(m_assignNowRadio);

    m_pickByActPerfRadio = new JRadioButton(DF_WF_PERF_CHOOSE_BY_ACT_1);
    bindingBtnGroup.add(m_pickByActPerfRadio);
    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 1;
    bindingConstraints.gridwidth = 3;
    bindingLayout.setConstraints(m_pickByActPerfRadio, bindingConstraints);
    bindingPanel.add(m_pickByActPerfRadio);
    m_pickByActPerfRadio.addActionListener(this);

    // Enabled only while choose by activity applies. updateManualPerformerPanelUIStates and
    // loadActivityInfo switch it on and off.
    m_pickByActNameCB = new JComboBox();
    m_pickByActNameCB.setEnabled(false);
    bindingConstraints.gridx = 3;
    bindingConstraints.gridwidth = 4;
    bindingConstraints.anchor = GridBagConstraints.WEST;
    bindingConstraints.fill = GridBagConstraints.HORIZONTAL;
    bindingConstraints.weightx = 1;

    bindingLayout.setConstraints(m_pickByActNameCB, bindingConstraints);
    bindingPanel.add(m_pickByActNameCB);
    // loadActivityInfo rebuilds its text for each activity, substituting the activity's name into
    // the resource text.
    m_pickByActPerfLabel = new JLabel(DF_WF_PERF_CHOOSE_BY_ACT_2);
    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 2;
    bindingConstraints.gridwidth = 4;
    bindingConstraints.insets.left = 18;
    bindingLayout.setConstraints(m_pickByActPerfLabel, bindingConstraints);
    bindingPanel.add(m_pickByActPerfLabel);

    m_provideTitleRadio = new JRadioButton(DF_WF_PROVIDE_PERFORMER_ALIAS_1);
    m_provideTitleRadio.addActionListener(this);
    bindingBtnGroup.add(m_provideTitleRadio);
    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 3;
    bindingConstraints.gridwidth = 7;
    bindingConstraints.insets.left = 0;
    bindingConstraints.anchor = GridBagConstraints.NORTHWEST;
    bindingConstraints.fill = GridBagConstraints.NONE;
    bindingLayout.setConstraints(m_provideTitleRadio, bindingConstraints);
    bindingPanel.add(m_provideTitleRadio);
    m_provideTitleLabel = new JLabel(DF_WF_PROVIDE_PERFORMER_ALIAS_2);
    bindingConstraints.insets = new Insets(0, 20, 0, 0);
    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 4;
    bindingConstraints.fill = GridBagConstraints.HORIZONTAL;
    bindingConstraints.weightx = 1;
    bindingConstraints.weighty = 0;
    bindingLayout.setConstraints(m_provideTitleLabel, bindingConstraints);
    bindingPanel.add(m_provideTitleLabel);

    m_conditionalPerfRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_BASED_ON_CONDITIONS"));
    m_conditionalPerfRadio.addActionListener(this);
    bindingBtnGroup.add(m_conditionalPerfRadio);

    bindingConstraints.gridx =0;
    bindingConstraints.gridy = 5;
    bindingConstraints.insets.left = 0;
    bindingLayout.setConstraints(m_conditionalPerfRadio, bindingConstraints);
    bindingPanel.add(m_conditionalPerfRadio);

    m_processDataPerfRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_BASED_ON_PROCESS_DATA"));
    m_processDataPerfRadio.addActionListener(this);
    bindingBtnGroup.add(m_processDataPerfRadio);

    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 6;
    bindingConstraints.insets.left = 0;
    bindingLayout.setConstraints(m_processDataPerfRadio, bindingConstraints);
    bindingPanel.add(m_processDataPerfRadio);

    JLabel emptyLabel = new JLabel("");
    bindingConstraints.gridx = 0;
    bindingConstraints.gridy = 5;
    bindingConstraints.fill = GridBagConstraints.VERTICAL;
    bindingConstraints.weightx = 0;
    bindingConstraints.weighty = 1;
    bindingLayout.setConstraints(emptyLabel, bindingConstraints);
    bindingPanel.add(emptyLabel);

    return bindingPanel;
  }

  /**
   * Wraps a DfUserGroupPanel. Its USER_GROUP_SELECTION_CHANGED property events reach
   * propertyChange, which enables Next only while a name is chosen, and Enter triggers the Next
   * button.
   */
  protected Container buildNamePanel()
  {
      m_userGroupPanel = new DfUserGroupPanel(m_performerPanel.getEditor().getFrame(), false);
      m_userGroupPanel.registerPropertyChangeListener(this);
      m_userGroupPanel.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent keyEvent)
        {
          if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
          {
            m_nextBtn.doClick();
          }
        }
      });
      return m_userGroupPanel;
  }

  /**
   * Builds the alias resolution card with four radios: initiator, specific alias set (with a set
   * combo), package (with a package combo) and previous performer. Both combos start disabled, and
   * actionPerformed enables only the one beside the selected radio.
   */
  protected Container buildResolveSchemePanel()
  {
    JPanel schemePanel = new JPanel();
    schemePanel.setBorder(new EmptyBorder(0, 20, 10, 20));

    GridBagLayout schemeLayout = new GridBagLayout();
    GridBagConstraints schemeConstraints = new GridBagConstraints();
    schemePanel.setLayout(schemeLayout);
    schemeConstraints.insets = new Insets(15, 0, 0, 0);
    schemeConstraints.gridx = 0;
    schemeConstraints.gridy = 0;
    schemeConstraints.anchor = GridBagConstraints.NORTHWEST;
    schemeConstraints.fill = GridBagConstraints.NONE;
    schemeConstraints.weightx = 1;
    schemeConstraints.weighty = 0;
    schemeConstraints.gridwidth = 2;
    m_resolveSchemeLabel = new JLabel(DfWorkflowEditor.getResourceString(
       "DF_WF_RESOLVE_ALIAS_BY"), SwingConstants.LEFT);
    schemeLayout.setConstraints(m_resolveSchemeLabel, schemeConstraints);
    schemePanel.add(m_resolveSchemeLabel);

    JPanel radioPanel = new JPanel();
    ButtonGroup radioPanelGroup = new ButtonGroup();
    GridBagLayout radioPanelLayout = new GridBagLayout();
    radioPanel.setLayout(radioPanelLayout);
    radioPanel.setBorder(new EmptyBorder(0, 0, 5, 5));

    m_initiatorRadio = new JRadioButton(DfWorkflowEditor.getResourceString(
       "DF_WF_TITLE_DEFINED_BY_INITIATOR"), true);
    m_initiatorRadio.addActionListener(this);
    radioPanelGroup.add(m_initiatorRadio);
    schemeConstraints.insets = new Insets(5, 0, 0, 0);
    schemeConstraints.gridwidth = 2;
    schemeConstraints.gridx = 0;
    schemeConstraints.gridy = 0;
    schemeConstraints.anchor = GridBagConstraints.NORTHWEST;
    schemeConstraints.fill = GridBagConstraints.NONE;
    radioPanelLayout.setConstraints(m_initiatorRadio, schemeConstraints);
    radioPanel.add(m_initiatorRadio);


    m_aliasSetRadio = new JRadioButton(DfWorkflowEditor.getResourceString(
       "DF_WF_TITLE_DEFINED_BY_ALIAS_SET"));
    m_aliasSetRadio.addActionListener(this);
    radioPanelGroup.add(m_aliasSetRadio);
    schemeConstraints.gridwidth = 1;
    schemeConstraints.gridx = 0;
    schemeConstraints.gridy = 1;
    radioPanelLayout.setConstraints(m_aliasSetRadio, schemeConstraints);
    radioPanel.add(m_aliasSetRadio);
    m_specificAliasSetCB = new JComboBox();
    m_specificAliasSetCB.setEnabled(false);
    schemeConstraints.gridwidth = 1;
    schemeConstraints.gridx = 1;
    schemeConstraints.gridy = 1;
    schemeConstraints.fill = GridBagConstraints.HORIZONTAL;
    schemeConstraints.weightx = 1;
    radioPanelLayout.setConstraints(m_specificAliasSetCB, schemeConstraints);
    radioPanel.add(m_specificAliasSetCB);


    m_packageRadio = new JRadioButton(DfWorkflowEditor.getResourceString(
      "DF_WF_TITLE_DEFINED_BY_PACKAGE"));
    m_packageRadio.addActionListener(this);
    radioPanelGroup.add(m_packageRadio);
    schemeConstraints.gridwidth = 1;
    schemeConstraints.gridx = 0;
    schemeConstraints.gridy = 2;
    schemeConstraints.fill = GridBagConstraints.NONE;
    schemeConstraints.weightx = 0;
    radioPanelLayout.setConstraints(m_packageRadio, schemeConstraints);
    radioPanel.add(m_packageRadio);
    m_packageNameCB = new JComboBox();
    m_packageNameCB.setEnabled(false);
    schemeConstraints.gridwidth = 1;
    schemeConstraints.gridx = 1;
    schemeConstraints.gridy = 2;
    schemeConstraints.fill = GridBagConstraints.HORIZONTAL;
    schemeConstraints.weightx = 1;
    radioPanelLayout.setConstraints(m_packageNameCB, schemeConstraints);
    radioPanel.add(m_packageNameCB);

    m_prevPerfRadio = new JRadioButton(DfWorkflowEditor.getResourceString(
      "DF_WF_TITLE_DEFINED_BY_PREV_PERF"));
    m_prevPerfRadio.addActionListener(this);
    radioPanelGroup.add(m_prevPerfRadio);
    schemeConstraints.gridwidth = 1;
    schemeConstraints.gridx = 0;
    schemeConstraints.gridy = 3;
    schemeConstraints.fill = GridBagConstraints.NONE;
    schemeConstraints.weightx = 0;
    radioPanelLayout.setConstraints(m_prevPerfRadio, schemeConstraints);
    radioPanel.add(m_prevPerfRadio);

    schemeConstraints.insets = new Insets(0, 0, 10, 0);
    schemeConstraints.gridwidth = 1;
    schemeConstraints.gridx = 0;
    schemeConstraints.gridy = 1;
    schemeConstraints.fill = GridBagConstraints.BOTH;
    schemeConstraints.weightx = 1;
    schemeConstraints.weighty = 1;
    schemeLayout.setConstraints(radioPanel, schemeConstraints);
    schemePanel.add(radioPanel);

    return schemePanel;
  }

  /**
   * Builds the title card for initiator-resolved aliases: an alias combo, a label for the current
   * value, and a description field. initTitleForInitiatorPanel refills the combo and sets whether
   * it can be edited, and itemStateChanged fills the value and description as the selection
   * changes.
   */
  protected Container buildInitiatorTitlePanel()
  {
    JPanel titleForInitiatorPanel = new JPanel();
    titleForInitiatorPanel.setBorder(new EmptyBorder(0, 20, 10, 20));

    GridBagLayout defGridLayout = new GridBagLayout();
    GridBagConstraints defConstraints = new GridBagConstraints();
    titleForInitiatorPanel.setLayout(defGridLayout);
    defConstraints.insets = new Insets(15, 0, 0, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 0;
    defConstraints.gridwidth = 5;
    defConstraints.anchor = GridBagConstraints.NORTHWEST;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defConstraints.weighty = 0;

    // heading split over two lines
    JLabel headingLabel1 = new JLabel(DfWorkflowEditor.getResourceString(
       "DF_WF_HEADING_TITLE_INITIATOR_1"), SwingConstants.LEFT);
    defGridLayout.setConstraints(headingLabel1, defConstraints);
    titleForInitiatorPanel.add(headingLabel1);

    JLabel headingLabel2 = new JLabel(DfWorkflowEditor.getResourceString(
       "DF_WF_HEADING_TITLE_INITIATOR_2"), SwingConstants.LEFT);
    defConstraints.insets = new Insets(0, 0, 10, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 1;
    defGridLayout.setConstraints(headingLabel2, defConstraints);
    titleForInitiatorPanel.add(headingLabel2);


    JLabel titleLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
    defConstraints.insets = new Insets(15, 0, 0, 0);
    defConstraints.gridwidth = 1;
    defConstraints.gridx = 0;
    defConstraints.gridy = 2;
    defConstraints.ipadx = 10;
    defGridLayout.setConstraints(titleLabel, defConstraints);
    titleForInitiatorPanel.add(titleLabel);
    m_initiatorPerfTitleCB = new JComboBox();
    CutCopyPasteAction.registerComponent(m_initiatorPerfTitleCB);
    m_initiatorPerfTitleCB.addItemListener(this);

    defConstraints.gridx = 1;
    defConstraints.gridy = 2;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defGridLayout.setConstraints(m_initiatorPerfTitleCB, defConstraints);
    titleForInitiatorPanel.add(m_initiatorPerfTitleCB);

    JLabel valueLabel = new JLabel(DF_WF_PERFORMER_VALUE_LABEL);
    defConstraints.gridx = 0;
    defConstraints.gridy = 3;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defGridLayout.setConstraints(valueLabel, defConstraints);
    titleForInitiatorPanel.add(valueLabel);
    m_titleInitiatorAssignedValueLabel = new JLabel();

    defConstraints.gridx = 1;
    defConstraints.gridy = 3;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defGridLayout.setConstraints(m_titleInitiatorAssignedValueLabel, defConstraints);
    titleForInitiatorPanel.add(m_titleInitiatorAssignedValueLabel);

    JLabel descriptionLabel = new JLabel(DF_WF_PERFORMER_DESCRIPTION_LABEL);
    defConstraints.gridx = 0;
    defConstraints.gridy = 4;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defGridLayout.setConstraints(descriptionLabel, defConstraints);
    titleForInitiatorPanel.add(descriptionLabel);

    m_titleDescriptionTextF = new JTextField();
    CutCopyPasteAction.registerComponent(m_titleDescriptionTextF);

    defConstraints.gridx = 1;
    defConstraints.gridy = 4;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defConstraints.weighty = 1;
    defGridLayout.setConstraints(m_titleDescriptionTextF, defConstraints);
    titleForInitiatorPanel.add(m_titleDescriptionTextF);

    return titleForInitiatorPanel;
  }

  /**
   * Builds the title card for a specific alias set. Value and description are read-only labels
   * filled by itemStateChanged, and initTitleForAliasSetPanel makes the combo non-editable, so
   * only existing aliases can be picked.
   */
  protected Container buildAliasSetTitlePanel()
  {
    JPanel titleForAliasSetPanel = new JPanel();
    titleForAliasSetPanel.setBorder(new EmptyBorder(0, 20, 10, 20));

    GridBagLayout defGridLayout = new GridBagLayout();
    GridBagConstraints defConstraints = new GridBagConstraints();
    titleForAliasSetPanel.setLayout(defGridLayout);
    defConstraints.insets = new Insets(15, 0, 10, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 0;
    defConstraints.gridwidth = 5;
    defConstraints.anchor = GridBagConstraints.NORTHWEST;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defConstraints.weighty = 0;

    JLabel headingLabel = new JLabel(DfWorkflowEditor.getResourceString(
      "DF_WF_HEADING_TITLE_ALIAS_SET"), SwingConstants.LEFT);
    defGridLayout.setConstraints(headingLabel, defConstraints);
    titleForAliasSetPanel.add(headingLabel);

    JLabel titleLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
    defConstraints.insets = new Insets(15, 0, 0, 0);
    defConstraints.gridwidth = 1;
    defConstraints.gridx = 0;
    defConstraints.gridy = 1;
    defConstraints.weightx = 0;
    defConstraints.ipadx = 10;
    defGridLayout.setConstraints(titleLabel, defConstraints);
    titleForAliasSetPanel.add(titleLabel);
    m_aliasSetPerfTitleCB = new JComboBox();
    m_aliasSetPerfTitleCB.addItemListener(this);

    defConstraints.gridx = 1;
    defConstraints.gridy = 1;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defGridLayout.setConstraints(m_aliasSetPerfTitleCB, defConstraints);
    titleForAliasSetPanel.add(m_aliasSetPerfTitleCB);

    JLabel valueLabel = new JLabel(DF_WF_PERFORMER_VALUE_LABEL);
    defConstraints.gridx = 0;
    defConstraints.gridy = 2;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defGridLayout.setConstraints(valueLabel, defConstraints);
    titleForAliasSetPanel.add(valueLabel);
    m_titleAssignedValueLabel = new JLabel();

    defConstraints.gridx = 1;
    defConstraints.gridy = 2;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defGridLayout.setConstraints(m_titleAssignedValueLabel, defConstraints);
    titleForAliasSetPanel.add(m_titleAssignedValueLabel);

    JLabel descriptionLabel = new JLabel(DF_WF_PERFORMER_DESCRIPTION_LABEL);
    defConstraints.gridx = 0;
    defConstraints.gridy = 3;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defGridLayout.setConstraints(descriptionLabel, defConstraints);
    titleForAliasSetPanel.add(descriptionLabel);

    m_titleDescriptionLabel = new JLabel();
    defConstraints.gridx = 1;
    defConstraints.gridy = 3;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defConstraints.weighty = 1;
    defGridLayout.setConstraints(m_titleDescriptionLabel, defConstraints);
    titleForAliasSetPanel.add(m_titleDescriptionLabel);

    return titleForAliasSetPanel;
  }

  /**
   * Builds the title card for package resolution. The combo is editable, so a title can be typed,
   * and loadActivityInfo preselects the stored alias name.
   */
  protected Container buildPackageTitlePanel()
  {
    JPanel titleForPackagePanel = new JPanel();
    titleForPackagePanel.setBorder(new EmptyBorder(0, 20, 10, 20));

    GridBagLayout defGridLayout = new GridBagLayout();
    GridBagConstraints defConstraints = new GridBagConstraints();
    titleForPackagePanel.setLayout(defGridLayout);
    defConstraints.insets = new Insets(15, 0, 0, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 0;
    defConstraints.gridwidth = 5;
    defConstraints.anchor = GridBagConstraints.NORTHWEST;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 0;
    defConstraints.weighty = 0;

    // Label split into 2 rows.
    JLabel headingLabel1 = new JLabel(DfWorkflowEditor.getResourceString(
       "DF_WF_HEADING_TITLE_PACKAGE_1"), SwingConstants.LEFT);
    defGridLayout.setConstraints(headingLabel1, defConstraints);
    titleForPackagePanel.add(headingLabel1);
    JLabel headingLabel2 = new JLabel(DfWorkflowEditor.getResourceString(
       "DF_WF_HEADING_TITLE_PACKAGE_2"), SwingConstants.LEFT);
    defConstraints.insets = new Insets(0, 0, 10, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 1;
    defGridLayout.setConstraints(headingLabel2, defConstraints);
    titleForPackagePanel.add(headingLabel2);

    JLabel titleLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
    defConstraints.insets = new Insets(15, 0, 0, 0);
    defConstraints.gridwidth = 1;
    defConstraints.gridx = 0;
    defConstraints.gridy = 2;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defConstraints.ipadx = 10;
    defGridLayout.setConstraints(titleLabel, defConstraints);
    titleForPackagePanel.add(titleLabel);
    m_packagePerfTitleCB = new JComboBox();
    m_packagePerfTitleCB.setEditable(true);
    CutCopyPasteAction.registerComponent(m_packagePerfTitleCB);

    defConstraints.gridx = 1;
    defConstraints.gridy = 2;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defConstraints.weighty = 1;
    defGridLayout.setConstraints(m_packagePerfTitleCB, defConstraints);
    titleForPackagePanel.add(m_packagePerfTitleCB);

    return titleForPackagePanel;
  }

  /**
   * Builds the title card for previous-performer resolution. Its editable combo works the same way
   * as on the package card.
   */
  protected Container buildPrevPerfTitlePanel()
  {
    JPanel titleForPrevPerfPanel = new JPanel();
    titleForPrevPerfPanel.setBorder(new EmptyBorder(0, 20, 10, 20));

    GridBagLayout defGridLayout = new GridBagLayout();
    GridBagConstraints defConstraints = new GridBagConstraints();
    titleForPrevPerfPanel.setLayout(defGridLayout);
    defConstraints.insets = new Insets(15, 0, 0, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 0;
    defConstraints.gridwidth = 5;
    defConstraints.anchor = GridBagConstraints.NORTHWEST;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 0;
    defConstraints.weighty = 0;

    JLabel headingLabel1 = new JLabel(DfWorkflowEditor.getResourceString(
       "DF_WF_HEADING_TITLE_PREV_PERF_1"), SwingConstants.LEFT);
    defGridLayout.setConstraints(headingLabel1, defConstraints);
    titleForPrevPerfPanel.add(headingLabel1);
    JLabel headingLabel2 = new JLabel(DfWorkflowEditor.getResourceString(
      "DF_WF_HEADING_TITLE_PREV_PERF_2"), SwingConstants.LEFT);
    defConstraints.insets = new Insets(0, 0, 10, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 1;
    defGridLayout.setConstraints(headingLabel2, defConstraints);
    titleForPrevPerfPanel.add(headingLabel2);

    JLabel titleLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
    defConstraints.insets = new Insets(15, 0, 0, 0);
    defConstraints.gridwidth = 1;
    defConstraints.gridx = 0;
    defConstraints.gridy = 2;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defConstraints.ipadx = 10;
    defGridLayout.setConstraints(titleLabel, defConstraints);
    titleForPrevPerfPanel.add(titleLabel);
    m_pervPerfTitleCB = new JComboBox();
    m_pervPerfTitleCB.setEditable(true);
    CutCopyPasteAction.registerComponent(m_pervPerfTitleCB);

    defConstraints.gridx = 1;
    defConstraints.gridy = 2;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defConstraints.weighty = 1;
    defGridLayout.setConstraints(m_pervPerfTitleCB, defConstraints);
    titleForPrevPerfPanel.add(m_pervPerfTitleCB);

    return titleForPrevPerfPanel;
  }

  /**
   * Card for choosing an existing alias set or naming a new one. saveCurrentPage validates it
   * before the process alias set is replaced.
   */
  protected Container buildProcessAliasSetPanel()
  {
    m_setAliasSetPanel = new DfSetAliasSetPanel(m_performerPanel.getEditor().getFrame(), false);
    // Enter in the panel triggers the Next/Finish button
    m_setAliasSetPanel.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent keyEvent)
      {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
        {
          m_nextBtn.doClick();
        }
      }
    });
    return m_setAliasSetPanel;
  }

  /**
   * Three check boxes that decide which multiple-performer sub-cards follow: user/group, initiator
   * aliases and specific-set aliases. Routing visits the ticked ones in that order, and
   * saveCurrentPage rejects the card when none is ticked.
   */
  protected Container buildMultPerfChoicesPanel()
  {
    JPanel multPerfChoicesPanel = new JPanel();
    multPerfChoicesPanel.setBorder(new EmptyBorder(10, 20, 10, 20));

    GridBagLayout defGridLayout = new GridBagLayout();
    GridBagConstraints defConstraints = new GridBagConstraints();
    multPerfChoicesPanel.setLayout(defGridLayout);

    defConstraints.insets = new Insets(0, 0, 5, 0);
    defConstraints.gridx = 0;
    defConstraints.gridy = 0;
    defConstraints.gridwidth = 3;
    defConstraints.anchor = GridBagConstraints.NORTHWEST;
    defConstraints.fill = GridBagConstraints.NONE;
    defConstraints.weightx = 0;
    defConstraints.weighty = 0;

    m_multPerfChoicesLabel = new JLabel(DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES,
      SwingConstants.LEFT);
    defGridLayout.setConstraints(m_multPerfChoicesLabel, defConstraints);
    multPerfChoicesPanel.add(m_multPerfChoicesLabel);

    m_userGroupCheckBox = new JCheckBox(DF_WF_ASSIGN_PERFORMERS_CHOICE1);
    defConstraints.insets = new Insets(5, 10, 0, 0);
    defConstraints.gridy++;
    defGridLayout.setConstraints(m_userGroupCheckBox, defConstraints);
    multPerfChoicesPanel.add(m_userGroupCheckBox);

    m_aliasInitiatorCheckBox = new JCheckBox(DF_WF_ASSIGN_PERFORMERS_CHOICE2);
    defConstraints.gridy++;
    defGridLayout.setConstraints(m_aliasInitiatorCheckBox, defConstraints);
    multPerfChoicesPanel.add(m_aliasInitiatorCheckBox);

    m_aliasSpecificCheckBox = new JCheckBox(DF_WF_ASSIGN_PERFORMERS_CHOICE3);
    defConstraints.gridy++;
    defConstraints.fill = GridBagConstraints.HORIZONTAL;
    defConstraints.weightx = 1;
    defConstraints.weighty = 1;
    defGridLayout.setConstraints(m_aliasSpecificCheckBox, defConstraints);
    multPerfChoicesPanel.add(m_aliasSpecificCheckBox);

    return multPerfChoicesPanel;
  }

  /**
   * The three multiple-performer cards receive the editor and this wizard. loadActivityInfo and
   * their initPanel calls fill them later.
   */
  protected Container buildMultUserGroupPanel()
  {
    m_multUserGroupPanel = new DfMultUserGroupPanel(m_performerPanel.getEditor(), this, false);
    return m_multUserGroupPanel;
  }

  protected Container buildMultAliasInitiatorPanel()
  {
    m_multAliasInitiatorPanel = new DfMultAliasInitiatorPanel(m_performerPanel.getEditor(), this, false);
    return m_multAliasInitiatorPanel;
  }

  protected Container buildMultAliasSpecificPanel()
  {
    m_multAliasSpecificPanel = new DfMultAliasSpecificPanel(m_performerPanel.getEditor(), this, false);
    return m_multAliasSpecificPanel;
  }


  /**
   * Works out the Back target from the current card and the choices made, following the same paths
   * as getNextPanelIndex in reverse. A result of -1 means there is no earlier card. Example: on
   * the initiator title card after the process alias set card was passed, Back goes to that card;
   * otherwise it goes to the resolve-scheme card.
   */
  protected int getPreviousPanelIndex()
  {
    int panelIndex = -1;

    switch (m_currentPanel) {
    case s_panelAutoPerformerIndex:
    case s_panelManualPerformerIndex:
      panelIndex = -1;
      break;

    case s_panelNameIndex:
    case s_panelResolveSchemeIndex:
      panelIndex = s_panelManualPerformerIndex;
      break;

    case s_panelTitleForInitiatorIndex:
      if (m_showSetDefaultAliasSetPanel) {
        panelIndex = s_panelProcessAliasSetIndex;
      }
      else {
        panelIndex = s_panelResolveSchemeIndex;
      }

      break;

    case s_panelTitleForAliasSetIndex:
    case s_panelTitleForPackageIndex:
    case s_panelTitleForPrevPerfIndex:
      panelIndex = s_panelResolveSchemeIndex;
      break;

    case s_panelProcessAliasSetIndex:
      // Selections 8 and 9 reach this card on the multiple-performer path, so Back returns to the
      // user/group sub-card when that box is ticked, and otherwise to the choices card.
      if (m_performerSelection == 8 ||
          m_performerSelection == 9) {
        if (m_userGroupCheckBox.isSelected()) {
          panelIndex = s_panelMultUserGroupPerformersIndex;
        }
        else {
          panelIndex = s_panelMultPerfChoicesIndex;
        }
      }
      else {
        panelIndex = s_panelResolveSchemeIndex;
      }

      break;

    case s_panelMultPerfChoicesIndex:
      panelIndex = s_panelManualPerformerIndex;
      break;

    case s_panelMultUserGroupPerformersIndex:
      panelIndex = s_panelMultPerfChoicesIndex;
      break;

    case s_panelMultAliasInitiatorIndex:
      // Reverses the forward order: the process alias set card if it was passed, then the
      // user/group card if ticked, otherwise the choices card.
      if (m_showSetDefaultAliasSetPanel) {
        panelIndex = s_panelProcessAliasSetIndex;
      }
      else if (m_userGroupCheckBox.isSelected()) {
        panelIndex = s_panelMultUserGroupPerformersIndex;
      }
      else {
        panelIndex = s_panelMultPerfChoicesIndex;
      }

      break;

    case s_panelMultAliasSpecificIndex:
      if (m_aliasInitiatorCheckBox.isSelected()) {
        panelIndex = s_panelMultAliasInitiatorIndex;
      }
      else if (m_userGroupCheckBox.isSelected()) {
        panelIndex = s_panelMultUserGroupPerformersIndex;
      }
      else {
        panelIndex = s_panelMultPerfChoicesIndex;
      }
      break;

    // The work-queue mapping card is reached only from the name card.
    case s_panelWorkQueueDataMapperIndex:
      panelIndex = s_panelNameIndex;
      break;
    case s_conditionalPerformerIndex:
      panelIndex = s_panelManualPerformerIndex;
      break;
    case s_processDataPerformerIndex:
      panelIndex = s_panelManualPerformerIndex;
      break;
    default:
      panelIndex = -1;
      break;
    }
    return panelIndex;
  }

  /**
   * Works out the Next target from the current card and the visible choices. A result of -1 means
   * the wizard finishes. It reads UI state and m_performerSelection, and the only state it changes
   * is m_showSetDefaultAliasSetPanel, which it sets when leaving the process alias set card.
   */
  protected int getNextPanelIndex()
  {
    int panelIndex = -1;
    switch (m_currentPanel) {
    case s_panelAutoPerformerIndex:
    case s_panelNameIndex:
    case s_panelMultAliasSpecificIndex:
      // Manual combo index 0 needs the work-queue mapping card after the name card. The same test
      // is also applied on the automatic and specific-alias cards. Any other index falls through
      // to finish.
      if (m_manualSelectionCB != null &&
          m_manualSelectionCB.getSelectedIndex() == 0)
      {
        panelIndex = s_panelWorkQueueDataMapperIndex;
        break;
      }
      // otherwise fall through: finish
    case s_panelTitleForInitiatorIndex:
    case s_panelTitleForAliasSetIndex:
    case s_panelTitleForPackageIndex:
    case s_panelTitleForPrevPerfIndex:
       panelIndex = -1;
      break;

    case s_panelManualPerformerIndex:
      // Raw combo index, not the converted type held in m_performerSelection, so the numbers below
      // compare against combo positions.
      int performerType = m_manualSelectionCB.getSelectedIndex();

      // Indices 1 to 3 need no binding choice, so the wizard finishes straight from the manual
      // card.
      if (isUserGroupChooserNeeded()) {
        panelIndex = -1;
      }
      else {
        // Choose by activity finishes here for indices 0, 4, 5 and 6, and goes on to the
        // multiple-performer choices for the other indices that reach this point, 7 and 8.
        if (m_pickByActPerfRadio.getModel().isSelected()) {
          if (performerType == 4 ||
              performerType == 5 ||
              performerType == 6 || (performerType == 0)) {
            panelIndex = -1;
          }
          else {
            panelIndex = s_panelMultPerfChoicesIndex;
          }
        }
        else if (m_assignNowRadio.getModel().isSelected()) {
          // Assign now with index 7 or 8 collects several performers. Any other index picks a
          // single name on the name card.
          if (performerType == 7 ||
              performerType == 8) {
            panelIndex = s_panelMultPerfChoicesIndex;
          }
          else {
            panelIndex = s_panelNameIndex;
          }
        }
        else if(m_processDataPerfRadio.getModel().isSelected())
        {
            panelIndex = s_processDataPerformerIndex;
        }
        else if(m_conditionalPerfRadio.getModel().isSelected())
        {
            panelIndex = s_conditionalPerformerIndex;
        }
        else {
          // Provide title is the radio left over, so it goes to the resolve-scheme card.
          panelIndex = s_panelResolveSchemeIndex;
        }
      }

      break;

    case s_panelResolveSchemeIndex:
      if (m_initiatorRadio.getModel().isSelected()) {
        // Initiator resolution needs a process alias set. If there is none, or that card was
        // already passed, the alias set card comes first. Example: with no process alias set, Next
        // leads to that card, and its own Next then goes on to the initiator title card.
        if (m_processAliasSet == null || m_showSetDefaultAliasSetPanel) {
          panelIndex = s_panelProcessAliasSetIndex;
        }
        else {
          panelIndex = s_panelTitleForInitiatorIndex;
        }
      }
      else if (m_aliasSetRadio.getModel().isSelected()) {
        panelIndex = s_panelTitleForAliasSetIndex;
      }
      else if (m_packageRadio.getModel().isSelected()) {
        panelIndex = s_panelTitleForPackageIndex;
      }
      else {
        panelIndex = s_panelTitleForPrevPerfIndex;
      }

      break;

    // Runs after saveCurrentPage has stored the chosen set, so m_processAliasSet is normally
    // filled. If it is still null, the card routes to itself.
    case s_panelProcessAliasSetIndex:
      m_showSetDefaultAliasSetPanel = true;

      // For selections 8 and 9, this card sits just before the initiator alias sub-card.
      if (m_performerSelection == 8 ||
          m_performerSelection == 9) {
        panelIndex = s_panelMultAliasInitiatorIndex;
      }
      else {
         if (m_initiatorRadio.getModel().isSelected()) {
          if (m_processAliasSet == null) {
            panelIndex = s_panelProcessAliasSetIndex;
          }
          else {
            panelIndex = s_panelTitleForInitiatorIndex;
          }
        }
        else if (m_aliasSetRadio.getModel().isSelected()) {
          if (m_processAliasSet == null) {
            panelIndex = s_panelProcessAliasSetIndex;
          }
          else {
            panelIndex = s_panelTitleForAliasSetIndex;
          }
        }
        else {
          panelIndex = s_panelResolveSchemeIndex;
        }
      }
      break;

    case s_panelMultPerfChoicesIndex:
      // Visits the ticked sub-cards in a fixed order: user/group, then initiator aliases (through
      // the process alias set card when needed), then specific aliases. With nothing ticked the
      // wizard would finish, but saveCurrentPage rejects that case first.
      if (m_userGroupCheckBox.isSelected()) {
        panelIndex = s_panelMultUserGroupPerformersIndex;
      }
      else if (m_aliasInitiatorCheckBox.isSelected()) {
        if (m_processAliasSet == null || m_showSetDefaultAliasSetPanel) {
          panelIndex = s_panelProcessAliasSetIndex;
        }
        else {
          panelIndex = s_panelMultAliasInitiatorIndex;
        }
      }
      else if (m_aliasSpecificCheckBox.isSelected()) {
        panelIndex = s_panelMultAliasSpecificIndex;
      }
      else {
        panelIndex = -1;
      }

      break;

    case s_panelMultUserGroupPerformersIndex:
      if (m_aliasInitiatorCheckBox.isSelected()) {
        if (m_processAliasSet == null || m_showSetDefaultAliasSetPanel) {
          panelIndex = s_panelProcessAliasSetIndex;
        }
        else {
          panelIndex = s_panelMultAliasInitiatorIndex;
        }
      }
      else if (m_aliasSpecificCheckBox.isSelected()) {
        panelIndex = s_panelMultAliasSpecificIndex;
      }
      else {
        panelIndex = -1;
      }

      break;

    case s_panelMultAliasInitiatorIndex:
      if (m_aliasSpecificCheckBox.isSelected()) {
        panelIndex = s_panelMultAliasSpecificIndex;
      }
      else {
        panelIndex = -1;
      }

      break;

    default:
      panelIndex = -1;
      break;
    }

    return panelIndex;
  }

  protected int getPerformerSelection()
  {
    return m_performerSelection;
  }

  /**
   * Checks the visible card and copies its inputs into wizard fields before routing. Returning
   * false keeps the user on the card, usually after an error dialog and a focus request. Cards
   * with nothing to store return true.
   */
  protected boolean saveCurrentPage()
  {
    boolean saved = true;

    switch (m_currentPanel) {
    case s_panelAutoPerformerIndex:
      m_performerSelection = m_autoSelectionCB.getSelectedIndex();

      if (m_autoFirstRadio.getModel().isSelected()) {
        // 5 for first acquire and 6 for least work. The last branch is reached only when neither
        // radio is selected.
        m_selectionUserFromGroupType = 5;
      }
      else if (m_autoLeastRadio.getModel().isSelected()) {
        m_selectionUserFromGroupType = 6;
      }
      else  {
        m_selectionUserFromGroupType = 6;
      }
      break;

    case s_panelManualPerformerIndex:
      m_performerSelection = m_manualSelectionCB.getSelectedIndex();
      // Convert from combobox index to real performerType
      m_performerSelection = m_performerPanel.convertPerformerselectionToPerformerType(
                                    m_performerSelection);
      if (m_manualFirstRadio.getModel().isSelected()) {
        m_selectionUserFromGroupType = 5;
      }
      else if (m_manualLeastRadio.getModel().isSelected()) {
        m_selectionUserFromGroupType = 6;
      }
      else  {
        m_selectionUserFromGroupType = 6;
      }
      break;

    case s_panelResolveSchemeIndex:
      // Both names are cleared first, so a radio the user switched away from leaves null instead
      // of an old value.
      m_specificAliasSetName = null;

      if (m_aliasSetRadio.isSelected()) {
        m_specificAliasSetName = (String)m_specificAliasSetCB.getSelectedItem();
      }

      m_packageName = null;
      if (m_packageRadio.isSelected()) {
        m_packageName = (String)m_packageNameCB.getSelectedItem();

        // The any-package entry is stored as null. initResolveSchemePanel turns null back into
        // that entry when the card is shown again.
        if (m_packageName.equals(DF_WF_ANY_PACKAGE)) {
          m_packageName = null;
        }
      }

      break;

    case s_panelTitleForInitiatorIndex:
      // Each title card checks its combo text with checkAliasName and keeps it in
      // m_performerTitleName only when it passes. A failure refocuses that combo.
      String aliasNameI = (String)m_initiatorPerfTitleCB.getSelectedItem();

      if (checkAliasName(aliasNameI) == false) {
        m_initiatorPerfTitleCB.requestFocus();
        saved = false;
      }
      else {
        m_performerTitleName = aliasNameI;
      }

      break;

    case s_panelTitleForAliasSetIndex:
      String aliasNameA = (String)m_aliasSetPerfTitleCB.getSelectedItem();

      if (checkAliasName(aliasNameA) == false) {
        m_aliasSetPerfTitleCB.requestFocus();
        saved = false;
      }
      else {
        m_performerTitleName = aliasNameA;
      }

      break;

    case s_panelTitleForPackageIndex:
      String aliasNameP = (String)m_packagePerfTitleCB.getSelectedItem();

      if (checkAliasName(aliasNameP) == false) {
        m_packagePerfTitleCB.requestFocus();
        saved = false;
      }
      else {
        m_performerTitleName = aliasNameP;
      }

      break;

    case s_panelTitleForPrevPerfIndex:
      String aliasNamePV = (String)m_pervPerfTitleCB.getSelectedItem();

      if (checkAliasName(aliasNamePV) == false) {
        m_pervPerfTitleCB.requestFocus();
        saved = false;
      }
      else {
        m_performerTitleName = aliasNamePV;
      }

      break;

    case s_panelProcessAliasSetIndex:
      // An existing set must have a name. This return of false shows no dialog.
      if (m_setAliasSetPanel.useExistingAliasSet()) {

        String existingAliasSetName = m_setAliasSetPanel.getExistingAliasSetName();
        if (existingAliasSetName == null)
        {
          return false;
        }

        setPerformerInfoWizardAliasSetInfo(m_setAliasSetPanel.getExistingAliasSetId(),
            null, null);
      }
      else {
        String aliasSetNameA = m_setAliasSetPanel.getNewAliasSetName();

        // A new set name must be non-empty, at most 32 characters long and free of '.' and '%'.
        // Example: a 33-character name shows the too-long message and focuses the name field.
        if ((aliasSetNameA == null) || (aliasSetNameA.length() == 0)) {
          String msg = DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_NAME_NOT_DEFINED");
          String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
          JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
            msg, title, JOptionPane.ERROR_MESSAGE);
          m_setAliasSetPanel.setNewAliasSetNameFocus();
          saved = false;
          break;
        }
        else if (aliasSetNameA.length() > 32) {
          String msg = DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_NAME_TOO_LONG_MSG");
          String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
          JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
            msg, title, JOptionPane.ERROR_MESSAGE);
          m_setAliasSetPanel.setNewAliasSetNameFocus();
          saved = false;
          break;
        }
        else if ((aliasSetNameA.indexOf(".") != -1) || (aliasSetNameA.indexOf("%") != -1))
        {
          String msg = DfWorkflowEditor.getResourceString("DF_WF_BAD_ALIAS_SET_NAME");
          String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
          JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
            msg, title, JOptionPane.ERROR_MESSAGE);
          m_setAliasSetPanel.setNewAliasSetNameFocus();
          saved = false;
          break;
        }
        else {
          setPerformerInfoWizardAliasSetInfo(null, aliasSetNameA,
                                         m_setAliasSetPanel.getNewAliasSetDescription());
        }
      }

      // After either branch, the chosen process set also becomes the current set whose aliases the
      // title cards list.
      m_currAliasSetId = m_processAliasSetId;
      m_currAliasSet = m_processAliasSet;

      break;

    case s_panelMultUserGroupPerformersIndex:
      break;

    case s_panelMultPerfChoicesIndex:
      if (!m_userGroupCheckBox.isSelected() && !m_aliasInitiatorCheckBox.isSelected() &&
          !m_aliasSpecificCheckBox.isSelected()) {
        String msg = DfWorkflowEditor.getResourceString("DF_WF_NO_SELECTION_MSG");
        String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
        JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
          msg, title, JOptionPane.ERROR_MESSAGE);
        saved = false;
      }

      break;

    case s_panelMultAliasInitiatorIndex:
      break;

    case s_panelMultAliasSpecificIndex:
      break;

    // Validation errors arrive as an exception. A message is shown only when the exception carries
    // a MappingRuleUI, and the card is kept in either case.
    case s_panelWorkQueueDataMapperIndex:
        try {
          saved = m_dataMapperPanel.validates();
        }
        catch (MappingRuleValidationException e) {
          // needed to get the correct message
          e.getInputErrorLinkNo();
          MappingRuleUI mappingRuleUI = e.getMappingRuleUI();
          String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");

          if (mappingRuleUI != null) {
            String message = MappingStrings.getLocalizedMessage(e, mappingRuleUI);
            JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
              message, title, JOptionPane.ERROR_MESSAGE);
          }

          return false;
        }
        break;

    case s_conditionalPerformerIndex:
          {
              saved = m_conditionalPerfPanel.validateAllConditions();
              break;
          }
    case s_processDataPerformerIndex:
        {
            // A selection that fails validateSelection keeps the card. One that passes must also
            // form a process data expression according to DfPerformerModel.
            if(!m_processDataSelectorMgr.validateSelection(m_performerSelection))
                return false;
            saved = DfPerformerModel.isProcessDataExpression(m_processDataSelectorMgr.getSelectionString());
            break;
        }

    }

    return saved;
  }

  /**
   * Sets the process alias set. A null or empty id creates a new model for the activity's parent
   * process with the given name and description. Any other id fetches the model and attaches it to
   * that process. If the lookup finds nothing, the id is cleared and the set stays null.
   */
  void setPerformerInfoWizardAliasSetInfo(String processAliasSetIdA,
    String processAliasSetNameA, String processAliasSetDescriptionA)
  {
    if ((processAliasSetIdA == null) || (processAliasSetIdA.length() == 0)) {
      m_processAliasSetId = null;
      m_processAliasSet = DfAliasSetModel.getInstance(m_performerPanel.m_newCurrentActivity.getParentProcess());
      m_processAliasSet.setName(processAliasSetNameA);
      m_processAliasSet.setObjectDescription(processAliasSetDescriptionA);
    }
    else {
      m_processAliasSetId = processAliasSetIdA;
      m_processAliasSet =
        EditorClassFactory.getAliasInfoMgr().getAliasSetModel(m_processAliasSetId);

      if (m_processAliasSet == null) {
        m_processAliasSetId = null;
      }
      else {
        m_processAliasSet.setProcess(m_performerPanel.m_newCurrentActivity.getParentProcess());
      }
    }
  }

  /**
   * Rejects a null or empty name, or one containing '.' or '%', and shows the matching error.
   * These are the separators in the saved forms '%alias' and '%set.alias' that
   * loadMultPerfChoicesPanel reads back. Example: 'a.b' gets the bad-name message.
   */
  private boolean checkAliasName(String aliasNameA)
  {
    boolean  valid = true;

    if ((aliasNameA == null) || (aliasNameA.length() == 0)) {
      reportPerformerTitleError("DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE",
                            "DF_WF_PERFORMER_TITLE_NOT_DEFINE");
      valid = false;
    }
    else if ((aliasNameA.indexOf(".") != -1) || (aliasNameA.indexOf("%") != -1)) {
      reportPerformerTitleError("DF_WF_INPUT_ERROR_TITLE", "DF_WF_BAD_ALIAS_NAME");
      valid = false;
    }

    return valid;
  }

  /**
   * Looks up both resource keys and shows them in an error dialog over the editor window.
   */
  private void reportPerformerTitleError(final String titleStringKey,
    final String msgStringKey)
  {
    String title = DfWorkflowEditor.getResourceString(titleStringKey);
    String msg = DfWorkflowEditor.getResourceString(msgStringKey);

    JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
      msg, title, JOptionPane.ERROR_MESSAGE);
  }

  public boolean isFinishPressed()
  {
    return m_finishPressed;
  }

  /**
   * Dispatches every button, radio and combo action. Back and Next move between cards, Choose
   * opens the user/group chooser, Cancel and Help act on the dialog, and the radios and
   * preceding-activity combo update which inputs are enabled.
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == m_backBtn) {
      // Back does not save the card. It only shows the previous card and relabels Next, and Back
      // is disabled again on the two start cards.
      int panelIndex = getPreviousPanelIndex();

      if (panelIndex == -1) {
        return;
      }

      m_wizard.show(m_wizardPanel, s_panels[panelIndex]);
      m_currentPanel = panelIndex;
      m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
      m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString(
                      "DF_WF_NEXT_LABEL_MNEMONIC").charAt(0));

      if ( m_currentPanel == s_panelAutoPerformerIndex ||
           m_currentPanel == s_panelManualPerformerIndex )
        m_backBtn.setEnabled(false);

      m_nextBtn.setEnabled(true);
    }
    else if (event.getSource() == m_nextBtn) {

      // The card is saved before routing because getNextPanelIndex reads fields that
      // saveCurrentPage sets, such as m_processAliasSet.
      boolean  saved = saveCurrentPage();
      if (saved == false) {
        return;
      }

      int panelIndex = getNextPanelIndex();
      if ( panelIndex == -1 )
      {
        // Finish: a failed save keeps the dialog open. Success sets the flag and disposes the
        // dialog, which ends the modal show call in getPerformerDetailsFromWizard.
        if (savePropertiesToActivity())
        {
          m_finishPressed = true;
          m_editDialog.setVisible(false);
          // Let dispose destroy the dialog correctly.
          m_editDialog.dispose();
        }
        return;
      }

      // Leaving the resolve-scheme card sets the current alias set for the title card chosen. When
      // the process alias set card comes next, saveCurrentPage sets it there instead.
      if (m_currentPanel == s_panelResolveSchemeIndex &&  panelIndex != s_panelProcessAliasSetIndex ) {
        if (panelIndex == s_panelTitleForInitiatorIndex) {
          m_currAliasSetId = m_processAliasSetId;
          m_currAliasSet = m_processAliasSet;
        }
        else if (panelIndex == s_panelTitleForAliasSetIndex) {
          String aliasSetName = (String)m_specificAliasSetCB.getSelectedItem();

          // If the chosen specific set is the process set by name, the process model is used.
          // Otherwise the set is looked up by id and detached from the process.
          if (m_processAliasSet != null && aliasSetName != null &&
              aliasSetName.equals(m_processAliasSet.getName())) {
            m_currAliasSetId = m_processAliasSetId;
            m_currAliasSet = m_processAliasSet;
          }
          else {
            m_currAliasSetId = m_aliasInfoMgr.getIdFromAliasSetName(aliasSetName);
            m_currAliasSet =
              EditorClassFactory.getAliasInfoMgr().getAliasSetModel(m_currAliasSetId);
            m_currAliasSet.setProcess(null);
          }

          // A specific set with no alias fitting the performer type blocks the move and keeps
          // focus on the set combo.
          if (checkAliasSetHasEntriesForPerformerType() == false) {
            JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
              DfWorkflowEditor.getResourceString(
            	  "DF_WF_SPECIFIC_ALIAS_SET_HAS_NO_ENTRY_FOR_CHOOSING"),
              DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_TITLE"),
              JOptionPane.ERROR_MESSAGE);
            m_specificAliasSetCB.requestFocus();
            return;
          }
        }
      }

      m_wizard.show(m_wizardPanel, s_panels[panelIndex]);
      m_currentPanel = panelIndex;

      // Cards that end a path relabel Next as Finish. The name card counts as an end only when the
      // combo index is not 0, because index 0 continues to the mapping card.
      if (m_currentPanel == s_panelAutoPerformerIndex ||
          (m_currentPanel == s_panelNameIndex && m_manualSelectionCB.getSelectedIndex() != 0) ||
          m_currentPanel == s_panelMultAliasSpecificIndex ||
          m_currentPanel == s_panelTitleForInitiatorIndex ||
          m_currentPanel == s_panelTitleForAliasSetIndex ||
          m_currentPanel == s_panelTitleForPackageIndex ||
          m_currentPanel == s_panelWorkQueueDataMapperIndex ||
          m_currentPanel == s_conditionalPerformerIndex ||
          m_currentPanel == s_processDataPerformerIndex ||
          m_currentPanel == s_panelTitleForPrevPerfIndex) {
        setNextButtonToFinish();
      }
      else if (m_currentPanel == s_panelManualPerformerIndex) {
        // On the manual card, the label follows the same rules as getNextPanelIndex: indices 1 to
        // 3 finish, 7 and 8 continue, choose by activity finishes, and the other bindings
        // continue.
        if (isUserGroupChooserNeeded()) {
          setNextButtonToFinish();
        }
        else if (m_manualSelectionCB.getSelectedIndex() == 7 ||
                 m_manualSelectionCB.getSelectedIndex() == 8 ) {
          setNextButtonToNext();
        }
        else if (m_pickByActPerfRadio.isSelected()) {
          setNextButtonToFinish();
        }
        else {
          setNextButtonToNext();
        }
      }
      else if (m_currentPanel == s_panelMultUserGroupPerformersIndex) {
        // Continues only when a later sub-card's box is both visible and ticked.
        if ((m_aliasInitiatorCheckBox.isVisible() && m_aliasInitiatorCheckBox.isSelected())
             || (m_aliasSpecificCheckBox.isVisible() && m_aliasSpecificCheckBox.isSelected())) {
          setNextButtonToNext();
        }
        else {
          setNextButtonToFinish();
        }
      }
      else if (m_currentPanel == s_panelMultAliasInitiatorIndex) {
        if (m_aliasSpecificCheckBox.isVisible() && m_aliasSpecificCheckBox.isSelected()) {
          setNextButtonToNext();
        }
        else {
          setNextButtonToFinish();
        }
      }
      else {
        setNextButtonToNext();
      }

      m_backBtn.setEnabled(true);

      // After showing a card, the matching branch fills it from the current wizard state.
      if (m_currentPanel == s_panelResolveSchemeIndex) {
        initResolveSchemePanel();
      }
      else if (m_currentPanel == s_panelTitleForInitiatorIndex) {
        initTitleForInitiatorPanel();
      }
      else if (m_currentPanel == s_panelWorkQueueDataMapperIndex) {
        showWQDataMapper();
      }
      else if (m_currentPanel == s_conditionalPerformerIndex) {
          showConditionalPerformerPanel();
          m_editDialog.pack();
      }
      else if(m_currentPanel ==s_processDataPerformerIndex)
      {
          showProcessDataPanel();

      }
      else if (m_currentPanel == s_panelTitleForAliasSetIndex) {
        initTitleForAliasSetPanel();
      }
      else if(m_currentPanel ==s_panelNameIndex)
      {
            // Selections 4, 5 and 10 choose a group on the name card. Next is enabled only if a
            // name is already selected, and later changes arrive through propertyChange.
            boolean isGroupSel = m_performerSelection == 4 ||
                       m_performerSelection == 5 ||
                       m_performerSelection == 10;

          m_userGroupPanel.setChooseGroup(isGroupSel,m_performerSelection);
          String ug = m_userGroupPanel.getSelectedUserGroup();
          if (ug == null || ug.length() == 0) {
            m_nextBtn.setEnabled(false);
          }
          else{
            m_nextBtn.setEnabled(true);
          }
      }
      else if (m_currentPanel == s_panelMultPerfChoicesIndex) {
        // The sub-panels learn whether performers are chosen by activity before they are
        // initialised.
        initMultPerfChoicesPanel();
        m_multUserGroupPanel.setChooseGroup(m_pickByActPerfRadio.isSelected());
        m_multAliasInitiatorPanel.setChooseGroup(m_pickByActPerfRadio.isSelected());
        m_multAliasSpecificPanel.setChooseGroup(m_pickByActPerfRadio.isSelected());
      }
      else if (m_currentPanel == s_panelMultUserGroupPerformersIndex) {
        m_multUserGroupPanel.initPanel();
      }
      else if (m_currentPanel == s_panelMultAliasInitiatorIndex) {
        m_multAliasInitiatorPanel.initPanel();
      }
      else if (m_currentPanel == s_panelMultAliasSpecificIndex) {
        m_multAliasSpecificPanel.initPanel();
      }

      m_editDialog.pack();
    }
    else if (event.getSource() == m_chooseBtn) {
      m_performerPanel.getEditor().startWaitCursor();
      // Uses the raw automatic combo index. A new chooser is bound to the text field on each
      // press, with true passed only for selection 4 or 5.
      m_performerSelection = m_autoSelectionCB.getSelectedIndex();
      if (m_performerSelection == 4 ||
              m_performerSelection == 5 ) {
        m_userGroupDlg = new DfUserGroupChooser(
          m_performerPanel.getEditor().getFrame(), m_userGroupTextF, true,
	  m_performerPanel.getEditor().getWindow());
      }
      else {
        m_userGroupDlg = new DfUserGroupChooser( m_performerPanel.getEditor().getFrame(),
                                m_userGroupTextF, false,
                                m_performerPanel.getEditor().getWindow());
      }

      m_performerPanel.getEditor().stopWaitCursor();
      m_userGroupDlg.selectPerformer(true);
      m_userGroupDlg.show();
    }
    else if (event.getSource() == m_cancelBtn) {
      m_editDialog.setVisible(false);
      // Cancel leaves the flag cleared, so the edit is not treated as finished.
      m_finishPressed = false;
      // Let dispose destroy the wizard dialog correctly
      m_editDialog.dispose();
    }
    else if (event.getSource() == m_helpBtn) {
      invokeHelp();
    }
    else if ((event.getSource() == m_initiatorRadio) ||
             (event.getSource() == m_prevPerfRadio)) {
      m_specificAliasSetCB.setEnabled(false);
      m_packageNameCB.setEnabled(false);
    }
    else if (event.getSource() == m_aliasSetRadio) {
      m_specificAliasSetCB.setEnabled(true);
      m_packageNameCB.setEnabled(false);
    }
    else if (event.getSource() == m_packageRadio) {
      m_specificAliasSetCB.setEnabled(false);
      m_packageNameCB.setEnabled(true);
    }
    else if ((event.getSource() == m_pickByActPerfRadio) ||
             (event.getSource() == m_assignNowRadio) ||
             (event.getSource() == m_provideTitleRadio)
             ){
              updateManualPerformerPanelUIStates();
    }

    else if(event.getSource() == m_prevActPerfCB) {

      // The default preceding-activity entry forces the last-performer option and locks both
      // radios. Picking a specific activity unlocks them.
      if(m_prevActPerfCB != null && m_prevActPerfCB.getSelectedItem() != null &&
              m_prevActPerfCB.getSelectedItem().equals(DF_WF_PRECEDING_ACT_SELECTION)){

        m_prevActPerfLastRadio.setSelected(true);
        m_prevActPerfLastRadio.setEnabled(false);
        m_prevActPerfAllRadio.setEnabled(false);
      }
      else{
        m_prevActPerfLastRadio.setEnabled(true);
        m_prevActPerfAllRadio.setEnabled(true);
      }
    }

  }

  /**
   * Re-adds the conditional card under its existing name with a panel built for the current
   * selection. CardLayout then maps that name to the newly added component, so show displays it.
   */
  private void showConditionalPerformerPanel()
  {
    m_wizardPanel.add(s_panels[s_conditionalPerformerIndex],
            buildConditionalPerformerPanel(m_performerSelection));
    m_wizard.show(m_wizardPanel, s_panels[s_conditionalPerformerIndex]);
  }

  /**
   * Re-adds the process data card under its existing name, which also recomputes whether Next is
   * enabled from the tree selection, and then shows the card.
   */
  private void showProcessDataPanel()
  {
    m_wizardPanel.add(s_panels[s_processDataPerformerIndex],
            buildProcessDataPerformerPanel());
    m_editDialog.pack();
    m_wizard.show(m_wizardPanel, s_panels[s_processDataPerformerIndex]);

  }
  /**
   * Rebuilds the mapping card for the queue chosen on the name card and shows it under the mapping
   * card's name.
   */
  private void showWQDataMapper()
  {
    String ug = m_userGroupPanel.getSelectedUserGroup();
    m_wizardPanel.add(s_panels[s_panelWorkQueueDataMapperIndex],
                      buildWQSkillsMappingPanel(ug));
    m_wizard.show(m_wizardPanel, s_panels[s_panelWorkQueueDataMapperIndex]);
  }

  /**
   * Maps the current card to a help topic number for WfHelpMgr.help. Cards without a case, such as
   * the mapping and process data cards, pass -1.
   */
  protected void invokeHelp()
  {
    int number = -1;

    switch (m_currentPanel) {
    case s_panelAutoPerformerIndex:
      number = 133;
      break;

    case s_panelManualPerformerIndex:
      number = 85;
      break;

    case s_panelNameIndex:
      number = 40;
      break;

    case s_panelResolveSchemeIndex:
      number = 134;
      break;

    case s_panelTitleForInitiatorIndex:
      number = 135;
      break;

    case s_panelTitleForAliasSetIndex:
      number = 136;
      break;

    case s_panelTitleForPackageIndex:
      number = 137;
      break;

    case s_panelTitleForPrevPerfIndex:
      number = 138;
      break;

    case s_panelProcessAliasSetIndex:
      number = 139;
      break;

    case s_panelMultPerfChoicesIndex:
      number = 140;
      break;

    case s_panelMultUserGroupPerformersIndex:
      number = 141;
      break;

    case s_panelMultAliasInitiatorIndex:
      number = 142;
      break;

    case s_panelMultAliasSpecificIndex:
      number = 143;
      break;

    case s_conditionalPerformerIndex:
        number = 144;
        break;
    default:
      break;
    }

    WfHelpMgr.help(number);
  } //end of invokeHelp

  /**
   * True for manual combo indices 1 to 3, which need no binding choice. getNextPanelIndex finishes
   * for them, and savePropertiesToActivity skips the name check.
   */
  protected boolean isUserGroupChooserNeeded()
  {
    return (m_manualSelectionCB.getSelectedIndex() >= 1) &&
           (m_manualSelectionCB.getSelectedIndex() <= 3);
  }

  /**
   * Refills the initiator title combo with the aliases of the current set whose category fits the
   * performer (2 for group selections 4 and 5, otherwise 1), and reselects the stored title if it
   * is present. The combo and description are editable only when the alias manager allows edits
   * for the set's owner. m_currAliasSet must be set before this runs.
   */
  protected void initTitleForInitiatorPanel()
  {

    if (m_initiatorPerfTitleCB.getItemCount() > 0) {
      m_initiatorPerfTitleCB.removeAllItems();
    }

    m_titleDescriptionTextF.setText("");
    m_titleInitiatorAssignedValueLabel.setText("");

    String aliasSetOwnedergroupName = m_currAliasSet.getOwnerName();
    if (EditorClassFactory.getAliasInfoMgr().isAliasSetEditable(aliasSetOwnedergroupName)) {
      m_initiatorPerfTitleCB.setEditable(true);
      m_titleDescriptionTextF.setEditable(true);
      m_titleDescriptionTextF.setBackground(Color.white);
    }
    else {
      m_initiatorPerfTitleCB.setEditable(false);
      m_titleDescriptionTextF.setEditable(false);
      m_titleDescriptionTextF.setBackground(Color.lightGray);
    }

    String itemToSelect = null;

    boolean  isGroup = (m_performerSelection == 4) ||
                       (m_performerSelection == 5);
    int compareValue;

    if (isGroup) {
      compareValue = 2;
    }
    else {
      compareValue = 1;
    }

    for (int ii = 0, count = m_currAliasSet.getAliasCount(); ii < count; ii++) {
      int category = m_currAliasSet.getAliasCategory(ii);

      // Both halves of the test reduce to category equals compareValue.
      if (((isGroup) && (category == compareValue)) ||
          ((!isGroup) && (category == compareValue))) {
        String aliasName = m_currAliasSet.getAliasName(ii);
        m_initiatorPerfTitleCB.addItem(aliasName);

        if ((m_performerTitleName != null) && (m_performerTitleName.equals(aliasName))) {
          itemToSelect = m_performerTitleName;
        }
      }
    }
    // setComboBoxSelectedItem also fires itemStateChanged, so the value and description labels
    // update.
    if (itemToSelect != null && itemToSelect.length() != 0) {
      setComboBoxSelectedItem(m_initiatorPerfTitleCB, itemToSelect);
    }

  }

  /**
   * Returns true at the first alias that fits: category 2 for group selections (4 or 5) and 1
   * otherwise, or category 3 whose value has the matching kind (a group for group selections, not
   * a group otherwise). A category 3 alias with a null value counts. Example: a user selection and
   * a set whose only alias is category 3 with a group value gives false. A null set gives false.
   */
  protected boolean checkAliasSetHasEntriesForPerformerType()
  {
    boolean  hasEntries = false;

    if (m_currAliasSet == null) {
      return hasEntries;
    }

    boolean  isGroup = (m_performerSelection == 4) ||
                       (m_performerSelection == 5);
    int compareValue;
    if (isGroup) {
      compareValue = 2;
    }
    else {
      compareValue = 1;
    }

    for (int ii = 0, count = m_currAliasSet.getAliasCount(); ii < count; ii++) {
      int category = m_currAliasSet.getAliasCategory(ii);

      if (((isGroup) && (category == compareValue)) ||
          ((!isGroup) && (category == compareValue)) ||
          (category == 3)) {
        String aliasValue = m_currAliasSet.getAliasValue(ii);
        if ((category == 3) &&
            (aliasValue != null) &&
            ((isGroup) && !m_userGroupInfoMgr.isGroup(aliasValue) ||
              (!isGroup) && m_userGroupInfoMgr.isGroup(aliasValue))) {
          continue;
        }

        hasEntries = true;
        break;
      }
    }

    return hasEntries;
  }

  /**
   * Applies the same filtering as checkAliasSetHasEntriesForPerformerType, but lists every fitting
   * alias in the non-editable combo and reselects the stored title.
   */
  protected void initTitleForAliasSetPanel()
  {
    if (m_aliasSetPerfTitleCB.getItemCount() > 0) {
      m_aliasSetPerfTitleCB.removeAllItems();
    }
    m_titleDescriptionLabel.setText("");
    m_titleAssignedValueLabel.setText("");
    m_aliasSetPerfTitleCB.setEditable(false);

    String itemToSelect = null;

    boolean  isGroup = (m_performerSelection == 4) ||
                       (m_performerSelection == 5);
    int compareValue;

    if (isGroup) {
      compareValue = 2;
    }
    else {
      compareValue = 1;
    }

    for (int ii = 0, count = m_currAliasSet.getAliasCount(); ii < count; ii++) {
      int category = m_currAliasSet.getAliasCategory(ii);

      if (((isGroup) && (category == compareValue)) ||
          ((!isGroup) && (category == compareValue)) ||
          (category == 3)) {
        String aliasName = m_currAliasSet.getAliasName(ii);
        String aliasValue = m_currAliasSet.getAliasValue(ii);

        if ((category == 3) &&
            (aliasValue != null) &&
            ((isGroup) && !m_userGroupInfoMgr.isGroup(aliasValue) ||
              (!isGroup) && m_userGroupInfoMgr.isGroup(aliasValue))) {
          continue;
        }

        m_aliasSetPerfTitleCB.addItem(aliasName);

        if ((m_performerTitleName != null) && (m_performerTitleName.equals(aliasName))) {
          itemToSelect = m_performerTitleName;
        }
      }
    }
    if (itemToSelect != null && itemToSelect.length() != 0) {
      setComboBoxSelectedItem(m_aliasSetPerfTitleCB, itemToSelect);
    }
  }

  /**
   * Refreshes the resolve-scheme combos. It adds the process set's name to the specific set list
   * when the condition holds, reselects any stored set, and rebuilds the package combo with the
   * any-package entry first.
   */
  protected void initResolveSchemePanel()
  {
    if (m_processAliasSet != null && ((m_processAliasSetId == null) ||
         m_processAliasSetId.equals("0000000000000000"))) { //$NON-NLS-1$
      String setName = m_processAliasSet.getName();
      // make sure the process alias set name is listed only once
      m_specificAliasSetCB.removeItem(setName);
      m_specificAliasSetCB.addItem(setName);
    }

    // The set name stored by loadActivityInfo or by the last save of this card is reselected.
    if (m_specificAliasSetName != null && m_specificAliasSetName.length() != 0) {
      m_specificAliasSetCB.setSelectedItem(m_specificAliasSetName);
    }

    if (m_packageNameCB.getItemCount() > 0) {
      m_packageNameCB.removeAllItems();
    }
    m_packageNameCB.addItem(DF_WF_ANY_PACKAGE);

    // Package names are the keys of the process model's package map, listed in that map's
    // iteration order.
    Map processPackages = m_performerPanel.getEditor().getWorkflowEditor().getProcessModel().getProcessPackages();
    Iterator processPackagesIter = processPackages.keySet().iterator();
    Vector<String>  processPackageVector = new Vector<String>(processPackages.size());

    while(processPackagesIter.hasNext())
    {
      processPackageVector.addElement((String)processPackagesIter.next());
    }

    int size = processPackageVector.size();
    for ( int i = 0 ; i < size ; i++ )
    {
      String packageName = processPackageVector.elementAt(i);
      m_packageNameCB.addItem(packageName);
    }

    // A null package means no package was chosen, so the any-package entry is selected.
    if (m_packageName != null && m_packageName.length() != 0) {
      m_packageNameCB.setSelectedItem(m_packageName);
    }
    else {
      m_packageNameCB.setSelectedItem(DF_WF_ANY_PACKAGE);
    }
  }

  protected void initMultPerfChoicesPanel()
  {
    updateMultPerfChoicesUIStates();
  }

  /**
   * Copies the panel's stored performer settings into the cards at the start of each run. It fills
   * the activity combos, restores the alias set and title state, sets the radios for the stored
   * type and binding, and loads the sub-panels and the process data selector. The radio it selects
   * decides which path Next takes.
   */
  protected void loadActivityInfo()
  {
    if (m_pickByActNameCB.getItemCount() != 0) {
      m_pickByActNameCB.removeAllItems();
    }
    java.util.List activityModels;
    com.seldevia.bpm.model.process.Process process = m_performerPanel.m_currentProcess;

    if (process != null) {
      activityModels = process.getActivities();
    }
    else {
      activityModels = new ArrayList();
    }

    String activityName = m_performerPanel.m_newCurrentActivity.getName();

    m_pickByActNameCB.addItem(DF_WF_WORKFLOW_INITIATION);

    // The listener is removed while the combo is refilled, so the additions and the default
    // selection do not reach actionPerformed. It is added back afterwards.
    m_prevActPerfCB.removeActionListener(this);
    m_prevActPerfCB.removeAllItems();
    m_prevActPerfCB.addItem(DF_WF_PRECEDING_ACT_SELECTION);

    for(Iterator it = activityModels.iterator(); it.hasNext();){
      Activity activityModel = (Activity)it.next();
      String actNameA = activityModel.getName();

      // The activity being edited and initiate-type activities are left out of both lists.
      if (!actNameA.equals(activityName) && activityModel.getActivityType() != ActivityType.INITIATE) {
        m_pickByActNameCB.addItem(actNameA);
        m_prevActPerfCB.addItem(actNameA);
      }
    }

    m_prevActPerfCB.addActionListener(this);

    m_pickByActPerfLabel.setText(EditorUtil.substStringParams(DF_WF_PERF_CHOOSE_BY_ACT_2,
     activityName, null, null));

    // The current alias set is cleared here. It is set again when the user leaves the
    // resolve-scheme card or the alias set card.
    m_currAliasSetId = null;
    m_currAliasSet = null;
    m_processAliasSetId = m_performerPanel.m_processAliasSetId;
    m_processAliasSet = m_performerPanel.m_processAliasSet;
    m_performerTitleName = m_performerPanel.m_performerAliasName;
    m_selectionUserFromGroupType = m_performerPanel.m_performerType;

    // Stored types 5 and 6 select the matching group-pick radio on both start cards, and the
    // selection type is then set to 5.
    if ((m_performerPanel.m_performerType == 5) ||
        (m_performerPanel.m_performerType == 6)) {
      m_selectionUserFromGroupType = 5;

      if (m_performerPanel.m_performerType == 5) {
        m_autoFirstRadio.setSelected(true);

        if (m_manualSelectionCB != null) {
          m_manualFirstRadio.setSelected(true);
        }
      }
      else if (m_performerPanel.m_performerType == 6) {
        m_autoLeastRadio.setSelected(true);

        if (m_manualSelectionCB != null) {
          m_manualLeastRadio.setSelected(true);
        }
      }
      else {
        m_autoLeastRadio.setSelected(true);

        if (m_manualSelectionCB != null) {
          m_manualLeastRadio.setSelected(true);
        }
      }
    }

    // Type 2 restores the preceding-activity choice: a stored activity name other than
    // IMMEDIATE_PRECEDING_ACT is selected, and otherwise the default entry. Option 1 selects all
    // performers; any other value selects last.
    if (m_performerPanel.m_performerType == 2) {
      if (m_performerDetails.prevActPerformerActName != null  &&
        !m_performerDetails.prevActPerformerActName.equals("IMMEDIATE_PRECEDING_ACT")){ //$NON-NLS-1$
        m_prevActPerfCB.setSelectedItem(m_performerDetails.prevActPerformerActName);
      }
      else{
        m_prevActPerfCB.setSelectedItem(DF_WF_PRECEDING_ACT_SELECTION);
      }

      if(m_performerDetails.prevActPerformerOption == 1)
        m_prevActPerfAllRadio.setSelected(true);
      else
        m_prevActPerfLastRadio.setSelected(true);
    }

    m_specificAliasSetName = null;
    m_packageName = null;

    // Selects the stored type's name in both combos. setComboBoxSelectedItem fires
    // itemStateChanged, which updates m_performerSelection and the UI that depends on it.
    String text = DfPerformerModel.getPerformerNames()[m_selectionUserFromGroupType];
    setComboBoxSelectedItem(m_autoSelectionCB,text);

    if (m_manualSelectionCB != null) {
      setComboBoxSelectedItem(m_manualSelectionCB,text);
    }

    // The binding radio is restored in order of precedence: a stored activity name means choose by
    // activity; a first performer name that is not an alias means assign now, or conditional when
    // conditions exist; otherwise it is an alias title. The literal dm_wf_start is shown as the
    // workflow initiation entry. m_performerNames must hold at least one entry here.
    if ( m_performerPanel.m_chooseByActName != null &&
         m_performerPanel.m_chooseByActName.length() != 0 ) {
      m_pickByActPerfRadio.setSelected(true);
      m_pickByActNameCB.setEnabled(true);
      String actName= m_performerPanel.m_chooseByActName;
      if ( actName.equals("dm_wf_start") )
        actName = DF_WF_WORKFLOW_INITIATION;

      m_pickByActNameCB.setSelectedItem(actName);
    }
    else if (DfPerformerModel.isAlias(m_performerPanel.m_performerNames.get(0)) == false)
    {
        if ( m_performerConditions != null && !m_performerConditions.isEmpty() )
        {
            m_conditionalPerfRadio.setSelected(true);
        } else {

            m_assignNowRadio.setSelected(true);
        }
        String name = m_performerPanel.m_performerNames.get(0);
        // The NA placeholder text is shown in the field but is not passed to the user/group panel
        // as a real selection.
        if ( name.equals(DfWorkflowEditor.getResourceString("DF_WF_NA")) )
        {
          m_userGroupPanel.initSelection("");
          m_userGroupTextF.setText(name);
        }else{
          m_userGroupPanel.initSelection(name);
          m_userGroupTextF.setText(name);
        }
    }
    else{ // process alias set.
      m_provideTitleRadio.setSelected(true);

      // Resolve type 1 selects package and 2 selects previous performer. Other values select a
      // specific set when a set name is stored, and the initiator radio otherwise.
      if (m_performerPanel.m_aliasResolveType == 1) {
        m_packageRadio.setSelected(true);
        m_packageName = m_performerPanel.m_aliasResolvePackageName;
        m_packagePerfTitleCB.setSelectedItem(m_performerPanel.m_performerAliasName);
      }
      else if (m_performerPanel.m_aliasResolveType == 2) {
        m_prevPerfRadio.setSelected(true);
        m_pervPerfTitleCB.setSelectedItem(m_performerPanel.m_performerAliasName);
      }
      else {
        if (m_performerPanel.m_performerAliasSetName != null &&
            m_performerPanel.m_performerAliasSetName.length() != 0) {
          m_aliasSetRadio.setSelected(true);
          m_specificAliasSetName = m_performerPanel.m_performerAliasSetName;
        }
        else {
          boolean found = false;

          if (m_processAliasSet != null) {
            found = m_processAliasSet.containsAlias(m_performerPanel.m_performerAliasName);
          }

          if (found) {
            m_initiatorRadio.setSelected(true);
          }
          else {
            m_initiatorRadio.setSelected(true);
          }

        }
      }
    }
    // Restoring the dependent UI must come after the radios and combos are set, because
    // updateManualPerformerPanelUIStates reads them.
    if ( m_rejectPrevSeqentialCheckBox != null )
      m_rejectPrevSeqentialCheckBox.setSelected(m_performerPanel.m_rejectPrevSequential);
    updateManualPerformerPanelUIStates();
    loadMultPerfChoicesPanel(m_performerPanel.m_performerNames);
    updatePackageAndPerformerAliasCombos();
    updateSelectFromProcessDataRadioButton(m_performerPanel.m_performerNames);

    m_multUserGroupPanel.loadActivityInfo(m_performerPanel.m_performerNames,
        m_pickByActPerfRadio.isSelected());
    m_multAliasInitiatorPanel.loadActivityInfo(true, m_pickByActPerfRadio.isSelected());
    m_multAliasSpecificPanel.loadActivityInfo(m_pickByActPerfRadio.isSelected());

    // A new conditional panel is built on each run, so the conditional card reflects the
    // conditions copied in at the start of this run.
    m_conditionalPerfPanel = new DfConditionalPerformerPanel(m_performerPanel.getEditor(),
            this);

    constructProcessDataTree();
    if(m_processDataSelectorMgr == null)
      m_processDataSelectorMgr = new ProcessDataTreeSelectorMgr(processDataTree, pmodel, true,
                                                              (PropertyChangeListener)this);
    // If the first stored name is a process data expression, the selector preselects it.
    if (DfPerformerModel.isProcessDataExpression(
            m_performerPanel.m_performerNames.get(0)) == true) {
        m_processDataSelectorMgr.setSelection(m_performerPanel.m_performerNames.get(0));
    }
  }

  /**
   * Selects the process data radio when any stored performer name is a process data expression. It
   * loops over the size of the argument but reads from m_performerPanel.m_performerNames, which is
   * the list loadActivityInfo passes in. It runs after the binding radio is restored, so a match
   * replaces that choice.
   */
  private void updateSelectFromProcessDataRadioButton(List<String> performerNames) {
      if(performerNames == null || performerNames.size() == 0)
      {
          m_processDataPerfRadio.setSelected(false);
          return;
      }
      for (int i = 0; i < performerNames.size(); i++)
      {
          if (DfPerformerModel.isProcessDataExpression(m_performerPanel.
                  m_performerNames.get(i)) == true)
          {
              m_processDataPerfRadio.setSelected(true);
              return;
          }
      }
      m_processDataPerfRadio.setSelected(false);
  }

  /**
   * Ticks the choice boxes from the stored names: a name without '%' is a user or group, '%'
   * without '.' is an initiator alias, and '%' with '.' is a specific-set alias. Empty names are
   * skipped, and if nothing matches, the user/group box is ticked. Example: 'grp' and '%set.title'
   * tick the first and third boxes.
   */
  protected void loadMultPerfChoicesPanel(List<String> performerNames)
  {
    boolean chooseGroup = false;
    boolean chooseinitiatorAlias = false;
    boolean chooseAlias = false;
    String name;

    int size = performerNames.size();
    for (int ii = 0; ii < size; ii++) {
      name = performerNames.get(ii);

      if ((name == null) || (name.length() == 0)) {
        continue;
      }

      if (name.indexOf("%") < 0) { //$NON-NLS-1$
        chooseGroup = true;
      }
      else if (name.indexOf(".") < 0) { //$NON-NLS-1$
        chooseinitiatorAlias = true;
      }
      else {
        chooseAlias = true;
      }
    }

    m_userGroupCheckBox.setSelected(chooseGroup);
    m_aliasInitiatorCheckBox.setSelected(chooseinitiatorAlias);
    m_aliasSpecificCheckBox.setSelected(chooseAlias);

    if (chooseGroup == false && chooseinitiatorAlias == false && chooseAlias == false) {
      m_userGroupCheckBox.setSelected(true);
    }
  }

  /**
   * Checks the names about to be saved and stops at the first problem with a dialog. The problems
   * are: an empty list or empty first name where a name is required; a title longer than 32
   * characters with the title binding; or, for initiator resolution, a title already in the
   * current set with the wrong category or a non-empty value.
   */
  protected boolean checkPerformerNames(Vector names)
  {
    if (((m_assignNowRadio.isSelected()) ||
        ((m_performerSelection == 8 ||
          m_performerSelection == 9) &&
         m_pickByActPerfRadio.isSelected())) &&
        ((names.size() == 0) ||
         (((String)names.elementAt(0)).length() == 0))) {
      String msg = "";
      String title = "";
      if ((m_performerSelection == 8 ||
          m_performerSelection == 9)) {
        msg = DfWorkflowEditor.getResourceString(
            "DF_WF_NO_PERFORMER_SELECTED_MSG");
        title = DfWorkflowEditor.getResourceString(
            "DF_WF_PERFORMER_NO_SELECTION");
      }
      else if (m_assignNowRadio.getModel().isSelected()) {

        // Only selection 3 counts as a user when choosing between the no-user and no-group
        // messages.
        boolean isUser = m_performerSelection == 3 ? true: false;
        msg = isUser ? DF_WF_NO_USER_SELECTED_MSG :  DF_WF_NO_GROUP_SELECTED_MSG;
        title = DF_WF_NO_USERGROUP_SELECTED_TITLE;
      }
      else {
        msg = DF_WF_NO_PERFORMER_DEFINED_MSG;
        title = DF_WF_NO_PERFORMER_DEFINED_TITLE;
      }

      JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
        msg, title, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Only the first name is length-checked, and focus goes back to whichever title card is
    // showing.
    if ((m_provideTitleRadio.isSelected()) &&
        (((String)names.elementAt(0)).length() > 32)) {
      String msg = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_TOO_LONG_MSG");
      String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
      JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
        msg, title, JOptionPane.ERROR_MESSAGE);
      //
      // set focus
      if (m_currentPanel == s_panelTitleForInitiatorIndex) {
        m_initiatorPerfTitleCB.requestFocus();
      }
      else if (m_currentPanel == s_panelTitleForAliasSetIndex) {
        m_aliasSetPerfTitleCB.requestFocus();
      }
      else if (m_currentPanel == s_panelTitleForPackageIndex) {
        m_packagePerfTitleCB.requestFocus();
      }
      else if (m_currentPanel == s_panelTitleForPrevPerfIndex) {
        m_pervPerfTitleCB.requestFocus();
      }

      return false;
    }

    if ((m_initiatorRadio.isSelected()) &&
        (m_currAliasSet != null) &&
        (m_currAliasSet.containsAlias((String)names.elementAt(0)))) {
      // Example: for selection 4, an existing title with category 1 is rejected, as is any
      // existing title whose value is already set.
      int category =  ((m_performerSelection == 4)
                       || (m_performerSelection == 5) ?
                                  2 : 1);
      int index = m_currAliasSet.getAliasIndex((String)names.elementAt(0));
      String  value = m_currAliasSet.getAliasValue(index);

      if ((m_currAliasSet.getAliasCategory(index) != category) ||
          ((value != null) && (value.length() != 0))) {
        String msg = DfWorkflowEditor.getResourceString(
          "DF_WF_PERFORMER_TITLE_EXISTS_NOT_MATCHED_MSG");
        String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
        JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(),
          msg, title, JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    return true;
  }

  /**
   * Builds the final performer name list from the binding in force, checks it, and then writes the
   * type, names, alias settings, conditions and work-queue data into m_performerDetails. Returning
   * false keeps the dialog open. Names take the form of plain user or group names, fixed
   * placeholders, '%alias' or '%set.alias', a condition marker, or process data items split on
   * commas.
   */
  protected boolean savePropertiesToActivity()
  {
    boolean    checkName = false;
    Vector  names = new Vector();

    // Execution type 1 starts the list with the automatic card's field text, and for this type the
    // list is later stored exactly as built.
    if (m_performerPanel.m_executionType == 1){
      names.addElement(m_userGroupTextF.getText());
    }

    // The tests follow the routing order: indices 1 to 3 first, then each binding radio. The last
    // branch is the alias title binding.
    if (isUserGroupChooserNeeded()) {
      checkName = false;
    }
    else if (m_assignNowRadio.getModel().isSelected()) {
      if ((m_performerSelection == 8) ||
          (m_performerSelection == 9)) {
        checkName = true;
        names = m_multAliasSpecificPanel.getSelectedNames();
      }
      else {
        checkName = true;
        names.addElement(m_userGroupPanel.getSelectedUserGroup());
      }
    }
    else if (m_pickByActPerfRadio.isSelected()) {
      // PickByActName
      if ((m_performerSelection == 8) ||
          (m_performerSelection == 9)) {

        checkName = true;
        names = m_multAliasSpecificPanel.getSelectedNames();
      }
      else {
        // Choosing by activity without naming anyone stores a fixed placeholder: the user form for
        // selection 3 and the group form otherwise. No name check is needed.
        if (m_performerSelection == 3) {
          names.addElement("%__wfm_user__"); //$NON-NLS-1$
        }
        else{
          names.addElement("%__wfm_group__"); //$NON-NLS-1$
        }
        checkName = false;
      }
    }
    else if(m_processDataPerfRadio.getModel().isSelected()){

          // The process data selection is split on commas into one performer name per token. An
          // empty result leaves the list empty.
          if(m_processDataSelectorMgr.validateSelection(m_performerSelection) == false)
            return false;
          Vector fireBackRuleNames = EditorUtil.createVectorFromStringTokens
              (m_processDataSelectorMgr.getSelectionString(), ",");

          if ( fireBackRuleNames != null && !fireBackRuleNames.isEmpty() )
          {
                int size = fireBackRuleNames.size();

                for ( int i = 0 ; i < size ; i++ )
                {
                  names.addElement(fireBackRuleNames.get(i));
                }
          } else {
                names.clear();
          }

    }
    else if(m_conditionalPerfRadio.getModel().isSelected())
    {
          names.addElement("dm_bpm_use_condition_performer");
    }
    else { //Provide Performer Alias 2 type
      names.addElement(m_performerTitleName);
      checkName = true;
    }

    if (checkName && (checkPerformerNames(names) == false)) {
      return false;
    }

    // Work-queue mapping and task priority apply only to selection 10 and are cleared for every
    // other type.
    if (m_performerSelection != 10)
    {
      m_performerDetails.wqSkillsMappingRulesContent = null;
      m_performerDetails.taskPriorityModuleName = null;
    }

    // Selection 5 stores the group-pick mode (5 or 6) as the type, so the first-acquire or
    // least-work choice is kept.
    if (m_performerSelection == 5)
    {
            m_performerDetails.performerType = m_selectionUserFromGroupType;
    }
    else if (m_performerSelection == 10) {
      m_performerDetails.performerType = 10;

      // Mapping rules are saved only for assign now with mapping info present. Otherwise they are
      // cleared.
      if (!m_assignNowRadio.isSelected()) {
        m_wqMappingInfo = null;
      }

      if (m_wqMappingInfo != null) {
        saveQueueAssignmentRules();
      } else {
        m_performerDetails.wqSkillsMappingRulesContent = null;
      }
      String taskPriorityModuleName = (String)m_taskPriorityCombo.getSelectedItem();
      if (taskPriorityModuleName != null)
      {
          if (taskPriorityModuleName.equals(TASK_PRIORITY_NONE_OPTION))
              m_performerDetails.taskPriorityModuleName = null;
          else
              m_performerDetails.taskPriorityModuleName = taskPriorityModuleName;
      }
    }
    else if ((m_performerSelection == 8)) {
      m_performerDetails.performerType = 8;
    }
    else if ((m_performerSelection == 9)) {
      m_performerDetails.performerType = 9;
    }
    else {
      m_performerDetails.performerType = m_performerSelection;
    }

    if (m_rejectPrevSeqentialCheckBox != null)
      m_performerDetails.rejectPrevSequential = m_rejectPrevSeqentialCheckBox.isSelected();

    if ( !m_performerDetails.performerNames.isEmpty() ) {
      m_performerDetails.performerNames.clear();
    }

    m_performerDetails.chooseByActName = null;
    if (m_performerPanel.m_executionType == 1) {
      m_performerDetails.performerNames = names;
    }
    else {
      // Types 0, 1 and 2 store the NA placeholder as the only name and drop all conditions. Type 2
      // also stores the chosen preceding activity (IMMEDIATE_PRECEDING_ACT for the default entry),
      // with option 0 for last or 1 for all.
      if ((m_performerDetails.performerType == 0) ||
          (m_performerDetails.performerType == 1) ||
          (m_performerDetails.performerType == 2)) {
        m_performerDetails.performerNames.add(DfWorkflowEditor.getResourceString("DF_WF_NA"));
        m_performerDetails.performerConditions.clear();

        if(m_performerDetails.performerType == 2)
        {
          String actNamePS = (String)m_prevActPerfCB.getSelectedItem();

          if(actNamePS.equals(DF_WF_PRECEDING_ACT_SELECTION))
            m_performerDetails.prevActPerformerActName = "IMMEDIATE_PRECEDING_ACT";
          else
            m_performerDetails.prevActPerformerActName = actNamePS;

          if(m_prevActPerfLastRadio.isSelected())
            m_performerDetails.prevActPerformerOption = 0;
          else
            m_performerDetails.prevActPerformerOption = 1;
        }
      }
      else {
        if (m_assignNowRadio.getModel().isSelected()) {
          m_performerDetails.performerNames = names;

          // For types 8 and 9 with initiator aliases ticked, those alias names are added to the
          // process alias set, with category 1 here and 2 when performers are chosen by activity.
          if (((m_performerDetails.performerType == 8) ||
              (m_performerDetails.performerType == 9)) &&
              (m_aliasInitiatorCheckBox.isSelected())) {
            saveAlias(names, m_multAliasInitiatorPanel.getAliasNameToDescriptionHash(), false);
          }
        }
        else if (m_pickByActPerfRadio.isSelected()) {
          m_performerDetails.aliasResolveType = 0;
          m_performerDetails.performerNames = names;
          String actName = (String)m_pickByActNameCB.getSelectedItem();

          // The initiation entry is stored as the literal dm_wf_start, reversing the mapping done
          // in loadActivityInfo.
          if ( actName.equals(DF_WF_WORKFLOW_INITIATION) )
            actName = "dm_wf_start";

          m_performerDetails.chooseByActName = actName;

          if (((m_performerDetails.performerType == 8) ||
              (m_performerDetails.performerType == 9)) &&
              (m_aliasInitiatorCheckBox.isSelected())) {
            saveAlias(names, m_multAliasInitiatorPanel.getAliasNameToDescriptionHash(), true);
          }
        }
        else if(m_processDataPerfRadio.getModel().isSelected())
        {

            if(m_processDataSelectorMgr.validateSelection(m_performerSelection) == false)
              return false;
             m_performerDetails.processDataExpression =
                                            m_processDataSelectorMgr.getSelectionString();
             m_performerDetails.performerNames = names;
        }
        else if(m_conditionalPerfRadio.getModel().isSelected())
        {
            m_performerDetails.performerConditions = m_conditionalPerfPanel.getAllConditions();
            m_performerDetails.performerNames = names;
        }
        else {
          // Alias title binding: the process set is handed over, and the name is written as
          // '%title' or, for a specific set, '%set.title'. Example: title 'reviewer' in set 'hr'
          // becomes '%hr.reviewer'.
          m_performerDetails.processAliasSetId = m_processAliasSetId;
          m_performerDetails.processAliasSet = m_processAliasSet;

          if (m_initiatorRadio.isSelected()) {
            int category = (m_performerSelection == 4) ||
                           (m_performerSelection == 5) ?
                          2 : 1;

            m_performerDetails.performerAliasName = m_performerTitleName;
            m_performerDetails.performerAliasSetName = null;
            m_performerDetails.aliasResolvePackageName = null;
            m_performerDetails.aliasResolveType = 0;

            // An existing alias passes on its value and user category; a new one gets an empty
            // value and user category 1. The description always comes from the description field.
            String aliasValue = "";
            int aliasCategory = 1;
            int existingAliasIndex = m_processAliasSet.getAliasIndex(m_performerDetails.performerAliasName);

            if (existingAliasIndex != -1) {
              aliasValue = m_processAliasSet.getAliasValue(existingAliasIndex);
              aliasCategory = m_processAliasSet.getAliasUserCategory(existingAliasIndex);
            }

            m_processAliasSet.addAlias(m_performerDetails.performerAliasName, aliasValue,
                                     category, aliasCategory,
                                     m_titleDescriptionTextF.getText());
            m_performerDetails.performerNames.add("%" + m_performerDetails.performerAliasName);
          }
          else if (m_aliasSetRadio.isSelected()) {
            m_performerDetails.performerAliasName = m_performerTitleName;
            m_performerDetails.performerAliasSetName = m_specificAliasSetName;
            m_performerDetails.aliasResolvePackageName = null;
            m_performerDetails.aliasResolveType = 0;

            if ((m_specificAliasSetName == null) || (m_specificAliasSetName.length() == 0)) {
              m_performerDetails.performerNames.add("%" + m_performerDetails.performerAliasName);
            }
            else  {
              m_performerDetails.performerNames.add("%" + m_specificAliasSetName +
                                                 "." + m_performerDetails.performerAliasName);
            }
          }
          else if (m_packageRadio.isSelected()) {
            m_performerDetails.performerAliasName = m_performerTitleName;
            m_performerDetails.aliasResolvePackageName = m_packageName;
            m_performerDetails.aliasResolveType = 1;
            m_performerDetails.performerNames.add("%" + m_performerDetails.performerAliasName);
          }
          else if (m_prevPerfRadio.isSelected()) {
            m_performerDetails.performerAliasName = m_performerTitleName;
            m_performerDetails.aliasResolvePackageName = null;
            m_performerDetails.aliasResolveType = 2;
            m_performerDetails.performerNames.add("%" + m_performerDetails.performerAliasName);
          }
        }
      }
    }
    // Conditions are kept only with the conditional binding.
    if(m_conditionalPerfRadio.getModel().isSelected() == false)
    {
            m_performerDetails.performerConditions.clear();
    }
    return true;
  }

  /**
   * Packs the mapper's rules and the chosen queue name, under a fixed key, into a
   * ServiceDefinition with fixed service and module names, and stores it as the details' mapping
   * content. It reads m_wqMappingInfo.dataMapperPanel, so the mapping card must already have been
   * built.
   */
  private void saveQueueAssignmentRules()
  {
    MappingRule[] rules = m_wqMappingInfo.dataMapperPanel.getMappingRules();
    String serviceDefName = "WorkQueue Skills";
    String runtimeModName = "WQSkillsRuntimeModule";
    String designModName =  "WQSkillsDesignModule";
    String wqNameKey = "WQ_SKILLS_MAPPING_WQNAME";
    String wqName = m_userGroupPanel.getSelectedUserGroup();
    Map mappingInfo = new HashMap();
    mappingInfo.put(wqNameKey, wqName);
    m_performerDetails.wqSkillsMappingRulesContent =
                      new ServiceDefinition(serviceDefName, runtimeModName, designModName,
                                                  mappingInfo, rules, null);
  }
  /**
   * Adds each '%name' entry without a '.' (an initiator alias) to the process alias set. An
   * existing alias keeps its value and user category, and the category is 2 when chosen by
   * activity and 1 otherwise. Descriptions come from the map, keyed by the full '%name', or are
   * empty when there is no map. m_processAliasSet must be non-null.
   */
  private void saveAlias(Vector names, Hashtable nameToDescription, boolean isChoiceByAct)
  {
    m_performerDetails.processAliasSetId = m_processAliasSetId;
    m_performerDetails.processAliasSet = m_processAliasSet;

    int category = isChoiceByAct ? 2 : 1;

    for (int ii = 0, count = names.size(); ii < count; ii++) {
      String name = (String)names.elementAt(ii);

      if (name.startsWith("%") && (name.indexOf(".") == -1)) { //$NON-NLS-1$  //$NON-NLS-2$
        String aliasName = name.substring(1);

        String aliasValue = "";
        int aliasCategory = 1;
        int existingAliasIndex = m_processAliasSet.getAliasIndex(aliasName);

        if (existingAliasIndex != -1) {
          aliasValue = m_processAliasSet.getAliasValue(existingAliasIndex);
          aliasCategory = m_processAliasSet.getAliasUserCategory(existingAliasIndex);
        }

        String description;

        if (nameToDescription != null) {
          description = (String)nameToDescription.get(name);
        }
        else  {
          description = "";
        }

        m_performerDetails.processAliasSet.addAlias(aliasName, aliasValue, category,
                                                 aliasCategory, description);
      }
    }
  }

  /**
   * Reacts to combo selections. The title combos show the chosen alias's value and description,
   * and the two type combos update m_performerSelection, the visible labels and sub-panels, and
   * whether the process data radio is offered. setComboBoxSelectedItem also calls it directly.
   */
  public void itemStateChanged(ItemEvent event)
  {
    String text;

    if ((event.getSource() == m_initiatorPerfTitleCB) &&
        (event.getStateChange() == ItemEvent.SELECTED) &&
        (m_currAliasSet != null)) {
      text = event.getItem().toString();
      int index = m_currAliasSet.getAliasIndex(text);

      if (index >= 0) {
        m_titleDescriptionTextF.setText(m_currAliasSet.getAliasDescription(index));
        String  value = m_currAliasSet.getAliasValue(index);

        // An empty value is filled by the initiator, so a fixed text is shown in its place.
        if ( (value == null) || (value.length() == 0) ) {
          value = DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE;
        }

        m_titleInitiatorAssignedValueLabel.setText(value);
      }
      else  {
        m_titleInitiatorAssignedValueLabel.setText(DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE);
      }

      String typeName = (String)m_manualSelectionCB.getSelectedItem();
      // Process data is offered only when the server allows it and the type name is entry 0, 4, 5,
      // 6 or 7 of the type names.
      boolean processDataExprVisible = m_isServerAllowsDynamicPerformer &&
           (typeName.equals(DfPerformerModel.getPerformerTypeNames()[4]) ||
            typeName.equals(DfPerformerModel.getPerformerTypeNames()[0]) ||
            typeName.equals(DfPerformerModel.getPerformerTypeNames()[5]) ||
            typeName.equals(DfPerformerModel.getPerformerTypeNames()[7]) ||
            typeName.equals(DfPerformerModel.getPerformerTypeNames()[6]));
      m_processDataPerfRadio.setVisible(processDataExprVisible);
      m_editDialog.pack();

    }
    else if ( (event.getSource() == m_aliasSetPerfTitleCB) &&
              (event.getStateChange() == ItemEvent.SELECTED) &&
              (m_currAliasSet != null)) {
      text = event.getItem().toString();
      int index = m_currAliasSet.getAliasIndex(text);

      if (index >= 0) {
        m_titleDescriptionLabel.setText(m_currAliasSet.getAliasDescription(index));
        m_titleAssignedValueLabel.setText(m_currAliasSet.getAliasValue(index));
      }
      else  {
        m_titleDescriptionLabel.setText("");
        m_titleAssignedValueLabel.setText("");
      }
    }
    else if ((event.getSource() == m_manualSelectionCB) &&
             (event.getStateChange() == ItemEvent.SELECTED)) {
      m_performerSelection = m_manualSelectionCB.getSelectedIndex();
      m_performerSelection = m_performerPanel.convertPerformerselectionToPerformerType(
                                    m_performerSelection);
      updateManualPerformerPanelUIStates();
      text = event.getItem().toString();

      boolean processDataExprVisible = m_isServerAllowsDynamicPerformer &&
           (text.equals(DfPerformerModel.getPerformerTypeNames()[4]) ||
            text.equals(DfPerformerModel.getPerformerTypeNames()[0]) ||
            text.equals(DfPerformerModel.getPerformerTypeNames()[5]) ||
            text.equals(DfPerformerModel.getPerformerTypeNames()[7]) ||
            text.equals(DfPerformerModel.getPerformerTypeNames()[6]));
      m_processDataPerfRadio.setVisible(processDataExprVisible);
      m_multUserGroupPanel.initSelectedValues();
      // If process data is hidden while it is selected, the binding falls back to assign now.
      if(processDataExprVisible == false &&
           m_processDataPerfRadio.isSelected())
        m_assignNowRadio.setSelected(true);
      m_editDialog.pack();
    }
    else if ((event.getSource() == m_autoSelectionCB) &&
             (event.getStateChange() == ItemEvent.SELECTED)) {
      m_performerSelection = m_autoSelectionCB.getSelectedIndex();
      text = event.getItem().toString();
      // Type names 5 and 6 label the field as a group, and name 6 also shows the group-pick
      // radios. Names other than 4, 5 and 6 disable the field and Choose and show the NA text.
      if( text.equals(DfPerformerModel.getPerformerTypeNames()[5])||
          text.equals(DfPerformerModel.getPerformerTypeNames()[6]) ){
        m_userLabel.setVisible(false);
        m_groupLabel.setVisible(true);
      } else {
        m_groupLabel.setVisible(false);
        m_userLabel.setVisible(true);
      }
      if(text.equals(DfPerformerModel.getPerformerTypeNames()[6])){
        m_autoGroupPanel.setVisible(true);
      } else {
        m_autoGroupPanel.setVisible(false);
      }
      if ( !(text.equals(DfPerformerModel.getPerformerTypeNames()[4])||
             text.equals(DfPerformerModel.getPerformerTypeNames()[5])   ||
             text.equals(DfPerformerModel.getPerformerTypeNames()[6])) ){
        m_chooseBtn.setEnabled(false);
        m_userGroupTextF.setText(DfWorkflowEditor.getResourceString("DF_WF_NA"));
        m_userGroupTextF.setEnabled(false);
        m_userLabel.setEnabled(false);
      } else {
        m_chooseBtn.setEnabled(true);
        m_userGroupTextF.setText("");
        m_userGroupTextF.setEnabled(true);
        m_userLabel.setEnabled(true);
        m_groupLabel.setEnabled(true);
      }

      boolean processDataExprVisible = m_isServerAllowsDynamicPerformer &&
         (text.equals(DfPerformerModel.getPerformerTypeNames()[4]) ||
          text.equals(DfPerformerModel.getPerformerTypeNames()[0]) ||
          text.equals(DfPerformerModel.getPerformerTypeNames()[5]) ||
          text.equals(DfPerformerModel.getPerformerTypeNames()[7]) ||
          text.equals(DfPerformerModel.getPerformerTypeNames()[6]));
      m_processDataPerfRadio.setVisible(processDataExprVisible);
      m_multUserGroupPanel.initSelectedValues();
      m_editDialog.pack();
    }
  }

  /**
   * Runs only for selections 8 and 9. The user/group check box label depends on whether performers
   * are assigned now or chosen by activity.
   */
  protected void updateMultPerfChoicesUIStates()
  {
    if ((m_performerSelection != 8) &&
        (m_performerSelection != 9)) {
      return;
    }

    if (m_assignNowRadio.isSelected()) {
      m_userGroupCheckBox.setText(DF_WF_ASSIGN_PERFORMERS_CHOICE1);
    }
    else if (m_pickByActPerfRadio.isSelected()) {
      m_userGroupCheckBox.setText(DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1);
    }
  }

  /**
   * Applies the manual combo index to the card: the sequential-reject box (enabled only at 8 and
   * cleared elsewhere), the group-pick radios (6), the binding panel (hidden for 1 to 3), the
   * preceding-activity options (3), the assign-now text (multiple for 7 and 8), the Next label,
   * the title radio (hidden for 7 and 8), task priority (0), and single or multiple process data
   * selection (multiple only at 7).
   */
  protected void updateManualPerformerPanelUIStates()
  {
    int index = m_manualSelectionCB.getSelectedIndex();
    if ( m_rejectPrevSeqentialCheckBox != null) {
    	if ( index != 8 )
    	{
    		m_rejectPrevSeqentialCheckBox.setSelected(false);
    	}
        m_rejectPrevSeqentialCheckBox.setEnabled(
          index == 8);
    }
    if(index == 6){
      m_manualGroupPanel.setVisible(true);
    }
    else {
      m_manualGroupPanel.setVisible(false);
    }

    if ((index == 7) ||
        (index == 8)) {
      m_assignNowRadio.setText(DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW);
    }
    else  {
      m_assignNowRadio.setText(DF_WF_ASSIGN_PERFORMERS_NOW);
    }

    if ((index == 1)
        || (index == 2)
        || (index == 3)) {

      // Indices 1 to 3 finish from this card, matching isUserGroupChooserNeeded.
      setNextButtonToFinish();
      m_bindingPanel.setVisible(false);
    }
    else  {
      m_bindingPanel.setVisible(true);
    }

    if (index == 3) {
      displayPreviousActivityOptions();
    }
    else {
      hidePreviousActivityOptions();
    }

    if ((index == 4) ||
        (index == 5) ||
        (index == 6) ||
        (index == 0)) {

      // For indices 0, 4, 5 and 6, any binding other than choose by activity continues to another
      // card. Choose by activity finishes and enables the activity combo.
      if (m_assignNowRadio.isSelected() ||
          m_provideTitleRadio.isSelected() ||
          m_conditionalPerfRadio.isSelected() ||
          m_processDataPerfRadio.isSelected())
      {
        m_pickByActNameCB.setEnabled(false);
        setNextButtonToNext();
      }
      else{
        m_pickByActNameCB.setEnabled(true);
        setNextButtonToFinish();
      }
    }

    if ((index == 7) || (index == 8)) {
      setNextButtonToNext();
      m_provideTitleRadio.setVisible(false);
      m_provideTitleLabel.setVisible(false);
      // The title binding is not offered for 7 and 8, so a selected title radio is switched to
      // assign now.
      if ( m_provideTitleRadio.isSelected() )
        m_assignNowRadio.setSelected(true);

      if( m_assignNowRadio.isSelected() )
        m_pickByActNameCB.setEnabled(false);
      else
        m_pickByActNameCB.setEnabled(true);
    }
    else {
      m_provideTitleRadio.setVisible(true);
      m_provideTitleLabel.setVisible(true);
    }
    
    if ( index == 0 )
    {
      m_taskPriorityPanel.setVisible(true);
    }
    else
    {
      m_taskPriorityPanel.setVisible(false);
    }
    
    if (m_processDataSelectorMgr != null) {
        m_processDataSelectorMgr.setSingleSelect(index != 7);
    }
  }

  private void displayPreviousActivityOptions()
  {
    m_previousActOptionsPanel.setVisible(true);
  }

  private void hidePreviousActivityOptions()
  {
    m_previousActOptionsPanel.setVisible(false);
  }

  /**
   * Clears the previous-performer title combo and the package combo, then walks the process
   * activities, taking each one's last user name with everything up to its first '%' removed.
   */
  private void updatePackageAndPerformerAliasCombos()
  {
    if (m_pervPerfTitleCB.getItemCount() > 0) {
      m_pervPerfTitleCB.removeAllItems();
    }

    if (m_packageNameCB.getItemCount() > 0)  {
      m_packageNameCB.removeAllItems();
    }

    com.seldevia.bpm.model.process.Process process = m_performerPanel.m_currentProcess;
    if ( process == null )
      return;

    java.util.List activityModels = process.getActivities();

    for (Iterator it = activityModels.iterator(); it.hasNext();) {
      Activity activityModel = (Activity) it.next();

      String specicAliasName = null;

      java.util.List userNames = PerformerUtil.getUserNames(activityModel.getPerformerConfig());

      if ( userNames != null && userNames.size() > 0 )
        specicAliasName = (String)userNames.get(userNames.size()-1);

      if ((specicAliasName != null) && (specicAliasName.indexOf('%') != -1)) {
        specicAliasName = specicAliasName.substring(specicAliasName.indexOf('%') + 1);
      }

      if (specicAliasName == null || specicAliasName.equals(DfWorkflowEditor.getResourceString("DF_WF_NA")))
        continue;
    }
  }


  /**
   * Relabels the shared button as Next. It returns quietly while the button does not exist yet.
   */
  protected void setNextButtonToNext()
  {
    if (m_nextBtn == null)
      return;
    m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
    m_nextBtn.setMnemonic(
      DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC").charAt(0));
  }

  protected void setNextButtonToFinish()
  {
    if (m_nextBtn == null)
      return;
    m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL"));
    m_nextBtn.setMnemonic(
       DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL_MNEMONIC").charAt(0));
  }

  /**
   * Setting a combo in code notifies listeners only when the selection actually changes. The
   * direct call makes the handler run even when the item was already selected, and when the
   * selection does change, a registered handler runs twice.
   */
  protected void setComboBoxSelectedItem(JComboBox box, Object item){
    // Fire itemStateChanged for the programmatic selection.
    box.setSelectedItem(item);
    itemStateChanged(new ItemEvent(box,
                   ItemEvent.ITEM_STATE_CHANGED,
                   box.getSelectedItem(),
                   ItemEvent.SELECTED));
  }

  /**
   * USER_GROUP_SELECTION_CHANGED from the user/group panel enables Next only for a non-empty name.
   * UPDATE_TREE rebuilds the process data tree model.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
      if ( evt.getPropertyName().equals("USER_GROUP_SELECTION_CHANGED") )
      {
                String group = (String)evt.getNewValue();
                if ( group != null && group.length() != 0 )
                        m_nextBtn.setEnabled(true);
                else
                        m_nextBtn.setEnabled(false);

      }else if(evt.getPropertyName().equals("UPDATE_TREE"))
      {
          constructProcessDataTree();
      }
  }
  /**
   * Builds a new tree for the current process model using the node type filter given here, and
   * copies its model into the kept tree, creating that tree on first use. The kept instance
   * carries the wizard's selection listener and the selector manager, and its first two rows are
   * expanded.
   */
  private void constructProcessDataTree()
  {
    pmodel = m_performerPanel.getEditor().getWorkflowEditor().getCurrentProcessModel();
    int[] nodeTypes = new int[] {2};
    JTree tree = PackageJTreeHelper.getProcessDataTree(
                pmodel, false, false, false, false, nodeTypes);
    if(processDataTree == null)
    {
      processDataTree = PackageJTreeHelper.getProcessDataTree(
                pmodel, false, false, false, false, nodeTypes);
    }
    processDataTree.setModel(tree.getModel());
    processDataTree.expandRow(0);
    processDataTree.expandRow(1);
    processDataTree.treeDidChange();
  }

  private void enableAllFields(boolean enable)
  {
   PanelUtils.enableAllFields(m_wizardPanel,enable);
  }

  /**
   * Applies the same rule as buildProcessDataPerformerPanel: Next is enabled for a leaf whose
   * MappingParam type is positive. A null lead path leaves Next unchanged.
   */
  public void valueChanged(TreeSelectionEvent e) {
    TreePath selPath = e.getNewLeadSelectionPath();
    if(selPath != null)
    {

      DefaultMutableTreeNode node =
                                (DefaultMutableTreeNode)selPath.getLastPathComponent();
      MappingParam param = (MappingParam)node.getUserObject();
      m_nextBtn.setEnabled(node.isLeaf() && param.getType() > 0);
    }
  }

}
