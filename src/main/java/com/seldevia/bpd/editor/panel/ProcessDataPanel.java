/*
 * Swing editor panel for a workflow process's data: packages, process variables and process
 * parameters, shown as a tree beside a card of detail controls and summary tables. The layout
 * comes from a form loaded through BPMFormCreator, and the constructor replaces the placeholder
 * fields with the form's components by name. Selecting a tree node first writes the detail card
 * back into the previously selected node's model, then loads the new node; the tables mirror the
 * tree and are what validation and saving read. showProperties and initControls rebuild tree and
 * tables from the process, validateBeforeSave checks names and looks for removed items that are
 * still referenced, and saveObject writes the data back to the process or the selected activity.
 * In the process editor the panel also compares process-level package and variable settings with
 * each activity's and records the differences as mixed states.
 */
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
import com.seldevia.bpd.editor.ACLChooserDialog;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.TableAlternateColor;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.event.ItemEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.EditorShieldGlassPane;
import com.seldevia.bpd.editor.panel.pdm.ChooseSDTDialog;
import com.seldevia.bpd.editor.panel.pdm.SDTJTreeHelper;
import com.seldevia.bpd.editor.panel.pdm.SDTNode;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.Date;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpd.editor.panel.pdm.ProcessDataPanelTreeRenderer;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.panel.pdm.AttributeNode;
import com.seldevia.bpd.editor.panel.pdm.BPMDateChooser;
import com.seldevia.bpd.editor.panel.pdm.UIGroupNode;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import javax.swing.event.TreeSelectionEvent;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.fc.client.IDfSession;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfConfigManager;
import com.seldevia.bpd.editor.DfEndActivityUI;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import java.util.Collection;
import com.seldevia.bpd.editor.DfUserPrefs;
import com.seldevia.bpd.editor.PBValidationComparator;
import com.seldevia.bpd.editor.PBValidationError;
import com.seldevia.bpd.editor.ValidationUtil;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ListSelectionEvent;
import com.seldevia.bpd.editor.DfEditorWorkflowProcessEvent;


public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener, TreeSelectionListener, MouseListener, PropertyChangeListener
{

	/**
	 * Overwritten from DfConfigManager in checkConfigOptions; when false, the version column is
	 * shrunk to zero width in every package table.
	 */
	private boolean SHOW_PACKAGE_VERSION = true;
	/**
	 * Also read in checkConfigOptions. When false, initColumns swaps the type and form column
	 * indexes, the type column is shrunk to zero width, and setupFormCombo stops filtering forms
	 * by the selected type.
	 */
	private boolean SHOW_PACKAGE_TYPE = true;

	/**
	 * Equals the storage option value 2 that isFormStoredAsProperties compares against as a
	 * literal.
	 */
	public static final int FORM_STORED_AS_ATTRIBUTES	= 2;

	static final String FB_IMAGE = "formsdesigner16.gif";
	static final String FB_IMAGE_OFF = "formsdesigner16_off.gif";

	/**
	 * Localized none label, loaded once in initColumns together with the column headers.
	 */
	static String DF_WF_NONE_OPTION_LABEL = null;

	/**
	 * Empty string placed as the first type combo entry to stand for any package type.
	 * updatePackagePanelFromTreeNode and the form combo handler pass it through unchanged instead
	 * of translating it with TypeInfoMgr.
	 */
	private static String ANY_PACKAGE_TYPE = "";

	/**
	 * Activity shown by loadObject. It stays null in the process editor, so propertyChange then
	 * reloads only process-level data.
	 */
	Activity activity = null;

	// Default operations referred to this package type
	private static final String DEFAULT_OPERATIONS_TYPE = "dm_document";

	/**
	 * True in the process editor: the mixed-state hyperlinks are shown, the auto-launch controls
	 * are hidden, and validateBeforeSave only runs its checks in this mode.
	 */
	private boolean m_processEditorMode = true;
	/**
	 * Set once the warning about a package name equal to a variable type has been shown. Nothing
	 * in this panel clears it, so that warning appears at most once per panel.
	 */
	private boolean ALREADY_SHOWN = false;

	/**
	 * Names of variables the loaded activity marks reportable and visible, filled by
	 * setActivityProcessVariables.
	 */
	private List<String> m_reportableVars;
	private List<String> m_visibleVars;

	/**
	 * Column header labels shared by every instance; initColumns loads them only while
	 * s_packageName is still null.
	 */
	private static String s_packageName = null;
	private static String s_packageType = null;
	private static String s_packageVersion = null;
	private static String s_packageForm = null;

	private static String s_packageVisible;
	private static String s_packageMandatory;
	private static String s_packageReport;

	/**
	 * Header labels in column order, built by initColumns before buildTable creates the table
	 * model.
	 */
	private String[] m_columnNames = null;
	/**
	 * Package table row last loaded into the detail card, or -1 for none; updateTableRow writes
	 * the card back into this row before moving to another.
	 */
	private int m_prevTableSelectIndex = -1;
	private ImageIcon m_fbImage = null;
	private ImageIcon m_fbImageOff = null;

	JPanel m_detailPkgPanel = new JPanel();
	JPopupMenu m_typePopup = null;

	/**
	 * Model column indexes of the package table. They are not constants because initColumns swaps
	 * PACKAGE_COL and FORM_COL when the type column is hidden.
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
	/**
	 * Nine columns, the highest index plus one. Every row vector is prefilled to this size with
	 * blanks so that setElementAt can fill any column in any order.
	 */
	private int COL_COUNT = FORMFORPROPERTIES_COL + 1;

	/**
	 * Component names given to the package detail controls by setCompNames.
	 */
	public static final String VERSION_COMP_NAME = "versionComp";
	public static final String FORM_COMP_NAME = "formComp";
	public static final String FORM_FOR_PROPERTIES_COMP_NAME = "formForPropertiesComp";
	public static final String VISIBILITY_COMP_NAME = "visibilityComp";
	public static final String MANDATORY_COMP_NAME = "mandatoryComp";
	public static final String REPORT_COMP_NAME = "reportComp";

	/**
	 * Override-settings links, mode 0 for packages and mode 1 for variables. showProperties makes
	 * each visible only when a mixed state was found for its kind.
	 */
	protected DataPanelHyperLink m_hLink = null;
	protected DataPanelHyperLink m_hLinkMixedVar = null;   // support multiple var selection   Mode 0 for packages, 1 for vars

	/**
	 * Package name to the fields whose values differ between the process and some activity, filled
	 * by checkForMixPackageSetting and read when saving packages.
	 */
	public Hashtable<String,PackageMixedState> m_mixedPackages = null;  // selected packages with mixed package state
	/**
	 * Activity name to a map of variable name to mixed flags, filled by checkForMixVariableSetting
	 * and read when saving variable characteristics.
	 */
	public Hashtable<String, Map<String,VariableMixedState>> m_mixedVariableActivityMap = null;  // selected process variables with mixed activity and package state

	/**
	 * Activity names involved in a package difference; a name is appended once per differing
	 * package, so it can repeat.
	 */
	public Vector<String> m_mixedPackagesActivities = null;  // selected process activities with mixed package states
	/**
	 * Activity names with at least one differing variable, each listed once.
	 */
	public Vector<String> m_mixedVariablesActivities = null;  // selected process activities with mixed variable states



	/**
	 * Result codes of the name checks. The switch statements in the display methods use the same
	 * numbers as literals, so renumbering a code requires changing both places.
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


	/**
	 * Master package table built by buildTable; the two form tables are given the same model
	 * m_tableModel, so all three show the same rows.
	 */
	JTable m_packageTable;
	DefaultTableModel m_tableModel;
	/**
	 * These initial components are replaced by the form's own components in the mapping methods;
	 * listeners and enabled states only take effect when set after that replacement.
	 */
	JComboBox m_launchPkgCombo = new JComboBox();
	JComboBox m_typeCombo = new JComboBox();
	JComboBox m_versionCombo = new JComboBox();
	JComboBox m_formCombo = new JComboBox();
	/**
	 * Form id, type and storage option of each form combo item, at the same index as the item.
	 * Index 0 is the blank entry added by setupFormCombo.
	 */
	Vector m_formComboId = null;
	Vector m_formComboType = null;
	Vector m_formComboStorageOption = null;

	JLabel m_namelbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAME_LABEL"));
	JLabel m_typelbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE_LABEL"));
	JLabel m_versionlbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VERSION_LABEL"));
	JLabel m_formlbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_FORM_LABEL"));
	/**
	 * Tree folder labels. Folder nodes carry these strings as user objects and are recognized by
	 * equality with them.
	 */
	String Packages_Label = DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL");
	String Process_Variables_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL");
	String Process_Data_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL");
	String Process_Parameter_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");

	JTextField m_nametxt = new JTextField();

	/**
	 * Replaced by the form's check boxes in mapPackagePanelComponentToFormComponent.
	 */
	JCheckBox m_visible = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL"));
	JCheckBox m_mandatory = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_MANDATORY_LABEL"));
	JCheckBox m_report = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_REPORT_LABEL"));
	JCheckBox m_formForPropertiesChk = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));
	JButton m_formsBuilderBtn = null;

	JScrollPane m_tablePane = null;

	/**
	 * Radio items of the type popup. The selected item's action command picks which range of types
	 * setupPackageTypes lists.
	 */
	ButtonGroup m_typeSelectGroup = null;

	/*
	 *  Process variable and package type properties constants
	 */

	static final String SYSOBJECTS = "dm_sysobject";
	/**
	 * Action commands of the type popup items and the keys of the type caches in
	 * getRestrictedPackageTypes.
	 */
	static final String DOCUMENTS = "dm_document";
	static final String DCTM = "dm";
	static final String ALL = "all";

	/**
	 * Localized any-version label shown in the version combo. An empty stored version is shown as
	 * this label and this label is stored back as an empty version.
	 */
	private static String DF_WF_ANY_PACKAGE = null;

	/**
	 * Type lists cached per popup command by getRestrictedPackageTypes; setting one to null forces
	 * a new query on next use.
	 */
	private Vector m_sysobjTypes = null;
	private Vector m_dctmTypes = null;
	private Vector m_documentTypes = null;
	private Vector m_allTypes = null;
	private Vector m_oldNames = null;

	/**
	 * Type names left out of every type list, parsed once from a resource string.
	 */
	private Vector m_excludeTypeVector = null;
	/**
	 * Localized default package name; m_numStartIndex is its length, the position where
	 * getNextPackageName expects the numeric suffix to begin.
	 */
	private String m_defaultPkgName = null;
	private int m_numStartIndex = 0;
	private boolean m_readOnly = false;

	/**
	 * Package name to form object id, used by setupFormCombo to find the form of the package being
	 * edited.
	 */
	Hashtable m_pkgNameToFormId = null;
    /**
     * Process-level packages by name, built in initControls; addNewPackage, updateRowFromPanel and
     * checkForMixPackageSetting read it.
     */
    Map m_packageHashtable = null;
	/**
	 * Panel copies of the process variables and parameters. initControls fills them with clones so
	 * edits stay off the process until a save.
	 */
	ArrayList m_processVariableList = null;
	ArrayList m_processparameterList = null;
	/**
	 * Translates between type names and their localized labels in both directions.
	 */
	TypeInfoMgr m_typeInfoMgr = null;

	private JLabel m_packageLabel = null;
	private DfEditorWorkflowProcess m_editorProcess = null;
	private JFrame m_parentWindow = null;
	/**
	 * Package holders by name for the loaded activity, built by populatePackageTable and used when
	 * the activity's packages are saved.
	 */
	private OrderedHashtable m_packageHash = null;
	protected DfWorkflowEditor m_editor = null;
	protected CardLayout m_detailedPanelCardLayout;

	protected static final String PACKAGE_DETAIL_SHOW = "showDetail";
	protected static final String PACKAGE_DETAIL_HIDE = "hideDetail";

	private BPMFormCreator formCreator;
	private JPanel mainPanel;

	/**
	 * Tree with a hidden root, a Process Data folder holding packages and variables, and a process
	 * parameters folder; built by setupDataTree.
	 */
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

	/**
	 * Folder nodes. Each child holds a PackageNode, ProcessVariableNode or ProcessParameterNode,
	 * and the getFinal methods read them in child order.
	 */
	private DefaultMutableTreeNode processPkgRoot;

	private DefaultMutableTreeNode processVariableRoot;
	private DefaultMutableTreeNode processParameterRoot;

	/**
	 * True when embedded in the activity editor: add and delete are hidden and the name, type and
	 * ACL controls are disabled.
	 */
	private boolean activityEditorMode = false;

	/**
	 * Both variable tables share m_pvarTableModel; row i matches the i-th child of
	 * processVariableRoot because rows and nodes are added and removed together.
	 */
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
	/**
	 * ACL chosen for the selected variable; it is dropped when the ACL text field is emptied.
	 */
	private ACLModel m_selectedACL = null;
	private JCheckBox m_launchPkgCheck;
	private JButton browseACLBtn;
	private JComboBox  m_sdttypeCombo;

	// variables for name text length limit
    private int m_maxPackageLength = -1;
    /**
     * Limits read from EditorUtil in the constructor, -1 until then. The name and description
     * checks compare them with UTF-8 byte lengths, not character counts.
     */
    private int m_maxProcessVarNameLength = -1;
	private int m_maxProcessParamNameLength = -1;
	private int m_maxProcessParamDescLength = -1;

	// 0--> visible flag	1--reportable flag
	private static final int VISIBLE_FLAG = 0;
	/**
	 * Matches flagType 1 in applyFlagToTreeAndTables, as VISIBLE_FLAG matches 0.
	 */
	private static final int REPORTABLE_FLAG = 1;

	/**
	 * Last panel whose construction finished; the structured type loading callbacks use it to
	 * raise and lower the glass pane.
	 */
	private static ProcessDataPanel instance;

    /**
     * Main frame whose cursor and glass pane show the wait state while a structured type loads.
     */
    private JFrame callingFrame = null;

	// Process parameter table columns record
	private static final int PPARAM_VALUE_COL =2;
	/**
	 * Parameter table columns: name 0, type 1, value 2, description 3.
	 */
	private static final int PPARAM_Name_COL =0;
	private static final int PPARAM_TYPE_COL =1;
	private static final int PPARAM_DESC_COL = 3;

	// Flag to hide process parameter description textarea
	private static final boolean HIDE_PPARAM_DESC_FIELD = true;



	/**
	 * When true, setupDataTree leaves the Process Data folder out of the tree so only the process
	 * parameters folder shows.
	 */
	private boolean m_paramOnly = false;  // if this panel only use to display the process parameter window.

	/**
	 * oldSet is a copy of the process data model taken at the end of showProperties; diffSet holds
	 * what was removed since, as computed by computeDiffSet.
	 */
	private Map oldSet = null;
	private Map diffSet = null;
	/**
	 * Process property dialog, fetched from the editor on first use.
	 */
	DfProcessPropertyDialog pd = null;

	/**
	 * Constructor
	 * 
	 * @param editor the workflow editor holding the process model
	 */
	public ProcessDataPanel(DfWorkflowEditor editor, boolean activityEditorMode, boolean m_readOnly, boolean m_processEditorMode)
	{
		// Mode flags are set first because every mapping method below reads isReadOnly and the
		// mode flags to enable or hide controls.
		this.activityEditorMode =  activityEditorMode;
		this.m_readOnly = m_readOnly;

		m_editor = editor;

		m_editorProcess = m_editor.getProcessModel();
		// Registers for PROCESS_DATA_CHANGED, which saveObject fires; destroy removes this
		// listener.
		m_editorProcess.addPropertyChangeListener(this);

		this.m_processEditorMode = m_processEditorMode;
		callingFrame = m_editor.getMainFrame();
		m_typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
		// Limits are read once here and used later by the name and description checks.
		m_maxPackageLength = EditorUtil.getMaximumPackageLength();
		m_maxProcessVarNameLength = EditorUtil.getMaximumProcessVarNameLength();
		m_maxProcessParamNameLength = EditorUtil.getMaximumProcessParamNameLength();
		m_maxProcessParamDescLength = EditorUtil.getMaximumProcessParamDescLength();
		// Must run before the form is built, because buildTable calls initColumns, which swaps
		// columns according to SHOW_PACKAGE_TYPE.
		checkConfigOptions();

		try
		{
			// Loads the panel layout. On failure the constructor returns, leaving mainPanel and
			// every form-mapped field unset.
			formCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/pdm/processPropertyDataPanel.jfd", getClass().getClassLoader());
		}catch(Throwable e)
		{
			e.printStackTrace();
			return;
		}

		try
		{
			mainPanel = formCreator.createPanel();
			mainPanel.setPreferredSize(new Dimension(620,250));
			// Package components are mapped first because buildTable reads them; restrictUI needs
			// the variable and parameter components mapped as well, so it comes after all three
			// mappings.
			mapPackagePanelComponentToFormComponent();
			mapProcessVariablePanelComponentToFormComponent();
			mapProcessParameterPanelComponentToFormComponent();
			setUpDateChooserSpinnersPanel();
			setUpPParamDateChooserSpinnersPanel();
			setupVarACLUIComponents();
			// restrict UI entities
			restrictUI();
			// Action buttons for add , delete
			setActionButtons();
			add(mainPanel, BorderLayout.CENTER);

			// Set only after every step succeeded; a construction that throws keeps the earlier
			// panel as instance.
			instance = this;

		}catch(Throwable e)
		{
			e.printStackTrace();
		}


	}

	public ProcessDataPanel(DfWorkflowEditor editor, boolean activityEditorMode, boolean m_readOnly, boolean m_processEditorMode, boolean m_paramOnly)
	{
		this(editor, activityEditorMode, m_readOnly, m_processEditorMode);
		this.m_paramOnly = m_paramOnly;

	}

	// disables editing in activity editor mode or when read-only
	private void restrictUI()
	{
		// Editing is allowed only outside the activity editor and when not read only; the same
		// condition is applied to every listed control.
		JButton addBtn     = (JButton)formCreator.getComponent("addBtn");
		JButton delBtn     = (JButton)formCreator.getComponent("delBtn");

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
		// Swaps each placeholder field for the form's component of that name; listeners are
		// attached below, after the swap, so they sit on the visible components.
		m_nametxt = (JTextField)formCreator.getComponent("nameTF");
		m_typeCombo = (JComboBox)formCreator.getComponent("typeCombo");
		m_versionCombo = (JComboBox)formCreator.getComponent("versionCombo");
		m_formCombo = (JComboBox)formCreator.getComponent("formCombo");
		m_formForPropertiesChk = (JCheckBox)formCreator.getComponent("useFormCB");
		m_formsBuilderBtn = (JButton)formCreator.getComponent("FBuilderBtn");
		m_formsBuilderBtn.setEnabled(true);
		m_formsBuilderBtn.addActionListener(this);
		m_visible = (JCheckBox)formCreator.getComponent("pkgVisCB");
		m_mandatory = (JCheckBox)formCreator.getComponent("pkgMandCB");
		m_report = (JCheckBox)formCreator.getComponent("pkgReportCB");
		// Outside the process editor the visibility check box takes its text from the form's
		// label.
		if(!m_processEditorMode)
		{
			JLabel visLabel = (JLabel)formCreator.getComponent("pkgVislbl");
			m_visible.setText(visLabel.getText());
		}
		m_launchPkgCheck = (JCheckBox)formCreator.getComponent("autoLaunchCB");
		m_launchPkgCombo = (JComboBox)formCreator.getComponent("launchPkgCombo");
		m_launchPkgCheck.setEnabled(!isReadOnly());
		// The package combo is enabled only while the box is checked, the panel is editable and
		// the combo has entries; any click marks the panel dirty.
		m_launchPkgCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				m_launchPkgCombo.setEnabled(m_launchPkgCheck.isEnabled() && m_launchPkgCheck.isSelected() && !isReadOnly() && m_launchPkgCombo != null && m_launchPkgCombo.getModel().getSize()>0);
				setDirty(true);
			}
		});
		// Each link listens to its own mouse events and calls back into this panel according to
		// its mode.
		m_hLink = (DataPanelHyperLink)formCreator.getComponent( "hlinklbl");
		// init the hyperlink label and its mode (0 = packages)
		m_hLink.setText(DfWorkflowEditor.getResourceString("DF_WF_OVERRIDE_SETTINGS_LABEL"));
		m_hLink.setPkgPanel( this);
		m_hLink.setMode( 0);
		m_hLink.addMouseListener( m_hLink);

		m_hLinkMixedVar = (DataPanelHyperLink)formCreator.getComponent( "hlinkMixVarlbl");
		// init the hyperlink label and its mode (1 = variables)
		m_hLinkMixedVar.setText(DfWorkflowEditor.getResourceString("DF_WF_OVERRIDE_SETTINGS_LABEL"));
		m_hLinkMixedVar.setPkgPanel( this);
		m_hLinkMixedVar.setMode( 1);
		m_hLinkMixedVar.addMouseListener( m_hLinkMixedVar);
		// Auto-launch is an activity setting, so the process editor hides it and shows the
		// override links, and the activity editor does the reverse.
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
		// A type change clears the chosen form and reloads the form list in itemStateChanged.
		m_typeCombo.addItemListener(this);
		m_visible.addActionListener(this);

		// Determine if forms are supported and if forms designer is on
		SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();

		// The forms builder button needs both forms support and the forms designer enabled in the
		// session configuration.
		if( ! sessionConfigMgr.isFormsSupported() || ! sessionConfigMgr.isFormsDesigner()) {
			m_formsBuilderBtn.setEnabled(false);
		}

		// Creates m_packageTable and m_tableModel, which the following lines hand to the form's
		// two package tables.
		m_tablePane = buildTable();

		setupTypePopup();

		m_pkgUITable = (JTable)formCreator.getComponent("allPkgTable");
		m_pkgAggrTable = (JTable)formCreator.getComponent("table4");
		m_pkgUITable.getTableHeader().setReorderingAllowed(false);
		m_pkgAggrTable.getTableHeader().setReorderingAllowed(false);		
		m_pkgAggrSP = (JScrollPane)formCreator.getComponent("pkgAggrSP");
		// All three package tables share one model, so a row added or changed once shows in every
		// view.
		m_pkgAggrTable.setModel(m_tableModel);
		m_pkgUITable.setModel(m_tableModel);
		m_pkgUISP = (JScrollPane)formCreator.getComponent("allPkgSP");
		// The no-argument version hides columns in m_packageTable; the other version hides only
		// the form id columns in the table it is given.
		setColumnWidths();
		setColumnWidths(m_pkgAggrTable);
		setColumnWidths(m_pkgUITable);
	}



	/**
	 * m_dirty is held by the superclass; setDirty sets it, and saveObject and loadObject clear it.
	 */
	@Override
	public boolean isDirty() {
		return m_dirty;
	}






  private void mapProcessVariablePanelComponentToFormComponent() {
    // Maps the variable controls and sets up both variable tables over one model.
    m_pvarnameTF = (JTextField) formCreator.getComponent("varNameTF");
    m_pvartypeCombo = (JComboBox) formCreator.getComponent("varTypeCB");

    m_sdttypeCombo = (JComboBox) formCreator.getComponent("typeCB");
    // Only non-repeating primitive types go into the combo.
    populateTypeCombo(m_sdttypeCombo);

    m_pvarVisibleCB = (JCheckBox) formCreator.getComponent("visibleCB");
    // Visibility and reportability are set per activity, so these boxes appear only outside the
    // process editor.
    m_pvarVisibleCB.setVisible(m_processEditorMode == true ? false: true);
    JLabel visibleLabel = (JLabel)formCreator.getComponent("varVislbl");
    m_pvarVisibleCB.setText(visibleLabel.getText());
    m_pvarReportCB = (JCheckBox) formCreator.getComponent("varReportCB");
    m_pvarReportCB.setVisible(m_processEditorMode == true ? false: true);
    // A variable that is not visible cannot be reportable: clearing visibility clears and disables
    // the report box, and checking it again re-enables the box unless read only.
    m_pvarVisibleCB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
      if(!m_pvarVisibleCB.isSelected()){
        m_pvarReportCB.setSelected(false);
        m_pvarReportCB.setEnabled(false);
      }else
        m_pvarReportCB.setEnabled(isReadOnly() == true ? false: true);
      }
    });

    browseACLBtn = (JButton) formCreator.getComponent("browseBtn");
    aclNameTF = (JTextField) formCreator.getComponent("aclTF");

    // The ACL is a process-level setting and cannot be changed from the activity editor.
    if(activityEditorMode == true){
      aclNameTF.setEnabled(false);
      browseACLBtn.setEnabled(false);
    }
    else{
      aclNameTF.setEnabled(isReadOnly() == true ? false : true);
      browseACLBtn.setEnabled(isReadOnly() == true ? false : true);
    }

    // Adds the extra chooser entry for structured types and the type change handler.
    setProcessVariableTypeCombo();



    m_pvarTable = (JTable)formCreator.getComponent("processVarTable");
    m_pvarAggrTable = (JTable)formCreator.getComponent("table3");

    // Column 2 holds values of several types, drawn by ProcessDataTableCellRender.
    m_pvarTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    m_pvarAggrTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    m_pvarTable.getTableHeader().setReorderingAllowed(false);
    m_pvarAggrTable.getTableHeader().setReorderingAllowed(false);
    // The tables are read-only views; values are edited through the detail card.
    m_pvarTable.setEnabled(false);
    m_pvarAggrTable.setEnabled(false);
    m_aggrSP = (JScrollPane)formCreator.getComponent("processVarAggrSP");
    m_pvarTableModel = (DefaultTableModel)m_pvarTable.getModel();
    String strName = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_NAME");
    String strType = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE");
    String strValue = DfWorkflowEditor.getResourceString("DF_WF_VALUE_COLUMN_LABEL");

    // The model keeps the ACL model in column 3, but that column is removed from both views right
    // below.
    Object colNames[] = { strName, strType, strValue, "Acl"};
    m_pvarTableModel.setColumnIdentifiers(colNames);
    m_pvarAggrTable.setModel(m_pvarTableModel);

    TableColumn valueColumnTab1 = m_pvarTable.getColumnModel().getColumn(3);
    TableColumn valueColumnTab2 = m_pvarAggrTable.getColumnModel().getColumn(3);

    m_pvarTable.getColumnModel().removeColumn(valueColumnTab1);
    m_pvarAggrTable.getColumnModel().removeColumn(valueColumnTab2);


    // Headers are set on the view columns after the ACL column was removed, so index 2 is the
    // value column.
    m_pvarTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_pvarTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_pvarTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);

    m_pvarAggrTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_pvarAggrTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_pvarAggrTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);

    // m_aggrSP points at this pane for now; the parameter mapping reassigns it later.
    m_pvarSP = (JScrollPane)formCreator.getComponent("processVarSP");
    m_aggrSP = m_pvarSP;
  }

  /**
   * Returns the editor's process property dialog, fetched on the first call and cached in pd
   * afterwards.
   */
  DfProcessPropertyDialog getProcessPropertyDialog(){
      if(pd == null)
          pd= m_editor.getProcessPropertyDialog();
      return pd;
  }

  /**
   * Maps the parameter controls; a type change marks the panel dirty and switches the value card.
   */
  private void mapProcessParameterPanelComponentToFormComponent() {
    m_processparameterNameTF = (JTextField) formCreator.getComponent("pparamnametf");

    m_processparameterValueTF = (JTextField)formCreator.getComponent("ppstrvaluetf");

    m_processparameterDescTA = (JTextArea) formCreator.getComponent("descta");

    m_processparameterTypeCombo = (JComboBox) formCreator.getComponent("typecb");
    m_processparameterTypeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setDirty(true);
         processParamTypeComboHandler((IDfPrimitiveType) m_processparameterTypeCombo.getSelectedItem());
      }
    });
    populateTypeCombo(m_processparameterTypeCombo);

    m_processparameterTable = (JTable) formCreator.getComponent("pparamLoneTable");
    m_processparameterAggrTable = (JTable) formCreator.getComponent("pparamTable");
    m_processparameterTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    m_processparameterAggrTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    m_processparameterTable.getTableHeader().setReorderingAllowed(false);
    m_processparameterAggrTable.getTableHeader().setReorderingAllowed(false);
    m_processparameterTable.setEnabled(false);
    m_processparameterAggrTable.setEnabled(false);

    m_aggrSP = (JScrollPane) formCreator.getComponent("pparamSP");

    m_processparameterTableModel =(DefaultTableModel) m_processparameterTable.getModel();
    String strName = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_NAME");
    String strType = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE");
    String strValue = DfWorkflowEditor.getResourceString("DF_WF_VALUE_COLUMN_LABEL");
    String strDesc = DfWorkflowEditor.getResourceString("DF_WF_DESCRIPTION_LABEL");

    Object colNames[] = { strName, strType, strValue, strDesc};
    m_processparameterTableModel.setColumnIdentifiers(colNames);
    m_processparameterAggrTable.setModel(m_processparameterTableModel);

    //Set column mapping
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(strDesc);

    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);
    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(strDesc);
    m_processparameterTableModel.fireTableStructureChanged();

    m_processparameterrSP = (JScrollPane) formCreator.getComponent("pparamLoneSP");
    // The parameter mapping runs last, so m_aggrSP finally refers to the parameter pane.
    m_aggrSP = m_processparameterrSP;
  }
  
  /**
   * Replaces a combo's model with the non-repeating IDfPrimitiveType values in enum order.
   */
  private void populateTypeCombo( JComboBox box) {
    IDfPrimitiveType types[] = IDfPrimitiveType.values();
    List list = new ArrayList();
    for (int index = 0; index < types.length; index++) {
      if (!types[index].isRepeating()) {
        list.add(types[index]);
      }
    }

    box.setModel(new DefaultComboBoxModel(list.toArray()));
  }

  /**
   * Builds the master package table and its scroll pane. The model starts with one placeholder row
   * of blanks and default flags; initControls sets the row count to zero before loading.
   */
  private JScrollPane buildTable() {
    JTable table;
    initColumns();
    setCompNames();
    Object rows[][] = {
      { "", "", "", "", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, "", Boolean.FALSE}};
    // Boolean columns report Boolean.class so the table draws check boxes; every cell refuses
    // editing because changes go through the detail card.
    DefaultTableModel model = new DefaultTableModel(rows, m_columnNames) {

      public Class getColumnClass(int col) {
        if (col == VISIBLE_COL || col == MANDATORY_COL ||
      col == FORMFORPROPERTIES_COL || col == REPORT_COL) {
      return Boolean.class;
        }
        return super.getColumnClass(col);
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }
    };

    TableCellRenderer headerRenderer;

    // Read only: the package detail controls are disabled here, before any package is loaded.
    if (isReadOnly()) {
      table = new TableAlternateColor(model) {

        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return false;
        }
      };
      m_nametxt.setEnabled(false);
      m_versionCombo.setEnabled(false);
      m_formCombo.setEnabled(false);
      m_formForPropertiesChk.setEnabled(false);
      m_typeCombo.setEnabled(false);
      m_visible.setEnabled(false);
      m_mandatory.setEnabled(false);
      m_report.setEnabled(false);
    } else {
      m_formsBuilderBtn.setEnabled(true);
      table = new TableAlternateColor(model);
    }

    table.getTableHeader().setReorderingAllowed(false);

    CutCopyPasteAction.registerComponent(m_nametxt);
    CutCopyPasteAction.registerComponent(m_versionCombo);

    TableColumn packageColumn = table.getColumnModel().getColumn(PACKAGE_COL);
    headerRenderer = packageColumn.getHeaderRenderer();
    if (headerRenderer == null) headerRenderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(table.getTableHeader());
    // Package column width is its header's preferred width plus 90 pixels.
    packageColumn.setPreferredWidth(headerRenderer.getTableCellRendererComponent(null, packageColumn.getHeaderValue(), false, false, 0, 0).getPreferredSize().width + 90);

    table.setRowHeight(20);

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setPreferredScrollableViewportSize(new Dimension(400, 120));
    JScrollPane s = new JScrollPane(table);

    // Kept for the rest of the panel; mapPackagePanelComponentToFormComponent gives m_tableModel
    // to the form tables.
    m_packageTable = table;
    m_tableModel = model;

    table.getSelectionModel();

    return s;
  }

  /**
   * The browse button opens the ACL chooser; when an ACL comes back its name is shown and the
   * panel marked dirty.
   */
  private void setupVarACLUIComponents(){
    browseACLBtn.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        ACLModel model = browseVarAclAction();
        if(model != null){
          setDirty(true);
          aclNameTF.setText(model.getAclName());
        }
      }
    });
  }

  
  /**
   * Returns the chosen ACL on OK. On cancel it returns the ACL already held, which is null only
   * when none was loaded or chosen before.
   */
  private ACLModel browseVarAclAction(){
    ACLChooserDialog d = new ACLChooserDialog(m_parentWindow,m_selectedACL);
    if(d.isOkPressed())
      m_selectedACL = d.getSelectedACL();
    return m_selectedACL;
  }
  





	


	

	
	/**
	 * Fills the variable type combo with primitive types plus a trailing entry that opens the
	 * structured type chooser, and installs one handler for primitive types, structured types
	 * already listed and the chooser entry.
	 */
	private void setProcessVariableTypeCombo()
	{
		populateTypeCombo(m_pvartypeCombo);
		final DefaultComboBoxModel model=(DefaultComboBoxModel)m_pvartypeCombo.getModel();
		final JPanel valuePanel=(JPanel)formCreator.getComponent("valuePanel");
		// The value panel is editable only outside the activity editor and when not read only.
		formCreator.setEnabled("valuePanel", (!activityEditorMode)&& (!isReadOnly()));
		model.addElement(DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_MORE_TYPES"));
		m_pvartypeCombo.setModel(model);
		// Index -1 is the closed combo's own display. While the chooser entry is selected, which
		// is the case during a load, it shows a wait message instead.
		m_pvartypeCombo.setRenderer(new BasicComboBoxRenderer(){
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value != null && index == -1 && value instanceof String && ((String)value).equals(DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_MORE_TYPES"))) {
					return super.getListCellRendererComponent(list,DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), index, isSelected, cellHasFocus);
				}
				else {
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
			}});
	 	
		m_pvartypeCombo.addActionListener(new ActionListener() {
			public Cursor  panelCursor;
			public void actionPerformed(ActionEvent e) {
				// Every change of type marks the panel dirty before the three cases are handled.
				Object obj=m_pvartypeCombo.getSelectedItem();
				// setting of data type is a dirtying action.
				setDirty(true);	
				if ( obj instanceof IDfPrimitiveType) {
					formCreator.setEnabled(valuePanel, (!activityEditorMode)&& (!isReadOnly()));
					String s=((IDfPrimitiveType)obj).getName();
					//clear the tree
					TreePath currentPath = processDataTree.getSelectionModel().getSelectionPath();
					if (currentPath != null)
					{
						DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
						if (currentNode.getChildCount() > 0)
						{
							DefaultMutableTreeNode  nodeToDelete = (DefaultMutableTreeNode)currentNode.getChildAt(0);
							currentNode.remove(nodeToDelete);
							DefaultTreeModel treeModel = (DefaultTreeModel)processDataTree.getModel();
							treeModel.reload(currentNode);
						}
					}
					typeComboHandler(s);
				}
				else if(obj instanceof SDTAdapter)
				{
					IDfStructuredDataType sdt=((SDTAdapter)obj).getSDT();
					String s=sdt.getName();
					
					// get the currently selected tree node
					TreePath currentPath = processDataTree.getSelectionModel().getSelectionPath();
					// If the node already shows a subtree whose SDT node text equals this type's
					// display name nothing changes; otherwise the old subtree is replaced by one
					// for the new type.
					if(currentPath != null && sdt != null)
					{
						DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
						
						if (currentNode.getChildCount() > 0)
						{
							SDTNode sdtNode = (SDTNode)((DefaultMutableTreeNode)currentNode.getChildAt(0)).getUserObject();
							if(sdt.getDisplayName().equals(sdtNode.toString()))
							{
								return;	
							}
							DefaultMutableTreeNode  nodeToDelete = (DefaultMutableTreeNode)currentNode.getChildAt(0);
							currentNode.remove(nodeToDelete);
							
						}
						

						//create a jtree from selected sdt object and add the new jtree to the process data tree
						currentNode.setAllowsChildren(true);
						// The helper builds a separate tree from the SDT; its root node is moved
						// under the variable node.
						JTree tree = SDTJTreeHelper.createJTreeFromSDT(sdt);
						DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
						currentNode.add(rootNode);
						DefaultTreeModel treeModel = (DefaultTreeModel)processDataTree.getModel();
						treeModel.reload(currentNode);
						
						// The note label is shown when no attribute of the SDT is reportable.
						JLabel notelbl=(JLabel)formCreator.getComponent("notelbl");
						// Display notelabel if none of the bve's has attributes having the reportable attribute set
						notelbl.setVisible(!ProcessVariableModel.hasAnyReportableAttribute(sdt));
					}
					// Runs even with no node selected, so the value card still switches.
					typeComboHandler(s);
				}
                else if(obj instanceof String && obj.equals(DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_MORE_TYPES")))
                {
        			String docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
                	// The chooser is built for the current repository; isOk tells whether the user
                	// confirmed a choice.
                	final ChooseSDTDialog chooser = new ChooseSDTDialog(m_editor.getMainFrame(),SessionConfigMgrImpl.getSessionManager(), docbaseName,false);
                	
					Rectangle rect = chooser.getBounds();
					if(chooser.isOk())
					{
						// Repaints the area the dialog covered before the slow load starts.
						paintImmediately(rect);//Repaint the area the dialog covered
						// A one-element array lets the worker thread hand its result to the
						// callback on the event thread.
						final IDfStructuredDataType[] resultHolder=new IDfStructuredDataType[1];
						resultHolder[0]=null;
                		panelCursor =  Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
                		callingFrame.setCursor(panelCursor);
						// Wait cursor and glass pane block input until the completion callback
						// below removes them.
						ProcessDataPanel.instance.setGlassShieldToBlockMouseEvents();
             			// Launch a thread that will perform the SDT Load operation.
           		new Thread() {			

							// Loads the selected type off the event thread; all UI work is posted
							// back with invokeLater.
							public void run() {
								try {								
									// load the structured data type.
									resultHolder[0] =  chooser.getSelectedDataType();
								}
								catch(final Throwable t) {
									t.printStackTrace();
									// On failure an error dialog is posted and the combo reset;
									// the completion callback below still runs, with a null
									// result.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {

											JOptionPane.showMessageDialog(m_editor.getMainFrame(),
  											  t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
											m_pvartypeCombo.setSelectedIndex(0);
										}
									});
								}
								
		                		// thread completed - now we will derefrence the SDT and update the tree
								SwingUtilities.invokeLater(new Runnable() {
									// Completion callback. With a result it replaces the selected
									// node's children with the new SDT subtree and selects the
									// type, adding it to the combo first if new; without one it
									// reselects the first type. Cursor and glass pane are restored
									// in both cases.
									public void run() {
										final SDTAdapter rt= new SDTAdapter(resultHolder[0]);
	                                    if (resultHolder[0] != null) {
	                                		// get the currently selected tree node
	                                		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) processDataTree.getSelectionModel().getSelectionPath().getLastPathComponent();
	                                		
	                                		currentNode.setAllowsChildren(true);
	                                		if (currentNode.getChildCount() > 0)
	                                		{
	                                			currentNode.removeAllChildren();
	                                		}

	                                		//create a jtree from selected sdt object and add the new jtree to the process data tree
	                                		JTree tree = SDTJTreeHelper.createJTreeFromSDT(resultHolder[0]);
	                                		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
	                                		currentNode.add(rootNode);
	                                		DefaultTreeModel treeModel = (DefaultTreeModel)processDataTree.getModel();
	                                		treeModel.reload(currentNode);

	                                	}
	                                    DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_pvartypeCombo.getModel();
	                                    if (resultHolder[0] == null) {
	                                    	m_pvartypeCombo.setSelectedIndex(0);
	                                    } else {
	                                    if (comboBoxModel.getIndexOf(rt) < 0) {
	                                    	m_pvartypeCombo.addItem(rt);
	                                	}
	                                	// Selecting the type fires this listener again, this time
	                                	// through the SDTAdapter branch.
	                                	m_pvartypeCombo.setSelectedItem(rt);
	                                    }
		                        		panelCursor=Cursor.getDefaultCursor(); 
		                        		callingFrame.setCursor(panelCursor);                       						                                	
		                        		ProcessDataPanel.instance.hideGlassPane();
									}
								});
							}							
						}.start();                					
               				
						// A structured type has no default value; this runs right after the thread
						// starts, not after the load finishes.
						formCreator.setEnabled(valuePanel, false);
					}
					else
                    {
						// user cancelled the load. So select the first item in combo.
						m_pvartypeCombo.setSelectedIndex(0);
                    }
                }

			}
		});	
		
	}
	

	/**
	 * Installs a new shield glass pane on the calling frame and shows it so it swallows input.
	 */
	private void setGlassShieldToBlockMouseEvents() {
		// set the glass pane to capture user events.
		EditorShieldGlassPane glassPane = new EditorShieldGlassPane(callingFrame.getContentPane(), m_editor);
		callingFrame.setGlassPane(glassPane);
		callingFrame.getGlassPane().setVisible(true);
	}
	
	/**
	 * Hides whatever glass pane the frame currently has.
	 */
	private void hideGlassPane() {
		callingFrame.getGlassPane().setVisible(false);
	}
	
	/**
	 * Loads a variable model into the variable card. The type is set before the value because
	 * selecting a type runs the combo handler, which clears the date fields and switches the value
	 * card; setting the value first would be wiped.
	 */
	protected void updateProcessVariablePanelFromTreeNode(ProcessVariableModel pvarModel)
	{
		//the name
		m_pvarnameTF.setText(pvarModel.getName());
		//the type
		setTypeSelected(pvarModel);
		// the value
		setValueControlByType(pvarModel);
		//the visible
		m_pvarVisibleCB.setSelected(pvarModel.isVisible());
		//the reportable
		m_pvarReportCB.setSelected(pvarModel.isReportable());
		//acl model
		m_selectedACL = pvarModel.getAclModel();
		if(m_selectedACL != null) {
			aclNameTF.setText(m_selectedACL.getAclName());
		}
		else {
			aclNameTF.setText("");
		}
		// The note shows only for a structured variable whose SDT has no reportable attribute.
		JLabel notelbl=(JLabel)formCreator.getComponent("notelbl");
		// Display note label only if the PV is of complex type && none of the bve's
		// has attributes having the reportable attribute set
		notelbl.setVisible(pvarModel.isStructuredDataType() && !pvarModel.hasAnyReportableAttribute());
		
	}
	
    /**
     * Loads a parameter model into the parameter card; setting the type first fires the type combo
     * listener, which clears the date fields, before the value is filled in.
     */
    protected void updateProcessParameterPanelFromTreeNode(ProcessParameterModel processParameterModel)
    {
    		m_processparameterNameTF.setText(processParameterModel.getName());
    		m_processparameterDescTA.setText(processParameterModel.getDescription());
    		processParameterModel.getType();
    		setTypeSelected(processParameterModel);
    		setPParamValueControlByType(processParameterModel);
    		
    }
	
	/**
	 * Fills the variable value controls from the model. Booleans set both radio buttons, INT and
	 * FLOAT are locale formatted, DATE fills the date field and spinners, STRING is shown as is. A
	 * null value clears only the text field.
	 */
	private void setValueControlByType(ProcessVariableModel pvarModel)
	{
		if (pvarModel.getValue() != null) {
			if (pvarModel.getType().equals(IDfPrimitiveType.BOOLEAN))
			{
				JRadioButton trueRB = (JRadioButton)formCreator.getComponent("trueRB");
				JRadioButton falseRB = (JRadioButton)formCreator.getComponent("falseRB");
				Object value = pvarModel.getValue();
				if(value != null && value instanceof Boolean) {
					trueRB.setSelected(((Boolean)value).booleanValue());
					falseRB.setSelected(!((Boolean)value).booleanValue());
				}
				else {
					trueRB.setSelected(false);
				}
			}
			else
			{
				JTextField valueTF = (JTextField)formCreator.getComponent("valueTF");


				if (pvarModel.getType().equals(IDfPrimitiveType.INT) || pvarModel.getType().equals(IDfPrimitiveType.FLOAT))
				{
					valueTF.setText(LocaleFormatUtil.getFormattedNumberString(pvarModel.getValue()));

				}
				else if (pvarModel.getType().equals(IDfPrimitiveType.DATE))
				{
					setTimeValue((Date)pvarModel.getValue());
				}
				else if (pvarModel.getType().equals(IDfPrimitiveType.STRING))
				{
					valueTF.setText((String)pvarModel.getValue());
				}
			}
		}
		else {
			((JTextField)formCreator.getComponent("valueTF")).setText("");
		}
	}
	
	/**
	 * Parameter version of setValueControlByType. Types are compared by identity, and a DATE value
	 * may be a Date or a String.
	 */
	private void setPParamValueControlByType(ProcessParameterModel processParamModel)
	{
		if (processParamModel.getValue() != null) {
			if (processParamModel.getType() == IDfPrimitiveType.BOOLEAN)
			{
				JRadioButton trueRB = (JRadioButton)formCreator.getComponent("pparamTrueRB");
				JRadioButton falseRB = (JRadioButton)formCreator.getComponent("pparamFalseRB");

				Object value = processParamModel.getValue();
				if(value != null && value instanceof Boolean) {
					trueRB.setSelected(((Boolean)value).booleanValue());
					falseRB.setSelected(!((Boolean)value).booleanValue());
				}
				else {
					trueRB.setSelected(false);
				}
			}
			else
			{
				if (processParamModel.getType() == IDfPrimitiveType.DATE)
				{
					Object value =  processParamModel.getValue();
					setPParamTimeValue(value);
				}
				else
				{
					JTextField valueTF = (JTextField)formCreator.getComponent("ppstrvaluetf");

					if (processParamModel.getType().equals(IDfPrimitiveType.INT) || processParamModel.getType().equals(IDfPrimitiveType.FLOAT))
					{
						valueTF.setText(LocaleFormatUtil.getFormattedNumberString(processParamModel.getValue()));
					}
					else if (processParamModel.getType().equals(IDfPrimitiveType.STRING))
					{
						valueTF.setText((String)processParamModel.getValue());
					}
				}
			}
		}
		else {
			((JTextField)formCreator.getComponent("ppstrvaluetf")).setText("");
		}
	}

    /**
     * A Date goes to the date setter; any other value is cast to String and parsed.
     */
    private void setPParamTimeValue(Object obj)
    {
        if(obj instanceof Date)
            setPParamTimeValueFromDate((Date)obj);
        else
            setPParamTimeValueFromString((String)obj);
    }

    /**
     * A null date clears the field and disables the spinners. Otherwise the field gets the
     * localized date and the spinners its hour, minute and second, editable unless read only.
     */
    private void setPParamTimeValueFromDate(Date d)
    {
        JTextField jtf = (JTextField)formCreator.getComponent("selectedDateTF2");
        JSpinner hour =  (JSpinner)formCreator.getComponent("hhSpiner2");
        JSpinner min =  (JSpinner)formCreator.getComponent("minSpiner2");
        JSpinner sec =  (JSpinner)formCreator.getComponent("secondSpiner2");
        
        if(d == null)
        {
	        jtf.setText("");
	        hour.setEnabled(false);
	        min.setEnabled(false);
	        sec.setEnabled(false);
        }
        else
        {
            jtf.setText(LocaleFormatUtil.getLocalizedDateString(d));
	        hour.setEnabled(!isReadOnly());
	        min.setEnabled(!isReadOnly());
	        sec.setEnabled(!isReadOnly());
            hour.setValue(new Integer(d.getHours()));
            min.setValue(new Integer(d.getMinutes()));
            sec.setValue(new Integer(d.getSeconds()));
        }
    }

    /**
     * Parses the string with the Date(String) constructor. A null or blank string only clears the
     * field and leaves the spinners as they are.
     */
    private void setPParamTimeValueFromString(String s)
    {
        JTextField jtf = (JTextField)formCreator.getComponent("selectedDateTF2");
        if(s == null || s.trim().length() == 0)
            jtf.setText("");
        else
        {
            Date d = new Date(s);
            jtf.setText(LocaleFormatUtil.getLocalizedDateString(d));
            JSpinner hour =  (JSpinner)formCreator.getComponent("hhSpiner2");
            JSpinner min =  (JSpinner)formCreator.getComponent("minSpiner2");
            JSpinner sec =  (JSpinner)formCreator.getComponent("secondSpiner2");
            hour.setValue(new Integer(d.getHours()));
            min.setValue(new Integer(d.getMinutes()));
            sec.setValue(new Integer(d.getSeconds()));
        }
    }

	/**
	 * Variable counterpart of setPParamTimeValueFromDate, using the widgets without the 2 suffix.
	 */
	private void setTimeValue(Date d)
	{
		JTextField jtf = (JTextField)formCreator.getComponent("selectedDateTF");
        JSpinner hour =  (JSpinner)formCreator.getComponent("hhSpiner");
        JSpinner min =  (JSpinner)formCreator.getComponent("minSpiner");
        JSpinner sec =  (JSpinner)formCreator.getComponent("secondSpiner");

		if (d == null)
		{
			jtf.setText("");
	        hour.setEnabled(false);
	        min.setEnabled(false);
	        sec.setEnabled(false);

		}
		else
		{
			jtf.setText(LocaleFormatUtil.getLocalizedDateString(d));
	        hour.setEnabled(!isReadOnly());
	        min.setEnabled(!isReadOnly());
	        sec.setEnabled(!isReadOnly());
            hour.setValue(new Integer(d.getHours()));
            min.setValue(new Integer(d.getMinutes()));
            sec.setValue(new Integer(d.getSeconds()));
		}
	}

	/**
	 * A non-editable combo only selects items it contains, so a type not yet in the list, such as
	 * a structured type loaded earlier, is appended before being selected.
	 */
	private void setTypeSelected(ProcessVariableModel pvarModel)
	{
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_pvartypeCombo.getModel();
		if (comboBoxModel.getIndexOf(pvarModel.getType()) < 0) {
			comboBoxModel.addElement(pvarModel.getType());
		}
		m_pvartypeCombo.setSelectedItem(pvarModel.getType());
	}
	
	/**
	 * Same rule for the parameter type combo.
	 */
	private void setTypeSelected(ProcessParameterModel ppModel)
	{
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_processparameterTypeCombo.getModel();
		if (comboBoxModel.getIndexOf(ppModel.getType()) < 0) {
			comboBoxModel.addElement((ppModel.getType()));
		}
		m_processparameterTypeCombo.setSelectedItem(ppModel.getType());
	}
	
	/**
	 * Shows the value card matching a type name: boolCard, dateTimeCard after clearing the date
	 * widgets, stringCard for STRING, INT and FLOAT, and noValueCard for any other name such as a
	 * structured type.
	 */
	private void typeComboHandler(String selectedItemString)
	{
		JPanel valuePanel=(JPanel)formCreator.getComponent("valuePanel");
		formCreator.setEnabled("valuePanel", (!activityEditorMode)&& (!isReadOnly()));
		CardLayout cardLayout = (CardLayout)valuePanel.getLayout();
		if (selectedItemString.equals(IDfPrimitiveType.BOOLEAN.getName()))
		{
			cardLayout.show(valuePanel, "boolCard");
		}
		else if (selectedItemString.equals(IDfPrimitiveType.DATE.getName()))
		{
			resetTimeFields(true);
			((JButton)formCreator.getComponent("calendarBtn")).setEnabled(!isReadOnly());
			cardLayout.show(valuePanel, "dateTimeCard");
		}
		else if (selectedItemString.equals(IDfPrimitiveType.STRING.getName()) ||	selectedItemString.equals(IDfPrimitiveType.INT.getName()) || selectedItemString.equals(IDfPrimitiveType.FLOAT.getName()))
		{
			cardLayout.show(valuePanel, "stringCard");
		}
		else
		{
			cardLayout.show(valuePanel, "noValueCard");
		}
	}
    /**
     * Parameter value cards: boolCard, dateCard after clearing the parameter date widgets, and
     * strCard for every other type, including null.
     */
    private void processParamTypeComboHandler(IDfPrimitiveType type)
    {
        JPanel valuePanel=(JPanel)formCreator.getComponent("valueCardPanel");
		formCreator.setEnabled("valueCardPanel", (!activityEditorMode)&& (!isReadOnly()));
        CardLayout cardLayout = (CardLayout)valuePanel.getLayout();
        if (type == IDfPrimitiveType.BOOLEAN)
            cardLayout.show(valuePanel, "boolCard");
        else if (type == IDfPrimitiveType.DATE)
        {
			resetTimeFields(false);
            cardLayout.show(valuePanel, "dateCard");
        }
        else
            cardLayout.show(valuePanel, "strCard");
    }
	
	/**
	 * Wires the add and delete buttons; both mark the panel dirty after running, even when no node
	 * was selected.
	 */
	protected void setActionButtons()
	{
		
		JButton addBtn = (JButton)formCreator.getComponent("addBtn");
		JButton delBtn = (JButton)formCreator.getComponent("delBtn");
		
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				addBtnAction();
				//addition is a dirtying action.
				setDirty(true);		
			}
		});		
		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				deleteBtnAction();
				//deletion is a dirtying action.
				setDirty(true);		
			}
		});		
	}
	/**
	 * Marks the panel as dirty.
	 */
	public void setDirty(boolean dirty)
	{
		m_dirty = dirty;
	}



      
 		
	
	 

	/*
	 * Adds a new package, process variable or process parameter depending on
	 * the node selected in the ProcessData Tree
	 */
	private void addBtnAction(){
		// Adds an item of the kind of the selected node, whether the node is a folder or an item
		// inside it; without a selection nothing happens.
		TreePath treePath = processDataTree.getSelectionModel().getSelectionPath();
		if (treePath == null) {
			return;
		}
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		Object selectedObjModel = selectedNode.getUserObject();
		// Folder nodes carry their label as a String user object, item nodes carry node objects,
		// so only folders set selectedLabel.
		String selectedLabel = "";
		if (selectedObjModel instanceof String) {
			selectedLabel = (String) selectedObjModel;
		}
		if (selectedLabel.equals(Packages_Label) || selectedObjModel instanceof PackageNode) {
			PackageHolder pkg = addNewPackage();
			DefaultMutableTreeNode pkgNode = new DefaultMutableTreeNode(new PackageNode(pkg));
			pkgNode.setAllowsChildren(false);
			// SDTJTreeHelper.findFirstNodeAcceptChild picks the node that receives the new leaf,
			// starting from the selection.
			SDTJTreeHelper.findFirstNodeAcceptChild(selectedNode).add(pkgNode);
			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.revalidate();
			// Selecting the new node fires valueChanged, which first saves the card into the
			// previously selected node and then shows the new package.
			processDataTree.getSelectionModel().setSelectionPath(new TreePath(pkgNode.getPath()));
		}
		if (selectedLabel.equals(Process_Variables_Label) || selectedObjModel instanceof ProcessVariableNode) {
			ProcessVariableModel pvm = createDefaultProcessVariableModel();
			DefaultMutableTreeNode pvNode = new DefaultMutableTreeNode(new ProcessVariableNode(pvm));
			pvNode.setAllowsChildren(false);
			// Tree child and table row are appended together so their indexes stay equal;
			// findRowIndexForCurrentParam relies on the same rule for parameters.
			processVariableRoot.add(pvNode);
			m_pvarTableModel.addRow(createProcessVariableDataVector(pvm));
			m_pvarTable.revalidate();
			m_pvarTableModel.fireTableStructureChanged();
			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.revalidate();
			processDataTree.getSelectionModel().setSelectionPath(new TreePath(pvNode.getPath()));
		}
		if (selectedLabel.equals(Process_Parameter_Label) || selectedObjModel instanceof ProcessParameterNode) {
			ProcessParameterModel ppm = createDefaultProcessParameterModel();
			DefaultMutableTreeNode ppNode = new DefaultMutableTreeNode(new ProcessParameterNode(ppm));
			ppNode.setAllowsChildren(false);
			processParameterRoot.add(ppNode);
			m_processparameterTableModel.addRow(createProcessParameterDataVector(ppm));
			m_processparameterTable.revalidate();
			m_processparameterTableModel.fireTableStructureChanged();
			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.revalidate();
			processDataTree.getSelectionModel().setSelectionPath(new TreePath(ppNode.getPath()));
		}
	}

	/**
	 * Builds a package table row: nine blank cells, then each column set from the holder. An empty
	 * version becomes blank and CURRENT is shown as the localized default version.
	 */
	private Vector createPackageDataVector(PackageHolder pkg) {
		Vector columnValues = new Vector(COL_COUNT);
		for (int i = 0; i < COL_COUNT; i++) {
			columnValues.addElement("");
		}
		String versionNumber = pkg.getVersion();
		if (versionNumber == null || versionNumber.trim().length() == 0) {
			versionNumber = "";
		}
		if (versionNumber.equals("CURRENT")) {
			versionNumber = getDefaultVersion();
		}
		columnValues.setElementAt(pkg.getName(), NAME_COL);
		columnValues.setElementAt(m_typeInfoMgr.getNlsLabel(pkg.getType()), PACKAGE_COL);
		columnValues.setElementAt(versionNumber, VERSION_COL);
		columnValues.setElementAt(pkg.getFormName(), FORM_COL);
		columnValues.setElementAt(pkg.isVisible(), VISIBLE_COL);
		columnValues.setElementAt(pkg.isMandatory(), MANDATORY_COL);
		columnValues.setElementAt(pkg.isReport().booleanValue(), REPORT_COL);
		columnValues.setElementAt(pkg.getFormId(), FORMID_COL);
		columnValues.setElementAt(pkg.isFormForProperties(), FORMFORPROPERTIES_COL);
		return columnValues;
	}

	/**
	 * Builds a fresh tree model on every call. Packages always appear; variables only when
	 * DfWorkflowEditor.isServerPDMCapable() is true and parameters only when isServer65() is true;
	 * in parameter-only mode the Process Data folder is left out.
	 */
	protected void setupDataTree() {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("HIDDEN_ROOT");

	    processDataTree = (JTree) formCreator.getComponent("pdmTree");
	    processDataTree.setCellRenderer(new ProcessDataPanelTreeRenderer());
	    
	    JScrollPane sp = (JScrollPane) formCreator.getComponent("pdmSP"); 

	    DefaultMutableTreeNode processDataNode = new DefaultMutableTreeNode(Process_Data_Label);
	    
		processPkgRoot = new DefaultMutableTreeNode(Packages_Label);
		processPkgRoot.setAllowsChildren(true);
		processDataNode.add(processPkgRoot);
		
		if (DfWorkflowEditor.isServerPDMCapable()) {
			processVariableRoot = new DefaultMutableTreeNode(Process_Variables_Label);
			processVariableRoot.setAllowsChildren(true);
			processDataNode.add(processVariableRoot);
		}
		if(!m_paramOnly)
		{
			rootNode.add(processDataNode);
		}
		if (DfWorkflowEditor.isServer65()) {
			processParameterRoot = new DefaultMutableTreeNode(Process_Parameter_Label);
			processParameterRoot.setAllowsChildren(true);
			rootNode.add(processParameterRoot);
		}

		processDataTree.setModel(new DefaultTreeModel(rootNode));
		processDataTree.setRootVisible(false);
		processDataTree.setShowsRootHandles(true);
		processDataTree.setEditable(false);
		// Removing first keeps this listener registered once, since initControls calls this method
		// on every reload.
		processDataTree.removeTreeSelectionListener(this);
		processDataTree.addTreeSelectionListener(this);
		processDataTree.expandRow(0);
	
	    sp.getViewport().add(processDataTree);
	    sp.revalidate();

	    // Selects Process Data, which fires valueChanged and shows the overview card.
	    processDataTree.getSelectionModel().setSelectionPath(new TreePath(processDataNode.getPath()));
	}
	
	/**
	 * Package holders in tree order, or null rather than an empty list when there are none. Every
	 * child must hold a PackageNode.
	 */
	public List<PackageHolder> getFinalPacakgesFromTree(){
		if(processPkgRoot == null || processPkgRoot.getChildCount() == 0)
			return null;
		int cnt=processPkgRoot.getChildCount();
		List<PackageHolder> pkgList=new ArrayList<PackageHolder>();
		
		for(int i=0;i<cnt;i++){
			DefaultMutableTreeNode dmtn=(DefaultMutableTreeNode)processPkgRoot.getChildAt(i);
			PackageNode pNode=(PackageNode) dmtn.getUserObject();
			pkgList.add(pNode.getPackageHolder());
		}
		return pkgList;
	}

	/**
	 * Variable models in tree order, or null when the folder is absent or empty; the folder is
	 * reloaded before reading.
	 */
	public List<ProcessVariableModel> getFinalProcessVariablesFromTree(){
		if(processVariableRoot == null || processVariableRoot.getChildCount() == 0)
			return null;
		processDataTree.revalidate();
		((DefaultTreeModel) processDataTree.getModel()).reload(processVariableRoot);
		

		int cnt=processVariableRoot.getChildCount();
		List<ProcessVariableModel> vList=new ArrayList<ProcessVariableModel>();
		
		for(int i=0;i<cnt;i++){
			DefaultMutableTreeNode dmtn=(DefaultMutableTreeNode)processVariableRoot.getChildAt(i);
			ProcessVariableNode pvNode=(ProcessVariableNode) dmtn.getUserObject();
			vList.add(pvNode.getProcessVarmodel());
		}
		return vList;
		
	}

	/**
	 * Parameter models in tree order, or null when the folder is absent or empty.
	 */
	public List<ProcessParameterModel> getFinalProcessParameterFromTree(){
		if(processParameterRoot == null || processParameterRoot.getChildCount() == 0)
			return null;
		processDataTree.revalidate();

		int cnt=processParameterRoot.getChildCount();
		List<ProcessParameterModel> vList=new ArrayList<ProcessParameterModel>();
		
		for(int i=0;i<cnt;i++){
			DefaultMutableTreeNode dmtn=(DefaultMutableTreeNode)processParameterRoot.getChildAt(i);
			ProcessParameterNode pvNode=(ProcessParameterNode) dmtn.getUserObject();
			vList.add(pvNode.getProcessParametermodel());
		}
		return vList;

	}

    /**
     * Builds process data from the tree. With a null process a new one comes from the model
     * factory, so the edited process is left alone; otherwise that process's package, variable and
     * parameter lists are cleared and refilled.
     */
    private ProcessData getFinalProcessDataFromTree(com.seldevia.bpm.model.process.Process process) {
    	if(process == null){
    		process = NewModelUtils.getInstance().getModelFactory().createProcess();
    	}else{
    		process.getProcessData().getPackages().clear();
    		process.getProcessData().getVariables().clear();
    		process.getProcessData().getParameters().clear();
    	}
    	ProcessData procData=process.getProcessData();
    	List<PackageHolder> pkgList=getFinalPacakgesFromTree();
   		if(pkgList != null && !pkgList.isEmpty()){
   			List newPkgList = new ArrayList();
   			for(PackageHolder pkg: pkgList){
   				newPkgList.add(ProcessDataUtil.createPackageFromPackageHolder(pkg));
   			}
   			procData.getPackages().addAll(newPkgList);
   		}

    	List<ProcessVariableModel> pvmList=getFinalProcessVariablesFromTree();
   		if(pvmList != null && !pvmList.isEmpty()){
   			procData.getVariables().addAll(ProcessDataUtil.createProcessVariableListFromProcessVariableModelList(pvmList));
   		}

    	List<ProcessParameterModel> ppmList=getFinalProcessParameterFromTree();
   		if(ppmList != null && !ppmList.isEmpty()){
   			procData.getParameters().addAll(ProcessDataUtil.createProcessParamereListFromProcessParameterModelList(ppmList));
   		}
	
		return procData;
	}
    
	/**
	 * Puts the tree's packages into m_packageHash by name, changing a version equal to the
	 * localized default label to CURRENT. The map is cleared only when the tree holds no packages.
	 */
	private Map updatedPackageHash() {

		List<PackageHolder> pkgList = getFinalPacakgesFromTree();
		if (pkgList != null && !pkgList.isEmpty()) { 
			for (int i = 0; i < pkgList.size(); i++) {
				PackageHolder pkg=pkgList.get(i);
				String pkgName=pkg.getName();
				String versionNumber = pkg.getVersion();
				if(versionNumber.equals(getDefaultVersion())){
					pkg.setVersion("CURRENT");
				}
				if(versionNumber == DF_WF_ANY_PACKAGE){
					versionNumber = "";
				}
				m_packageHash.put(pkgName,pkg);
			}
		} else {
			m_packageHash.clear();
		}
		return m_packageHash;
	}

    /**
     * Both variable tables share one model, so setting zero rows empties both views; the later
     * loops then find no rows.
     */
    private void resetProcessVariableTable(){
 		DefaultTableModel processVarAggTableModel = (DefaultTableModel) m_pvarAggrTable.getModel();   
 		processVarAggTableModel.setNumRows(0);
 		
 		m_pvarTableModel.setNumRows(0);
 		m_pvarTableModel.fireTableStructureChanged();
 		processVarAggTableModel.fireTableStructureChanged();
 		int no_of_rows = m_pvarTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			m_pvarTableModel.removeRow(0);
		}
		m_pvarTable.updateUI();

		no_of_rows = processVarAggTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			processVarAggTableModel.removeRow(0);
		}
		m_pvarAggrTable.updateUI();
		
    }

    private void resetProcessParameterTable(){
 		DefaultTableModel processParamAggTableModel = (DefaultTableModel) m_processparameterAggrTable.getModel();   
 		processParamAggTableModel.setNumRows(0);
 		
 		m_processparameterTableModel.setNumRows(0);
 		m_processparameterTableModel.fireTableStructureChanged();
 		processParamAggTableModel.fireTableStructureChanged();
 		
 		int no_of_rows = m_processparameterTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			m_processparameterTableModel.removeRow(0);
		}
		m_processparameterTable.updateUI();
		
 		no_of_rows = processParamAggTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			processParamAggTableModel.removeRow(0);
		}
		m_processparameterAggrTable.updateUI();
    }
    
    /*
     * Use this API to add a ProcessVariables to the ProcessData Tree
     */
    private void addProcessVariablesToDataTree(){
		// Adds a tree node and a table row for each model in m_processVariableList, in list order,
		// so node i and row i match. A structured variable also gets its SDT subtree as a child.
		// processVariableRoot must exist.
		m_pvarTableModel.setNumRows(0);
		if(m_processVariableList == null || m_processVariableList.isEmpty())
			return;
		for (int i = 0; i < m_processVariableList.size(); i ++) {
			ProcessVariableModel pvm=(ProcessVariableModel)m_processVariableList.get(i);
			DefaultMutableTreeNode pvNode = new DefaultMutableTreeNode(new ProcessVariableNode(pvm));
			if (pvm.isPrimitiveType()) {
				pvNode.setAllowsChildren(false);
			} else {
				pvNode.setAllowsChildren(true);
			}
			processVariableRoot.add(pvNode);
		    IDfStructuredDataType parentSDT = pvm.getStructuredType();
			
			if(parentSDT != null){
				JTree jTree=SDTJTreeHelper.createJTreeFromSDT(parentSDT);
				DefaultTreeModel dtModel=(DefaultTreeModel)jTree.getModel();
				DefaultMutableTreeNode root=(DefaultMutableTreeNode)dtModel.getRoot();
				pvNode.add(root);
			}
		    m_pvarTableModel.addRow(createProcessVariableDataVector(pvm));
		    
		}
    }	

    /*
     * Use this API to add a ProcessParameter to the ProcessData Tree
     */
    private void addProcessParameterToDataTree(){
		// Parameter counterpart of addProcessVariablesToDataTree, appending to
		// processParameterRoot and the parameter table in the same order.
		m_processparameterTableModel.setNumRows(0);
		if(m_processparameterList == null || m_processparameterList.isEmpty())
			return;
		for (int i = 0; i < m_processparameterList.size(); i ++) {
			ProcessParameterModel ppm=(ProcessParameterModel)m_processparameterList.get(i);
			DefaultMutableTreeNode pvNode = new DefaultMutableTreeNode(new ProcessParameterNode(ppm));
			if (ppm.isPrimitiveType()) {
				pvNode.setAllowsChildren(false);
			} else {
				pvNode.setAllowsChildren(true);
			}
			processParameterRoot.add(pvNode);
		    IDfStructuredDataType parentSDT = ppm.getStructuredType();
			
			if(parentSDT != null){
				JTree jTree=SDTJTreeHelper.createJTreeFromSDT(parentSDT);
				DefaultTreeModel dtModel=(DefaultTreeModel)jTree.getModel();
				DefaultMutableTreeNode root=(DefaultMutableTreeNode)dtModel.getRoot();
				pvNode.add(root);
			}
			m_processparameterTableModel.addRow(createProcessParameterDataVector(ppm));
			
		}
    }	

	public ArrayList getProcessVariableList() {
		return m_processVariableList;
	}

	/**
	 * Stores the list as given; initControls and setActivityProcessVariables replace it on every
	 * reload.
	 */
	public void setProcessVariableList(ArrayList list) {
		m_processVariableList = list;
	}

	public ArrayList getProcessParameterList() {
		return m_processparameterList;
	}

	public void setProcessParameterList(ArrayList list) {
		m_processparameterList = list;
	}

    /**
     * New variables are STRING typed, with an empty value, primitive and not global, named by
     * getNextProcessVarName.
     */
    private ProcessVariableModel createDefaultProcessVariableModel() {

		String name = getNextProcessVarName();
		Object type = IDfPrimitiveType.STRING;
		String value = "";
		boolean isPrimitiveType = true;
		boolean global = false;

		return new ProcessVariableModel(name, type, value, isPrimitiveType,
				global);
	}

	/**
	 * Variable table row: name, type, value and ACL; the ACL column stays in the model but not in
	 * the views. A null model gives an empty row.
	 */
	private Vector createProcessVariableDataVector(ProcessVariableModel pvm) {
		Vector columnValues = new Vector();
		if (pvm == null) {
			return columnValues;
		}
		columnValues.addElement(pvm.getName());
		columnValues.addElement(pvm.getType());
		columnValues.addElement(pvm.getValue());
		columnValues.addElement(pvm.getAclModel());
		
		return columnValues;
	}

    /**
     * New parameter named by getNextProcessParameterName with an empty description.
     */
    private ProcessParameterModel createDefaultProcessParameterModel() {
		String name = getNextProcessParameterName();
		String type = "";
		Object value = IDfPrimitiveType.STRING;
		String des = "";
		return new ProcessParameterModel(name, des, value, type);
	}

	/**
	 * Parameter table row in PPARAM column order: name, type, value, description.
	 */
	private Vector createProcessParameterDataVector(ProcessParameterModel ppm) {
		Vector columnValues = new Vector();
		if (ppm == null) {
			return columnValues;
		}
		columnValues.addElement(ppm.getName());
		columnValues.addElement(ppm.getType());
		columnValues.addElement(ppm.getValue());
		columnValues.addElement(ppm.getDescription());

		return columnValues;
	}

	/**
	 * Removes the selected package, variable or parameter from its table and from the tree;
	 * folders are ignored. The table row is found by the item's name in column 0.
	 */
	protected void deleteBtnAction(){
		TreePath treePath = processDataTree.getSelectionModel().getSelectionPath();
		if (treePath == null) {
			return;
		}
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		Object selectedObjModel = selectedNode.getUserObject();
		if ((selectedObjModel instanceof PackageNode)
				|| (selectedObjModel instanceof ProcessVariableNode)|| (selectedObjModel instanceof ProcessParameterNode)) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
			// Taken before removal so the selection can move to the previous sibling, or to the
			// folder when the removed item was first.
			DefaultMutableTreeNode previousNode= selectedNode.getPreviousSibling();
			
            if(selectedObjModel instanceof ProcessVariableNode)
            {	
            	ProcessVariableNode pvNode=(ProcessVariableNode)selectedObjModel;
            	int rowNo = findTableRow(m_pvarTable, 0, pvNode.getProcessVarmodel().getName());
            	m_pvarTableModel.removeRow(rowNo);
            	m_pvarTableModel.fireTableStructureChanged();
             }
           
            if(selectedObjModel instanceof ProcessParameterNode)
              {	
            	ProcessParameterNode ppNode=(ProcessParameterNode)selectedObjModel;
            	int rowNo = findTableRow(m_processparameterTable, 0, ppNode.getProcessParametermodel().getName());
            	m_processparameterTableModel.removeRow(rowNo);
            	m_processparameterTableModel.fireTableStructureChanged();
               }
			
            if (selectedObjModel instanceof PackageNode){
				PackageNode pkgNode=(PackageNode)selectedObjModel;
				int rowNo = findTableRow(m_packageTable, 0, pkgNode.getPackageHolder().getName());
				m_tableModel.removeRow(rowNo);
				m_tableModel.fireTableStructureChanged();
				// The structure change rebuilds the form tables' columns, so their form id columns
				// are hidden again here.
				setColumnWidths(m_pkgAggrTable);
				setColumnWidths(m_pkgUITable);
			}
			
			parent.remove(selectedNode);

			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.treeDidChange();
			if(previousNode != null){
				processDataTree.getSelectionModel().setSelectionPath(new TreePath(previousNode.getPath()));
			}else{
				processDataTree.getSelectionModel().setSelectionPath(new TreePath(parent.getPath()));
			}
		}
	}

    /**
     * Linear search of a package folder for the child whose package name equals the given name;
     * non-package children are skipped, and null means no match.
     */
    private static DefaultMutableTreeNode findNodeInPackagesSubTree(DefaultMutableTreeNode parent, String dataObjName){
    	
    	int cnt=parent.getChildCount();
    	for(int i=0;i<cnt;++i){
    		DefaultMutableTreeNode tNode=(DefaultMutableTreeNode)parent.getChildAt(i);
    		Object oj=tNode.getUserObject();
    		if(oj instanceof PackageNode){
    			PackageNode pNode=(PackageNode)oj;
    			if(pNode.getPackageHolder().getName().equals(dataObjName))
    				return tNode;
    		}
    	}
    	return null;
    }    

    /**
     * Same search over a variable folder, by variable model name.
     */
    private static DefaultMutableTreeNode findNodeInVariablesSubTree(DefaultMutableTreeNode parent, String dataObjName){
    	
    	int cnt=parent.getChildCount();
    	for(int i=0;i<cnt;++i){
    		DefaultMutableTreeNode tNode=(DefaultMutableTreeNode)parent.getChildAt(i);
    		Object oj=tNode.getUserObject();
    		if(oj instanceof ProcessVariableNode){
    			ProcessVariableNode pNode=(ProcessVariableNode)oj;
    			if(pNode.getProcessVarmodel().getName().equals(dataObjName))
    				return tNode;
    		}
    	}
    	return null;
    }    

    private static DefaultMutableTreeNode findNodeInProcessParameterSubTree(DefaultMutableTreeNode parent, String dataObjName){
    	
    	int cnt=parent.getChildCount();
    	for(int i=0;i<cnt;++i){
    		DefaultMutableTreeNode tNode=(DefaultMutableTreeNode)parent.getChildAt(i);
    		Object oj=tNode.getUserObject();
    		if(oj instanceof ProcessParameterNode){
    			ProcessParameterNode pNode=(ProcessParameterNode)oj;
    			if(pNode.getProcessParametermodel().getName().equals(dataObjName))
    				return tNode;
    		}
    	}
    	return null;
    }    

    /**
     * Index of the first row whose model cell in the given column equals the value, or -1. Cells
     * are cast to String and rows are counted on the view.
     */
    private int findTableRow(JTable table, int column_index, String value) {
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		int no_of_rows = table.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			String value1 = (String) (tableModel.getValueAt(i, column_index));
			if (value1.equals(value))
				return i;
		}
		return -1;
    }











    //////////////////////////////////////////////////////////////////////////////////////
    // Tree Listener
    //////////////////////////////////////////////////////////////////////////////////////

    /**
     * implementation of the TreeSelectionListener interface
     */
    public void valueChanged(TreeSelectionEvent e) {

        // Saves the previously selected node, then shows the card for the new node. If reading the
        // card fails, for example on an unparsable number, the old node is reselected with this
        // listener removed so the change is not processed again, and the new node is not shown.
        TreePath path = e.getPath();

        if (path == null) return;

        Object obj = path.getLastPathComponent();

        JPanel mainCardPanel = (JPanel) formCreator.getComponent("mainCardPanel");
        TreePath oldPath = e.getOldLeadSelectionPath();

        try {
            updateTreeNodeFromPanel(oldPath);
        } catch (Throwable throwable) {
            if (oldPath != null) {
                processDataTree.removeTreeSelectionListener(this);
                processDataTree.setSelectionPath(oldPath);
                processDataTree.addTreeSelectionListener(this);
            }
            setComponentStateForPackageInPackageNode((DefaultMutableTreeNode) oldPath.getLastPathComponent());
            return ;
        }

        if (obj instanceof DefaultMutableTreeNode) {
           DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) obj;
           Object treeNodeObj = dmtNode.getUserObject();

           if (treeNodeObj instanceof String) {
                String nodeName = (String) treeNodeObj;
                // A String user object marks a folder; each folder label selects its summary card,
                // and the root or Process Data shows the overview card.
                if (nodeName.equals(Process_Data_Label) || dmtNode.isRoot()) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                "processDataShowAllCard");
                } else if (nodeName.equals(Packages_Label)) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                 "pkgTableCard");
                } else if (nodeName.equals(Process_Variables_Label) ) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                 "processVarTableCard");
                } else if (nodeName.equals(Process_Parameter_Label) ) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                 "pparamTableCard");
                }
            }
            else if (treeNodeObj instanceof PackageNode) {
                PackageNode pkgNode = (PackageNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "pkgDetailCard");
                updatePackagePanelFromTreeNode(pkgNode.getPackageHolder());
                // Mixed-state rules may disable some package controls right after the package is
                // loaded.
                setComponentStateForPackageInPackageNode(dmtNode);
            }
            else if (treeNodeObj instanceof ProcessVariableNode) {
                ProcessVariableNode pvNode = (ProcessVariableNode) treeNodeObj;

                // A structured variable has no default value, so the value panel shows its empty
                // card.
                if (pvNode.getProcessVarmodel().isStructuredDataType()) {
                    JPanel panel = (JPanel) formCreator.getComponent("valuePanel");
                    ((CardLayout)panel.getLayout()).show(panel, "noValuePanel");
                }

                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "varDefCard");
                updateProcessVariablePanelFromTreeNode(pvNode.getProcessVarmodel());
                setComponentStateForVariableInVariableNode(dmtNode);
            }
            else if (treeNodeObj instanceof ProcessParameterNode) {
                ProcessParameterNode paraNode = (ProcessParameterNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "pparamDefCard");
                updateProcessParameterPanelFromTreeNode(paraNode.getProcessParametermodel());
            }
            else if (treeNodeObj instanceof AttributeNode) {
                AttributeNode attrNode = (AttributeNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "attrPanelCard");
                updateAttributePanelFromTreeNode(attrNode.getSDTAttribute());
            }
            else if (treeNodeObj instanceof SDTNode) {
                SDTNode sdtNode = (SDTNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "sdtCard");
                updateSDTPanelFromTreeNode(sdtNode.getSDT());
            }
            else if (treeNodeObj instanceof UIGroupNode) {
                UIGroupNode grpNode = (UIGroupNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "groupPanelCard");
                updateGroupPanelFromTreeNode(grpNode.getGroupName());
            }

            // Re-sets the selection with every listener removed and then adds only this panel
            // back, so any other tree selection listener is dropped at this point.
            setButtonsState(obj);
            removeAllTreeSelectionListeners();
            processDataTree.getSelectionModel().setSelectionPath(path);
            processDataTree.addTreeSelectionListener(this);
        }
    }

    /**
     * Applies mixed-state enabling for the package held by the node; nodes of other kinds are
     * ignored.
     */
    private void setComponentStateForPackageInPackageNode(DefaultMutableTreeNode packageNode) {
          if ( packageNode == null) return;
          Object userObj = packageNode.getUserObject();
          if ( userObj instanceof PackageNode) {
              PackageNode pkgNode = (PackageNode) userObj;
              PackageHolder pkgHolder = pkgNode.getPackageHolder();
              if (pkgHolder != null)
                  setComponentStateForPackage(pkgHolder.getName());
          }
    }



    private void setComponentStateForVariableInVariableNode(DefaultMutableTreeNode varNode) {
          if ( varNode == null) return;
          Object userObj = varNode.getUserObject();
          if ( userObj instanceof ProcessVariableNode) {
              ProcessVariableNode varNode1 = (ProcessVariableNode) userObj;
              ProcessVariableModel varModel = varNode1.getProcessVarmodel();
              if (varModel != null)
                  setComponentStateForVariable(varModel.getName());
          }
    }

    /**
     * Shows an SDT attribute's details. It reuses typeCB, the same combo mapped as m_sdttypeCombo.
     */
    private void updateAttributePanelFromTreeNode(IDfStructuredDataTypeAttribute attribute) {
        ((JTextField)formCreator.getComponent("attrNameTF")).setText(attribute.getName());
        ((JTextField)formCreator.getComponent("attrDisNameTF")).setText(attribute.getDisplayName());
        ((JTextArea)formCreator.getComponent("attrDescTA")).setText(attribute.getDescription());
        ((JComboBox)formCreator.getComponent("typeCB")).setSelectedItem(attribute.getType());
        ((JCheckBox)formCreator.getComponent("repeatCB")).setSelected(attribute.isRepeating());
        ((JCheckBox)formCreator.getComponent("searchCB")).setSelected(attribute.isSearchable());
        ((JCheckBox)formCreator.getComponent("attrVarreportCB")).setSelected(attribute.isReportable());
    }

    private void updateGroupPanelFromTreeNode(final String grpName) {
        ((JTextField)formCreator.getComponent("grpNameTF")).setText(grpName);
    }


    /**
     * Shows an SDT's folder, name, display name and description.
     */
    private void updateSDTPanelFromTreeNode(IDfStructuredDataType sdt) {
        ((JTextField)formCreator.getComponent("categoryTF")).setText(sdt.getFolder());
        ((JTextField)formCreator.getComponent("nameTF2")).setText(sdt.getName());
        ((JTextField)formCreator.getComponent("disNameTF")).setText(sdt.getDisplayName());
        ((JTextArea)formCreator.getComponent("descTA")).setText(sdt.getDescription());
    }

    /**
     * Writes the detail card back into the model of the node at path. Only package, variable and
     * parameter nodes are written; value parsing errors propagate so valueChanged and
     * validateBeforeSave can stop.
     */
    public void updateTreeNodeFromPanel(TreePath path) throws Throwable{

        if (path == null) return;
        DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (dmtNode == null) return;
        Object userObj = dmtNode.getUserObject();

        if (userObj == null) return;

        if (userObj instanceof PackageNode) {
            PackageNode pkgNode = (PackageNode) userObj;
            JPanel pkgDetailMainPanel =  (JPanel) formCreator.getComponent("pkgDetailMainPanel");
            updatePackageNodeFromPanel(pkgNode.getPackageHolder(), pkgDetailMainPanel);
        }
        else if (userObj instanceof ProcessVariableNode) {
            ProcessVariableNode pvNode = (ProcessVariableNode) userObj;
            JPanel pvarDefPanel =  (JPanel) formCreator.getComponent("varDefPanel");
            updateProcessVariableNodeFromPanel(pvNode.getProcessVarmodel(), pvarDefPanel);
        }
        else if (userObj instanceof ProcessParameterNode) {
            ProcessParameterNode paraNode = (ProcessParameterNode) userObj;
            JPanel pparamPanel =  (JPanel) formCreator.getComponent("pparamPanel");
            // Parameter rows are found by tree index, not by name.
            int row=findRowIndexForCurrentParam(path);
            updateProcessParameterNodeFromPanel(paraNode.getProcessParametermodel(), row);
        }

        // Reloads with listeners removed so selection events caused by the reload do not re-enter
        // valueChanged.
        removeAllTreeSelectionListeners();
        ((DefaultTreeModel)processDataTree.getModel()).reload(dmtNode);
        processDataTree.addTreeSelectionListener(this);
    }

    /**
     * Removes every tree selection listener, last one first.
     */
    private void removeAllTreeSelectionListeners() {
        if ( processDataTree == null) return;

        TreeSelectionListener[] listeners = processDataTree.getTreeSelectionListeners();
        if ( listeners == null || listeners.length==0) return;

        for (int j=listeners.length-1; j>-1; j--) {
          TreeSelectionListener alistener = listeners[j];
          processDataTree.removeTreeSelectionListener(alistener);
        }
    }

    /**
     * The row is looked up by the model's old name before the name field is applied; after
     * renaming, the row could no longer be found by name.
     */
    private void updateProcessVariableNodeFromPanel(ProcessVariableModel pvarModel, JPanel pvarPanel) throws Throwable {
        if ( pvarModel == null) return;
        int row = findTableRow(m_pvarTable, 0, pvarModel.getName());
        pvarModel.setName(m_pvarnameTF.getText());

        pvarModel.setType(m_pvartypeCombo.getSelectedItem());
        // Value parsing may throw after the name and type were already set on the model.
        pvarModel.setValue(getValueObjectFromValuePanels(pvarModel));

        pvarModel.setVisible(m_pvarVisibleCB.isSelected());
        pvarModel.setReportable(m_pvarReportCB.isSelected());
        String aclname=aclNameTF.getText();
        // An empty ACL field drops the chosen ACL.
        if (aclname==null || aclname.trim().length()==0) { //Reset the acl name
              m_selectedACL=null;
        }

        pvarModel.setAclModel(m_selectedACL);

        if ( row > -1) {
            m_pvarTableModel.setValueAt(pvarModel.getName(), row, 0);
            m_pvarTableModel.setValueAt(pvarModel.getType(), row, 1);
            m_pvarTableModel.setValueAt(pvarModel.getValue(), row, 2);
        }
    }


    /**
     * Copies name, description, type and value into the parameter model, then into its table row
     * when row is not -1.
     */
    private void updateProcessParameterNodeFromPanel(ProcessParameterModel paraModel, int row) throws Throwable {

        if ( paraModel == null) return;

        paraModel.setName(m_processparameterNameTF.getText());
        paraModel.setDescription(m_processparameterDescTA.getText());
        paraModel.setType(m_processparameterTypeCombo.getSelectedItem());
        paraModel.setValue(getProcessParameterValueObjectFromValuePanels(paraModel.getType()));

        if ( row > -1) {
            m_processparameterTableModel.setValueAt(paraModel.getName(), row, 0);
            m_processparameterTableModel.setValueAt(paraModel.getType(), row, 1);
            m_processparameterTableModel.setValueAt(paraModel.getValue(), row, 2);
            m_processparameterTableModel.setValueAt(paraModel.getDescription(), row, 3);
        }
    }


    /**
     * Row of a parameter node: its index under the parameters folder, recognized by the localized
     * label, or -1 for other nodes. It equals the table row because rows and nodes are appended
     * and removed together.
     */
    private int findRowIndexForCurrentParam(TreePath path) {
        if ( path == null) return -1;
        DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (dmtNode == null) return -1;
        DefaultMutableTreeNode parentDMTNode = (DefaultMutableTreeNode)dmtNode.getParent();
        String processParameterStr=DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");

        if ( parentDMTNode!= null && parentDMTNode.getUserObject().equals(processParameterStr)) {
            return parentDMTNode.getIndex(dmtNode);
        }
        return -1;

    }

    /**
     * Reads the parameter value controls as a value of the given type: Boolean from the radio
     * buttons, a Date combined from the date field and spinners, an int or double parsed with
     * locale rules, or the text. Empty INT or FLOAT text gives an empty string, and a
     * non-primitive type gives null.
     */
    private Object getProcessParameterValueObjectFromValuePanels(Object type)throws Throwable {
        JTextField txtField = (JTextField)formCreator.getComponent("ppstrvaluetf");

        if(!(type instanceof IDfPrimitiveType))
          return null;
        try {


          // The type is matched by its text, ignoring case.
          if(type.toString().equalsIgnoreCase("BOOLEAN")) {
            JRadioButton trueRB = (JRadioButton) formCreator.getComponent("pparamTrueRB");
            return trueRB.isSelected()?Boolean.TRUE:Boolean.FALSE;
          } else if(type.toString().equalsIgnoreCase("DATE")) {
            JTextField selectedDateTF = (JTextField)formCreator.getComponent("selectedDateTF2");
            JSpinner hhSpiner = (JSpinner)formCreator.getComponent("hhSpiner2");
            JSpinner minSpiner = (JSpinner)formCreator.getComponent("minSpiner2");
            JSpinner secondSpiner = (JSpinner)formCreator.getComponent("secondSpiner2");
            // commitEdit throws when a spinner holds text it cannot parse; that reaches the catch
            // below.
            hhSpiner.commitEdit();
            minSpiner.commitEdit();
            secondSpiner.commitEdit();
            String dateStr = selectedDateTF.getText();
            if(dateStr == null || dateStr.trim().length() == 0)
               return null;
            else {
               Date dateValue = LocaleFormatUtil.getLocalizedDateAndTime(dateStr,
                                   (Integer)hhSpiner.getValue(),
                                   (Integer)minSpiner.getValue(),
                                   (Integer)secondSpiner.getValue());
               if(dateValue == null) {
                  return null;
               }
               return dateValue;
            }
          } else if(type.toString().equalsIgnoreCase("INT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getintValueFromString(strValue.trim());
          } else if(type.toString().equalsIgnoreCase("FLOAT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getdoubleValueFromString(strValue.trim());
          } else {
            return txtField.getText();
          }

        } catch(Throwable e) {
          // Any failure shows the bad input dialog with the field text and rethrows so the caller
          // can keep the current selection.
          e.printStackTrace();
          DfWorkflowMessageDialog.showMessage(m_parentWindow,
                                              DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_BAD_INPUT_MSG",
                                              "DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE",
                                              0,
                                              txtField.getText(),
                                              null,
                                              null);

          throw e;

        }

   }

     /**
      * Variable version of the value reader: it takes the type from the model, uses the variable
      * value widgets, and the error dialog also names the variable.
      */
     private Object getValueObjectFromValuePanels(ProcessVariableModel variableModel)throws Throwable {
        Object type = variableModel.getType();
        JTextField txtField = (JTextField)formCreator.getComponent("valueTF");

        if(!(type instanceof IDfPrimitiveType))
          return null;
        try {


          if(type.toString().equalsIgnoreCase("BOOLEAN")) {
            JRadioButton trueRB = (JRadioButton) formCreator.getComponent("trueRB");
            return trueRB.isSelected()?Boolean.TRUE:Boolean.FALSE;
          } else if(type.toString().equalsIgnoreCase("DATE")) {
            JTextField selectedDateTF = (JTextField)formCreator.getComponent("selectedDateTF");
            JSpinner hhSpiner = (JSpinner)formCreator.getComponent("hhSpiner");
            JSpinner minSpiner = (JSpinner)formCreator.getComponent("minSpiner");
            JSpinner secondSpiner = (JSpinner)formCreator.getComponent("secondSpiner");
            hhSpiner.commitEdit();
            minSpiner.commitEdit();
            secondSpiner.commitEdit();
            String dateStr = selectedDateTF.getText();
            if(dateStr == null || dateStr.trim().length() == 0)
               return null;
            else {
               Date dateValue = LocaleFormatUtil.getLocalizedDateAndTime(dateStr,
                                   (Integer)hhSpiner.getValue(),
                                   (Integer)minSpiner.getValue(),
                                   (Integer)secondSpiner.getValue());
               if(dateValue == null) {
                  return null;
               }
               return dateValue;
            }
          } else if(type.toString().equalsIgnoreCase("INT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getintValueFromString(strValue.trim());
          } else if(type.toString().equalsIgnoreCase("FLOAT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getdoubleValueFromString(strValue.trim());
          } else {
            return txtField.getText();
          }

        } catch(Throwable e) {
          e.printStackTrace();
          DfWorkflowMessageDialog.showMessage(m_parentWindow,
                                              DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_BAD_INPUT_MSG",
                                              "DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE",
                                              0,
                                              variableModel.getName(),
                                              txtField.getText(),
                                              null);

          throw e;

        }

   }


    /**
     * Calendar button for variable dates: on OK it writes the localized date and enables the time
     * spinners without changing their values.
     */
    private void setUpDateChooserSpinnersPanel() {

        JButton calendarBtn = (JButton) formCreator.getComponent("calendarBtn");
        calendarBtn.setEnabled(!isReadOnly());
        final JTextField dateTF = (JTextField) formCreator.getComponent("selectedDateTF");
        hookupDateTextFieldAction(dateTF, true);

        final JSpinner hh = (JSpinner) formCreator.getComponent("hhSpiner");
        final JSpinner mm = (JSpinner) formCreator.getComponent("minSpiner");
        final JSpinner ss = (JSpinner) formCreator.getComponent("secondSpiner");

        calendarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BPMDateChooser bpmDateChooser = new BPMDateChooser(m_editor.getMainFrame(),
                                                                   DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_DATE_LABEL"));
                // The chooser opens at the current date and time.
                Date chosenDate = bpmDateChooser.select(new Date(System.currentTimeMillis()));
                if ( bpmDateChooser.isOkClicked() && chosenDate != null) {
                    setDirty(true);
                    dateTF.setText(LocaleFormatUtil.getLocalizedDateString(chosenDate));
                    hh.setEnabled(!isReadOnly());
                    mm.setEnabled(!isReadOnly());
                    ss.setEnabled(!isReadOnly());
                }
            }
        });
    }

    /**
     * Clears the date field and sets hour, minute and second to 0, disabled. isVar true picks the
     * variable widgets, false the parameter ones with the 2 suffix.
     */
    private void resetTimeFields(boolean isVar) {
        ((JTextField)formCreator.getComponent((isVar ? "selectedDateTF" : "selectedDateTF2"))).setText("");

        final JSpinner hh = (JSpinner) formCreator.getComponent((isVar ? "hhSpiner" : "hhSpiner2"));
        final JSpinner mm = (JSpinner) formCreator.getComponent((isVar ? "minSpiner" : "minSpiner2"));
        final JSpinner ss = (JSpinner) formCreator.getComponent((isVar ? "secondSpiner" : "secondSpiner2"));

        hh.setValue(0);
        mm.setValue(0);
        ss.setValue(0);
        hh.setEnabled(false);
        mm.setEnabled(false);
        ss.setEnabled(false);
    }

    /**
     * Parameter counterpart of setUpDateChooserSpinnersPanel, using calendarBtn2 and the widgets
     * with the 2 suffix.
     */
    private void setUpPParamDateChooserSpinnersPanel() {

        JButton calendarBtn = (JButton) formCreator.getComponent("calendarBtn2");
        calendarBtn.setEnabled(!isReadOnly());

        final JTextField dateTF = (JTextField) formCreator.getComponent("selectedDateTF2");
        hookupDateTextFieldAction(dateTF, false);

        final JSpinner hh = (JSpinner) formCreator.getComponent("hhSpiner2");
        final JSpinner mm = (JSpinner) formCreator.getComponent("minSpiner2");
        final JSpinner ss = (JSpinner) formCreator.getComponent("secondSpiner2");

        calendarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BPMDateChooser bpmDateChooser = new BPMDateChooser(m_editor.getMainFrame(),
                        DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_DATE_LABEL"));
                Date chosenDate = bpmDateChooser.select(new Date(System.currentTimeMillis()));
                if ( bpmDateChooser.isOkClicked() && chosenDate != null) {
                    setDirty(true);
                    dateTF.setText(LocaleFormatUtil.getLocalizedDateString(chosenDate));
                    hh.setEnabled(!isReadOnly());
                    mm.setEnabled(!isReadOnly());
                    ss.setEnabled(!isReadOnly());
                }
            }
        });
    }




    //packages tab content attrs

    //package details panel content



    //process variables panel content


    /**
     * Hook a text field up to an action that allows the field to be cleared.
     */
    private void hookupDateTextFieldAction(final JTextField dateTF, final boolean isVar) {
        // The date field cannot be typed into; it is filled by the calendar button and emptied
        // through this popup.
        dateTF.setEditable(false);

        final AbstractAction clearAction = new AbstractAction("Clear Text?") {
            public void actionPerformed(ActionEvent e) {
                resetTimeFields(isVar);
                setDirty(true);
            }
        };

        //Create the popup menu.
        final JPopupMenu popup = new JPopupMenu();
        final JMenuItem clearTFMI = new JMenuItem(clearAction);
        popup.add(clearTFMI);
        // The popup trigger is checked on both press and release because platforms raise it on
        // different events.
        dateTF.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) { mouseReleased(e); }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    Point _p = e.getPoint();
                    String str = dateTF.getText();
                    // Clear is offered only while the field holds text.
                    if (str != null && str.trim().length() != 0) {
                        clearTFMI.setEnabled(true);
                    } else {
                        clearTFMI.setEnabled(false);
                    }
                    popup.show(dateTF, _p.x, _p.y);
                }
            }
        });
    }

    /**
     * Updates the given package holder from the details panel fields and
     * refreshes its row in the package table.
     */
    private void updatePackageNodeFromPanel(PackageHolder _p, JPanel details) {
        // The row is looked up by the holder's old name before the name field is applied.
        if (_p == null || details == null)
            return;

        // Update package table in package tab
        int row = findTableRow(m_packageTable, NAME_COL, _p.getName());

        //update node from fields
        String name = m_nametxt.getText();
        // The combo holds localized labels; TypeInfoMgr maps the label back to a type name, and an
        // empty selection stores an empty type.
        String type = (String) m_typeCombo.getSelectedItem();
        _p.setName(name);
        if (type != null && type.trim().length() > 0) {
            _p.setType(m_typeInfoMgr.getTypeName(type));
        } else {
            _p.setType("");
        }
        // The version is read from the editable combo's text so a typed version is kept; the
        // any-version label and empty text store an empty version.
        String version = ((JTextField) (m_versionCombo.getEditor().getEditorComponent())).getText();
        if (version == null || version.length() == 0 || DF_WF_ANY_PACKAGE.equals(version)) {
            version = "";
        }
        _p.setVersion(version);

        _p.setVisible(m_visible.isSelected());

        _p.setMandatory(m_mandatory.isSelected());

        // Report on this variable
        _p.setReport(m_report.isSelected());

        // Form id and name come from the parallel vectors at the combo's index; with nothing
        // selected the form is cleared.
        int selFormIndex = m_formCombo.getSelectedIndex();
        if (selFormIndex > -1)
            _p.setForm((String) m_formComboId.elementAt(selFormIndex), (String) m_formCombo
                    .getSelectedItem(), m_formForPropertiesChk.isSelected());
        else
            _p.setForm(null, null, false);

        // The table shows the type's localized label, or blank when there is none.
        if (row > -1) {
            String pkgTypeNlsLabel = m_typeInfoMgr.getNlsLabel(_p.getType());
            if (pkgTypeNlsLabel == null || pkgTypeNlsLabel.trim().length() == 0) {
                pkgTypeNlsLabel = "";
            }

            m_tableModel.setValueAt(_p.getName(), row, NAME_COL);
            m_tableModel.setValueAt(pkgTypeNlsLabel, row, PACKAGE_COL);
            m_tableModel.setValueAt(_p.getVersion(), row, VERSION_COL);
            m_tableModel.setValueAt(_p.getFormName(), row, FORM_COL);
            m_tableModel.setValueAt(_p.getFormId(), row, FORMID_COL);
            m_tableModel.setValueAt(_p.isVisible(), row, VISIBLE_COL);
            m_tableModel.setValueAt(_p.isMandatory(), row, MANDATORY_COL);
            m_tableModel.setValueAt(_p.isReport(), row, REPORT_COL);
            m_tableModel.setValueAt(_p.isFormForProperties(), row, FORMFORPROPERTIES_COL);
        }
    }

    /**
     * Enable or disable the add and delete buttons based on
     * a tree node's state.
     */
    protected void setButtonsState(Object obj) {
        // Add is enabled on folders and items unless read only; delete only on packages, variables
        // and parameters. The root and Process Data allow neither.
        JButton addButton = (JButton) formCreator.getComponent("addBtn");
        JButton delButton = (JButton) formCreator.getComponent("delBtn");
        if (obj instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
            Object nodeObj = node.getUserObject();
            if (nodeObj instanceof String) {
                String nodeName = (String) nodeObj;

                // The root of the Process Data Tree and Process Data "folder" is non-editable
                if (nodeName.equals(Process_Data_Label) || node.isRoot()) {
                    addButton.setEnabled(false);
                    delButton.setEnabled(false);
                } else if (nodeName.equals(Packages_Label)) //folder
                {
                    // Allow adding of packages
                    addButton.setEnabled(!m_readOnly);
                    delButton.setEnabled(false);

                } else if (nodeName.equals(Process_Variables_Label)) //folder
                {
                    // Allow adding of process variables
                    addButton.setEnabled(!m_readOnly);
                    delButton.setEnabled(false);

                } else if (nodeName.equals(Process_Parameter_Label)) //folder
                {
                    // Allow adding of process parameters
                    addButton.setEnabled(!m_readOnly);
                    delButton.setEnabled(false);

                }
            }// something in folder
            else if (nodeObj instanceof PackageNode) {
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(!m_readOnly); //delete button


            } else if (nodeObj instanceof ProcessVariableNode) {
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(!m_readOnly); //delete button
            } else if (nodeObj instanceof ProcessParameterNode) {
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(!m_readOnly); //delete button

            } else {
                //default
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(false);
            }
        }
    }

    /**
     * Updates the package detail panel from a package holder. This
     * is used when the user has selected a package in the tree.
     */
    protected void updatePackagePanelFromTreeNode(PackageHolder _p) {
        if (_p == null) {
            return;
        }

        // Set the text fields
        m_nametxt.setText(_p.getName());

        // The any-type entry is kept as is; other types show their localized label.
        String pkgType = (ANY_PACKAGE_TYPE.equals(_p.getType())) ? ANY_PACKAGE_TYPE : m_typeInfoMgr
                .getNlsLabel(_p.getType());
        // Resetting to index 0 first makes the following selection a change even when the type is
        // the same, so itemStateChanged rebuilds the form list for this package before its form is
        // selected below.
        m_typeCombo.setSelectedIndex(0);
        m_typeCombo.setSelectedItem(pkgType);

        // Version combo
        setSelectedVersionComboItem(_p, true);

        m_formCombo.setSelectedItem(_p.getFormName());
        m_formForPropertiesChk.setSelected(_p.isFormForProperties());
        m_visible.setSelected(_p.isVisible());

        // Mandatory shows checked only for a visible package and is editable only while visibility
        // is checked.
        m_mandatory.setSelected(_p.isMandatory() && _p.isVisible());
        m_mandatory.setEnabled(m_visible.isSelected() && !m_readOnly);
        m_report.setSelected(_p.isReport());
    }

    /**
     * Puts the holder's version into the version combo: empty becomes the any-version label and
     * CURRENT the localized default. Removing first avoids duplicates and moves the entry to the
     * end.
     */
    private void setSelectedVersionComboItem(PackageHolder _p, boolean setItemSelected) {
        String version = _p.getVersion();
        if (version == null || version.trim().equals("")) {
            version = DF_WF_ANY_PACKAGE;
        }

        if (version.equals("CURRENT")) {
            // show CURRENT as the default version
            version = getDefaultVersion();
        }

        m_versionCombo.removeItem(version);
        m_versionCombo.addItem(version);
        if (setItemSelected)
            m_versionCombo.setSelectedItem(version);
    }

    /**
     * On PROCESS_DATA_CHANGED, fired by saveObject, the tables are emptied and rebuilt from the
     * process; for a loaded activity its variable flags and packages are reloaded as well.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PROCESS_DATA_CHANGED")) {
            resetProcessVariableTable();
            resetProcessParameterTable();
            showProperties(m_editorProcess);
            if (activity != null) {
                if (DfWorkflowEditor.isServerPDMCapable())
                    this.setActivityProcessVariables(activity);
                loadActivityObject(activity);
            }
        }
    }

    /**
     * Loads the activity behind the workflow object: rebuilds all process data, applies the
     * activity's variable flags and packages, then clears dirty, which the loading itself may have
     * set through the control listeners.
     */
    @Override
    public void loadObject(DfWorkflowObject obj) {
        if (obj == null)
            return;

        if (obj instanceof DfWorkflowObject) {
            activity = m_editorProcess.getActivityFromWorkflowObject(obj);
            resetProcessVariableTable();
            resetProcessParameterTable();
            showProperties(m_editorProcess);
            if (DfWorkflowEditor.isServerPDMCapable())
                this.setActivityProcessVariables(activity);
            loadActivityObject(activity);
            setDirty(false);
        }
    }

    /**
     * Shows the activity's packages: clears the detail card, refills the table with process
     * packages adjusted by the activity's characteristics, fills the auto-launch combo with
     * visible packages and selects the activity's auto-launch package.
     */
    private void loadActivityObject(Activity activity) {
        m_prevTableSelectIndex = -1;
        resetPkgDetailPanel();

        if (activity == null)
            return;

        setupPackageTypes(false);

        /*** PACKAGE TABLE ***/
        if (m_pkgNameToFormId == null)
            m_pkgNameToFormId = new Hashtable();
        else
            m_pkgNameToFormId.clear();

        populatePackageTable(activity);

        populateAutoLaunchCombo(activity);

        //now select the autolaunch package name
        com.seldevia.bpm.model.process.Package autoLaunchPackage = activity
                .getAutoLaunchPackage();
        // An auto-launch package with an empty name counts as none.
        if (autoLaunchPackage != null && autoLaunchPackage.getName().length() > 0) {

            ProcessDataUtil.getPackageCharactristicsForPackageName(autoLaunchPackage.getName(),
                    activity.getPackageCharacteristics());

            m_launchPkgCombo.setSelectedItem(autoLaunchPackage.getName());
            m_launchPkgCheck.setSelected(true);

            m_launchPkgCombo.setEnabled(!isReadOnly());
        } else {
            m_launchPkgCheck.setSelected(false);
            m_launchPkgCheck.setEnabled(m_launchPkgCombo.getModel().getSize() > 0 && !isReadOnly());
        }

        // Now set state based on readonly flag
        m_versionCombo.setEnabled(!isReadOnly());
        // The package combo is editable only while auto-launch is checked.
        m_launchPkgCombo.setEnabled(!isReadOnly() && m_launchPkgCheck.isSelected());

        updateProcessPackageTree(activity);
    }

    /**
     * Whether this panel is read-only.
     */
    @Override
    protected boolean isReadOnly() {
        return m_readOnly;
    }

    /**
     * Rebuilds package holders from the activity characteristics and puts them on the tree's
     * package nodes. Nodes are matched by their toString text; a node with no matching name
     * receives null.
     */
    private void updateProcessPackageTree(Activity activity) {
        if (activity == null) {
            return;
        }

        Map characteristics = activity.getPackageCharacteristics();
        if (characteristics == null || characteristics.isEmpty()) {
            return;
        }

        Set packageKeys = characteristics.keySet();
        if (packageKeys == null || packageKeys.isEmpty()) {
            return;
        }

        Iterator itr = packageKeys.iterator();
        Map packageHolderMap = new Hashtable();
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        IDfSession session = SessionConfigMgrDesktop.getSession();
        while (itr.hasNext()) {
            com.seldevia.bpm.model.process.Package pkg = (com.seldevia.bpm.model.process.Package) itr
                    .next();
            PackageCharacteristics packageCharacteristics = (PackageCharacteristics) characteristics
                    .get(pkg);
            PackageHolder ph = UIHelper.createPackageHolderFromPackage(session, pkg,
                    packageCharacteristics);

            // set the form name
            DocumentumReference formref = (DocumentumReference) packageCharacteristics
                    .getPackageForm();
            String formId = null;
            if (formref != null)
                formId = formref.getObjectId();
            String formName = "";
            if (formId != null && formId.trim().length() > 0) {
                formName = docbaseUtil.lookupFormNameByFormId(ph.getFormId());
            }
            // The form id comes from the form reference; a form name is looked up only when an id
            // is present.
            ph.setForm(formId, formName, packageCharacteristics.isShowFormForProperties());

            packageHolderMap.put(ph.getName(), ph);
        }
        
        if(null == processPkgRoot || processPkgRoot.getChildCount() == 0) {
        	return;
        }	
        // now update tree's package nodes where possible
        int childCount = processPkgRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Object child = processPkgRoot.getChildAt(i);
            PackageNode pkgNode = (PackageNode) ((DefaultMutableTreeNode) child).getUserObject();
            pkgNode.setPackageHolder((PackageHolder) packageHolderMap.get(pkgNode.toString()));
        }
    }

    /**
     * Only packages visible in the activity can be auto-launched; remove-then-add keeps each name
     * once.
     */
    private void populateAutoLaunchCombo(Activity activity) {
        m_launchPkgCombo.removeAllItems();
        Map characteristics = activity.getPackageCharacteristics();
        Set packageKeys = characteristics.keySet();
        if (packageKeys != null && !packageKeys.isEmpty()) {
            Iterator itr = packageKeys.iterator();
            while (itr.hasNext()) {
                com.seldevia.bpm.model.process.Package pkg = (com.seldevia.bpm.model.process.Package) itr
                        .next();
                PackageCharacteristics packageCharacteristics = (PackageCharacteristics) characteristics
                        .get(pkg);
                if (packageCharacteristics.isVisible()) {
                    m_launchPkgCombo.removeItem(pkg.getName());
                    m_launchPkgCombo.addItem(pkg.getName());
                }
            }
        }
    }

    /**
     * Refills the table and m_packageHash from the process packages, overriding visibility,
     * mandatory, report, version and form with the activity's characteristics for packages that
     * have them.
     */
    protected void populatePackageTable(Activity activity) {
        if (m_packageHash == null)
            m_packageHash = new OrderedHashtable();
        else
            m_packageHash.clear();

        // put the DfWorkflowProcess packages together with the proc version info
        m_packageHash = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_editorProcess
                .getNewProcess());
        Map characteristics = activity.getPackageCharacteristics();

        OrderedHashtable packageHash = m_packageHash;

        // now for each package, 
        // - look to see if matches a name/type 
        // - set visible mandatory and reportable flags from this

        //remove all the previous rows from the process package table
        int rowCount = m_tableModel.getRowCount();
        // Removing row 0 rowCount times empties the table.
        for (int cnt = 0; cnt < rowCount; cnt++) {
            m_tableModel.removeRow(0);
        }
        m_packageTable.updateUI();

        Iterator packageNames = packageHash.keySet().iterator();
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        while (packageNames.hasNext()) {
            PackageHolder holder = (PackageHolder) packageHash.get(packageNames.next());

            // see if a characteristics exits for this package
            PackageCharacteristics pkgChar = ProcessDataUtil.getPackageCharactristicsForPackageName(
                    holder.getName(), characteristics);
            // now use the characterstics to mod the package holder state
            if (pkgChar != null) {
                holder.setVisible(pkgChar.isVisible());
                holder.setMandatory(pkgChar.isMandatory());
                holder.setReport(pkgChar.isReportable());
                holder.setVersion(pkgChar.getVersionLabel());

                // deteremine the form name from the char properties
                DocumentumReference formref = (DocumentumReference) pkgChar.getPackageForm();
                String formId = null;
                if (formref != null)
                    formId = formref.getObjectId();
                String formName = "";
                if (formId != null && formId.trim().length() > 0) {
                    formName = docbaseUtil.lookupFormNameByFormId(formId);
                }
                holder.setForm(formId, formName, pkgChar.isShowFormForProperties());
            }
        }
        populatePackageTableInUI(packageHash);
        m_packageTable.updateUI();
    }

    /**
     * One row per holder in map order. CURRENT is shown as the localized default version and
     * stored back on the holder; form ids are recorded in m_pkgNameToFormId.
     */
    private void populatePackageTableInUI(OrderedHashtable packageHash) {
        Iterator keys = packageHash.entrySet().iterator();
        while (keys.hasNext()) {
            Vector row = new Vector(COL_COUNT);
            for (int i = 0; i < COL_COUNT; i++) {
                row.addElement("");
            }

            // populate vector with data from the package object
            PackageHolder p = (PackageHolder) keys.next();
            String version = p.getVersion();
            if (version == null || version.trim().length() == 0) {
                version = "";
            }
            if (version.equals("CURRENT")) {
                // show CURRENT as the default version
                version = getDefaultVersion();
            }
            p.setVersion(version);

            row.setElementAt(p.getName(), NAME_COL);
            row.setElementAt(m_typeInfoMgr.getNlsLabel(p.getType()), PACKAGE_COL);
            row.setElementAt(version, VERSION_COL);
            row.setElementAt(p.getFormName(), FORM_COL);

            row.setElementAt(p.isVisible(), VISIBLE_COL);
            row.setElementAt(p.isMandatory(), MANDATORY_COL);
            row.setElementAt(p.isReport().booleanValue(), REPORT_COL);
            row.setElementAt(p.getFormId(), FORMID_COL);
            row.setElementAt(p.isFormForProperties(), FORMFORPROPERTIES_COL);

            // build a hash table of package names to formIds
            if (p.getFormId() != null)
                m_pkgNameToFormId.put(p.getName(), p.getFormId());

            m_tableModel.addRow(row);
        }
    }

    /**
     * Copy of the process packages, cloned so callers can change the map without touching the
     * process's own.
     */
    private OrderedHashtable getAllProcessPackages() {
        return (OrderedHashtable) ((OrderedHashtable) (m_editorProcess.getProcessPackages()))
                .clone();
    }

    /**
     * Null stays null; otherwise a new Vector with the same elements in order.
     */
    private Vector stringArrayToVector(String[] arr) {
        if (arr == null)
            return null;

        Vector v = new Vector();
        if (arr.length == 0)
            return v;

        for (int i = 0; i < arr.length; i++) {
            v.addElement(arr[i]);
        }

        return v;
    }

    /**
     * Builds variable models from the process, then sets the flags on the tree's variable models
     * from the names this activity marks visible and reportable.
     */
    private void setActivityProcessVariables(Activity activity) {
        m_processVariableList = ProcessDataUtil
                .createProcessVariableModelListFromVariableList(m_editorProcess.getNewProcess()
                        .getProcessData().getVariables());
        resetFlags(m_processVariableList); // turns off report and
        // visibility,
        // so we can set it below
        List visibleVar = ProcessDataUtil.getVariableNamesForVisibleVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
        List reportVar = ProcessDataUtil.getVariableNamesForReportableVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
        // flagType 0 applies visibility, 1 reportability.
        applyFlagToTreeAndTables(visibleVar, 0);
        applyFlagToTreeAndTables(reportVar, 1);
        m_visibleVars = ProcessDataUtil.getVariableNamesForVisibleVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
        m_reportableVars = ProcessDataUtil.getVariableNamesForReportableVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
    }

    /**
     * Clears visible and reportable on every ProcessVariableModel in the list; other elements are
     * skipped.
     */
    private void resetFlags(ArrayList varList) {
        if (varList == null || varList.isEmpty()) {
            return;
        }

        for (int cnt = 0; cnt < varList.size(); cnt++) {
            if (varList.get(cnt) instanceof ProcessVariableModel) {
                ProcessVariableModel varModel = (ProcessVariableModel) varList.get(cnt);
                varModel.setVisible(false);
                varModel.setReportable(false);
            }

        }
    }



  // keep track of previously selected row in package table








  private void applyFlagToTreeAndTables(List list, int flagType)
  {
    // Sets one flag on each variable node: true when the model's toString is in list, false
    // otherwise. Example: list [Var1] with flag 0 makes Var1 visible and every other variable
    // hidden. With no process variables the folder and table are emptied instead, and an empty
    // list clears the flag on all.
    if ((null == m_processVariableList) || (m_processVariableList.isEmpty()))
    {
      processVariableRoot.removeAllChildren();
      m_pvarTableModel.setRowCount(0);
      return;
    }
    if ((null != list) && (!list.isEmpty()))
    {
      // Apply the flag for all the checked variables
      // and reset it for others in the tree....
      int childCount = processVariableRoot.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) processVariableRoot.getChildAt(i);
        ProcessVariableNode processVariableNode = (ProcessVariableNode) node.getUserObject();
        ProcessVariableModel processVarmodel = processVariableNode.getProcessVarmodel();
        if (!list.contains(processVarmodel.toString()))
        {
          // Not a selected item, reset its flag
          if (flagType == 0)
          {
            // set flag to indicate visible
            processVarmodel.setVisible(false);
          }
          else
          {
            // set flag to indicate reportable
            processVarmodel.setReportable(false);
          }
        }
        else
        {
          if (flagType == 0)
          {
            // set flag to indicate visible
            processVarmodel.setVisible(true);
          }
          else
          {
            // set flag to indicate reportable
            processVarmodel.setReportable(true);
          }
        }
      }
    }
    else
    {
      // Not a single item is checked, reset flag for all
      resetFlagsFromTableAndTree(flagType);
    }
  }

  /**
   * Clears the given flag, 0 visible or 1 reportable, on every variable in the tree.
   */
  private void resetFlagsFromTableAndTree(int flagType)
  {
    int childCount = processVariableRoot.getChildCount();

    for (int i = 0; i < childCount; i++)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) processVariableRoot.getChildAt(i);
      ProcessVariableNode processVariableNode = (ProcessVariableNode) node.getUserObject();
      ProcessVariableModel processVarmodel = processVariableNode.getProcessVarmodel();
      if (flagType == 0)
      {
        // unset visible
        processVarmodel.setVisible(false);
      }
      else
      {
        // unset reportable
        processVarmodel.setReportable(false);
      }
    }
  }

  private void applyVisVarsToTreeAndTables(List list)
  {
  }

  /**
   * Sets each model in m_processVariableList visible or reportable when its name is in the
   * matching list; a null or empty list clears that flag on all.
   */
  private void setVisbilityAndReportabilty(ArrayList visibleVariables, ArrayList reportVariables,
      DfActivityModel activityModel)
  {
    if ((null == m_processVariableList) || (m_processVariableList.isEmpty()))
    {
      return;
    }
    else
    {
      int size = m_processVariableList.size();
      for (int i = 0; i < size; i++)
      {
        Object obj = m_processVariableList.get(i);
        if (obj instanceof ProcessVariableModel)
        {
          ProcessVariableModel pvarModel = (ProcessVariableModel) obj;
          if ((null != visibleVariables) && (!visibleVariables.isEmpty()))
          {
            pvarModel.setVisible(visibleVariables.contains(pvarModel.getName()));
          }
          else
          {
            pvarModel.setVisible(false);
          }

          if ((null != reportVariables) && (!reportVariables.isEmpty()))
          {
            pvarModel.setReportable(reportVariables.contains(pvarModel.getName()));
          }
          else
          {
            pvarModel.setReportable(false);
          }

        }
      }
    }
  }

  /**
   * Save process variables with repeating attributes to process temporary model.
   */
  public void saveProcessVariables()
  {
    saveVariablesAndVariableCharastricsticsIntoProcess();
  }

  private void saveVariablesAndVariableCharastricsticsIntoProcess()
  {
    // Builds, per activity, which characteristics of each variable the process should push down,
    // then replaces the process variables with the tree's and hands the map to
    // applyVariablesToActivities.
    ArrayList<ProcessVariableModel> processVariableModelList = getAllProcessVariablesFromProcessDataTree();

    /* Update Activities variable charactristics... */
    Map<String, Map<String, Vector<String>>> MapMap = new Hashtable<String, Map<String, Vector<String>>>();
    List<Activity> activity = m_editorProcess.getNewProcess().getActivities();
    if ((activity != null) && (!activity.isEmpty()))
    {
      for (int i = 0; i < activity.size(); i++)
      {
        Activity anActivity = activity.get(i);
        // With mixed states recorded, a variable gets only the characteristics not mixed for that
        // activity, and an activity or variable without a recorded state gets both. Example: Var1
        // with report mixed in activity A yields [visibility] for Var1 in A.
        if ((null != m_mixedVariableActivityMap) && (!m_mixedVariableActivityMap.isEmpty()))
        {
          Map mp = m_mixedVariableActivityMap.get(anActivity.getName());
          if ((null != processVariableModelList) && (!processVariableModelList.isEmpty()))
          {
            Map<String, Vector<String>> mpChar = new Hashtable<String, Vector<String>>();

            for (int j = 0; j < processVariableModelList.size(); j++)
            {
              ProcessVariableModel pvm = processVariableModelList.get(j);
              Vector<String> charList = new Vector<String>();
              if ((null != mp) && (!mp.isEmpty()))
              {
                VariableMixedState pm = (VariableMixedState) mp.get(pvm.getName());
                if (null == pm)
                {
                  charList.addElement("visibility");

                  charList.addElement("report");
                }
                else
                {
                  // Simple Activity Creation Case
                  if (!pm.isREPORT_MIXED_STATE())
                  {
                    charList.addElement("report");
                  }
                  if (!pm.isVISIBILITY_MIXED_STATE())
                  {
                    charList.addElement("visibility");
                  }
                }
              }
              else
              // Simple Process creation Case.
              {
                charList.addElement("visibility");

                charList.addElement("report");
              }
              mpChar.put(pvm.getName(), charList);
            }
            MapMap.put(anActivity.getName(), mpChar);
          }
        }
        else if ((null != processVariableModelList) && (!processVariableModelList.isEmpty()))
        {
          // No mixed states at all: every variable gets visibility and report in every activity.
          Map<String, Vector<String>> mpChar = new Hashtable<String, Vector<String>>();
          for (int j = 0; j < processVariableModelList.size(); j++)
          {
            ProcessVariableModel pvm = processVariableModelList.get(j);
            Vector<String> charList = new Vector<String>();
            charList.addElement("visibility");
            charList.addElement("report");
            mpChar.put(pvm.getName(), charList);

          }
          MapMap.put(anActivity.getName(), mpChar);
        }
      }
    }

    // Save process variable for the process Temp Model...
    m_editorProcess.getNewProcess().getProcessData().getVariables().clear();
    // Process variables are replaced wholesale by models built from the tree.
    if ((null != processVariableModelList) && (!processVariableModelList.isEmpty()))
    {
      m_editorProcess
          .getNewProcess()
          .getProcessData()
          .getVariables()
          .addAll(
              ProcessDataUtil
                  .createProcessVariableListFromProcessVariableModelList(processVariableModelList));
    }
    else
    {
      // reset the variables list
      m_editorProcess.getNewProcess().getProcessData().getVariables().clear();
    }
    m_editorProcess.applyVariablesToActivities(MapMap);
  }

  /**
   * Tree variable models in order, or null when the folder is absent or empty.
   */
  private ArrayList<ProcessVariableModel> getAllProcessVariablesFromProcessDataTree()
  {
    if (processVariableRoot == null)
    {
      return null;
    }
    int childCount = processVariableRoot.getChildCount();
    if (childCount == 0)
    {
      return null;
    }
    ArrayList<ProcessVariableModel> processVariableModelList = new ArrayList<ProcessVariableModel>();

    for (int i = 0; i < childCount; i++)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) processVariableRoot.getChildAt(i);
      Object obj = node.getUserObject();
      if (obj instanceof ProcessVariableNode)
      {
        ProcessVariableNode processVariableNode = (ProcessVariableNode) obj;
        processVariableModelList.add(processVariableNode.getProcessVarmodel());
      }
    }
    return processVariableModelList;
  }

  /**
   * Save process parameters to process temp model
   */

  public void saveProcessParameters()
  {
    // Replaces the process parameters with those in the tree; with none the list is left empty.
    List processParmeteres = m_editorProcess.getNewProcess().getProcessData().getParameters();
    if ((null != processParmeteres) && (!processParmeteres.isEmpty()))
    {
      m_editorProcess.getNewProcess().getProcessData().getParameters().clear();
    }

    ArrayList processParameterModels = getAllProcessParametersFromProcessDataTree();
    if (processParameterModels != null)
    {
      ArrayList plist = ProcessDataUtil
          .createProcessParamereListFromProcessParameterModelList(processParameterModels);
      m_editorProcess.getNewProcess().getProcessData().getParameters().addAll(plist);

    }
    else
    {
      m_editorProcess.getNewProcess().getProcessData().getParameters().clear();
    }
  }

  private ArrayList<ProcessParameterModel> getAllProcessParametersFromProcessDataTree()
  {
    if (processParameterRoot == null)
    {
      return null;
    }
    int childCount = processParameterRoot.getChildCount();
    if (childCount == 0)
    {
      return null;
    }
    ArrayList<ProcessParameterModel> processParameterModelList = new ArrayList<ProcessParameterModel>();

    for (int i = 0; i < childCount; i++)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) processParameterRoot.getChildAt(i);
      Object obj = node.getUserObject();
      if (obj instanceof ProcessParameterNode)
      {
        ProcessParameterNode processParameterNode = (ProcessParameterNode) obj;
        processParameterModelList.add(processParameterNode.getProcessParametermodel());

      }
    }
    return processParameterModelList;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.seldevia.bpd.editor.panel.DfObjectEditorPanel#saveObject(com.seldevia.bpd.model.DfWorkflowObject)
   */
  @Override
  public void saveObject(DfWorkflowObject workflowObject)
  {

    // A null object, or a process model holding a new process, means the save comes from the
    // process property dialog: process data is written and PROCESS_DATA_CHANGED is fired with the
    // snapshot from showProperties, so listening panels, this one included, reload.
    if (isLaunchedFromProcessPropertyDialog(workflowObject))
    {
      savePackageObject();
      if (DfWorkflowEditor.isServerPDMCapable())
      {
        // Only for Process data modeling
        saveProcessVariables();
      }

      if (DfWorkflowEditor.isServer65())
      {
        saveProcessParameters();
      }
      Map currNewSet = deepCopyMap(m_editorProcess.getProcessDataModel());

      m_editorProcess.getPropertyChangeSupport().firePropertyChange("PROCESS_DATA_CHANGED",
          this.oldSet, currNewSet);
      setDirty(false);
      return;
    }

    // An activity saves its package and variable characteristics; a process saves the
    // process-level data without firing the event.
    if ((workflowObject instanceof DfWorkflowObject)
        && (workflowObject.getModelObject() instanceof Activity))
    {
      // activity changed, save activity modifications
      saveActivityPackage(workflowObject);
      saveActivityVariableCharactristics(workflowObject);

    }
    else if ((workflowObject instanceof DfWorkflowObject)
        && (workflowObject.getModelObject() instanceof com.seldevia.bpm.model.process.Process))
    {
      savePackageObject();
      if (DfWorkflowEditor.isServerPDMCapable())
      {
        // Only for Process data modeling
        saveProcessVariables();
      }
      if (DfWorkflowEditor.isServer65())
      {
        saveProcessParameters();
      }
    }
    setDirty(false);

  }

  /**
   * True for null, or for a process model that holds a new process model.
   */
  private boolean isLaunchedFromProcessPropertyDialog(DfWorkflowObject workflowObject)
  {
    if (null == workflowObject)
    {
      return true;
    }

    if (workflowObject instanceof DfWorkflowProcessModel)
    {
      DfWorkflowProcessModel pm = (DfWorkflowProcessModel) workflowObject;
      if (pm.hasNewProcessModel())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces the activity's variable characteristics with those built from the process variables
   * and the panel's variable models.
   */
  private void saveActivityVariableCharactristics(DfWorkflowObject workflowObject)
  {
    Activity activity = m_editorProcess.getActivityFromWorkflowObject(workflowObject);
    Map variableCharacteristics =
        ProcessDataUtil.createProcessVariableCharacteristicsMapFromProcessVariableModelList(
            m_editorProcess.getNewProcess().getProcessData().getVariables(),
            getProcessVariables());
    activity.getVariableCharacteristics().clear();
    if ((null != variableCharacteristics) && (!variableCharacteristics.isEmpty()))
    {
      activity.getVariableCharacteristics().putAll(variableCharacteristics);
    }

  }

  private void saveActivityPackage(DfWorkflowObject modelObject)
  {
    // temporarily disable the activity property change listener
    DfActivityEditor actEditor = (DfActivityEditor) getEditor();
    // The activity editor's listener is removed while saving so changes made here do not echo back
    // into it; it is added again on both exits.
    modelObject.removeUIPropertyChangeListener(actEditor);
    super.saveObject(modelObject);
    // End activities stop after the common save.
    if (modelObject.getPartner() instanceof DfEndActivityUI)
    {
      modelObject.addUIPropertyChangeListener(actEditor);
      return;
    }
    Activity activity = m_editorProcess.getActivityFromWorkflowObject(modelObject);
    // The auto-launch package is looked up by name in the process data; an unchecked box clears
    // it.
    if (m_launchPkgCheck.isSelected())
    {
      String name = (String) m_launchPkgCombo.getSelectedItem();
      activity.setAutoLaunchPackage(m_editorProcess.getNewProcess().getProcessData()
          .getPackage(name));
    }
    else
    {
      activity.setAutoLaunchPackage(null);

    }

    // CURRENT must be restored on the holders before characteristics are built from them.
    verifyCurrentVersionLabelisStoredInDocbase();

    Map pkgChars = null;
    Map pkgHash = updatedPackageHash();

    // Package characteristics are replaced, not merged.
    activity.getPackageCharacteristics().clear();
    if ((null != pkgHash) && (!pkgHash.isEmpty()))
    {
      pkgChars = ProcessDataUtil.createPackageCharactristicsMapFromPackageHolderMap(pkgHash,
          m_editorProcess.getNewProcess());
      activity.getPackageCharacteristics().putAll(pkgChars);

    }

    modelObject.addUIPropertyChangeListener(actEditor);
    m_prevTableSelectIndex = -1;

  }

  /*
   * Replaces the default version label of each package with the "CURRENT" label before it is
   * stored.
   */
  protected void verifyCurrentVersionLabelisStoredInDocbase()
  {
    if ((null == m_packageHash) || (m_packageHash.isEmpty()))
    {
      return;
    }
    Iterator iter = m_packageHash.keySet().iterator();
    while (iter.hasNext())
    {
      PackageHolder ph = (PackageHolder) m_packageHash.get(iter.next());
      if (ph.getVersion().equals(getDefaultVersion()))
      {
        ph.setVersion("CURRENT");
      }
    }
  }

  /**
   * Notifies the input links of the current activity that its packages have changed.
   */
  protected void updateIncidentLinks()
  {
    // m_currentObject is held by the superclass and must be an activity model here.
    DfActivityModel actModel = (DfActivityModel) m_currentObject;
    Vector inLinks = actModel.getInputLinks();
    if ((inLinks != null) && (!inLinks.isEmpty()))
    {
      for (int i = 0; i < inLinks.size(); i++)
      {
        DfLinkModel nextLink = (DfLinkModel) inLinks.elementAt(i);
        nextLink.packageChanged();
      }
    }
  }

  /**
   * Like getAllProcessVariablesFromProcessDataTree, but also null when there is no tree, and the
   * list is untyped.
   */
  private ArrayList getProcessVariables()
  {
    if ((processDataTree == null) || (processVariableRoot == null)
        || (processVariableRoot.getChildCount() == 0))
    {
      return null;
    }
    ArrayList processVariableModelList = new ArrayList();

    for (int i = 0; i < processVariableRoot.getChildCount(); i++)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) processVariableRoot.getChildAt(i);
      Object obj = node.getUserObject();
      if (obj instanceof ProcessVariableNode)
      {
        ProcessVariableNode processVariableNode = (ProcessVariableNode) obj;
        processVariableModelList.add(processVariableNode.getProcessVarmodel());
      }
    }
    return processVariableModelList;
  }

  /**
   * lookup the form id by package name given a package name return the object id of the form
   * associated with it. return null if the form is not found. it's ok to return null because it
   * means the form is not specified for the package yet.
   */
  protected String getFormIdFromPkgName(String pkgName)
  {
    // Null for an empty name, an unset map or an unknown package.
    String objectid;
    if ((pkgName == null) || (pkgName.length() == 0) || (m_pkgNameToFormId == null))
    {
      return null;
    }
    objectid = (String) m_pkgNameToFormId.get(pkgName);
    return objectid;
  }

  /**
   * Does nothing until the links are mapped.
   */
  protected void showHyperLink(boolean show)
  {
    if (m_hLink != null)
    {
      m_hLink.setVisible(show);
    }
  }

  protected void showVarHyperLink(boolean show)
  {
    if (m_hLinkMixedVar != null)
    {
      m_hLinkMixedVar.setVisible(show);
    }
  }

  /**
   * check if any configurable options has been specified.
   */
  protected void checkConfigOptions()
  {
    // Without a config manager both flags keep their default of true.
    DfConfigManager cfg = DfConfigManager.getInstance();
    if (cfg != null)
    {
      SHOW_PACKAGE_VERSION = cfg.getShowPackageVersion();
      SHOW_PACKAGE_TYPE = cfg.getShowPackageType();
      Trace.traceMsg("editor.panel.ProcessDataPanel: " + "SHOW_PACKAGE_VERSION: "
          + SHOW_PACKAGE_VERSION + " SHOW_PACKAGE_TYPE: " + SHOW_PACKAGE_TYPE);
    }
  }

  /**
   * initialize all GUI controls upon first init.
   */
  protected void initControls()
  {
    // Rebuilds the whole panel from the process: a new tree, cleared mixed states, type and
    // version combos, the package table and subtree, then cloned variables and parameters. Called
    // from showProperties.
    setupDataTree();
    if ((this.m_mixedPackagesActivities != null) && (!m_mixedPackagesActivities.isEmpty()))
    {
      m_mixedPackagesActivities.clear();
    }

    if ((this.m_mixedPackages != null) && (!m_mixedPackages.isEmpty()))
    {
      m_mixedPackages.clear();
    }

    if ((m_mixedVariablesActivities != null) && (!m_mixedVariablesActivities.isEmpty()))
    {
      m_mixedVariablesActivities.clear();
    }

    if ((m_mixedVariableActivityMap != null) && (!m_mixedVariableActivityMap.isEmpty()))
    {
      m_mixedVariableActivityMap.clear();
    }
    resetMixedStatesStructs();
    this.showHyperLink(false);
    this.showVarHyperLink(false);
    m_prevTableSelectIndex = -1;
    // Emptying the type combo lets setupPackageTypes(false) refill it.
    if (m_typeCombo.getItemCount() > 0)
    {
      m_typeCombo.removeAllItems();
    }
    if (m_versionCombo.getItemCount() > 0)
    {
      m_versionCombo.removeAllItems();
    }
    setupPackageTypes(false);
    if (m_pkgNameToFormId == null)
    {
      m_pkgNameToFormId = new Hashtable();
    }
    else
    {
      m_pkgNameToFormId.clear();
    }
    m_packageHashtable =
        ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_editorProcess.getNewProcess());
    for (Iterator iterator = m_packageHashtable.entrySet().iterator(); iterator.hasNext();)
    {
      // OrderedHashtable.entrySet() holds the values themselves, here PackageHolders
      PackageHolder ph = (PackageHolder) iterator.next();

      // Adds each package's version so every version in use can be picked.
      setSelectedVersionComboItem(ph, false);
    }
    // Default and any-version labels are moved to the end of the version list.
    m_versionCombo.removeItem(getDefaultVersion());
    m_versionCombo.addItem(getDefaultVersion());
    m_versionCombo.removeItem(DF_WF_ANY_PACKAGE);
    m_versionCombo.addItem(DF_WF_ANY_PACKAGE);
    // Removes the placeholder row from buildTable and any rows of an earlier load.
    m_tableModel.setNumRows(0);
    for (Iterator it = m_packageHashtable.entrySet().iterator(); it.hasNext();)
    {
      Vector rowData = new Vector(COL_COUNT);
      for (int i = 0; i < COL_COUNT; i++)
      {
        rowData.addElement("");
      }
      PackageHolder ph = (PackageHolder) it.next();
      String version = ph.getVersion();
      if ((version == null) || (version.trim().length() == 0))
      {
        version = "";
      }
      // Example: a stored CURRENT is shown as the localized default version, and the holder keeps
      // that label until saving maps it back.
      if (version.equals("CURRENT"))
      {

        version = getDefaultVersion();
      }
      ph.setVersion(version);
      rowData.setElementAt(ph.getName(), NAME_COL);
      rowData.setElementAt(m_typeInfoMgr.getNlsLabel(ph.getType()), PACKAGE_COL);

      rowData.setElementAt(version, VERSION_COL);
      rowData.setElementAt(ph.getFormName(), FORM_COL);
      rowData.setElementAt(ph.isVisible(), VISIBLE_COL);
      rowData.setElementAt(ph.isMandatory(), MANDATORY_COL);
      rowData.setElementAt(ph.isReport().booleanValue(), REPORT_COL);
      rowData.setElementAt(ph.getFormId(), FORMID_COL);
      rowData.setElementAt(ph.isFormForProperties(), FORMFORPROPERTIES_COL);
      if (ph.getFormId() != null)
      {
        m_pkgNameToFormId.put(ph.getName(), ph.getFormId());
      }
      m_tableModel.addRow(rowData);
      addPackageToPackageSubTree(ph);
    }

    // hide the "version" column if requested by user config
    if (!SHOW_PACKAGE_VERSION)
    {
      // Zero width hides the column while keeping its model index.
      TableColumn column = null;
      Object value = null;
      column = m_packageTable.getColumnModel().getColumn(VERSION_COL);
      column.setMaxWidth(0);
      column.setMinWidth(0);
      column.setWidth(0);
    }
    if (!SHOW_PACKAGE_TYPE)
    {
      TableColumn column = null;
      Object value = null;
      column = m_packageTable.getColumnModel().getColumn(PACKAGE_COL);
      column.setMaxWidth(0);
      column.setMinWidth(0);
      column.setWidth(0);
    }

    ArrayList variables =
        ProcessDataUtil.createProcessVariableModelsListfromProcess(m_editorProcess.getNewProcess());
    // Reseting the previous process.
    resetProcessVariableTable();
    // Clones keep edits off the process until saveObject; deepClone gives null for an empty list.
    if (variables != null)
    {
      this.m_processVariableList = deepClone(variables);
    }
    else
    {
      this.m_processVariableList = null;
    }
    addProcessVariablesToDataTree();

    variables =
        ProcessDataUtil.createProcessParameterModelsListfromProcess(m_editorProcess
            .getNewProcess());
    // Reseting the previous process.
    resetProcessParameterTable();
    if (variables != null)
    {
      this.m_processparameterList = deepClone(variables);
    }
    else
    {
      this.m_processparameterList = null;
    }
    addProcessParameterToDataTree();
  }

  /**
   * Clones each ProcessVariableModel or ProcessParameterModel into a new list; other element types
   * are left out. Null or empty input gives null.
   */
  private ArrayList deepClone(ArrayList list)
  {
    if ((null == list) || (list.isEmpty()))
    {
      return null;
    }
    ArrayList processList = new ArrayList(list.size());
    for (int i = 0; i < list.size(); i++)
    {
      Object obj = list.get(i);
      if (obj instanceof ProcessVariableModel)
      {
        ProcessVariableModel model = (ProcessVariableModel) obj;
        processList.add(model.clone());
      }
      else if (obj instanceof ProcessParameterModel)
      {
        ProcessParameterModel model = (ProcessParameterModel) obj;
        processList.add(model.clone());
      }

    }
    return processList;
  }


	// package state



 // i18n

 // i18n

 // i18n

 // i18n

 // i18n

 // i18n

 // i18n






















	protected void initColumns() {
		// Labels are loaded once for all panels; the any-version and none labels come with them.
		if (s_packageName == null) {
			s_packageName = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_NAME");
			s_packageType = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_TYPE");
			s_packageVersion = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_VERSION");
			s_packageForm = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_FORM");
			s_packageVisible = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_VISIBLE_LABEL");
			s_packageMandatory = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_MANDATORY");
			s_packageReport = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_REPORT");
			DF_WF_ANY_PACKAGE = DfWorkflowEditor
					.getResourceString("DF_WF_ANY_PACKAGE");
			DF_WF_NONE_OPTION_LABEL = DfWorkflowEditor
					.getResourceString("DF_WF_NONE_OPTION_LABEL");
		}

		// Without the type column, type and form swap indexes and headers. Example: PACKAGE_COL
		// becomes 3 and FORM_COL 1.
		if (!SHOW_PACKAGE_TYPE) {
			int tmpCol = PACKAGE_COL;
			PACKAGE_COL = FORM_COL;
			FORM_COL = tmpCol;
			m_columnNames = new String[] { s_packageName, s_packageForm, s_packageVersion,
					s_packageType, s_packageVisible, s_packageMandatory, s_packageReport, "FormId",
					"FormForProperties" };
		} else {
			m_columnNames = new String[] { s_packageName, s_packageType, s_packageVersion,
					s_packageForm, s_packageVisible, s_packageMandatory, s_packageReport, "FormId",
					"FormForProperties" };
		}
	}






	/**
	 * Loads the process into the panel: rebuilds the controls, fills the form combo, in an
	 * editable process editor detects mixed activity settings and shows the links, and finally
	 * snapshots the process data model as oldSet.
	 */
	public void showProperties(DfEditorWorkflowProcess _process) {
		m_editorProcess = _process;

		initControls();
		try {
			// A failure to load forms is printed and otherwise ignored.
			setupFormCombo();
		} catch (EditorException e) {
			e.printStackTrace();
		}

		if (m_processEditorMode && (!isReadOnly())) {

			checkForMixPackageSetting();
			m_hLink.setVisible(!(m_mixedPackages == null || m_mixedPackages.isEmpty()));

			checkForMixVariableSetting();
			m_hLinkMixedVar.setVisible(!(m_mixedVariableActivityMap == null || m_mixedVariableActivityMap
					.isEmpty()));

		}

		// Snapshot taken after loading; computeDiffSet compares the tree against it.
		oldSet = deepCopyMap(m_editorProcess.getProcessDataModel());

	}


	/**
	 * Adds a leaf for the holder under the package folder, creating the folder node if none
	 * exists.
	 */
	private void addPackageToPackageSubTree(PackageHolder childPackage) {
		if (childPackage == null) {
			return;
		}
		if (processPkgRoot == null) {
			processPkgRoot = new DefaultMutableTreeNode(Packages_Label);
		}
		// add new childNode for given childPackage
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(new PackageNode(childPackage));
		childNode.setAllowsChildren(false);
		// add child node to parent package tree Node
		processPkgRoot.add(childNode);
	}

	/**
	 * Copies a process data map: list values are deep cloned, an empty or null list is stored as
	 * NullObject since Hashtable rejects null values, OrderedHashtable values are cloned, and
	 * values of other types are left out. Keys must be Strings.
	 */
	private Map deepCopyMap(Map _processDataModel) {
		if (_processDataModel == null) {
			return null;
		}

		Map newMap = new Hashtable();
		String key = null;
		Object value = null;

		for (Iterator it = _processDataModel.keySet().iterator(); it.hasNext();) {
			key = (String) it.next();
			value = _processDataModel.get(key);
			if (value instanceof ArrayList) {
				ArrayList valueNew = deepClone((ArrayList) value);
				if (valueNew == null) {
					newMap.put(key, new NullObject());
				} else {
					newMap.put(key, valueNew);
				}
			} else if (value instanceof OrderedHashtable) {
				newMap.put(key, ((OrderedHashtable) value).clone());
			}
		}

		return newMap;
	}

	/**
	 * For each process package and each activity that has a package of the same name, compares
	 * version, form, visibility, mandatory, report and form-for-properties. Differences go per
	 * package into m_mixedPackages, and the activity name is appended to
	 * m_mixedPackagesActivities.
	 */
	private void checkForMixPackageSetting() {
		if (m_packageHashtable == null || m_packageHashtable.isEmpty() || m_editorProcess == null) {
			return;
		}

		List activities = m_editorProcess.getNewProcess().getActivities();

		if (m_mixedPackagesActivities != null && !m_mixedPackagesActivities.isEmpty()) {
			m_mixedPackagesActivities.clear();
		}

		if (m_mixedPackages != null && !m_mixedPackages.isEmpty()) {
			m_mixedPackages.clear();
		}

		Activity tAct = null;
		PackageHolder tmpPKG = null;
		PackageHolder newPKG = null;

		if (activities == null || activities.size() <= 0) {
			return;
		}

		int actNum = activities.size();

		Set keys = m_packageHashtable.keySet();
		Iterator iterator = keys.iterator();

		while (keys != null && iterator.hasNext()) {

			tmpPKG = (PackageHolder) m_packageHashtable.get(iterator.next());
			for (int i = 0; i < actNum; i++) {
				boolean mixedPackage = false;
				tAct = (Activity) activities.get(i);
				Map activityLevelPackages = ProcessDataUtil.createOrderdPackageHolderMapfromActivity(tAct);
				newPKG = (PackageHolder) activityLevelPackages.get(tmpPKG.getName());
				PackageMixedState mixedPackageMixedStateBean = new PackageMixedState();
				if (newPKG != null) {
					boolean visibility = tmpPKG.isVisible();
					boolean mandatory = tmpPKG.isMandatory();
					boolean report = tmpPKG.isReport();
					boolean formForProperties = tmpPKG.isFormForProperties();
					String version1 = tmpPKG.getVersion();
					String version2 = newPKG.getVersion();
					String formName1 = tmpPKG.getFormName();
					String formName2 = newPKG.getFormName();
					// Versions count as different only when both are set and differ ignoring case.
					if (version1 != null && version2 != null && !version1.equalsIgnoreCase(version2)) {
						mixedPackageMixedStateBean.setVERSION_MIXED_STATE(true);
						mixedPackage = true;
					}
					// A form on one side only, or form names differing ignoring case, counts as a
					// form difference.
					if ((formName1 != null && formName2 == null) || (formName1 == null && formName2 != null)) {
						mixedPackageMixedStateBean.setFORM_MIXED_STATE(true);
						mixedPackage = true;
					}
					if ((formName1 != null && !formName1.equalsIgnoreCase(formName2))
							|| (formName2 != null && !formName2.equalsIgnoreCase(formName1))) {
						mixedPackageMixedStateBean.setFORM_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (visibility != newPKG.isVisible()) {
						mixedPackageMixedStateBean.setVISIBILITY_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (mandatory != newPKG.isMandatory()) {
						mixedPackageMixedStateBean.setMANDATORY_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (report != newPKG.isReport()) {
						mixedPackageMixedStateBean.setREPORT_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (formForProperties != newPKG.isFormForProperties()) {
						mixedPackageMixedStateBean.setFORM_PROPERTIES_MIXED_STATE(true);
						mixedPackage = true;
					}

				}

				// A later activity's state replaces an earlier one for the same package. Example:
				// package P visible in the process but hidden in activity A gives P a visibility
				// mixed state.
				if (mixedPackage) {
					if (m_mixedPackagesActivities == null) {
						m_mixedPackagesActivities = new Vector<String>();
					}
					m_mixedPackagesActivities.addElement(tAct.getName());
					this.insertIntoMixedPackagesMap(newPKG.getName(), mixedPackageMixedStateBean);
				}
			}

		}
	}

	/**
	 * Compares each activity's characteristics for each process variable with the defaults visible
	 * true and reportable false; any deviation records the variable under that activity.
	 */
	private void checkForMixVariableSetting() {

		if (m_processVariableList == null || m_processVariableList.isEmpty() || m_editorProcess == null) {
			return;
		}

		List activities = m_editorProcess.getNewProcess().getActivities();
		if (m_mixedVariablesActivities != null && !m_mixedVariablesActivities.isEmpty()) {
			m_mixedVariablesActivities.clear();
		}

		if (m_mixedVariableActivityMap != null && !m_mixedVariableActivityMap.isEmpty()) {
			m_mixedVariableActivityMap.clear();
		}

		Activity tAct = null;

		int actNum = activities.size();
		if (actNum <= 0) {
			return;
		}

		Map variableCharactristics = null;

		List procVariables = m_editorProcess.getNewProcess().getProcessData().getVariables();
		Variable tmpVar = null;

		// for every activity
		for (int i = 0; i < actNum; i++) {
			tAct = (Activity) activities.get(i);
			variableCharactristics = tAct.getVariableCharacteristics();
			// for every variable
			for (int j = 0; j < procVariables.size(); j++) {
				boolean mixedVariables = false;
				tmpVar = (Variable) procVariables.get(j);
				VariableCharacteristics varCharact = ProcessDataUtil.getEQVariableCharactristics(
						variableCharactristics, tmpVar);
				VariableMixedState mixedVariableMixedStateBean = null;
				// A variable without characteristics in the activity is not compared.
				if (varCharact != null) {
					mixedVariableMixedStateBean = new VariableMixedState();

					// compare against the process-level defaults
					boolean reportable = false;
					boolean visibility = true;
					if (visibility != varCharact.isVisible()) {
						mixedVariableMixedStateBean.setVISIBILITY_MIXED_STATE(true);
						mixedVariables = true;
					}
					if (reportable != varCharact.isReportable()) {
						mixedVariableMixedStateBean.setREPORT_MIXED_STATE(true);
						mixedVariables = true;
					}
				}

				// Example: activity A marking Var0 reportable records a report mixed state for
				// Var0 under A.
				if (mixedVariables) {
					if (m_mixedVariablesActivities == null) {
						m_mixedVariablesActivities = new Vector<String>();
					}
					if (!m_mixedVariablesActivities.contains(tAct.getName())) {
						m_mixedVariablesActivities.addElement(tAct.getName());
					}

					this.insertIntoMixedVariablesMap(tAct.getName(), tmpVar.getName(),
							mixedVariableMixedStateBean);
				}
			}
		}

	}

	/**
	 * Keeps one state per package name; blank names and null states are ignored.
	 */
	private void insertIntoMixedPackagesMap(String pkgName, PackageMixedState mixedPackageMixedStateBean) {
		if (pkgName == null || pkgName.trim().length() == 0 || mixedPackageMixedStateBean == null) {
			return;
		}
		if (m_mixedPackages == null) {
			m_mixedPackages = new Hashtable<String, PackageMixedState>();
		}
		m_mixedPackages.put(pkgName, mixedPackageMixedStateBean);
	}

	/**
	 * Adds the variable's state to the activity's map, creating that map for a new activity.
	 */
	private void insertIntoMixedVariablesMap(String actName, String varName,
			VariableMixedState mixedVariableMixedStateBean) {
		if (varName == null || varName.trim().length() == 0 || mixedVariableMixedStateBean == null) {
			return;
		}

		Map newMixedVariableHashtable = new Hashtable<String, VariableMixedState>();
		newMixedVariableHashtable.put(varName, mixedVariableMixedStateBean);

		if (m_mixedVariableActivityMap == null) {
			m_mixedVariableActivityMap = new Hashtable();
		}

		Map tmpMixedVariableHashtable = m_mixedVariableActivityMap.get(actName);
		// put activity=>mixed variables into m_mixedVariableActivityMap
		if (tmpMixedVariableHashtable == null) {
			m_mixedVariableActivityMap.put(actName, newMixedVariableHashtable);
		} else {
			tmpMixedVariableHashtable.put(varName, mixedVariableMixedStateBean);
			m_mixedVariableActivityMap.put(actName, tmpMixedVariableHashtable);
		}
	}

	/**
	 * True when any current activity has a recorded state for the variable.
	 */
	protected boolean isVarInMixedState(String varName) {
		if (varName == null || varName.trim().length() == 0) {
			return false;
		}

		if (m_mixedVariableActivityMap == null || m_mixedVariableActivityMap.isEmpty()) {
			return false;
		}
		List activities = m_editorProcess.getNewProcess().getActivities();
		Map mixedVariableHashtableForActivity = null;
		for (Iterator it = activities.iterator(); it.hasNext();) {
			Activity ae = (Activity) it.next();
			mixedVariableHashtableForActivity = m_mixedVariableActivityMap.get(ae.getName());
			if (mixedVariableHashtableForActivity == null) {
				continue;
			}
			Object mixed = mixedVariableHashtableForActivity.get(varName);
			if (mixed != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the flag from the first non-empty activity map reached in the Hashtable's iteration
	 * order; if that map has no entry for the variable, the answer is false.
	 */
	protected boolean isVariableField_VisibilityInMixedState(String varName) {
		if (varName == null || varName.trim().length() == 0 || m_mixedVariableActivityMap == null
				|| m_mixedVariableActivityMap.isEmpty()) {
			return false;
		}

		Map mixedVariableHashtableForActivity = null;
		Collection enu = m_mixedVariableActivityMap.values();

		for (Iterator iterator = enu.iterator(); iterator.hasNext();) {
			mixedVariableHashtableForActivity = (Map) iterator.next();
			if (mixedVariableHashtableForActivity != null && !mixedVariableHashtableForActivity.isEmpty()) {
				VariableMixedState pksHashtable = (VariableMixedState) mixedVariableHashtableForActivity
						.get(varName);
				if (pksHashtable == null) {
					return false;
				}
				return pksHashtable.isVISIBILITY_MIXED_STATE();
			}
		}

		return false;
	}

	/**
	 * Same lookup as the visibility check, for the report flag.
	 */
	protected boolean isVariableField_ReportInMixedState(String varName) {
		if (varName == null || varName.trim().length() == 0 || m_mixedVariableActivityMap == null
				|| m_mixedVariableActivityMap.isEmpty()) {
			return false;
		}

		Map mixedVariableHashtableForActivity = null;
		Collection enu = m_mixedVariableActivityMap.values();

		for (Iterator iterator = enu.iterator(); iterator.hasNext();) {
			mixedVariableHashtableForActivity = (Map) iterator.next();
			if (mixedVariableHashtableForActivity != null && !mixedVariableHashtableForActivity.isEmpty()) {
				VariableMixedState pksHashtable = (VariableMixedState) mixedVariableHashtableForActivity
						.get(varName);
				if (pksHashtable == null) {
					return false;
				}
				return pksHashtable.isREPORT_MIXED_STATE();
			}
		}

		return false;
	}

	/**
	 * True when the package has a recorded state; m_mixedPackages must already exist.
	 */
	protected boolean isInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}

		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}

		return true;
	}

	/**
	 * Each field check gives false for a blank name or a package without state, otherwise that
	 * field's flag.
	 */
	protected boolean isPackageField_versionInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isVERSION_MIXED_STATE();
	}

	protected boolean isPackageField_FormInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}

		return pks.isFORM_MIXED_STATE();
	}

	protected boolean isPackageField_FormPropertiesInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isFORM_PROPERTIES_MIXED_STATE();
	}

	protected boolean isPackageField_VisibilityInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isVISIBILITY_MIXED_STATE();
	}

	protected boolean isPackageField_MandatoryInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isMANDATORY_MIXED_STATE();
	}

	protected boolean isPackageField_ReportInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}

		return pks.isREPORT_MIXED_STATE();
	}
	

	/**
	 * Clears both package and variable mixed data and hides both links.
	 */
	protected void resetMixedStatesStructs() {
		resetMixedStateUIForPkgs();
		resetMixedStateUIForVars();
	}


	protected void resetMixedStateUIForPkgs() {
		if (m_mixedPackagesActivities != null) {
			m_mixedPackagesActivities.clear();
		}

		if (m_mixedPackages != null) {
			m_mixedPackages.clear();
		}

		// set all components to active state
		resetComponentState();
		showHyperLink(false);
		m_detailPkgPanel.repaint();
	}


	protected void resetMixedStateUIForVars() {
		if (m_mixedVariableActivityMap != null) {
			m_mixedVariableActivityMap.clear();
		}

		if (m_mixedVariablesActivities != null) {
			m_mixedVariablesActivities.clear();
		}

		showVarHyperLink(false);
		m_detailPkgPanel.repaint();
	}

	/**
	 * Enables package controls by the read-only flag alone; form-for-properties also needs a
	 * selected form stored as properties.
	 */
	protected void resetComponentState() {
		// set all components to active state
		m_versionCombo.setEnabled(!m_readOnly);
		m_formCombo.setEnabled(!m_readOnly);
		m_formForPropertiesChk.setEnabled(!m_readOnly
				&& isFormStoredAsProperties(m_formCombo.getSelectedIndex()));
		m_visible.setEnabled(!m_readOnly);

		m_report.setEnabled(!m_readOnly);
	}

	protected void resetVarComponentState() {
		m_pvarVisibleCB.setEnabled(!m_readOnly);
		m_pvarReportCB.setEnabled(!m_readOnly);
	}

	/**
	 * Disables each package control whose field is mixed; a package without a state gets every
	 * control reset. Mandatory also needs visibility enabled and checked.
	 */
	protected void setComponentStateForPackage(String pkgName) {
		if (m_mixedPackages == null || m_mixedPackages.isEmpty() || pkgName == null
				|| pkgName.trim().length() == 0) {
			resetComponentState();
			return;
		}

		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			resetComponentState();
			return;
		}
		m_versionCombo.setEnabled(!pks.isVERSION_MIXED_STATE() && !m_readOnly);

		m_formCombo.setEnabled(!pks.isFORM_MIXED_STATE() && !m_readOnly);

		m_formForPropertiesChk.setEnabled(!pks.isFORM_PROPERTIES_MIXED_STATE() && !m_readOnly
				&& isFormStoredAsProperties(m_formCombo.getSelectedIndex()));

		m_visible.setEnabled(!pks.isVISIBILITY_MIXED_STATE() && !m_readOnly);

		m_mandatory.setEnabled(!pks.isMANDATORY_MIXED_STATE() && !m_readOnly && m_visible.isEnabled()
				&& m_visible.isSelected());

		m_report.setEnabled(!pks.isREPORT_MIXED_STATE() && !m_readOnly);
	}

	/**
	 * Resets the variable controls when no mixed state applies; otherwise they are left as they
	 * are.
	 */
	protected void setComponentStateForVariable(String varName) {
		// components are only reset when no mixed variable state applies
		if (m_mixedVariableActivityMap == null || m_mixedVariableActivityMap.isEmpty() || varName == null
				|| varName.trim().length() == 0) {
			resetVarComponentState();
			return;
		}

	}

	/**
	 * Localized label that stands for the CURRENT version, or CURRENT itself when the lookup
	 * throws. Table values equal to it are stored as CURRENT.
	 */
	protected String getDefaultVersion() {
		String defaultStr = null;

		try {
			defaultStr = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_VERSION");
		} catch (Throwable ex) {
			defaultStr = "CURRENT";
		}
		return defaultStr;

	}

	/**
	 * Shows the message for a package name code from isPackageNameValid; keyWord carries the
	 * suggested next package name.
	 */
	protected void displayBadPkgNameDlg(int nameCheckErrType, String pkgName, String keyWord) {
		String MessageKey = null;
		String param = null;

		// Code 3, an empty name, takes the default branch with the same key as 0. Codes 8 and 9,
		// clashes with a variable or parameter, show at once with only the name.
		switch (nameCheckErrType) {
		case 0:
			MessageKey = "DF_WF_NO_PKG_NAME_ERR_MSG";
			break;

		case 4:
			MessageKey = "DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG";
			break;

		case 5:
			MessageKey = "DF_WF_PKG_NAME_OVERSIZE_ERR_MSG";
			break;

		case 6:
			MessageKey = "DF_WF_PKG_NAME_CONTAINS_INVALID_STR";
			param = ",";
			break;

		case 7:
			MessageKey = "DF_WF_PKG_NAME_CONTAINS_INVALID_STR";
			param = " ";
			break;

		case 8:
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					"DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
					0, pkgName, null, param);
			return;

		case 9:
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					"DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
					0, pkgName, null, param);
			return;

		case 18:
			MessageKey = "DF_WF_PACKAGE_KEYWORD_ERR_MSG";
			break;
		default:
			MessageKey = "DF_WF_NO_PKG_NAME_ERR_MSG";
			break;
		}

		// The oversize message gets the maximum length first, then the suggested name and the
		// package name.
		if (nameCheckErrType == 5) {
			// the package name too long reach here
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					MessageKey, "DF_WF_EDITMODE_DIALOG_TITLE", 0, ""
							+ EditorUtil.getMaximumPackageLength(), keyWord, pkgName);
		} else {
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					MessageKey, "DF_WF_EDITMODE_DIALOG_TITLE", 0,
					pkgName, keyWord, param);
		}
	}
	

 // zero based.







    // roots of the process data tree


    /*
	 * this dialog shows appropriate error
	 */
	protected void displayBadParameterNameDlg(  int badnameType, String badName, String objName)
	{
		// Shows the message for a parameter name code from isProcessParameterValid; codes 13 and
		// 19 show their own messages and return.
		String messageCode = null;
		String additionalInfo2 = null;
		List invalidCharsList;
		int nameLength = badName != null ? badName.length() : 0;
		// Names over 32 characters are cut to their first 31 plus an ellipsis; a 40-character name
		// shows 31 of them.
		if( badName != null &&
			badName.length() > 32 )
		{
            badName = badName.substring(0, 31) + "... ";
		}
		switch( badnameType )
		{
		case 10:
			messageCode = "DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG";
			break;
		case 11:
			messageCode = "DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG";
			break;
		case 12:
            messageCode = "DF_WF_ILLIGAL_CHAR_IN_PROCESS_PARAM_NAME_ERR_MSG";
            invalidCharsList = EditorUtil.getInvalidCharsList();
            // The first invalid character entry is shown as the localized word for space before
            // the list is joined with commas.
            String space = DfWorkflowEditor.getResourceString("DF_WF_SPACE_LABEL");
            ((Vector) invalidCharsList).setElementAt(space, 0);
			additionalInfo2 = EditorUtil.createListFromStringCollection(invalidCharsList, ',');
			break;
        case 13:
            messageCode = "DF_WF_MAX_LENGTH_PROCESS_PARAMETER_NAME_ERR_MSG";
            DfWorkflowMessageDialog.showMessage(m_parentWindow,
                    DfWorkflowEditor.getResourceBundle(),
                    messageCode,
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    0,
                    "" + m_maxProcessParamNameLength,
                    null, null);
            return;
		case 17:
            messageCode = "DF_WF_PARAM_KEYWORD_ERR_MSG";
			break;
        case 19:
            messageCode =  "DF_WF_PROCESS_DATA_NAME_EMPTY_ERR_MSG";
            String paramLabel = DfWorkflowEditor.getResourceBundle().getString("DF_WF_PROCESS_PARAMETER_LABEL");
            DfWorkflowMessageDialog.showMessage(m_parentWindow,
                    DfWorkflowEditor.getResourceBundle(),
                    messageCode,
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    0,
                    paramLabel,
                    null, null);
            return;
		default:
			messageCode = "DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG";
		}
        DfWorkflowMessageDialog.showMessage(m_parentWindow,
                                DfWorkflowEditor.getResourceBundle(),
                                messageCode,
                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                0,
                                badName,
                                objName,
                                additionalInfo2);
    }

    /*
	 * this dialog shows appropriate error
	 */
	protected void displayBadVarNameDlg(  int badnameType, String badName, String objName)
	{
		// Variable name messages: codes 10, 15 and 19 show their own messages and return; code 12
		// lists the invalid characters.
		String messageCode = null;
		String additionalInfo2 = null;
		List invalidCharsList;
		int nameLength = badName != null ? badName.length() : 0;
		if( badName != null &&
			badName.length() > 32 )
		{
			badName = badName.substring(0, 31) + " ...";
		}
		switch( badnameType ) {
		case 10:
            messageCode = "DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG";
            DfWorkflowMessageDialog.showMessage(m_parentWindow,
                                            DfWorkflowEditor.getResourceBundle(),
                                            messageCode,
                                            "DF_WF_EDITMODE_DIALOG_TITLE",
                                            0,
                                            badName,
                                            null,
                                            additionalInfo2);
			return;
		case 11:
			messageCode = "DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG";
			break;
		case 12:
            messageCode = "DF_WF_ILLIGAL_CHAR_IN_PROCESS_VAR_NAME_ERR_MSG";
			invalidCharsList = EditorUtil.getInvalidCharsList();
            String space = DfWorkflowEditor.getResourceString("DF_WF_SPACE_LABEL");
            ((Vector) invalidCharsList).setElementAt(space, 0);
			additionalInfo2 = EditorUtil.createListFromStringCollection(invalidCharsList, ',');
			break;
        case 15:
            messageCode = "DF_WF_MAX_LENGTH_PROCESS_VARIABLE_NAME_ERR_MSG";
            DfWorkflowMessageDialog.showMessage(m_parentWindow,
                    DfWorkflowEditor.getResourceBundle(),
                    messageCode,
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    0,
                    ""+m_maxProcessVarNameLength,
                    null, null);
            return;
		case 16:
			messageCode = "DF_WF_VARIABLE_KEYWORD_ERR_MSG";
			break;
        case 19:
            messageCode =  "DF_WF_PROCESS_DATA_NAME_EMPTY_ERR_MSG";
            String varLabel = DfWorkflowEditor.getResourceBundle().getString("DF_WF_PROCESS_VARIABLE_LABEL");
            DfWorkflowMessageDialog.showMessage(m_parentWindow,
                    DfWorkflowEditor.getResourceBundle(),
                    messageCode,
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    0,
                    varLabel,
                    null, null);
            return;
		// Other codes fall back to the no-package-name message.
		default:
			messageCode = "DF_WF_NO_PKG_NAME_ERR_MSG";
		}
        DfWorkflowMessageDialog.showMessage(m_parentWindow,
                                DfWorkflowEditor.getResourceBundle(),
                                messageCode,
                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                0,
                                badName,
                                objName,
                                additionalInfo2);
    }

	// validate the names of the packages
	public boolean validatePackages()
	{
		// Validates each table row in order and selects the first bad row. A package name equal to
		// a variable type only warns, once per panel and while the user preference allows; after
		// the warning it returns true without checking later rows.
		String pkgName, pkgType, pkgVersion;
		int badnameType = 0;
		int rowCount = 0;

		rowCount = m_tableModel.getRowCount();
		for( int i = 0; i < rowCount; i++ )
		{
			pkgName = (String)m_tableModel.getValueAt(i, NAME_COL);
			pkgType = (String)m_tableModel.getValueAt(i, PACKAGE_COL );
			pkgVersion = (String)m_tableModel.getValueAt(i, VERSION_COL );
			if( !validateFields(pkgName, pkgType, pkgVersion, i ) )
			{
				m_packageTable.getSelectionModel().setSelectionInterval(i, i);
				return false;
			}
			else // check to see if the process variables and package names intersect
			{
				boolean varTypeNameSame = validatePkgNameAgainsPVarType(pkgName);
				if( !varTypeNameSame )
				{
					// The preference defaults to true and is stored on first use.
					Boolean showMsg = (Boolean)DfUserPrefs.getSetting("DF_PKGNAME_PVAR_TYPE_SAME_WARNING");
					if ( showMsg == null)
					{
						showMsg = Boolean.TRUE;
						DfUserPrefs.putSetting("DF_PKGNAME_PVAR_TYPE_SAME_WARNING", Boolean.TRUE);
					}

					if (showMsg.booleanValue() && !ALREADY_SHOWN)
					{
						DfWorkflowMessageDialog.showMessage(m_parentWindow,
		                                DfWorkflowEditor.getResourceBundle(),
		                                "DF_WF_PROCESS_PKGNAME_SAME_PVAR_TYPE_ERR_MSG",
		                                "DF_WF_EDITMODE_DIALOG_TITLE",
		                                2,
		                                pkgName,
		                                null,
		                                null,
		                                "DF_PKGNAME_PVAR_TYPE_SAME_WARNING");
						m_packageTable.getSelectionModel().setSelectionInterval(i, i);
						ALREADY_SHOWN = true;
						return true;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns false when some variable's type text equals the package name; types are read as
	 * SDTAdapter or primitive type text.
	 */
	private boolean validatePkgNameAgainsPVarType(String pkgName)
	{
		if( pkgName == null || pkgName.trim().length() <= 0 )
		{
			return true;
		}

		int pvCnt = m_pvarTableModel.getRowCount();
		if( pvCnt > 0 )
		{
			for( int i = 0; i < pvCnt; i++ )
			{
				Object type = m_pvarTableModel.getValueAt(i, 1);
				String pvType = "";

				if (type instanceof SDTAdapter)
					pvType= ((SDTAdapter)(m_pvarTableModel.getValueAt(i, 1))).toString();
				else if (type instanceof IDfPrimitiveType)
					pvType = ((IDfPrimitiveType)(m_pvarTableModel.getValueAt(i, 1))).toString();

				if ( pkgName.equals(pvType) )
					return false;
			}
		}

		return true;
	}

	/**
	 * Returns false when a package name in the view's first column equals the type text.
	 */
	private boolean validatePVarTypeAgainsPackageName(String pvType)
	{
		if( pvType == null || pvType.trim().length() <= 0 )
		{
			return true;
		}

		int pkgCnt = m_packageTable.getRowCount();
		if( pkgCnt > 0 )
		{
			for( int i = 0; i < pkgCnt; i++ )
			{
				String pkgName = (String)m_packageTable.getValueAt(i, 0);

				if ( pvType.equals(pkgName) )
					return false;
			}
		}

		return true;
	}

	// validate the names of the variables associated with the workflow.
	private boolean validateVariables()
	{
		// Without a variable folder there is nothing to check.
		if( processVariableRoot == null )
		{
			return true;
		}
		// Checks each variable row in order. The first invalid name shows a message, selects its
		// row and tree node and fails; a type equal to a package name only warns, at most once.
		int rowCount = m_pvarTableModel.getRowCount();

		if( rowCount > 0 )
		{
			for( int i = 0; i < rowCount; i++ )
			{
				String newVariableName = (String)m_pvarTableModel.getValueAt(i,NAME_COL);
				String objName = newVariableName;
				int badnameType = 0;
				// 1 means valid, matching VAR_NAME_VALID.
				if( ( badnameType = isProcessVariableNameValid( newVariableName, i ) ) != 1 )
				{
					displayBadVarNameDlg( badnameType, newVariableName, objName );
					m_pvarTable.getSelectionModel().setSelectionInterval(i,i);
					m_pvarTableModel.setValueAt(newVariableName, i, NAME_COL );
					DefaultMutableTreeNode curr = findNodeInVariablesSubTree( processVariableRoot, objName );
					if( curr != null )
					{
						ProcessVariableNode var = (ProcessVariableNode) curr.getUserObject();
						var.getProcessVarmodel().setName( newVariableName );
						processDataTree.setSelectionPath ( new TreePath( curr.getPath() ) );
					}
					return false;
				}
				// Check to make sure we are not colliding with package name. Warn the user

				Object type = m_pvarTableModel.getValueAt(i, 1);
				String pvType = "";

				if (type instanceof SDTAdapter)
					pvType= ((SDTAdapter)(m_pvarTableModel.getValueAt(i, 1))).toString();
				else if (type instanceof IDfPrimitiveType)
					pvType= ((IDfPrimitiveType)(m_pvarTableModel.getValueAt(i, 1))).toString();

				boolean pkgTypeSame = validatePVarTypeAgainsPackageName(pvType);

				if( !pkgTypeSame )
				{
					Boolean showMsg = (Boolean)DfUserPrefs.getSetting("DF_PKGNAME_PVAR_TYPE_SAME_WARNING");
					if ( showMsg == null)
					{
						showMsg = Boolean.TRUE;
						DfUserPrefs.putSetting("DF_PKGNAME_PVAR_TYPE_SAME_WARNING", Boolean.TRUE);
					}

					if (showMsg.booleanValue() && !ALREADY_SHOWN)
					{
						ALREADY_SHOWN = true;
						DfWorkflowMessageDialog.showMessage(m_parentWindow,
				                DfWorkflowEditor.getResourceBundle(),
				                "DF_WF_PROCESS_PVARTYPE_SAME_PKG_NAME_ERR_MSG",
				                "DF_WF_EDITMODE_DIALOG_TITLE",
				                2,
				                pvType,
				                null,
				                null,
				                "DF_PKGNAME_PVAR_TYPE_SAME_WARNING");
						DefaultMutableTreeNode curr = findNodeInVariablesSubTree( processVariableRoot, objName );
						if( curr != null )
						{
							ProcessVariableNode pVar = (ProcessVariableNode) curr.getUserObject();
							processDataTree.setSelectionPath ( new TreePath( curr.getPath() ) );
						}
						return true;
					}
				}
			}
		}
		return true;
	}

	// validate the process parameters associated with the workflow.
	private boolean validateProcessParameters()
	{
		// Checks each parameter row for a valid name (code 2), a usable value for its type and a
		// description within the byte limit. The first failure shows a message, selects the
		// parameter and returns false.
		if( processParameterRoot == null )
		{
			return true;
		}
		int rowCount = m_processparameterTableModel.getRowCount();

		if( rowCount > 0 )
		{
			for( int i = 0; i < rowCount; i++ )
			{
				String newParameterName = getProcessParameterName(i) ;
				String objName = newParameterName;
				int badnameType = 0;
				if( ( badnameType = isProcessParameterValid(newParameterName, i ) ) != 2 )
				{
					displayBadParameterNameDlg( badnameType, newParameterName, objName );
					m_processparameterTable.getSelectionModel().setSelectionInterval(i,i);
					m_processparameterTableModel.setValueAt(newParameterName, i, 0 );
					DefaultMutableTreeNode curr = findNodeInProcessParameterSubTree( processParameterRoot, objName );
					if( curr != null )
					{
						ProcessParameterNode var = (ProcessParameterNode) curr.getUserObject();
						ProcessParameterModel paramModel = var.getProcessParametermodel();
						paramModel.setName(newParameterName);
						DefaultTreeModel model = (DefaultTreeModel)this.processDataTree.getModel();
						model.reload(curr);
						processDataTree.setSelectionPath ( new TreePath( curr.getPath() ) );
						// Reloads the card from the model so it shows the stored name.
						this.updateProcessParameterPanelFromTreeNode(paramModel);
					}
					return false;
				}
				//check for process parameter value
				if( ! isProcessParameterValueSetForRow( i ) )
				{
					DfWorkflowMessageDialog.showMessage(m_parentWindow,
			                DfWorkflowEditor.getResourceBundle(),
			                "DF_WF_NO_VALUE_SET_FOR_OROCESS_PARAM_ERR_MSG",
			                "DF_WF_EDITMODE_DIALOG_TITLE",
			                0,
			                newParameterName,
			                null,
			                null);
					DefaultMutableTreeNode curr = findNodeInProcessParameterSubTree( processParameterRoot, newParameterName );
					if( curr != null )
					{
						processDataTree.setSelectionPath ( new TreePath( curr.getPath() ) );
					}
					return false;
				}
				// Check if the description size in bytes is greater than the maximum description length
				String desc = getProcessParameterDesc( i );
				// The description is measured in UTF-8 bytes, so text outside ASCII reaches the
				// limit with fewer characters.
				if( desc != null && (EditorUtil.getLengthInUTF8Bytes(desc) > m_maxProcessParamDescLength) )
				{
					int descLenInBytes = EditorUtil.getLengthInUTF8Bytes(desc);
					DfWorkflowMessageDialog.showMessage(m_parentWindow,
			                DfWorkflowEditor.getResourceBundle(),
			                "DF_WF_PROCESS_PARAM_DESC_EXCEED_MAX_ERR_MSG",
			                "DF_WF_EDITMODE_DIALOG_TITLE",
			                0,
			                newParameterName,
			                descLenInBytes+"",
			                m_maxProcessParamDescLength+"");

					DefaultMutableTreeNode curr = findNodeInProcessParameterSubTree( processParameterRoot, newParameterName );
					if( curr != null )
					{
						processDataTree.setSelectionPath ( new TreePath( curr.getPath() ) );
					}
					return false;
				}

			}
		}
		return true;
	}

    /**
     * Flushes the selected node's card into its model so the tables hold the latest input; a parse
     * failure stops the save. Outside the process editor nothing else is checked; otherwise
     * packages, variables, parameters and usages of removed items are checked in that order,
     * stopping at the first failure.
     */
    @Override
	public boolean validateBeforeSave()
	{
		try
		{
			updateTreeNodeFromPanel(processDataTree.getSelectionModel ().getSelectionPath ());
		}
		catch ( Throwable e)
		{
			e.printStackTrace ();
			return false;
		}
		return !m_processEditorMode || (validatePackages(  )
															  && validateVariables(  )
															  && validateProcessParameters(  )
															  && validateCorrelations(  )
															  && checkForProcessDataInconsistancies());
	}

    /**
     * Compares the snapshot with the tree; only removed items can break usages, so an unchanged
     * set passes.
     */
    private boolean checkForProcessDataInconsistancies() {
        computeDiffSet(false);

        if (isDiffSetEmpty()) {
            //no change
            return true;
        }

        /* changed, check the process data usages in activities and process */
        return (checkProcessDataUsagesInActivities() && checkProcessDataUsagesInProcess());
    }

    /**
     * Empty when there is no diff or when each category holds NullObject.
     */
    private boolean isDiffSetEmpty() {
        if (diffSet == null) {
            return true;
        }

        Object oldPkgs  = diffSet.get("Packages");
        Object oldVars  = diffSet.get("Variables");
        Object oldParams= diffSet.get("Parameters");

        boolean pkgUnChanged = oldPkgs instanceof NullObject;
        boolean varUnChanged = oldVars instanceof NullObject;
        boolean paramUnChanged = oldParams instanceof NullObject;

        if (pkgUnChanged && varUnChanged && paramUnChanged) {
            return true;
        }

        return false;
    }

	/**
	 * Always passes.
	 */
	private boolean validateCorrelations()
	{
		return true;
	}

    // This function validates the name, type and version of a package row
	public boolean validateFields(String pkgName, String pkgType,
                                  String pkgVers, int row )
	{
		// Checks one package row: the name code, a type of at least three characters after
		// trimming, and a non-null version; each failure shows a message and returns false.
		String msgId = "";
		int rowCount = m_tableModel.getRowCount();
		int badnameType = 0;

		/*
		 * invalid packagename, cannot be empty.
		 */
		if( ( badnameType = isPackageNameValid( pkgName, row ) ) != 0 )
		{
			// The suggested next name is passed to the dialog as its keyword.
			String nextPkgName = getNextPackageName();
			displayBadPkgNameDlg( badnameType, pkgName, nextPkgName );
			m_packageTable.getSelectionModel().setSelectionInterval(row, row);
			return false;
		}
		// invalid package type, cannot be empty or shorter than three characters.
		if( pkgType == null || pkgType.trim().length() == 0 || pkgType.trim().length() < 3)
		{
			DefaultMutableTreeNode curr = findNodeInPackagesSubTree( processPkgRoot, pkgName );
			if( curr != null )
			{
				processDataTree.setSelectionPath ( new TreePath( curr.getPath() ) );
			}
			DfWorkflowMessageDialog.showMessage(m_parentWindow,
		                DfWorkflowEditor.getResourceBundle(),
		                "DF_WF_TEMPLATE_PACKAGE_MISSING_TYPE_MSG",
		                "DF_WF_INPUT_ERROR_TITLE",
		                0,
		                pkgName,
		                null,
		                null);
			return false;
		}

		for( int i = 0; i < rowCount; i++ )
		{
			String name = "";
			name = pkgName;
			if( name.length() > 0 )
			{
				if( pkgType == null || ANY_PACKAGE_TYPE.equals( pkgType ) )
				{
					if (SHOW_PACKAGE_TYPE)
				    {
						msgId = "DF_WF_TEMPLATE_PACKAGE_MISSING_TYPE_MSG";
						DfWorkflowMessageDialog.showMessage(m_parentWindow,
				                DfWorkflowEditor.getResourceBundle(),
				                msgId,
				                "DF_WF_INPUT_ERROR_TITLE",
				                0,
				                pkgName,
				                null,
				                null);
					return false;
			    	}
				    else
				    {
				    	pkgType = m_typeInfoMgr.getNlsLabel( "dm_sysobject" );
				    }
					m_tableModel.setValueAt(pkgType, i, PACKAGE_COL);
                    pkgType = (String)m_tableModel.getValueAt(i, PACKAGE_COL) ;
				}
			}
		}

		if ( pkgVers==null )
		{
			msgId = "DF_WF_TEMPLATE_PACKAGE_VERSION_MISSING_MSG";
            DfWorkflowMessageDialog.showMessage(m_parentWindow,
                    DfWorkflowEditor.getResourceBundle(),
                    msgId,
                    "DF_WF_INPUT_ERROR_TITLE",
                    0,
                    pkgName,
                    null,
                    null);
            return false;
		}

		return true;

	}

	/**
	 * Puts the package card back to defaults: blank name, first type and form, default version,
	 * visible and mandatory checked, report unchecked.
	 */
	public void resetPkgDetailPanel(  )
	{
		if( m_nametxt != null )
		{
			m_nametxt.setText( "" );
		}
		if( m_typeCombo != null && m_typeCombo.getModel().getSize() > 0 )
		{
			m_typeCombo.setSelectedIndex( 0 );
		}
		if( m_versionCombo != null && m_versionCombo.getModel().getSize() > 0 )
		{
			m_versionCombo.setSelectedItem( getDefaultVersion() );
		}
		if( m_formCombo != null && m_formCombo.getModel().getSize() > 0 )
		{
			m_formCombo.setSelectedIndex( 0 );
		}
		if( m_formForPropertiesChk != null )
		{
			Object obj = m_formCombo.getSelectedItem();
			if( obj != null )
			{
				String formNameSelected = obj.toString();
				// Form-for-properties is checked only for a non-blank form stored as properties.
				m_formForPropertiesChk.setSelected(formNameSelected.length() > 0 && isFormStoredAsProperties(m_formCombo.getSelectedIndex()));
			}
		}
		if( m_visible != null )
		{
			m_visible.setSelected( true );
		}
		if( m_mandatory != null )
		{
			m_mandatory.setSelected( true );
			m_mandatory.setEnabled( m_visible.isSelected() && !m_readOnly );
		}
		if( m_report != null )
		{
			m_report.setSelected( false );
		}
	}

	/**
	 * True when the storage option at the form combo index parses to 2; the blank entry, a
	 * negative index or no options give false. Example: options blank, 1, 2 with index 2 gives
	 * true.
	 */
	private boolean isFormStoredAsProperties(int selectedIndex)
	{
		boolean propForm = false;
		if((m_formComboStorageOption != null)  &&
				(!m_formComboStorageOption.isEmpty()) && (selectedIndex >= 0))
		{
			String storage = (String)m_formComboStorageOption.elementAt(selectedIndex);
			if (storage.equals(""))
			{
				propForm = false;
			}
			else
			{
				// storage option 2: form stored as properties
				if (Integer.parseInt(storage) == 2)
					propForm = true;
			}
		}
		return propForm;
	}

	


 
	     
	/**
	 * Rebuilds the process packages from the table rows in row order, then tells the activities
	 * which fields to update for packages with mixed states.
	 */
	public void savePackageObject()
	{
        int rows = m_tableModel.getRowCount();
        OrderedHashtable objOrderedHashtable = new OrderedHashtable();

        for (int i = 0; i < rows; i++)
        {
            String name = (String)m_tableModel.getValueAt(i, NAME_COL);
            String localizedType = (String) m_tableModel.getValueAt(i,
					PACKAGE_COL);
			// Rows hold localized type labels; the type name is stored.
			String type = m_typeInfoMgr.getTypeName(localizedType);
            // Example: the localized default label is stored as CURRENT and the any-version label
            // as an empty version.
            String version = (String)m_tableModel.getValueAt(i, VERSION_COL);

            // store any real symbollic names, like the default version name
            if (version.equals(getDefaultVersion()))
                version = "CURRENT";

            if (DF_WF_ANY_PACKAGE.equals(version))
                version = "";

            String form = (String)m_tableModel.getValueAt(i, FORM_COL);
            String formId = (String)m_tableModel.getValueAt(i,FORMID_COL);
            Boolean b_formForProperties = (Boolean)m_tableModel.getValueAt(i, FORMFORPROPERTIES_COL);
            Boolean b_visible = (Boolean)m_tableModel.getValueAt(i, VISIBLE_COL);
            Boolean b_mandatory = (Boolean)m_tableModel.getValueAt(i, MANDATORY_COL);
            Boolean b_report = (Boolean)m_tableModel.getValueAt(i, REPORT_COL);

            PackageHolder packageHolder = new PackageHolder(name, type,
					version, formId, form, b_formForProperties, b_visible,
					b_mandatory, b_report);

            objOrderedHashtable.put(name, packageHolder);
        }
        // Packages and their characteristics are cleared before being prepared again from the map.
        m_editorProcess.getNewProcess().getProcessData().getPackages().clear();
        m_editorProcess.getNewProcess().getProcessData().getPackageCharacteristics().clear();
        ProcessDataUtil.prepareProcessPackagesFromOrderdMap(objOrderedHashtable, m_editorProcess.getNewProcess());
        //logic to set selected packages for update on activity level
        Map selectedPackageToUpdateHashTable = new Hashtable();
        // Only packages with mixed state and at least one non-mixed field get an entry.
        for(int i = 0; i < objOrderedHashtable.size(); i++){
        	PackageHolder holder = (PackageHolder)objOrderedHashtable.elementAt(i);
        	Vector selectedFieldsVector = createSelectedFieldsForUpdate(holder);
        	if(selectedFieldsVector != null){
        		selectedPackageToUpdateHashTable.put(holder.getName(),selectedFieldsVector);
        	}
        }
        m_editorProcess.setProcessPackages(objOrderedHashtable);
        m_editorProcess.applyPackagesToActivities(selectedPackageToUpdateHashTable);

	}
	public void removePkgDetailPanel(){
		m_detailedPanelCardLayout.show(m_detailPkgPanel, "hideDetail");
		m_packageTable.clearSelection();
   	  	validate();
	  	invalidate();
	  	repaint();
	}

	/**
	 * Lists the fields of a mixed package that are not mixed. Example: version and visibility
	 * mixed give formName, formForProperties, mandatory and report. Null when the package has no
	 * mixed state or every field is mixed.
	 */
	private Vector createSelectedFieldsForUpdate(PackageHolder holder) {
		if (m_mixedPackages != null && !m_mixedPackages.isEmpty() && holder != null 
				&&	m_mixedPackages.containsKey(holder.getName())){
			Vector selectedFieldsVector = new Vector();
			PackageMixedState tmpPackageMixedState = m_mixedPackages.get(holder.getName());
			if(!tmpPackageMixedState.isVERSION_MIXED_STATE()){
				selectedFieldsVector.addElement("version");
			}
			if(!tmpPackageMixedState.isFORM_MIXED_STATE()){
				selectedFieldsVector.addElement("formName");
			}
			if(!tmpPackageMixedState.isFORM_PROPERTIES_MIXED_STATE()){
				selectedFieldsVector.addElement("formForProperties");
			}
			if(!tmpPackageMixedState.isVISIBILITY_MIXED_STATE()){
				selectedFieldsVector.addElement("visibility");
			}
			if(!tmpPackageMixedState.isMANDATORY_MIXED_STATE()){
				selectedFieldsVector.addElement("mandatory");
			}
			if(!tmpPackageMixedState.isREPORT_MIXED_STATE()){
				selectedFieldsVector.addElement("report");
			}
			if(selectedFieldsVector.size() == 0){
				return null;
			}
			return selectedFieldsVector;
		}
		return null;
	}
	/**
	 * Keeps type and form consistent. Choosing a type clears the form and reloads the forms for
	 * that type; choosing a form sets the type to the form's type, reloads the forms and reselects
	 * it. Only SELECTED events act.
	 */
	public void itemStateChanged(ItemEvent evt)
	{
		if (evt.getSource() == m_typeCombo)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                // selecting a type will clear the selected form
                String packageName = m_nametxt.getText().trim();

                // clear the object selection
                m_typeCombo.removeItemListener(this);
                // Clearing the form raises only a deselect event on the form combo, which this
                // handler ignores.
                m_formCombo.setSelectedItem(null);
                m_pkgNameToFormId.remove(packageName);
                m_typeCombo.addItemListener(this);

                // repopulate forms list.
                try
                {
                    setupFormCombo();
                }
                catch (EditorException editorExp)
                {
                    DfWorkflowMessageDialog.showServerError(
                            m_editor.getMainFrame(), DfWorkflowEditor
                                    .getResourceBundle(),
                            "DF_WF_FORMS_SELECTION_DLG_LOAD_ERR",
                            "DF_WF_RUNTIME_TITLE", null, null, null, editorExp);
                }

            }

        }
        else if (evt.getSource() == m_formCombo)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                // selecting a form sets the type that belongs to it
                String packageName = m_nametxt.getText().trim();

                int index = m_formCombo.getSelectedIndex();
                if (index < 0)
                    return;

                // The parallel vectors give id, type and storage option at the same index; index 0
                // is the blank entry.
                String formId = (String)m_formComboId.elementAt(index);
                String formName = (String)m_formCombo.getSelectedItem();
                String selectedType = (String)m_formComboType.elementAt(index);
                String storageOption = (String)m_formComboStorageOption.elementAt(index);

                String displayType;

                if (ANY_PACKAGE_TYPE.equals(selectedType))
                {
                    displayType = ANY_PACKAGE_TYPE;
                }
                else
                {
                    displayType = m_typeInfoMgr.getNlsLabel(selectedType);
                }

                if (formId != null && formId.length() > 0)
                {
                    // update the selected form id...
                    m_pkgNameToFormId.put(packageName, formId);

                    // set the selected object type
                    m_typeCombo.removeItemListener(this);
                    // The listener is removed so setting the type does not clear the chosen form.
                    m_typeCombo.setSelectedItem(displayType);
                    m_typeCombo.addItemListener(this);

                    // get the new list of forms
                    try
                    {
                        setupFormCombo();
                    }
                    catch (EditorException editorExp)
                    {
                        DfWorkflowMessageDialog.showServerError(
                                m_editor.getMainFrame(), DfWorkflowEditor
                                        .getResourceBundle(),
                                "DF_WF_FORMS_SELECTION_DLG_LOAD_ERR",
                                "DF_WF_RUNTIME_TITLE", null, null, null,
                                editorExp);
                    }

                    m_formCombo.removeItemListener(this);
                    // setupFormCombo rebuilt the list, so the form is selected again by name with
                    // the listener off.
                    m_formCombo.setSelectedItem(formName);
                    m_formCombo.addItemListener(this);
                    
                    // set form for properties checkbox
                    m_formForPropertiesChk.setEnabled(isFormStoredAsProperties(m_formCombo.getSelectedIndex()));
                }
                else
                {       
                    // The blank entry removes the package's form.
                    m_pkgNameToFormId.remove(packageName);
                    
                    // form for properties is disabled once form is cleared
                    m_formForPropertiesChk.setSelected(false);
                    m_formForPropertiesChk.setEnabled(false);    
                }
            } // end if (evt.getStateChange() == ItemEvent.SELECTED)
        }
	}
	/**
	 * Creates the next default-named package, appends its row and selects it. When the process
	 * already has a package of that name its type, version and form are reused; otherwise a
	 * document type and the default version. New packages are visible and mandatory, not reported.
	 */
	protected PackageHolder addNewPackage()
	{

        String name = getNextPackageName();

        String type = null;
        String version = null;
        String formName = null;
        String formId = null;
        Boolean bFormForProperties = Boolean.FALSE;
        Boolean bVisible = Boolean.TRUE;
        Boolean bDefault = Boolean.TRUE;
        Boolean bAutoPromote = Boolean.FALSE;

        PackageHolder srcPackage = null;

        if (m_packageHashtable != null)
            srcPackage = (PackageHolder)m_packageHashtable.get(name);

        if (srcPackage == null)
        {
            type = "dm_document";
            if ("dm_document".length() != 0)
				type = m_typeInfoMgr
						.getNlsLabel("dm_document");

            version = getDefaultVersion();
        }
        else
        {
            type = m_typeInfoMgr.getNlsLabel(srcPackage.getType());
            version = srcPackage.getVersion();
            formName = srcPackage.getFormName();
        }

        Vector v = new Vector(COL_COUNT);
        for (int i = 0; i < COL_COUNT ; i++)            
        {
            v.addElement("");
        }
        
        v.setElementAt(name, NAME_COL);
        v.setElementAt(type, PACKAGE_COL);
        v.setElementAt(version, VERSION_COL);
        v.setElementAt(formName, FORM_COL);
        v.setElementAt(bVisible, VISIBLE_COL);
        v.setElementAt(bDefault, MANDATORY_COL);
        v.setElementAt(bAutoPromote, REPORT_COL);
        v.setElementAt(formId, FORMID_COL);
        v.setElementAt(bFormForProperties, FORMFORPROPERTIES_COL);

		PackageHolder pkgObj = new PackageHolder(name, type, version, formId,
				formName, bFormForProperties, bVisible, bDefault, bAutoPromote);

        
        m_tableModel.addRow(v);
        
        // select the newly added row and make visible 
        int row = m_tableModel.getRowCount();
        // The row count after adding gives the new last index plus one.
        m_packageTable.setRowSelectionInterval(row - 1, row - 1);
        m_tablePane.getViewport().scrollRectToVisible(m_packageTable.getCellRect(row - 1, 0, true));
        
        return pkgObj;
	}	
	 /**
	  * Handles the forms builder button, the visibility box and the type popup items.
	  */
	 public void actionPerformed(ActionEvent evt)
	 {
		 if (evt.getSource() == m_formsBuilderBtn)
	        {
			 	//	invoke profile
	            int index = m_formCombo.getSelectedIndex();
	            // With no selection the builder opens with a null form id.
	            String selectedFormId = null;

	            if (index > -1)
	                selectedFormId = (String)m_formComboId.elementAt(index);

	            String strProfile = "general_profile";
	            Trace.traceMsg("Invoking Forms Builder: " + selectedFormId + " profile: " + strProfile);
	            m_editor.invokeFormsBuilder(selectedFormId, strProfile);

	        }
	        else if (evt.getSource() == m_visible)
	        {
	            // Toggling visibility clears mandatory, which can be set only while visible.
	            m_mandatory.setSelected(false);
	            m_mandatory.setEnabled(m_visible.isSelected());

	            setDirty(true);
	        }
	        else
	        {
	            // refresh the package types
	            setupPackageTypes(true);
	            // Any other source is a type popup item; the types were just reloaded with force
	            // for the new range.
	            setDirty(true);
	        }
	 }
	/**
	 * Lists items of the oldSet snapshot whose names no longer exist, looked up in the editor
	 * process when compareEditorProcess is true and in the tree otherwise. Each category holds the
	 * removed items or NullObject. Example: snapshot packages P1, P2 and a tree with P1 give
	 * Packages {P2}. Without a snapshot diffSet is null.
	 */
	private Map computeDiffSet(boolean compareEditorProcess) {
		 if(oldSet == null || oldSet.isEmpty()){
			 diffSet = null;
			 return diffSet;
		 }
		 diffSet = new Hashtable();
		 OrderedHashtable oldSetPackages = (OrderedHashtable)oldSet.get("Packages");
		 OrderedHashtable tmpSetForPkgToRemove = new OrderedHashtable();
		 if(oldSetPackages != null && !oldSetPackages.isEmpty()){
			 for (Enumeration e = oldSetPackages.keys() ; e.hasMoreElements() ;) {
				 PackageHolder tmpPkgHolder = (PackageHolder)oldSetPackages.get(e.nextElement());
				 String tmpPkgName = tmpPkgHolder.getName();
				 if(getPackageByName(tmpPkgName,compareEditorProcess) == null){
					 tmpSetForPkgToRemove.put(tmpPkgName,tmpPkgHolder);
				 }
			 }
		 }
		 Object oldVariableSetObject = oldSet.get("Variables");
		 ArrayList tmpVariableSetForPkgToRemove = new ArrayList();
		 if(oldVariableSetObject instanceof ArrayList){
			 ArrayList oldVariableSet = (ArrayList)oldVariableSetObject;
		     if(oldVariableSet != null && !oldVariableSet.isEmpty()){
				 for(ProcessVariableModel tmpVarModel : (ArrayList<ProcessVariableModel>)oldVariableSet){
					 if(getVariableByName(tmpVarModel.getName(),compareEditorProcess) == null){
						 tmpVariableSetForPkgToRemove.add(tmpVarModel);
					 }
				 }
			 }
		 }
		 Object oldParameterSetObject = oldSet.get("Parameters"); 
		 ArrayList tmpParameterSetForPkgToRemove = new ArrayList();
		 if(oldParameterSetObject instanceof ArrayList){
			 ArrayList oldParameterSet = (ArrayList)oldParameterSetObject;
			 if(oldParameterSet != null && !oldParameterSet.isEmpty()){
				 for(ProcessParameterModel tmpParamModel : (ArrayList<ProcessParameterModel>)oldParameterSet){
					 if(getParameterByName(tmpParamModel.getName(),compareEditorProcess) == null){
						 tmpParameterSetForPkgToRemove.add(tmpParamModel);
					 }
				 }
			 }
		 }
		 if(tmpSetForPkgToRemove != null && !tmpSetForPkgToRemove.isEmpty()){
			 diffSet.put("Packages", tmpSetForPkgToRemove);
		 }else{
			 diffSet.put("Packages", new NullObject());
		 }
		 if(tmpVariableSetForPkgToRemove != null && !tmpVariableSetForPkgToRemove.isEmpty()){
			 diffSet.put("Variables", tmpVariableSetForPkgToRemove);
		 }else{
			 diffSet.put("Variables", new NullObject());
		 }
		 if(tmpParameterSetForPkgToRemove != null && !tmpParameterSetForPkgToRemove.isEmpty()){
			 diffSet.put("Parameters", tmpParameterSetForPkgToRemove);
		 }else{
			 diffSet.put("Parameters", new NullObject());
		 }
		return diffSet;
	}
	/**
	 * Package holder of that name from the editor process or from the tree folder; null when not
	 * found or when there is no tree.
	 */
	private PackageHolder getPackageByName(String name, boolean compareEditorProcess) {
		if(compareEditorProcess){
			return m_editorProcess.getPackageByName(name);
		}else if(this.processDataTree != null && this.processPkgRoot != null){
			int count = this.processPkgRoot.getChildCount();
			for(int i = 0;i < count; i++){
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)this.processPkgRoot.getChildAt(i);
				PackageNode tmpPackageNode = (PackageNode)tmpNode.getUserObject();
				PackageHolder tmpPackage = tmpPackageNode.getPackageHolder();
				if(tmpPackage.getName().equals(name)){
					return tmpPackage;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	private ProcessParameterModel getParameterByName(String name, boolean compareEditorProcess) {
		if(compareEditorProcess){
			return m_editorProcess.getProcessParameterByName(name);
		}else if(this.processDataTree != null && this.processParameterRoot != null){
			int count = this.processParameterRoot.getChildCount();
			for(int i = 0;i < count; i++){
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)this.processParameterRoot.getChildAt(i);
				ProcessParameterNode tmpParameterNode = (ProcessParameterNode)tmpNode.getUserObject();
				ProcessParameterModel tmpParamModel = tmpParameterNode.getProcessParametermodel();
				if(tmpParamModel.getName().equals(name)){
					return tmpParamModel;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	private ProcessVariableModel getVariableByName(String name, boolean compareEditorProcess) {
		if(compareEditorProcess){
			return m_editorProcess.getProcessVariableByName(name);
		}else if(this.processDataTree != null && this.processVariableRoot != null){
			int count = this.processVariableRoot.getChildCount();
			for(int i = 0;i < count; i++){
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)this.processVariableRoot.getChildAt(i);
				ProcessVariableNode tmpVarNode = (ProcessVariableNode)tmpNode.getUserObject();
				ProcessVariableModel tmpVarModel = tmpVarNode.getProcessVarmodel();
				if(tmpVarModel.getName().equals(name)){
					return tmpVarModel;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	/**
	 * Asks ValidationUtil, for every activity including activity group ones, whether it still uses
	 * a removed package, variable or parameter, against process data built from the tree. With
	 * errors the user confirms, and anything but YES returns false. Skipped in the activity
	 * editor.
	 */
	private boolean checkProcessDataUsagesInActivities() {
		if(activityEditorMode){
			return true;
			}
		int resultOfDialog = 0;
		Vector errorVector = new Vector();
		List allActivities = m_editorProcess.getActivityAdapters();
		List allActivityGroupRoleActivities = m_editorProcess.getActivityAdaptersForActivityGroups();

		if(allActivityGroupRoleActivities != null && !allActivityGroupRoleActivities.isEmpty()){
			if(allActivities == null){
				allActivities = new ArrayList();
			}
			// Group activities are appended to the list the process returned.
			allActivities.addAll(allActivityGroupRoleActivities);
		}
		if(allActivities != null && !allActivities.isEmpty()){
			Object tmpOb = diffSet.get("Packages");
			OrderedHashtable tmpPackagesToCheck = null;
			if(tmpOb instanceof OrderedHashtable){
				tmpPackagesToCheck = (OrderedHashtable)tmpOb;
			}
			tmpOb = diffSet.get("Parameters");
			ArrayList tmpParametersToCheck = null;
			if(tmpOb instanceof ArrayList){
				tmpParametersToCheck = (ArrayList)tmpOb;
			}
			tmpOb = diffSet.get("Variables");
			ArrayList tmpVariablesToCheck = null;
			if(tmpOb instanceof ArrayList){
				tmpVariablesToCheck = (ArrayList)tmpOb;
			}
			ProcessData tmpProcessData = getFinalProcessDataFromTree(null);
			for(int i = 0; i< allActivities.size(); i++){
				IActivity tmpActivity = (IActivity)allActivities.get(i);
				if(tmpPackagesToCheck != null && !tmpPackagesToCheck.isEmpty()){
					for(String tmpPkgName : (Set<String>)tmpPackagesToCheck.keySet()){
						ValidationUtil.checkAndAddValidationErrors(tmpActivity, tmpPkgName, tmpProcessData, errorVector);
					}
				}
				if(tmpVariablesToCheck != null && !tmpVariablesToCheck.isEmpty()){
					for(int k = 0; k < tmpVariablesToCheck.size(); k++){
						ValidationUtil.checkAndAddValidationErrors(tmpActivity,((ProcessVariableModel)tmpVariablesToCheck.get(k)).getName(), 
								tmpProcessData, errorVector);
					}
				}
				if(tmpParametersToCheck != null && !tmpParametersToCheck.isEmpty()){
					for(int k = 0; k < tmpParametersToCheck.size(); k++){
						ValidationUtil.checkAndAddValidationErrors(tmpActivity,((ProcessParameterModel)tmpParametersToCheck.get(k)).getName(), 
								tmpProcessData, errorVector);
					}
				}
			}
			if(errorVector != null && !errorVector.isEmpty()){
			final PBValidationError[] errorArray = (PBValidationError[]) 
		    errorVector.toArray
		    (new PBValidationError[errorVector.size()]);
			// Sort the errors based on the category column (2) in ascending order.
			Comparator sortComparator = new PBValidationComparator(2);
			Arrays.sort(errorArray, sortComparator);
		    resultOfDialog = showQuickErrorDialog(m_parentWindow,errorVector);
		    }else{
		    	return true;
		    }
		    // Only YES, option 0, lets the save continue.
		    if(resultOfDialog != 0){
		    	return false;
		    }else{
		    	return true;
		    }
		}else{
			return true;
		}
		
	}
	/**
	 * Yes/no dialog listing the errors one per line in a wrapping, scrolling area between two
	 * labels; returns the JOptionPane option.
	 */
	public static int showQuickErrorDialog(JFrame main, Collection errorArray){

		// Build the panel shown in a yes/no confirm dialog
		BorderLayout borderLayout = new BorderLayout(5, 5);
		JPanel midPanel = new JPanel(borderLayout);

   		JLabel topLabel =  new JLabel(DfWorkflowEditor.getResourceBundle().getString(
        "DF_WF_PKG_IN_USE_STR_TOP_LABEL"));
		JLabel bottomLabel =  new JLabel(DfWorkflowEditor.getResourceBundle().getString(
        "DF_WF_PKG_IN_USE_STR_BOTTOM_LABEL"));


		String errString = EditorUtil.substStringParams(DfWorkflowEditor.getResourceBundle().getString(
        "DF_WF_PKG_IN_USE_STR"),
        EditorUtil.createListSeperatedByNewLineFromStringCollection(errorArray),
        null,
        null);


		// Build a text area with word wrapping turned on the contains all errors

		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
        textArea.setText(EditorUtil.createListSeperatedByNewLineFromStringCollection(errorArray));
		// it is a scroll panel for the text area.
		int vScrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		int hScrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
		JScrollPane scrollPanel = new JScrollPane(textArea, vScrollPolicy, hScrollPolicy);
		scrollPanel.setPreferredSize(new Dimension(300, 100));

		// Add the various widgets to their respective sections in the mid panel
		midPanel.add(BorderLayout.NORTH, topLabel);
		midPanel.add(BorderLayout.CENTER, scrollPanel);
		midPanel.add(BorderLayout.SOUTH, bottomLabel);

		return JOptionPane.showConfirmDialog(main, midPanel,
			DfWorkflowEditor.getResourceBundle().getString("DF_WF_EDITMODE_DIALOG_TITLE"), JOptionPane.YES_NO_OPTION);
	}



    //for property panel




    // Table panel fields

    // Property panel fields




    //Strings







    private boolean checkProcessDataUsagesInProcess()
    {
        // Checks the process notification templates for each removed package, variable and
        // parameter name; with findings the user must confirm to continue.
        Object packagesObj = diffSet.get("Packages");
        OrderedHashtable packages = null;
        if ( packagesObj instanceof OrderedHashtable )
        {
            packages = (OrderedHashtable)packagesObj;
        } 
        Object parametersObj = diffSet.get("Parameters");
        ArrayList parameters = null;
        if ( parametersObj instanceof ArrayList )
        {
            parameters = (ArrayList)parametersObj;
        } 
        Object variablesObj = diffSet.get("Variables");
        ArrayList variables = null;
        if ( variablesObj instanceof ArrayList )
        {
            variables = (ArrayList)variablesObj;
        } 
        Vector validationResult = new Vector();
        if(packages != null)
        {
            Enumeration enumeration = packages.keys();
            while(enumeration.hasMoreElements())
            {
                String nextPkgName = (String)enumeration.nextElement();
                ValidationUtil.checkAndAddProcessNotifTemplateValidationErrors(
                    m_editorProcess.getNewProcess(), nextPkgName, validationResult);
            }//end of while
        }//end of packages
        if(variables != null)
        {
            Iterator itr = variables.iterator();
            while(itr.hasNext())
            {
                String nextVarName = ((ProcessVariableModel)itr.next()).getName();
                ValidationUtil.checkAndAddProcessNotifTemplateValidationErrors(
                    m_editorProcess.getNewProcess(), nextVarName, validationResult);
            }
        }//end of variables
        if(parameters != null)
        {
            Iterator itr = parameters.iterator();
            while(itr.hasNext())
            {
                String nextParamName = ((ProcessParameterModel)itr.next()).getName();
                ValidationUtil.checkAndAddProcessNotifTemplateValidationErrors(
                    m_editorProcess.getNewProcess(), nextParamName, validationResult);
            }
        }//end of parameters
        if(validationResult != null && !validationResult.isEmpty())
        {
            return DfWorkflowMessageDialog.showConfirmMessage(
                m_parentWindow,
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_PKG_IN_USE_IN_PROCESS_STR",
                "DF_WF_EDITMODE_DIALOG_TITLE",
                EditorUtil.createCommaSeparatedListFromStringCollection(validationResult),
                null,null);

        }
        return true;
    }

    /**
     * Loads a package table row into the detail card, showing the card first.
     */
    private void showEditablePanel(int row)
    {
        showPkgDetailPanel();
        String name = (String)m_tableModel.getValueAt(row, NAME_COL);
        String pkgType = (String)m_tableModel.getValueAt(row, PACKAGE_COL);
        String version = (String)m_tableModel.getValueAt(row, VERSION_COL);
        String form = (String)m_tableModel.getValueAt(row, FORM_COL);
        Boolean formForProperties = (Boolean)m_tableModel.getValueAt(row, FORMFORPROPERTIES_COL);
        Boolean visibility = (Boolean)m_tableModel.getValueAt(row, VISIBLE_COL);
        Boolean mandatory = (Boolean)m_tableModel.getValueAt(row, MANDATORY_COL);
        Boolean report = (Boolean)m_tableModel.getValueAt(row, REPORT_COL);
        m_nametxt.setText(name);
        m_typeCombo.setSelectedItem(pkgType);
        m_versionCombo.setSelectedItem(version);

        m_formCombo.setSelectedItem(form);

        // Form-for-properties is editable only for a non-blank form stored as properties, and
        // never when read only.
        m_formForPropertiesChk.setSelected(formForProperties.booleanValue());
        // only enabled when the selected form stores its content as properties
        m_formForPropertiesChk.setEnabled(form != null && form.length()>0 && isFormStoredAsProperties(m_formCombo.getSelectedIndex()) && !m_readOnly);
        m_visible.setSelected(visibility.booleanValue());
        m_mandatory.setSelected(mandatory.booleanValue());

        m_mandatory.setEnabled(m_visible.isEnabled()&&m_visible.isSelected());
        m_report.setEnabled(report.booleanValue());


    }

    protected void showPkgDetailPanel()
    {
        if (m_detailPkgPanel != null)
        {
            m_detailedPanelCardLayout.show(m_detailPkgPanel, "showDetail");
            validate();
        }
    }

    /**
     * Table selection: when the row changes, the previous row is written from the card before the
     * new one loads; an empty selection hides the card.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        if (!((ListSelectionModel) event.getSource()).isSelectionEmpty())
        {
            int index = m_packageTable.getSelectedRow();
            if (this.m_prevTableSelectIndex != index)
                updateTableRow(index);

            if ((index < 0) || (index >= m_tableModel.getRowCount()))
                return;

            showEditablePanel(index);
        }
        else
        {
            removePkgDetailPanel();
        }
    }

    /**
     * Saves the old row before the index moves, then loads the new row.
     */
    protected void updateTableRow(int newIndex)
    {
        updateRowFromPanel(m_prevTableSelectIndex);
        m_prevTableSelectIndex = newIndex;
        updateRowSelectionChanged(newIndex);
    }

    protected void updateRowSelectionChanged(int row)
    {
        boolean bothRowValid = (row >= 0) && (row < m_tableModel.getRowCount());

        updatePanelFromRow(row);
    }

    /**
     * Writes the card into the selected row, if one is selected.
     */
    public void updateSelectedRowFromPanel()
    {
        int index = m_packageTable.getSelectedRow();
        if ((index < 0) || (index >= m_packageTable.getRowCount()))
            return;

        updateRowFromPanel(index);
    }

     /**
      * Writes the card into the row. The holder comes from m_packageHashtable by the typed name,
      * or is created; form index 0 or none means no form, and the version is the combo's text with
      * the any-version label stored as empty.
      */
     protected void updateRowFromPanel(int index)
    {
        if (index < 0 || index >= m_tableModel.getRowCount())
            return;

        String name = m_nametxt.getText().trim();
        PackageHolder ph = (PackageHolder) m_packageHashtable.get(name);

        String value;

        if (ph == null)
            ph = new PackageHolder(name, null, null, null, null,
                                   Boolean.FALSE, Boolean.TRUE, Boolean.TRUE);

        // set form

        if (m_formCombo.getSelectedIndex () <= 0)
        {
            ph.setForm(null, null, false);
        }
        else
        {
            String formName = (String)m_formCombo.getSelectedItem();
            int    selectedIndex = m_formCombo.getSelectedIndex();
            String formId = (String)m_formComboId.elementAt(selectedIndex);
            boolean isSelected = m_formForPropertiesChk.isSelected();

            ph.setForm(formId, formName, isSelected);
        }

        // set version

        JTextField f = (JTextField) m_versionCombo.getEditor().getEditorComponent();
        value = f.getText();

        if (value == null || value.length() == 0 || DF_WF_ANY_PACKAGE.equals(value))
            value = "";

        ph.setVersion(value);

        // set type

        value = (String)m_typeCombo.getSelectedItem();
        if (value != null && value.trim().length() > 0)
            ph.setType(m_typeInfoMgr.getTypeName(value));
        else
            ph.setType("");


        // set bools

        ph.setVisible(m_visible.isSelected());
        ph.setMandatory(m_mandatory.isSelected());
        ph.setReport(Boolean.valueOf(m_report.isSelected()));

        if (index >= 0)
        {
            m_tableModel.setValueAt(ph.getName(), index, NAME_COL);

            if (ph.getType() !=null && ph.getType().trim().length()>0){
                m_tableModel.setValueAt(m_typeInfoMgr.getNlsLabel(ph.getType()),
                                                                              index, PACKAGE_COL);
            }
            else
                m_tableModel.setValueAt("", index, PACKAGE_COL);

            m_tableModel.setValueAt(ph.getFormName(), index, FORM_COL);
            m_tableModel.setValueAt(ph.getVersion(), index, VERSION_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isVisible()), index, VISIBLE_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isMandatory()), index, MANDATORY_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isReport().booleanValue())
                                    , index, REPORT_COL);
            m_tableModel.setValueAt(ph.getFormId(), index, FORMID_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isFormForProperties()), index, FORMFORPROPERTIES_COL);

            String formId = ph.getFormId();

            if (formId != null)
                m_pkgNameToFormId.put(ph.getName(), formId);


        }
    }


     /**
      * Cell text, or empty for a null or blank cell.
      */
     private String getStringCellValue(int row, int col)
    {
        String strValue = "";
        String obj = (String)m_tableModel.getValueAt(row, col);
        if (obj != null)
        {
            strValue = (String)m_tableModel.getValueAt(row, col);
            if (strValue == null ||
                strValue.trim().length() == 0)
            {
                strValue = "";
            }
        }

        return strValue;
    }

    /**
     * Cell Boolean; a null cell counts as true.
     */
    private boolean getBooleanCellValue(int row, int col)
    {
        Boolean booleanValue = Boolean.TRUE;
        Object obj = m_tableModel.getValueAt(row, col);
        if (obj != null)
        {
            booleanValue = (Boolean)m_tableModel.getValueAt(row, col);
        }
        return (booleanValue.booleanValue());
    }

    /**
     * True at the first field where the row differs from the holder; a holder without a type
     * always counts as changed. Form name and id are normalized from blank to empty before
     * comparing.
     */
    private boolean isCellNeedUpdate(int row, PackageHolder ph)
    {
        boolean result = false;
        if (row >= 0)
        {

            if (!getStringCellValue(row, NAME_COL).equals(ph.getName()))
                return true;

            if (ph.getType() !=null && ph.getType().trim().length() > 0)
            {
                if (!getStringCellValue(row, PACKAGE_COL).equals(
                    m_typeInfoMgr.getNlsLabel(ph.getType())))
                   return true;
            }
            else
                return true;

            String phForm = ph.getFormName();
            if (phForm == null ||
                phForm.trim().length() == 0)
            {
                phForm = "";
            }
            if (!getStringCellValue(row, FORM_COL).equals(phForm))
                return true;

            if (!getStringCellValue(row, VERSION_COL).equals(ph.getVersion()))
                return true;

            if (getBooleanCellValue(row, VISIBLE_COL) != ph.isVisible())
                return true;

            if (getBooleanCellValue(row, MANDATORY_COL) != ph.isMandatory())
                return true;

            if (getBooleanCellValue(row, REPORT_COL) != ph.isReport().booleanValue())
                return true;

            String phFormId = ph.getFormId();
            if (phFormId == null ||
                phFormId.trim().length() == 0)
            {
                phFormId = "";
            }
            if (!getStringCellValue(row, FORMID_COL).equals(phFormId))
                return true;

            if (getBooleanCellValue(row, FORMFORPROPERTIES_COL) != ph.isFormForProperties())
                return true;
        }
        
        return result;
    }

    protected void updatePanelFromRow(int index)
    {
        if ((index < 0) || (index >= m_tableModel.getRowCount()))
            return;

        showEditablePanel(index);

    }

     /**
      * Rebuilds the form combo and its parallel vectors for the selected type. A blank first entry
      * is added to all four so index i means the same form everywhere. Example: forms F1 and F2
      * give items blank, F1, F2 and ids blank, id1, id2.
      */
     public void setupFormCombo() throws EditorException
    {
        // The listener is removed so items added here trigger no selection handling.
        m_formCombo.removeItemListener(this);
        m_formCombo.removeAllItems();
        DocbaseUtil dUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
        String name = m_nametxt.getText().trim();
        String pkgType = (String)m_typeCombo.getSelectedItem();
        String typeNameString = null;
        if (pkgType != null)
            typeNameString = m_typeInfoMgr.getTypeName(pkgType);

        String formIdString = (String)m_pkgNameToFormId.get(name);
        String formName = dUtil.getFormSchema(formIdString);

        boolean updateCombo = false;
        if (SHOW_PACKAGE_TYPE)
        {
            // The type filter applies only while types are shown and a type is selected; otherwise
            // formName is dropped.
            updateCombo = (typeNameString != null && typeNameString.length()>0);
        }
        if (!updateCombo)
            formName = null;
        m_formComboId = new Vector();
        m_formComboType = new Vector();
        m_formComboStorageOption = new Vector();

        m_formCombo.addItem("");
        m_formComboId.addElement("");
        m_formComboType.addElement("");
        m_formComboStorageOption.addElement("");

        if (EditorClassFactory.getSessionConfigMgr().isFormsSupported())
        {
            Vector formIds = new Vector();
            Vector formTypes = new Vector();
            Vector formNames = new Vector();
            Vector formDefDateVector = new Vector();
            Vector formTypeLabels = new Vector();
            Vector formStorageOptions = new Vector();

            dUtil.queryForms(typeNameString, !updateCombo, formName, formIds, formTypes,
                   formNames, formDefDateVector, formTypeLabels, formStorageOptions);
            
            int size = formIds.size();
            
            for (int i=0; i<size; i++)
            {
                String id = (String)formIds.elementAt(i);
                String fname = (String)formNames.elementAt(i);
                String type = (String)formTypes.elementAt(i);
                String storageOption = (String)formStorageOptions.elementAt(i);
                // Entries without an id or name are skipped in all four lists together, keeping
                // them aligned.
                if (id != null && fname != null)
                {
                    m_formCombo.addItem(fname);
                    m_formComboId.addElement(id);
                    m_formComboType.addElement(type);
                    m_formComboStorageOption.addElement(storageOption);
                }
            }
            
        }
        
        m_formCombo.addItemListener(this);
    }

    /**
     * Popup of four type ranges; sysobject subtypes is selected first and stays the range used
     * until the user picks another.
     */
    protected void setupTypePopup()
    {
        m_typePopup = new JPopupMenu();
        m_typeSelectGroup = new ButtonGroup();

        JRadioButtonMenuItem btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString(
            "DF_WF_PACKAGE_SHOW_SYSOBJECT_SUBTYPES"));
        btn.getModel().setActionCommand("dm_sysobject");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);
        btn.setSelected(true);

        btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_DOCUMENT_SUBTYPES"));
        btn.getModel().setActionCommand("dm_document");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);


        btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_DCTM_TYPES"));
        btn.getModel().setActionCommand("dm");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);

        btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_ALL_TYPES"));
        btn.getModel().setActionCommand("all");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);
    }


    /**
     * Fills the type combo with the any-type entry followed by the sorted localized labels of the
     * selected range. Without force it does nothing once the combo has items.
     */
    public void setupPackageTypes(boolean force)
    {
        if (m_typeSelectGroup == null)
            return;

        if (m_typeCombo != null && !force)
            if (m_typeCombo.getItemCount() > 0)
                return;

        String command = m_typeSelectGroup.getSelection().getActionCommand();

        Vector packageTypes = getRestrictedPackageTypes(command);

        if (m_typeCombo == null)
        {
            m_typeCombo = new JComboBox();
            m_typeCombo.addMouseListener(this);
            
            if (isReadOnly())
            {
                m_typeCombo.setEnabled(false);
            }
        }

        if (m_typeCombo.getItemCount() > 0)
            m_typeCombo.removeAllItems();

        // The listener is removed so adding items does not clear the current form.
        m_typeCombo.removeItemListener(this);

        int typeSize = packageTypes.size();
        
        // want combobox items to be alphabetized so need to sort

        // first get labels for the restricted package types and sort them
        Vector restrictedLabelTypes = new Vector( typeSize );
        Enumeration enumVar = packageTypes.elements();
        while (enumVar.hasMoreElements()) 
        {
            String packageType = (String) enumVar.nextElement();
            restrictedLabelTypes.add( m_typeInfoMgr.getNlsLabel(packageType) );
        }

        // sort the package type labels
        Vector sortedLabels = EditorUtil.sortStringUtil(restrictedLabelTypes, false);

        m_typeCombo.addItem(ANY_PACKAGE_TYPE);
                
        // add combobox items for each sorted label
        for (int ii=0; ii < typeSize; ++ii)
        {
            // add the package type's associated label to combobox
            m_typeCombo.addItem( sortedLabels.elementAt(ii) );
        }

        // The version combo is kept as wide as the type combo.
        m_versionCombo.setPreferredSize(m_typeCombo.getPreferredSize());
        m_versionCombo.validate();
        
        m_typeCombo.addItemListener(this);
    }

    /**
     * Returns the cached list for the command, or queries TypeInfoMgr and filters out excluded
     * types. The document and sysobject lists start with their base type.
     */
    protected Vector getRestrictedPackageTypes(String command)
    {
        if (command.equals("dm_document") && m_documentTypes != null)
            return m_documentTypes;

        if (command.equals("dm_sysobject") && m_sysobjTypes != null)
            return m_sysobjTypes;

        if (command.equals("dm") && m_dctmTypes != null)
        {
            return m_dctmTypes;
        }

        if (command.equals("all") && m_allTypes != null)
        {
            return m_allTypes;
        }

        m_editor.startWaitCursor();

        // The exclusion list is parsed once. Example: a resource of ab;cd with separator ; gives
        // ab and cd.
        if (m_excludeTypeVector == null)
        {
            m_excludeTypeVector = new Vector();

            String resStr = DfWorkflowEditor.getResourceString("DF_WF_NOT_SHOW_PACKAGE_TYPE");
            String separator = DfWorkflowEditor.getResourceString("DF_WF_NOT_SHOW_PACKAGE_TYPE_SEPARATOR");
            Integer maxindex = Integer.valueOf(resStr.length() - 1);
            int sepLength = separator.length();
            for (int i = 0; i < maxindex.intValue(); )
            {
                int j = resStr.indexOf(separator, i);
                if (j == -1)
                {
                    m_excludeTypeVector.addElement(resStr.substring(i, maxindex.intValue() + 1));
                    break;
                }

                m_excludeTypeVector.addElement(resStr.substring(i, j));
                i = j + sepLength;
            }
        }


        Vector pTypes = new Vector();

        // The new vector is cached before the query runs. If the query throws, that cache entry is
        // cleared again so the next call retries. Any other command is cached as "all".
        if (command.equals("dm_document"))
        {
            m_documentTypes = pTypes;
            m_documentTypes.addElement("dm_document");

        }
        else if (command.equals("dm_sysobject"))
        {
            m_sysobjTypes = pTypes;
            m_sysobjTypes.addElement("dm_sysobject");
        }
        else if (command.equals("dm"))
        {
            m_dctmTypes = pTypes;
        }
        else
            m_allTypes = pTypes;

        TypeInfoMgr tmgr = EditorClassFactory.getTypeInfoMgr();
        Vector queryTypes = null;

        try
        {
            queryTypes = tmgr.queryRestrictedPackageTypeInfo(command);
        }
        catch (EditorException ex)
        {
            ex.printStackTrace();
            if (command.equals("dm_document"))
                m_documentTypes = null;
            else if (command.equals("dm_sysobject"))
                m_sysobjTypes = null;
            else if (command.equals("dm"))
                m_dctmTypes = null;
            else
                m_allTypes = null;
        }

        if (queryTypes != null)
        {

            int j = queryTypes.size();
            for (int i=0; i<j; i++)
            {
                String type = (String)queryTypes.elementAt(i);
                // Leaves out configured names, the hard-coded prefixes and one exact type name.
                if (!m_excludeTypeVector.contains(type) &&
                    !type.startsWith("dmc_wfsd") &&
                    !type.startsWith("sdt_") &&
                    !type.equals("xcp_artifact_bundle") &&
                    !type.startsWith("dmc_xcp")
                   )
                {
                    pTypes.addElement(type);
                }
            }
        }
        m_editor.stopWaitCursor();


        return pTypes;


    }

    // column constants
    private String m_defaultProcessVarName = null;
    /**
     * Lengths of the default variable and parameter names, where their numeric suffixes start.
     */
    private int m_numStartPVarIndex = 0;
    private String m_defaultprocessparameterName = null;
    private int m_numStartprocessparameterIndex = 0;
    // edit components


    // construction variables, all variables should be set to null on reset

    /**
     * fills the type combo with the labels of the restricted package types
     * that match the given type name
     */
    public void setupPackageTypes(String object_id_sysobject) {
        // Fills the type combo with only the labels of types in the current range equal to the
        // given name, ignoring case; no any-type entry is added.
        if(m_typeSelectGroup == null){
            return;
        }

        Vector originalTypeNames = getRestrictedPackageTypes(
                    m_typeSelectGroup.getSelection().getActionCommand());

        if(m_typeCombo == null){
            m_typeCombo = new JComboBox();
            if (isReadOnly()) {
                m_typeCombo.setEnabled(false);
            }
        }

        if(m_typeCombo.getItemCount() > 0){
            m_typeCombo.removeAllItems();
        }

        m_typeCombo.removeItemListener(this);
        int typesize = originalTypeNames.size();
        Vector translatedTypeNames = new Vector(typesize);

        //all types are unique, so we can safely sort and get without going
        //through map once again
        for(Enumeration e=originalTypeNames.elements();e.hasMoreElements();){
            String sysobjType = (String)e.nextElement();
            String translatedLabel = m_typeInfoMgr.getNlsLabel(sysobjType);
            if(sysobjType.equalsIgnoreCase(object_id_sysobject))
           		translatedTypeNames.add(translatedLabel);
        }

        translatedTypeNames = EditorUtil.sortStringUtil(translatedTypeNames, false);
        for(int index=0;index<translatedTypeNames.size();index++){
            m_typeCombo.addItem(translatedTypeNames.elementAt(index));
        }

        //keep the version combo as wide as the type combo
        m_versionCombo.setPreferredSize(m_typeCombo.getPreferredSize());
        m_versionCombo.validate();
        //enable the type listener once again
        m_typeCombo.addItemListener(this);
    }

    /**
     * Drops the type caches and TypeInfoMgr's cache after a session change, then refills the type
     * combo.
     */
    @Override
    public void resetSession(){
        m_sysobjTypes = null;
        m_dctmTypes = null;
        m_documentTypes = null;
        m_allTypes = null;
        //whenerver session is changed, existing cache is destroyed.
        m_typeInfoMgr.reset();

        if(m_typeCombo != null){
            if(m_typeCombo.getItemCount() > 0){
                m_typeCombo.removeAllItems();
            }
        }

        setupPackageTypes(false);
    }

    /**
     * Mouse events from the MouseListener interface are not acted on.
     */
    public void mouseClicked (MouseEvent e){

    }

    public void mouseEntered(MouseEvent e){

    }

    public void mouseExited(MouseEvent e){

    }

    public void mousePressed(MouseEvent e){

    }

    public void mouseReleased(MouseEvent e){

    }

    //next name for the package
    protected String getNextPackageName(){
        // Returns the default name plus one more than the highest number following it in any row,
        // or 0 when none. Example with default Package: Package0, Package3 and PackageX give
        // Package4.
        String defaultPkgName = getDefaultPackageName();
        int rowcount = m_tableModel.getRowCount();
        String value = null;
        int numindex = 0;
        String pkgname = null;
        
        for(int index=0;index<rowcount;index++){
            pkgname = getPkgName(index);
            if(pkgname == null) continue;
            // Names with a non-numeric suffix are ignored.
            if(pkgname.startsWith(defaultPkgName) && pkgname.length() > m_numStartIndex){
                value = pkgname.substring(m_numStartIndex);
                try{
                    int i = Integer.parseInt(value);
                    if(numindex <= i)
                        numindex = i+1;    
                    
                }catch(NumberFormatException exception){
                    //might be some other package
                } // if value is not numeric, then ignore 
            }
        }
        return defaultPkgName + numindex;
    }

    //default package name
    protected String getDefaultPackageName(){
        //construct default package name
        if(m_defaultPkgName == null){//not yet initialized
            // A failed resource lookup falls back to Package; the number starts right after the
            // name.
            try{
                m_defaultPkgName = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PKG_NAME");
            }catch(Throwable throwable){
                //we will use PackageX anyway
                m_defaultPkgName = "Package";
            }
            //set only once since default pkg name is set only once
            m_numStartIndex = m_defaultPkgName.length();
        }
        return m_defaultPkgName;
    }

    protected String getDefaultProcessVarName(){
        //construct default process variable name
        if(m_defaultProcessVarName == null){//not yet initialized
            // The default variable name is Var either way.
            try{
                m_defaultProcessVarName = "Var";
            }catch(Throwable throwable){
                //we will use VarX anyway
                m_defaultProcessVarName = "Var";
            }

            //set only once since default variable name is set only once
            m_numStartPVarIndex = m_defaultProcessVarName.length();
        }

        return m_defaultProcessVarName;
    }

    protected String getDefaultProcessParameterName(){
        //construct default Process_Parameter name
        if(m_defaultprocessparameterName == null){//not yet initialized
            try{
                m_defaultprocessparameterName = "ProcessParam";
            }catch(Throwable throwable){
                //we will use ProcessParamX anyway
                m_defaultprocessparameterName = "ProcessParam";
            }

            //set only once since default parameter name is set only once
            m_numStartprocessparameterIndex = m_defaultprocessparameterName.length();
        }

        return m_defaultprocessparameterName;
    }

    //next name for the process variable
    protected String getNextProcessVarName(){
        // Same scheme over the variable folder: Var0 and Var2 give Var3.
        String defaultProcessVarName = getDefaultProcessVarName();
        int rowCount = this.processVariableRoot.getChildCount();
        String value = null;
        int numindex = 0;
        String processVariableName = null;
        DefaultMutableTreeNode defaultNode;
        Object userObject;
        for(int index=0;index<rowCount;index++){
            defaultNode = (DefaultMutableTreeNode)this.processVariableRoot.getChildAt(index);
            userObject = defaultNode.getUserObject();
            if(userObject instanceof ProcessVariableNode){
                ProcessVariableNode processVariableNode = (ProcessVariableNode)userObject;
                processVariableName = processVariableNode.getProcessVarmodel().getName();

                if(processVariableName == null) continue;
                if(processVariableName.startsWith(defaultProcessVarName) && 
                        processVariableName.length() > this.m_numStartPVarIndex){
                    value = processVariableName.substring(this.m_numStartPVarIndex);
                    try{
                        int i = Integer.parseInt(value);
                        if(numindex <= i)
                            numindex = i+1;

                    }catch(NumberFormatException exception){
                        //might be some other variable
                    } // if value is not numeric, then ignore
                }
            }
        }

        return defaultProcessVarName + numindex;
    }

    //next name for the process parameter
    protected String getNextProcessParameterName(){
        // Same scheme for parameters: ProcessParam0 alone gives ProcessParam1.
        String defaultProcessParameterName = getDefaultProcessParameterName();
        int rowCount = processParameterRoot.getChildCount();
        String value = null;
        int numindex = 0;
        String processParameterName = null;
        DefaultMutableTreeNode defaultNode;
        Object userObject;
        for(int index=0;index<rowCount;index++){
            defaultNode = (DefaultMutableTreeNode)processParameterRoot.getChildAt(index);
            userObject = defaultNode.getUserObject();
            if(userObject instanceof ProcessParameterNode){
                ProcessParameterNode processParameterNode = (ProcessParameterNode)userObject;
                processParameterName = processParameterNode.getProcessParametermodel().getName();

                if(processParameterName == null) continue;
                if(processParameterName.startsWith(defaultProcessParameterName) &&
                        processParameterName.length() > m_numStartprocessparameterIndex){
                    value = processParameterName.substring(m_numStartprocessparameterIndex);
                    try{
                        int i = Integer.parseInt(value);
                        if(numindex <= i)
                            numindex = i+1;

                    }catch(NumberFormatException exception){
                        //might be some other parameter
                    } // if value is not numeric, then ignore
                }
            }
        }

        return defaultProcessParameterName + numindex;
    }

    /**
     * checks the process variable validity: non empty, not a keyword, no
     * duplicates, its length and whether it is a valid xml name
     * @param name name of the process variable
     * @param row row to ignore when checking for duplicates
     * @return 1 valid, various error codes indicating the problem
     */
    protected int isProcessVariableNameValid(String name, int row){
        //check things in following order
        //check for NULL/empty string

        if(name == null || (name != null && name.trim().length() == 0))
            return 19;

        // Order of checks: empty 19, keyword 16, duplicate variable 11 skipping its own row,
        // duplicate package 10, duplicate parameter 11, length 15, XML name 12; 1 is valid.
        if (isKeyword(name))
            return 16;

        //with visibility as criteria for findDuplicate we will find duplicates only
        //in variables
        if(findDuplicateInVaribles(name, row, false))
            return 11;

        //with visibility as criteria for findDuplicate we will find duplicates only
        //among packages
        if(findDuplicateInPackages(name, row, true))
            return 10;
        
        // Package and parameter tables are compared in full because row indexes the variable
        // table.
        if(findDuplicateInProcessParameters(name, row, true))
              return 11;

        if (!this.isValidProcessVariableLength(name))
            return 15;

        if (!validateXMLName(name))
        	return 12;

        return 1;
    }


    
    /**
     * checks the process parameter validity: non empty, not a keyword, no
     * duplicates, its length and whether it is a valid xml name
     * @param name name of the process parameter
     * @param row row to ignore when checking for duplicates
     * @return 2 valid, various error codes indicating the problem
     */
    protected int isProcessParameterValid(String name, int row){
        //check things in following order
        //check for NULL/empty string

        if(name == null || (name != null && name.trim().length() == 0))
            return 19;

        // Parameter checks: empty 19, keyword 17, variable clash 11, package clash 10, duplicate
        // parameter 11 skipping its own row, length 13, XML name 12; 2 is valid.
        if (isKeyword(name))
            return 17;

        //with visibility as criteria for findDuplicate we will find duplicates only
        //in variables
        if(findDuplicateInVaribles(name, row, true))
            return 11;

        //with visibility as criteria for findDuplicate we will find duplicates only
        //among packages
        if(findDuplicateInPackages(name, row, true))
            return 10;
        
        if(findDuplicateInProcessParameters(name, row, false))
            return 11;

        // The length check returns 2 when the name fits.
        int PPLResult = this.isValidProcessParameterLength(name);
        if (PPLResult != 2)
            return PPLResult;

        if (!validateXMLName(name))
            return 12;

        return 2;
    }

    /**
     * 13 when the UTF-8 byte length exceeds the limit, 2 when it fits, 14 for an empty name.
     */
    private int isValidProcessParameterLength(String name){
        if (name != null && name.trim().length() != 0)
        {
        	if (EditorUtil.getLengthInUTF8Bytes(name) > this.m_maxProcessParamNameLength)
        	    return 13;
            return 2;
         }
         
         return 14;
    }
    
    private boolean isValidProcessVariableLength(String name){
        if (name != null && name.trim().length() != 0)
        {
            return (EditorUtil.getLengthInUTF8Bytes(name) <= this.m_maxProcessVarNameLength);
        }
        
        return false;
    }
    /*
     * Checks whether the given name is a valid XML name.
     */
    private boolean validateXMLName(String xName)
	{
		return EditorUtil.validateXMLName(xName);
	}
    /**
     * checks the package name and various cases where it is valid/invalid and
     * returns an int code to represent each case.
     * @param name name of the package
     * @param row row to ignore when checking for duplicates
     * @return 0 valid, various error codes indicating the problem
     */
    protected int isPackageNameValid(String name, int row){
        //check things in following order
        //check the length first
        int retval = checkPkgNameLength(name);
        // Length codes come first (3 empty, 5 too long), then keyword 18, clash with a variable 8
        // or parameter 9, duplicate package 4 skipping this row, comma 6, space 7; 0 is valid.
        if(retval != 0) return retval;

        if (isKeyword(name))
            return 18;

        //with visibility as criteria for findDuplicate we will find duplicates only
        //in variables
        if(findDuplicateInVaribles(name, row, true))
            return 8;
         if(findDuplicateInProcessParameters(name, row, true))
            return 9;
         

        //with visibility as criteria for findDuplicate we will find duplicates only
        //among packages
        if(findDuplicateInPackages(name, row, false))
            return 4;

         if(name.indexOf(',') != -1) return 6;

         //no spaces allowed in a name
         if(name.indexOf(' ') != -1) return 7;

         return 0;
    }

    private boolean isKeyword(String name){
        // Reserved words compared ignoring case, so and and Select are rejected too.
        String[] keywords = {"AND","OR", "IF", "ELSEIF", "ELSE", "SELECT"};
        for (int i = 0; i < keywords.length; i++)
            if (name.equalsIgnoreCase(keywords[i]))
                return true;
        return false;
    }

    /**
     * True when name equals a variable row's name. ignoreVisibility true checks every row; false
     * skips rowToIgnore, used when the name comes from that row.
     */
    private boolean findDuplicateInVaribles(String name, int rowToIgnore,
                                            boolean ignoreVisibility){
        String tableName = null;
        boolean ignoreRowCheck=false;
        if(m_pvarTableModel == null || (m_pvarTableModel != null && m_pvarTableModel.getRowCount() == 0))
            return false;

        int rowcount = m_pvarTableModel.getRowCount();

        for(int index=0;index<rowcount;index++){
            //if ignoreVisibility true -> ignore rowToIgnore check
            //if ignoreVisibility false -> apply rowToIgnore check
            ignoreRowCheck = ignoreVisibility || (rowToIgnore != index);

            if(ignoreRowCheck){
                tableName = getVarName(index);

                if(name.equals(tableName))
                   return true;
            }
        }

        return false;
    }

    /**
     * checks whether the value of the process parameter in the given row is set
     * and can be read as a value of the parameter's type
     * @param index row of the process parameter
     * @return true if the value is set
     */
    private boolean isProcessParameterValueSetForRow(int index){
        // A value counts as set when present and, for STRING, not blank; for INT and FLOAT a
        // string must parse. A DATE is read from the parameter date widgets, not the row. Other
        // types count as set.
        Object value = null;
        IDfPrimitiveType type = null;

        value = this.getProcessParameterValue(index);
        type = (IDfPrimitiveType)this.getProcessParameterType(index);

        if(value == null) 
            return false;

        if(type == IDfPrimitiveType.STRING && ((String)value).trim().length() == 0)
            return false;

        if(type == IDfPrimitiveType.INT){
            int num = 0;
            try{
                if(value instanceof String)
                    num= Integer.parseInt((String)value);
                else if(value instanceof Integer)
                    num = ((Integer)value).intValue();
                return true;
            }catch(Exception e){
                 return false;
            }
        }

        if(type == IDfPrimitiveType.FLOAT){
            double num = 0;
            try{
                if(value instanceof String)
                    num= Double.parseDouble((String)value);
                else if(value instanceof Double)
                    num = ((Double)value).doubleValue();

                return true;
            }catch(Exception e){
                // A failed parse counts as unset unless the value is already a Double.
                if(value instanceof Double)
                    num = ((Double)value).doubleValue();
                else
                    return false;
            }
        }

        if(type == IDfPrimitiveType.DATE){
            Date date = null;
            try{
                // Reads the panel, so the result reflects the parameter card currently shown.
                date = (Date) this.getProcessParameterValueObjectFromValuePanels(type);
                return true;
            }catch(Throwable t){
                return false;
            }
        }

        return true;
    }
    /**
     * checks the values of all process parameters
     * @param name name of the process parameter
     * @param row row of the process parameter
     * @return false if there are no process parameters, true otherwise
     */
    private boolean isProcessParameterValueSet(String name, int row){
        if(m_processparameterTableModel == null || 
            (m_processparameterTableModel != null && m_processparameterTableModel.getRowCount() == 0))
            return false;

        int rowcount = m_processparameterTableModel.getRowCount();


        for(int index=0;index<rowcount;index++){
            isProcessParameterValueSetForRow(index);
        }
        return true;
    }


    /**
     * Same rule as findDuplicateInVaribles, over parameter names.
     */
    private boolean findDuplicateInProcessParameters(String name,
                    int rowToIgnore, boolean ignoreVisibility){
        String tableName = null;
        boolean ignoreRowCheck=false;
        if(m_processparameterTableModel == null || 
           (m_processparameterTableModel != null && m_processparameterTableModel.getRowCount() == 0))
            return false;

        int rowcount = m_processparameterTableModel.getRowCount();

        for(int index=0;index<rowcount;index++){
            ignoreRowCheck = ignoreVisibility || (rowToIgnore != index);

            if(ignoreRowCheck){
                tableName = getProcessParameterName(index);

                if(name.equals(tableName))
                   return true;
            }
        }

        return false;
    }

    //returns true for duplicates
    private boolean findDuplicateInPackages(String name, int rowToIgnore,
                                            boolean rowCondition){
        // rowCondition true compares every package row; false skips rowToIgnore.
        String tableName = null;
        boolean ignoreRowCheck=false;
        if(m_tableModel == null || (m_tableModel != null && m_tableModel.getRowCount() == 0))
            return false;

        int rowcount = m_tableModel.getRowCount();

        for(int index=0;index<rowcount;index++){
            //if rowCondition true -> ignore rowToIgnore check
            //if rowCondition false -> apply rowToIgnore check
            ignoreRowCheck = rowCondition || (rowToIgnore != index);

            if(ignoreRowCheck){
                tableName = getPkgName(index);

                if(name.equals(tableName))
                   return true;
            }
        }

        return false;
    }

    /**
     * checks that the package name is not empty and does not exceed the
     * max length
     * @param name name of the package
     * @return 0 valid, various error codes indicating the problem
     */
    protected int checkPkgNameLength(String name){
        // Example: an empty name gives 3; a name whose byte length passes the limit gives 5.
        if(name == null || (name != null && name.length() == 0))
            return 3;


      	if(EditorUtil.getLengthInUTF8Bytes(name) > m_maxPackageLength)
            return 5;


        return 0;
    }

    //convenience methods to read the table cells of the given row
    protected String getPkgName(int index){
        // The cast assumes String names in the name column.
        return (String)m_tableModel.getValueAt(index, NAME_COL);
    }

    protected String getVarName(int index){
        return (String)m_pvarTableModel.getValueAt(index, NAME_COL);
    }


    protected String getProcessParameterName(int index){
        return (String)m_processparameterTableModel.getValueAt(index, 0);
    }


    protected String getProcessParameterDesc(int index){
        return (String)m_processparameterTableModel.getValueAt(index, 3);
    }


    protected Object getProcessParameterType(int index){
        return m_processparameterTableModel.getValueAt(index, 1);
    }

    protected Object getProcessParameterValue(int index){
        return m_processparameterTableModel.getValueAt(index, 2);
    }


    private void setCompNames(){
        m_versionCombo.setName("versionComp");
        m_formCombo.setName("formComp");
        m_formForPropertiesChk.setName("formForPropertiesComp");

        m_visible.setName("visibilityComp");
        m_mandatory.setName("mandatoryComp");
        m_report.setName("reportComp");
    }


    /**
     * Shrinks the hidden columns of the master table to zero, then removes four of them from the
     * view, highest index first so lower indexes still point at the same columns; the report
     * column stays at zero width.
     */
    private void setColumnWidths(){
        //close the colum and hide it
        TableColumn visible = null;
        TableColumn mandatory = null;
        TableColumn report = null;
        TableColumn formId = null;
        TableColumn formForProperties = null;
        TableColumn column = null;

        visible = m_packageTable.getColumnModel().getColumn(VISIBLE_COL);
        visible.setMaxWidth(0);
        visible.setMinWidth(0);
        visible.setWidth(0);

        mandatory = m_packageTable.getColumnModel().getColumn(MANDATORY_COL);
        mandatory.setMaxWidth(0);
        mandatory.setMinWidth(0);
        mandatory.setWidth(0);

        report = m_packageTable.getColumnModel().getColumn(REPORT_COL);
        report.setMaxWidth(0);
        report.setMinWidth(0);
        report.setWidth(0);

        formId = m_packageTable.getColumnModel().getColumn(FORMID_COL);
        formId.setMaxWidth(0);
        formId.setMinWidth(0);
        formId.setWidth(0);

        formForProperties = m_packageTable.getColumnModel().getColumn(
                                 FORMFORPROPERTIES_COL);
        formForProperties.setMaxWidth(0);
        formForProperties.setMinWidth(0);
        formForProperties.setWidth(0);

        //remove the hidden columns from the view
        column = m_packageTable.getColumnModel().getColumn(FORMFORPROPERTIES_COL);
        m_packageTable.removeColumn(column);

        column = m_packageTable.getColumnModel().getColumn(FORMID_COL);
        m_packageTable.removeColumn(column);

        column = m_packageTable.getColumnModel().getColumn(MANDATORY_COL);
        m_packageTable.removeColumn(column);

        column = m_packageTable.getColumnModel().getColumn(VISIBLE_COL);
        m_packageTable.removeColumn(column);

        // Version and type columns are collapsed, not removed, when configured hidden.
        if(!SHOW_PACKAGE_VERSION){
           column = m_packageTable.getColumnModel().getColumn(VERSION_COL);
            column.setMaxWidth(0);
            column.setMinWidth(0);
            column.setWidth(0);
        }

        if(!SHOW_PACKAGE_TYPE){
            column = m_packageTable.getColumnModel().getColumn(PACKAGE_COL);
            column.setMaxWidth(0);
            column.setMinWidth(0);
            column.setWidth(0);
        }
    }

    /**
     * For a form table: collapses and removes only the form id and form-for-properties columns,
     * last one first.
     */
    private void setColumnWidths(JTable table){
        //close the colum and hide it
        TableColumn formId = null;
        TableColumn column = null;

        int [] columns = {FORMID_COL, FORMFORPROPERTIES_COL};

        for(int index=0;index<columns.length;index++){
            formId = table.getColumnModel().getColumn(columns[index]);
            formId.setMaxWidth(0);
            formId.setMinWidth(0);
            formId.setWidth(0);
        }

        //remove the hidden columns from the view
        column = table.getColumnModel().getColumn(FORMFORPROPERTIES_COL);
        table.removeColumn(column);

        column = table.getColumnModel().getColumn(FORMID_COL);
        table.removeColumn(column);

        if(!SHOW_PACKAGE_VERSION){
           column = table.getColumnModel().getColumn(VERSION_COL);
            column.setMaxWidth(0);
            column.setMinWidth(0);
            column.setWidth(0);
        }

        if(!SHOW_PACKAGE_TYPE){
            column =table.getColumnModel().getColumn(PACKAGE_COL);
            column.setMaxWidth(0);
            column.setMinWidth(0);
            column.setWidth(0);
        }
    }
    /**
     * set all variables to empty
     */
    public void reset(){
        // Empties and drops the type caches and the old names.
        if(m_sysobjTypes != null){
            m_sysobjTypes.removeAllElements();
            m_sysobjTypes = null;
        }

        if(m_dctmTypes != null){
            m_dctmTypes.removeAllElements();
            m_dctmTypes = null;
        }

        if(m_documentTypes != null){
            m_documentTypes.removeAllElements();
            m_documentTypes = null;
        }

        if(m_allTypes != null){
            m_allTypes.removeAllElements();
            m_allTypes = null;
        }

        if(m_oldNames != null){
            m_oldNames.removeAllElements();
            m_oldNames = null;
        }
    }

	public void processClosed(DfEditorWorkflowProcessEvent event) {
		//do nothing
	}

	public void processOpened(DfEditorWorkflowProcessEvent event) {
		//do nothing
	}

    /**
     * A reconnect invalidates the cached types.
     */
    public void processReconnect(DfEditorWorkflowProcessEvent event) {
        this.resetSession();
    }
    
	
    /**
     * Selects the tree node for a package or variable found by name; other objects and unknown
     * names are ignored. The path built holds only the found node.
     */
    public void selectDataOnDataTree(Object node) {
        if(node == null)
            return;
        
        DefaultMutableTreeNode mutableTreeNode = null;
        if( node instanceof PackageNode ){
            String packageName = ((PackageNode)node).getPackageHolder().getName();
            mutableTreeNode = findNodeInPackagesSubTree(this.processPkgRoot, packageName);
        }
        else if( node instanceof ProcessVariableNode)
        {
            String variableName = ((ProcessVariableNode)node).getProcessVarmodel().getName();
            mutableTreeNode = findNodeInVariablesSubTree(this.processVariableRoot, variableName);
        }
           
        if(mutableTreeNode != null){
            TreePath treePathNew = new TreePath(mutableTreeNode);
            this.processDataTree.setSelectionPath(treePathNew);
        }
    }
    
    /**
     * Method to get the process data tree
     * @return the process data tree
     */
    public JTree getProcessDataTree()
    {
        return this.processDataTree;
    }
    
    /**
     * Method to return the TreePath for the selected node on processData tree
     * @return TreePath
     */
    public TreePath getFinalSelectedNode()
    {
        // Null when nothing is selected.
        return this.processDataTree.getSelectionModel().getSelectionPath();
    }
    
    /**
	 * Stops listening to property changes of the process.
	 */
	@Override
	public void destroy() {
		super.destroy();
		// Removes the listener added in the constructor.
		m_editorProcess.removePropertyChangeListener(this);
	}

}
