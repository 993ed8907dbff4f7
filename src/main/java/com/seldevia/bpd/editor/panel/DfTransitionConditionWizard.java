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

// ------------------------------------------------------------------------------
// Wizard to edit Condition
// ------------------------------------------------------------------------------
public class DfTransitionConditionWizard implements ActionListener, ItemListener,
                                                    DocumentListener,
                                                    ListSelectionListener 
{

    private DfEditorWorkflowProcess m_editorProcess;
    private static String DF_WF_NO_TYPE_INFO_MSG  = null;
    private static String DF_WF_NO_TYPE_INFO_TITLE  = null;
    private static String DF_WF_SELECT_DATA_TYPE = null;
    private static String SIMPLE_PROCESS_VARIABLE_ATTR_NAME = "value";

 
   
    public static final String DM_WORKITEM = "dmi_workitem";
    public static final String DM_WORKFLOW = "dm_workflow" ;

    // Card Layout Place Keys

    // for the attribute panel
    static final String XPATH_CARDLAYOUT_LABEL = "XPATH";
    static final String NONXPATH_CARDLAYOUT_LABEL = "NON_XPATH";

    // for formatting
    static final String SERVER_DATE_FORMAT_LABEL
                 = DfWorkflowEditor.getResourceString("DF_WF_SERVER_DATE_FORMAT_LABEL");

    // Indexes for pulldown choice lists

    // expression index
    static final int DM_EXPR_REPEAT_INDEX_NONE  = -1;
    /**
     * NONE through LAST run -1 to -5. Adding DM_EXPR_REPEAT_INDEX_ADDER (5) to ANY, ALL, FIRST or
     * LAST gives 3, 2, 1 or 0, the position of the matching label in DM_EXPR_REPEAT_INDEX_STRINGS.
     * NONE gives 4, which is past the end of that four-entry array.
     */
    static final int DM_EXPR_REPEAT_INDEX_ANY   = -2;
    static final int DM_EXPR_REPEAT_INDEX_ALL   = -3;
    static final int DM_EXPR_REPEAT_INDEX_FIRST = -4;
    static final int DM_EXPR_REPEAT_INDEX_LAST  = -5;
    static final int DM_EXPR_REPEAT_INDEX_ADDER = 5;

    static String[]  DM_EXPR_REPEAT_INDEX_STRINGS = null;

    static String DF_WF_EXPR_STRING_ALL = null;
    static String DF_WF_EXPR_STRING_ANY = null;
    static String DF_WF_EXPR_STRING_FIRST = null;
    static String DF_WF_EXPR_STRING_LAST = null;
    
    /**
     * Operator codes 11 to 16 plus DM_BOP_ADDER (-11) give 0 to 5, the position in
     * DM_BOP_OPERATORS, e.g. 15 - 11 = 4 for "<=". Going back, adding DM_OPSTR_OPINT_ADDER (11) to
     * a position gives the code again.
     */
    static final int DM_BOP_EQUAL         = 11;
    static final int DM_BOP_NOT_EQUAL     = 12;
    static final int DM_BOP_GREATER_THAN  = 13;
    static final int DM_BOP_LESS_THAN     = 14;
    static final int DM_BOP_LESS_EQUAL    = 15;
    static final int DM_BOP_GREATER_EQUAL = 16;
    static final int DM_BOP_ADDER         = -11;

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
     * Two-character operators come before the one-character operators they begin with. A search in
     * array order meets ">=" before ">" or "=", and "<>" before "<".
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

    public static final String CLAUSE_DELIM = "AND | OR";
   

    static final int DM_OPSTR_OPINT_ADDER = 11;


    // strings for attribute types.

    static String DF_WF_ATTR_BOOLEAN = null;
    static String DF_WF_ATTR_DOUBLE  = null;
    static String DF_WF_ATTR_ID      = null;
    static String DF_WF_ATTR_INTEGER = null;
    static String DF_WF_ATTR_STRING  = null;
    static String DF_WF_ATTR_TIME    = null;
    static String DF_WF_ATTR_UNKNOWN = null;


    // indexes for attribute types

    static final int DF_WF_ATTR_BOOLEAN_INDEX = 0;
    static final int DF_WF_ATTR_INTEGER_INDEX = 1;
    static final int DF_WF_ATTR_STRING_INDEX  = 2;
    static final int DF_WF_ATTR_ID_INDEX      = 3;
    static final int DF_WF_ATTR_TIME_INDEX    = 4;
    static final int DF_WF_ATTR_DOUBLE_INDEX  = 5;


    // english names for attribute types
    static final String DF_WF_ATTR_BOOLEAN_EN_STRING = "boolean";
    static final String DF_WF_ATTR_INTEGER_EN_STRING = "integer";
    static final String DF_WF_ATTR_STRING_EN_STRING  = "string";
    static final String DF_WF_ATTR_ID_EN_STRING      = "ID";
    static final String DF_WF_ATTR_TIME_EN_STRING    = "time";
    static final String DF_WF_ATTR_DOUBLE_EN_STRING  = "double";

    static String[]  DM_ATTR_NAMES = null;
    static String[]  DM_XPATH_ATTR_NAMES = null;
    
    static String DF_WF_FALSE = null;
    static String DF_WF_TRUE = null; 

    static String[]  DM_BOOL_STRINGS = null;

    protected void initResourceStrings()
    {
        // These strings are static and load once, on the first instance; later instances reuse
        // them. Only the first field is tested, so every static string this class needs must be
        // assigned inside this block.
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
            

            // This order (LAST, FIRST, ALL, ANY) must stay aligned with the repeat index constants
            // plus DM_EXPR_REPEAT_INDEX_ADDER, e.g. ANY: -2 + 5 = 3.
            DM_EXPR_REPEAT_INDEX_STRINGS =
            new String[]
            {
               DF_WF_EXPR_STRING_LAST,
               DF_WF_EXPR_STRING_FIRST,
               DF_WF_EXPR_STRING_ALL,
               DF_WF_EXPR_STRING_ANY
            };

            // Keep this order and DM_XPATH_ATTR_NAMES in step with the DF_WF_ATTR_*_INDEX
            // constants.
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

            // Index 0 is false and 1 is true.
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

            // These two are static despite the m_ prefix, so they are shared by all instances.
            m_wiLabel = DfWorkflowEditor.getResourceString("DF_WF_WRITE_IN_LABEL");
            m_useXPath = DfWorkflowEditor.getResourceString("DF_WF_USE_XPATH_LABEL");

        }
    }

   
    private JComboBox m_aliasItemCombo;

    

    private static String s_runningWF;
    private static String s_lastCompleteWI;
    private static String s_processData;
    private static String s_processParams;
    private JCheckBox m_xpathCB;

    private JTextField m_schemaTF;

    private JComboBox m_schemaCB;

    private JTextField m_xpathExptTF;

    private JPanel m_xpathPanel;

    private JButton m_schemaDocbaseChooserBtn;

    private JButton m_schemaFileChooserBtn;

    private JButton m_exprChooserBtn;

    private JButton m_andButton;

    private JButton m_orButton;

    protected SchemaStreamer m_schemaStreamer;

   
    protected JFileChooser m_fileDialog = null;
    protected String m_schemaDir = null;
       
    protected Map m_filteredXPaths;

    String m_schemaName;
    String m_schemaId;
    
    Hashtable m_currentSchemaUri = new Hashtable();

    BPMFormCreator formCreator;

   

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
    private int m_targetRow = 0;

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

    private Vector m_conditionStatements;

    private int m_curConditionStatementIdx = 0;

    private static final String PROCESS_VAR_TYPE = "PROCESS_VAR_TYPE";
    private static final String PACKAGE_TYPE = "PACKAGE_TYPE";


    private Hashtable m_packageToTypeNameTable = null;
    private Hashtable m_processVarNameToAttrDetailsTable = null;
    private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null;
    private Hashtable m_processDataMap = null;
    
    Vector m_workitemAttributes = null;
    Vector m_workflowAttributes = null;
    Hashtable m_typeToAttributesTable = null;

    Hashtable m_typeToTypeObjectTable = null;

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


    private boolean m_lastRow;

    private int m_condHolderIndex = 0;

    
    private DocbaseExplorer m_docbasesExplorer;

    private com.seldevia.bpm.model.process.Process m_process;

    Map packages;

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
        
       
        initResourceStrings();
        m_transitionPanel = transitionPanel;
        m_editorProcess = m_transitionPanel.getEditor().getWorkflowEditor().getCurrentProcessModel();
        m_activity = (Activity) m_transitionPanel.getEditor().getCurrentObject().getModelObject();
        m_process
                    = m_transitionPanel.getEditor().getWorkflowEditor().getCurrentProcessModel().getNewProcess();
        // The streamer needs the editor window and is created in initDetailPanel. Until then the
        // schema methods that use it cannot run.
        m_schemaStreamer = null;
        m_packageToTypeNameTable = new Hashtable();
        m_processDataMap  = new Hashtable();
        m_processVarNameToAttrDetailsTable = new Hashtable();
        populatePackages();
        populateProcessVariables();
        populateProcessParams();

    }

    
    /**
     * Fills the schema widgets for the selected package. A schema already recorded for the package
     * is shown first, with the form schema as an alternative in the combo box. If only a form
     * schema exists, it becomes current. If neither exists, the text field is cleared and shown.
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
        // Without a form id there are no repository calls, and formSchemaId and formSchemaName
        // stay null.
        if(formId != null)
        {
            formSchemaId = docbaseUtil.getFormSchema(formId);
            formSchemaName =docbaseUtil.getObjectNameFromId(formSchemaId);
        }
        
        Object obj = m_currentSchemaUri.get(selectedPkg);
        // Entries in m_currentSchemaUri are keyed by package name. Only PackageSchemaIdHolder
        // values count as a recorded schema.
        if(obj != null && obj instanceof PackageSchemaIdHolder )
        {
            
            PackageSchemaIdHolder schemaIdHolder = (PackageSchemaIdHolder)obj;
            m_schemaId = schemaIdHolder.getSchemaId();
            m_schemaName = schemaIdHolder.getSchemaName();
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
                m_schemaCB.setVisible(true);
                // Remove the listener on the schemacb
                m_schemaCB.removeActionListener(this);
                // remove any items in the schemacb
                m_schemaCB.removeAllItems();

                
                // The form schema is listed only when its name differs from the package schema, so
                // the same name does not appear twice.
                if(!formSchemaName.equals(m_schemaName))
                {
                    
                    PackageSchemaIdHolder currentObjSchemaIDHolders = new PackageSchemaIdHolder(formSchemaName, formSchemaId);
                    // JComboBox.removeItem matches by equals, so removing before adding drops any
                    // equal holder already present.
                    m_schemaCB.removeItem(currentObjSchemaIDHolders);
                    // add only the schema not match the current object name
                    // add the object name as one item of combo box
                    m_schemaCB.addItem(currentObjSchemaIDHolders);
                }
                // 2 add the schema associated with current package
                PackageSchemaIdHolder currentSchemaIDHolders = new PackageSchemaIdHolder(m_schemaName,m_schemaId);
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
                // With no recorded schema, the form schema becomes the current schema name and id.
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
            m_schemaCB.removeAllItems();
            // set the combo box visibility to false
            // set the text field visibility to true
            m_schemaTF.setVisible(true);
            m_schemaCB.setVisible(false);
            // Passing nulls leaves the streamer with no schema preselected.
            m_schemaStreamer.configFileSelector(null, null);

        }

        setExprChooseBtnEnable();
       
   }

    //
 // Method to extract the schema name and id of the form object
 //
 protected PackageSchemaIdHolder getFormSchemaNameAndIdFromPackageName(String selectedPkg) throws EditorException 
 {
     // Returns a holder only when both the form schema id and its name are found, otherwise null.
     // Unlike populateSchemaName, it calls the repository even when no form id exists.
     String formSchemaName = null;
     
     // Method to return the object_id of the form associated with the selected package.
     String formId = m_transitionPanel.getEditor().getWorkflowEditor().getProcessModel().getFormIdFromPkgName(selectedPkg);
     // Method to return the full path of the form object in the repository.
     DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
     // formId is reused here to hold the schema id, not the form id.
     formId = docbaseUtil.getFormSchema(formId);
     formSchemaName = docbaseUtil.getObjectNameFromId(formId);
     if(formId != null && formSchemaName != null)
     {
         
         PackageSchemaIdHolder currentObjSchemaIDHolders = new PackageSchemaIdHolder(formSchemaName, formId);
         return currentObjSchemaIDHolders;
     }

     return null;
 }
 

  /**
   * ***************************** Property Panel Methods
   * *******************************
   */
  public void blankOutPanels() 
  {
       
      // Widgets stay null until the panels are built, so each one is checked before use.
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
      // Only a non-empty map is dropped, and an empty map is kept as it is.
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
      // Without an activity nothing is recorded.
      if(m_activity != null)
      {
          m_editorProcess.appendWorkingPkgSchemaId(pkgName, uri, id);
      }
  }
  
  private void restSchemaUri()
  {
      if(m_activity != null)
      {
          m_editorProcess.resetWorkingPkgSchemaId();
      }    
  }
  
  /**
   * The schema is looked up by id first, then by name. Returns null when there is no activity or
   * neither id nor name is known for the package.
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
                // schemaId holds a schema name from here on.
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

  
  
 
    public void initDetailPanel(Activity projActivity,    // Used to set m_activity
                                Vector conditionHolderVector, 
                                DefaultTableModel targetTable,
                                int targetRow,
                                int curConditionStatementIdx,
                                int condHolderIndex,
                                boolean lastRow) throws OldStyleConditionException 
                                
    {

        // The change notice goes out before any state below is replaced.
        m_transitionPanel.panelPropertyChanged();
        m_activity = projActivity;
        m_targetTable = targetTable;
        m_targetRow = targetRow;

        m_condHolderIndex = condHolderIndex;

        m_conditionHolderVector = conditionHolderVector;

        // Hashtable.clone is shallow. Adding or removing packages here leaves the process's
        // working table unchanged, but the PackageSchemaIdHolder values are shared objects.
        m_currentSchemaUri = (Hashtable)m_editorProcess.getWorkingPkgSchemaUriId().clone();
        // The streamer is created on the first call and reused afterwards. populateSchemaName
        // needs it, so initDetailPanel must have run before it.
        if(m_schemaStreamer == null)
        {
            m_schemaStreamer = new SchemaStreamer(m_transitionPanel.getEditor().getWindow());
        }

        // array of DfTransitionConditionStatement Objects
        m_curConditionStatementIdx = curConditionStatementIdx;
        DfTransitionConditionStatement curCondition = null;

        // If the holder index is out of range, m_conditionStatements keeps the list left by the
        // previous call and curCondition stays null.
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

        // A missing or empty list is replaced by a new one-element list. The new list is not put
        // into m_conditionHolderVector.
        if ( (m_conditionStatements == null) || ( (m_conditionStatements != null) && (m_conditionStatements.size() == 0) ) ) {

            m_conditionStatements = new Vector();

            // An empty or absent list yields no statement, so curCondition is always null here and
            // a blank statement is added.
            if(curCondition == null)
                curCondition = new DfTransitionConditionStatement();

            m_conditionStatements.addElement(curCondition);

        }// end of if statement

        
       

        
       // loadPanel runs after the panels are built. It receives null when the statement index was
       // out of range for an existing non-empty list.
       initPanels();
      

        m_lastRow = lastRow;
      
        loadPanel(curCondition);

    }


}
