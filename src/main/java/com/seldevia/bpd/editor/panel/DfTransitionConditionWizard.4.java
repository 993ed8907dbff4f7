package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Copies the condition editor's widget state into DfTransitionConditionStatement objects and
 * checks it, showing a dialog on each rejected input.
 */
public class DfTransitionConditionWizard implements ActionListener, ItemListener, DocumentListener, ListSelectionListener
{

	// attribute name used for simple (non-complex) process variables
	private static String SIMPLE_PROCESS_VARIABLE_ATTR_NAME = "value";
	
	static String DF_WF_EXPR_STRING_ALL = null;
	static String DF_WF_EXPR_STRING_ANY = null;
	static String DF_WF_EXPR_STRING_FIRST = null;
	static String DF_WF_EXPR_STRING_LAST = null;
	
	private JComboBox m_aliasItemCombo;

	// query on
	private static String s_runningWF;
	private static String s_lastCompleteWI;
	private static String s_processData;
	private static String s_processParams;
	
	// xpath
	private JCheckBox         m_xpathCB;
	private JTextField 		  m_schemaTF;
	private JComboBox 		  m_schemaCB;
	private JTextField 		  m_xpathExptTF;
	protected SchemaStreamer  m_schemaStreamer;

	// choose schema file
    protected JFileChooser m_fileDialog = null;
	protected String m_schemaDir = null;
	
	protected Map m_filteredXPaths;
    String    m_schemaName, m_schemaId;
	
	private JComboBox m_attributesCombo;
	private JComboBox m_repeatAttrIndexCombo;
	private JComboBox m_operationCombo;
	private JComboBox m_boolCombo;
	private JTextField m_valueTextF;
	private JComboBox m_queryOnCombo;
	
	// activity list
	private JList    m_activitiesList;
	
	private SelectXPathDialog m_xpathDialog;
	
	protected DfTransitionPanel m_transitionPanel;
	private Vector m_conditionStatements;
	
	/**
	 * Index into m_conditionStatements of the statement being edited; updateCondition and
	 * validateDetailPanel both read that element.
	 */
	private int m_curConditionStatementIdx = 0;
	
	private Hashtable m_processVarNameToAttrDetailsTable = null;
	private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null;
	private Vector m_conditionHolderVector;
	private JPanel m_queryOnPanel;
	private JPanel m_selectActPanel;
	
	private boolean m_lastRow;

	
	protected boolean updateAttribute(DfTransitionConditionStatement conditionStatement)
	{
		if (!m_xpathCB.isSelected())
		{
			String queryOn = (String) m_queryOnCombo.getSelectedItem();
			Object attrName = null;
			attrName = m_attributesCombo.getSelectedItem();
			
            // simple process variables use the fixed attribute name
			if (queryOn.equals(s_processData) || queryOn.equals(s_processParams))
			{
				String aliasName = (String) m_aliasItemCombo.getSelectedItem();
				// Only simple variables or parameters known to either table get the fixed name;
				// complex ones keep the attribute chosen in the combo.
				if ((aliasName != null) && 
						 (m_processVarNameToAttrDetailsTable.containsKey(aliasName) || m_processParamNameToAttrDetailsTable.containsKey(aliasName)) &&
					  !isComplexTypeProcessVariable(aliasName))
					attrName = SIMPLE_PROCESS_VARIABLE_ATTR_NAME;
			}
			
			conditionStatement.setAttrName((String) attrName);
			setAttrTypeByAttrNameAndObjectType(conditionStatement);
			
			int repeatAttrIndex = conditionStatement.getRepeatAttrIndex(); 
			
			if (conditionStatement.isAttrIsRepeating())
			{
				// check the repeating attribute index
				if(!isRepeatAttrIndexValidInt((String) m_repeatAttrIndexCombo.getSelectedItem()))
				{
					DfWorkflowMessageDialog.showMessage(
							m_transitionPanel.getEditor().getWindow(), 
							DfWorkflowEditor.getResourceBundle(),
							"DF_WF_TRANSITION_RPT_VAL_ATTR_INDEX_INVALID_ERROR", 
							"DF_WF_ATTRIBUTE_UNKNOWN_TITLE", 
							0, 
							null, null, null);
					// After an invalid index the combo is reset to its first entry and nothing
					// below runs.
					m_repeatAttrIndexCombo.setSelectedIndex(0);
					return false;
				}
				
				// The combo text is parsed again only when it differs from the stored index's
				// string form, so an unchanged selection keeps the stored index.
				if(!(convertRepeatingIndexInt2String(repeatAttrIndex).equals(
						(String)m_repeatAttrIndexCombo.getSelectedItem())))
				{
					repeatAttrIndex = getRepeatingIndexIntFromString(conditionStatement, (String)m_repeatAttrIndexCombo.getSelectedItem());
		            conditionStatement.setRepeatAttrIndex(repeatAttrIndex);
				}
				
				// Indices of -2 or lower go through their string form and back, so the combo and
				// the statement hold the same entry.
				if (repeatAttrIndex <= -2)
				{			    					
					String value = convertRepeatingIndexInt2String(repeatAttrIndex);
					m_repeatAttrIndexCombo.setSelectedItem(value);
					conditionStatement.setRepeatAttrIndex(getRepeatingIndexIntFromString(conditionStatement, value));
				}
				else if (repeatAttrIndex == -1)
				{
					String value=(String) m_repeatAttrIndexCombo.getSelectedItem();
					m_repeatAttrIndexCombo.setSelectedItem(value);
					conditionStatement.setRepeatAttrIndex(getRepeatingIndexIntFromString(conditionStatement, value));	    					
				}
				else
			    {
				    // Remove then add keeps a numeric index in the combo exactly once, at the end;
				    // index 3 leaves a single "3".
				    m_repeatAttrIndexCombo.removeItem("" + repeatAttrIndex);
				    m_repeatAttrIndexCombo.addItem("" + repeatAttrIndex);
				    conditionStatement.setRepeatAttrIndex(repeatAttrIndex);
			    }

				m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
			}
			else
			{
				// Non-repeating attributes always end with index -1.
				conditionStatement.setAttrIsRepeating(false);
				conditionStatement.setRepeatAttrIndex(-1);
			}
		}
		else
		{ // xpathCB is selected 	
		  // Exception conditions skip the xpath update entirely and still return true.
		  if (!isExceptionCondition(conditionStatement))
	      {
            conditionStatement.setXpathExp(m_xpathExptTF.getText().trim());
            conditionStatement.setXpath(true);

            // figure out the type for the xpath
        	String exp = conditionStatement.getXpathExp(), xpath = null;
        	
        	try
        	{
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
			// When a filtered xpath map exists, the type comes only from it; otherwise the schema
			// is read. Either way a null type falls through to the fallbacks below.
			if ((m_filteredXPaths != null) && !m_filteredXPaths.isEmpty())
				t = (String) m_filteredXPaths.get(xpath);
			else
			{
				// get the schema name, and if it doesn't match the one we have, check the file
				String sName = null;
				
				if (m_schemaTF.isVisible())
				  sName = m_schemaTF.getText().trim();
				else
					sName = ((PackageSchemaIdHolder) m_schemaCB.getSelectedItem()).getSchemaName();
					  	
			    // The file is checked only when the schema name changed; m_schemaName takes the
			    // new name only if the file is readable, so a rejected name is checked again next
			    // time.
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
                     // Focus goes to the repeat index combo even though the failing input is the
                     // xpath.
                     m_repeatAttrIndexCombo.requestFocus();
                     return false;
        		}    	    
        	}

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
	  if(self == null)
	    return false;
	  
	  if(!self.isFreeStyle() && self.getAliasName().equals(""))
	    return true;
	  else
		return false;
	}

	public Object[] getSelectedActivities()
	{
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
		// While a keyword field is still null its check never matches. "7" and "+7" pass, "-1"
		// fails, and "2147483648" overflows to NumberFormatException and fails.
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
	
	protected boolean updateOperAndValue(DfTransitionConditionStatement conditionStatement)
	{
		// update oper field
		conditionStatement.setOper( m_operationCombo.getSelectedIndex() - (-11));
		// update value field

		String value = null;

		// Type 0 maps to "boolean"; its value comes from the bool combo and skips the format,
		// character and xpath checks.
		if (0 == conditionStatement.getAttrType())
		{
			value = (String) m_boolCombo.getSelectedItem();
			conditionStatement.setValue(value);
		}
		else
		{
			value = "";

			// Only non-xpath type 4 ("time") values use the date widget; xpath values always come
			// from the text field.
			if (4 == conditionStatement.getAttrType() && !conditionStatement.isXpath())
				value = getDateStringValue();
			else
				value = m_valueTextF.getText().trim();
			
			// Checks run in order: format, non-ASCII, unsupported character. The first failure
			// shows its dialog and returns false.
			if (!validateTypeFormat((conditionStatement.isXpath())? conditionStatement.getAttrTypeName(): toDefaultBPMTypes(conditionStatement.getAttrType()), value, conditionStatement.isXpath()))
				return false;
			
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
			
			// The value is stored before the xpath check, so a failed check below still leaves the
			// new value on the statement.
			conditionStatement.setValue(value);
			
			// check the xpath expression is set
			if (!validateXpathCondition(conditionStatement))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Unknown type codes fall back to "string", the same as code 2.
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

	protected void updateAliasName(DfTransitionConditionStatement conditionStatement)
	{
		// With the query-on panel hidden, neither the alias nor the xpath flag changes.
		if (!m_queryOnPanel.isVisible())
			return;
		
		if (conditionStatement != null)
		{
			// Any other query-on entry leaves the alias as it was but still updates the xpath
			// flag.
			if ((s_processData.equals(m_queryOnCombo.getSelectedItem())) || s_processParams.equals(m_queryOnCombo.getSelectedItem()) )
				conditionStatement.setAliasName((String) m_aliasItemCombo.getSelectedItem());
			else if (m_queryOnCombo.getSelectedItem().equals(s_lastCompleteWI))
				conditionStatement.setAliasName("dmi_workitem");
			else if (m_queryOnCombo.getSelectedItem().equals(s_runningWF))
				conditionStatement.setAliasName("dm_workflow");
				
			conditionStatement.setXpath(m_xpathCB.isSelected());
		}
	}
	
	protected boolean updateCondition()
	{
		// The order matters: updateAttribute reads the alias through isExceptionCondition, and
		// updateOperAndValue reads the type and xpath flag that updateAttribute sets.
		DfTransitionConditionStatement curConditionStatement = (DfTransitionConditionStatement) m_conditionStatements.elementAt(m_curConditionStatementIdx);
	
		updateAliasName(curConditionStatement);
		
		if (! updateAttribute(curConditionStatement))
			return false;
		
		boolean valueUpdated = updateOperAndValue(curConditionStatement);
		
		if (!valueUpdated)
			return false;
		
		// A successful update always clears the string representation to empty.
		String stringRepresentation = "";
		curConditionStatement.setStringRepresentation(stringRepresentation);
		
		return true;
	}

	/**
	 * Returns false after showing a dialog for the first problem found.
	 */
	protected boolean validateDetailPanel()
	{
		// validate select acts pane
		int selected = m_activitiesList.getSelectedIndex();
		
		// last row with a selected activity is valid
		if (m_lastRow && selected >= 0)
			return true;
		
		// Only the first statement requires a selected activity, and only while the activity panel
		// is visible.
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
		// With no condition holders the xpath check passes without looking at the statement.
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

	private void handleFileChooser()
	{
		// The chooser is built once and starts in the working directory; m_schemaDir is set only
		// here.
		if (m_fileDialog == null)
		{
			m_fileDialog = new JFileChooser();
			m_fileDialog.setMultiSelectionEnabled(false);
			m_fileDialog.setFileFilter(new XSDfilter());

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
			// Names over 32 UTF-8 bytes are rejected: 29 ASCII letters plus one 3-byte character
			// is 32 and passes, 30 plus one is 33 and fails.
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
				// A file picked from disk has no schema id; the name becomes the absolute path.
				m_schemaId = null;
				m_schemaName = selectedFile.getAbsolutePath();
								
				if (m_schemaTF.isVisible())
					m_schemaTF.setText(m_schemaName);
				else
				{
					m_schemaTF.setText("");
					  
					// The listener is detached so adding and selecting the entry does not call
					// back into this class; it is reattached after.
					m_schemaCB.removeActionListener(this);
					  
					PackageSchemaIdHolder psi = new PackageSchemaIdHolder(m_schemaName, m_schemaId);
					  
					// Removing any equal entry first keeps the schema listed once.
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
	
	class XSDfilter extends FileFilter
	{
		public boolean accept(File f)
		{
			// Case-insensitive, so ".XSD" matches; directories stay visible for navigation.
			return (f.isDirectory() || f.getName().toLowerCase().endsWith(".xsd") || f.getName().toLowerCase().endsWith(".dtd"));
		}
		// file description
		public String getDescription()
		{
			return "*.xsd, *.dtd";
		}
	}

	private void resetXpathList()
	{
		if (m_xpathDialog != null)
			m_xpathDialog.removeAllEntries();
	}

	void selectionSort(String[] arr)
	{
		Locale locale = DfWorkflowEditor.getInstance().getLocale();
	    Collator collator = Collator.getInstance(locale);
		int i, j; 

		// Sorts in place with the editor locale's collator; each outer pass leaves the smallest
		// remaining entry at i. Arrays of zero or one entry are untouched.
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
}
