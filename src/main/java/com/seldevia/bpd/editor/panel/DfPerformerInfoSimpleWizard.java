/*
 * Shows a modal dialog for choosing the performers of a workflow process object, with three cards
 * for users and groups, alias entries and process data. invokeEditor builds the dialog on first
 * use, loads each card's panel from the editor and then blocks in show() until OK, Cancel or the
 * window close button hides it. Afterwards the caller reads isCancelled() and
 * getPerformerString(). Radio buttons switch cards directly, while the Back/Next handlers walk the
 * wizard pages by m_currentPanel. The alias and user/group info managers are process-wide
 * singletons that are reset when the dialog is first built.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.editor.ActivityTemplateEditor;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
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
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DfPerformerInfoSimpleWizard implements ActionListener, ItemListener
{
   /**
    * Message and label texts are static but reloaded by initResourceStrings in every constructor,
    * so every instance shares whatever was loaded last.
    */
   private static String DF_WF_NO_PERFORMER_DEFINED_MSG;
   private static String DF_WF_NO_PERFORMER_DEFINED_TITLE;
   private static String DF_WF_NO_USER_SELECTED_MSG;
   private static String DF_WF_NO_GROUP_SELECTED_MSG;
   private static String DF_WF_NO_USERGROUP_SELECTED_TITLE;
   private static String DF_WF_ANY_PACKAGE;
   private static String DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW;
   private static String DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1;
   private static String DF_WF_ASSIGN_PERFORMERS_CHOICE1;
   private static String DF_WF_ASSIGN_PERFORMERS_CHOICE2;
   private static String DF_WF_ASSIGN_PERFORMERS_CHOICE3;
   private static String DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES;
   private static String DF_WF_ASSIGN_PERFORMERS_NOW;
   private static String DF_WF_DEFINE_PERFORMERS;
   private static String DF_WF_PROVIDE_PERFORMER_ALIAS_1;
   private static String DF_WF_PROVIDE_PERFORMER_ALIAS_2;
   private static String DF_WF_PERFORMER_TITLE_LABEL;
   private static String DF_WF_PERFORMER_DESCRIPTION_LABEL;
   private static String DF_WF_PERFORMER_VALUE_LABEL;
   private static String DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE;
   private static String DF_WF_PERF_CHOOSE_BY_ACT_1;
   private static String DF_WF_PERF_CHOOSE_BY_ACT_2;
   private static String DF_WF_WORKFLOW_INITIATION;
   /**
    * Process model read by updatePackageAndPerformerAliasCombos; the shown constructor leaves it
    * null, and that method then clears its combos and returns early.
    */
   private DfWorkflowProcessModel m_process;
   /**
    * Process from the editor's workflow model, or null when the editor has no process model;
    * setPerformerInfoWizardAliasSetInfo binds alias sets to it.
    */
   private com.seldevia.bpm.model.process.Process m_newProcess;
   private JPanel m_borderPanel;
   private BaseDialog m_editDialog;
   private CardLayout m_wizard;
   private JPanel m_wizardPanel;
   private JButton m_backBtn;
   protected JButton m_nextBtn;
   protected JButton m_okBtn;
   private JButton m_cancelBtn;
   private JButton m_helpBtn;
   /**
    * Index into s_panels of the current wizard page; Back, Next and Help read it, while the card
    * radio buttons do not change it.
    */
   private int m_currentPanel;
   private boolean m_showSetDefaultAliasSetPanel;
   private JButton m_chooseBtn;
   /**
    * Set true by Cancel or closing the window and false by OK or a successful finish; read through
    * isCancelled after the modal show returns.
    */
   private boolean m_canceled;
   private DfMultUserGroupPanel m_multUserGroupPanel;
   private DfMultAliasSpecificPanel m_multAliasSpecificPanel;
   protected DfProcessObjectEditor m_processObjectEditor;
   private JLabel m_manualPerformerLabel;
   private JLabel m_autoPerformerLabel;
   private JLabel m_groupLabel;
   private JLabel m_userLabel;
   private JLabel m_resolveSchemeLabel;
   private JLabel m_titleDescriptionLabel;
   private JLabel m_titleAssignedValueLabel;
   private JLabel m_titleInitiatorAssignedValueLabel;
   private JLabel m_provideTitleLabel;
   private JLabel m_pickByActPerfLabel;
   private JLabel m_multPerfChoicesLabel;
   private JPanel m_autoGroupPanel;
   private JPanel m_manualGroupPanel;
   private JPanel m_bindingPanel;
   private JComboBox m_autoSelectionCB;
   private JComboBox m_manualSelectionCB;
   private JComboBox m_specificAliasSetCB;
   private JComboBox m_packageNameCB;
   private JComboBox m_initiatorPerfTitleCB;
   private JComboBox m_aliasSetPerfTitleCB;
   private JComboBox m_pickByActNameCB;
   private JComboBox m_pervPerfTitleCB;
   private JComboBox m_packagePerfTitleCB;
   public JTextField m_userGroupTextF;
   private JTextField m_titleDescriptionTextF;
   private JRadioButton m_autoFirstRadio;
   private JRadioButton m_autoLeastRadio;
   private JRadioButton m_manualFirstRadio;
   private JRadioButton m_manualLeastRadio;
   private JRadioButton m_assignNowRadio;
   private JRadioButton m_pickByActPerfRadio;
   private JRadioButton m_provideTitleRadio;
   private JRadioButton m_initiatorRadio;
   private JRadioButton m_aliasSetRadio;
   private JRadioButton m_packageRadio;
   private JRadioButton m_prevPerfRadio;
   private boolean m_userGroupBool;
   private JCheckBox m_aliasInitiatorCheckBox;
   private boolean m_aliasSpecificBool;
   private TitledBorder m_bindingTitleBorder;
   private JCheckBox m_rejectPrevSeqentialCheckBox;
   /**
    * Index chosen in the automatic or manual performer combo; the checks and panel states below
    * branch on its numeric value.
    */
   private int m_performerSelection;
   private int m_selectionUserFromGroupType;
   private String m_performerTitleName;
   private String m_specificAliasSetName;
   private String m_packageName;
   private String m_currAliasSetId;
   String m_processAliasSetId;
   private DfAliasSetModel m_currAliasSet;
   DfAliasSetModel m_processAliasSet;
   private AliasInfoMgr m_aliasInfoMgr;
   private UserGroupInfoMgr m_userGroupInfoMgr;
   protected DfPerformerPanel m_performerPanel;
   /**
    * Page indexes into s_panels; each must equal the position of its card name in that array.
    */
   private static final int s_panelMultUserGroupPerformersIndex = 0;
   private static final int s_panelMultAliasSpecificIndex = 1;
   
   private static final int s_panelProcessDataIndex = 2;
   private static final String s_panelAutoPerformer = "AUTO_PERFORMER";
   private static final String s_panelManualPerformer = "MANUAL_PERFORMER";
   private static final String s_panelBinding = "BINDING";
   private static final String s_panelName = "MANUAL_NAME";
   private static final String s_panelResolveScheme = "RESOLVE_SCHEME";
   private static final String s_panelTitleForInitiator = "INITIATOR";
   private static final String s_panelTitleForAliasSet = "SPECIFIC_ALIAS_SET";
   private static final String s_panelTitleForPackage = "PACKAGE";
   private static final String s_panelTitleForPrevPerf = "PREVIOUS_PERFORMER";
   private static final String s_panelProcessAliasSet = "PROCESS_ALIAS_SET";
   private static final String s_panelMultPerfChoices = "MULT_PERF_CHOICES";
   private static final String s_panelMultUserGroupPerformers = "MULT_USER_GROUP_PERFORMERS";
   private static final String s_panelMultAliasInitiator = "MULT_ALIAS_INITIATOR";
   private static final String s_panelMultAliasSpecific = "MULT_ALIAS_SPECIFIC";
   
   private static final String s_panelProcessData = "PROCESS_DATA";
   /**
    * Card names in page order; buildWizard registers each card under s_panels[index], so
    * reordering this array changes which card an index shows.
    */
   private static final String s_panels[] = { "MULT_USER_GROUP_PERFORMERS", "MULT_ALIAS_SPECIFIC", "PROCESS_DATA" };
   
   /**
    * Shallow copy of extra group names, kept so a user/group panel built later still receives
    * them.
    */
   private Vector m_specialUsers;
   private JPanel m_controlRBPanel;
   private JRadioButton m_groupUserCardRB;
   private JRadioButton m_aliasCardRB;
   private JRadioButton m_processDataRB;
   private DfNotifyProcessDataPanel m_expPanel;
   
   /**
    * Stores the flag and passes it on at once if the panels exist; otherwise buildWizard applies
    * it after it creates them, so it may be called before or after the first invokeEditor.
    */
   public void setSingleSelect(boolean isSingle) {
	   m_singleSelect = isSingle;
	   if (m_multUserGroupPanel != null && m_multAliasSpecificPanel != null) {
		   m_multUserGroupPanel.setSingleSelect(m_singleSelect);
	   	   m_multAliasSpecificPanel.setSingleSelect(m_singleSelect);
	   	   m_expPanel.setSingleSelect(m_singleSelect);
	   }
   }
   
   /**
    * Whether the three card panels allow only a single selection; defaults to false in the
    * constructor.
    */
   protected boolean m_singleSelect;
   
   /**
    * Package-private constructor. It needs an editor with a workflow editor attached, since it
    * reads the process model right away; the dialog itself is built later, by invokeEditor.
    */
   DfPerformerInfoSimpleWizard(DfProcessObjectEditor theEditor)
   {
      m_process = null;
      m_newProcess = null;
      m_borderPanel = null;
      m_editDialog = null;
      m_wizard = null;
      m_wizardPanel = null;
      m_backBtn = null;
      m_nextBtn = null;
      m_okBtn = null;
      m_cancelBtn = null;
      m_helpBtn = null;
      m_currentPanel = 0;
      m_showSetDefaultAliasSetPanel = false;
      m_chooseBtn = null;
      m_canceled = false;
      m_multUserGroupPanel = null;
      m_multAliasSpecificPanel = null;
      m_processObjectEditor = null;
      m_userGroupBool = true;
      m_aliasSpecificBool = true;
      m_rejectPrevSeqentialCheckBox = null;
      m_performerSelection = 0;
      m_currAliasSetId = null;
      m_processAliasSetId = null;
      m_currAliasSet = null;
      m_processAliasSet = null;
      m_aliasInfoMgr = null;
      m_userGroupInfoMgr = null;
      m_performerPanel = null;
      m_specialUsers = null;
      m_singleSelect = false;
      // Must run before any message is shown, because the validation dialogs read these static
      // texts.
      initResourceStrings();
      m_processObjectEditor = theEditor;
      DfEditorWorkflowProcess editorProcessModel = m_processObjectEditor.getWorkflowEditor().getProcessModel();
      if(editorProcessModel != null)
         m_newProcess = editorProcessModel.getNewProcess();
      // Both managers are shared singletons; reset() clears their cached data when the dialog is
      // first built.
      m_aliasInfoMgr = AliasInfoMgr.getInstance();
      m_userGroupInfoMgr = UserGroupInfoMgr.getInstance();
   }

   /**
    * Loads every message and label text from the workflow editor's resource bundle, keyed by the
    * resource names shown.
    */
   protected void initResourceStrings()
   {
      DF_WF_NO_PERFORMER_DEFINED_MSG = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_NOT_DEFINE");
      DF_WF_NO_PERFORMER_DEFINED_TITLE = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE");
      DF_WF_NO_USER_SELECTED_MSG = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_USER_SELECTED_MSG");
      DF_WF_NO_GROUP_SELECTED_MSG = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_USER_GROUP_MSG");
      DF_WF_NO_USERGROUP_SELECTED_TITLE = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_SELECTION");
      DF_WF_ANY_PACKAGE = DfWorkflowEditor.getResourceString("DF_WF_ANY_PACKAGE");
      DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW = DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW");
      DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1 = DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1");
      DF_WF_ASSIGN_PERFORMERS_CHOICE1 = DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_CHOICE1");
      DF_WF_ASSIGN_PERFORMERS_CHOICE2 = DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_CHOICE2");
      DF_WF_ASSIGN_PERFORMERS_CHOICE3 = DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_CHOICE3");
      DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES = DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES");
      DF_WF_ASSIGN_PERFORMERS_NOW = DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_NOW");
      DF_WF_DEFINE_PERFORMERS = DfWorkflowEditor.getResourceString("DF_WF_DEFINE_PERFORMERS");
      DF_WF_PROVIDE_PERFORMER_ALIAS_1 = DfWorkflowEditor.getResourceString("DF_WF_PROVIDE_PERFORMER_ALIAS_1");
      DF_WF_PROVIDE_PERFORMER_ALIAS_2 = DfWorkflowEditor.getResourceString("DF_WF_PROVIDE_PERFORMER_ALIAS_2");
      DF_WF_PERFORMER_TITLE_LABEL = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_LABEL");
      DF_WF_PERFORMER_DESCRIPTION_LABEL = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_DESCRIPTION_LABEL");
      DF_WF_PERFORMER_VALUE_LABEL = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_VALUE_LABEL");
      DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE");
      DF_WF_PERF_CHOOSE_BY_ACT_1 = DfWorkflowEditor.getResourceString("DF_WF_PERF_CHOOSE_BY_ACT_1");
      DF_WF_PERF_CHOOSE_BY_ACT_2 = DfWorkflowEditor.getResourceString("DF_WF_PERF_CHOOSE_BY_ACT_2");
      DF_WF_WORKFLOW_INITIATION = DfWorkflowEditor.getResourceString("DF_WF_WORKFLOW_INITIATION");
   }

   /**
    * Refreshes the three card panels from their sources and restores the Next label; safe only
    * after buildWizard has created the panels and buttons.
    */
   public void initPanels()
   {
      m_multUserGroupPanel.initPanel();
      m_multAliasSpecificPanel.initPanel();
      m_expPanel.initPanel();
      m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
   }

   /**
    * Opens the dialog and blocks until it is hidden, because the dialog is modal. The first call
    * builds it and resets the shared managers; later calls reuse the same components and only
    * reload the activity data, the title and the selection.
    */
   public void invokeEditor(Vector performerInfo, String dialogTitle)
   {
      m_processObjectEditor.startWaitCursor();

      // Cleared before showing so that a previous cancel does not carry over into this run.
      m_canceled = false;
      if(m_editDialog == null)
      {
         m_editDialog = new BaseDialog(m_processObjectEditor.getFrame());
         m_editDialog.setModal(true);

        buildWizard(performerInfo);
        // OK becomes the default button, so Enter in the dialog closes it as accepted.
        m_editDialog.getRootPane().setDefaultButton(m_okBtn);
        // Closing the window counts as a cancel; OK and Cancel set the flag themselves in
        // actionPerformed.
        m_editDialog.addWindowListener(new WindowAdapter()
                                       {
         public void windowClosing(WindowEvent e)
         {
            m_canceled = true;
         }
        });
        reset();
      }

      m_editDialog.setTitle(dialogTitle);
      loadActivityInfo();

      DfWorkflowEditor.centerDialogBox(m_processObjectEditor.getWindow(), m_editDialog);
      // setSelected does not fire an ActionEvent, so the matching card is shown explicitly a few
      // lines below.
      m_groupUserCardRB.setSelected(true);
      m_showSetDefaultAliasSetPanel = false;

      m_multUserGroupPanel.setSelectedList(performerInfo);
      // Shows the page stored in m_currentPanel, which is kept from the previous run rather than
      // reset to the first page.
      m_wizard.show(m_wizardPanel, s_panels[m_currentPanel]);

      m_backBtn.setEnabled(false);
      m_processObjectEditor.stopWaitCursor();
      // Modal show blocks here until OK, Cancel or the close button hides the dialog.
      m_editDialog.show();
   }

   /**
    * Replaces the user/group selection with a shallow copy of the given names; a null or empty
    * vector leaves the current selection unchanged.
    */
   public void setSelectedValues(Vector performerInfo)
   {
      if(performerInfo == null || performerInfo.isEmpty()) return;

      m_multUserGroupPanel.setSelectedList((Vector)performerInfo.clone());
   }

   /**
    * Clears the cached data of both managers, then reloads the alias set names straight away.
    */
   protected void reset()
   {
      m_aliasInfoMgr.reset();
      m_aliasInfoMgr.getAliasSetNames();
      m_userGroupInfoMgr.reset();
   }

   /**
    * Builds the dialog content once: a button row at the bottom, and in the centre the card radio
    * buttons above a CardLayout holding the three panels. It does nothing when there is no dialog
    * yet, so invokeEditor creates the dialog before calling it.
    */
   protected void buildWizard(Vector performerInfo)
   {
      if(m_editDialog == null) return;

      m_editDialog.getContentPane().setLayout(new BorderLayout());
      m_borderPanel = new JPanel(new BorderLayout());
      m_borderPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      m_editDialog.getContentPane().add("Center", m_borderPanel);
      JPanel buttonPanel = new JPanel();
      // With one row set, GridLayout works out the column count from the number of components, so
      // the six components added below all sit in a single row.
      buttonPanel.setLayout(new GridLayout(1, 5, 4, 2));
      buttonPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
      m_backBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_BACK_LABEL"));
      m_backBtn.addActionListener(this);
      m_backBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_BACK_LABEL_MNEMONIC").charAt(0));
      m_backBtn.setEnabled(false);

      m_nextBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
      m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC").charAt(0));
      m_nextBtn.addActionListener(this);

      m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
      m_okBtn.addActionListener(this);

      m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
      m_cancelBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL_MNEMONIC").charAt(0));
      m_cancelBtn.addActionListener(this);

      m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
      m_helpBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL_MNEMONIC").charAt(0));
      m_helpBtn.addActionListener(this);
      // Two empty panels take the first grid cells so the real buttons line up on the right.
      buttonPanel.add(new JPanel());
      buttonPanel.add(new JPanel());
      buttonPanel.add(m_nextBtn);
      buttonPanel.add(m_okBtn);
      buttonPanel.add(m_cancelBtn);
      buttonPanel.add(m_helpBtn);
      // Next starts hidden; the buttons and card radios are the user's controls here.
      m_nextBtn.setVisible(false);
      m_borderPanel.add("South", buttonPanel);
      JPanel centerPanel = new JPanel();
      centerPanel.setBorder(new BevelBorder(0));
      centerPanel.setLayout(new BorderLayout());
      m_borderPanel.add("Center", centerPanel);
     
      m_controlRBPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      m_groupUserCardRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_GROUPS_USERS"));
      m_aliasCardRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_ALIAS"));
      m_processDataRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL"));
      // Process data can be chosen only when the server check passes, the editor is not an
      // activity template editor and the workflow is editable.
      m_processDataRB.setEnabled((DfWorkflowEditor.isServerD6Sp1() && (!(m_processObjectEditor instanceof ActivityTemplateEditor)) && !m_processObjectEditor.getWorkflowEditor().isReadOnly()));
      m_groupUserCardRB.addActionListener(this);
      m_aliasCardRB.addActionListener(this);
      m_processDataRB.addActionListener(this);
      
      // A ButtonGroup keeps exactly one card radio selected at a time.
      ButtonGroup bg = new ButtonGroup();
      bg.add(m_groupUserCardRB);
      bg.add(m_aliasCardRB);
      bg.add(m_processDataRB);
      
      m_controlRBPanel.add(m_groupUserCardRB);
      m_controlRBPanel.add(m_aliasCardRB);
      
      m_controlRBPanel.add(m_processDataRB);
      centerPanel.add("North", m_controlRBPanel);
      m_groupUserCardRB.setSelected(true);
      m_wizardPanel = new JPanel();
      m_wizard = new CardLayout();
      m_wizardPanel.setLayout(m_wizard);
      centerPanel.add("Center", m_wizardPanel);
      // Cards are added in s_panels order using the index constants, which keeps the names and
      // indexes in step.
      m_wizardPanel.add(s_panels[s_panelMultUserGroupPerformersIndex], buildMultUserGroupPanel(performerInfo));
      m_wizardPanel.add(s_panels[s_panelMultAliasSpecificIndex], buildMultAliasSpecificPanel(performerInfo));
      m_wizardPanel.add(s_panels[s_panelProcessDataIndex], buildProcessDataPanel(performerInfo));
      // Applies the single-select flag now, since setSingleSelect calls made before the build had
      // no panels to reach.
      m_multUserGroupPanel.setSingleSelect(m_singleSelect);
      m_multAliasSpecificPanel.setSingleSelect(m_singleSelect);
      m_expPanel.setSingleSelect(m_singleSelect);
      
      // Sizes the dialog to the preferred size of all cards; CardLayout takes the largest card.
      m_editDialog.pack();
   }

   /**
    * Ignores null or empty input. Otherwise it keeps a shallow copy and hands it to the user/group
    * panel now if it exists, or when buildMultUserGroupPanel creates it later.
    */
   public void addSpecialGroupNamesToGroupList(Vector specialUsers)
   {
      if(specialUsers == null || specialUsers.size() == 0)
         return;

      m_specialUsers = new Vector(specialUsers.size());
      m_specialUsers = (Vector )specialUsers.clone();
      if(m_multUserGroupPanel != null)
         m_multUserGroupPanel.addSpecialGroupNamesToGroupList(m_specialUsers);
   }

   /**
    * Creates the process-data card with its move buttons hidden and the given performers
    * preselected.
    */
   protected Container buildProcessDataPanel(Vector performerInfo)
   {
	   m_expPanel = new DfNotifyProcessDataPanel(m_processObjectEditor, null, false);
	   m_expPanel.setVisibleMoveButtons(false);
	   m_expPanel.setSelectedList(performerInfo);
	   
	   return m_expPanel;
   }
   
   /**
    * Creates the user/group card. Special group names must be added before setSelectedList so that
    * any preselected special names are already in the list.
    */
   protected Container buildMultUserGroupPanel(Vector performerInfo)
   {
      m_multUserGroupPanel = new DfMultUserGroupPanel(m_processObjectEditor, null, false);
      m_multUserGroupPanel.setVisibleMoveButtons(false);
      if(m_specialUsers != null && !m_specialUsers.isEmpty())
         m_multUserGroupPanel.addSpecialGroupNamesToGroupList(m_specialUsers);
      m_multUserGroupPanel.setSelectedList(performerInfo);
      return m_multUserGroupPanel;
   }

   /**
    * Creates the alias card with its move buttons hidden and the given performers preselected.
    */
   protected Container buildMultAliasSpecificPanel(Vector performerInfo)
   {
      m_multAliasSpecificPanel = new DfMultAliasSpecificPanel(m_processObjectEditor, null, false);
      m_multAliasSpecificPanel.setVisibleMoveButtons(false);
      m_multAliasSpecificPanel.setSelectedList(performerInfo);
      return m_multAliasSpecificPanel;
   }

   /**
    * Back moves from page 0 to 1 and from page 1 to 0; any other page gives -1, and the Back
    * handler then does nothing.
    */
   protected int getPreviousPanelIndex()
   {
      int prevPanel = -1;
      switch(m_currentPanel)
      {
      case s_panelMultUserGroupPerformersIndex:
         prevPanel = s_panelMultAliasSpecificIndex;
         break;

      case s_panelMultAliasSpecificIndex:
         prevPanel = s_panelMultUserGroupPerformersIndex;
         break;
      }
      return prevPanel;
   }

   /**
    * Only page 0 has a next page (1); -1 marks the last page, and the Next handler then finishes
    * instead of moving on.
    */
   protected int getNextPanelIndex()
   {
      int nextPanel = -1;
      switch(m_currentPanel)
      {
      case s_panelMultUserGroupPerformersIndex:
         nextPanel = s_panelMultAliasSpecificIndex;
         break;
      }
      return nextPanel;
   }

   protected int getPerformerSelection()
   {
      return m_performerSelection;
   }

   /**
    * Returns saveOK, which starts as true; a false result stops the Next handler before it changes
    * page.
    */
   protected boolean saveCurrentPage()
   {
      boolean saveOK = true;
      Object model = null;
      switch(m_currentPanel)
      {

      }
      return saveOK;
   }

   /**
    * An empty or null id makes a fresh alias set model for the new process, carrying the given
    * name and description, but only when a process exists. A non-empty id is looked up in the
    * alias info manager; if it is not found, both the id and the model end up null, and if it is
    * found, the model is bound to the new process.
    */
   void setPerformerInfoWizardAliasSetInfo(String aliasSetId, String aliasSetName, String objectDesc)
   {
      if(aliasSetId == null || aliasSetId.length() == 0)
      {
         m_processAliasSetId = null;
         if(m_newProcess != null)
         {
            m_processAliasSet = DfAliasSetModel.getInstance(m_newProcess);
            m_processAliasSet.setName(aliasSetName);
            m_processAliasSet.setObjectDescription(objectDesc);
         }
      } else
      {
         m_processAliasSetId = aliasSetId;
         m_processAliasSet = EditorClassFactory.getAliasInfoMgr().getAliasSetModel(m_processAliasSetId);
         if(m_processAliasSet == null)
         {
            m_processAliasSetId = null;
         } else
         {
            m_processAliasSet.setProcess(m_newProcess);
         }
      }
   }

   /**
    * Handles all buttons and radios registered on this listener. The first if/else chain, for
    * Back, OK, Next and the choose button, ends before the Cancel test. Events from Back, OK or
    * Next therefore also pass through the second chain, but match none of its sources.
    */
   public void actionPerformed(ActionEvent ae)
   {
      if(ae.getSource() == m_backBtn)
      {
         int prevPanelIndex = getPreviousPanelIndex();
         if(prevPanelIndex == -1)
            return;
         // Shows the card before updating m_currentPanel, and resets the Next label because only
         // the first page offers Next.
         m_wizard.show(m_wizardPanel, s_panels[prevPanelIndex]);
         m_currentPanel = prevPanelIndex;
         m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
         m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC").charAt(0));
         if(m_currentPanel == s_panelMultUserGroupPerformersIndex)
            m_backBtn.setEnabled(false);
      } else
      if(ae.getSource() == m_okBtn)
      {
         m_canceled = false;
         m_editDialog.setVisible(false);
         m_editDialog.dispose();
      } else
      if(ae.getSource() == m_nextBtn)
      {
         // The current page must save before moving; a false result keeps the user on the same
         // page.
         if(!saveCurrentPage())
            return;
         int nextPanelIndex = getNextPanelIndex();
         // On the last page, Next acts as Finish and closes as accepted only if
         // savePropertiesToActivity succeeds.
         if(nextPanelIndex == -1)
         {
            if(savePropertiesToActivity())
            {
               m_canceled = false;
               m_editDialog.setVisible(false);
               m_editDialog.dispose();
            }
            return;
         }
         m_wizard.show(m_wizardPanel, s_panels[nextPanelIndex]);
         m_currentPanel = nextPanelIndex;
         // Page 1 is the last page, so its button reads Finish; every other page reads Next.
         if(m_currentPanel == s_panelMultAliasSpecificIndex)
            setNextButtonToFinish();
         else
         if (m_currentPanel == s_panelMultUserGroupPerformersIndex)
        	 setNextButtonToNext();
         else
        	 setNextButtonToNext();
         m_backBtn.setEnabled(true);
         
         // Refreshes the newly shown page, then pack() resizes the dialog to fit it.
         if(m_currentPanel == s_panelMultUserGroupPerformersIndex) {
            m_multUserGroupPanel.initPanel();
         } else if(m_currentPanel == s_panelMultAliasSpecificIndex) {
        	m_multAliasSpecificPanel.initPanel();
        }
         m_editDialog.pack();
      } else
      if(ae.getSource() == m_chooseBtn)
		return;
      if(ae.getSource() == m_cancelBtn)
      {
         m_canceled = true;
         m_editDialog.setVisible(false);
         m_editDialog.dispose();
      } else
      if(ae.getSource() == m_helpBtn)
         invokeHelp();
      else
      if(ae.getSource() == m_groupUserCardRB)
      {
         // Each card radio refreshes its panel before showing it. m_currentPanel is not changed,
         // so Back, Next and Help keep working from the wizard page index.
         m_multUserGroupPanel.initPanel();
         m_wizard.show(m_wizardPanel, s_panels[s_panelMultUserGroupPerformersIndex]);
      } else
      if(ae.getSource() == m_aliasCardRB)
      {
    	 m_multAliasSpecificPanel.initPanel();
         m_wizard.show(m_wizardPanel, s_panels[s_panelMultAliasSpecificIndex]);
      } else
      if(ae.getSource() == m_processDataRB) {
    	  
         m_expPanel.initPanel();
         m_wizard.show(m_wizardPanel, s_panels[s_panelProcessDataIndex]);
      } else
      if(ae.getSource() == m_initiatorRadio || ae.getSource() == m_prevPerfRadio)
      {
         // The enabled states of the alias set and package combos follow the chosen resolve
         // option: initiator or previous performer disables both, alias set enables the alias set
         // combo only, and package enables the package combo only.
         m_specificAliasSetCB.setEnabled(false);
         m_packageNameCB.setEnabled(false);
      } else
      if(ae.getSource() == m_aliasSetRadio)
      {
         m_specificAliasSetCB.setEnabled(true);
         m_packageNameCB.setEnabled(false);
      } else
      if(ae.getSource() == m_packageRadio)
      {
         m_specificAliasSetCB.setEnabled(false);
         m_packageNameCB.setEnabled(true);
      } else
      if(ae.getSource() == m_pickByActPerfRadio 
    		 || ae.getSource() == m_assignNowRadio 
    		 || ae.getSource() == m_provideTitleRadio)
         updateManualPerformerPanelUIStates();
   }

   public boolean isCancelled()
   {
      return m_canceled;
   }

   /**
    * Maps the page index to a help topic id; any other index passes -1 to the help manager.
    */
   protected void invokeHelp()
   {
      int helpType = -1;
      switch(m_currentPanel)
      {
      case s_panelMultUserGroupPerformersIndex:
    	  helpType = 141;
    	  break;
      case s_panelMultAliasSpecificIndex:
    	  helpType = 143;
    	  break;
      }
      WfHelpMgr.help(helpType);
   }

   /**
    * Returns true as soon as the current alias set has one entry usable for the current performer
    * type. With selection 4 or 5, category 2 and 3 entries count, otherwise category 1 and 3. A
    * category 3 entry with a value must also be a group in the first case and not a group in the
    * second. Example: selection 4 and a category 3 entry whose value is a user is skipped. A null
    * set or no match gives false.
    */
   protected boolean checkAliasSetHasEntriesForPerformerType()
   {
      if(m_currAliasSet == null) return false;
      boolean hasEntries = false;
      boolean isProcess = m_performerSelection == 4 || m_performerSelection == 5;
      int aliasCount = m_currAliasSet.getAliasCount();
      for(int i = 0; i < aliasCount; i++)
      {
         int userCategory = m_currAliasSet.getAliasCategory(i);
         // Skips the entry unless its category is 3, or is 2 when isProcess is true, or is 1 when
         // it is false.
         if((!isProcess || userCategory != 2) && (isProcess || userCategory != 1) && userCategory != 3)
            continue;
         String userGroupName = m_currAliasSet.getAliasValue(i);
         if(userCategory == 3 && userGroupName != null)
         {
            if((isProcess && !m_userGroupInfoMgr.isGroup(userGroupName)) || (!isProcess && m_userGroupInfoMgr.isGroup(userGroupName)))
               continue;
         }
         hasEntries = true;
         break;
      }

      return hasEntries;
   }

   /**
    * Refills the alias-set title combo using the same filter as
    * checkAliasSetHasEntriesForPerformerType, and reselects the remembered title if it is still
    * present. m_currAliasSet must not be null, since its count is read without a check.
    */
   protected void initTitleForAliasSetPanel()
   {
      if(m_aliasSetPerfTitleCB.getItemCount() > 0)
         m_aliasSetPerfTitleCB.removeAllItems();
      // Labels are cleared first because removing the items does not reach itemStateChanged
      // through this path, and the old description would otherwise stay on screen.
      m_titleDescriptionLabel.setText("");
      m_titleAssignedValueLabel.setText("");
      m_aliasSetPerfTitleCB.setEditable(false);
      String itemSelected = null;
      boolean isProcess = m_performerSelection == 4 || m_performerSelection == 5;
      int aliasCount = m_currAliasSet.getAliasCount();
      for(int i = 0; i < aliasCount; i++)
      {
         int userCategory = m_currAliasSet.getAliasCategory(i);
         if((!isProcess || userCategory != 2) && (isProcess || userCategory != 1) && userCategory != 3)
            continue;
         String aliasName = m_currAliasSet.getAliasName(i);
         String userGroupName = m_currAliasSet.getAliasValue(i);
         if(userCategory == 3 && userGroupName != null)
         {
            if((isProcess && !m_userGroupInfoMgr.isGroup(userGroupName)) || (!isProcess && m_userGroupInfoMgr.isGroup(userGroupName)))
               continue;
         }
         m_aliasSetPerfTitleCB.addItem(aliasName);
         if(m_performerTitleName != null)
            if(m_performerTitleName.equals(aliasName))
            {
               itemSelected = m_performerTitleName;
            }
      }

      // Selection goes through setComboBoxSelectedItem so that the description and value labels
      // are filled even if the combo fires no change event.
      if(itemSelected != null && itemSelected.length() != 0)
         setComboBoxSelectedItem(m_aliasSetPerfTitleCB, itemSelected);
   }

   /**
    * Prepares the resolve-scheme combos. A process alias set without a stored id (null or the
    * fixed id literal) has its name moved to the end of the alias set combo, and removing it first
    * keeps it from being listed twice on repeated calls. The package combo is rebuilt with the
    * any-package entry first, followed by the process package names in map iteration order.
    */
   protected void initResolveSchemePanel()
   {
      if(m_processAliasSet != null && (m_processAliasSetId == null || m_processAliasSetId.equals("0000000000000000")))
      {
         String aliasName = m_processAliasSet.getName();
         m_specificAliasSetCB.removeItem(aliasName);
         m_specificAliasSetCB.addItem(aliasName);
      }
      if(m_specificAliasSetName != null && m_specificAliasSetName.length() != 0)
         m_specificAliasSetCB.setSelectedItem(m_specificAliasSetName);
      if(m_packageNameCB.getItemCount() > 0)
         m_packageNameCB.removeAllItems();
      m_packageNameCB.addItem(DF_WF_ANY_PACKAGE);
      Map processPkgs = m_processObjectEditor.getWorkflowEditor().getProcessModel().getProcessPackages();
      Iterator iter = processPkgs.keySet().iterator();
      Vector pkgs = new Vector(processPkgs.size());
      while(iter.hasNext())
      {
         String element = (String)iter.next();
         pkgs.addElement(element);
      }
      int pkgCount = pkgs.size();
      for(int i = 0; i < pkgCount; i++)
      {
         String packageName = (String)pkgs.elementAt(i);
         m_packageNameCB.addItem(packageName);
      }

      // Restores the remembered package, falling back to the any-package entry when none is
      // stored.
      if(m_packageName != null && m_packageName.length() != 0)
         m_packageNameCB.setSelectedItem(m_packageName);
      else
         m_packageNameCB.setSelectedItem(DF_WF_ANY_PACKAGE);
   }

   protected void initMultPerfChoicesPanel()
   {
      updateMultPerfChoicesUIStates();
   }

   /**
    * Reloads each card panel from the activity being edited; invokeEditor calls it on every open
    * so a reused dialog shows current data.
    */
   protected void loadActivityInfo()
   {
	   m_multUserGroupPanel.loadActivityInfo(null, false);
	   m_multAliasSpecificPanel.loadActivityInfo(false);
	   m_expPanel.loadActivityInfo(null, false);
   }

   /**
    * Returns only the names selected on the user/group card; the alias and process-data cards are
    * not read here.
    */
   public Vector getPerformerString()
   {
	   return m_multUserGroupPanel.getSelectedNames();
   }

   /**
    * Sorts the performer names into three kinds: a name without '%' is a user or group, '%'
    * without '.' is an initiator alias, and '%' with '.' is a specific alias. Example: "%Reviewer"
    * sets hasAliasInitiator and "%set.Reviewer" sets hasAliasSpecific. Null or empty names are
    * skipped.
    */
   protected void loadMultPerfChoicesPanel(Vector performers)
   {
      boolean hasUserGroupPerformer = false;
      boolean hasAliasInitiator = false;
      boolean hasAliasSpecific = false;
      int performerCount = performers.size();
      for(int i = 0; i < performerCount; i++)
      {
         String performerName = (String)performers.elementAt(i);
         if(performerName == null || performerName.length() == 0)
            continue;
         if(performerName.indexOf("%") < 0)
            hasUserGroupPerformer = true;
         else
         if(performerName.indexOf(".") < 0)
            hasAliasInitiator = true;
         else
            hasAliasSpecific = true;
      }

      // Only the initiator checkbox is updated from the scan; when no name of any kind is found,
      // the user/group choice is switched on.
      m_aliasInitiatorCheckBox.setSelected(hasAliasInitiator);
      if(!hasUserGroupPerformer && !hasAliasInitiator && !hasAliasSpecific)
         m_userGroupBool = true;
   }

   /**
    * Checks the entered names for the selected mode, shows an error dialog (JOptionPane type 0 is
    * ERROR_MESSAGE) and returns false on the first failure. The checks run in this order: an empty
    * entry where one is required, a provided title longer than 32 characters, and an initiator
    * title that clashes with an existing alias.
    */
   protected boolean checkPerformerNames(Vector perfNames)
   {
      boolean valid = true;
      // A name is required for assign-now, and for pick-by-activity when the selection is 7 or 8.
      // An empty vector or an empty first entry counts as missing.
      if((m_assignNowRadio.isSelected() || ((m_performerSelection == 7 || m_performerSelection == 8) && m_pickByActPerfRadio.isSelected())) && (perfNames.size() == 0 || ((String)perfNames.elementAt(0)).length() == 0))
      {
         String msg = "";
         String title = "";
         if(m_performerSelection == 7 || m_performerSelection == 8)
         {
            msg = DfWorkflowEditor.getResourceString("DF_WF_NO_PERFORMER_SELECTED_MSG");
            title = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_SELECTION");
         } else
         if(m_assignNowRadio.getModel().isSelected())
         {
            if(m_performerSelection == 3)
            {
               msg = DF_WF_NO_USER_SELECTED_MSG;
               title = DF_WF_NO_USERGROUP_SELECTED_TITLE;
            } else
            {
               msg = DF_WF_NO_GROUP_SELECTED_MSG;
               title = DF_WF_NO_USERGROUP_SELECTED_TITLE;
            }
         } else
         {
            msg = DF_WF_NO_PERFORMER_DEFINED_MSG;
            title = DF_WF_NO_PERFORMER_DEFINED_TITLE;
         }
         JOptionPane.showMessageDialog(m_processObjectEditor.getWorkflowEditor().getMainFrame(), msg, title, 0);
         valid = false;
      } else
      if(m_provideTitleRadio.isSelected() && ((String)perfNames.elementAt(0)).length() > 32)
      {
         String msg = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_TOO_LONG_MSG");
         String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
         JOptionPane.showMessageDialog(m_processObjectEditor.getWindow(), msg, title, 0);
         valid = false;
      } else
      if(m_initiatorRadio.isSelected())
      {
         // An existing alias with the same name passes only if its category is the expected one (2
         // for selection 4 or 5, 1 otherwise) and its value is empty. A name not yet in the
         // current set passes.
         if(m_currAliasSet != null && m_currAliasSet.containsAlias((String)perfNames.elementAt(0)))
         {
            int userCategory = 1;
            if(m_performerSelection == 4 || m_performerSelection == 5)
               userCategory = 2;
            int index = m_currAliasSet.getAliasIndex((String)perfNames.elementAt(0));
            String user = m_currAliasSet.getAliasValue(index);
            if(m_currAliasSet.getAliasCategory(index) != userCategory || (user != null && user.length() != 0))
            {
               String msg = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_EXISTS_NOT_MATCHED_MSG");
               String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
               JOptionPane.showMessageDialog(m_processObjectEditor.getWindow(), msg, title, 0);
               valid = false;
            }
         }
      }
      return valid;
   }

   protected boolean savePropertiesToActivity()
   {
      return true;
   }

   /**
    * For each name of the form "%name" without '.', strips the '%' (so "%Reviewer" becomes
    * "Reviewer") and looks it up in the process alias set. m_processAliasSet must not be null when
    * such a name is present. The description is taken from aliasInfoHash using the unstripped name
    * as the key.
    */
   private void saveAlias(Vector perfNames, Hashtable aliasInfoHash, boolean isProcess)
   {
      int performerSelection = 1;
      if(isProcess)
         performerSelection = 2;
      boolean isAssignNow = true;
      int performerCount = perfNames.size();
      for(int i = 0; i < performerCount; i++)
      {
         String perfName = (String)perfNames.elementAt(i);
         if(perfName.startsWith("%") && perfName.indexOf(".") == -1)
         {
            perfName = perfName.substring(1);
            int index = m_processAliasSet.getAliasIndex(perfName);
            String existingPerfName = null;
            int userPerformerType = -1;
            if(index != -1)
            {
               existingPerfName = m_processAliasSet.getAliasValue(index);
               userPerformerType = m_processAliasSet.getAliasUserCategory(index);
            }
            String descr = "";
            if(aliasInfoHash != null)
               descr = (String)aliasInfoHash.get(perfNames.elementAt(i));
         }
      }

   }

   /**
    * Reacts only to selection events (state change 1 is ItemEvent.SELECTED), so the deselect event
    * that comes with each change is ignored.
    */
   public void itemStateChanged(ItemEvent ie)
   {
      if(ie.getSource() == m_initiatorPerfTitleCB)
      {
         if(ie.getStateChange() == 1 && m_currAliasSet != null)
         {
            String selectedItem = ie.getItem().toString();
            int index = m_currAliasSet.getAliasIndex(selectedItem);
            if(index >= 0)
            {
               // Shows the initiator alias description and its value; an empty value, or a name
               // not in the set, shows the define-at-initiation text.
               m_titleDescriptionTextF.setText(m_currAliasSet.getAliasDescription(index));
               String assignedValue = m_currAliasSet.getAliasValue(index);
               if(assignedValue == null || assignedValue.length() == 0)
                  assignedValue = DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE;
               m_titleInitiatorAssignedValueLabel.setText(assignedValue);
            } else
            {
               m_titleInitiatorAssignedValueLabel.setText(DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE);
            }
         }
      } else
      if(ie.getSource() == m_aliasSetPerfTitleCB)
      {
         if(ie.getStateChange() == 1 && m_currAliasSet != null)
         {
            String selectedItem = ie.getItem().toString();
            int index = m_currAliasSet.getAliasIndex(selectedItem);
            if(index >= 0)
            {
               // Shows the description and value of the chosen alias, and clears both when the
               // name is not in the current set.
               m_titleDescriptionLabel.setText(m_currAliasSet.getAliasDescription(index));
               m_titleAssignedValueLabel.setText(m_currAliasSet.getAliasValue(index));
            } else
            {
               m_titleDescriptionLabel.setText("");
               m_titleAssignedValueLabel.setText("");
            }
         }
      } else
      if(ie.getSource() == m_manualSelectionCB)
      {
         if(ie.getStateChange() == 1)
         {
            // The combo index becomes the performer selection that the validation and UI-state
            // methods branch on.
            m_performerSelection = m_manualSelectionCB.getSelectedIndex();
            updateManualPerformerPanelUIStates();
            m_editDialog.pack();
         }
      } else
      if(ie.getSource() == m_autoSelectionCB)
      {
         if(ie.getStateChange() == 1)
         {
            m_performerSelection = m_autoSelectionCB.getSelectedIndex();
            String selectedItemName = ie.getItem().toString();
            // The item text is matched against entries 3, 4 and 5 of the performer type names.
            // Entries 4 and 5 show the group label instead of the user label, entry 5 alone shows
            // the group sub-panel, and all three enable the user/group text field and choose
            // button.
            if(selectedItemName.equals(DfPerformerModel.getPerformerTypeNames()[4]) || selectedItemName.equals(DfPerformerModel.getPerformerTypeNames()[5]))
            {
               m_userLabel.setVisible(false);
               m_groupLabel.setVisible(true);
            } else
            {
               m_groupLabel.setVisible(false);
               m_userLabel.setVisible(true);
            }
            if(selectedItemName.equals(DfPerformerModel.getPerformerTypeNames()[5]))
               m_autoGroupPanel.setVisible(true);
            else
               m_autoGroupPanel.setVisible(false);
            if(selectedItemName.equals(DfPerformerModel.getPerformerTypeNames()[3]) || selectedItemName.equals(DfPerformerModel.getPerformerTypeNames()[4]) || selectedItemName.equals(DfPerformerModel.getPerformerTypeNames()[5]))
            {
               m_chooseBtn.setEnabled(true);
               m_userGroupTextF.setText("");
               m_userGroupTextF.setEnabled(true);
               m_userLabel.setEnabled(true);
               m_groupLabel.setEnabled(true);
            } else
            {
               m_chooseBtn.setEnabled(false);
               // Any other type shows the resource's N/A text in a disabled field.
               m_userGroupTextF.setText(DfWorkflowEditor.getResourceString("DF_WF_NA"));
               m_userGroupTextF.setEnabled(false);
               m_userLabel.setEnabled(false);
            }
            m_editDialog.pack();
         }
      }
   }

   /**
    * Acts only when the selection is 7 or 8; for any other value it returns at once.
    */
   protected void updateMultPerfChoicesUIStates()
   {
      if(m_performerSelection != 7 && m_performerSelection != 8)
         return;
      if(m_assignNowRadio.isSelected() || m_pickByActPerfRadio.isSelected())
      {
      }
   }

   /**
    * Sets the manual performer controls from the combo's current index, read directly rather than
    * from m_performerSelection. Later blocks override the Next/Finish label set by earlier ones.
    * Example: index 2 gives Finish with the binding panel hidden, while index 7 keeps the binding
    * panel and ends on Next.
    */
   protected void updateManualPerformerPanelUIStates()
   {
      int performerSelection = m_manualSelectionCB.getSelectedIndex();
      if(m_rejectPrevSeqentialCheckBox != null)
         m_rejectPrevSeqentialCheckBox.setEnabled(performerSelection == 8);
      if(performerSelection == 6)
         m_manualGroupPanel.setVisible(true);
      else
         m_manualGroupPanel.setVisible(false);
      if(performerSelection == 7 || performerSelection == 8)
         m_assignNowRadio.setText(DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW);
      else
         m_assignNowRadio.setText(DF_WF_ASSIGN_PERFORMERS_NOW);
      if(performerSelection == 2 || performerSelection == 1 || performerSelection == 3)
      {
         setNextButtonToFinish();
         m_bindingPanel.setVisible(false);
      } else
      {
         m_bindingPanel.setVisible(true);
      }
      // For 0, 4, 5 and 6: assign-now or provide-title needs a further page (Next) and disables
      // the activity picker, while pick-by-activity finishes here and enables it.
      if(performerSelection == 4 || performerSelection == 5 || performerSelection == 6 || performerSelection == 0)
         if(m_assignNowRadio.isSelected() || m_provideTitleRadio.isSelected())
         {
            m_pickByActNameCB.setEnabled(false);
            setNextButtonToNext();
         } else
         {
            m_pickByActNameCB.setEnabled(true);
            setNextButtonToFinish();
         }
      // For 7 and 8 the provide-title option is hidden, and a selection left on it moves to
      // assign-now so that a hidden radio is never the selected one.
      if(performerSelection == 7 || performerSelection == 8)
      {
         setNextButtonToNext();
         m_provideTitleRadio.setVisible(false);
         m_provideTitleLabel.setVisible(false);
         if(m_provideTitleRadio.isSelected())
            m_assignNowRadio.setSelected(true);
         if(m_assignNowRadio.isSelected())
            m_pickByActNameCB.setEnabled(false);
         else
            m_pickByActNameCB.setEnabled(true);
      } else
      {
         m_provideTitleRadio.setVisible(true);
         m_provideTitleLabel.setVisible(true);
      }
   }

   /**
    * Rebuilds the title combos from the performers of every activity in m_process. The last
    * performer name is cut after its first '%' (so "%Reviewer" gives "Reviewer"), and null or N/A
    * names are skipped. Resolve type 1 goes to the package title combo and type 2 to the
    * previous-performer combo; other types are ignored.
    */
   private void updatePackageAndPerformerAliasCombos()
   {
      if(m_pervPerfTitleCB.getItemCount() > 0)
         m_pervPerfTitleCB.removeAllItems();
      if(m_packageNameCB.getItemCount() > 0)
         m_packageNameCB.removeAllItems();
      if(m_process == null)
         return;
      Enumeration allActivities = m_process.allProcessActivities();
      while(allActivities.hasMoreElements()) 
      {
         DfActivityModel activityModel = (DfActivityModel)allActivities.nextElement();
         DfPerformerModel actPerf = activityModel.getPerformer();
         String aliasName = actPerf.getPerformerName(actPerf.getPerformerNameCount() - 1);
         if(aliasName != null)
         {
            int pctIndex = aliasName.indexOf('%');
            if(pctIndex != -1)
               aliasName = aliasName.substring(pctIndex + 1);
         }
         if(aliasName == null || aliasName.equals(DfWorkflowEditor.getResourceString("DF_WF_NA")))
            continue;
         switch(actPerf.getResolveType())
         {
         default:
            break;

         case 1:
            // setSelectedItem is tried first, and addItem runs only when getSelectedIndex then
            // reports -1.
            m_packagePerfTitleCB.setSelectedItem(aliasName);
            if(m_packagePerfTitleCB.getSelectedIndex() == -1)
               m_packagePerfTitleCB.addItem(aliasName);
            break;

         case 2:
            m_pervPerfTitleCB.setSelectedItem(aliasName);
            if(m_pervPerfTitleCB.getSelectedIndex() == -1)
               m_pervPerfTitleCB.addItem(aliasName);
            break;
         }
      }
   }

   /**
    * The null check lets the UI-state methods call this before buildWizard has created the button.
    * The mnemonic is the first character of its resource string.
    */
   protected void setNextButtonToNext()
   {
      if(m_nextBtn == null)
      {
         return;
      } else
      {
         m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
         m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC").charAt(0));
         return;
      }
   }

   /**
    * Same as setNextButtonToNext but with the Finish label and mnemonic; the Next handler still
    * treats the click as Finish only when there is no next page index.
    */
   protected void setNextButtonToFinish()
   {
      if(m_nextBtn == null)
      {
         return;
      } else
      {
         m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL"));
         m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL_MNEMONIC").charAt(0));
         return;
      }
   }

   /**
    * Selects the item and then calls itemStateChanged with a synthetic SELECTED event (701 is
    * ITEM_STATE_CHANGED). JComboBox fires no event when the selection is unchanged, so this keeps
    * the dependent labels current in every case.
    */
   protected void setComboBoxSelectedItem(JComboBox combo, Object item)
   {
      combo.setSelectedItem(item);
      ItemEvent ie = new ItemEvent(combo, 701, combo.getSelectedItem(), 1);
      itemStateChanged(ie);
   }
}
