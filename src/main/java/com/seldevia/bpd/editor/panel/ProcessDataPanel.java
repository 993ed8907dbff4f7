package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfProcessPropertyDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpm.model.activity.Activity;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Editor panel for a process's packages, process variables and process parameters. Its layout
 * comes from a form file, and it listens to the process model for property changes.
 */
public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener, TreeSelectionListener, MouseListener, PropertyChangeListener
{

	private boolean SHOW_PACKAGE_VERSION = true;
	private boolean SHOW_PACKAGE_TYPE = true;

	public static final int FORM_STORED_AS_ATTRIBUTES	= 2;

	static final String FB_IMAGE = "formsdesigner16.gif";
	static final String FB_IMAGE_OFF = "formsdesigner16_off.gif";

	static String DF_WF_NONE_OPTION_LABEL = null;

	private static String ANY_PACKAGE_TYPE = "";

	Activity activity = null;

	// Default operations referred to this package type
	private static final String DEFAULT_OPERATIONS_TYPE = "dm_document";

	private boolean m_processEditorMode = true;
	private boolean ALREADY_SHOWN = false;

	private List<String> m_reportableVars;
	private List<String> m_visibleVars;

	/**
	 * Static, so the last-edited package values are shared by every panel instance rather than
	 * held per panel.
	 */
	private static String s_packageName = null;
	private static String s_packageType = null;
	private static String s_packageVersion = null;
	private static String s_packageForm = null;

	private static String s_packageVisible;
	private static String s_packageMandatory;
	private static String s_packageReport;

	private String[] m_columnNames = null;
	private int m_prevTableSelectIndex = -1;
	private ImageIcon m_fbImage = null;
	private ImageIcon m_fbImageOff = null;

	JPanel m_detailPkgPanel = new JPanel();
	JPopupMenu m_typePopup = null;

	/**
	 * Column indices into the package table model. COL_COUNT is FORMFORPROPERTIES_COL + 1, which
	 * gives 9 columns, 0 through 8.
	 */
	private int NAME_COL = 0;
	private int PACKAGE_COL = 1;
	private int VERSION_COL = 2;
	private int FORM_COL = 3;
	private int VISIBLE_COL = 4;
	private int MANDATORY_COL = 5;
	private int REPORT_COL = 6;
	private int FORMID_COL = 7;
	private int FORMFORPROPERTIES_COL = 8;
	private int COL_COUNT = FORMFORPROPERTIES_COL + 1;

	public static final String VERSION_COMP_NAME = "versionComp";
	public static final String FORM_COMP_NAME = "formComp";
	public static final String FORM_FOR_PROPERTIES_COMP_NAME = "formForPropertiesComp";
	public static final String VISIBILITY_COMP_NAME = "visibilityComp";
	public static final String MANDATORY_COMP_NAME = "mandatoryComp";
	public static final String REPORT_COMP_NAME = "reportComp";

	protected DataPanelHyperLink m_hLink = null;
	protected DataPanelHyperLink m_hLinkMixedVar = null;   // support multiple var selection   Mode 0 for packages, 1 for vars

	public Hashtable<String,PackageMixedState> m_mixedPackages = null;  // selected packages with mixed package state
	public Hashtable<String, Map<String,VariableMixedState>> m_mixedVariableActivityMap = null;  // selected process variables with mixed activity and package state

	public Vector<String> m_mixedPackagesActivities = null;  // selected process activities with mixed package states
	public Vector<String> m_mixedVariablesActivities = null;  // selected process activities with mixed variable states



	/**
	 * Codes 0 to 2 mean a valid package, variable or parameter name. Codes 3 and above are
	 * distinct validation errors.
	 */
	private static final int PKG_NAME_VALID											= 0;
	private static final int VAR_NAME_VALID											= 1;
	private static final int PARAM_NAME_VALID										= 2;
	private static final int ERR_ZERO_LENGTH_PKG_NAME								= 3;
	private static final int ERR_DUPLICATE_PKG_NAME									= 4;
	private static final int ERR_PKG_NAME_OVERSIZE									= 5;
	private static final int ERR_PKG_NAME_CONTAINS_COMMA							= 6;
	private static final int ERR_PKG_NAME_CONTAINS_SPACE							= 7;
	private static final int ERR_PACKAGE_VARIABLE_DUPLICATE_NAME					= 8;
	private static final int ERR_PACKAGE_PARAMETER_DUPLICATE_NAME					= 9;
	private static final int ERR_VARIABLE_SAME_PKG_NAME								= 10;
	private static final int ERR_DUPLICATE_VAR_NAME									= 11;
	private static final int ERR_VARIABLE_ILLIGAL_CHARS_IN_NAME						= 12;
	private static final int ERR_PROCESS_PARAMETER_NAME_LENGTH_MAX_ERROR			= 13;
	private static final int ERR_PROCESS_PARAMETER_NAME_LENGTH_MIN_ERROR			= 14;
	private static final int ERR_VARIABLE_TOO_LONG									= 15;
	private static final int ERR_VARIABLE_KEYWORD									= 16;
	private static final int ERR_PARAMETER_KEYWORD									= 17;
	private static final int ERR_PACKAGE_KEYWORD									= 18;
	private static final int ERR_PROCES_DATA_EMPTY									= 19;


	JTable m_packageTable;
	DefaultTableModel m_tableModel;
	JComboBox m_launchPkgCombo = new JComboBox();
	JComboBox m_typeCombo = new JComboBox();
	JComboBox m_versionCombo = new JComboBox();
	JComboBox m_formCombo = new JComboBox();
	Vector m_formComboId = null;
	Vector m_formComboType = null;
	Vector m_formComboStorageOption = null;

	JLabel m_namelbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAME_LABEL"));
	JLabel m_typelbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE_LABEL"));
	JLabel m_versionlbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VERSION_LABEL"));
	JLabel m_formlbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_FORM_LABEL"));
	String Packages_Label = DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL");
	String Process_Variables_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL");
	String Process_Data_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL");
	String Process_Parameter_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");

	JTextField m_nametxt = new JTextField();

	JCheckBox m_visible = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL"));
	JCheckBox m_mandatory = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_MANDATORY_LABEL"));
	JCheckBox m_report = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_REPORT_LABEL"));
	JCheckBox m_formForPropertiesChk = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));
	JButton m_formsBuilderBtn = null;

	JScrollPane m_tablePane = null;

	ButtonGroup m_typeSelectGroup = null;

	/*
	 *  Process variable and package type properties constants
	 */

	static final String SYSOBJECTS = "dm_sysobject";
	static final String DOCUMENTS = "dm_document";
	static final String DCTM = "dm";
	static final String ALL = "all";

	private static String DF_WF_ANY_PACKAGE = null;

	private Vector m_sysobjTypes = null;
	private Vector m_dctmTypes = null;
	private Vector m_documentTypes = null;
	private Vector m_allTypes = null;
	private Vector m_oldNames = null;

	private Vector m_excludeTypeVector = null;
	private String m_defaultPkgName = null;
	private int m_numStartIndex = 0;
	private boolean m_readOnly = false;

	Hashtable m_pkgNameToFormId = null;
    Map m_packageHashtable = null;
	ArrayList m_processVariableList = null;
	ArrayList m_processparameterList = null;
	TypeInfoMgr m_typeInfoMgr = null;

	private JLabel m_packageLabel = null;
	private DfEditorWorkflowProcess m_editorProcess = null;
	private JFrame m_parentWindow = null;
	private OrderedHashtable m_packageHash = null;
	protected DfWorkflowEditor m_editor = null;
	protected CardLayout m_detailedPanelCardLayout;

	protected static final String PACKAGE_DETAIL_SHOW = "showDetail";
	protected static final String PACKAGE_DETAIL_HIDE = "hideDetail";

	private BPMFormCreator formCreator;
	private JPanel mainPanel;

	private JTree processDataTree;
	private JTextField m_pvarnameTF;
	private JComboBox m_pvartypeCombo;
	private JTextField m_pvarValueTF;
	private JCheckBox m_pvarVisibleCB;
	private JCheckBox m_pvarReportCB;

	private JTextField m_processparameterNameTF;
	private JTextArea m_processparameterDescTA;
	private JComboBox m_processparameterTypeCombo;
	private JTextField m_processparameterValueTF;

	private JTable m_processparameterTable;
	private DefaultTableModel m_processparameterTableModel;
	private JScrollPane m_processparameterrSP;
	private JTable m_processparameterAggrTable;

	private DefaultMutableTreeNode processPkgRoot;

	private DefaultMutableTreeNode processVariableRoot;
	private DefaultMutableTreeNode processParameterRoot;

	private boolean activityEditorMode = false;

	private JTable m_pvarTable;
	private DefaultTableModel m_pvarTableModel;
	private JScrollPane m_pvarSP;
	private JTable m_pvarAggrTable;
	private JScrollPane m_aggrSP;
	private JTable m_pkgAggrTable;
	private JScrollPane m_pkgAggrSP;
	private JTable m_pkgUITable;
	private JScrollPane m_pkgUISP;
	private JLabel m_hLinkUI;
	private JTextField aclNameTF;
	private ACLModel m_selectedACL = null;
	private JCheckBox m_launchPkgCheck;
	private JButton browseACLBtn;
	private JComboBox  m_sdttypeCombo;

	// variables for name text length limit
    private int m_maxPackageLength = -1;
    private int m_maxProcessVarNameLength = -1;
	private int m_maxProcessParamNameLength = -1;
	private int m_maxProcessParamDescLength = -1;

	// 0--> visible flag	1--reportable flag
	private static final int VISIBLE_FLAG = 0;
	private static final int REPORTABLE_FLAG = 1;

	private static ProcessDataPanel instance;

    private JFrame callingFrame = null;

	// Process parameter table columns record
	private static final int PPARAM_VALUE_COL =2;
	private static final int PPARAM_Name_COL =0;
	private static final int PPARAM_TYPE_COL =1;
	private static final int PPARAM_DESC_COL = 3;

	// Flag to hide process parameter description textarea
	private static final boolean HIDE_PPARAM_DESC_FIELD = true;



	private boolean m_paramOnly = false;  // if this panel only use to display the process parameter window.

	private Map oldSet = null;
	private Map diffSet = null;
	DfProcessPropertyDialog pd = null;

	/**
	 * Constructor
	 * 
	 * @param editor the workflow editor holding the process model
	 */
	public ProcessDataPanel(DfWorkflowEditor editor, boolean activityEditorMode, boolean m_readOnly, boolean m_processEditorMode)
	{
		this.activityEditorMode =  activityEditorMode;
		this.m_readOnly = m_readOnly;

		m_editor = editor;

		m_editorProcess = m_editor.getProcessModel();
		// Registered before the form is built, so this listener stays attached even when form
		// loading fails below.
		m_editorProcess.addPropertyChangeListener(this);

		this.m_processEditorMode = m_processEditorMode;
		callingFrame = m_editor.getMainFrame();
		m_typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
		m_maxPackageLength = EditorUtil.getMaximumPackageLength();
		m_maxProcessVarNameLength = EditorUtil.getMaximumProcessVarNameLength();
		m_maxProcessParamNameLength = EditorUtil.getMaximumProcessParamNameLength();
		m_maxProcessParamDescLength = EditorUtil.getMaximumProcessParamDescLength();
		checkConfigOptions();

		try
		{
			// If the form file cannot be loaded, construction stops here. mainPanel stays null, no
			// form components are mapped, and the static instance is not set.
			formCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/pdm/processPropertyDataPanel.jfd", getClass().getClassLoader());
		}catch(Throwable e)
		{
			e.printStackTrace();
			return;
		}

		try
		{
			mainPanel = formCreator.createPanel();
			// The preferred size of 620 by 250 pixels is the starting size when the panel is laid
			// out in its container.
			mainPanel.setPreferredSize(new Dimension(620,250));
			// The three map calls must run before restrictUI. The variable and parameter fields it
			// enables or disables are only assigned from the form there.
			mapPackagePanelComponentToFormComponent();
			mapProcessVariablePanelComponentToFormComponent();
			mapProcessParameterPanelComponentToFormComponent();
			// Any failure from here on is caught below. The panel then stays partly built, and
			// instance keeps pointing at an earlier panel.
			setUpDateChooserSpinnersPanel();
			setUpPParamDateChooserSpinnersPanel();
			setupVarACLUIComponents();
			// restrict UI entities
			restrictUI();
			// Action buttons for add , delete
			setActionButtons();
			add(mainPanel, BorderLayout.CENTER);

			// Static, so it refers to the last panel whose form was fully built, whichever editor
			// created it.
			instance = this;

		}catch(Throwable e)
		{
			e.printStackTrace();
		}


	}

	public ProcessDataPanel(DfWorkflowEditor editor, boolean activityEditorMode, boolean m_readOnly, boolean m_processEditorMode, boolean m_paramOnly)
	{
		// m_paramOnly is assigned only after the full constructor has run, so it is still false
		// while the form is being built.
		this(editor, activityEditorMode, m_readOnly, m_processEditorMode);
		this.m_paramOnly = m_paramOnly;

	}

	// disables editing in activity editor mode or when read-only
	private void restrictUI()
	{
		JButton addBtn     = (JButton)formCreator.getComponent("addBtn");
		JButton delBtn     = (JButton)formCreator.getComponent("delBtn");

		// Editing is blocked when either activityEditorMode or read-only is true. The process
		// editor mode flag plays no part here.
		addBtn.setVisible(!activityEditorMode && !isReadOnly());
		delBtn.setVisible(!activityEditorMode && !isReadOnly());
		m_nametxt.setEnabled(!activityEditorMode && !isReadOnly());
		m_typeCombo.setEnabled(!activityEditorMode && !isReadOnly());

		m_pvarnameTF.setEnabled(!activityEditorMode && !isReadOnly());
		m_pvartypeCombo.setEnabled(!activityEditorMode && !isReadOnly());

		m_processparameterNameTF.setEnabled(!activityEditorMode && !isReadOnly());
		m_processparameterDescTA.setEnabled(!activityEditorMode && !isReadOnly());
		m_processparameterTypeCombo.setEnabled(!activityEditorMode && !isReadOnly());
		m_processparameterValueTF.setEnabled(!activityEditorMode && !isReadOnly());


	}

	/**
	 * The Package Panel UI component to API Mapping
	 */
	private void mapPackagePanelComponentToFormComponent()
	{
		// These assignments replace the components created by the field initializers. Listeners
		// therefore have to be attached after this point, or they would go to discarded instances.
		m_nametxt = (JTextField)formCreator.getComponent("nameTF");
		m_typeCombo = (JComboBox)formCreator.getComponent("typeCombo");
		m_versionCombo = (JComboBox)formCreator.getComponent("versionCombo");
		m_formCombo = (JComboBox)formCreator.getComponent("formCombo");
		m_formForPropertiesChk = (JCheckBox)formCreator.getComponent("useFormCB");
		m_formsBuilderBtn = (JButton)formCreator.getComponent("FBuilderBtn");
		// Enabled unconditionally at first, then disabled below unless forms are both supported
		// and the designer is on.
		m_formsBuilderBtn.setEnabled(true);
		m_formsBuilderBtn.addActionListener(this);
		m_visible = (JCheckBox)formCreator.getComponent("pkgVisCB");
		m_mandatory = (JCheckBox)formCreator.getComponent("pkgMandCB");
		m_report = (JCheckBox)formCreator.getComponent("pkgReportCB");
		// Outside the process editor, the visibility checkbox takes its caption from the form's
		// pkgVislbl label instead of the resource string.
		if(!m_processEditorMode)
		{
			JLabel visLabel = (JLabel)formCreator.getComponent("pkgVislbl");
			m_visible.setText(visLabel.getText());
		}
		m_launchPkgCheck = (JCheckBox)formCreator.getComponent("autoLaunchCB");
		m_launchPkgCombo = (JComboBox)formCreator.getComponent("launchPkgCombo");
		m_launchPkgCheck.setEnabled(!isReadOnly());
		m_launchPkgCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				// The combo is usable only when the checkbox is enabled and ticked, the panel is
				// not read-only, and the combo has at least one item. Every click marks the panel
				// dirty, even one that ends in the original state.
				m_launchPkgCombo.setEnabled(m_launchPkgCheck.isEnabled() && m_launchPkgCheck.isSelected() && !isReadOnly() && m_launchPkgCombo != null && m_launchPkgCombo.getModel().getSize()>0);
				setDirty(true);
			}
		});
		m_hLink = (DataPanelHyperLink)formCreator.getComponent( "hlinklbl");
		// init the hyperlink label and its mode (0 = packages)
		m_hLink.setText(DfWorkflowEditor.getResourceString("DF_WF_OVERRIDE_SETTINGS_LABEL"));
		m_hLink.setPkgPanel( this);
		m_hLink.setMode( 0);
		// Each hyperlink label is its own mouse listener, so clicks are handled by the label using
		// the mode set above.
		m_hLink.addMouseListener( m_hLink);

		m_hLinkMixedVar = (DataPanelHyperLink)formCreator.getComponent( "hlinkMixVarlbl");
		// init the hyperlink label and its mode (1 = variables)
		m_hLinkMixedVar.setText(DfWorkflowEditor.getResourceString("DF_WF_OVERRIDE_SETTINGS_LABEL"));
		m_hLinkMixedVar.setPkgPanel( this);
		m_hLinkMixedVar.setMode( 1);
		m_hLinkMixedVar.addMouseListener( m_hLinkMixedVar);
		// The two modes are mutually exclusive: the process editor shows the override links, and
		// the activity editor shows the auto-launch controls.
		if (m_processEditorMode)
		{
			m_launchPkgCheck.setVisible(false);
			m_launchPkgCombo.setVisible(false);
			m_hLink.setVisible(true);
			m_hLinkMixedVar.setVisible(true);
		}
		else    // activity editor mode
		{
			m_launchPkgCheck.setVisible(true);
			m_launchPkgCombo.setVisible(true);
			m_hLink.setVisible(false);
			m_hLinkMixedVar.setVisible(false);
		}
		m_typeCombo.addItemListener(this);
		m_visible.addActionListener(this);

		// Determine if forms are supported and if forms designer is on
		SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();

		if( ! sessionConfigMgr.isFormsSupported() || ! sessionConfigMgr.isFormsDesigner()) {
			m_formsBuilderBtn.setEnabled(false);
		}

		m_tablePane = buildTable();

		setupTypePopup();

		m_pkgUITable = (JTable)formCreator.getComponent("allPkgTable");
		m_pkgAggrTable = (JTable)formCreator.getComponent("table4");
		// Column reordering is turned off so view positions keep matching model indices such as
		// NAME_COL.
		m_pkgUITable.getTableHeader().setReorderingAllowed(false);
		m_pkgAggrTable.getTableHeader().setReorderingAllowed(false);		
		m_pkgAggrSP = (JScrollPane)formCreator.getComponent("pkgAggrSP");
		// Both form tables share m_tableModel, so a row change shows up in both views at once.
		m_pkgAggrTable.setModel(m_tableModel);
		m_pkgUITable.setModel(m_tableModel);
		m_pkgUISP = (JScrollPane)formCreator.getComponent("allPkgSP");
		setColumnWidths();
		setColumnWidths(m_pkgAggrTable);
		setColumnWidths(m_pkgUITable);
	}



	/**
	 * Returns the dirty flag kept by the superclass. Actions such as the auto-launch checkbox set
	 * it through setDirty.
	 */
	@Override
	public boolean isDirty() {
		return m_dirty;
	}
}
