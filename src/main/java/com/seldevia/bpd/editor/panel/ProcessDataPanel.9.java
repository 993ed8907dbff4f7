package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfUserPrefs;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/*******************************************************************************
   Panel for editing process data: packages, process variables and
   process parameters.
*******************************************************************************/
public class ProcessDataPanel extends DfObjectEditorPanel
							  implements  ActionListener,
									  	  ItemListener,
										  TreeSelectionListener,
										  MouseListener,
										  PropertyChangeListener
{
	private boolean       SHOW_PACKAGE_TYPE    = true;
	private static String ANY_PACKAGE_TYPE     = "";
	private boolean       m_processEditorMode  = true;
	private boolean       ALREADY_SHOWN        = false;
	private int           NAME_COL             = 0; // zero based.
	private int           PACKAGE_COL          = 1;
    private int           VERSION_COL          = 2;


    JTable           m_packageTable;
    DefaultTableModel m_tableModel;

    JComboBox m_typeCombo      = new JComboBox();
	JComboBox m_versionCombo   = new JComboBox();
	JComboBox m_formCombo      = new JComboBox();
	Vector    m_formComboStorageOption = null;
	JTextField m_nametxt        = new JTextField();

	JCheckBox m_visible   = new JCheckBox(
					  DfWorkflowEditor.getResourceString(
							  "DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL"));
	JCheckBox m_mandatory = new JCheckBox(
					  DfWorkflowEditor.getResourceString(
							  "DF_WF_PACKAGE_MANDATORY_LABEL"));
	JCheckBox m_report    = new JCheckBox(
					  DfWorkflowEditor.getResourceString(
							  "DF_WF_PACKAGE_REPORT_LABEL"));
	JCheckBox m_formForPropertiesChk = new JCheckBox(
						DfWorkflowEditor.getResourceString(
								"DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));

	private boolean       m_readOnly = false;
    TypeInfoMgr           m_typeInfoMgr = null;
    private JFrame        m_parentWindow  = null;
    private JTree         processDataTree;

	private JTable        m_processparameterTable;
	private DefaultTableModel m_processparameterTableModel;

    // roots of the process data tree
	private DefaultMutableTreeNode processPkgRoot;
    private DefaultMutableTreeNode processVariableRoot;
    private DefaultMutableTreeNode processParameterRoot;
    private JTable m_pvarTable;
    private DefaultTableModel m_pvarTableModel;

    /**
     * These limits start at -1 until set; the name limits are shown in the max-length messages.
     */
    private int m_maxProcessVarNameLength = -1;
    private int m_maxProcessParamNameLength = -1;
    private int m_maxProcessParamDescLength = -1;
    /**
     * Keyed by "Packages", "Variables" and "Parameters"; see isDiffSetEmpty.
     */
    private Map diffSet = null;

    /*
	 * this dialog shows appropriate error
	 */
	protected void displayBadParameterNameDlg(  int badnameType, String badName, String objName)
	{
		String messageCode = null;
		String additionalInfo2 = null;
		List invalidCharsList;
		int nameLength = badName != null ? badName.length() : 0;
		if( badName != null &&
			badName.length() > 32 )
		{
            // Names longer than 32 characters are cut for display to their first 31 characters
            // plus "... ", so a 40-character name is shown as 35 characters.
            badName = badName.substring(0, 31) + "... ";
		}
		// Codes 13 and 19 show their own dialog and return early, passing the configured maximum
		// length or the localized parameter label instead of the name. Every other code falls
		// through to the common dialog with badName, objName and additionalInfo2, and unknown
		// codes get the duplicate-name message.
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
            // The first entry of the invalid-character list is replaced by the localized word for
            // a space, so the message can show it. This needs the list to be a Vector with at
            // least one element; otherwise the cast or setElementAt throws.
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
		String messageCode = null;
		String additionalInfo2 = null;
		List invalidCharsList;
		int nameLength = badName != null ? badName.length() : 0;
		if( badName != null &&
			badName.length() > 32 )
		{
			// Same 31-character display cut as for parameters, but with the suffix " ..." instead
			// of "... ".
			badName = badName.substring(0, 31) + " ...";
		}
		// Here code 10 also returns early and passes a null object name. Unknown codes get the
		// no-package-name message, not the duplicate one.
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
		String pkgName, pkgType, pkgVersion;
		int badnameType = 0;
		int rowCount = 0;

		// Stops at the first row whose fields fail, selects it and reports failure. A package name
		// matching a process variable type is only a warning and still returns true.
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
					// A missing preference counts as enabled and is stored as TRUE, so the first
					// run always warns. The preference key is also passed to the dialog.
					Boolean showMsg = (Boolean)DfUserPrefs.getSetting("DF_PKGNAME_PVAR_TYPE_SAME_WARNING");
					if ( showMsg == null)
					{
						showMsg = Boolean.TRUE;
						DfUserPrefs.putSetting("DF_PKGNAME_PVAR_TYPE_SAME_WARNING", Boolean.TRUE);
					}

					// ALREADY_SHOWN is shared with validateVariables, so once either clash warning
					// has appeared in this panel, neither shows again.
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
	 * Returns false when the package name equals the display text of any process variable type in
	 * column 1. Blank names always pass. Types that are neither SDTAdapter nor IDfPrimitiveType
	 * compare as an empty string.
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
	 * Mirror of validatePkgNameAgainsPVarType: compares one variable type against every package
	 * name in column 0 of the package table. A blank type always passes.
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
		// A null variables root means the tree has no variables section, so there is nothing to
		// check.
		if( processVariableRoot == null )
		{
			return true;
		}
		int rowCount = m_pvarTableModel.getRowCount();

		if( rowCount > 0 )
		{
			for( int i = 0; i < rowCount; i++ )
			{
				String newVariableName = (String)m_pvarTableModel.getValueAt(i,NAME_COL);
				String objName = newVariableName;
				int badnameType = 0;
				// For isProcessVariableNameValid the valid result is 1; any other value is the
				// code passed to displayBadVarNameDlg. The valid values differ per checker: 0 for
				// package names, 2 for parameters.
				if( ( badnameType = isProcessVariableNameValid( newVariableName, i ) ) != 1 )
				{
					displayBadVarNameDlg( badnameType, newVariableName, objName );
					m_pvarTable.getSelectionModel().setSelectionInterval(i,i);
					m_pvarTableModel.setValueAt(newVariableName, i, NAME_COL );
					// The tree node is looked up by the same name as the table row, so it is found
					// only while tree and table hold the same text.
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
				// For isProcessParameterValid the valid result is 2; any other value is a code for
				// displayBadParameterNameDlg.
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
						// reload(curr) refreshes the node's display after setName, before it is
						// selected. The detail panel is then refilled from the same model.
						DefaultTreeModel model = (DefaultTreeModel)this.processDataTree.getModel();
						model.reload(curr);
						processDataTree.setSelectionPath ( new TreePath( curr.getPath() ) );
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
				// The limit is counted in UTF-8 bytes, not characters: ten 'é' characters are 10
				// chars but 20 bytes. The limit field starts at -1 until it is set.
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

    @Override
	public boolean validateBeforeSave()
	{
		try
		{
			// Pending edits in the detail panel are copied into the selected tree node first, so
			// the checks below see them. Any Throwable here blocks the save.
			updateTreeNodeFromPanel(processDataTree.getSelectionModel ().getSelectionPath ());
		}
		catch ( Throwable e)
		{
			e.printStackTrace ();
			return false;
		}
		// Outside process editor mode all checks are skipped. Because && short-circuits, checks
		// run in this order and the first failure stops the rest, so only one error dialog
		// appears.
		boolean everythingIsFine = !m_processEditorMode || (validatePackages(  )
															  && validateVariables(  )
															  && validateProcessParameters(  )
															  && validateCorrelations(  )
															  && checkForProcessDataInconsistancies());
		return everythingIsFine;
	}

    private boolean checkForProcessDataInconsistancies() {
        // computeDiffSet(false) fills diffSet. The usage checks in activities and process run only
        // when at least one section changed.
        computeDiffSet(false);

        if (isDiffSetEmpty()) {
            //no change
            return true;
        }

        /* changed, check the process data usages in activities and process */
        return (checkProcessDataUsagesInActivities() && checkProcessDataUsagesInProcess());
    }

    /**
     * A section counts as unchanged only when its entry is a NullObject. A missing key gives null,
     * which is not a NullObject, so that section counts as changed. A null map counts as no change
     * at all.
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

	private boolean validateCorrelations()
	{
		return true;
	}

    // This function validates the name, type and version of a package row
	public boolean validateFields(String pkgName, String pkgType,
                                  String pkgVers, int row )
	{
		String msgId = "";
		int rowCount = m_tableModel.getRowCount();
		int badnameType = 0;

		/*
		 * invalid packagename, cannot be empty.
		 */
		if( ( badnameType = isPackageNameValid( pkgName, row ) ) != 0 )
		{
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

		// Only a null version is rejected here; the version text itself is not checked.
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
	 * Puts the package detail fields back to defaults: first type and form entry, default version,
	 * visible and mandatory on, report off.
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
		// Must run after the form combo is reset, because the checkbox state is taken from the
		// newly selected form.
		if( m_formForPropertiesChk != null )
		{
			Object obj = m_formCombo.getSelectedItem();
			if( obj != null )
			{
				String formNameSelected = obj.toString();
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
			// Mandatory stays editable only while the package is visible and the panel is not
			// read-only.
			m_mandatory.setEnabled( m_visible.isSelected() && !m_readOnly );
		}
		if( m_report != null )
		{
			m_report.setSelected( false );
		}
	}

	/**
	 * m_formComboStorageOption is indexed in step with the form combo entries. An empty entry
	 * means not stored as properties. A non-numeric entry throws NumberFormatException, and an
	 * index past the vector's end throws as well.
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
}
