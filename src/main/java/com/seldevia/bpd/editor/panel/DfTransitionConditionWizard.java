/*
 * Runs the Swing editor for the condition clauses of one transition row. The user picks what a
 * clause queries (the running workflow, the last completed work item, a package or process
 * variable, or a process parameter), then an attribute or an XPath into a schema, an operator, a
 * typed value and the target activities. initDetailPanel picks a row's clause list, and loadPanel
 * pushes one DfTransitionConditionStatement into the widgets; updateCondition reads the widgets
 * back, and finish writes the clause text and chosen activities into the target table. Lookup
 * tables built from the process feed the loaders, validators and
 * convertExprtoTransitionConditionObjVect, which parses a stored expression back into statements.
 */
package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.CardLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import org.exolab.castor.xml.schema.Schema;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeFilterOptions;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.event.DocumentEvent;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import java.io.File;
import java.text.Collator;
import java.util.Locale;
import javax.swing.filechooser.FileFilter;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.pdm.BPMDateChooser;
import java.awt.BorderLayout;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JSpinner;
import java.awt.Point;
import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.DfRoutingCondition;
import java.awt.event.ItemEvent;
import com.seldevia.bpm.expression.Expression;
import com.seldevia.bpm.expression.ExpressionContainer;
import com.seldevia.bpm.expression.XPathExpression;
import com.seldevia.bpm.expression.operator.RelationalOperator;
import com.seldevia.bpm.expression.utils.ExpressionUtils;
import com.seldevia.bpm.expression.wrapper.XPathCondition;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfDataType;
import javax.swing.event.ListSelectionEvent;


// ------------------------------------------------------------------------------
// Wizard to edit Condition
// ------------------------------------------------------------------------------
public class DfTransitionConditionWizard implements ActionListener, ItemListener, DocumentListener, ListSelectionListener
{

    /**
     * Process model wrapper that holds the working package-to-schema map; initDetailPanel clones
     * that map into m_currentSchemaUri and saveCurrentSchemaUriIdHash writes the local copy back
     * into it.
     */
    private DfEditorWorkflowProcess m_editorProcess;
    /**
     * Message and title strings, like the other non-final static resource fields below, stay null
     * until the first initResourceStrings call fills them, after which every instance shares them.
     */
    private static String DF_WF_NO_TYPE_INFO_MSG  = null;
    private static String DF_WF_NO_TYPE_INFO_TITLE  = null;
    private static String DF_WF_SELECT_DATA_TYPE = null;
    /**
     * Attribute name stored on a clause whose alias is a simple process variable or a process
     * parameter; such aliases have no attribute list, so loadAttrPanel, updateAttribute,
     * itemStateChanged and the expression parser store this fixed name instead.
     */
    private static String SIMPLE_PROCESS_VARIABLE_ATTR_NAME = "value";

 
   
    /**
     * Alias names a statement carries when it queries the last completed work item or the running
     * workflow; most methods compare against the same literal strings rather than these constants,
     * so the two must stay equal.
     */
    public static final String DM_WORKITEM = "dmi_workitem";
    public static final String DM_WORKFLOW = "dm_workflow" ;

    // Card Layout Place Keys

    // for the attribute panel
    static final String XPATH_CARDLAYOUT_LABEL = "XPATH";
    /**
     * Card keys for m_attrCardLayout; buildSelectAttrPanel and the show calls use the literals
     * "XPATH" and "NON_XPATH", which must match these values.
     */
    static final String NONXPATH_CARDLAYOUT_LABEL = "NON_XPATH";

    // for formatting
    static final String SERVER_DATE_FORMAT_LABEL
                 = DfWorkflowEditor.getResourceString("DF_WF_SERVER_DATE_FORMAT_LABEL");

    // Indexes for pulldown choice lists

    // expression index
    static final int DM_EXPR_REPEAT_INDEX_NONE  = -1;
    /**
     * Negative repeat-index codes for the keyword choices; -1 (NONE) marks a non-repeating
     * attribute or an index not yet chosen, while -2 to -5 stand for ANY, ALL, FIRST and LAST, and
     * non-negative values are literal positions.
     */
    static final int DM_EXPR_REPEAT_INDEX_ANY   = -2;
    static final int DM_EXPR_REPEAT_INDEX_ALL   = -3;
    static final int DM_EXPR_REPEAT_INDEX_FIRST = -4;
    static final int DM_EXPR_REPEAT_INDEX_LAST  = -5;
    /**
     * Offset from a keyword code to its slot in DM_EXPR_REPEAT_INDEX_STRINGS: LAST is -5 + 5 = 0,
     * FIRST -4 + 5 = 1, ALL -3 + 5 = 2 and ANY -2 + 5 = 3, which is the order initResourceStrings
     * builds that array in.
     */
    static final int DM_EXPR_REPEAT_INDEX_ADDER = 5;

    /**
     * Localized keyword entries that seed m_repeatAttrIndexCombo; numeric indexes typed by the
     * user or loaded from a statement are appended after these four.
     */
    static String[]  DM_EXPR_REPEAT_INDEX_STRINGS = null;

    static String DF_WF_EXPR_STRING_ALL = null;
    static String DF_WF_EXPR_STRING_ANY = null;
    static String DF_WF_EXPR_STRING_FIRST = null;
    static String DF_WF_EXPR_STRING_LAST = null;
    
    /**
     * Operator codes stored on a statement; each equals its position in DM_BOP_OPERATORS plus 11,
     * so "=" is 11, "<>" is 12 and ">=" is 16.
     */
    static final int DM_BOP_EQUAL         = 11;
    static final int DM_BOP_NOT_EQUAL     = 12;
    static final int DM_BOP_GREATER_THAN  = 13;
    static final int DM_BOP_LESS_THAN     = 14;
    static final int DM_BOP_LESS_EQUAL    = 15;
    static final int DM_BOP_GREATER_EQUAL = 16;
    /**
     * Subtracting this from a combo index gives the operator code, which updateOperAndValue does
     * with the literal -11: index 4 ("<=") becomes 15.
     */
    static final int DM_BOP_ADDER         = -11;

    /**
     * Operator symbols in code order; m_operationCombo is built from this array, so its selected
     * index plus 11 is the stored operator code and loadOperatorAndValuePanel selects code minus
     * 11.
     */
    static final String[] DM_BOP_OPERATORS =
    {
        "=",
        "<>",
        ">",
        "<",
        "<=",
        ">="
    };

    /**
     * Search order used when parsing a clause: the two-character operators are tried before ">",
     * "<" and "=", so a clause holding ">=" is not read as ">" or "=".
     */
    static final String[] OPERATORS =
    {
        ">=",
        "<=",
        "<>",
        ">",
        "<",
        "="
   };

    /**
     * Public pattern text naming the two clause joiners.
     */
    public static final String CLAUSE_DELIM = "AND | OR";
   

    /**
     * Offset between an operator combo index and an operator code, the same 11 used as a literal
     * in loadOperatorAndValuePanel and convertExprtoTransitionConditionObjVect.
     */
    static final int DM_OPSTR_OPINT_ADDER = 11;


    // strings for attribute types.

    static String DF_WF_ATTR_BOOLEAN = null;
    /**
     * Localized type names, combined by initResourceStrings into DM_ATTR_NAMES and
     * DM_XPATH_ATTR_NAMES in the order of the index constants below.
     */
    static String DF_WF_ATTR_DOUBLE  = null;
    static String DF_WF_ATTR_ID      = null;
    static String DF_WF_ATTR_INTEGER = null;
    static String DF_WF_ATTR_STRING  = null;
    static String DF_WF_ATTR_TIME    = null;
    static String DF_WF_ATTR_UNKNOWN = null;


    // indexes for attribute types

    static final int DF_WF_ATTR_BOOLEAN_INDEX = 0;
    /**
     * Type indexes; they match the positions in DM_ATTR_NAMES and the codes toDefaultBPMTypes
     * turns into English names, with position 6 in DM_ATTR_NAMES holding the unknown type.
     */
    static final int DF_WF_ATTR_INTEGER_INDEX = 1;
    static final int DF_WF_ATTR_STRING_INDEX  = 2;
    static final int DF_WF_ATTR_ID_INDEX      = 3;
    static final int DF_WF_ATTR_TIME_INDEX    = 4;
    static final int DF_WF_ATTR_DOUBLE_INDEX  = 5;


    // english names for attribute types
    static final String DF_WF_ATTR_BOOLEAN_EN_STRING = "boolean";
    /**
     * English type names, the same strings toDefaultBPMTypes returns for the indexes above and
     * validateTypeFormat receives for non-XPath clauses.
     */
    static final String DF_WF_ATTR_INTEGER_EN_STRING = "integer";
    static final String DF_WF_ATTR_STRING_EN_STRING  = "string";
    static final String DF_WF_ATTR_ID_EN_STRING      = "ID";
    static final String DF_WF_ATTR_TIME_EN_STRING    = "time";
    static final String DF_WF_ATTR_DOUBLE_EN_STRING  = "double";

    /**
     * Localized type names indexed by type code; lookups such as DM_ATTR_NAMES[attrTypeInt] rely
     * on TypeInfoMgr and primitive type ids staying within 0 to 6.
     */
    static String[]  DM_ATTR_NAMES = null;
    static String[]  DM_XPATH_ATTR_NAMES = null;
    
    /**
     * Localized boolean strings; DM_BOOL_STRINGS lists false before true and fills m_boolCombo,
     * whose selection becomes the stored value for boolean clauses.
     */
    static String DF_WF_FALSE = null;
    static String DF_WF_TRUE = null; 

    static String[]  DM_BOOL_STRINGS = null;

    /**
     * Fills the shared static resource strings and the arrays built from them. The null test on
     * DF_WF_NO_TYPE_INFO_MSG makes the work run once per class load, so later wizards reuse the
     * values. The constructor calls this first because the combos built later copy these arrays at
     * construction.
     */
    protected void initResourceStrings()
    {
        if(DF_WF_NO_TYPE_INFO_MSG == null)
        {
            DF_WF_NO_TYPE_INFO_MSG = DfWorkflowEditor.getResourceString("DF_WF_NO_TYPE_INFO_MSG");
            DF_WF_NO_TYPE_INFO_TITLE = DfWorkflowEditor.getResourceString("DF_WF_NO_TYPE_INFO_TITLE");

            // expression repeat strings

            DF_WF_EXPR_STRING_ALL = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ALL");
            DF_WF_EXPR_STRING_ANY = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ANY");
            DF_WF_EXPR_STRING_FIRST = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_FIRST");
            DF_WF_EXPR_STRING_LAST = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_LAST");


            // attribute type strings
            DF_WF_ATTR_BOOLEAN = DfWorkflowEditor.getResourceString("DF_WF_ATTR_BOOLEAN");
            DF_WF_ATTR_DOUBLE = DfWorkflowEditor.getResourceString("DF_WF_ATTR_DOUBLE");
            DF_WF_ATTR_ID = DfWorkflowEditor.getResourceString("DF_WF_ATTR_ID");
            DF_WF_ATTR_INTEGER = DfWorkflowEditor.getResourceString("DF_WF_ATTR_INTEGER");
            DF_WF_ATTR_STRING = DfWorkflowEditor.getResourceString("DF_WF_ATTR_STRING");
            DF_WF_ATTR_TIME = DfWorkflowEditor.getResourceString("DF_WF_ATTR_TIME");
            DF_WF_ATTR_UNKNOWN = DfWorkflowEditor.getResourceString("DF_WF_ATTR_UNKNOWN");


            // boolean strings
            DF_WF_FALSE = DfWorkflowEditor.getResourceString("DF_WF_FALSE");
            DF_WF_TRUE = DfWorkflowEditor.getResourceString("DF_WF_TRUE");
            DF_WF_SELECT_DATA_TYPE = DfWorkflowEditor.getResourceString("DF_WF_SELECT_DATA_TYPE");

            //static resources of this class
            s_runningWF = DfWorkflowEditor.getResourceString("DF_WF_RUNNING_WORKFLOW");
            s_lastCompleteWI = DfWorkflowEditor.getResourceString("DF_WF_LAST_COMPLETED_WORK_ITEM");
            s_processData = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_CONDITION_ITEM");
            s_processParams = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAM_CONDITION_ITEM");
            

            // The order LAST, FIRST, ALL, ANY is fixed: loadAttrPanel selects keyword code +
            // DM_EXPR_REPEAT_INDEX_ADDER, and updateAttribute resets to slot 0, LAST, after a bad
            // entry.
            DM_EXPR_REPEAT_INDEX_STRINGS =
            new String[]
            {
               DF_WF_EXPR_STRING_LAST,
               DF_WF_EXPR_STRING_FIRST,
               DF_WF_EXPR_STRING_ALL,
               DF_WF_EXPR_STRING_ANY
            };

            // Seven names at indexes 0 to 6; the last, unknown, is what getAttrTypeByAttrName's
            // default code 6 resolves to when an attribute cannot be typed.
            DM_ATTR_NAMES =
            new String[]
            {
               DF_WF_ATTR_BOOLEAN,
               DF_WF_ATTR_INTEGER,
               DF_WF_ATTR_STRING,
               DF_WF_ATTR_ID,
               DF_WF_ATTR_TIME,
               DF_WF_ATTR_DOUBLE,
               DF_WF_ATTR_UNKNOWN,
            };

            DM_BOOL_STRINGS =
            new String[]
            {
               DF_WF_FALSE,
               DF_WF_TRUE
            };

            DM_XPATH_ATTR_NAMES =
            new String[]
            {
               DF_WF_ATTR_BOOLEAN,
               DF_WF_ATTR_INTEGER,
               DF_WF_ATTR_STRING,
               DF_WF_ATTR_ID,
               DF_WF_ATTR_TIME,
               DF_WF_ATTR_DOUBLE,
               DF_WF_ATTR_UNKNOWN
            };

            // The write-in link label and XPath checkbox label are static too, so they are set
            // once here and shared by every instance.
            m_wiLabel = DfWorkflowEditor.getResourceString("DF_WF_WRITE_IN_LABEL");
            m_useXPath = DfWorkflowEditor.getResourceString("DF_WF_USE_XPATH_LABEL");

        }
    }

   
    /**
     * Lists process variables and packages, or process parameters, when the query-on combo selects
     * one of those two choices; disabled for the workflow and work item choices.
     */
    private JComboBox m_aliasItemCombo;

    

    /**
     * Localized query-on choices; m_queryOnCombo holds these exact strings, and getAliasName,
     * getQueryType, updateAliasName and loadAttributeCombo compare against them with equals.
     */
    private static String s_runningWF;
    private static String s_lastCompleteWI;
    private static String s_processData;
    private static String s_processParams;
    /**
     * When ticked, the clause tests an XPath into a package's schema instead of a named attribute;
     * onQueryOnComboChanged enables it only for package aliases.
     */
    private JCheckBox m_xpathCB;

    /**
     * Schema name shown as plain text when no form schema applies; shares its grid cell with
     * m_schemaCB, and the loaders keep only one of the two visible.
     */
    private JTextField m_schemaTF;

    /**
     * Editable schema choice used when the package's form supplies a schema; items are
     * PackageSchemaIdHolder objects, or a String when the user types a value.
     */
    private JComboBox m_schemaCB;

    /**
     * Read-only display of the chosen XPath; filled by the XPath dialog or the write-in dialog
     * through setXpathExprField and read by updateAttribute.
     */
    private JTextField m_xpathExptTF;

    private JPanel m_xpathPanel;

    private JButton m_schemaDocbaseChooserBtn;

    private JButton m_schemaFileChooserBtn;

    private JButton m_exprChooserBtn;

    private JButton m_andButton;

    private JButton m_orButton;

    /**
     * Supplies schema content by repository id, name or local path; created lazily in
     * initDetailPanel and reconfigured each time the schema selection changes.
     */
    protected SchemaStreamer m_schemaStreamer;

   
    protected JFileChooser m_fileDialog = null;
    protected String m_schemaDir = null;
       
    /**
     * XPath to type-name map for the simple-typed paths of the last schema loaded by
     * launchXPathDialog; when non-empty, type lookups read it instead of parsing the schema again.
     */
    protected Map m_filteredXPaths;

    /**
     * Cached name and repository id of the schema in use; a local file has a null id and its
     * absolute path as name.
     */
    String m_schemaName;
    String m_schemaId;
    
    /**
     * Local copy of the process's package-to-schema map, keyed by package name with
     * PackageSchemaIdHolder values; changes stay here until finish saves them back.
     */
    Hashtable m_currentSchemaUri = new Hashtable();

    /**
     * Form builder holding the date chooser widgets; getDateStringValue, setTimeFields and
     * resetTimeFields fetch components from it by name, so buildSelectOperatorAndValuePanel must
     * have run first.
     */
    BPMFormCreator formCreator;

   

    /**
     * Built on first use by invokeWriteInDialog and reused; its chosen data type also serves as
     * the last-resort XPath type in updateAttribute and getXPathTypeByExpression.
     */
    protected WriteInDialog m_writeInDialog = null;
    private static String m_wiLabel;
    private static String m_useXPath;
    
   

    // general
    private JButton m_okBtnXLST;
    private JButton m_cancelBtnXLST;
    private JLabel m_attrLabel;
    private JComboBox m_attributesCombo;
    private JComboBox m_repeatAttrIndexCombo;
    private CardLayout m_repeatAttrCardLayout;
    private JPanel m_repeatAttrCardPanel;
    private JLabel m_typeAttrLabel;
    private JComboBox m_operationCombo;
    private JComboBox m_boolCombo;
    private JTextField m_valueTextF;
    private JLabel m_attrTypeLabel;
    private JComboBox m_queryOnCombo;
    private JList m_activitiesList;
    
    // Activity property variables
    private Activity m_activity = null;

    // Activitity property panel variables
    private DefaultTableModel m_targetTable = null;
    /**
     * Row of m_targetTable being edited; finish writes the clause text to column 1 and, for a
     * first clause, the target activity names to column 3.
     */
    private int m_targetRow = 0;

    /**
     * Dialog listing a schema's XPaths; built once and reused, and emptied by resetXpathList after
     * a failed schema load.
     */
    private SelectXPathDialog m_xpathDialog;
    
   
    protected DfTransitionPanel m_transitionPanel;

   
    private static final String[] s_panels =
    {
        "TYPE",
        "ATTRIBUTE",
        "VALUE",
        "AND",
        "ACTIVITIES"
    };

    /**
     * Clauses of the row being edited, as DfTransitionConditionStatement objects;
     * m_curConditionStatementIdx points at the one the widgets show.
     */
    private Vector m_conditionStatements;

    /**
     * Position of the edited clause in its row; only clause 0 owns the target activities, so
     * several methods check for 0.
     */
    private int m_curConditionStatementIdx = 0;

    /**
     * Tags stored in m_processDataMap to tell a process variable from a package; the populate
     * methods, onQueryOnComboChanged and isProcessVariable use the matching literals.
     */
    private static final String PROCESS_VAR_TYPE = "PROCESS_VAR_TYPE";
    private static final String PACKAGE_TYPE = "PACKAGE_TYPE";


    /**
     * Package name to repository type name, filled by populatePackages and used for attribute
     * lists and type lookups.
     */
    private Hashtable m_packageToTypeNameTable = null;
    /**
     * Process variable name to either a Hashtable of attribute name to AttributePair (structured
     * type) or an IDfPrimitiveType (simple type); an instanceof test on the value tells the two
     * apart.
     */
    private Hashtable m_processVarNameToAttrDetailsTable = null;
    /**
     * Process parameter name to primitive type; only primitive parameters are stored, so any name
     * found here has no attributes.
     */
    private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null;
    /**
     * Name to kind tag for every package and process variable; an empty map removes the
     * process-data choice in loadTypePanel.
     */
    private Hashtable m_processDataMap = null;
    
    /**
     * Attribute name caches for the work item and workflow types, filled on first lookup and
     * cleared by resetSession.
     */
    Vector m_workitemAttributes = null;
    Vector m_workflowAttributes = null;
    /**
     * Attribute lists per repository type for packages, filled by setQueryOnTypeLabel.
     */
    Hashtable m_typeToAttributesTable = null;

    Hashtable m_typeToTypeObjectTable = null;

    /**
     * One clause list per transition row; m_condHolderIndex selects the list being edited, and
     * finish copies the edited list back into its slot.
     */
    private Vector m_conditionHolderVector;
    
    
  
    private JLabel m_xpathExpLabel;
    private HyperLink2 m_writeInLink;
    private JLabel m_addClauselbl;
    private JPanel m_queryOnPanel;
    private JPanel m_opValuePanel;
    private JPanel m_andBtnPanel;
    private JPanel m_selectActPanel;
    private CardLayout m_attrCardLayout;
    private JPanel m_attrPanel;
    private JPanel m_attrPanelNonXpath;


    /**
     * True when the row being edited is the last table row; that row shows only the activity list,
     * with the condition panels hidden.
     */
    private boolean m_lastRow;

    private int m_condHolderIndex = 0;

    
    /**
     * Repository browser for choosing a schema, built on first use.
     */
    private DocbaseExplorer m_docbasesExplorer;

    private com.seldevia.bpm.model.process.Process m_process;

    /**
     * Package name to PackageHolder, rebuilt by populatePackages; isPackageName and
     * getTypeNameByObjectName read it.
     */
    Map packages;

    /**
     * Switches the value area between the text field, the date chooser and the boolean combo,
     * keyed "valueTFPanel", "dateChooserPanel" and "boolComboPanel".
     */
    CardLayout valuePanelCardLayout;
    JPanel valuePanel;

    /**
     * Creates the wizard for the given transition panel and loads the
     * packages, process variables and process parameters of the current process.
     * 
     * @param transitionPanel
     */
    DfTransitionConditionWizard(DfTransitionPanel transitionPanel)
    {
        
       
        // Resources come first since the tables and panels use the static strings.
        initResourceStrings();
        m_transitionPanel = transitionPanel;
        m_editorProcess = m_transitionPanel.getEditor().getWorkflowEditor().getCurrentProcessModel();
        // m_activity must be set before populatePackages, which returns early when it is null.
        m_activity = (Activity) m_transitionPanel.getEditor().getCurrentObject().getModelObject();
        m_process
                    = m_transitionPanel.getEditor().getWorkflowEditor().getCurrentProcessModel().getNewProcess();
        // The streamer stays null until initDetailPanel creates it, so schema methods must not run
        // before that call.
        m_schemaStreamer = null;
        m_packageToTypeNameTable = new Hashtable();
        m_processDataMap  = new Hashtable();
        m_processVarNameToAttrDetailsTable = new Hashtable();
        // Packages are tagged before variables, so a name that is both ends up tagged as a process
        // variable in m_processDataMap.
        populatePackages();
        populateProcessVariables();
        populateProcessParams();

    }

    
    /**
     * Decides which schema widget shows for the selected package and what it holds. If the local
     * map has an entry for the package, that schema is selected; when the package's form also has
     * a schema, the combo lists the form schema (unless the names match) and the stored one,
     * otherwise the text field shows the stored name. With no stored entry but a form schema, the
     * combo holds just the form schema. With neither, the text field is cleared and the streamer
     * unconfigured.
     */
    void populateSchemaName() throws EditorException 
    {
       
        String selectedPkg = (String)m_aliasItemCombo.getSelectedItem();
        // Method to return the object_id of the form associated with the selected package.
        String formId = m_transitionPanel.getEditor().getWorkflowEditor().getProcessModel().getFormIdFromPkgName(selectedPkg);

        // Method to return the full path of the form object in the repository.
        String formSchemaId = null;
        String formSchemaName = null;
        // Make calls to the repository only when we have a formId
        DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
        // Repository lookups run only when the package has a form; otherwise both form schema
        // values stay null and the form branches are skipped.
        if(formId != null)
        {
            formSchemaId = docbaseUtil.getFormSchema(formId);
            formSchemaName =docbaseUtil.getObjectNameFromId(formSchemaId);
        }
        
        Object obj = m_currentSchemaUri.get(selectedPkg);
        if(obj != null && obj instanceof PackageSchemaIdHolder )
        {
            
            PackageSchemaIdHolder schemaIdHolder = (PackageSchemaIdHolder)obj;
            m_schemaId = schemaIdHolder.getSchemaId();
            m_schemaName = schemaIdHolder.getSchemaName();
            // The streamer is pointed at the stored schema in both sub-cases below, so the XPath
            // chooser reads that schema.
            m_schemaStreamer.configFileSelector(m_schemaId, m_schemaName);
            if (formSchemaId != null) 
            {
                /*
                 * Default schema is obtained from the form. Only the schema
                 * whose name doesn't match the current object name is added.
                 */

                // Set the text field visibility to false
                // and combobox visibility to true
                m_schemaTF.setVisible(false);
                // The action listener is detached next so the item changes below do not reach
                // actionPerformed, which would copy each added holder into m_schemaName and
                // m_schemaId.
                m_schemaCB.setVisible(true);
                // Remove the listener on the schemacb
                m_schemaCB.removeActionListener(this);
                // remove any items in the schemacb
                m_schemaCB.removeAllItems();

                
                // The form schema is listed only when its name differs from the package's stored
                // schema, so one name does not appear twice.
                if(!formSchemaName.equals(m_schemaName))
                {
                    
                    PackageSchemaIdHolder currentObjSchemaIDHolders = new PackageSchemaIdHolder(formSchemaName, formSchemaId);
                    m_schemaCB.removeItem(currentObjSchemaIDHolders);
                    // add only the schema not match the current object name
                    // add the object name as one item of combo box
                    m_schemaCB.addItem(currentObjSchemaIDHolders);
                }
                // 2 add the schema associated with current package
                PackageSchemaIdHolder currentSchemaIDHolders = new PackageSchemaIdHolder(m_schemaName,m_schemaId);
                // Removing before adding keeps a single entry when holders compare equal, and
                // places the package schema last before it is selected.
                m_schemaCB.removeItem(currentSchemaIDHolders);
                // add the schema name as one item of combo box
                m_schemaCB.addItem(currentSchemaIDHolders);
                // Set the schema combo box to the default schema name
                m_schemaCB.setSelectedItem(currentSchemaIDHolders);
                setExprChooseBtnEnable();

                // Add an action listener to the schemacb
                m_schemaCB.addActionListener(this);
            } 
            else 
            {
                // Set the text field contents to the default schema name
                // This is the schema applied to the package
                m_schemaTF.setText(m_schemaName);
                // set the combo box visibility to false
                // set the text field visibility to true
                m_schemaTF.setVisible(true);
                m_schemaCB.setVisible(false);
            }
        }
        else if (obj==null && formSchemaId != null)
        {
            //get the workflow schema
            m_schemaTF.setVisible(false);
            m_schemaCB.removeAllItems();
            
            {
                // With no stored schema, the form's schema becomes the cached name and id shown in
                // the combo.
                m_schemaId = formSchemaId;
                m_schemaName = formSchemaName;
                 PackageSchemaIdHolder currentObjSchemaIDHolders = new PackageSchemaIdHolder(formSchemaName, formSchemaId);
                 m_schemaCB.removeItem(currentObjSchemaIDHolders);
                 // add the form schema as one item of combo box
                 m_schemaCB.addItem(currentObjSchemaIDHolders);
                 m_schemaCB.setSelectedItem(currentObjSchemaIDHolders);
                 m_schemaCB.setVisible(true);
               
            }
        }
        else 
        {
            // Clear the schema text field
            m_schemaTF.setText("");
            // With no schema anywhere, the cleared field and streamer leave the expression chooser
            // button disabled by the call below.
            m_schemaCB.removeAllItems();
            // set the combo box visibility to false
            // set the text field visibility to true
            m_schemaTF.setVisible(true);
            m_schemaCB.setVisible(false);
            m_schemaStreamer.configFileSelector(null, null);

        }

        // Re-evaluated last because any branch may have changed which widget is visible.
        setExprChooseBtnEnable();
       
   }

    //
 // Method to extract the schema name and id of the form object
 //
 protected PackageSchemaIdHolder getFormSchemaNameAndIdFromPackageName(String selectedPkg) throws EditorException 
 {
     // Resolves package to form id, form to schema id, and schema id to object name; returns a
     // holder only when both id and name come back, otherwise null.
     String formSchemaName = null;
     
     // Method to return the object_id of the form associated with the selected package.
     String formId = m_transitionPanel.getEditor().getWorkflowEditor().getProcessModel().getFormIdFromPkgName(selectedPkg);
     // Method to return the full path of the form object in the repository.
     DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
     // formId holds the schema id from here on.
     formId = docbaseUtil.getFormSchema(formId);
     formSchemaName = docbaseUtil.getObjectNameFromId(formId);
     if(formId != null && formSchemaName != null)
     {
         
         return new PackageSchemaIdHolder(formSchemaName, formId);
     }

     return null;
 }
 

  /**
   * ***************************** Property Panel Methods
   * *******************************
   */
  public void blankOutPanels() 
  {
       
      // Clears the activity selection, the value text, the date and time fields and the type
      // label; the date reset needs the date form to exist.
      if (m_activitiesList != null)
          m_activitiesList.clearSelection();
      
      if (m_valueTextF != null)
      {
          m_valueTextF.setText("");
      }
      resetTimeFields(); 
      if (m_attrTypeLabel != null)
          m_attrTypeLabel.setText("");
  }

  private void resetFilteredMap()
  {
      // Drops the cached XPath map only when it has entries.
      if(m_filteredXPaths != null && !m_filteredXPaths.isEmpty())
          m_filteredXPaths = null;
  }
  
  /**
   * 
   * @param pkgName Package name
   * @param uri Schema uri
   * @param id Schema id
   */
  private void persistSchemaUri(String pkgName, String uri, String id)
  {
      // Writes only while an activity is being edited; the process model holds the working map.
      if(m_activity != null)
      {
          m_editorProcess.appendWorkingPkgSchemaId(pkgName, uri, id);
      }
  }
  
  private void restSchemaUri()
  {
      // Empties the process's working map so saveCurrentSchemaUriIdHash can re-add every local
      // entry.
      if(m_activity != null)
      {
          m_editorProcess.resetWorkingPkgSchemaId();
      }    
  }
  
  /**
   * Parses the schema stored for a package: by repository id when the process has one, otherwise
   * by name, otherwise returns null. Also null when no activity is set; needs m_schemaStreamer to
   * exist.
   */
  private Schema getSchemaObjectByPackageName(String pkgName) throws IOException
  {
      Schema schema = null;
      InputStream schemaStream = null;
      if(m_activity != null)
      {
            String schemaId = m_editorProcess.getSchemaIdByPackageName(pkgName);
            if(schemaId != null)
            {
                schemaStream = m_schemaStreamer.getInputStreamById(schemaId);
                schema = SchemaUtility.getSchema(schemaStream);
            }
            else
            {
                // The name lookup result is reused in schemaId and passed as a name to the
                // streamer.
                schemaId = m_editorProcess.getSchemaNameByPackageName(pkgName);
                if(schemaId != null)
                {
                    schemaStream = m_schemaStreamer.getInputStreamByName(schemaId);
                    schema = SchemaUtility.getSchema(schemaStream);
                }
            }
      }
      return schema;
  }

  public Map getFilteredXPaths() {
      return m_filteredXPaths;
  }

  public void setFilteredXPaths(Map filteredXPaths) {
      m_filteredXPaths = filteredXPaths;
  }

  
  
 
    /**
     * Points the wizard at one clause of one transition row and loads it into the widgets;
     * buildDetailedPanel and getSelectActivityPanel must have run. The row's list comes from
     * conditionHolderVector at condHolderIndex and the clause from curConditionStatementIdx; a
     * String entry is wrapped in a new statement. A missing or empty list is replaced locally by
     * one holding a new statement. Throws OldStyleConditionException after loading when the clause
     * is free-style.
     */
    public void initDetailPanel(Activity projActivity,    // Used to set m_activity
                                Vector conditionHolderVector, 
                                DefaultTableModel targetTable,
                                int targetRow,
                                int curConditionStatementIdx,
                                int condHolderIndex,
                                boolean lastRow) throws OldStyleConditionException 
                                
    {

        // The transition panel is told of the change before any state is replaced.
        m_transitionPanel.panelPropertyChanged();
        m_activity = projActivity;
        m_targetTable = targetTable;
        m_targetRow = targetRow;

        m_condHolderIndex = condHolderIndex;

        m_conditionHolderVector = conditionHolderVector;

        // Cloned so schema choices made while editing stay local until finish calls
        // saveCurrentSchemaUriIdHash.
        m_currentSchemaUri = (Hashtable)m_editorProcess.getWorkingPkgSchemaUriId().clone();
        if(m_schemaStreamer == null)
        {
            m_schemaStreamer = new SchemaStreamer(m_transitionPanel.getEditor().getWindow());
        }

        // array of DfTransitionConditionStatement Objects
        m_curConditionStatementIdx = curConditionStatementIdx;
        DfTransitionConditionStatement curCondition = null;

        // An out-of-range holder index leaves m_conditionStatements as the previous call set it,
        // and an out-of-range clause index leaves curCondition null, so loadPanel shows defaults.
        if ( (m_condHolderIndex >= 0) && (m_condHolderIndex < m_conditionHolderVector.size()) ) {

            Vector tempVector = (Vector)m_conditionHolderVector.elementAt(m_condHolderIndex);
            m_conditionStatements = tempVector;
           
            if (m_conditionStatements != null) {

                if ( (m_curConditionStatementIdx >= 0) && (m_curConditionStatementIdx < m_conditionStatements.size()) ) {

                    Object obj = m_conditionStatements.elementAt(m_curConditionStatementIdx);

                    // in case we have a String object instead of conditionStatement object
                    if(obj instanceof String)
                        curCondition = new DfTransitionConditionStatement((String)obj);
                    else
                        curCondition = (DfTransitionConditionStatement)obj;



                }// end of if statement
            }

        }// end of if statement

        // After this step the list has at least one element, so code that reads element 0 has a
        // statement to work on.
        if ( (m_conditionStatements == null) || ( (m_conditionStatements != null) && (m_conditionStatements.size() == 0) ) ) {

            m_conditionStatements = new Vector();

            if(curCondition == null)
                curCondition = new DfTransitionConditionStatement();

            m_conditionStatements.addElement(curCondition);

        }// end of if statement

        
       

        
       // Lists and combos are refilled before loadPanel so the alias and attribute choices exist
       // when the clause is selected in them.
       initPanels();
      

        // Set before loadPanel, which reads it to decide whether to hide the condition panels.
        m_lastRow = lastRow;
      
        loadPanel(curCondition);

    }




	//UI Components
			//Used to view package item
				//UI text for query on running workflow
			//UI text for query on last complete work item
				//UI text for query on process data
			//UI text for query on process parameters
					//Used to toggle xpath expression
				//Used for query on combo
			//list of next activities of the current activity

	//Member mapping data
	//transition target table
						//row in the transition target table
	//Process variable name to attribute table or type
	//used to save process data type
	//Select Activities panel

			//hides the condition panels when set


	/**
	 * Builds and returns the top panel of the UI. This provides the combobox
	 * for selecting query on: process data, work item, or workflow type
	 */
	protected JPanel buildQueryOnPanel()
	{
		// Lays out a label over one row holding the query-on choice, the alias combo and the XPath
		// checkbox.
		JPanel queryPanel = new JPanel();
		queryPanel.setBorder(new EmptyBorder(0,10,0,0));
		// Dynamic layout for the panel
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		queryPanel.setLayout(gb);

		// Setup defaults constraints
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;

		JLabel label1 = new JLabel(
		  DfWorkflowEditor.getResourceString("DF_WF_QUERY_ON_LABEL"),
		  JLabel.LEFT);
		gb.setConstraints(label1, gbc);
		queryPanel.add(label1);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		m_queryOnCombo = new JComboBox();
		// Four choices in a fixed order; loadTypePanel later removes the process-data and
		// parameter choices when the process has none.
		m_queryOnCombo.setMaximumRowCount(4);
		m_queryOnCombo.addItem(s_runningWF);
		m_queryOnCombo.addItem(s_lastCompleteWI);
		m_queryOnCombo.addItem(s_processData);
		m_queryOnCombo.addItem(s_processParams);
		gb.setConstraints(m_queryOnCombo, gbc);
		m_queryOnCombo.addItemListener(this);
		queryPanel.add(m_queryOnCombo);

		m_aliasItemCombo = new JComboBox();
		gbc.gridx = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(m_aliasItemCombo, gbc);
		queryPanel.add(m_aliasItemCombo);
		// Stays disabled until a process-data or parameter choice enables it.
		m_aliasItemCombo.setEnabled(false);
		m_aliasItemCombo.addItemListener(this);


		
		m_xpathCB = new JCheckBox(m_useXPath);
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(m_xpathCB, gbc);
		// Starts disabled and unchecked; onQueryOnComboChanged enables it only for package
		// aliases.
		m_xpathCB.setEnabled(false);
		m_xpathCB.setSelected(false);
		m_xpathCB.addActionListener(this);
		queryPanel.add(m_xpathCB);
		return queryPanel;
	}

    /**
     * Set the enable status of the panel.
     * @param panel JPanel
     * @param isEnabled boolean
     */
    private void setPanelComponentEnable(JPanel panel, boolean isEnabled){
        if(panel==null)
            return;
        // Only direct children are changed; labels are skipped so their text stays readable, and
        // for a scroll pane the viewport is toggled as well as the pane.
        Component[] comps = panel.getComponents();
        for(int i=0; i<comps.length; i++){
            if(comps[i] instanceof JLabel)
                continue;
            if(comps[i] instanceof JScrollPane)
                ((JScrollPane)comps[i]).getViewport().setEnabled(isEnabled);
            comps[i].setEnabled(isEnabled);
        }
    }

    /**
     * Set the enable status of all the components in the panel.
     * @param isEnabled boolean
     */
    public void setPanelEnable(boolean isEnabled){
        // Each panel is touched only if built; m_selectActPanel exists only once
        // getSelectActivityPanel has run.
        if(m_queryOnPanel!=null)
            setPanelComponentEnable(m_queryOnPanel, isEnabled);
        if(m_attrPanel!=null)
            setPanelComponentEnable(m_attrPanel, isEnabled);
        if(m_xpathPanel!=null)
            setPanelComponentEnable(m_xpathPanel, isEnabled);
        if(m_attrPanelNonXpath!=null)
            setPanelComponentEnable(m_attrPanelNonXpath, isEnabled);
        if(m_opValuePanel!=null)
            setPanelComponentEnable(m_opValuePanel, isEnabled);
        if(m_andBtnPanel!=null)
            setPanelComponentEnable(m_andBtnPanel, isEnabled);
        if(m_selectActPanel!=null)
            setPanelComponentEnable(m_selectActPanel, isEnabled);
    }

	/**
	 * Builds the entire UI
	 * @return the wizard panel
	 */
	public JPanel buildDetailedPanel()
	{
		// Stacks four rows: query-on, attribute (with its XPath card), operator and value, and the
		// AND/OR buttons; the activity list is built separately by getSelectActivityPanel.
		JPanel wizardPanel = new JPanel();
		wizardPanel.setBorder(new EmptyBorder(5,10,10,0));
		// Dynamic layout for the panel
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		wizardPanel.setLayout(gb);

		// Setup defaults constraints
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		//Add query on panel
		m_queryOnPanel = buildQueryOnPanel();
		gb.setConstraints(m_queryOnPanel, gbc);
		wizardPanel.add(m_queryOnPanel);

		// Add attribute panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets.bottom = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Building the attribute area also builds the XPath panel, so m_schemaTF, m_schemaCB and
		// m_xpathExptTF exist for the loaders.
		m_attrPanel = buildSelectAttrPanel();
		gb.setConstraints(m_attrPanel, gbc);
		wizardPanel.add(m_attrPanel);

		//Add operator panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets.top = 3;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Building this row also loads the date form into formCreator, which resetTimeFields and
		// the date methods need.
		m_opValuePanel = buildSelectOperatorAndValuePanel();
		gb.setConstraints(m_opValuePanel, gbc);
		wizardPanel.add(m_opValuePanel);

		//Add AND button panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_andBtnPanel = buildPredicatePanel();
		gb.setConstraints(m_andBtnPanel, gbc);
		wizardPanel.add(m_andBtnPanel);

		return wizardPanel;
	}

	/**
	 *	Gets the activity panel by building it
	 *	@return the activity panel object
	 */
	public JPanel getSelectActivityPanel()
	{
		// Built once and cached; initPanels and loadSelectedActivitiesPanel fill the list it
		// creates.
		if (m_selectActPanel == null)
			m_selectActPanel = buildSelectActivitiesPanel();
		return m_selectActPanel;
	}

	/**
	 * Initializes the panels with the current values. This includes filling
	 * out the 'on' mapping combo box, and the activities that can be linked
	 * with this mapping.
	 */	
	protected void initPanels()
	{
		// The listener is removed so emptying and refilling the combo does not run
		// itemStateChanged against a half-built state.
		m_aliasItemCombo.removeItemListener(this);
		if (m_aliasItemCombo.getItemCount() > 0)
			m_aliasItemCombo.removeAllItems();

		// Package and variable tables are cleared and refilled from the process; the parameter
		// table is not refreshed here and keeps what the constructor loaded.
		if (m_packageToTypeNameTable == null)
			m_packageToTypeNameTable = new Hashtable();
		m_packageToTypeNameTable.clear();

		if (m_processVarNameToAttrDetailsTable == null)
		{
			m_processVarNameToAttrDetailsTable = new Hashtable();
		}
		else
		{
			m_processVarNameToAttrDetailsTable.clear();
		}

		populatePackages();
		populateProcessVariables();

		// The listener is restored before the activity list is filled.
		Vector activities = getNextActivities();
		m_aliasItemCombo.addItemListener(this);
		m_activitiesList.setListData(activities);
	}

	/**
	 * Adds the data in the process data table to the 'on' combo box
	 */
	private void addProcessDataToAliasCombo()
	{
		// Lists process variables first, each group sorted by EditorUtil.sortStringUtil, then
		// packages, so every variable appears before every package.
		Vector packageVec = new Vector();
		Enumeration packageEnum = m_packageToTypeNameTable.keys();
		while (packageEnum.hasMoreElements())
			packageVec.add(packageEnum.nextElement());

		// Cleared only after the package names are copied out, since the names come from the
		// table, not the combo.
		m_aliasItemCombo.removeAllItems();

		Vector variableVec = new Vector();
		Enumeration variableEnum = m_processVarNameToAttrDetailsTable.keys();
		while (variableEnum.hasMoreElements())
			variableVec.add(variableEnum.nextElement());

		variableVec = EditorUtil.sortStringUtil(variableVec, false);

		Enumeration varEnum2 = variableVec.elements();
		while (varEnum2.hasMoreElements())
		{
			m_aliasItemCombo.addItem(varEnum2.nextElement());
		}

		packageVec = EditorUtil.sortStringUtil(packageVec, false);
		Enumeration packageEnum2 = packageVec.elements();
		while (packageEnum2.hasMoreElements())
		{
			m_aliasItemCombo.addItem(packageEnum2.nextElement());
		}
	}
	
	/**
	 * Add process parameters to the 'on' combo box
	 */
	private void addProcessParamsToAliasCombo() {
		// Replaces the combo's items with the parameter names, sorted the same way as process data
		// names.
		Vector virtualDocNames = new Vector();
		Enumeration nameEnum = m_processParamNameToAttrDetailsTable.keys();
		while (nameEnum.hasMoreElements()) {
			virtualDocNames.add(nameEnum.nextElement());
		}
		m_aliasItemCombo.removeAllItems();
		virtualDocNames = EditorUtil.sortStringUtil(virtualDocNames, false);
		for (String virtualDocName : (Vector<String>)virtualDocNames){
			m_aliasItemCombo.addItem(virtualDocName);
		}
	}

	/**
	 * Populate the process variables for the process.
	 */	
	private void populateProcessVariables()
	{
		// Rebuilds the variable table from the process model; an empty or missing variable list
		// leaves it empty.
		if (m_processVarNameToAttrDetailsTable != null)
			m_processVarNameToAttrDetailsTable.clear();
		ArrayList varModelList =
		  ProcessDataUtil.
		  createProcessVariableModelsListfromProcess(m_process);
		if (varModelList == null || varModelList.isEmpty())
			return;

		//go through each variable and polulate our names
		for (int cnt = 0; cnt < varModelList.size(); cnt++)
		{
			ProcessVariableModel varModel =
			  (ProcessVariableModel)varModelList.get(cnt);
			String varName = varModel.getName();
			// Structured variables store a table of attribute name to AttributePair holding type,
			// repeating flag and display name; the loaders and the attribute renderer read those
			// fields.
			if (varModel.isStructuredDataType())
			{
				Hashtable attributeTable = new Hashtable();
				IDfStructuredDataTypeAttribute[] pkgAttributes =
				  varModel.getStructuredType().getAttributes();
				for (int iter = 0; iter < pkgAttributes.length; iter++)
				{
					IDfStructuredDataTypeAttribute attr = pkgAttributes[iter];
					AttributePair pair =
					  new AttributePair(attr.getType(), attr.isRepeating(),
					  attr.getDisplayName());
					attributeTable.put(attr.getName(), pair);
				}
				m_processVarNameToAttrDetailsTable.put(varName, attributeTable);
			}
			else
			{
				//For non-structured data types, save just the type
				m_processVarNameToAttrDetailsTable.put(varName, (varModel.
				  getType()));
			}

			//Also save that this is a process variable type
			m_processDataMap.put(varName, "PROCESS_VAR_TYPE");
		}
	}

	/**
	 * Get a list of process parameters.
	 */
	private void populateProcessParams() {
		// Created on the first call only and not cleared, so entries persist for the wizard's
		// life.
		if (m_processParamNameToAttrDetailsTable == null)
			m_processParamNameToAttrDetailsTable = new Hashtable<String, IDfPrimitiveType>();
		
		List processParamList = ProcessDataUtil.createProcessParameterModelsListfromProcess(m_process);
		if (processParamList != null) {
			for (Object processParamModelObject : processParamList) {
				ProcessParameterModel processParamModel = (ProcessParameterModel) processParamModelObject;
				// Only tracking standard process parameter type, eg string/integer.
				if (processParamModel.isPrimitiveType() == true) {
					// Only primitive parameters are kept, so parameter clauses never have
					// attributes or repetition.
					IDfPrimitiveType paramPrimitiveType = (IDfPrimitiveType) processParamModel.getType();
					m_processParamNameToAttrDetailsTable.put(processParamModel.getName(), paramPrimitiveType);
				}
			}
		}
	}

	/**
	 * Load package information.
	 */	
	private void populatePackages()
	{
		// Without a current activity no packages are loaded; isPackageName and
		// getTypeNameByObjectName also return early in that case.
		if (m_activity == null)
			return;
		// The holder map's keys are used only to fetch holders; the tables are keyed by each
		// holder's own name.
		packages = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(
		  m_process);
		Iterator pkgIter = packages.keySet().iterator();
		while (pkgIter.hasNext())
		{
			PackageHolder pkgHolder = (PackageHolder)packages.get(pkgIter.
			  next());
			String pkgName = pkgHolder.getName();
			m_packageToTypeNameTable.put(pkgName, pkgHolder.getType());

			//Also save that this is a package type
			m_processDataMap.put(pkgName, "PACKAGE_TYPE");
		}
	}


	/**
	 * Get all the next activities of the current activity
	 * @return vector containing the names of the next activities
	 */
	protected Vector getNextActivities()
	{
		// Collects names of the activities reached by the current activity's outgoing flows,
		// skipping fault flows and flows without a destination, in the model's order.
		Vector nextActivities = new Vector();
		if (m_activity != null)
		{
			List sequenceFlowsList = m_activity.getDestFlows();
			if ((sequenceFlowsList != null) && (sequenceFlowsList.size() > 0))
			{
				Iterator sequenceFlowsIter = sequenceFlowsList.iterator();
				while (sequenceFlowsIter.hasNext())
				{
					SequenceFlow sequenceFlow = (SequenceFlow)sequenceFlowsIter.
					  next();
					Activity destActivity = sequenceFlow.getTo();
					if ((destActivity != null) && (sequenceFlow.getFlowType() !=
					  FlowType.FAULT))
					{
						nextActivities.addElement(destActivity.getName());
					}
				}
			}
		}
		return nextActivities;
	}

	/**
	 * load the select activities panel based on the process
	 */	
	protected void loadSelectedActivitiesPanel()
	{
		Vector activities = getNextActivities();
		m_activitiesList.setListData(activities);
		// Only the first clause of a row owns the target activities, so the list is disabled for
		// later clauses and in read-only mode.
		if (m_curConditionStatementIdx != 0)
		{
			m_activitiesList.setEnabled(false);
		}
		else
			m_activitiesList.setEnabled(!isReadOnly());

		// Column 3 holds the names finish writes joined by ", "; splitting on commas and trimming
		// recovers them. Example: "A, B" selects both entries when both are in the list, and names
		// no longer among the next activities are skipped.
		String targetString = (String)m_targetTable.getValueAt(m_targetRow, 3);
		if ((targetString == null) || (targetString.length() == 0))
			return;

		StringTokenizer tok = new StringTokenizer(targetString, ",");
		int count = 0;
		Vector indexVector = new Vector();
		while (tok.hasMoreTokens())
		{
			String text = tok.nextToken().trim();
			int index = activities.indexOf(text);
			if (index != -1)
				indexVector.addElement(new Integer(index));
			count++;
		}

		//none selected
		if (indexVector.size() == 0)
			return;

		//Create array of indices
		int[] indexArray = new int[indexVector.size()];
		// setSelectedIndices needs an int array, so the collected Integer values are unboxed one
		// by one.
		for (int iter = 0; iter < indexVector.size(); iter++)
		{
			indexArray[iter] = ((Integer)indexVector.elementAt(iter)).intValue();
		}

		//Select all the items in the list
		m_activitiesList.setSelectedIndices(indexArray);
	}

	/**
	 * Used to display or hide the condition panels.
	 * @param visible which visible to set
	 */	
	protected void setConditionPanelsVisible(boolean visible)
	{
		// panels not built yet
		if (m_queryOnPanel == null)
			return;
		// Only m_queryOnPanel is checked, since the other three panels are built in the same
		// buildDetailedPanel call.
		m_queryOnPanel.setVisible(visible);
		m_attrPanel.setVisible(visible);
		m_opValuePanel.setVisible(visible);
		m_andBtnPanel.setVisible(visible);
	}

	/**
	 * Updates the condition panels and the activity panel for the
	 * given statement.
	 * @param stmt the condition statement
	 */	
	protected void loadPanel(DfTransitionConditionStatement stmt)
	  throws OldStyleConditionException
	{
		// The old-style exception from the type panel is held back until the XPath, attribute,
		// value and activity panels are loaded, so the caller still gets a filled UI before it
		// learns the clause is free-style.
		OldStyleConditionException oldStyleEx = null;
		if (m_lastRow)
		{
			// The last row shows only the activity list.
			setConditionPanelsVisible(false);
		}
		else
		{
			setConditionPanelsVisible(true);

			try
			{
				//Load the type panel
				loadTypePanel(stmt);
			}
			catch (OldStyleConditionException e)
			{
				oldStyleEx = e;
			}

			//Load the xpath panel
			resetXPathPanel();

			//Load the attribute panel
			loadAttrPanel(stmt);

			//Then load the value and operator panel
			loadOperatorAndValuePanel(stmt);
		}

		//Load the activity pane
		loadSelectedActivitiesPanel();

		// Rethrown only after every panel is loaded.
		if (oldStyleEx != null)
			throw oldStyleEx;
	}

	/**
	 * Returns the query type label
	 * @return the query type
	 */	
	public String getQueryType()
	{
		// Returns the name the clause queries: dm_workflow, dmi_workitem, a process variable's own
		// name, a package's repository type, or the parameter name. Returns null when a
		// process-data alias is neither a variable nor a known package; assumes the query-on combo
		// has a selection.
		String selStr = (String)(m_queryOnCombo.getSelectedItem());
		if (selStr.equals(s_runningWF))
		{
			return "dm_workflow";
		}
		else if (selStr.equals(s_lastCompleteWI))
		{
			return "dmi_workitem";
		}
		else if (selStr.equals(s_processData))
		{
			//See if this is a process variable type name
			String queryOn = (String)(m_aliasItemCombo.getSelectedItem());
			if (isProcessVariable(queryOn))
				return queryOn;
			else if ((m_packageToTypeNameTable != null) &&
			  (m_packageToTypeNameTable.containsKey(queryOn)))
				return (String)m_packageToTypeNameTable.get(queryOn);
		}
		else if (selStr.equals(s_processParams)) {
			return (String)(m_aliasItemCombo.getSelectedItem());
		}
		
		return null;	
	}

	/**
	 * Returns true if the editor is read-only
	 * @return true if read-only
	 */	
	private boolean isReadOnly()
	{
		return m_transitionPanel.getEditor().isReadOnly();
	}

	/**
	 * Load the type panel based upon the statement.
	 * @param stmt condition statement to load
	 */	
	protected void loadTypePanel(DfTransitionConditionStatement stmt) throws
	  OldStyleConditionException
	{
		// A null statement only selects the running workflow choice, with the listener still
		// attached.
		if (stmt == null)
		{
			m_queryOnCombo.setSelectedItem(s_runningWF);
			return;
		}

		// The listener is detached while choices and the selection are set, so the changes do not
		// run the itemStateChanged reload path.
		m_queryOnCombo.removeItemListener(this);
		// Remove then re-add keeps at most one process-data entry, placed after the fixed choices,
		// and drops it when the process has no packages or variables; parameters are handled the
		// same way below.
		if (m_processDataMap.isEmpty())
			m_queryOnCombo.removeItem(s_processData);
		else
		{
			m_queryOnCombo.removeItem(s_processData);
			m_queryOnCombo.addItem(s_processData);
		}
		
		if (m_processParamNameToAttrDetailsTable.isEmpty()) {
			m_queryOnCombo.removeItem(s_processParams);
		} else {
			m_queryOnCombo.removeItem(s_processParams);
			m_queryOnCombo.addItem(s_processParams);			
		}
		
		//Load the appropriate values into the query on
		String aliasName = stmt.getAliasName();
		// An empty alias means a new clause: choosing the running workflow with
		// isQueryOnComboChanged true writes dm_workflow into the statement.
		if ((aliasName == null) || (aliasName.length() == 0))
		{
			m_queryOnCombo.setSelectedItem(s_runningWF);
			onQueryOnComboChanged(stmt, true);
		}
		else
		{
			if (aliasName.equals("dm_workflow"))
			{
				m_queryOnCombo.setSelectedItem(s_runningWF);
				onQueryOnComboChanged(stmt, false);
			}
			else if (aliasName.equals("dmi_workitem"))
			{
				m_queryOnCombo.setSelectedItem(s_lastCompleteWI);
				onQueryOnComboChanged(stmt, false);
			}
			else if (m_processParamNameToAttrDetailsTable.containsKey(aliasName)) {

				// Parameter names are checked before the process-data branch, so a name that is
				// both is shown as a parameter.
				m_queryOnCombo.setSelectedItem(s_processParams);
				// The alias combo is refilled for the chosen kind before the alias can be selected
				// in it.
				updateAliasItemCombo();
				onQueryOnComboChanged(stmt, false);
				m_aliasItemCombo.setSelectedItem(aliasName);
				m_xpathCB.setSelected(false);								
			}
			else
			{
				//Process data type and use alias name
				m_queryOnCombo.setSelectedItem(s_processData);
				updateAliasItemCombo();
				onQueryOnComboChanged(stmt, false);
				m_aliasItemCombo.setSelectedItem(aliasName);
				// Variables never use XPath; for packages the checkbox follows the statement and
				// the alias combo is enabled unless read-only.
				if(m_processVarNameToAttrDetailsTable.containsKey(aliasName)) {
					m_xpathCB.setSelected(false);
				} else {
					m_xpathCB.setSelected(stmt.isXpath());
					m_aliasItemCombo.setEnabled(!isReadOnly());
                }
			}
		}
		m_queryOnCombo.addItemListener(this);
		// Free-style clauses are loaded as far as possible and then reported to the caller through
		// the exception.
		if (stmt.isFreeStyle())
			throw new OldStyleConditionException(stmt.getStringReprestation());
	}











    /**
     * Builds the Panel that houses all the panels related to the XPath function
     */
    protected JPanel buildXPathPanel()
    {
        // Lays out in one grid the schema row (label, text field or combo, local and repository
        // browse buttons) and the XPath row (label, write-in link, read-only expression field and
        // chooser button).
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1;
        constraints.weighty = 0;
        // Label for the text box
        JLabel schemaLabel = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_SCHEMA_LABEL"));
        layout.setConstraints(schemaLabel, constraints);
        panel.add(schemaLabel);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets.bottom = 2;

        // schema text field
        m_schemaTF = new JTextField(20);
        // Every edit marks the conditions dirty and re-checks the chooser button through the
        // DocumentListener methods.
        m_schemaTF.getDocument().addDocumentListener(this);
        layout.setConstraints(m_schemaTF, constraints);
        panel.add(m_schemaTF);
        m_schemaTF.getDocument().addDocumentListener(this);

        // schema combo box
        m_schemaCB = new JComboBox();
        m_schemaCB.addActionListener(this);
        // Editable so a schema name or path can be typed; a typed value arrives as a String, which
        // launchXPathDialog and actionPerformed handle apart from holders.
        m_schemaCB.setEditable(true);
        m_schemaCB.setVisible(false);
        layout.setConstraints(m_schemaCB, constraints);
        panel.add(m_schemaCB);

        // Local System as the target of the file browse operation
        m_schemaFileChooserBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_SCHEMA_LOCAL_LABEL"));
        m_schemaFileChooserBtn
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (e.getSource() == m_schemaFileChooserBtn)
                        {
                            handleFileChooser();
                        }
                    }
                });
        // The anonymous listener needs the wizard itself to detach and reattach it as the combo's
        // action listener.
        final DfTransitionConditionWizard listener = this;
        // Docbase as the target of the file browse operation
        m_schemaDocbaseChooserBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_REPOSITORY_LABEL"));
        m_schemaDocbaseChooserBtn
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (e.getSource() == m_schemaDocbaseChooserBtn)
                        {							
                        	// A wait cursor shows while the repository browser is open and is
                        	// restored on both the cancel and approve paths.
                        	m_xpathPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                        // Built once with a filter for XML and XSD content, then reused.
	                        if(m_docbasesExplorer == null)
	                        {
	                        	m_docbasesExplorer = new DocbaseExplorer();
	                        	ContentTypeFilterOptions options = new ContentTypeFilterOptions();
	                        	options.addContentTypeItem(ContentTypeConstants.XML_AND_XSD);
	                        	m_docbasesExplorer.setContentTypeFilterOptions(options);
	                        	m_docbasesExplorer.setDialogTitle(DfWorkflowEditor
	                                    .getResourceString("DF_WF_OPEN_LABEL"));
	                        }
							if (m_docbasesExplorer.invoke(m_transitionPanel
									.getEditor().getFrame(), null) != DocbaseExplorer.APPROVE_OPTION)
                            {
                        	m_xpathPanel.setCursor(Cursor.getDefaultCursor());
                                return;
                            }
                                m_xpathPanel.setCursor(Cursor.getDefaultCursor());
                            
                            m_schemaId = m_docbasesExplorer.getSelectedObjectId();
                            m_schemaName = m_docbasesExplorer.getSelectedObjectName();

                            // An empty id ends here without touching the widgets.
                            if (m_schemaId == null || m_schemaId.length() == 0)
                                return;
                            // Only the visible widget is updated; for the combo the listener is
                            // off while the new holder is added and selected.
                            if(m_schemaTF.isVisible())
                            	m_schemaTF.setText(m_schemaName);
                            else if (m_schemaCB.isVisible())
                            {
                            	m_schemaTF.setText("");
                            	m_schemaCB.removeActionListener(listener);
                            	PackageSchemaIdHolder pkgSchemaIdHolder = new PackageSchemaIdHolder(m_schemaName,m_schemaId);
                            	m_schemaCB.removeItem(pkgSchemaIdHolder);
                            	m_schemaCB.addItem(pkgSchemaIdHolder);
                            	m_schemaCB.setSelectedItem(pkgSchemaIdHolder);
                            	m_schemaCB.addActionListener(listener);
                            }
                            setExprChooseBtnEnable();
                            // The streamer now reads the chosen repository object.
                            m_schemaStreamer.configFileSelector(m_schemaId,
                                    m_schemaName);
                        }
                    }
                });
        // A Swing component has one parent, so adding the buttons to panel below moves them out of
        // rightPanel; m_exprChooserBtn moves out of bottomPanel the same way.
        rightPanel.add(m_schemaFileChooserBtn);
        rightPanel.add(m_schemaDocbaseChooserBtn);
        // right panel
        constraints.gridx = 3;
        constraints.weightx = 0.75;
        constraints.gridwidth = 1;
        constraints.insets.right = 0;
        constraints.insets.left = 5;
        constraints.anchor = GridBagConstraints.EAST;
        layout.setConstraints(m_schemaFileChooserBtn, constraints);
        panel.add(m_schemaFileChooserBtn);

        constraints.gridx = 4;
        constraints.weightx = 0.75;
        constraints.gridwidth = 1;
        constraints.insets.right = 0;
        constraints.anchor = GridBagConstraints.EAST;
        layout.setConstraints(m_schemaDocbaseChooserBtn, constraints);
        panel.add(m_schemaDocbaseChooserBtn);

        m_exprChooserBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_SELECT_DOTS_LABEL"));
        // Enabled only once a schema is present, by setExprChooseBtnEnable.
        m_exprChooserBtn.setEnabled(false);
        m_exprChooserBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The wait cursor covers the schema load and the dialog.
                m_xpathPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
                launchXPathDialog();
                m_xpathPanel.setCursor(Cursor.getDefaultCursor());
            }
        });
        bottomPanel.add(m_exprChooserBtn);

        m_xpathExpLabel = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_XPATH_EXP"));
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets.right = 0;
        constraints.insets.bottom = 1;
        constraints.insets.left = 0;
        constraints.insets.top = 0;
        layout.setConstraints(m_xpathExpLabel, constraints);
        panel.add(m_xpathExpLabel);

        // The link is registered as its own mouse listener, and a second listener opens the
        // write-in dialog on release.
        m_writeInLink = new HyperLink2(m_wiLabel);
        m_writeInLink.addMouseListener(m_writeInLink);
        m_writeInLink.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e)
            {
                invokeWriteInDialog();
            }
        });

        constraints.gridx = 2;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1;
        constraints.weighty = 0;
        layout.setConstraints(m_writeInLink, constraints);
        panel.add(m_writeInLink);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets.right = 0;
        constraints.insets.left = 0;
        m_xpathExptTF = new JTextField(20);
        m_xpathExptTF.getDocument().addDocumentListener(this);
        // Not editable: the expression changes only through the chooser or the write-in dialog.
        m_xpathExptTF.setEditable(false);
        layout.setConstraints(m_xpathExptTF, constraints);
        constraints.insets.bottom = 0;
        panel.add(m_xpathExptTF);

        // right panel
        constraints.gridx = 3;
        constraints.weightx = 0.75;
        constraints.gridwidth = 1;
        constraints.insets.right = 0;
        constraints.insets.left = 5;
        layout.setConstraints(m_exprChooserBtn, constraints);
        panel.add(m_exprChooserBtn);

        return panel;
    }

    /**
     * Returns the form schema of the package's form when the form's object
     * name matches the given schema name, otherwise null.
     */
    protected String getSelectedSchemaIDFromSchemaName(String schemaPkgNameStr,
            String schemaNameStr) throws EditorException
    {
        // Returns the form's schema id only when the form's object name equals schemaNameStr; null
        // when the package has no form or the names differ.
        String selectedSchemaID = null;
        String schemaPkgId = m_transitionPanel.getEditor()
                .getWorkflowEditor().getProcessModel().getFormIdFromPkgName(
                        schemaPkgNameStr);
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        if (schemaPkgId != null)
        {
            if (docbaseUtil.getObjectNameFromId(schemaPkgId).equals(
                    schemaNameStr))
                selectedSchemaID = docbaseUtil.getFormSchema(schemaPkgId);
        }
        return selectedSchemaID;
    }

    /**
     * A change in the schema field, XPath field or value field marks the transition conditions
     * dirty and re-checks the chooser button.
     */
    public void insertUpdate(DocumentEvent e)
    {
        m_transitionPanel.setTransitionConditionsDirty();
        setExprChooseBtnEnable();
    }

    public void removeUpdate(DocumentEvent e)
    {
        m_transitionPanel.setTransitionConditionsDirty();
        setExprChooseBtnEnable();
    }

    public void changedUpdate(DocumentEvent e)
    {
        m_transitionPanel.setTransitionConditionsDirty();
        setExprChooseBtnEnable();
    }

    /**
     * Maps keyword codes -2 to -5 to their localized names and any other value to its decimal
     * text, so 3 gives "3" and -1 gives "-1".
     */
    protected String convertRepeatingIndexInt2String(int index)
    {
        String indexStr;
        switch (index)
        {
        case DM_EXPR_REPEAT_INDEX_ALL:
            indexStr = DF_WF_EXPR_STRING_ALL;
            break;
        case DM_EXPR_REPEAT_INDEX_ANY:
            indexStr = DF_WF_EXPR_STRING_ANY;
            break;
        case DM_EXPR_REPEAT_INDEX_FIRST:
            indexStr = DF_WF_EXPR_STRING_FIRST;
            break;
        case DM_EXPR_REPEAT_INDEX_LAST:
            indexStr = DF_WF_EXPR_STRING_LAST;
            break;
        default:
            indexStr = new String("" + index);
        }
        return indexStr;
    }

    /**
     * Only the visible widget counts; a hidden combo is ignored even if it holds items.
     */
    private boolean isSchemaCBHasSelection()
    {
        if (m_schemaCB != null && m_schemaCB.isVisible() && m_schemaCB.getSelectedItem() != null)
            return true;
        return false;
    }
    
    /**
     * Text of only spaces counts as empty.
     */
    private boolean isSchemaTFHasSelection()
    {
        if(m_schemaTF != null && m_schemaTF.isVisible())
        {
            String text = m_schemaTF.getText();
            if(text != null && text.trim().length() > 0)
                return true;
        }
        return false;
    }

    /**
     * Enabled when the visible schema widget holds something and the editor is not read-only;
     * read-only mode always disables it.
     */
    private void setExprChooseBtnEnable()
    {
        if(isSchemaTFHasSelection() || isSchemaCBHasSelection())
            m_exprChooserBtn.setEnabled(!isReadOnly());
        else
           m_exprChooserBtn.setEnabled(false);
    }

    /**
     * Shows the trimmed expression; a non-empty one also marks the current statement as XPath,
     * stores the expression and the given type name, and reloads the value area for that type. An
     * empty one only clears the field. Needs m_conditionStatements to hold the current index.
     */
    public void setXpathExprField(String tempXPathExpr, String typeName)
    {
        // this is the flag as which we know the xpath expr has been modified
        // in this flow we must make dirty sure the workflow/activity is dirty
        if (m_xpathExptTF != null)
        {
            m_xpathExptTF.setText(tempXPathExpr.trim());
            if (tempXPathExpr.trim().length() > 0)
            {
                DfTransitionConditionStatement curCondStatement;
                curCondStatement = (DfTransitionConditionStatement) m_conditionStatements
                        .elementAt(m_curConditionStatementIdx);
                curCondStatement.setXpath(true);
                curCondStatement.setXpathExp(tempXPathExpr.trim());
                curCondStatement.setAttrTypeName(typeName);
                loadOperatorAndValuePanel(curCondStatement);
            }
        }
    }

    /**
     * Like the two-argument form, but ticks the XPath checkbox and derives the type from the
     * schema with getXPathTypeByExpression; when that yields null, the statement keeps its
     * previous type name.
     */
    public void setXpathExprField(String tempXPathExpr)
    {
        // this is the flag as which we know the xpath expr has been modified
        // in this flow we must make dirty sure the workflow/activity is dirty
        if (m_xpathExptTF != null)
        {
            m_xpathExptTF.setText(tempXPathExpr.trim());
            if (tempXPathExpr.trim().length() > 0)
            {
                DfTransitionConditionStatement curCondStatement;
                curCondStatement = (DfTransitionConditionStatement) m_conditionStatements
                        .elementAt(m_curConditionStatementIdx);
                curCondStatement.setXpath(true);
                if (!m_xpathCB.isSelected())
                    m_xpathCB.setSelected(true);
                curCondStatement.setXpathExp(tempXPathExpr.trim());
                String attrName = getXPathTypeByExpression(tempXPathExpr.trim());
                if (attrName != null)
                    curCondStatement.setAttrTypeName(attrName);
                loadOperatorAndValuePanel(curCondStatement);
            }
        }
    }

    /**
     * Sets the statement's type code, type name and repeating flag from the alias's source:
     * TypeInfoMgr for the workflow and work item, the variable table for process variables, the
     * parameter table for parameters, and the package's repository type otherwise. Free-style or
     * null statements are left alone, and workflow, work item and package clauses are left alone
     * while the XPath checkbox is ticked.
     */
    private void setAttrTypeByAttrNameAndObjectType(
            DfTransitionConditionStatement curCondStatement)
    {
        if (curCondStatement != null && !curCondStatement.isFreeStyle())
        {
            String attrType = null;
            int attrTypeInt;
            String aliasName = curCondStatement.getAliasName();
            // The alias must be non-null here.
            if (aliasName.equals("dm_workflow") || aliasName.equals("dmi_workitem"))
            {
                String attrName = curCondStatement.getAttrName();
                TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
                // TypeInfoMgr's type code doubles as an index into DM_ATTR_NAMES.
                if (attrName != null && !m_xpathCB.isSelected())
                {
                    attrTypeInt = typeInfoMgr.getDataTypeFromAttrName(
                            aliasName, attrName);
                    curCondStatement.setAttrType(attrTypeInt);
                    curCondStatement.setAttrTypeName(DM_ATTR_NAMES[attrTypeInt]);
                    curCondStatement.setAttrIsRepeating(typeInfoMgr
                            .isTypeAttrRepeating(aliasName, attrName));
                }
            }
            else
            {
                if (m_processVarNameToAttrDetailsTable.containsKey(aliasName))
                {
                    IDfPrimitiveType attrTypeObj = null;
                    boolean isRepeating = false;
                    if (isComplexTypeProcessVariable(aliasName))
                    {
                        Hashtable attPairs = (Hashtable) m_processVarNameToAttrDetailsTable
                                .get(aliasName);
                        String attributeName = curCondStatement.getAttrName();
                        if (attributeName != null)
                        {
                            attrTypeObj = ((AttributePair) attPairs
                                    .get(attributeName)).getType();
                            isRepeating = ((AttributePair) attPairs
                                    .get(curCondStatement.getAttrName()))
                                    .isRepeating();
                        }
                    }
                    else
                    {
                        attrTypeObj = (IDfPrimitiveType) m_processVarNameToAttrDetailsTable
                                .get(aliasName);

                    }
                    // A simple variable with no stored type, or a structured one with no attribute
                    // name yet, falls back to string.
                    if (attrTypeObj == null)
                        attrTypeObj = IDfPrimitiveType.STRING;
                    curCondStatement.setAttrType(attrTypeObj.getId());
                    curCondStatement
                            .setAttrTypeName(DM_ATTR_NAMES[attrTypeObj.getId()]);
                    curCondStatement.setAttrIsRepeating(isRepeating);
                }
                else if (m_processParamNameToAttrDetailsTable.containsKey(aliasName))
                {
                    IDfPrimitiveType attrTypeObj;
                    attrTypeObj = m_processParamNameToAttrDetailsTable
                            .get(aliasName);
                    curCondStatement.setAttrType(attrTypeObj.getId());
                    curCondStatement
                            .setAttrTypeName(DM_ATTR_NAMES[attrTypeObj.getId()]);
                    curCondStatement.setAttrIsRepeating(false);
                }
                else
                {
                    attrType = (String) m_packageToTypeNameTable
                            .get(curCondStatement.getAliasName());
                    String attrName = curCondStatement.getAttrName();
                    TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
                    if (attrType != null && attrName != null)
                    {
                        String typeName = "";
                        if (!m_xpathCB.isSelected())
                        {
                            attrTypeInt = typeInfoMgr.getDataTypeFromAttrName(
                                    attrType, attrName);
                            curCondStatement.setAttrType(attrTypeInt);
                            curCondStatement
                                    .setAttrTypeName(DM_ATTR_NAMES[attrTypeInt]);
                            curCondStatement.setAttrIsRepeating(typeInfoMgr
                                    .isTypeAttrRepeating(attrType, attrName));
                        }
                    }
                }
            }
        }
    }



	// attribute name used for simple (non-complex) process variables
	
	

	// query on
	
	// xpath

	// choose schema file
	
	
	
	// activity list
	
	
	
	
	

	
	protected boolean updateAttribute(DfTransitionConditionStatement conditionStatement)
	{
		// Copies the attribute part of the widgets into the statement; returns false after showing
		// a message when it cannot be used. Without XPath it stores the attribute name, derives
		// the type and checks the repeat index. With XPath it stores the expression and finds its
		// type from the filtered map or the schema, then the statement's old type, then the
		// write-in dialog.
		if (!m_xpathCB.isSelected())
		{
			String queryOn = (String) m_queryOnCombo.getSelectedItem();
			Object attrName = null;
			attrName = m_attributesCombo.getSelectedItem();
			
            // simple process variables use the fixed attribute name
			if (queryOn.equals(s_processData) || queryOn.equals(s_processParams))
			{
				// Simple variables and parameters have no attribute list, so "value" is stored
				// instead of the combo item.
				String aliasName = (String) m_aliasItemCombo.getSelectedItem();
				if ((aliasName != null) && 
						 (m_processVarNameToAttrDetailsTable.containsKey(aliasName) || m_processParamNameToAttrDetailsTable.containsKey(aliasName)) &&
					  !isComplexTypeProcessVariable(aliasName))
					attrName = SIMPLE_PROCESS_VARIABLE_ATTR_NAME;
			}
			
			conditionStatement.setAttrName((String) attrName);
			setAttrTypeByAttrNameAndObjectType(conditionStatement);
			
			int repeatAttrIndex = conditionStatement.getRepeatAttrIndex(); 
			
			// The repeat index is checked only for repeating attributes; others are reset to
			// non-repeating below.
			if (conditionStatement.isAttrIsRepeating())
			{
				// check the repeating attribute index
				if(!isRepeatAttrIndexValidInt((String) m_repeatAttrIndexCombo.getSelectedItem()))
				{
					// Rejected text resets the combo to slot 0, the LAST keyword, and stops the
					// update.
					DfWorkflowMessageDialog.showMessage(
							m_transitionPanel.getEditor().getWindow(), 
							DfWorkflowEditor.getResourceBundle(),
							"DF_WF_TRANSITION_RPT_VAL_ATTR_INDEX_INVALID_ERROR", 
							"DF_WF_ATTRIBUTE_UNKNOWN_TITLE", 
							0, 
							null, null, null);
					m_repeatAttrIndexCombo.setSelectedIndex(0);
					return false;
				}
				
				// The combo text is parsed again only when it differs from the statement's index.
				// Example: the statement holds -5 and the user typed 3; "LAST" differs from "3",
				// so the index becomes 3.
				if(!(convertRepeatingIndexInt2String(repeatAttrIndex).equals(
						(String)m_repeatAttrIndexCombo.getSelectedItem())))
				{
					repeatAttrIndex = getRepeatingIndexIntFromString(conditionStatement, (String)m_repeatAttrIndexCombo.getSelectedItem());
		            conditionStatement.setRepeatAttrIndex(repeatAttrIndex);
				}
				
				// Keyword codes are -2 to -5; the matching localized text is reselected and parsed
				// back to the same code.
				if (repeatAttrIndex <= -2)
				{			    					
					String value = convertRepeatingIndexInt2String(repeatAttrIndex);
					m_repeatAttrIndexCombo.setSelectedItem(value);
					conditionStatement.setRepeatAttrIndex(getRepeatingIndexIntFromString(conditionStatement, value));
				}
				else if (repeatAttrIndex == DM_EXPR_REPEAT_INDEX_NONE)
				{
					// No index yet: the combo's text is parsed, and the validity check above
					// ensures it is a keyword or number.
					String value=(String) m_repeatAttrIndexCombo.getSelectedItem();
					m_repeatAttrIndexCombo.setSelectedItem(value);
					conditionStatement.setRepeatAttrIndex(getRepeatingIndexIntFromString(conditionStatement, value));	    					
				}
				else
			    {
				    // A non-negative index is appended after removing any equal entry, so each
				    // number is listed once.
				    m_repeatAttrIndexCombo.removeItem("" + repeatAttrIndex);
				    m_repeatAttrIndexCombo.addItem("" + repeatAttrIndex);
				    conditionStatement.setRepeatAttrIndex(repeatAttrIndex);
			    }

				m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
			}
			else
			{
				// Non-repeating attributes store -1, the NONE code.
				conditionStatement.setAttrIsRepeating(false);
				conditionStatement.setRepeatAttrIndex(-1);
			}
		}
		else
		{ // xpathCB is selected 	
		  // Exception conditions keep their statement unchanged here.
		  if (!isExceptionCondition(conditionStatement))
	      {
            conditionStatement.setXpathExp(m_xpathExptTF.getText().trim());
            conditionStatement.setXpath(true);

            // figure out the type for the xpath
        	String exp = conditionStatement.getXpathExp(), xpath = null;
        	
        	try
        	{
        		// Type lookups use XPaths without node tests, so "/a[1]/b" is looked up as "/a/b";
        		// an unmatched "[" stops the update with a message.
        		xpath = findAndStripNodeTests(exp);
        	}
        	catch(Exception e)
        	{
        		// node tests could not be stripped
        		DfWorkflowMessageDialog.showMessage(
    						m_transitionPanel.getEditor().getWindow(), 
    						DfWorkflowEditor.getResourceBundle(),
    						"DF_WF_NODETEST_EXCEPTION_MSG", 
    						"DF_WF_ATTRIBUTE_UNKNOWN_TITLE", 
    						0, 
    						null, null, null);
        		return false;
        	}
        	
        	String t = null;
			// A non-empty filtered map from the last XPath dialog answers directly, without
			// reading the schema.
			if ((m_filteredXPaths != null) && !m_filteredXPaths.isEmpty())
				t = (String) m_filteredXPaths.get(xpath);
			else
			{
				// get the schema name, and if it doesn't match the one we have, check the file
				String sName = null;
				
				// The visible widget names the schema; the combo's selection is cast to a holder
				// here.
				if (m_schemaTF.isVisible())
				  sName = m_schemaTF.getText().trim();
				else
					sName = ((PackageSchemaIdHolder) m_schemaCB.getSelectedItem()).getSchemaName();
					  	
			    // A name that differs from the cached one is taken as a local file path and must
			    // name a readable file; on success it becomes the cached name and the schema is
			    // then parsed for the XPath's type.
			    if ((m_schemaName == null && sName != null) || (m_schemaName != null && !m_schemaName.equals(sName)))
				{
					try
			        {
			          File file =new File(sName);
			          boolean isFile=file.isFile();
			          boolean canRead=file.canRead();
			          
			          if(!isFile || !canRead)
			          {
			        	    DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(), 
									 DfWorkflowEditor.getResourceBundle(), 
									 (sName.trim().length() == 0)?"DF_WF_SCHEMA_FILE_EMPTY_MSG":"DF_WF_FNF_MSG",
									 "DF_WF_FNF_TITLE", 
									 0, 
									 sName, null, null);
			            return false;
			          }
			          else
			            m_schemaName = sName;		          
			        }
			        catch(Throwable ex)
			        {
			        	DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(), 
						 DfWorkflowEditor.getResourceBundle(), 
						 (sName.trim().length() == 0)?"DF_WF_SCHEMA_FILE_EMPTY_MSG":"DF_WF_FNF_MSG",
						 "DF_WF_FNF_TITLE", 
						 0, 
						 sName, null, null);
			        	return false;
			        }			      
				}
				    
				// try to get the type from the schema, directly ...
				t = getExprTypeWithoutExprChooser(sName, m_schemaId, xpath);
			}
			
			// fall back to the type already on the statement
			if (t == null)
				t = conditionStatement.getAttrTypeName();
        	
			// last try ...
        	if (t == null)
        	{
        		// The write-in dialog's chosen data type is the final fallback; with none, the
        		// user is told and focus moves to the repeat index combo.
        		t = getSelectedDataType();
        		
        		if (t == null)
        		{	
                    DfWorkflowMessageDialog.showMessage(
                                          m_transitionPanel.getEditor().getWindow(), 
                                          DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_XPATH_ATTRIBUTE_UNKNOWN_MSG", 
                                          "DF_WF_ATTRIBUTE_UNKNOWN_TITLE", 
                                          0, 
                                          xpath, null, null);
                     m_repeatAttrIndexCombo.requestFocus();
                     return false;
        		}    	    
        	}

            // The resolved type is stored and the package's schema is recorded in the local schema
            // map.
            conditionStatement.setAttrTypeName(t);
            keepPackageSchemaHolderLocal();
	      }
		}
		
		return true;
	 }
	
	// for exception-condition, the alias name equal to "" in case of non-freestyle expression
	// and the alias is set only in freestyle-expression
	private boolean isExceptionCondition(DfTransitionConditionStatement self)
	{
	  // A null statement is not an exception condition.
	  if(self == null)
	    return false;
	  
	  if(!self.isFreeStyle() && self.getAliasName().equals(""))
	    return true;
	  else
		return false;
	}

	public Object[] getSelectedActivities()
	{
		// Null until the activity panel is built.
		if (m_activitiesList != null)
			return m_activitiesList.getSelectedValues();
		return null;
	}

	public int[] getSelectedIndecies()
	{
		if (m_activitiesList != null)
			return m_activitiesList.getSelectedIndices();
		return null;
	}

	public void setSelectedActivities(int[] indices)
	{
		m_activitiesList.setSelectedIndices(indices);
	}

	// valid when it is one of the keywords or a non-negative integer
	private boolean isRepeatAttrIndexValidInt(String index)
	{
		// Keywords are matched exactly against the localized strings. Examples: "0" and "12" pass;
		// "-1", "1.5" and "two" fail.
		if (index.equals(DF_WF_EXPR_STRING_LAST) || index.equals(DF_WF_EXPR_STRING_FIRST) || index.equals(DF_WF_EXPR_STRING_ANY)
				|| index.equals(DF_WF_EXPR_STRING_ALL))
			return true;
		
		int value;
		try
		{
			value = Integer.parseInt(index);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		
		if (value < 0)
			return false;
		return true;
	}
	
	/**
	 * Stores the operator code, the combo index plus 11 (so "<>" at index 1 becomes 12), and the
	 * typed value. Non-boolean values are checked for type format, non-ASCII characters and
	 * unsupported characters; any failure shows a message and returns false, leaving the old value
	 * on the statement. Boolean values come from the boolean combo without checks.
	 */
	protected boolean updateOperAndValue(DfTransitionConditionStatement conditionStatement)
	{
		// update oper field
		conditionStatement.setOper( m_operationCombo.getSelectedIndex() - (-11));
		// update value field

		String value = null;

		// Type code 0 is the boolean index.
		if (0 == conditionStatement.getAttrType())
		{
			value = (String) m_boolCombo.getSelectedItem();
			conditionStatement.setValue(value);
		}
		else
		{
			value = "";

			// Type code 4, time, reads the date form unless the clause is an XPath, where the text
			// field is used; this matches the card loadOperatorAndValuePanel shows.
			if (4 == conditionStatement.getAttrType() && !conditionStatement.isXpath())
				value = getDateStringValue();
			else
				value = m_valueTextF.getText().trim();
			
			// XPath values are checked against the schema type name, others against the English
			// name of their type code.
			if (!validateTypeFormat((conditionStatement.isXpath())? conditionStatement.getAttrTypeName(): toDefaultBPMTypes(conditionStatement.getAttrType()), value, conditionStatement.isXpath()))
				return false;
			
			// Non-ASCII values are refused before the unsupported-character check runs.
			if (EditorUtil.usesNonASCIIChars(value))
			{
				DfWorkflowMessageDialog.showMessage(
						m_transitionPanel.getEditor().getWindow(), 
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_NO_ASCII_ERR_MSG", 
						"DF_WF_NO_ASCII_ERR_TITLE", 
						0, 
						value, null, null);
				return false;
			}
			
			// for condition expression ... yet another level of concern, the non-utf8-handled chars
			// check ...
			String unsupportChar = EditorUtil.getConditionUnsupportedChar(value);
			
			// The offending character is shown in the message.
			if (unsupportChar != null)
			{
				DfWorkflowMessageDialog.showMessage(
						m_transitionPanel.getEditor().getWindow(), 
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_CONDITION_INVALID_CHAR_ERR_MSG", 
						"DF_WF_ERROR_DETAILS_TITLE", 
						0, 
						unsupportChar, null, null);
				return false;
			}
			
			// The value is stored once its checks pass; the XPath expression check runs last and
			// can still reject the clause.
			conditionStatement.setValue(value);
			
			// check the xpath expression is set
			if (!validateXpathCondition(conditionStatement))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Maps type codes 0 to 5 to English names; any other code, including 6 for unknown, is treated
	 * as string.
	 */
	private String toDefaultBPMTypes(int dfPrimitiveType)
	{
		switch (dfPrimitiveType)
		{
			case 0:
				return "boolean";
				
			case 5:
				return "double";
				
			case 3:
				return "ID";
				
			case 1:
				return "integer";
				
			case 2:
				return "string";
				
			case 4:
				return "time";
				
			default:
				return "string";
		}
	}

	/**
	 * Skipped while the query-on panel is hidden, as on the last row; otherwise writes the alias
	 * implied by the query-on choice and the XPath flag from the checkbox.
	 */
	protected void updateAliasName(DfTransitionConditionStatement conditionStatement)
	{
		if (!m_queryOnPanel.isVisible())
			return;
		
		if (conditionStatement != null)
		{
			if ((s_processData.equals(m_queryOnCombo.getSelectedItem())) || s_processParams.equals(m_queryOnCombo.getSelectedItem()) )
				conditionStatement.setAliasName((String) m_aliasItemCombo.getSelectedItem());
			else if (m_queryOnCombo.getSelectedItem().equals(s_lastCompleteWI))
				conditionStatement.setAliasName("dmi_workitem");
			else if (m_queryOnCombo.getSelectedItem().equals(s_runningWF))
				conditionStatement.setAliasName("dm_workflow");
				
			conditionStatement.setXpath(m_xpathCB.isSelected());
		}
	}
	
	/**
	 * Reads the widgets into the current statement in a fixed order: alias first, since the
	 * attribute step looks up types by alias, then attribute, then operator and value. Returns
	 * false at the first failing step, leaving earlier fields already updated.
	 */
	protected boolean updateCondition()
	{
		DfTransitionConditionStatement curConditionStatement = (DfTransitionConditionStatement) m_conditionStatements.elementAt(m_curConditionStatementIdx);
	
		updateAliasName(curConditionStatement);
		
		if (! updateAttribute(curConditionStatement))
			return false;
		
		boolean valueUpdated = updateOperAndValue(curConditionStatement);
		
		if (!valueUpdated)
			return false;
		
		// The stored string form is emptied once the fields are updated.
		String stringRepresentation = "";
		curConditionStatement.setStringRepresentation(stringRepresentation);
		
		return true;
	}

	/**
	 * Checks the row before it is accepted: a last row passes with any selected activity; a first
	 * clause with no activity fails while the activity panel is visible; an XPath clause needs an
	 * expression. Shows a message and returns false on failure.
	 */
	protected boolean validateDetailPanel()
	{
		// validate select acts pane
		int selected = m_activitiesList.getSelectedIndex();
		
		// last row with a selected activity is valid
		if (m_lastRow && selected >= 0)
			return true;
		
		if (m_curConditionStatementIdx == 0 && selected < 0)
		{
			if(m_selectActPanel.isVisible())
			{
				DfWorkflowMessageDialog.showMessage(
					m_transitionPanel.getEditor().getWindow(), 
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_NO_ACT_SELECT_ERR_MSG", 
						"DF_WF_NO_ACT_SELECT_TITLE", 
						0, 
						null, null, null);
				return false;
			}
		}
		
		DfTransitionConditionStatement curConditionStatement = (DfTransitionConditionStatement) m_conditionStatements.elementAt(m_curConditionStatementIdx);
		
		if (curConditionStatement.isXpath())
		{
			String xpathExpression = curConditionStatement.getXpathExp();
		
			// xpath condition
			if (xpathExpression == null || xpathExpression.length() == 0)
			{
				DfWorkflowMessageDialog.showMessage(
						m_transitionPanel.getEditor().getWindow(), 
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_XPATH_ERR_MSG", 
						"DF_WF_XPATH_ERR_MSG_TITLE", 
						0, 
						null, null, null);
				return false;
			}
		}
		
		return true;
	}

	// check that an xpath condition has an expression
	public boolean validateXpathCondition(DfTransitionConditionStatement curConditionStatement)
	{
		// With no row lists loaded, the check passes.
		if (m_conditionHolderVector == null || m_conditionHolderVector.isEmpty())
			return true;
		
		if (curConditionStatement.isXpath())
		{
			String xpathExpression = curConditionStatement.getXpathExp();
		
			if (xpathExpression == null || xpathExpression.length() == 0)
			{
				DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(), 
						DfWorkflowEditor.getResourceBundle(), 
						"DF_WF_XPATH_ERR_MSG", 
						"DF_WF_XPATH_ERR_MSG_TITLE", 
						0, 
						null, null, null);
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens a local chooser for .xsd or .dtd files. A file name longer than 32 UTF-8 bytes is
	 * refused. An existing file becomes the cached schema, with a null id and its absolute path as
	 * name, shown in whichever schema widget is visible, and the streamer is pointed at it.
	 */
	private void handleFileChooser()
	{
		if (m_fileDialog == null)
		{
			m_fileDialog = new JFileChooser();
			m_fileDialog.setMultiSelectionEnabled(false);
			m_fileDialog.setFileFilter(new XSDfilter());

			// The chooser starts in the process's working directory on first use.
			String curDir = System.getProperty("user.dir");
			String separator = System.getProperty("file.separator");
			String schemaDir = curDir;

			m_schemaDir = schemaDir;
		}
		
		if (m_schemaDir != null)
			m_fileDialog.setCurrentDirectory(new File(m_schemaDir));

		m_fileDialog.setDialogTitle(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_SCHEMA_FILE"));

		int ret  = m_fileDialog.showOpenDialog(m_transitionPanel.getEditor().getFrame());

		if (ret==JFileChooser.APPROVE_OPTION)
		{
			String fname=m_fileDialog.getSelectedFile().getName().trim();
			// The limit counts UTF-8 bytes, so 11 three-byte characters (33 bytes) are refused
			// while 32 ASCII characters pass.
			if(fname != null && fname.length() != 0 && EditorUtil.getLengthInUTF8Bytes(fname) > 32) 
			{
				DfWorkflowMessageDialog.showMessage(
						m_transitionPanel.getEditor().getWindow(), 
						DfWorkflowEditor.getResourceBundle(), 
						"DF_WF_BAD_IMAGE_FILE_NAME_LENGTH", 
						"DF_WF_BAD_IMAGE_FILE_NAME_LENGTH_TITLE",
						0, 
						null, null, null);
				return;
			}
			
			File selectedFile = m_fileDialog.getSelectedFile();
			if (selectedFile == null) return;

			String fname1 = selectedFile.getName();

			String data = selectedFile.getParent();
			String sep = System.getProperty("file.separator");
			String schemaSep = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_DIR_SEPARATOR");

			if (!data.endsWith(sep))
			{
				data = data + sep;
			}

			if (selectedFile.exists())
			{
				// A local file has no repository id.
				m_schemaId = null;
				m_schemaName = selectedFile.getAbsolutePath();
								
				if (m_schemaTF.isVisible())
					m_schemaTF.setText(m_schemaName);
				else
				{
					m_schemaTF.setText("");
					  
					m_schemaCB.removeActionListener(this);
					  
					PackageSchemaIdHolder psi = new PackageSchemaIdHolder(m_schemaName, m_schemaId);
					  
					m_schemaCB.removeItem(psi);
					m_schemaCB.addItem(psi);
					m_schemaCB.setSelectedItem(psi);
					  
					m_schemaCB.addActionListener(this);
				}
				  
				setExprChooseBtnEnable();
				
				// load the xpath list
				m_schemaStreamer.configFileSelector(m_schemaId, m_schemaName);
			}
		}
	}
	
	/**
	 * Accepts directories so the user can navigate, and files ending in .xsd or .dtd in any letter
	 * case.
	 */
	class XSDfilter extends FileFilter
	{
		public boolean accept(File f)
		{
			return (f.isDirectory() || f.getName().toLowerCase().endsWith(".xsd") || f.getName().toLowerCase().endsWith(".dtd"));
		}
		// file description
		public String getDescription()
		{
			return "*.xsd, *.dtd";
		}
	}

	/**
	 * Empties the XPath dialog's list after a failed schema load, if the dialog exists.
	 */
	private void resetXpathList()
	{
		if (m_xpathDialog != null)
			m_xpathDialog.removeAllEntries();
	}

	/**
	 * Sorts in place with the editor locale's Collator, swapping whenever a later entry collates
	 * before the current one. Example: ["b", "a", "c"] becomes ["a", "b", "c"] after the first
	 * pass swaps b and a.
	 */
	void selectionSort(String[] arr)
	{
		Locale locale = DfWorkflowEditor.getInstance().getLocale();
	    Collator collator = Collator.getInstance(locale);
		int i, j; 

		for (i=0; i< arr.length-1;i++) 
			for (j=i+1; j<arr.length;j++) 
				if (collator.compare(arr[i], arr[j]) > 0 )
			{
				String temp; 

				// swap 
				temp = arr[j]; 
				arr[j] = arr[i]; 
				arr[i] = temp;
			}
	}


    // xpaths of simple types only (incompatible types filtered out)

    // cached schema name & schema id of the last schema used from the streamer



    private void launchXPathDialog() {
        // Loads the chosen schema, lists its simple-typed XPaths in sorted order and lets the user
        // pick one. Stages: find a schema name when the streamer has none, reconcile the name and
        // id in the widgets and configure the streamer, open the stream, parse and filter the
        // XPaths into m_filteredXPaths, then run the dialog. A failure shows a message, empties
        // the dialog list and returns.
        String schemaURL = m_schemaStreamer.getSchemaName();
        String schemaName = null;
        String schemaID = null;
        // When the streamer has no schema, a name not starting with http must be a readable local
        // file; names starting with http are taken as URLs without a check.
        if (schemaURL == null) {
            if (m_schemaTF.isVisible())
                schemaName = m_schemaTF.getText().trim();
            else {
                // if schema name pattern in combo box, get the schema name
                // else must just be the schema name
                Object obj = m_schemaCB.getSelectedItem();
                if (obj instanceof PackageSchemaIdHolder) {

                    schemaName
                            = ((PackageSchemaIdHolder) obj).getSchemaName();
                }
                else if (obj instanceof String) {
                    schemaName = (String) obj;
                }
            }

            if (schemaName != null && !isStartwithHTTP(schemaName)) {
                File schemaFile;
                // may be filename? if filename then schemaName should be FullPath.
                try {
                    schemaFile = new File(schemaName);
                    if (!schemaFile.isFile() || !schemaFile.canRead()) {
                        String s1 = schemaName.trim().length() == 0
                                ? "DF_WF_SCHEMA_FILE_EMPTY_MSG" : "DF_WF_FNF_MSG";
                        DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                                DfWorkflowEditor.getResourceBundle(),
                                s1,
                                "DF_WF_FNF_TITLE", JOptionPane.ERROR_MESSAGE,
                                schemaName, null, null);

                        resetXpathList();
                        return;
                    }


                }
                catch (Exception e) {
                    String s =
                            (schemaName != null && schemaName.trim().length() != 0)
                                    ?
                                    "DF_WF_FNF_MSG" : "DF_WF_SCHEMA_FILE_EMPTY_MSG";

                    DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                            DfWorkflowEditor.getResourceBundle(),
                            s,
                            "DF_WF_FNF_TITLE", JOptionPane.ERROR_MESSAGE,
                            schemaName, null, null);

                    // reset the list every time there is an unsuccessful attempt to get a new schema
                    resetXpathList();
                    return;

                }

                schemaURL = schemaName;
            }
            else if (schemaName != null && isStartwithHTTP(schemaName)) {
                schemaURL = schemaName;
            }
        }

        // re-read the schema name and id out of the CB or TF
        if (schemaURL != null) {
            // The widget is read again even when the streamer already had a name, so the schema
            // shown is the one loaded.
            schemaName = null;
            if (m_schemaTF.isVisible())
                schemaName = m_schemaTF.getText().trim();
            else {
                // if schema name pattern in combo box, get the schema name
                // and id separately.
                // else must just be the schema name
                Object obj = m_schemaCB.getSelectedItem();
                if (obj instanceof PackageSchemaIdHolder) {

                    schemaName
                            = ((PackageSchemaIdHolder) obj).getSchemaName();
                    schemaID = ((PackageSchemaIdHolder) obj).getSchemaId();
                }
                else if (obj instanceof String) {
                    schemaName = (String) obj;
                }
            }

            // assign it to schemaURL.
            // may be a bad schemaName, but the action must continue.
            schemaURL = schemaName;

            // check first whether the schema name supplied exists in the combo box.
            // If it exists, get the schema ID by calling getSelectedSchemaIDFromSchemaName()
            // and set it in the SchemaStreamer panel
            // if it does not exist, add it to the combo box, and set it to the SchemaStreamer panel.
            if (m_schemaCB.isVisible()) {
                // For the combo, the selected holder's id wins over the form's schema id; a name
                // the form does not supply is added as an id-less holder.
                try {
                    // get the schema ID for the selected schemaName, search for it in the combo box.

                    String identifiedSchemaID =
                            getSelectedSchemaIDFromSchemaName((String) m_aliasItemCombo.getSelectedItem(), schemaName);

                    if (identifiedSchemaID != null
                            && identifiedSchemaID.trim().length() != 0) {
                        // prefer the ID of the selected combo item
                        if (schemaID != null && !schemaID.equals(identifiedSchemaID))
                            identifiedSchemaID = schemaID;
                    }
                    else
                    // schema file name not in ComboB , add it to the list

                    {
                        PackageSchemaIdHolder item =
                                new PackageSchemaIdHolder(schemaName, null);
                        // first remove the item from combo if exists
                        m_schemaCB.removeItem(item);
                        m_schemaCB.addItem(item);

                        // and the ID is not null use the ID
                        if (schemaID != null)
                            identifiedSchemaID = schemaID;
                    }

                    // now set the schemaName and the schemaID in the
                    // custom Schema streamer
                    m_schemaStreamer.configFileSelector(identifiedSchemaID, schemaName);
                }
                catch (EditorException e) {
                    // ignore further processing and continue with default value.
                    e.printStackTrace();
                }
            }
            else {
                // if the schema combo is not visible then set the cached schema id
                m_schemaStreamer.configFileSelector(m_schemaId, schemaName);
            }
        }


        // A null stream drops the streamer's schema from the combo; processing continues to the
        // blank-name check and the parse.
        InputStream is = m_schemaStreamer.getInputStream();
        if (is == null) {
            // no stream could be obtained, so remove the streamer's
            // schema from the combo if it exists
            PackageSchemaIdHolder item =
                    new PackageSchemaIdHolder(m_schemaStreamer.getSchemaName(),
                            m_schemaStreamer.getSchemaId());
            m_schemaCB.removeItem(item);

        }

        if (schemaURL == null || schemaURL.trim().length() == 0) {
            String s = schemaURL == null || schemaURL.trim().length() == 0
                    ? "DF_WF_SCHEMA_FILE_EMPTY_MSG"
                    : "DF_WF_FNF_MSG";
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(),
                    s,
                    "DF_WF_FNF_TITLE", JOptionPane.ERROR_MESSAGE,
                    "", null, null);

            resetXpathList();
            return;
        }


        Vector elements = new Vector();
        try {
            // Only simple-typed XPaths are kept and cached, so later lookups in updateAttribute
            // and getXPathTypeByExpression can skip parsing.
            Map xpathMap = SchemaUtility.getXPaths(SchemaUtility.getSchema(is));

            // show a popup when the schema yields no xpaths
            if (xpathMap == null || xpathMap.size() == 0) {
                DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                        DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_XPATH_MAP_EMPTY_MSG",
                        "DF_WF_INPUT_ERROR_TITLE", JOptionPane.ERROR_MESSAGE,
                        schemaURL, null, null);

                // reset the list every time there is an unsuccessful attempt to get a new schema
                resetXpathList();
                return;
            }

            // filter the simpleTypes, for the schemaStreamer process
            m_filteredXPaths = SchemaUtility.getSimpleTypes(xpathMap);

            // Keys are copied to an array and sorted by the locale collator, since map order is
            // arbitrary.
            Set keys = m_filteredXPaths.keySet();
            Iterator iter = keys.iterator();
            String[] xpaths = new String[keys.size()];
            int i = 0;
            while (iter.hasNext()) {
                xpaths[i++] = (String) iter.next();
            }

            // HashMap or Hashtable do not keep any order,
            // so sort the xpaths in ascending order.
            selectionSort(xpaths);
            for (int i1 = 0; i1 < xpaths.length; i1++) {
                elements.addElement(xpaths[i1]);
            }
        }
        catch (FileNotFoundException fnfe) {
            // A missing file only empties the list, without a message.
            resetXpathList();
            return;
        }
        catch (IOException ioe) {
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_IOEXCEPTION_MSG",
                    "DF_WF_IOEXCEPTION_TITLE", JOptionPane.ERROR_MESSAGE,
                    schemaURL, ioe.getMessage(), null);

            // reset the list every time there is an unsuccessful attempt to get a new schema
            resetXpathList();
            return;
        }
        catch (Exception mue) {
            mue.printStackTrace();
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_MALFORMEDURL_MSG",
                    "DF_WF_MALFORMEDURL_TITLE", JOptionPane.ERROR_MESSAGE,
                    schemaURL, null, null);

            // reset the list every time there is an unsuccessful attempt to get a new schema
            resetXpathList();
            return;
        }

        if (elements == null || elements.size() == 0) {
            JOptionPane.showMessageDialog(m_transitionPanel.getEditor().getFrame(),
                        DfWorkflowEditor.getResourceString(
                                 "DF_WF_XPATH_ERR_MSG"),
                        DfWorkflowEditor.getResourceString(
                                 "DF_WF_XPATH_ERR_MSG_TITLE"),
                        JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (m_xpathDialog == null) {
            m_xpathDialog = new SelectXPathDialog(m_transitionPanel.getEditor().getFrame());
        }
        // When the dialog returns 0, the chosen XPath is applied to the statement and shown, caret
        // at the start so the beginning of a long path is visible.
        if (m_xpathDialog.invoke(elements) == 0) {
            setXpathExprField(m_xpathDialog.getXPathExpression());
            // set the tool tip of xPathTextField to xPath selected.
            m_xpathExptTF.setToolTipText(m_xpathDialog.getXPathExpression());
            m_xpathExptTF.setCaretPosition(0);
        }

        // reset the cached schemaName and schemaID from the streamer panel
        m_schemaName = m_schemaStreamer.getSchemaName();
        // The cache follows the streamer after every run that reaches the dialog, whether the user
        // accepted or not.
        m_schemaId = m_schemaStreamer.getSchemaId();
    }

    public int mapSchemaTypeCodetoDFC(int schemaDataType) {

        // Maps a schema type code to a type index: 11 gives 0 (boolean), 1 gives 2 (string), 15
        // gives 5 (double) and 32 gives 1 (integer); any other code yields 2, string.
        int dfcDataType = 2;

        switch (schemaDataType) {

            case 11:
                dfcDataType = 0;
                break;

            case 1:
                dfcDataType = 2;
                break;

            case 15:
                dfcDataType = 5;
                break;

            case 32:
                dfcDataType = 1;
                break;
        }

        return dfcDataType;
    }


    /**
     * Blank input is invalid without a message; a malformed URL shows one. Only the syntax is
     * checked; nothing is fetched.
     */
    boolean isValidURL(String aURL) {
        if (aURL == null || aURL.trim().length() == 0)
            return false;

        URL url = null;
        try {
            url = new URL(aURL);
            return true;
        }
        catch (MalformedURLException mue) {
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_MALFORMEDURL_MSG",
                    "DF_WF_MALFORMEDURL_TITLE", JOptionPane.ERROR_MESSAGE,
                    null, null, null);
            return false;
        }
    }

    /**
     * Case-sensitive prefix test, so an "https" name passes and one starting "HTTP" does not.
     */
    boolean isStartwithHTTP(String aURL) {
        if (aURL.startsWith("http"))
            return true;
        else
            return false;
    }




    /**
     * A panel containing components to allow selection of attribute and
     * attribute type as left expression
     * for an expression.  Contains two combo boxes.
     */
    protected JPanel buildSelectAttrPanel() {
        // Builds the attribute area as two cards: NON_XPATH holds the label, the attribute combo
        // and a nested card that shows or hides the repeat index combo; XPATH holds the schema and
        // expression panel. NON_XPATH is shown first.
        GridBagLayout gridbagLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // create the panel
        m_attrCardLayout = new CardLayout();
        JPanel attrPanel = new JPanel(m_attrCardLayout);
        attrPanel.setBorder(new EmptyBorder(0, 10, 0, 0));

        m_attrPanelNonXpath = new JPanel(gridbagLayout);
        // insert a label at the top
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;
        m_attrLabel = new JLabel(
                DfWorkflowEditor.getResourceString( "DF_WF_EVALUATE_ATTR"),
                JLabel.LEFT);
        gridbagLayout.setConstraints(m_attrLabel, c);
        m_attrPanelNonXpath.add(m_attrLabel);

        c.gridy++;
        c.weightx = .75;
        c.gridwidth = 1;
        c.insets.top = 10;
        c.insets.right = 10;
        m_attributesCombo = new JComboBox();
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbagLayout.setConstraints(m_attributesCombo, c);
        m_attrPanelNonXpath.add(m_attributesCombo);
        m_attributesCombo.addItemListener(this);
        // set a default renderer for the list.
        m_attributesCombo.setRenderer(new BasicComboBoxRenderer() {

            protected TypeInfoMgr m_mgr = EditorClassFactory.getTypeInfoMgr();

            // List rows read "label  (name)" when a display label is found; the closed combo
            // (index -1) and unlabelled items show the raw name.
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                String attrDisplayLabel;
                if (value != null && index != -1 &&
                    (attrDisplayLabel = getAttributeNlsLabel(value)) != null) {
                    return super.getListCellRendererComponent(list,
                                                              attrDisplayLabel +
                                                              "  (" + value +
                                                              ")", index,isSelected,
                                                              cellHasFocus);
                }
                return super.getListCellRendererComponent(list, value,
                                                          index,
                                                          isSelected,
                                                          cellHasFocus);
            }

            private String getAttributeNlsLabel(Object value) {

                if (value instanceof String) {
                    String queryType = getQueryType();
                    // Structured variables take the label from their AttributePair; every other
                    // alias asks TypeInfoMgr, keyed by the query type.
                    if (isProcessVariable(queryType) && isComplexTypeProcessVariable((queryType))) {

                        AttributePair attrPair =
                                (AttributePair) (((Hashtable) m_processVarNameToAttrDetailsTable.get(queryType)).get(((String) value)));
                        return attrPair.getDisplayName();
                    }
                    else {
                        return m_mgr.getAttributeLabelByName(queryType, ((String) value));
                    }
                }
                return null;
            }
        });

        c.gridy++;
        c.weightx = .75;
        c.gridwidth = 1;
        c.insets.right = 10;
        c.insets.top = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_repeatAttrCardLayout = new CardLayout();
        m_repeatAttrCardPanel = new JPanel(m_repeatAttrCardLayout);
        JPanel lblPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        lblPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_REPEATING_ATTR_INDEX")));

        // Editable in edit mode so a numeric index can be typed next to the four keywords.
        m_repeatAttrIndexCombo = new JComboBox(DM_EXPR_REPEAT_INDEX_STRINGS);
        m_repeatAttrIndexCombo.addItemListener(this);
        m_repeatAttrIndexCombo.setEditable(!isReadOnly());
        CutCopyPasteAction.registerComponent(m_repeatAttrIndexCombo);
        lblPanel.add(m_repeatAttrIndexCombo);
        // The card names are the localized labels, so every show call must use the same resource
        // lookups.
        m_repeatAttrCardPanel.add(DfWorkflowEditor.getResourceString("DF_WF_REPEAT_LABEL"), lblPanel);
        m_repeatAttrCardPanel.add(DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"), new JPanel());

        c.gridy ++;
        c.gridwidth = 3;
        c.weightx = 1;
        c.insets.right = 5;
        c.insets.bottom = 0;
        gridbagLayout.setConstraints(m_repeatAttrCardPanel, c);
        m_attrPanelNonXpath.add(m_repeatAttrCardPanel);

        attrPanel.add(m_attrPanelNonXpath, "NON_XPATH");

        c.gridy++;
        c.gridwidth = 3;
        c.weightx = 1;
        c.insets.right = 5;
        m_xpathPanel = buildXPathPanel();
        gridbagLayout.setConstraints(m_xpathPanel, c);
        attrPanel.add(m_xpathPanel, "XPATH");

        m_attrCardLayout.show(attrPanel, "NON_XPATH");

        return attrPanel;
    }

    /**
     * Refills the attribute combo for a selected process-data or parameter alias: a package lists
     * its repository type's attributes and enables the XPath checkbox, a structured variable lists
     * its attribute names, and a simple variable or parameter leaves the combo empty and disabled.
     * For the workflow and work item choices the combo stays empty here. The listener is off
     * during the refill and the type label is refreshed at the end.
     */
    protected void loadAttributeCombo() {

        if (m_aliasItemCombo == null || m_aliasItemCombo.getModel().getSize() == 0) {
            return;
        }

        Vector attributes = null;
        m_attributesCombo.removeItemListener(this);
        if (m_attributesCombo.getItemCount() > 0) {
            m_attributesCombo.removeAllItems();
        }
        m_attributesCombo.setEnabled(!isReadOnly());

        // if the attributes combo is to load attributes of process data,
        // then populate it from the hashtables
        if (s_processData.equals(m_queryOnCombo.getSelectedItem()) 
            || s_processParams.equals(m_queryOnCombo.getSelectedItem())) {

            if (!(m_processVarNameToAttrDetailsTable.containsKey(m_aliasItemCombo.getSelectedItem())) 
                && !(m_processParamNameToAttrDetailsTable.containsKey(m_aliasItemCombo.getSelectedItem()))) {
                //if the process var combo box is empty then return
                // from here and not populate attributes table
                String qualifyingType = (String) m_aliasItemCombo.getSelectedItem();
                // A blank alias ends early with the listener restored.
                if (qualifyingType == null || qualifyingType.trim().length() == 0) {
                    m_attributesCombo.addItemListener(this);
                    return;
                }
                // there is a qualifying type hence
                // populate the attributes combo
                attributes = setQueryOnTypeLabel(qualifyingType);
                m_xpathCB.setEnabled(!isReadOnly());

            }
            else {
                // the selected alias is a known process variable or parameter
                attributes = new Vector();
                String processVariableName =
                        (String) m_aliasItemCombo.getSelectedItem();
                if (isComplexTypeProcessVariable(processVariableName)) {
                    Enumeration<String> attrKeys = ((Hashtable) m_processVarNameToAttrDetailsTable.get(processVariableName)).keys();
                    while (attrKeys.hasMoreElements()) {
                        attributes.add(attrKeys.nextElement());
                    }
                    m_attributesCombo.setEnabled(!isReadOnly());
                }
                else {
                    m_attributesCombo.setEnabled(false);
                }
                m_xpathCB.setEnabled(false);
            }
        }

        // Any attributes found re-enable the combo unless read-only.
        if (attributes != null && !attributes.isEmpty()) {

            Enumeration attrEnum = attributes.elements();

            while (attrEnum.hasMoreElements()) {
                m_attributesCombo.addItem(attrEnum.nextElement());
            }
            m_attributesCombo.setEnabled(!isReadOnly());
        }

        m_attributesCombo.addItemListener(this);
        setAttributeTypeLabel();
        return;
    }





 // the alias item list


 // refers to 'process variables' of BPM





 // tells whether the Attribute list is available

 // available Attributes

 // index of a repeating attribute



 // Attribute type of selected Attribute

 // Conditions

 // for Boolean values

 // for String values


 // what the condition queries on


    // hashtable of
    // m_processVarItems --> AttributeInfo(s)

    // hashtable of
    // m_processParams --> IDfPrimitiveType

    // caching
 // workitem attributes

    /**
     * Filled on first use of dm_workflow; m_workitemAttributes does the same for dmi_workitem.
     */
 // workflow attributes

    // attributes of all the types that have been used






    protected void loadAttrPanel(DfTransitionConditionStatement stmt) {
        // Loads the attribute card for a statement and may correct it: a repeating flag with no
        // index is cleared, a blank attribute defaults to the first listed, and the repeat flag
        // and index are re-derived from the alias's source. A null alias is treated as dm_workflow
        // while loading and written back as "" at the end.
        boolean aliasSet = false;
        m_attributesCombo.removeItemListener(this);

        if (m_attributesCombo.getItemCount() > 0)
            m_attributesCombo.removeAllItems();

        // The repeat index stays hidden until the statement proves repeating.
        m_repeatAttrCardLayout.show(m_repeatAttrCardPanel,
                DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
        m_repeatAttrIndexCombo.setEnabled(false);
        if (stmt == null) {
            m_attributesCombo.addItemListener(this);
            return;
        }
        if (stmt.isAttrIsRepeating() && stmt.getRepeatAttrIndex() == DM_EXPR_REPEAT_INDEX_NONE) {
            stmt.setAttrIsRepeating(false);
        }

        // we hardset the alias name to dm_workflow in case none specified so that
        // we can correct invalid condition when a script is loaded.
        if (stmt != null && stmt.getAliasName() == null) {
            stmt.setAliasName("dm_workflow");
            aliasSet = true;
        }

        // This local shadows the field of the same name: this.m_workflowAttributes caches the
        // dm_workflow list, while the local holds whichever list fills the combo.
        Vector m_workflowAttributes = null;
        if (stmt.getAliasName().equals("dm_workflow")) {
            if (this.m_workflowAttributes == null) {
                this.m_workflowAttributes = getAttributes("dm_workflow");
            }
            m_workflowAttributes = this.m_workflowAttributes;
            m_attrLabel
                    .setText(
                            EditorUtil.substStringParams(
                                    DfWorkflowEditor
                                            .getResourceString("DF_WF_TEST_ATTR_VALUE"),
                                    "dm_workflow", null, null));
        } else if (stmt.getAliasName().equals("dmi_workitem")) {
            // Work item attributes are cached in their own field the same way.
            if (m_workitemAttributes == null) {
                m_workitemAttributes = getAttributes("dmi_workitem");
            }
            m_workflowAttributes = m_workitemAttributes;
            m_attrLabel
                    .setText(
                            EditorUtil.substStringParams(
                                    DfWorkflowEditor
                                            .getResourceString("DF_WF_TEST_ATTR_VALUE"),
                                    "dmi_workitem", null, null));
        } else {
            String alias = stmt.getAliasName();
            if (m_processVarNameToAttrDetailsTable
                    .containsKey(alias) || m_processParamNameToAttrDetailsTable.containsKey(alias)) {
                // already preloaded
                m_workflowAttributes = new Vector();

                // if the stored type is an IDfPrimitiveType - load an empty
                // attribute panel
                // else load the attribute names.
                Object storedType = m_processVarNameToAttrDetailsTable.get(alias);

                // Structured variables list their attribute names, sorted; simple variables and
                // parameters get an empty list and the fixed attribute name.
                if (storedType instanceof Hashtable) {
                    for (Enumeration e = ((Hashtable) storedType).keys(); e
                            .hasMoreElements();) {
                        m_workflowAttributes.add(e.nextElement());

                        // presorting all the related attributes
                        m_workflowAttributes = EditorUtil.sortStringUtil(
                                m_workflowAttributes, false);

                    }

                    m_attrLabel
                            .setText(DfWorkflowEditor
                                    .getResourceString("DF_WF_FOR_THIS_PROCESS_VARIABLE_LABEL"));

                } else {

                    // load an empty attribute panel and Assign the entire type
                    // to
                    // the attribute
                    stmt.setAttrName(SIMPLE_PROCESS_VARIABLE_ATTR_NAME);
                    m_attrLabel.setText("");
                }

            } else {
                // not preloaded.. hence loading at runtime
                m_workflowAttributes = setQueryOnTypeLabel(stmt.getAliasName());

                // Packages look up and cache their type's attributes through setQueryOnTypeLabel,
                // and the label names the package alias.
                m_attrLabel
                        .setText(
                                EditorUtil
                                        .substStringParams(
                                                DfWorkflowEditor
                                                        .getResourceString("DF_WF_TEST_ATTR_VALUE"),
                                                stmt.getAliasName(), null, null));
            }

        }

        // An empty list disables the combo; otherwise it is enabled unless read-only.
        if (m_workflowAttributes == null || m_workflowAttributes.isEmpty()) {
            m_attributesCombo.setEnabled(false);
        } else {
            // now, we have the alias loaded
            // Attributes are from the Alias stored in the stmt object
            for (Enumeration e = m_workflowAttributes.elements(); e
                    .hasMoreElements();) {
                m_attributesCombo.setEnabled(!isReadOnly());
                m_attributesCombo.addItem(e.nextElement());
            }
        }

        // XPath clauses show the schema card and expression; a schema lookup error is printed and
        // the card still shows.
        if (stmt.isXpath()) {
            m_attrCardLayout.show(m_attrPanel, "XPATH");
            try {
                populateSchemaName();
            } catch (EditorException e) {
                e.printStackTrace();
            }
            m_xpathExptTF.setText(stmt.getXpathExp());
        } else {

            m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
            String attrName = stmt.getAttrName();
            // A blank name is replaced only when the combo is enabled; getItemAt(0) gives null for
            // an empty combo.
            if (attrName == null || (attrName.trim().length() == 0 && m_attributesCombo.isEnabled())) {
                stmt.setAttrName((String) m_attributesCombo.getItemAt(0));
            }

            m_attributesCombo.setSelectedItem(stmt.getAttrName());

            // is alias a process variable or alias ?
            if (m_processVarNameToAttrDetailsTable != null
                && m_processVarNameToAttrDetailsTable.containsKey(stmt.getAliasName())) {

                // for process variables --> set the repeat attributes
                // at runtime; with process variables, knowledge of the attr
                // is resident in the hashtable

                Object storedType = m_processVarNameToAttrDetailsTable.get(stmt.getAliasName());

                if (storedType instanceof Hashtable) {
                    // an attribute pair is set indexed by the attribute name
                    AttributePair attrPair = (AttributePair) ((Hashtable) storedType).get(stmt.getAttrName());

                    if (attrPair != null) {
                        stmt.setAttrIsRepeating(attrPair.isRepeating());
                        // A repeating attribute without an index takes the combo's current entry
                        // as its index.
                        if (stmt.isAttrIsRepeating() && stmt.getRepeatAttrIndex() == DM_EXPR_REPEAT_INDEX_NONE) {
                            // default index in that case since the value is not
                            // set
                            String attrIndex = (String) m_repeatAttrIndexCombo.getSelectedItem();
                            m_repeatAttrIndexCombo.setSelectedItem(attrIndex);
                            stmt.setRepeatAttrIndex(getRepeatingIndexIntFromString(stmt, attrIndex));
                        }
                    }
                }

                // Simple variables are never repeating.
                if (storedType != null && !(storedType instanceof Hashtable)) {
                    // simple identifier type that is not repeating
                    stmt.setAttrIsRepeating(false);
                    stmt.setRepeatAttrIndex(-1);

                }
            } else if (m_processParamNameToAttrDetailsTable != null &&
                       m_processParamNameToAttrDetailsTable.containsKey(stmt.getAliasName())) {
                // this is a process parameter
                // simple identifier type that is not repeating for process
                // parameters
                stmt.setAttrIsRepeating(false);
                stmt.setRepeatAttrIndex(-1);

            }

            // now, we need to load a non-repeating index if appropriate
            String queryType = getQueryType();
            // For the workflow and work item, TypeInfoMgr decides repetition for the selected
            // attribute, overriding the stored flag.
            if (queryType != null) {
                if (queryType.equals("dm_workflow") || queryType.equals("dmi_workitem")) {

                    boolean isAttrRepeating = isAttributeRepeating(
                            stmt.getAliasName(), (String) m_attributesCombo
                                    .getSelectedItem());
                    stmt.setAttrIsRepeating(isAttrRepeating);
                    if (!isAttrRepeating) {
                        stmt.setRepeatAttrIndex(-1);
                    }
                }
            }

            // add the repeating index combo box appropriately
            if (stmt.isAttrIsRepeating()) {
                // add the default value
                int index = stmt.getRepeatAttrIndex();
                // Example: index 2 lists "2" once and selects it; LAST (-5) selects slot -5 + 5 =
                // 0, and NONE also selects slot 0.
                if (index >= 0) {

                    m_repeatAttrIndexCombo.removeItem("" + index);
                    m_repeatAttrIndexCombo.addItem("" + index);
                    m_repeatAttrIndexCombo.setSelectedItem(String.valueOf(index));
                } else {
                    // default index in that case since the value is not set
                    m_repeatAttrIndexCombo.setSelectedIndex(index == DM_EXPR_REPEAT_INDEX_NONE ? 0 : index + DM_EXPR_REPEAT_INDEX_ADDER);
                }

                m_repeatAttrCardLayout
                        .show(m_repeatAttrCardPanel, DfWorkflowEditor
                                .getResourceString("DF_WF_REPEAT_LABEL"));
                m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
            } else {
                m_repeatAttrIndexCombo.setEnabled(false);
                m_repeatAttrCardLayout
                        .show(
                                m_repeatAttrCardPanel,
                                DfWorkflowEditor
                                        .getResourceString("DF_WF_HIDE_LABEL"));
            }
        }

        m_attributesCombo.addItemListener(this);
        // Runs once the listener is back; the label is built from the combos, not from stmt.
        updateAttributeTypeLabel(stmt);

        // reset the alias signage
        if (aliasSet)
            stmt.setAliasName("");
    }

    /**
     * Only the workflow and work item query types ask TypeInfoMgr; every other alias reports
     * non-repeating.
     */
    private boolean isAttributeRepeating(String queryOn, String attrName) {
        String queryType = getQueryType();
        if (queryType == null)
            return false;

        if (queryType.equals("dm_workflow") || queryType.equals("dmi_workitem")) {
            return EditorClassFactory.getTypeInfoMgr().isTypeAttrRepeating(
                    queryOn, attrName);
        }

        return false;
    }

    /**
     * Returns the attributes of a package's repository type, caching them per type in
     * m_typeToAttributesTable, and names the type in the attribute label. Returns null for names
     * that are not packages and for a null table or name.
     */
    protected Vector setQueryOnTypeLabel(String itemName) {
        if (m_packageToTypeNameTable == null || itemName == null)
            return null;
        String value = (String) m_packageToTypeNameTable.get(itemName);
        Vector v = new Vector();

        if (value != null) {
            if (m_typeToAttributesTable == null)
                m_typeToAttributesTable = new Hashtable();

            // check to see if we already have it in the table
            v = (Vector) m_typeToAttributesTable.get(value);
            if (v == null) {
                v = getAttributes(value);
                if (v != null)
                    m_typeToAttributesTable.put(value, v);
            }
            m_attrLabel
                    .setText(EditorUtil.substStringParams(DfWorkflowEditor
                            .getResourceString("DF_WF_TEST_ATTR_VALUE"), value,
                            null, null));
            return v;
        }
        return null;
    }

    /**
     * Fills the DF_WF_ATTR_TYPE_NAME template in m_attrTypeLabel with the selected attribute and
     * its type name. Simple variables and parameters show the alias itself in place of the
     * attribute; packages use the schema type with XPath and the repository type otherwise; the
     * workflow and work item ask TypeInfoMgr.
     */
    private void setAttributeTypeLabel() {
        String attrType; // attribute type of the selected attribute
        String queryOnAttr; // String of the selected query on item
        String modifiedAttrString; // attribute name shown in the type label
        TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
        String typeName = "";

        queryOnAttr = (String) m_queryOnCombo.getSelectedItem();
        modifiedAttrString = (String) m_attributesCombo.getSelectedItem();
        if (queryOnAttr.equals(s_processData)
                || queryOnAttr.equals(s_processParams)) {
            String identifier = (String) m_aliasItemCombo.getSelectedItem();
            if (isProcessVariable(identifier)) {
                if (isComplexTypeProcessVariable(identifier)) {
                    Hashtable h = (Hashtable) m_processVarNameToAttrDetailsTable.get(identifier);
                    AttributePair ap = (AttributePair) h.get(modifiedAttrString);
                    attrType = ap.getType().getName();
                } else {
                    IDfPrimitiveType type = (IDfPrimitiveType) m_processVarNameToAttrDetailsTable.get(identifier);
                    attrType = type.getName();
                    modifiedAttrString = identifier;
                }

            } else if (m_processParamNameToAttrDetailsTable.containsKey(identifier)) {

                IDfPrimitiveType type = m_processParamNameToAttrDetailsTable
                        .get(identifier);
                attrType = type.getName();
                modifiedAttrString = identifier;
            } else {
                if (m_xpathCB.isSelected()) {
                    attrType = getAttrTypeNameByAttrName(identifier, modifiedAttrString);
                } else {
                    int dataType = getAttrTypeByAttrName(
                            identifier, modifiedAttrString);
                    // The type code indexes DM_ATTR_NAMES; an untyped attribute gives code 6, the
                    // unknown name.
                    attrType = DM_ATTR_NAMES[dataType];
                }
            }

        } else {
            // Any choice other than the running workflow is treated as the work item here, since
            // the process choices were handled above.
            if (queryOnAttr.equals(s_runningWF)) {
                queryOnAttr = "dm_workflow";

            } else
                queryOnAttr = "dmi_workitem";

            int dataType = typeInfoMgr.getDataTypeFromAttrName(queryOnAttr,
                    modifiedAttrString);
            attrType = DM_ATTR_NAMES[dataType];
        }

        m_attrTypeLabel
                .setText(EditorUtil.substStringParams(DfWorkflowEditor
                        .getResourceString("DF_WF_ATTR_TYPE_NAME"),
                        modifiedAttrString, attrType, null));
    }

    /**
     * Builds the operator and value area: the operator combo on the left and beside it a card
     * panel that swaps between a text field, the date and time form and a boolean combo; the type
     * label sits below the value.
     */
    protected JPanel buildSelectOperatorAndValuePanel() {

        JPanel p = new JPanel();
        p.setBorder(new EmptyBorder(0, 10, 0, 0));
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        p.setLayout(gb);
        gc.insets = new Insets(0, 0, 0, 0);

        // first row
        gc.gridx = gc.gridy = 0;
        gc.gridheight = 1;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = gc.weighty = 0;
        JLabel label = new JLabel(
                DfWorkflowEditor
                        .getResourceString("DF_WF_SELECT_OPERATOR_AND_SPECIFY_VALUE"));
        gb.setConstraints(label, gc);

        // second row

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        m_typeAttrLabel = new JLabel();
        m_typeAttrLabel.setHorizontalAlignment(JLabel.LEFT);

        gb.setConstraints(m_typeAttrLabel, gc);
        // example text for the type attribute label
        m_typeAttrLabel.setText("dm_workitem.performer_name");

        // next to next row , align the Operator and value labels
        gc.gridy++;
        gc.gridwidth = 1;
        label = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_CONDITION_LABEL"));
        gb.setConstraints(label, gc);
        p.add(label);
        gc.gridx++;
        gc.insets.left = 5;
        gc.insets.right = 10;
        label = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_VALUE_LABEL"));
        gb.setConstraints(label, gc);
        p.add(label);

        // next row..... setting up operator, string value and bool combos
        gc.gridx = 0;
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.insets.left = 0;
        gc.insets.right = 0;
        // Built from DM_BOP_OPERATORS, so index plus 11 is the operator code.
        m_operationCombo = new JComboBox(DM_BOP_OPERATORS);
        m_operationCombo.addItemListener(this);
        gb.setConstraints(m_operationCombo, gc);
        p.add(m_operationCombo);
        gc.gridx++;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = 5;
        gc.insets.right = 10;
        gc.weightx = 1;

        valuePanelCardLayout = new CardLayout(0, 0);
        valuePanel = new JPanel(
                valuePanelCardLayout);
        m_valueTextF = new JTextField();
        m_valueTextF.getDocument().addDocumentListener(this);
        CutCopyPasteAction.registerComponent(m_valueTextF); // register the text field for cut/copy/paste

        JPanel p1 = new JPanel(
                new BorderLayout());
        p1.add(m_valueTextF, BorderLayout.CENTER);
        gb.setConstraints(valuePanel, gc);
        valuePanel.add("valueTFPanel", p1); // add the text field panel

        // Must run before setUpDateChooserSpinnersPanel, which reads widgets from the formCreator
        // this call assigns.
        JPanel dateChooserPanel = createDataChooserPanel(); // create the date
        // chooser panel

        setUpDateChooserSpinnersPanel(); // wire up the date chooser and spinners

        valuePanel.add("dateChooserPanel", dateChooserPanel); // adding date
        // chooser
        // pannel

        valuePanelCardLayout.show(valuePanel, "valueTFPanel");

        m_boolCombo = new JComboBox(DM_BOOL_STRINGS);
        m_boolCombo.addItemListener(this);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gb.setConstraints(m_boolCombo, gc);
        JPanel p2 = new JPanel(new BorderLayout());
        p2.add(m_boolCombo, BorderLayout.CENTER);

        valuePanel.add("boolComboPanel", p2); // add the bool combo box panel
        // Not editable, so boolean values are limited to the two localized strings.
        m_boolCombo.setEditable(false);

        p.add(valuePanel);

        // this time attribute type label is at the bottom
        m_attrTypeLabel = new JLabel("       ");
        gc.gridy++;
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(m_attrTypeLabel, gc);
        p.add(m_attrTypeLabel);

        return p;
    }

    /**
     * Loads the date chooser form from a .jfd resource through FormFactory and returns its panel;
     * on a failure the stack trace is printed and an empty panel returned.
     */
    private JPanel createDataChooserPanel() {
        try {
            formCreator = FormFactory
                    .getInstance()
                    .getFormCreator(
                            "jfd",
                            "com/seldevia/bpd/editor/panel/DateChooserPanel.jfd",
                            getClass().getClassLoader());

        } catch (Throwable th) {
            th.printStackTrace();
            return new JPanel();
        }
        try {
            return formCreator.createPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JPanel();
    }

    /**
     * Returns "" when no date was picked; otherwise the date text, a space, and hour, minute and
     * second joined by colons in the spinner values' string form, with no padding added here.
     */
    private String getDateStringValue() {

        JTextField dateTF = (JTextField) formCreator
                .getComponent("dateTF");
        JSpinner hSPin = (JSpinner) formCreator.getComponent("hspin");
        JSpinner MSPin = (JSpinner) formCreator.getComponent("mspin");
        JSpinner sSPin = (JSpinner) formCreator.getComponent("sspin");

        StringBuffer strBuffer = new StringBuffer();
        String dateString = dateTF.getText();

        if (dateString == null || dateString.trim().length() == 0) {
            return "";
        }
        strBuffer.append(dateString + " " + "" + hSPin.getValue()
                + ":" + "" + MSPin.getValue() + ":"
                + "" + sSPin.getValue()); // date Format

        return strBuffer.toString();
    }

    /**
     * Splits a stored time value back into the form: hour, minute and second come from parsing the
     * whole value with the transition date-time format, and the first space-separated token goes
     * to the date field. A blank value clears the fields; a parse failure leaves them as they
     * were.
     */
    private void setTimeFields(String dateVal) {

        if (dateVal == null || dateVal.trim().length() == 0) {
            resetTimeFields();
            return;
        }

        JTextField dateTF = (JTextField) formCreator
                .getComponent("dateTF");

        JSpinner hSPin = (JSpinner) formCreator.getComponent("hspin");
        JSpinner MSPin = (JSpinner) formCreator.getComponent("mspin");
        JSpinner sSPin = (JSpinner) formCreator.getComponent("sspin");

        try {

            Date d = LocaleFormatUtil.getTransDateTimeFormat().parse(dateVal);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            dateTF.setText(new StringTokenizer(dateVal, " ").nextToken()); // date part
            hSPin.setValue(c.get(Calendar.HOUR_OF_DAY));
            MSPin.setValue(c.get(Calendar.MINUTE));
            sSPin.setValue(c.get(Calendar.SECOND));

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    // wire the date chooser button to the date field and the time spinners

    private void setUpDateChooserSpinnersPanel() {

        // Wires the date button: it opens a chooser starting at the current time and, on OK,
        // writes the formatted date and enables the spinners unless read-only. Until then the
        // spinners stay disabled, as resetTimeFields leaves them.
        final JButton dateChooserbtn = (JButton) formCreator
                .getComponent("dateChooserBtn");
        dateChooserbtn.setEnabled(!isReadOnly());

        final JTextField dateTF = (JTextField) formCreator
                .getComponent("dateTF");
        hookupDateTextFieldAction(dateTF);
        final JSpinner hh = (JSpinner) formCreator.getComponent("hspin");
        final JSpinner mm = (JSpinner) formCreator.getComponent("mspin");
        final JSpinner ss = (JSpinner) formCreator.getComponent("sspin");

        dateChooserbtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BPMDateChooser dc = new BPMDateChooser(m_editorProcess
                        .getEditor().getMainFrame(), DfWorkflowEditor
                        .getResourceString("DF_WF_CHOOSE_DATE_LABEL"));
                Date d = new Date(System.currentTimeMillis());
                d = dc.select(d);

                if (dc.isOkClicked() && d != null) {

                    dateTF.setText(LocaleFormatUtil.getTransDateString(d));
                    hh.setEnabled(!isReadOnly());
                    mm.setEnabled(!isReadOnly());
                    ss.setEnabled(!isReadOnly());
                }
            }
        });

    }










    /**
     * Makes the date field read-only and adds a popup menu whose single item clears the date and
     * time.
     */
    private void hookupDateTextFieldAction(final JTextField dateTF) {
        dateTF.setEditable(false);
        AbstractAction clearAction = new AbstractAction("Clear Text?") {
            public void actionPerformed(ActionEvent ae) {
              resetTimeFields();
            }
        };

        JPopupMenu popup = new JPopupMenu();
        final JMenuItem clearTFMI = new JMenuItem(clearAction);
        popup.add(clearTFMI);

        dateTF.addMouseListener(new MouseAdapter() {
                                    public void mousePressed(MouseEvent me) { mouseReleased(me); }
                                    public void mouseReleased(MouseEvent me) {
                                        // The trigger is checked on press and release. The clear
                                        // item is disabled while the field is empty or blank.
                                        if (me.isPopupTrigger()) {
                                            Point pt = me.getPoint();
                                            String dateStr = dateTF.getText();
                                            if ((dateStr == null) || (dateStr.trim().length() == 0)) {
                                                clearTFMI.setEnabled(false);
                                            } else {
                                                clearTFMI.setEnabled(true);
                                            }
                                            popup.show(dateTF, pt.x, pt.y);
                                        }
                                    }
              });
    }

    /**
     * Clears the date, zeros the spinners and disables them; only a date picked with the chooser
     * enables them again.
     */
    private void resetTimeFields()
    {
        JTextField dateTF = (JTextField) formCreator.getComponent("dateTF");
        dateTF.setText("");
        JSpinner hour = (JSpinner) formCreator.getComponent("hspin");

        JSpinner min = (JSpinner) formCreator.getComponent("mspin");
        JSpinner sec = (JSpinner) formCreator.getComponent("sspin");

        hour.setValue(0);
        min.setValue(0);
        sec.setValue(0);

        hour.setEnabled(false);
        min.setEnabled(false);
        sec.setEnabled(false);
    }


    /**
     * Shows the statement's operator and value in the widget that fits its type and writes the
     * derived type code back to the statement. The type comes from the variable or parameter
     * tables, from TypeInfoMgr for non-XPath workflow, work item and package clauses, or from the
     * statement's type name for XPath clauses, whose code stays at the string default 2. A
     * statement without alias, or without attribute when not XPath, clears the value area instead.
     */
    protected void loadOperatorAndValuePanel(DfTransitionConditionStatement incomng_condStmt)
    {
        String tempNodeAlias = "";
        String tempSelectedAlias = "";
        int attrType = 2;
        String typeName = "string";

        if ((incomng_condStmt != null) && (incomng_condStmt.getAliasName() != null) &&
            (incomng_condStmt.isXpath() || (incomng_condStmt.getAttrName() != null))) {
            tempNodeAlias = incomng_condStmt.getAliasName();
        } else {
            m_typeAttrLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_NONE"));
            m_valueTextF.setText("");
            resetTimeFields();
            return;
        }

        if (m_processVarNameToAttrDetailsTable.containsKey(tempNodeAlias) ||
            m_processParamNameToAttrDetailsTable.containsKey(tempNodeAlias)) {
            String alias = "";
            if (isProcessVariable(tempNodeAlias)) {
                Object obj = m_processVarNameToAttrDetailsTable.get(tempNodeAlias);
                alias = incomng_condStmt.getAttrName();
                if (obj instanceof Hashtable) {
                    Hashtable h = (Hashtable)obj;
                    AttributePair pair = (AttributePair)h.get(incomng_condStmt.getAttrName());
                    if (pair != null) {
                        IDfPrimitiveType idfType = pair.getType();
                        typeName = idfType.getName();
                        attrType = idfType.getId();
                        incomng_condStmt.setAttrIsRepeating(pair.isRepeating());
                    }
                } else {

                    typeName = ((IDfPrimitiveType)obj).getName();
                    attrType = ((IDfPrimitiveType)obj).getId();
                    alias = incomng_condStmt.getAliasName();
                }
            } else {
                typeName = m_processParamNameToAttrDetailsTable.get(tempNodeAlias).getName();
                attrType = m_processParamNameToAttrDetailsTable.get(tempNodeAlias).getId();
                alias = incomng_condStmt.getAliasName();
            }

            String tstr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
                                                       alias, typeName, null);

            // Time types get the server date format hint appended to the label.
            if (attrType == IDfDataType.DF_TIME) {
                tstr = tstr + " " + SERVER_DATE_FORMAT_LABEL;
            }

            m_attrTypeLabel.setText(tstr);
        } else {
            if ((incomng_condStmt.getAliasName().equals("dm_workflow")) ||
                (incomng_condStmt.getAliasName().equals("dmi_workitem"))) {
                tempSelectedAlias = tempNodeAlias;
                m_typeAttrLabel.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_TYPE_ATTR_LABEL_TEMPLATE"),
                                                                     incomng_condStmt.getAliasName(),
                                                                     incomng_condStmt.getAttrName(), null));
            } else {
                // Packages name their repository type in the template; an unknown package leaves
                // the type label unchanged and clears the attribute type label below.
                tempSelectedAlias = (String)
                              m_packageToTypeNameTable.get(incomng_condStmt.getAliasName());
                if (tempSelectedAlias != null) {
                    m_typeAttrLabel.setText(EditorUtil.substStringParams(
                        DfWorkflowEditor.getResourceString("DF_WF_TYPE_REAL_ATTR_LABEL_TEMPLATE"),
                        incomng_condStmt.getAliasName(), tempSelectedAlias, incomng_condStmt.getAttrName()));
                }
            }

            TypeInfoMgr tmgr = EditorClassFactory.getTypeInfoMgr();
            String tstr = "";
            if (tempSelectedAlias != null) {
                if (!m_xpathCB.isSelected()) {
                    attrType = tmgr.getDataTypeFromAttrName(tempSelectedAlias,
                                                                         incomng_condStmt.getAttrName());
                    tstr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
                                                        incomng_condStmt.getAttrName(), DM_ATTR_NAMES[attrType], null);

                    if (attrType == IDfDataType.DF_TIME) {
                        tstr = tstr + " " + SERVER_DATE_FORMAT_LABEL;
                    }
                } else {
                    typeName = incomng_condStmt.getAttrTypeName();
                    tstr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
                                                        incomng_condStmt.getXpathExp(), typeName, null);
                    incomng_condStmt.setAttrTypeName(typeName);
                }

                m_attrTypeLabel.setText(tstr);
            } else {
                m_attrTypeLabel.setText("");
            }

            if (incomng_condStmt.isXpath()) {
                m_attrCardLayout.show(m_attrPanel, "XPATH");
            } else {
                m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
            }
        }

        // Operator code minus 11 is the combo index: code 15 selects index 4, "<=".
        m_operationCombo.setSelectedIndex(incomng_condStmt.getOper() - 11);
        incomng_condStmt.setAttrType(attrType);

        // The type name is also checked so an XPath clause typed "boolean" gets the boolean combo
        // although its code is 2; the stored value is upper-cased before selection.
        if ((attrType == IDfDataType.DF_BOOLEAN) ||
            (typeName.equals("boolean"))) {
            m_boolCombo.setSelectedItem(incomng_condStmt.getValue().toUpperCase());
            valuePanelCardLayout.show(valuePanel, "boolComboPanel");
        } else if ((incomng_condStmt.getAttrType() == IDfDataType.DF_INTEGER) ||
                   (incomng_condStmt.getAttrType() == IDfDataType.DF_DOUBLE)) {
            // Numbers are shown in the locale's number format for their type.
            valuePanelCardLayout.show(valuePanel, "valueTFPanel");
            String formattedNumberStr = LocaleFormatUtil.getFormattedNumberString(incomng_condStmt.getValue(),
                                                                                  incomng_condStmt.getAttrType());

            m_valueTextF.setText(formattedNumberStr);
        } else if (incomng_condStmt.getAttrType() == IDfDataType.DF_TIME) {
            valuePanelCardLayout.show(valuePanel, "dateChooserPanel");

            setTimeFields(incomng_condStmt.getValue());
        } else {
            valuePanelCardLayout.show(valuePanel, "valueTFPanel");
            m_valueTextF.setText(incomng_condStmt.getValue());
        }
    }

    /**
     * The statement is not consulted; the label comes from the current combo selections.
     */
    protected void updateAttributeTypeLabel(DfTransitionConditionStatement condStmt)
    {
        setAttributeTypeLabel();
    }

    protected void keepPackageSchemaHolderLocal()
    {
        // Records the cached schema name and id under the selected alias in the local map; nothing
        // happens without a selected alias.
        String tempSelectedAlias = (String) m_aliasItemCombo.getSelectedItem();

        if (tempSelectedAlias == null) {
            return;
        }

        PackageSchemaIdHolder psh = new PackageSchemaIdHolder(m_schemaName,
                                                              m_schemaId);
        m_currentSchemaUri.put(tempSelectedAlias, psh);
    }

    /**
     * Builds the add-another-clause row. The OR button is always created but shown only when the
     * session reports server support for OR predicates; the clicked button's text becomes the new
     * clause's predicate in doAndAnotherClause.
     */
    protected JPanel buildPredicatePanel()
    {
        JPanel predicatePanel = new JPanel();
        predicatePanel.setBorder(new EmptyBorder(0, 5, 0, 0));
        predicatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        m_andButton = new JButton(DfTransitionConditionStatement.DF_WF_PREDICATE_AND);
        m_andButton.addActionListener(this);

        m_orButton = new JButton(DfTransitionConditionStatement.DF_WF_PREDICATE_OR);
        m_orButton.addActionListener(this);

        m_addClauselbl = new JLabel(DfWorkflowEditor.getResourceString(
            "DF_WF_TRANSITION_ADD_ANOTHER_CLAUSE"));
        predicatePanel.add(m_addClauselbl);

        predicatePanel.add(m_andButton);
        if (EditorClassFactory.getSessionConfigMgr().isServerSupportORPredicate()) {
            predicatePanel.add(m_orButton);
        }

        return predicatePanel;
    }

    /**
     * Builds a multi-select list, three rows tall in a scroll pane; selection changes mark the
     * conditions dirty through valueChanged.
     */
    protected JPanel buildSelectActivitiesPanel()
    {
        JPanel selectActivitiesPanel = new JPanel();
        selectActivitiesPanel.setBorder(new EmptyBorder(0, 10, 0, 0));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        selectActivitiesPanel.setLayout(layout);

        constraints.insets = new Insets(0, 0, 0, 0);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.insets.top = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        JLabel label = new JLabel(DfWorkflowEditor.getResourceString(
            "DF_WF_SELECT_ONE_OR_MORE_NEXT_ACTIVITIES"));
        layout.setConstraints(label, constraints);
        selectActivitiesPanel.add(label);

        constraints.gridy++;
        constraints.gridheight = 3;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.right = 10;

        m_activitiesList = new JList();
        m_activitiesList.addListSelectionListener(this);
        m_activitiesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_activitiesList.setVisibleRowCount(3);

        JScrollPane p = new JScrollPane(m_activitiesList);
        layout.setConstraints(p, constraints);
        selectActivitiesPanel.add(p);

        return selectActivitiesPanel;
    }


    public void setDetailPanelVisible(boolean visible)
    {
        setConditionPanelsVisible(visible);
    }

    /**
     * Finds the type name for an expression: node tests are stripped, then the filtered map is
     * used if filled, otherwise the schema in the visible widget is parsed, and the write-in
     * dialog's type is the last fallback. Returns null after a message when nothing works. Without
     * a filtered map it also overwrites m_schemaName with the widget's value.
     */
    public String getXPathTypeByExpression(String expr)
    {
        String xpath = null;
        try {
            xpath = findAndStripNodeTests(expr);
        } catch (Exception excp) {
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().
                                      getWindow(),
                                      DfWorkflowEditor.getResourceBundle(),
                                      "DF_WF_NODETEST_EXCEPTION_MSG",
                                      "DF_WF_ATTRIBUTE_UNKNOWN_TITLE",
                                      JOptionPane.OK_OPTION,
                                      null, null, null);
            return null;
        }

        String result = null;
        if ((m_filteredXPaths == null) || (m_filteredXPaths.isEmpty())) {
            m_schemaName = "";
            if (m_schemaTF.isVisible()) {
                m_schemaName = m_schemaTF.getText().trim();
            } else {
                m_schemaName = ((PackageSchemaIdHolder)m_schemaCB.getSelectedItem()).getSchemaName();
            }
            result = getExprTypeWithoutExprChooser(m_schemaName, m_schemaId,
                                                   xpath);
        } else {
            result = (String)m_filteredXPaths.get(xpath);
        }

        if (result == null) {
            result = getSelectedDataType();
            if (result == null) {
                DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().
                                          getWindow(),
                                          DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_XPATH_ATTRIBUTE_UNKNOWN_MSG",
                                          "DF_WF_ATTRIBUTE_UNKNOWN_TITLE",
                                          JOptionPane.OK_OPTION,
                                          xpath, null, null);
                return null;
            }
        }
        return result;
    }


    /**
     * Handles the AND and OR buttons, the XPath checkbox and the schema combo; each path marks the
     * conditions dirty.
     */
    public void actionPerformed(ActionEvent e)
    {
        if ((e.getSource() == m_orButton) || (e.getSource() == m_andButton)) {
            m_transitionPanel.setTransitionConditionsDirty();
            try {
                // The button's text is passed on as the predicate of the new clause.
                doAndAnotherClause(((JButton)e.getSource()).getText());
            } catch (OldStyleConditionException ex) {
                ex.printStackTrace();
            }
        } else if (e.getSource() == m_xpathCB) {
            m_transitionPanel.setTransitionConditionsDirty();
            // Ticking loads the schema widgets for the alias; a lookup error is shown, yet the
            // XPath card still appears.
            if (m_xpathCB.isSelected()) {
                try {
                    populateSchemaName();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(m_transitionPanel.getEditor().getFrame(),
                            ex.getMessage(),
                            DfWorkflowEditor.getResourceString("DF_WF_ERROR_DETAILS_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                }
                m_attrCardLayout.show(m_attrPanel, "XPATH");
            } else {
                m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
            }
        } else if (e.getSource() == m_schemaCB) {
            Object selItem = m_schemaCB.getSelectedItem();

            if (selItem == null) {
                return;
            }

            // A typed String selection only marks the conditions dirty and re-checks the button;
            // the cached schema changes only from a holder.
            if (selItem instanceof PackageSchemaIdHolder) {
                PackageSchemaIdHolder psh = (PackageSchemaIdHolder)selItem;
                m_schemaName = psh.getSchemaName();
                m_schemaId = psh.getSchemaId();
                m_schemaStreamer.configFileSelector(m_schemaId, m_schemaName);
            }
            m_transitionPanel.setTransitionConditionsDirty();
            setExprChooseBtnEnable();
        }
    }

    /**
     * Saves the current clause and opens a new one below it; nothing happens if updateCondition
     * rejects the widgets. Example: editing clause 0 in table row 2, the clause is written to row
     * 2, a new statement becomes clause 1, a row for it is inserted at row 3 with the AND or OR
     * text, and the panels load the new clause.
     */
    protected void doAndAnotherClause(String andOr)
        throws OldStyleConditionException
    {
        if (!updateCondition())
            return;

        finish();

        DfTransitionConditionStatement cs = new DfTransitionConditionStatement();

        m_curConditionStatementIdx++;
        m_conditionStatements.addElement(cs);

        // The list is copied into the holder vector except when editing the table's last row.
        if (m_targetRow != m_targetTable.getRowCount() - 1) {
            m_conditionHolderVector.setElementAt((Vector)m_conditionStatements.clone(), m_condHolderIndex);
        }

        m_targetRow++;
        m_transitionPanel.insertRowForAddClause(m_targetRow, andOr);
        // The predicate is set after the row is inserted and before the new clause is loaded.
        cs.setPredicate(andOr);

        loadPanel(cs);
    }

    /**
     * Enables the alias combo, attribute combo and XPath checkbox to suit the query-on choice;
     * with isQueryOnComboChanged true it also rewrites the statement's alias and XPath flag. The
     * XPath checkbox stays usable only for package aliases. A changed alias clears the attribute
     * name, so an attribute of the old source is not kept. Finally the XPath card and schema
     * widgets follow the statement.
     */
    protected void onQueryOnComboChanged(DfTransitionConditionStatement tempCondition,
                                         boolean isQueryOnComboChanged)
    {
        String queryOnCombo = (String)m_queryOnCombo.getSelectedItem();
        String aliasCombo = (String)m_aliasItemCombo.getSelectedItem();

        if (s_processData.equals(queryOnCombo) || s_processParams.equals(
            queryOnCombo)) {
            m_aliasItemCombo.setEnabled(!isReadOnly());
            if ((m_processDataMap.containsKey(aliasCombo)) &&
                ((m_processDataMap.get(aliasCombo)).equals("PACKAGE_TYPE"))) {
                m_attributesCombo.setEnabled(!isReadOnly());
                m_xpathCB.setEnabled(!isReadOnly());
            } else {
                m_xpathCB.setSelected(false);
                m_xpathCB.setEnabled(false);
            }
        } else {
            m_aliasItemCombo.setEnabled(false);
            m_attributesCombo.setEnabled(!(isReadOnly()));
            m_xpathCB.setEnabled(false);
            m_xpathCB.setSelected(false);
        }

        if (isQueryOnComboChanged) {
            String previousAlias = tempCondition.getAliasName();

            if (queryOnCombo.equals(s_runningWF)) {
                tempCondition.setXpath(false);
                tempCondition.setAliasName("dm_workflow");
            } else if (queryOnCombo.equals(s_lastCompleteWI)) {
                tempCondition.setAliasName("dmi_workitem");
                tempCondition.setXpath(false);
            } else if (queryOnCombo.equals(s_processData)) {
                // The selected alias must be tagged in m_processDataMap, since its tag is compared
                // directly.
                if ((m_processDataMap.get(aliasCombo)).equals(
                    "PACKAGE_TYPE")) {
                    tempCondition.setAliasName((String)m_aliasItemCombo.getSelectedItem());
                } else {
                    tempCondition.setXpath(false);
                    tempCondition.setAliasName((String)m_aliasItemCombo.getSelectedItem());
                }
            } else if (queryOnCombo.equals(s_processParams)) {
                tempCondition.setXpath(false);
                tempCondition.setAliasName((String)m_aliasItemCombo.getSelectedItem());
            }

            // Comparing old and new alias decides whether the attribute name is kept.
            if (!(tempCondition.getAliasName().equals(previousAlias))) {
                tempCondition.setAttrName("");
            }
        }

        try {
            setXpathUIComponentsAndSchemaField(tempCondition);
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    // Removes every bracketed node test ("[...]") from the given xpath.
    String findAndStripNodeTests(String xpath)
        throws Exception
    {
        // Each pass cuts from the first "[" to the first "]" in the string. Example:
        // "/a[1]/b[@k='v']" becomes "/a/b"; null or blank input comes back as is, and a "[" with
        // no "]" throws the node-test message.
        if ((xpath == null) || (xpath.trim().length() == 0)) {
            return xpath;
        }

        String tmpXPath = xpath;
        int openBracketIndex = -1;

        while ((openBracketIndex =
                tmpXPath.indexOf("[")) > -1) {
            String afterTest = null;
            String beforeTest = null;
            int closeBracketIndex = -1;
            if ((closeBracketIndex =
                     tmpXPath.indexOf("]")) > -1) {
                beforeTest = tmpXPath.substring(0, openBracketIndex);
                afterTest = tmpXPath.substring(closeBracketIndex + 1,
                                               tmpXPath.length());
            } else {
                throw new Exception(DfWorkflowEditor.getResourceBundle().getString(
                    "DF_WF_NODETEST_EXCEPTION_MSG"));
            }

            tmpXPath = beforeTest + afterTest;
        }
        return tmpXPath;
    }

    // Returns the stripped xpath at index 0, followed by the removed node tests with their positions.
    Vector stripNodeTestsAndSave(String xpath)
        throws Exception
    {
        // Each NodeTestInfo keeps the test text and where its "[" stood once earlier tests were
        // removed. Example: "p./a[1]/b[2]" gives "p./a/b", then "[1]" at 4 and "[2]" at 6, which
        // convertExprtoTransitionConditionObjVect reinserts in that order.
        Vector nodeTestData = new Vector();

        if ((xpath == null) || (xpath.trim().length() == 0)) {
            nodeTestData.insertElementAt(xpath, 0);
            return nodeTestData;
        }

        String tmpXPath = xpath;
        int openBracketIndex = -1;
        StringBuffer buf = new StringBuffer(xpath);

        while ((openBracketIndex =
                tmpXPath.indexOf("[")) > -1) {
            int closeBracketIndex = -1;
            if ((closeBracketIndex =
                     tmpXPath.indexOf("]")) > -1) {
                String test = tmpXPath.substring(openBracketIndex,
                                                 closeBracketIndex + 1);
                NodeTestInfo info = new NodeTestInfo(test, openBracketIndex);
                nodeTestData.addElement(info);
                buf.replace(openBracketIndex, closeBracketIndex + 1, "");
            } else {
                throw new Exception(DfWorkflowEditor.getResourceBundle().getString(
                    "DF_WF_NODETEST_EXCEPTION_MSG"));
            }

            tmpXPath = buf.toString();
        }
        nodeTestData.insertElementAt(tmpXPath, 0);

        return nodeTestData;
    }

    /**
     * Points the streamer at the given schema, parses it and returns the XPath's type name;
     * returns null if the stream cannot be opened or parsed. The streamer stays set to this schema
     * afterwards.
     */
    String getExprTypeWithoutExprChooser(String currentSchemaName,
                                         String currentSchemaId, String xpath)
    {
        m_schemaStreamer.configFileSelector(currentSchemaId,
                                            currentSchemaName);

        InputStream schemaStream = null;
        try {
            schemaStream = m_schemaStreamer.getInputStream();
        } catch (Exception e) {
            return null;
        }

        Schema currentSchema = null;
        try {
            currentSchema = SchemaUtility.getSchema(schemaStream);
        } catch (IOException ioe) {
            return null;
        }

        return (SchemaUtility.getXPathType(xpath, currentSchema));
    }


    // operator code is the array index + 11

    // two-character operators come first so they are found before their one-character prefixes


  // current TransitionPanel Schema Uri & Id info 










    // maps an XPath result type code to a DFC attribute type code
    int convertXPathTypeToDFC(Integer type){
        // Codes 11, 1, 32, 15 and 99 give 0, 2, 1, 5 and 4, the boolean, string, integer, double
        // and time indexes; any other code gives 2. The argument must not be null.
        if (type.intValue() == 11) return 0;
        else
        if (type.intValue() == 1) return 2;
        else
        if (type.intValue() == 32) return 1;
        else
        if (type.intValue() == 15) return 5;
        else
        if (type.intValue() == 99) return 4;
        else
            return 2;
    }


    /**
     * The checkbox follows the statement; turning XPath off also forgets the cached schema name
     * and id.
     */
    private void setXpathUIComponentsAndSchemaField(DfTransitionConditionStatement attri) throws Exception{

        m_xpathCB.setSelected(attri.isXpath());
        if ( m_xpathCB.isSelected() ) {
            populateSchemaName();
            m_attrCardLayout.show(m_attrPanel, "XPATH");
        }
        else {
              m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
              this.m_schemaName = null;
              this.m_schemaId = null;
        }

    }

    /**
     * Same results as convertXPathTypeToDFC for an int; code 1 has no case, but the default also
     * gives 2.
     */
    protected int xPathDfcTypeMap(int type){
        switch (type) {
            case 11 : return 0;
            case 15 : return 5;
            case 32 : return 1;
            case 99 : return 4;
            default : return 2;
        }
    }

    /**
     * Reacts to combo changes. Operator, alias, repeat index and boolean changes mark the
     * conditions dirty. A query-on change hides the repeat index, refills the alias combo and
     * reloads the attribute and value areas; an alias change reloads the attribute combo and both
     * areas. An attribute change stores the new attribute and shows or hides the repeat index.
     */
    public void itemStateChanged(ItemEvent e){

   if (m_operationCombo == e.getSource() || m_aliasItemCombo == e.getSource()
       || m_repeatAttrIndexCombo == e.getSource() || m_boolCombo == e.getSource())
          m_transitionPanel.setTransitionConditionsDirty();

     if (e.getSource() == m_queryOnCombo){
       	   m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
     	   m_repeatAttrIndexCombo.setEnabled(false);
        m_transitionPanel.setTransitionConditionsDirty();
        DfTransitionConditionStatement attri
            = (DfTransitionConditionStatement) m_conditionStatements.elementAt(
            m_curConditionStatementIdx);
        updateAliasItemCombo();
        onQueryOnComboChanged(attri, true);
        loadAttrPanel(attri);
        loadOperatorAndValuePanel(attri);

     }

     if (e.getSource() == m_aliasItemCombo){
     	 m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
     	 m_repeatAttrIndexCombo.setEnabled(false);

         DfTransitionConditionStatement attri
            = (DfTransitionConditionStatement) m_conditionStatements.elementAt(
            m_curConditionStatementIdx);
        onQueryOnComboChanged(attri, true);
        loadAttributeCombo();
        loadAttrPanel(attri);
        loadOperatorAndValuePanel(attri);

     }

     if (e.getSource() == m_attributesCombo){
        m_transitionPanel.setTransitionConditionsDirty();
        String typeName = null;
        DfTransitionConditionStatement attri
            = (DfTransitionConditionStatement) m_conditionStatements.elementAt(
                m_curConditionStatementIdx);
        String alias = getAliasName();
        if(alias == null)
            return;

        attri.setAliasName(alias);


        // typeName is the repository type used for repeat checks, or the process-variable tag.
        if(alias.equals("dm_workflow")){
            typeName = "dm_workflow";
        }else if(alias.equals("dmi_workitem")){
            typeName = "dmi_workitem";
        }else if(isProcessVariable(alias)){
        	 if (m_processVarNameToAttrDetailsTable.isEmpty())
               return;
            typeName = "PROCESS_VAR_TYPE";
        }else{
          if (m_packageToTypeNameTable == null) {
               return;
          }
        typeName = (String) m_packageToTypeNameTable
                 .get(attri.getAliasName());
        }
        if (typeName == null)
           return;

        Object attrName = m_attributesCombo.getSelectedItem();
        // Simple variables store the fixed attribute name.
        if (typeName.equals("PROCESS_VAR_TYPE")){
            Object obj  = m_processVarNameToAttrDetailsTable.get(alias);

            if(!(obj instanceof Hashtable))
                attrName = SIMPLE_PROCESS_VARIABLE_ATTR_NAME;
        }
        attri.setAttrName((String)attrName);

        // With nothing selected the handler stops once the name is stored.
        if (m_attributesCombo.getSelectedIndex() == -1)
           return;

        TypeInfoMgr mgr
                = EditorClassFactory.getTypeInfoMgr();


        if (!typeName.equals("PROCESS_VAR_TYPE")){
	        boolean isRepeating
	                 = mgr.isTypeAttrRepeating(typeName, (String) attrName);
	        if (isRepeating) {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_REPEAT_LABEL"));
	            // A newly chosen repeating attribute starts at slot 0, LAST.
	            m_repeatAttrIndexCombo.setSelectedIndex(0);
	            attri.setAttrIsRepeating(true);
	            m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
	        } else {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_HIDE_LABEL"));
	            attri.setAttrIsRepeating(false);
	            m_repeatAttrIndexCombo.setEnabled(false);
	        }
    	}else{
    	      // Structured variables take repetition from their AttributePair; simple ones are
    	      // never repeating.
    	      boolean isRepeating = false;
         Object processVar = m_processVarNameToAttrDetailsTable.get(alias);
         AttributePair attrPair = null;
         if(processVar instanceof Hashtable){
            Hashtable tab = (Hashtable)processVar;
            attrPair = (AttributePair) tab.get((String)m_attributesCombo.getSelectedItem());
         }
         if(attrPair != null){
            if(attrPair.isRepeating())
	             isRepeating = true;
         }

         if (isRepeating) {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_REPEAT_LABEL"));
	            m_repeatAttrIndexCombo.setSelectedIndex(0);
	            attri.setAttrIsRepeating(true);
	            m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
	        } else {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_HIDE_LABEL"));
	            attri.setAttrIsRepeating(false);
	            m_repeatAttrIndexCombo.setEnabled(false);
	        }
     }
        loadOperatorAndValuePanel(attri);
    }


	}

    /**
     * Refills the alias combo for process data or parameters with its listeners detached, so the
     * refill does not run itemStateChanged; other choices just disable it.
     */
    private void updateAliasItemCombo() {
        String selected = (String) m_queryOnCombo.getSelectedItem();
        if (selected.equals(this.s_processData)
            || selected.equals(this.s_processParams)) {
            m_aliasItemCombo.setEnabled(!isReadOnly());
            m_aliasItemCombo.removeActionListener(this);
            m_aliasItemCombo.removeItemListener(this);
            if (selected.equals(this.s_processData)) {
                addProcessDataToAliasCombo();
            } else if (selected.equals(this.s_processParams)) {
                addProcessParamsToAliasCombo();
            }

            m_aliasItemCombo.addActionListener(this);
            m_aliasItemCombo.addItemListener(this);
        } else {
            m_aliasItemCombo.setEnabled(false);
        }

    }




    /**
     * Joins each clause's text with " AND ", so two clauses give "c1 AND c2"; a last row yields
     * null.
     */
    protected String computeConditionString() {
        if (m_lastRow)
            return null;
        int count = m_conditionStatements.size();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < count) {
            if (i > 0)
                sb.append(" AND ");
            sb.append(((DfTransitionConditionStatement)
                m_conditionStatements.elementAt(
                    i)).toString());
            i++;
        }

        return sb.toString();

    }

    /**
     * Read-only mode always disables the buttons; the label test stands for all three, which are
     * built together.
     */
    public void setAndButtonEnable(boolean sboolean) {
        if (m_addClauselbl != null) {
        	 m_addClauselbl.setEnabled(sboolean && !isReadOnly());
        	 m_andButton.setEnabled(sboolean && !isReadOnly());
        	 m_orButton.setEnabled(sboolean && !isReadOnly());
        }
    }

    /**
     * Writes the current clause's text to column 1 of the target row and, for clause 0, the
     * selected activity names joined with ", " to column 3, the form loadSelectedActivitiesPanel
     * splits. Then copies the list into the holder vector unless this is the table's last row, and
     * for XPath clauses saves the package's schema locally and into the process model.
     */
    protected void finish() {
        if (m_targetTable == null)
            return;
        m_targetTable.setValueAt(
            ((DfTransitionConditionStatement)
                m_conditionStatements.elementAt(
                    m_curConditionStatementIdx))
               .toString(),
            m_targetRow,
            1);

        if (m_curConditionStatementIdx == 0) {
            Object[] activities = m_activitiesList.getSelectedValues();
            StringBuffer act = new StringBuffer("");
            Vector selectedActivities = new Vector();
            if (activities != null && activities.length > 0) {
                int len = activities.length;
                for (int i = 0; i < len; i++) {
                    if (i > 0)
                        act.append(", ");
                    act.append((String) activities[i]);
                    selectedActivities.addElement((String) activities[i]);
                }
            }
            m_targetTable.setValueAt(act.toString(), m_targetRow, 3);

        }

		if(m_targetRow != m_targetTable.getRowCount() - 1)
			m_conditionHolderVector.setElementAt((Vector)m_conditionStatements.clone(), m_condHolderIndex);

        if (((DfTransitionConditionStatement)
            m_conditionStatements.elementAt(
                m_curConditionStatementIdx)).isXpath()){
             keepPackageSchemaHolderLocal();
             saveCurrentSchemaUriIdHash();
        }

    }

    /**
     * Replaces the process's working schema map with the local copy: the working map is reset,
     * each entry appended, and the process asked to update its schema references. Without an
     * activity, reset and append do nothing.
     */
    private void saveCurrentSchemaUriIdHash(){

      restSchemaUri();
      if (m_currentSchemaUri == null || m_currentSchemaUri.isEmpty())
          return;

      Enumeration en = m_currentSchemaUri.keys();
      while (en.hasMoreElements()){
             String sUri = (String)en.nextElement();
             PackageSchemaIdHolder holder = (PackageSchemaIdHolder)m_currentSchemaUri.get(sUri);
             persistSchemaUri(sUri, holder.getSchemaName(),holder.getSchemaId());

      }

      m_editorProcess.updateSchemaUri();

    }

    /**
     * Returns true when value fits the type: XPath clauses use the schema format check, others the
     * server type check. A parse, number-format or other error shows a message with the value and
     * the cause's message when there is one, else the error's own, and returns false.
     */
    private boolean validateTypeFormat(String type, String value, boolean isXPath){
    	try{
    	  if(isXPath)
      	    return SchemaUtility.isValidFormat(type, value);
    	  else
    		return SchemaUtility.validateServerTypes(type, value);

    	} catch (java.text.ParseException ex){

    		String s = ex.getMessage();
    		if(ex.getCause() != null) {
        	    Throwable t = ex.getCause();
        	    s = t.getMessage();
        	}
    		DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
	                DfWorkflowEditor.getResourceBundle(),
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_MSG",
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_TITLE",
	                0, value, s, null);
    		return false;
    	}catch(NumberFormatException ex){
    		String s = ex.getMessage();
    			if(ex.getCause() != null) {
    	    	    Throwable t = ex.getCause();
    	    	    s = t.getMessage();
    	    	}
    			DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
    	                DfWorkflowEditor.getResourceBundle(),
    	                "DF_WF_XPATH_VALUE_NUMBER_FORMAT_ERROR_MSG",
    	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_TITLE",
    	                0, value, s, null);
    		return false;
    	}catch (Throwable t){
    		String s = t.getMessage();
    		if(t.getCause() != null) {
    			s = t.getCause().getMessage();
    		}
    		DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
	                DfWorkflowEditor.getResourceBundle(),
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_MSG",
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_TITLE",
	                0, value, s, null);
    		return false;
    	}



    }


	/**
	 * TypeInfoMgr's attribute names for a repository type; callers handle a null result.
	 */
	private Vector getAttributes(String typeName) {
		return EditorClassFactory.getTypeInfoMgr()
				.getTypeAttributes(typeName);
	}

    /**
     * Reuses a type name already known for the clause at the same position in the current row:
     * returns it when that clause has the same alias and XPath expression, else null.
     */
    protected String getAttrTypeFromClause(String aliasName, String xpathExp, int count){
      if(m_conditionHolderVector == null)return null;
      Vector curV = (Vector)m_conditionHolderVector.get(m_condHolderIndex);
      if(curV == null || count >= curV.size()) return null;
      DfTransitionConditionStatement attri = (DfTransitionConditionStatement)curV.get(count);
      if(attri == null) return null;
      if (attri.getAliasName().equals(aliasName) && attri.getXpathExp().equals(xpathExp)) return attri.getAttrTypeName();

      return null;
    }

   /**
    * Removes every double quote, so "a"b (with quotes) becomes ab.
    */
   String  takeOut(String s){
        if (s.contains("\""))
           return s.replaceAll("\"", "");
        else
           return s;
    }



	/**
	 * Parses a stored condition expression into one statement per clause. XPATH{...} conditions
	 * are first rewritten as alias.xpath op "value", their schema types kept in predicates;
	 * DfRoutingCondition then splits the clauses. Each clause loses its node tests, has constants
	 * tokenized, and is split at the operator. The left side is alias.attribute, where the alias
	 * must be known; the attribute may carry a repeat index, or is taken as an XPath when the
	 * alias source does not list it. Errors are rethrown with the text parsed so far.
	 */
	public Vector convertExprtoTransitionConditionObjVect(String expre)
			throws Exception {

		StringBuffer errorMsg = new StringBuffer("");
        int count = 0;
        // For ">=" the pattern matches ">" and "=" separately, leaving an empty piece: "a >= 5"
        // splits into "a", "", "5", and partitionClause keeps the first two non-blank pieces.
        String OPERTOR_PATTERN = "\\s*(>|<|<>|<=|>=|<>|=)\\s*";
		try {

			Vector retvect = new Vector();
			Hashtable<String, String> predicates = new Hashtable<String, String>();

            // Repeat-index parentheses are parsed only when the raw text had no XPATH{ conditions.
            boolean containXPath = (expre.indexOf("XPATH{")> -1);

			expre = correctExprForXPaThExpression(expre, predicates);
			DfRoutingCondition rc = new DfRoutingCondition();
			rc.setConditionStatement(expre);
			ArrayList<DfPerformerConditionStatement> statements = rc
					.getConditionStatements();
			int index = 0;
			for (DfPerformerConditionStatement statement : statements) {
				String expr = statement.getConditionStatement().trim();

				// Node tests are stripped first so brackets cannot disturb the split; their
				// positions are kept for reinsertion.
				Vector xpathInfo = stripNodeTestsAndSave(expr);
				expr = (String) xpathInfo.elementAt(0); // reset expr to be without node tests
				Hashtable constantVals = new Hashtable();
				expr = DfRoutingCondition
						.replaceValuesWithToken(expr, "__VALUE__",
								constantVals);
				String aopvstr[] = expr.split(OPERTOR_PATTERN);
                String[] partitions = partitionClause(aopvstr, null, null);

                String a = partitions[0];
                String v =  partitions[1];
                String op = "=";
				int bop = 0;

				// The operator is searched in the clause after constants were tokenized; the first
				// hit in OPERATORS order wins.
				for (int i=0; i< OPERATORS.length; i++ ) {
					String s = OPERATORS[i];
					if(expr.indexOf(s) > -1){
						op = s;
						break;
					}
				}

				// Example: ">=" is position 5 in DM_BOP_OPERATORS, giving code 16.
				for(int i=0; i<DM_BOP_OPERATORS.length; i++){
				  if(op.equals(DM_BOP_OPERATORS[i])){
					  bop = i+11;
					  break;
				  }
				}

				// Splits the left side at dots and whitespace: the first token is the alias, the
				// second the attribute.
				StringTokenizer tok
				 		   = new StringTokenizer(a.trim(), ".\t\n\r\f");
				String alias = tok.nextToken();
			    if(!objectNamevalid(alias))
			    	throw new Exception("Tokenizer error: Invalid object name. " + alias);
				errorMsg.append(alias + ".");
				String attr = tok.nextToken().trim();
	            // Example: "attr(FIRST)" stores index -4 and attribute "attr"; "attr(2)" stores 2.
	            int parenIndex = attr.indexOf("(");
	            DfTransitionConditionStatement attri = new DfTransitionConditionStatement();
	            if (parenIndex > 0 && !containXPath) {
	               int endParen = attr.indexOf(")");
	               if (endParen < 0)
	            	   throw new Exception("Tokenizer error: Invalid attribute name. " + attr + " no matching paran.");
	               attri.setRepeatAttrIndex(getRepeatingIndexIntFromEnglishString(
	                            attr.substring(parenIndex+1, endParen)));
	               attr = attr.substring(0, parenIndex).trim();
	              }


               // workflow, work item, package, process variable and process parameter attributes are not XPath
                if (alias.equalsIgnoreCase("dm_workflow")
                    || alias.equalsIgnoreCase("dmi_workitem")
                    || isPackageAttrib(alias, attr)
                    || isProcessVariable(alias)
                    || isProcessParam(alias)) {
                  // A simple variable's attribute written as a type name such as "string" or
                  // "integer" is stored as "value"; other known attributes keep their name.
                  if(attr.equals("string") ||
                  		attr.equals("integer") ||
                  		attr.equals("double") ||
                  		attr.equals("date") ||
                  		attr.equals("boolean"))  //simple process variable special case
                  	  attri.setAttrName(SIMPLE_PROCESS_VARIABLE_ATTR_NAME);
                  else
                      attri.setAttrName(attr);
                  attri.setXpath(false);
                  attri.setXpathExp("");
                }else{
            	  attri.setXpath(true);
            	  attri.setXpathExp(attr);
            	  attri.setAttrName("");
                }

                 // XPath clauses only need a valid alias; others need a listed attribute.
                 if (!attributeNamevalid(alias, attr,  attri.isXpath()) )
                     throw new Exception("Tokenizer error: Invalid attribute name. " + attr);



                 errorMsg.append(attr + " ");
                 if (!attri.isXpath()){
                   int attrType = getAttrTypeByAttrName(alias, attr);
				   attri.setAttrType(attrType);
                 }
                 else{
                   String attrTypeName = "";

                   // XPath type comes from the rewritten XPATH{} condition first, then the clause
                   // at the same position in the current row, then the package schema, which
                   // defaults to string.
                   if (predicates != null && !predicates.isEmpty()) {
				       attrTypeName = predicates.get(attr);
				       if(attrTypeName != null) attri.setAttrTypeName(attrTypeName);
				       else {
				       	 attrTypeName = getAttrTypeFromClause(alias, attr, count);
				       	 if(attrTypeName == null)
				       	     attrTypeName = getAttrTypeNameByAttrName(alias, attr);

				       	 attri.setAttrTypeName(attrTypeName);
				       }

				   }else{
				   	  attrTypeName = getAttrTypeFromClause(alias, attr, count);
				   	  if(attrTypeName == null)
				   	    attrTypeName = getAttrTypeNameByAttrName(alias, attr);

				   	   attri.setAttrTypeName(attrTypeName);
				   }

                 }

                // Repetition comes from the alias's source as for the editor.
                attri.setAttrIsRepeating(isAttrRepeating(alias, attr));
                attri.setAliasName(alias);
                attri.setOper(bop);
                // When constants were tokenized, the value is taken from the first collected
                // constant instead of the split text.
                if( constantVals != null && !constantVals.isEmpty())
                	v = (String)constantVals.values().toArray()[0];
                attri.setValue(removeExtraQuotes(v));

                // A value failing its type's format check aborts the parse.
                if(!validateTypeFormat(attri.isXpath() ? attri.getAttrTypeName(): toDefaultBPMTypes(attri.getAttrType()), attri.getValue(), attri.isXpath()))
                	throw new Exception("Tokenizer error near: " + errorMsg);

                // Reinserts the stripped node tests into the XPath. Example: clause "p./a[1]/b[2]"
                // gives attribute "/a/b"; "[1]" at 4 goes to 4 - 2 = 2, making "/a[1]/b", and
                // "[2]" at 6 goes to 6 - 2 + 3 = 7, making "/a[1]/b[2]".
                if(xpathInfo!=null && xpathInfo.size() > 1){
                	int offset = 0;
                	StringBuffer xpathExpr = new StringBuffer(attr);
                	for(int i=1; i<xpathInfo.size(); i++){
                		NodeTestInfo nt = (NodeTestInfo)xpathInfo.elementAt(i);
                		// Positions were measured in the whole clause, so the alias and its dot
                		// are subtracted.
                		int nodeindex = nt.getIndex() - (alias.length() + 1);
                		String namenodetest = nt.getNodeTest();
                		xpathExpr.insert(nodeindex + offset, namenodetest);
                		offset += namenodetest.length();
                	}

                	attri.setXpathExp(xpathExpr.toString());
                }

                // The clause's AND or OR joiner is kept on the statement.
                attri.setPredicate(statement.getPredicate());
                retvect.addElement(attri);
                count++;
				}
			return retvect;

		} catch (Exception ex) {

			// Any parse failure is rethrown with the alias and attribute text gathered in
			// errorMsg.
			throw new Exception(ex.getMessage()+ "\nTokenizer error near: " + errorMsg);
		}
	}



    /**
     * Rewrites each XPATH{...} condition as alias.xpath op "value" and records each XPath's schema
     * type in argXPathCondDataTypeTable; text without XPath conditions returns unchanged.
     */
    private String correctExprForXPaThExpression(String argExpr, Hashtable argXPathCondDataTypeTable) throws DfException {
        if (argExpr == null || argExpr.trim().length() == 0) {
            return argExpr;
        }
        ExpressionContainer expr = ExpressionUtils.getExpressionFromStatement(argExpr);
        if (!expr.containsXPathCondition()) {
            return argExpr;
        }
        List exprList = expr.getExpressions();
        List repl = new ArrayList();
        for (int k = 0; k < exprList.size(); ++k) {
            Expression tmpExpr = (Expression)exprList.get(k);
            if (!(tmpExpr instanceof XPathExpression)) continue;
            XPathExpression xpathExpr = (XPathExpression)tmpExpr;
            XPathCondition xpath = xpathExpr.getCondition();
            String tmpVarName = xpath.getAliasName();
            int tmpRelOperator = xpath.getRelationalOperator();
            String tmpXpathExpr = xpath.getXPathExpression();
            String tmpValue = xpath.getValue();
            // Keyed by the XPath text with its node tests as written in the condition.
            argXPathCondDataTypeTable.put(tmpXpathExpr, xpath.getSchemaType());
            StringBuilder stBuilder = new StringBuilder();
            stBuilder.append(tmpVarName).append(".").append(tmpXpathExpr).append(" ").append(RelationalOperator.getRelationalOperator(tmpRelOperator).getSymbol()).append(" ").append("\"").append(tmpValue).append("\"");
            repl.add(stBuilder.toString());
        }
        // Replacements are applied in the order the conditions were listed.
        return this.replaceOldStyleXPathString(argExpr, repl);
    }

    /**
     * Replaces, in order, each span from XPATH{ to the first } in the buffer with the next
     * replacement; stops when no XPATH{ remains or the replacements run out.
     */
    private String replaceOldStyleXPathString(String argDoneStr, List<String> argReplacements) {
        if (argReplacements == null || argReplacements.isEmpty() || argDoneStr == null || argDoneStr.trim().length() == 0) {
            return argDoneStr;
        }
        StringBuffer strBuffer = new StringBuffer(argDoneStr);
        for (int i = 0; i < argReplacements.size(); ++i) {
            int ret = strBuffer.indexOf("XPATH{");
            if (ret == -1) break;
            strBuffer.replace(ret, strBuffer.indexOf("}") + 1, argReplacements.get(i));
        }
        return strBuffer.toString();
    }

    /**
     * Returns the first two non-blank pieces, untrimmed; null when fewer than two pieces were
     * given. Non-null clause1 or clause2 arguments are kept and only the missing slot is filled.
     * Example: ["a", "", " 5"] gives "a" and " 5".
     */
    private String[] partitionClause(String[] argClauses, String clause1, String clause2) {
        if (argClauses == null || argClauses.length < 2) {
            return null;
        }
        String[] outClause = new String[2];
        for (int i = 0; i < argClauses.length; ++i) {
            if (argClauses[i].trim().length() != 0 && clause1 == null) {
                clause1 = argClauses[i];
                continue;
            }
            if (argClauses[i].trim().length() == 0 || clause2 != null) continue;
            clause2 = argClauses[i];
        }
        outClause[0] = clause1;
        outClause[1] = clause2;
        return outClause;
    }

    /**
     * Example: a quoted "ab" gives ab; null or blank gives "".
     */
    String removeExtraQuotes(String arg) {
        if (arg == null || arg.trim().length() == 0) {
            return "";
        }
        if (arg.indexOf("\"") < 0) {
            return arg;
        }
        StringBuffer strBuff = new StringBuffer(arg);
        int index = -1;
        while ((index = strBuff.indexOf("\"")) >= 0) {
            strBuff = strBuff.replace(index, index + 1, "");
        }
        return strBuff.toString();
    }

    /**
     * Maps a localized keyword to its code or numeric text to its number. Other text keeps the
     * statement's index, or gives LAST when the statement has none. Example: "x" on a statement
     * holding 2 returns 2.
     */
    int getRepeatingIndexIntFromString(DfTransitionConditionStatement argCondStatement, String argVal) {
        int index = argCondStatement.getRepeatAttrIndex();
        if (argVal.equals(DF_WF_EXPR_STRING_LAST)) {
            return DM_EXPR_REPEAT_INDEX_LAST;
        }
        if (argVal.equals(DF_WF_EXPR_STRING_FIRST)) {
            return DM_EXPR_REPEAT_INDEX_FIRST;
        }
        if (argVal.equals(DF_WF_EXPR_STRING_ANY)) {
            return DM_EXPR_REPEAT_INDEX_ANY;
        }
        if (argVal.equals(DF_WF_EXPR_STRING_ALL)) {
            return DM_EXPR_REPEAT_INDEX_ALL;
        }
        try {
            return Integer.parseInt(argVal);
        }
        catch (NumberFormatException nfe) {
            if (DM_EXPR_REPEAT_INDEX_NONE == index) {
                return DM_EXPR_REPEAT_INDEX_LAST;
            }
            return index;
        }
    }

    /**
     * English keywords as written in stored expressions; any other text is parsed as an integer,
     * and a NumberFormatException reaches the caller.
     */
    int getRepeatingIndexIntFromEnglishString(String argVal) {
        if (argVal.equals("LAST")) {
            return DM_EXPR_REPEAT_INDEX_LAST;
        }
        if (argVal.equals("FIRST")) {
            return DM_EXPR_REPEAT_INDEX_FIRST;
        }
        if (argVal.equals("ANY")) {
            return DM_EXPR_REPEAT_INDEX_ANY;
        }
        if (argVal.equals("ALL")) {
            return DM_EXPR_REPEAT_INDEX_ALL;
        }
        return Integer.parseInt(argVal);
    }

    /**
     * A valid alias is the workflow, the work item, a package, a process variable or a process
     * parameter.
     */
    boolean objectNamevalid(String tmpTypeName) {
        if (tmpTypeName.equals("dm_workflow") || tmpTypeName.equals("dmi_workitem")) {
            return true;
        }
        if (this.isPackageName(tmpTypeName) || this.isProcessVariable(tmpTypeName) || this.isProcessParam(tmpTypeName)) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty names are never parameters.
     */
    private boolean isProcessParam(String aliasName) {
        if (aliasName == null || aliasName.equals("")) {
            return false;
        }
        if (this.m_processParamNameToAttrDetailsTable.containsKey(aliasName)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the packages map, which is built only when an activity is set.
     */
    boolean isPackageName(String varName) {
        if (this.m_activity == null) {
            return false;
        }
        Object holder = this.packages.get(varName);
        if (holder == null) {
            return false;
        }
        return true;
    }

    /**
     * True when the alias is a package whose repository type lists attrName among its attributes.
     */
    boolean isPackageAttrib(String aliasName, String attrName) {
        if (aliasName == null || attrName == null) {
            return false;
        }
        String typeName = this.getTypeNameByObjectName(aliasName);
        if (typeName == null) {
            return false;
        }
        Vector allAttribVector = this.getAttributes(typeName);
        if (allAttribVector == null) {
            return false;
        }
        if (allAttribVector.contains(attrName)) {
            return true;
        }
        return false;
    }

    /**
     * With argCheck true (XPath) only the alias is checked. Workflow and work item attributes must
     * be listed by TypeInfoMgr, package attributes by the package type, and structured variable
     * attributes by the variable table; every remaining case, such as simple variables and
     * parameters, passes.
     */
    boolean attributeNamevalid(String tmpAliasName, String tmpAttributeName, boolean argCheck) {
        if (!this.objectNamevalid(tmpAliasName)) {
            return false;
        }
        if (argCheck) {
            return true;
        }
        if (tmpAliasName.equals("dm_workflow") || tmpAliasName.equals("dmi_workitem")) {
            Vector allAttribVector = this.getAttributes(tmpAliasName);
            if (allAttribVector.contains(tmpAttributeName)) {
                return true;
            }
            return false;
        }
        if (this.isPackageAttrib(tmpAliasName, tmpAttributeName)) {
            return true;
        }
        Object attrData = this.m_processVarNameToAttrDetailsTable.get(tmpAliasName);
        if (attrData instanceof Hashtable) {
            Hashtable attributeTable = (Hashtable)attrData;
            if (attributeTable.containsKey(tmpAttributeName)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Non-variables ask TypeInfoMgr using the alias's repository type; structured variables read
     * the AttributePair, which must exist for argAttrName; simple variables are not repeating.
     */
    private boolean isAttrRepeating(String argAlias, String argAttrName) {
        if (!this.isProcessVariable(argAlias)) {
            String typeName = this.getTypeNameByObjectName(argAlias);
            if (typeName == null) {
                return false;
            }
            if (EditorClassFactory.getTypeInfoMgr().isTypeAttrRepeating(typeName, argAttrName)) {
                return true;
            }
            return false;
        }
        if (this.isComplexTypeProcessVariable(argAlias)) {
            Hashtable attributesTable = (Hashtable)this.m_processVarNameToAttrDetailsTable.get(argAlias);
            AttributePair attPair = (AttributePair)attributesTable.get(argAttrName);
            return attPair.isRepeating();
        }
        return false;
    }

    /**
     * The workflow and work item are their own type names; packages give their holder's type;
     * anything else, or no activity, gives null.
     */
    private String getTypeNameByObjectName(String argAlias) {
        if (argAlias.equals("dm_workflow") || argAlias.equals("dmi_workitem")) {
            return argAlias;
        }
        if (this.m_activity != null) {
            Object packageObj = this.packages.get(argAlias);
            if (packageObj == null) {
                return null;
            }
            if (packageObj instanceof PackageHolder) {
                PackageHolder packageHolder = (PackageHolder)packageObj;
                return packageHolder.getType();
            }
        }
        return null;
    }

    /**
     * Starts from 6, the unknown index in DM_ATTR_NAMES. Non-variables return TypeInfoMgr's code
     * only when the type lists the attribute; variables return the primitive type id, read from
     * the AttributePair for structured ones.
     */
    private int getAttrTypeByAttrName(String argAlias, String argAttr) {
        int tempType = 6;
        if (!this.isProcessVariable(argAlias)) {
            if (argAlias == null || argAttr == null) {
                return tempType;
            }
            String typeName = this.getTypeNameByObjectName(argAlias);
            if (typeName == null) {
                return tempType;
            }
            Vector allAttribVector = this.getAttributes(typeName);
            if (allAttribVector != null && allAttribVector.contains(argAttr)) {
                tempType = EditorClassFactory.getTypeInfoMgr().getDataTypeFromAttrName(typeName, argAttr);
            }
            return tempType;
        }
        if (this.isComplexTypeProcessVariable(argAlias)) {
            Hashtable attributeTable = (Hashtable)this.m_processVarNameToAttrDetailsTable.get(argAlias);
            AttributePair attPair = (AttributePair)attributeTable.get(argAttr);
            IDfPrimitiveType primitiveType = attPair.getType();
            return primitiveType.getId();
        }
        IDfPrimitiveType primitiveType = (IDfPrimitiveType)this.m_processVarNameToAttrDetailsTable.get(argAlias);
        return primitiveType.getId();
    }

    /**
     * Returns the schema type of a package XPath with node tests stripped; defaults to "string"
     * with no schema or on read errors, and a malformed node test also shows a message.
     */
    private String getAttrTypeNameByAttrName(String argAlias, String argAttr) {
        String tempType = "string";
        if (argAlias == null || argAttr == null) {
            return tempType;
        }
        Schema schema = null;
        try {
            schema = this.getSchemaObjectByPackageName(argAlias);
            if (schema != null) {
                String nodeTestsStrippedStr = this.findAndStripNodeTests(argAttr);
                tempType = SchemaUtility.getXPathType(nodeTestsStrippedStr, schema);
            }
        }
        catch (IOException ioe) {
            return tempType;
        }
        catch (NullPointerException npe) {
            return tempType;
        }
        catch (Exception e) {
            DfWorkflowMessageDialog.showMessage(this.m_transitionPanel.getEditor().getWindow(), DfWorkflowEditor.getResourceBundle(), "DF_WF_NODETEST_EXCEPTION_MSG", "DF_WF_IOEXCEPTION_TITLE", 0, null, null, null);
            return tempType;
        }
        return tempType;
    }

    /**
     * Clears the attribute caches and empties both clause vectors in place; the holder vector is
     * the object passed to initDetailPanel, so the caller's copy is emptied too.
     */
    public void resetSession() {
        this.m_workitemAttributes = null;
        this.m_workflowAttributes = null;
        this.m_typeToAttributesTable = null;
        this.m_conditionHolderVector.removeAllElements();
        this.m_conditionStatements.removeAllElements();
    }

    /**
     * The empty expression only clears the XPath field; the statement is untouched.
     */
    void resetXPathPanel() {
        this.setXpathExprField("");
        this.m_schemaTF.setText("");
        this.m_schemaCB.removeAllItems();
        this.m_attrTypeLabel.setText("");
    }

    /**
     * Seeds the write-in dialog: an XPath statement of the current row supplies its expression and
     * type; with the row index out of range, a non-empty expression field is used; otherwise the
     * dialog resets to empty with the select-type placeholder. A valid index also reloads
     * m_conditionStatements from the holder vector.
     */
    protected void populateWriteInDialogFields() {
        DfTransitionConditionStatement condStatement = null;
        if (this.m_condHolderIndex >= 0 && this.m_condHolderIndex < this.m_conditionHolderVector.size()) {
            this.m_conditionStatements = (Vector)this.m_conditionHolderVector.elementAt(this.m_condHolderIndex);
            condStatement = (DfTransitionConditionStatement)this.m_conditionStatements.elementAt(this.m_curConditionStatementIdx);
            if (condStatement != null && condStatement.isXpath()) {
                String xpathExp = condStatement.getXpathExp();
                String dataType = condStatement.getAttrTypeName();
                if (xpathExp != null) {
                    this.m_writeInDialog.setExpression(xpathExp);
                }
                if (dataType != null) {
                    this.m_writeInDialog.setDataType(dataType);
                }
                return;
            }
        } else if (this.m_xpathExptTF.getText().trim().length() > 0) {
            this.m_writeInDialog.setExpression(this.m_xpathExptTF.getText().trim());
            return;
        }
        this.initWIDFields();
    }

    /**
     * Does nothing in read-only mode. Builds the dialog once at 350 by 290, fills it, shows it,
     * and when it reports action 0 applies the expression and chosen type.
     */
    public void invokeWriteInDialog() {
        if (this.isReadOnly()) {
            return;
        }
        if (this.m_writeInDialog == null) {
            this.m_writeInDialog = new WriteInDialog(this.m_transitionPanel);
            this.m_writeInDialog.setSize(350, 290);
        }
        this.populateWriteInDialogFields();
        this.m_writeInDialog.invoke();
        if (this.m_writeInDialog.getUserAction() == 0) {
            String dataType = this.getSelectedDataType();
            this.setXpathExprField(this.getSelectedXPathExpresion(), dataType);
        }
    }

    /**
     * The placeholder marks that no type was chosen; getSelectedDataType turns it into null.
     */
    public void initWIDFields() {
        if (this.m_writeInDialog != null) {
            this.m_writeInDialog.setExpression("");
            this.m_writeInDialog.setDataType(DF_WF_SELECT_DATA_TYPE);
        }
    }

    /**
     * Null without a dialog or while the placeholder is selected.
     */
    public String getSelectedDataType() {
        if (this.m_writeInDialog == null) {
            return null;
        }
        if (this.m_writeInDialog.getDataType().equals(DF_WF_SELECT_DATA_TYPE)) {
            return null;
        }
        return this.m_writeInDialog.getDataType();
    }

    public String getSelectedXPathExpresion() {
        if (this.m_writeInDialog == null) {
            return null;
        }
        return this.m_writeInDialog.getExpression().trim();
    }

    /**
     * Only the activity list's selection changes mark the conditions dirty.
     */
    public void valueChanged(ListSelectionEvent evt) {
        if (evt.getSource() == this.m_activitiesList) {
            this.m_transitionPanel.setTransitionConditionsDirty();
        }
    }

    /**
     * Same mapping as updateAliasName: the workflow and work item choices give their type names,
     * both process choices give the alias combo's selection, anything else null.
     */
    private String getAliasName() {
        String selectedItem = (String)this.m_queryOnCombo.getSelectedItem();
        if (selectedItem.equals(s_runningWF)) {
            return "dm_workflow";
        }
        if (selectedItem.equals(s_lastCompleteWI)) {
            return "dmi_workitem";
        }
        if (selectedItem.equals(s_processData)) {
            return (String)this.m_aliasItemCombo.getSelectedItem();
        }
        if (selectedItem.equals(s_processParams)) {
            return (String)this.m_aliasItemCombo.getSelectedItem();
        }
        return null;
    }

    /**
     * True only for names tagged "PROCESS_VAR_TYPE" in m_processDataMap; packages, parameters and
     * unknown names give false.
     */
    private boolean isProcessVariable(String argAliasName) {
        if (argAliasName == null) {
            return false;
        }
        String tmpStringValue = (String)this.m_processDataMap.get(argAliasName);
        if (tmpStringValue == null) {
            return false;
        }
        if (tmpStringValue.equals("PACKAGE_TYPE")) {
            return false;
        }
        if (tmpStringValue.equals("PROCESS_VAR_TYPE")) {
            return true;
        }
        return false;
    }

    /**
     * Structured variables are the ones whose table entry is a Hashtable of attributes.
     */
    private boolean isComplexTypeProcessVariable(String argAliasName) {
        if (this.isProcessVariable(argAliasName)) {
            Object attrData = this.m_processVarNameToAttrDetailsTable.get(argAliasName);
            if (attrData instanceof Hashtable) {
                return true;
            }
            return false;
        }
        return false;
    }
}
