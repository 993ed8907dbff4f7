package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfEditorWorkflowProcessEvent;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel that allows users to edit process data: packages, process variables
 * and process parameters.
 */
public class ProcessDataPanel extends DfObjectEditorPanel
                implements ActionListener, ItemListener, TreeSelectionListener,
                MouseListener, PropertyChangeListener {
    // column constants
    private boolean SHOW_PACKAGE_VERSION = true;
    private boolean SHOW_PACKAGE_TYPE = true;
    private String m_defaultProcessVarName = null;
    private int m_numStartPVarIndex = 0;
    private String m_defaultprocessparameterName = null;
    private int m_numStartprocessparameterIndex = 0;
    private int NAME_COL = 0;
    private int PACKAGE_COL = 1;
    private int VERSION_COL = 2;
    private int VISIBLE_COL = 4;
    private int MANDATORY_COL = 5;
    private int REPORT_COL = 6;
    private int FORMID_COL = 7;
    private int FORMFORPROPERTIES_COL = 8;
    JTable m_packageTable;
    DefaultTableModel m_tableModel;
    // edit components
    JComboBox m_typeCombo = new JComboBox();
    JComboBox m_versionCombo = new JComboBox();
    JComboBox m_formCombo = new JComboBox();
    JCheckBox m_visible = new JCheckBox(DfWorkflowEditor.getResourceString(
            "DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL"));
    JCheckBox m_mandatory = new JCheckBox(DfWorkflowEditor.getResourceString(
            "DF_WF_PACKAGE_MANDATORY_LABEL"));

    JCheckBox m_report = new JCheckBox(DfWorkflowEditor.getResourceString(
            "DF_WF_PACKAGE_REPORT_LABEL"));

    JCheckBox m_formForPropertiesChk = new JCheckBox(DfWorkflowEditor.getResourceString(
            "DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));
    ButtonGroup m_typeSelectGroup = null;
    // construction variables, all variables should be set to null on reset
    private Vector m_sysobjTypes = null;
    private Vector m_dctmTypes = null;
    private Vector m_documentTypes = null;
    private Vector m_allTypes = null;
    private Vector m_oldNames = null;
    private String m_defaultPkgName = null;
    private int m_numStartIndex = 0;
    TypeInfoMgr m_typeInfoMgr = null;
    private DfEditorWorkflowProcess m_editorProcess = null;
    private JTree processDataTree;
    private DefaultTableModel m_processparameterTableModel;
    private DefaultMutableTreeNode processPkgRoot;
    private DefaultMutableTreeNode processVariableRoot;
    private DefaultMutableTreeNode processParameterRoot;
    private DefaultTableModel m_pvarTableModel;
    private int m_maxPackageLength = -1;
    private int m_maxProcessVarNameLength = -1;
    private int m_maxProcessParamNameLength = -1;

    /**
     * fills the type combo with the labels of the restricted package types
     * that match the given type name
     */
    public void setupPackageTypes(String object_id_sysobject) {
        // Without the type radio group there is no selection to read the restriction from.
        if(m_typeSelectGroup == null){
            return;
        }

        // A button of the group must be selected, since its action command picks the type
        // restriction.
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

        // The listener is detached while items are added so that filling the combo does not reach
        // this panel as a user selection; it is attached again at the end.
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

        // Labels are sorted after translation, so the order follows what the user sees, not the
        // internal type names.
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

    @Override
    public void resetSession(){
        // Type caches are cleared and the type info cache reset before the combo is refilled, so
        // the new session's types are read fresh.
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
        // This call must come first, because it is what sets m_numStartIndex, the offset where the
        // numeric suffix begins.
        String defaultPkgName = getDefaultPackageName();
        int rowcount = m_tableModel.getRowCount();
        String value = null;
        int numindex = 0;
        String pkgname = null;
        
        for(int index=0;index<rowcount;index++){
            pkgname = getPkgName(index);
            // Only names that start with the default name and carry a non-empty suffix are looked
            // at; a suffix that does not parse as an int (letters, or too large for an int) is
            // skipped. With rows "Package0", "Package3" and "PackageX" the result is "Package4";
            // with no rows it is "Package0".
            if(pkgname == null) continue;
            if(pkgname.startsWith(defaultPkgName) && pkgname.length() > m_numStartIndex){
                value = pkgname.substring(m_numStartIndex);
                try{
                    int i = Integer.parseInt(value);
                    // Keeps one above the highest suffix seen, so gaps are never refilled:
                    // "Package0" and "Package5" give "Package6". A negative suffix such as
                    // "Package-1" leaves the count unchanged.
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
        String defaultProcessVarName = getDefaultProcessVarName();
        // Only children whose user object is a ProcessVariableNode are counted; with "Var0" and
        // "Var2" present the next name is "Var3".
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
        String defaultProcessParameterName = getDefaultProcessParameterName();
        // Same scheme as for variables, but over ProcessParameterNode children; with no children
        // the result is "ProcessParam0".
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

        // Empty names have already returned 19, so only 13 (too long) or 2 come back from this
        // call.
        int PPLResult = this.isValidProcessParameterLength(name);
        if (PPLResult != 2)
            return PPLResult;

        if (!validateXMLName(name))
            return 12;

        return 2;
    }

    /**
     * The limit fields start at -1; they must hold the real maximum before any name check runs, or
     * every non-empty name fails as too long.
     */
    private int isValidProcessParameterLength(String name){
        if (name != null && name.trim().length() != 0)
        {
        	// Length is counted in UTF-8 bytes, not characters, so a name of 10 non-ASCII letters
        	// can exceed a limit of 10.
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
        // Unlike the variable and parameter checks, length is not trimmed here, so "   " passes
        // this step and is rejected later with 7.
        if(retval != 0) return retval;

        // Callers must have ruled out null before this point; here that is done by the length
        // check.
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
        // Matching ignores case, so "select" or "If" is rejected, while duplicate checks below use
        // case-sensitive equals.
        String[] keywords = {"AND","OR", "IF", "ELSEIF", "ELSE", "SELECT"};
        for (int i = 0; i < keywords.length; i++)
            if (name.equalsIgnoreCase(keywords[i]))
                return true;
        return false;
    }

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
        Object value = null;
        IDfPrimitiveType type = null;

        // The type cell is expected to hold an IDfPrimitiveType; its identity is compared below,
        // not its name.
        value = this.getProcessParameterValue(index);
        type = (IDfPrimitiveType)this.getProcessParameterType(index);

        if(value == null) 
            return false;

        if(type == IDfPrimitiveType.STRING && ((String)value).trim().length() == 0)
            return false;

        // An int value counts as set if it is an Integer, or a String that parses. Any other
        // object type leaves both branches untouched and is treated as set.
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
                if(value instanceof Double)
                    num = ((Double)value).doubleValue();
                else
                    return false;
            }
        }

        // A date is read from the value panels, not from the table cell, so only a null cell value
        // makes this row fail before that read.
        if(type == IDfPrimitiveType.DATE){
            Date date = null;
            try{
                date = (Date) this.getProcessParameterValueObjectFromValuePanels(type);
                return true;
            }catch(Throwable t){
                return false;
            }
        }

        // Types not handled above count as set once the value is non-null.
        return true;
    }
    /**
     * checks the values of all process parameters
     * @param name name of the process parameter
     * @param row row of the process parameter
     * @return false if there are no process parameters, true otherwise
     */
    private boolean isProcessParameterValueSet(String name, int row){
        // Returns false only when the table is missing or empty; otherwise the result is true
        // whatever the individual rows hold.
        if(m_processparameterTableModel == null || 
            (m_processparameterTableModel != null && m_processparameterTableModel.getRowCount() == 0))
            return false;

        int rowcount = m_processparameterTableModel.getRowCount();


        for(int index=0;index<rowcount;index++){
            isProcessParameterValueSetForRow(index);
        }
        return true;
    }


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
        // A null or zero-length name gives 3; whitespace is not trimmed.
        if(name == null || (name != null && name.length() == 0))
            return 3;


      	if(EditorUtil.getLengthInUTF8Bytes(name) > m_maxPackageLength)
            return 5;


        return 0;
    }

    //convenience methods to read the table cells of the given row
    protected String getPkgName(int index){
        return (String)m_tableModel.getValueAt(index, NAME_COL);
    }

    protected String getVarName(int index){
        return (String)m_pvarTableModel.getValueAt(index, NAME_COL);
    }


    protected String getProcessParameterName(int index){
        // Parameter table layout: 0 name, 1 type, 2 value, 3 description.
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


    private void setColumnWidths(){
        //close the colum and hide it
        TableColumn visible = null;
        TableColumn mandatory = null;
        TableColumn report = null;
        TableColumn formId = null;
        TableColumn formForProperties = null;
        TableColumn column = null;

        // These lookups use view indices, which match the model constants only while no column has
        // been removed or moved, so this must run once on a freshly built table.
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

        // VERSION_COL and PACKAGE_COL lie left of every removed column, so their view index is
        // unchanged after the removals above.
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

    private void setColumnWidths(JTable table){
        //close the colum and hide it
        TableColumn formId = null;
        TableColumn column = null;

        // Collapse both form columns before removing them; the same view-index precondition as the
        // no-argument version applies.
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
     * A reconnect means a new session, so cached type data must be rebuilt.
     */
    public void processReconnect(DfEditorWorkflowProcessEvent event) {
        this.resetSession();
    }
    
	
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
            // The path holds only the found node itself, not the chain from the root. Nodes that
            // are neither packages nor variables select nothing.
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
        return this.processDataTree.getSelectionModel().getSelectionPath();
    }
    
    /**
	 * Stops listening to property changes of the process.
	 */
	@Override
	public void destroy() {
		super.destroy();
		// m_editorProcess must have been set by now; this detaches the panel so it no longer
		// receives property changes after it is destroyed.
		m_editorProcess.removePropertyChangeListener(this);
	}

}
