/*
 * Builds, displays and parses one condition of the form item.attribute(index) operator value,
 * using a Swing panel loaded from a form definition. The constructor gathers the process's
 * packages, process variables and process parameters into lookup tables before init builds and
 * wires the controls. The query-item choice drives the process data list, which drives the
 * attribute list, which in turn drives index enablement, the type label, the date picker and the
 * boolean chooser. Every user change rebuilds the text with getQueryStatement and sends it to
 * property change listeners. setCondition loads a statement back into the controls, and
 * validateStatement checks a statement and stops at the first failure with an error dialog.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.panel.AttributePair;
import com.seldevia.bpd.editor.panel.PanelUtils;
import com.seldevia.bpd.editor.panel.pdm.BPMDateChooser;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.utils.ProcessVariableUtils;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfDataType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Registered as the action listener on the query-item, process data, attribute, index and operator
 * combos and on the value field, so one handler keeps the dependent controls in step.
 */
public class ConditionStatementBuilder
   implements ActionListener
{
   /**
    * Type names written as the statement prefix when the query item is the last completed work
    * item or the running workflow; they are also the type names passed to the type info manager.
    */
   static final String DM_WORKITEM = "dmi_workitem";
   static final String DM_WORKFLOW = "dm_workflow";

   /**
    * Localized labels shown in the query-item combo; every selection test compares against these
    * exact strings, so the combo must hold these same instances or equal text.
    */
   private static final String s_runningWF = DfWorkflowEditor
      .getResourceString("DF_WF_RUNNING_WORKFLOW");
   private static final String s_lastCompleteWI = DfWorkflowEditor
      .getResourceString("DF_WF_LAST_COMPLETED_WORK_ITEM");
   private static final String s_processData = DfWorkflowEditor
      .getResourceString("DF_WF_PROCESS_DATA_CONDITION_ITEM");
   private static final String s_processParam = DfWorkflowEditor
   .getResourceString("DF_WF_PROCESS_PARAM_CONDITION_ITEM");

   /**
    * The six comparison operators offered, in display order; validateComparator later rejects the
    * four ordering operators for string, boolean and ID values.
    */
   private static final String DM_BOP_OPERATORS[] =
   {
   "=",
   "<>",
   ">",
   "<",
   "<=",
   ">="};
   private static final String DF_WF_EXPR_STRING_ALL = DfWorkflowEditor
      .getResourceString("DF_WF_EXPR_STRING_ALL");
   private static final String DF_WF_EXPR_STRING_ANY = DfWorkflowEditor
      .getResourceString("DF_WF_EXPR_STRING_ANY");
   private static final String DF_WF_EXPR_STRING_FIRST = DfWorkflowEditor
      .getResourceString("DF_WF_EXPR_STRING_FIRST");
   private static final String DF_WF_EXPR_STRING_LAST = DfWorkflowEditor
      .getResourceString("DF_WF_EXPR_STRING_LAST");
   /**
    * Localized repeating-index labels in the same order as SERVER_REPEATING_STRINGS, so position k
    * in one array matches position k in the other.
    */
   private static final String DM_EXPR_REPEAT_INDEX_STRINGS[] =
   {
      DF_WF_EXPR_STRING_LAST,
      DF_WF_EXPR_STRING_FIRST,
      DF_WF_EXPR_STRING_ALL,
      DF_WF_EXPR_STRING_ANY};

   private static final String LAST_STRING = "LAST";
   private static final String FIRST_STRING = "FIRST";
   private static final String ALL_STRING = "ALL";
   private static final String ANY_STRING = "ANY";

   /**
    * Keywords accepted as a repeating index in a stored statement; the match in
    * validateAttributeIndex is case sensitive, so "last" is rejected while "LAST" passes.
    */
   private static final String[] SERVER_REPEATING_STRINGS = {LAST_STRING, FIRST_STRING, ALL_STRING, ANY_STRING};

   private static final String ERROR_TITLE = DfWorkflowEditor
      .getResourceString("DF_WF_CONDITION_STATEMENT_INVALID");

   /**
    * SimpleDateFormat pattern for text written by the date picker: two-digit month and day,
    * four-digit year, then 24-hour hours, minutes and seconds.
    */
   private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
   static final String SERVER_DATE_FORMAT_LABEL = DfWorkflowEditor
         .getResourceString("DF_WF_SERVER_DATE_FORMAT_LABEL");

   /**
    * Readable type names returned by getTypeNameString and substituted into the attribute type
    * label and into the invalid operator message.
    */
   private static final String BOOLEAN_TYPE = "Boolean";
   private static final String DOUBLE_TYPE = "Double";
   private static final String ID_TYPE = "ID";
   private static final String INTEGER_TYPE = "Integer";
   private static final String STRING_TYPE = "String";
   private static final String TIME_TYPE = "Time";
   private static final String UNDEFINED_TYPE = "undefined";

   private static final String DF_WF_FALSE = DfWorkflowEditor
      .getResourceString("DF_WF_FALSE");
   private static final String DF_WF_TRUE = DfWorkflowEditor
      .getResourceString("DF_WF_TRUE");

   /**
    * Server-side boolean literals written into the statement; the localized DF_WF_TRUE and
    * DF_WF_FALSE labels are only shown in the boolean combo.
    */
   private static final String TRUE_STRING = "TRUE";
   private static final String FALSE_STRING = "FALSE";

   private BPMFormCreator formCreator;
   private JPanel m_queryBuilderPanel;
   private JComboBox m_queryOnItemCombo;
   private JComboBox m_processDataCombo;
   private JComboBox m_attributeCombo;
   private JComboBox m_attributeIndexCombo;
   private JComboBox m_conditionCombo;
   private JTextField m_valueTextField;
   private JComboBox m_booleanValueCombo;
   private JLabel m_attributeTypeLabel;
   private JButton m_datePickerButton;
   
   // Map of PackageName --> PackageHolder
   private Map m_packageMap;
   // Map of ProcessVarName --> IDfPrimitiveType
   //                -or-
   // Map of ProcessVarName --> Map (of AttributeName --> AttributePair)
   private Hashtable m_processVarNameToAttrDetailsTable = null;
   // Map of ProcessParamName --> IDfPrimitiveType
   private Hashtable<String, IDfPrimitiveType> m_processParamToAttrDetailsTable = null; 

   /**
    * Carries QUERY_STATEMENT_PROPERTY_CHANGE events whose new value is the freshly built
    * statement. The old value is always "", and a built statement always contains a ".", so the
    * two never match and every fire reaches the listeners.
    */
   private PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(
      this);
   private static final String QUERY_STATEMENT_PROPERTY_CHANGE = "QUERY_STATEMENT_PROPERTY_CHANGE";
   private TypeInfoMgr m_typeInfoMgr;
   /**
    * Set once in the constructor and read only by buildQueryOnItemCombo, which must run later,
    * during init.
    */
   private boolean isActivityTemplate;
   /**
    * When true, every enable step below passes false instead of true, so no control is ever turned
    * on, though selections can still be set in code.
    */
   private boolean m_isReadOnly = false;

   public ConditionStatementBuilder(DfProcessObjectEditor objectEditor)
   {
      // Raw lists, used only to fill the two lookup tables below.
      ArrayList pvModels;
      ArrayList ppModels;

      DfEditorWorkflowProcess workflowProcess = objectEditor.getWorkflowEditor().getProcessModel();
      
      // If we found a process, fill in our vectors of variables and packages.
      if (workflowProcess != null)
      {
        
         // All three collections come from the same new-process object; without a process they
         // stay empty, and buildQueryOnItemCombo then drops the process data and process parameter
         // choices.
         m_packageMap = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(workflowProcess.getNewProcess());
         pvModels = ProcessDataUtil.createProcessVariableModelsListfromProcess(workflowProcess.getNewProcess());
         ppModels = ProcessDataUtil.createProcessParameterModelsListfromProcess(workflowProcess.getNewProcess());
      }
      else
      {
         m_packageMap = new OrderedHashtable();
         pvModels = new ArrayList();
         ppModels = new ArrayList();
      }

      // Set a flag indicating if we're building a condition statement for an activity template
      DfWorkflowObject workflowObject = objectEditor.getCurrentObject();
      // Only an activity template sets this flag; it stays false for other objects and when there
      // is no current object.
      if (workflowObject != null
            && workflowObject.getModelObject() instanceof ActivityTemplate)
         isActivityTemplate = true;
      
      m_isReadOnly = objectEditor.isReadOnly();

      // Both tables must be filled before init, because building the query-item and process data
      // combos reads them to decide which choices exist.
      m_processVarNameToAttrDetailsTable = new Hashtable();
      m_processParamToAttrDetailsTable = new Hashtable<String, IDfPrimitiveType>();
      populateProcessVariables(pvModels);
      populateProcessParameters(ppModels);
      init();
   }

   /**
    * Rebuilds the parameter table as name to primitive type. If two parameters share a name, the
    * later one replaces the earlier. Every model's type must be an IDfPrimitiveType, otherwise the
    * cast fails.
    */
   private void populateProcessParameters(List<ProcessParameterModel> ppModels)
   {
      if (m_processParamToAttrDetailsTable != null)
      {
         // Clearing first lets a second call start from an empty table rather than mixing in old
         // entries.
         m_processParamToAttrDetailsTable.clear();                  
      }
      if (ppModels == null || ppModels.isEmpty())
         return;
      for(ProcessParameterModel model : ppModels)
      {
         m_processParamToAttrDetailsTable.put(model.getName(), (IDfPrimitiveType) model.getType());
      }

   }

   /**
    * Rebuilds the variable table. A structured variable maps to a Hashtable of attribute name to
    * AttributePair (type, repeating flag, display name); any other variable maps straight to its
    * IDfPrimitiveType. Later code tells the two cases apart with instanceof Hashtable.
    */
   private void populateProcessVariables(List<ProcessVariableModel> pvModels)
   {
      if (m_processVarNameToAttrDetailsTable != null)
      {
         m_processVarNameToAttrDetailsTable.clear();         
      }
      
      if (pvModels == null || pvModels.isEmpty())
         return;
      
      for(ProcessVariableModel pvModel : pvModels)
      {
         String pvName = pvModel.getName();
         if(pvModel.isStructuredDataType())
         {
            Hashtable complexTypeAttribMap = new Hashtable();
            IDfStructuredDataType structuredType = pvModel.getStructuredType();
            IDfStructuredDataTypeAttribute[] complexTypeAttribs = structuredType.getAttributes();
            for(IDfStructuredDataTypeAttribute attrib : complexTypeAttribs)
            {
               String attribName = attrib.getName();
               // The display name kept here is what the attribute combo renderer shows in front of
               // the raw attribute name.
               AttributePair typeRepeatingPair = new AttributePair(attrib.getType(), 
                     attrib.isRepeating(), attrib.getDisplayName());

               complexTypeAttribMap.put(attribName, typeRepeatingPair);
            }
            m_processVarNameToAttrDetailsTable.put(pvName, complexTypeAttribMap);
         }
         else
         {
            IDfPrimitiveType attribType = (IDfPrimitiveType) pvModel.getType();
            m_processVarNameToAttrDetailsTable.put(pvName, attribType);
         }
         
      }
      
   }
   
   /**
    * Loads the panel from its form file, looks up each named component, then wires them. The
    * query-item combo is built first because later steps read its selection. The process data
    * combo comes before the attribute list, since populateFields reads its selection. Enablement,
    * type label and date picker visibility are set last, once every control exists.
    */
   private void init()
   {
      try
      {
         formCreator = FormFactory.getInstance().getFormCreator("jfd",
            "com/seldevia/bpd/editor/panel/ConditionStatementBuilderPanel.jfd",
            getClass().getClassLoader());
         formCreator.createPanel();
      }
      catch (Throwable t)
      {
         // A failure here is only printed, and the component lookups below still run against
         // formCreator.
         t.printStackTrace();
      }

      m_typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
      m_queryBuilderPanel = (JPanel) formCreator.getComponent("queryBuilderPanel");

      buildQueryOnItemCombo();
      buildPackageCombo();
      buildAttributesCombo();
      buildAttributeIndexCombo();
      buildConditionCombo();
      buildValueTextField();
      buildBooleanValueCombo();
      buildDateChooser();
      buiildAttributeTypeLabel();

      populateFields();
      setIndexComboEnabledOrDisabled();
      setAttributeTypeLabel();
      showOrHideDateChooser();
   }

   /**
    * Offers the localized true and false labels and stays hidden until showOrHideBooleanCombo
    * finds a boolean attribute; any change in selection re-sends the statement.
    */
   private void buildBooleanValueCombo()
   {
      m_booleanValueCombo =  (JComboBox) formCreator.getComponent("booleanValueCombo");
      m_booleanValueCombo.addItem(DF_WF_TRUE);
      m_booleanValueCombo.addItem(DF_WF_FALSE);
      m_booleanValueCombo.setVisible(false);
      m_booleanValueCombo.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            m_propertyChangeSupport.firePropertyChange(QUERY_STATEMENT_PROPERTY_CHANGE, "",
               getQueryStatement());            
         }
      });      
   }

   /**
    * The picker opens on the current time. Only an OK press with a date writes that date into the
    * value field in DATE_FORMAT and re-sends the statement; a cancel leaves the field as it was.
    */
   private void buildDateChooser()
   {
      m_datePickerButton = (JButton) formCreator.getComponent("datePicker");
      m_datePickerButton.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_SELECT_DOTS_LABEL"));
      m_datePickerButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            BPMDateChooser dateChooser = new BPMDateChooser(DfWorkflowEditor
                  .s_mainFrame, DfWorkflowEditor
                  .getResourceString("DF_WF_CHOOSE_DATE_TITLE"));
            Date date = dateChooser.select(new Date(System.currentTimeMillis()));
            
            if (dateChooser.isOkClicked() && date != null)
            {
               SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
               String dateStr = dateFormatter.format(date);
               // setText does not raise key events, so the text field's key listener does not fire
               // for this; the explicit fire below is what tells listeners about the new date.
               m_valueTextField.setText(dateStr);
               m_propertyChangeSupport.firePropertyChange(QUERY_STATEMENT_PROPERTY_CHANGE, "",
                  getQueryStatement());
            }
         }
      });
   }

   private void buiildAttributeTypeLabel()
   {
      m_attributeTypeLabel = (JLabel) formCreator.getComponent("attributeTypeLabel");
   }

   /**
    * Enter in the field reaches actionPerformed, whose source matches no combo, so it only
    * re-sends the statement; each key release also re-sends it, so listeners see every keystroke.
    */
   private void buildValueTextField()
   {
      m_valueTextField = (JTextField) formCreator.getComponent("valueTextField");
      m_valueTextField.addActionListener(this);
      m_valueTextField.addKeyListener(new KeyListener()
      {
         public void keyPressed(KeyEvent keyEvent)
         {}

         public void keyReleased(KeyEvent keyEvent)
         {
            m_propertyChangeSupport.firePropertyChange(QUERY_STATEMENT_PROPERTY_CHANGE, "",
               getQueryStatement());
         }

         public void keyTyped(KeyEvent keyEvent)
         {}
      });
   }

   /**
    * Fills the operator combo from DM_BOP_OPERATORS, so "=" is the first and default selection.
    */
   private void buildConditionCombo()
   {
      m_conditionCombo = (JComboBox) formCreator.getComponent("conditionCombo");
      for (int i = 0; i < DM_BOP_OPERATORS.length; i++)
      {
         String operator = DM_BOP_OPERATORS[i];
         m_conditionCombo.addItem(operator);
      }
      m_conditionCombo.addActionListener(this);
   }

   /**
    * Editable so the user can type a numeric index such as 2 next to the four localized keywords;
    * convertNLSToServerIndex passes typed text through unchanged.
    */
   private void buildAttributeIndexCombo()
   {
      m_attributeIndexCombo = (JComboBox) formCreator.getComponent("attributeIndexCombo");
      for (int i = 0; i < DM_EXPR_REPEAT_INDEX_STRINGS.length; i++)
      {
         String repeatingStr = DM_EXPR_REPEAT_INDEX_STRINGS[i];
         m_attributeIndexCombo.addItem(repeatingStr);
      }
      m_attributeIndexCombo.setEditable(true);
      m_attributeIndexCombo.addActionListener(this);
   }

   private void buildAttributesCombo()
   {
      m_attributeCombo = (JComboBox) formCreator.getComponent("attributeCombo");
      // Dropdown rows (index other than -1) whose label is found are shown as the label, two
      // spaces and the raw name in parentheses. The closed combo's own display, index -1, and
      // values with no label show the raw name. The stored item stays the raw attribute name
      // either way.
      m_attributeCombo.setRenderer(new BasicComboBoxRenderer()
                                   {
                                      public Component getListCellRendererComponent(
                                         JList list,
                                         Object value,
                                         int index,
                                         boolean isSelected,
                                         boolean cellHasFocus)
                                      {

                                         if (value != null && index != -1)
                                         {
                                            String displayName = this.getAttributeNlsLabel(value);
                                            if (displayName != null)
                                            {
                                               value = displayName + "  (" + value + ")";
                                               return super.getListCellRendererComponent(
                                                  list, value, index, isSelected, cellHasFocus);
                                            }
                                         }

                                         return super.getListCellRendererComponent(
                                            list, value, index, isSelected, cellHasFocus);
                                      }

                                      // Finds the label for one attribute. For a structured
                                      // process variable it uses the AttributePair display name.
                                      // For a simple variable it returns "", giving rows like "
                                      // (name)". For the workflow, the work item or a package it
                                      // asks the type info manager for the label under
                                      // getDmItemType.
                                      private String getAttributeNlsLabel(Object value)
                                      {
                                         String displayName;
                                         if (m_queryOnItemCombo.getSelectedItem().equals(
                                            s_processData)
                                            && !isPackageName((String) m_processDataCombo.getSelectedItem()))
                                         {
                                            if (isComplexTypeProcessVariable((String) m_processDataCombo.getSelectedItem()))
                                            {
                                               Hashtable varAttribHash = (Hashtable) m_processVarNameToAttrDetailsTable.get((String) m_processDataCombo.getSelectedItem());
                                               // Assumes the attribute list was filled from this
                                               // same variable's keys, so the lookup finds an
                                               // AttributePair for each row.
                                               displayName = ((AttributePair) varAttribHash.get((String) value)).getDisplayName();
                                            }
                                            else
                                            {
                                               displayName = "";
                                            }
                                         }
                                         else
                                         {
                                            if (value instanceof String)
                                            {
                                               displayName = m_typeInfoMgr
                                                  .getAttributeLabelByName(
                                                     getDmItemType(), (String) value);
                                            }
                                            else
                                              return null;
                                         }
                                         return displayName;
                                      }
                                   }

      );

      m_attributeCombo.addActionListener(this);
   }

   /**
    * Starts with the process variable and package names but disabled; actionPerformed enables it
    * only when process data or process parameters is chosen and the editor is not read-only.
    */
   private void buildPackageCombo()
   {
      m_processDataCombo = (JComboBox) formCreator.getComponent("packageCombo");
      populateProcessDataCombo(s_processData);
      m_processDataCombo.addActionListener(this);
      m_processDataCombo.setEnabled(false);
   }

   /**
    * Items are added in a fixed order, so the running workflow is the first and default choice.
    */
   private void buildQueryOnItemCombo()
   {
      m_queryOnItemCombo = (JComboBox) formCreator.getComponent("queryOnItemCombo");
      m_queryOnItemCombo.addItem(s_runningWF);
      m_queryOnItemCombo.addItem(s_lastCompleteWI);
      // Activity templates are offered only the running workflow and the last completed work item
      // as the item to query.
      if (!isActivityTemplate)
      {
         m_queryOnItemCombo.addItem(s_processData);
         m_queryOnItemCombo.addItem(s_processParam);
      }
      
      // If there are neither process variables nor packages, remove the process data item
      if (m_processVarNameToAttrDetailsTable != null && 
            m_processVarNameToAttrDetailsTable.isEmpty() && 
            m_packageMap != null && m_packageMap.isEmpty())
      {
         // Process data is dropped only when there are no variables and no packages; one of either
         // keeps it.
         m_queryOnItemCombo.removeItem(s_processData);
      }
      
      // If there are no process parameters, remove the menu item
      if (m_processParamToAttrDetailsTable.isEmpty())
      {
        // The parameter choice is dropped whenever the parameter table is empty, which also covers
        // activity templates that never added it, since removeItem ignores absent items.
        m_queryOnItemCombo.removeItem(s_processParam);
      }
      
      m_queryOnItemCombo.addActionListener(this);
   }

   /**
    * Refills the attribute combo for the current query item. The workflow and work item use their
    * type's attributes. Process data uses the package type's attributes or a structured variable's
    * attribute names. For a simple variable or a parameter the result is an empty vector, so the
    * list is emptied. A null vector, when nothing is selected in process data, leaves the old
    * items.
    */
   private void populateFields()
   {
      Vector attrVec = null;
      if (m_queryOnItemCombo.getSelectedItem().equals(s_runningWF))
      {
         attrVec = getAttributes(DM_WORKFLOW);
      }
      else if (m_queryOnItemCombo.getSelectedItem().equals(s_lastCompleteWI))
      {
         attrVec = getAttributes(DM_WORKITEM);
      }
      else if (m_queryOnItemCombo.getSelectedItem().equals(s_processData))
      {
         attrVec = getAttributesForProcessDataItem((String) m_processDataCombo.getSelectedItem());
      }
      else if (m_queryOnItemCombo.getSelectedItem().equals(s_processParam))
      {
         attrVec = getAttributesForProcessDataItem((String) m_processDataCombo.getSelectedItem());
      }

      if (attrVec != null)
      {
         // The sorted copy is what goes into the combo, so after each refill the first sorted name
         // becomes the default attribute.
         Vector sortedAttrVec = EditorUtil.sortStringUtil(attrVec, false);
         addAllItems(m_attributeCombo, sortedAttrVec);
      }

   }

   /**
    * Rebuilds the process data list for the chosen kind of item: variable names and then package
    * names for process data, or parameter names for parameters. Any other kind leaves the list
    * empty.
    */
   private void populateProcessDataCombo(String itemType)
   {
      if (m_processDataCombo == null)
         return;

      // Every listener is removed, not just this one, so that removeAllItems and addItem do not
      // call actionPerformed partway through the rebuild. Only this object is added back at the
      // end.
      removeAllActionListeners(m_processDataCombo);
      m_processDataCombo.removeAllItems();

      if (itemType.equals(s_processData))
      {
         Set projectDataKeySet = m_processVarNameToAttrDetailsTable.keySet();
         for(Object projectDataLabel : projectDataKeySet)
         {
            m_processDataCombo.addItem(projectDataLabel);
         }
         
         projectDataKeySet = m_packageMap.keySet();
         for(Object projectDataLabel : projectDataKeySet)
         {
            m_processDataCombo.addItem(projectDataLabel);
         }
      }
      else if (itemType.equals(s_processParam))
      {
         Set<String> paramMapKeySet = m_processParamToAttrDetailsTable.keySet();
         for(String paramName : paramMapKeySet)
         {
            m_processDataCombo.addItem(paramName);
         }
      }

      m_processDataCombo.addActionListener(this);
   }

   private void removeAllActionListeners(JComboBox processDataCombo)
   {
      if (processDataCombo != null)
      {
         ActionListener[] listeners = processDataCombo.getActionListeners();
         for(ActionListener actionListener : listeners)
            processDataCombo.removeActionListener(actionListener);         
      }
   }

   /**
    * Returns null only for a null name. A package yields its type's attributes from the type info
    * manager, and a structured variable yields its attribute names. Anything else, such as a
    * simple variable or a parameter name, yields an empty vector.
    */
   private Vector getAttributesForProcessDataItem(String itemType)
   {
      if (itemType == null)
      {
         return null;
      }
      
      Vector returnVec = new Vector();
      if (isPackageName(itemType))
      {
         PackageHolder holder = (PackageHolder) m_packageMap.get(itemType);
         // The package holder's type, not the package name, is the type the type info manager
         // knows.
         returnVec = getAttributes(holder.getType());
      }
      else if (isComplexTypeProcessVariable(itemType))
      {
         Enumeration e = ((Hashtable)m_processVarNameToAttrDetailsTable.get(itemType)).keys();
         while (e.hasMoreElements())
            returnVec.add((String)e.nextElement());
      }
      return returnVec;
   }

   /**
    * A process variable is structured exactly when its table entry is a Hashtable of attributes,
    * as filled by populateProcessVariables.
    */
   private boolean isComplexTypeProcessVariable(String itemType)
   {
      if (itemType == null)
         return false;
      if (isProcessVariable(itemType))
      {
         return (m_processVarNameToAttrDetailsTable.get(itemType) instanceof Hashtable);
      }
      else
         return false;
   }
 
   /**
    * These three membership tests all answer false for null and rely on names being unique across
    * variables, parameters and packages; when a name is in more than one table, callers decide by
    * the order in which they test.
    */
   private boolean isProcessVariable(String itemType)
   {
      if (itemType != null && m_processVarNameToAttrDetailsTable != null)
      {
         return m_processVarNameToAttrDetailsTable.containsKey(itemType);
      }
      else
         return false;
      
   }

   private boolean isProcessParam(String itemType)
   {
      if (itemType != null && m_processParamToAttrDetailsTable != null)
      {
         return m_processParamToAttrDetailsTable.containsKey(itemType);
      }
      else
         return false;
      
   }

   private boolean isPackageName(String itemType)
   {
      if (itemType != null && m_packageMap != null)
      {
         return m_packageMap.containsKey(itemType);
      }
      else
         return false;
   }

   /**
    * Returns the panel for the caller to place in its own window; it is null if the form could not
    * be loaded.
    */
   public JPanel getQueryBuilderPanel()
   {
      return m_queryBuilderPanel;
   }

   /**
    * Changes to the query item, process data or attribute combos refresh the dependent controls. A
    * query-item change first enables the process data list and refills it for process data or
    * parameters, or disables it otherwise, then refills attributes. A process data change refills
    * attributes. Every event, including operator, index and Enter in the value field, ends by
    * re-sending the statement.
    */
   public void actionPerformed(ActionEvent event)
   {
      if (event.getSource() == m_queryOnItemCombo || event.getSource() == m_attributeCombo
         || event.getSource() == m_processDataCombo)
      {
         if (event.getSource() == m_queryOnItemCombo)
         {
            if (m_queryOnItemCombo.getSelectedItem().equals(s_processData) ||
                m_queryOnItemCombo.getSelectedItem().equals(s_processParam))
            {
               m_processDataCombo.setEnabled(!m_isReadOnly);
               populateProcessDataCombo((String) m_queryOnItemCombo.getSelectedItem());
            }
            else
            {
               m_processDataCombo.setEnabled(false);
            }
            populateFields();
         }
         if (event.getSource() == m_processDataCombo)
         {
            populateFields();
         }

         // These steps read the freshly filled combos, so they must run after the refills above.
         setAttributesComboEnabledOrDisabled();
         setIndexComboEnabledOrDisabled();
         setAttributeTypeLabel();
         showOrHideDateChooser();
         
         showOrHideBooleanCombo();
      }

      m_propertyChangeSupport.firePropertyChange(QUERY_STATEMENT_PROPERTY_CHANGE, "",
         getQueryStatement());
   }

   /**
    * Shows the true/false combo in place of the text field when the selected attribute is boolean.
    * For any other type, or the -1 from an unresolved attribute, it shows the text field.
    */
   private void showOrHideBooleanCombo()
   {
      int type = getAttributeType(getQueryOnItemForStatement(),
         (String) m_attributeCombo.getSelectedItem());
      if (type == IDfDataType.DF_BOOLEAN)
      {
         m_valueTextField.setVisible(false);
         m_booleanValueCombo.setVisible(true);
      }
      else
      {
         m_valueTextField.setVisible(true);
         m_booleanValueCombo.setVisible(false);               
      }
   }
   
   /**
    * There is no attribute to choose for a simple process variable or a parameter, since the
    * statement uses a storage attribute chosen in getQueryStatement instead, so the list is
    * disabled for both.
    */
   private void setAttributesComboEnabledOrDisabled()
   {
      if ((m_queryOnItemCombo.getSelectedItem().equals(s_processData)
            && isProcessVariable((String) m_processDataCombo.getSelectedItem())
            && !isComplexTypeProcessVariable((String) m_processDataCombo.getSelectedItem()))
         || (m_queryOnItemCombo.getSelectedItem().equals(s_processParam)))
      {
         m_attributeCombo.setEnabled(false);
      }
      else
         m_attributeCombo.setEnabled(!m_isReadOnly);
   }
   
   /**
    * Shows the date picker button only when the selected attribute, variable or parameter is a
    * time. Workflow, work item and package attributes are resolved through the type info manager,
    * parameters through their primitive type, and process variables through their table entry.
    */
   private void showOrHideDateChooser()
   {
      String itemType = (String) m_queryOnItemCombo.getSelectedItem();
      if (itemType.equals(s_runningWF)
         || itemType.equals(s_lastCompleteWI)
         || (itemType.equals(s_processData) && isPackageName((String) m_processDataCombo.getSelectedItem())))
      {
         String type = getDmItemType();
         String attrName = (String) m_attributeCombo.getSelectedItem();
         if (m_typeInfoMgr.getDataTypeFromAttrName(type, attrName) == IDfDataType.DF_TIME)
         {
            m_datePickerButton.setVisible(true);
         }
         else
         {
            m_datePickerButton.setVisible(false);
         }
      }
      else if (itemType.equals(s_processParam))
      {
        String paramName = (String)m_processDataCombo.getSelectedItem();
        IDfPrimitiveType value = m_processParamToAttrDetailsTable.get(paramName);
        if (value.getId() == IDfDataType.DF_TIME)
        {
       m_datePickerButton.setVisible(true);
        }
        else
        {
       m_datePickerButton.setVisible(false);
        }
      }
      else
      {
         // Reached only for process data whose selection is not a package, so the name is taken to
         // be a process variable.
         String processVariableType = (String) m_processDataCombo.getSelectedItem();
         if (isComplexTypeProcessVariable(processVariableType))
         {
            Hashtable typeMap = (Hashtable) m_processVarNameToAttrDetailsTable.get(processVariableType);
            AttributePair pair = (AttributePair) typeMap.get((String) m_attributeCombo.getSelectedItem());
            // A structured variable whose selected attribute is not one of its own attributes
            // stops here with an exception instead of guessing a type.
            if (pair == null)
            {
               throw new RuntimeException("Attributes don't match the type selected.");               
            }
            if (pair.getType().getId() == IDfDataType.DF_TIME)
            {
               m_datePickerButton.setVisible(true);
            }
            else
            {
               m_datePickerButton.setVisible(false);
            }
         }
         else
         {
            IDfPrimitiveType type = (IDfPrimitiveType) m_processVarNameToAttrDetailsTable.get(processVariableType);
            if (type.getId() == IDfDataType.DF_TIME)
            {
               m_datePickerButton.setVisible(true);
            }
            else
            {
               m_datePickerButton.setVisible(false);
            }
         }
      }
   }

   /**
    * Sets a label such as "attribute name plus type name" through the DF_WF_ATTR_TYPE_NAME
    * resource. For a simple process variable or a parameter the item name takes the attribute's
    * place. A time type appends the server date format hint.
    */
   private void setAttributeTypeLabel()
   {
      String itemType = getQueryOnItemForStatement();
      String attrName = (String) m_attributeCombo.getSelectedItem();
      int typeId = getAttributeType(itemType, attrName);
      
      String attributeTypeLabelStr = "";
      if (itemType.equals(DM_WORKFLOW)
      || itemType.equals(DM_WORKITEM)
      || isPackageName(itemType))
      {
         String type = getTypeNameString(typeId);
         attributeTypeLabelStr = EditorUtil.substStringParams(
            DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
            attrName, type, null);
      }            
      else if (isComplexTypeProcessVariable(itemType))
      {
         String type = getTypeNameString(typeId);
         attributeTypeLabelStr = EditorUtil.substStringParams(
            DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
            attrName, type, null);
      }
      else
      {
         String type = getTypeNameString(typeId);
         attributeTypeLabelStr = EditorUtil.substStringParams(
            DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
            itemType, type, null);
      }
      
      if (typeId == IDfDataType.DF_TIME)
         attributeTypeLabelStr += " " + SERVER_DATE_FORMAT_LABEL;

      m_attributeTypeLabel.setText(attributeTypeLabelStr);
   }

   /**
    * Resolves a type id for an item and attribute, or returns -1 when the item matches none of the
    * known kinds. Workflow, work item and package types go through the type info manager. Note
    * that the structured-variable branch reads the attribute from the attribute combo, not from
    * attrName, so the combo must already hold the wanted attribute.
    */
   private int getAttributeType(String itemType, String attrName)
   {
      int typeId = -1;
      if (itemType.equals(DM_WORKFLOW)
      || itemType.equals(DM_WORKITEM)
      || isPackageName(itemType))
      {
         // The package name is swapped for the package holder's type before the lookup, because
         // the type info manager knows types, not package names.
         String type = itemType;
         if (isPackageName(type))
         {
            PackageHolder packageHolder = (PackageHolder) m_packageMap.get(itemType);
            type = packageHolder.getType();
         }
         typeId = m_typeInfoMgr.getDataTypeFromAttrName(type, attrName);
      }            
      else if (isProcessVariable(itemType))
      {
         if (isComplexTypeProcessVariable(itemType))
         {
            Hashtable typeMap = (Hashtable) m_processVarNameToAttrDetailsTable.get(itemType);
            AttributePair pair = (AttributePair) typeMap.get((String) m_attributeCombo.getSelectedItem());
            if (pair == null)
            {
               throw new RuntimeException("Attributes don't match the type selected.");               
            }
            typeId = pair.getType().getId();
         }
         else
         {
            IDfPrimitiveType type = (IDfPrimitiveType) m_processVarNameToAttrDetailsTable.get(itemType);
            typeId = type.getId();      
         }
      }
      else if (isProcessParam(itemType))
      {
        IDfPrimitiveType type = m_processParamToAttrDetailsTable.get(itemType);
        typeId = type.getId();      
      }
      return typeId;
   }
   
   /**
    * Maps IDfDataType ids to the readable names above; any other id, including -1 from an
    * unresolved attribute, gives "undefined".
    */
   private String getTypeNameString(int typeId)
   {
      switch (typeId)
      {
         case IDfDataType.DF_BOOLEAN:
            return ConditionStatementBuilder.BOOLEAN_TYPE;
         case IDfDataType.DF_DOUBLE:
            return ConditionStatementBuilder.DOUBLE_TYPE;
         case IDfDataType.DF_ID:
            return ConditionStatementBuilder.ID_TYPE;
         case IDfDataType.DF_INTEGER:
            return ConditionStatementBuilder.INTEGER_TYPE;
         case IDfDataType.DF_STRING:
            return ConditionStatementBuilder.STRING_TYPE;
         case IDfDataType.DF_TIME:
            return ConditionStatementBuilder.TIME_TYPE;
         default:
            return ConditionStatementBuilder.UNDEFINED_TYPE;
      }
   }

   /**
    * Enables the index combo only for repeating attributes, unless the editor is read-only. Type
    * attributes are checked through the type info manager and structured-variable attributes
    * through their AttributePair. Simple variables and parameters always disable it.
    */
   private void setIndexComboEnabledOrDisabled()
   {
      String itemType = (String) m_queryOnItemCombo.getSelectedItem();
      if (itemType.equals(s_runningWF) 
            || itemType.equals(s_lastCompleteWI)
            || (itemType.equals(s_processData) && isPackageName((String) m_processDataCombo.getSelectedItem())))
      {
         String type = getDmItemType();
         String attrName = (String) m_attributeCombo.getSelectedItem();
         if (m_typeInfoMgr.isTypeAttrRepeating(type, attrName))
         {
            m_attributeIndexCombo.setEnabled(!m_isReadOnly);
         }
         else
         {
            m_attributeIndexCombo.setEnabled(false);
         }
      }
      else
      {
         String processVariableType = (String) m_processDataCombo.getSelectedItem();
         if (isComplexTypeProcessVariable(processVariableType))
         {
            Hashtable typeMap = (Hashtable)m_processVarNameToAttrDetailsTable.get(processVariableType);
            AttributePair repeatingPair = (AttributePair) typeMap.get((String) m_attributeCombo
               .getSelectedItem());
            if (repeatingPair == null)
            {
               throw new RuntimeException("Attributes don't match the type selected.");
            }

            boolean isRepeating = repeatingPair.isRepeating();
            if (isRepeating)
            {
               m_attributeIndexCombo.setEnabled(!m_isReadOnly);
            }
            else
            {
               m_attributeIndexCombo.setEnabled(false);
            }
         }
         else
         {
            m_attributeIndexCombo.setEnabled(false);
         }
      }
   }

   /**
    * Builds the statement from the current controls. The item comes first, then a dot and the
    * attribute. Next comes an index in parentheses, but only while the index combo is enabled.
    * After that are the operator and the value, each set off by spaces. For example, an integer
    * variable v compared with ">" and 5 gives "v.<storage attribute> > 5", and a repeating string
    * attribute s at LAST with "=" and abc gives "prefix.s(LAST) = "abc"".
    */
   public String getQueryStatement()
   {
      StringBuilder queryStatementBuffer = new StringBuilder(80);
      String itemType = getQueryOnItemForStatement();
      queryStatementBuffer.append(itemType);
      queryStatementBuffer.append(".");
      String attrName = null;
      if (isProcessParam(itemType))
      {
         IDfPrimitiveType type = m_processParamToAttrDetailsTable.get(itemType);
         // Parameters and simple variables have no chosen attribute; ProcessVariableUtils supplies
         // the storage attribute name for their primitive type.
         attrName = ProcessVariableUtils.getStorageAttributeName(type);
         queryStatementBuffer.append(attrName);
      }
      else if (isProcessVariable(itemType) && !isComplexTypeProcessVariable(itemType))
      {
         IDfPrimitiveType type = (IDfPrimitiveType) m_processVarNameToAttrDetailsTable.get(itemType);
         attrName = ProcessVariableUtils.getStorageAttributeName(type);
         queryStatementBuffer.append(attrName);
      }
      else
      {
         attrName = (String) m_attributeCombo.getSelectedItem();
         queryStatementBuffer.append(attrName);
      }

      // Enablement stands in for "attribute is repeating", so a read-only editor, which keeps the
      // combo disabled, builds the statement without an index.
      if (m_attributeIndexCombo.isEnabled())
      {
         queryStatementBuffer.append("(");
         String nlsIndex = (String) m_attributeIndexCombo.getSelectedItem();
         String index = convertNLSToServerIndex(nlsIndex);
         queryStatementBuffer.append(index);
         queryStatementBuffer.append(")");
      }
      queryStatementBuffer.append(" ");
      queryStatementBuffer.append((String) m_conditionCombo.getSelectedItem());
      queryStatementBuffer.append(" ");

      String valueStr = "";
      int type = getAttributeType(itemType, attrName);
      // A boolean value comes from the combo and is turned into TRUE or FALSE; every other type
      // takes the text field as typed.
      if (type == IDfDataType.DF_BOOLEAN)
      {
        String value = (String) m_booleanValueCombo.getSelectedItem();          
        valueStr = convertNLSToServerBoolean(value);          
      }
      else
        valueStr = m_valueTextField.getText();
      type = getAttributeType(itemType, attrName);
      // String, time and ID values are wrapped in double quotes, while numbers and booleans go in
      // bare; text that already contains a quote is written as is.
      if (type == IDfDataType.DF_STRING || type == IDfDataType.DF_TIME || type == IDfDataType.DF_ID)
      {
         String quteStr = "\"";
         queryStatementBuffer.append(quteStr);
         queryStatementBuffer.append(valueStr);
         queryStatementBuffer.append(quteStr);
      }
      else
      {
         queryStatementBuffer.append(valueStr);
      }

      return queryStatementBuffer.toString();
   }

   /**
    * Turns a localized index label into its server keyword. A null, or text typed by the user such
    * as "3", comes back unchanged.
    */
   private String convertNLSToServerIndex (String nlsIndex)
   {
      if (nlsIndex == null)
      {
         return nlsIndex;
      }
      
      if (nlsIndex.equals(DF_WF_EXPR_STRING_ALL))
         return "ALL";  
      else if (nlsIndex.equals(DF_WF_EXPR_STRING_ANY))
         return "ANY";  
      else if (nlsIndex.equals(DF_WF_EXPR_STRING_FIRST))
         return "FIRST";  
      else if (nlsIndex.equals(DF_WF_EXPR_STRING_LAST))
         return "LAST";  
      else 
         return nlsIndex;
   }

   /**
    * The inverse of convertNLSToServerIndex, used when loading a statement, so the index combo
    * shows the localized label; a numeric index passes through unchanged.
    */
   private String convertServerToNLSIndex (String serverIndex)
   {
      if (serverIndex == null)
      {
         return null;
      }
      
      if (serverIndex.equals("ALL"))
         return DF_WF_EXPR_STRING_ALL;  
      else if (serverIndex.equals("ANY"))
         return DF_WF_EXPR_STRING_ANY;  
      else if (serverIndex.equals("FIRST"))
         return DF_WF_EXPR_STRING_FIRST;  
      else if (serverIndex.equals("LAST"))
         return DF_WF_EXPR_STRING_LAST;  
      else 
         return serverIndex;
   }

   /**
    * Any value other than the localized true label, including one from a changed resource string,
    * becomes FALSE.
    */
   private String convertNLSToServerBoolean (String value)
   {
      if (value.equals(DF_WF_TRUE))
         return TRUE_STRING;
      else
         return FALSE_STRING;
   }
   
   /**
    * Detaches this listener so that emptying and refilling the combo does not call
    * actionPerformed, then reattaches it. A null list just empties the combo.
    */
   private void addAllItems(JComboBox combo, List items)
   {
      combo.removeActionListener(this);
      combo.removeAllItems();
      if (items != null)
      {
         for(Object item : items)
         {
            combo.addItem(item);
         }
      }
      combo.addActionListener(this);
   }

   /**
    * Attribute names of a type, as the type info manager reports them.
    */
   private Vector getAttributes(String type)
   {
      return m_typeInfoMgr.getTypeAttributes(type);
   }

   /**
    * Gives the type to use with the type info manager: the workflow or work item type names, or
    * otherwise the holder type of the selected package. Callers reach the last branch only when
    * the process data selection is a package.
    */
   private String getDmItemType()
   {
      if (m_queryOnItemCombo.getSelectedItem().equals(s_runningWF))
         return DM_WORKFLOW;
      else if (m_queryOnItemCombo.getSelectedItem().equals(s_lastCompleteWI))
         return DM_WORKITEM;
      else
      {
         String itemLabel = (String) m_processDataCombo.getSelectedItem();
         PackageHolder type = (PackageHolder) m_packageMap.get(itemLabel);
         return type.getType();
      }
   }

   /**
    * Gives the statement prefix: a type name for the workflow or the work item, otherwise the
    * selected process data name, which may be a variable, package or parameter name.
    */
   private String getQueryOnItemForStatement()
   {
      if (m_queryOnItemCombo.getSelectedItem().equals(s_runningWF))
         return DM_WORKFLOW;
      else if (m_queryOnItemCombo.getSelectedItem().equals(s_lastCompleteWI))
         return DM_WORKITEM;
      else
      {
         return (String)m_processDataCombo.getSelectedItem();
      }
   }

   /**
    * Loads a stored statement into the controls. Each setSelectedItem below fires actionPerformed,
    * so the query item must be set first, which refills process data. Process data comes next,
    * which refills attributes, then the attribute, index and operator. Combos that are not
    * editable ignore a value they do not contain, while the editable index combo accepts any text.
    */
   public void setCondition(String conditionStatement)
   {
      // The field is cleared first so that a boolean or unparseable statement does not leave an
      // earlier value behind.
      m_valueTextField.setText("");
      String itemType = ConditionStatementHelper.getQueryOnItem(conditionStatement);
      String attrName = ConditionStatementHelper.getAttributeName(conditionStatement);
      String indexStr = ConditionStatementHelper.getIndex(conditionStatement);
      indexStr = convertServerToNLSIndex(indexStr);
      String conditionStr = ConditionStatementHelper.getComparator(conditionStatement);
      String value = ConditionStatementHelper.getValue(conditionStatement);

      if (itemType == null || attrName == null || conditionStr == null)
      {
         // When the statement can't be split into item, attribute and comparator, the selections
         // are kept and only control enablement is refreshed.
         restBuilderPanel();
      }
      else
      {
         if (itemType.equals(DM_WORKFLOW))
         {
            m_queryOnItemCombo.setSelectedItem(s_runningWF);
         }
         else if (itemType.equals(DM_WORKITEM))
         {
            m_queryOnItemCombo.setSelectedItem(s_lastCompleteWI);
         }
         else if (isProcessParam(itemType))
         {
            m_queryOnItemCombo.setSelectedItem(s_processParam);
            m_processDataCombo.setSelectedItem(itemType);
         }
         else
         {
            m_queryOnItemCombo.setSelectedItem(s_processData);
            m_processDataCombo.setSelectedItem(itemType);
         }
         m_attributeCombo.setSelectedItem(attrName);
         m_attributeIndexCombo.setSelectedItem(indexStr);
         m_conditionCombo.setSelectedItem(conditionStr);
         // The type is resolved after the attribute was selected, because the structured-variable
         // branch of getAttributeType reads the attribute combo.
         int type = getAttributeType(itemType, attrName);
         if (type == IDfDataType.DF_BOOLEAN)
         {
           m_booleanValueCombo.setSelectedItem(convertServerToNLSBoolean(value));                    
         }
         else
           m_valueTextField.setText(value);
      }
   }
   
   /**
    * Trims and upper-cases the stored text, so " true " shows the localized true label; anything
    * else shows the localized false label.
    */
   private String convertServerToNLSBoolean(String value)
   {
      String trimmedValue = value.trim();
      trimmedValue = trimmedValue.toUpperCase();
      if (trimmedValue.equals(TRUE_STRING))
         return DF_WF_TRUE;
      else
         return DF_WF_FALSE;
   }
   
   /**
    * Refreshes only enablement, of the process data list, the attribute list and the index combo,
    * from the current selections, without refilling any list.
    */
   private void restBuilderPanel()
   {
      setProcessDataComboEnabledOrDisabled();
      setAttributesComboEnabledOrDisabled();
      setIndexComboEnabledOrDisabled();
   }

   private void setProcessDataComboEnabledOrDisabled()
   {
      if (m_queryOnItemCombo.getSelectedItem().equals(s_processData) ||
          m_queryOnItemCombo.getSelectedItem().equals(s_processParam))
         m_processDataCombo.setEnabled(!m_isReadOnly);
      else
         m_processDataCombo.setEnabled(false);
   }

   /**
    * Listeners receive QUERY_STATEMENT_PROPERTY_CHANGE events whose new value is the statement
    * text built after each change.
    */
   public void registerPropertyChangeListener(PropertyChangeListener listener)
   {
      m_propertyChangeSupport.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener)
   {
      m_propertyChangeSupport.removePropertyChangeListener(listener);
   }

   /**
    * Checks a statement, not the controls, in a fixed order: empty text, then the repeating index,
    * the value against the attribute type, unsupported characters and finally the operator. The
    * first failure shows its own dialog, moves focus to the matching control and returns false.
    */
   public boolean validateStatement(String conditionStatement)
   {
      String statementInvalidTitle = DfWorkflowEditor
         .getResourceString("DF_WF_CONDITION_STATEMENT_ERR_MSG_TITLE");
      if (conditionStatement == null || conditionStatement.length() == 0)
      {
         DfWorkflowMessageDialog.showMessage(DfWorkflowEditor
            .s_mainFrame,
            DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STRING_EMPTY_ERR_MSG"),
            statementInvalidTitle, JOptionPane.ERROR_MESSAGE, null, null, null);
         return false;
      }

      String itemType = ConditionStatementHelper.getQueryOnItem(conditionStatement);
      String attrName = ConditionStatementHelper.getAttributeName(conditionStatement);
      String indexStr = ConditionStatementHelper.getIndex(conditionStatement);
      String conditionStr = ConditionStatementHelper.getComparator(conditionStatement);
      String value = ConditionStatementHelper.getValue(conditionStatement);

      if (!validateAttributeIndex(itemType, attrName, indexStr))
      {
         m_attributeIndexCombo.requestFocusInWindow();
         return false;
      }

      if (!validateValueType(itemType, attrName, value))
      {
         m_valueTextField.requestFocusInWindow();
         return false;
      }

      if (!isValueDevoidOfBadChars(value))
      {
         m_valueTextField.requestFocusInWindow();
         return false;
      }
      
      if (!validateComparator(conditionStr, itemType, attrName))
      {
         m_conditionCombo.requestFocusInWindow();
         return false;
      }

      
      return true;
   }

   /**
    * EditorUtil reports the first unsupported character it finds, or null; that character is
    * passed into the message so the user sees what to remove.
    */
   private boolean isValueDevoidOfBadChars(String value)
   {
      String badChar = EditorUtil.getConditionUnsupportedChar(value);
      if (badChar != null)
      {         
         DfWorkflowMessageDialog.showMessage(DfWorkflowEditor
               .s_mainFrame, DfWorkflowEditor.getResourceBundle(),
            "DF_WF_CONDITION_INVALID_CHAR_ERR_MSG",
            "DF_WF_ERROR_DETAILS_TITLE", JOptionPane.ERROR_MESSAGE, badChar, null,
            null);

         return false;
      }
      else
         return true;
   }

   /**
    * Resolves the type in this order: parameter, then anything that is not a process variable
    * (workflow, work item or package through the type info manager), then a structured variable,
    * then a simple variable. Only = and <> are allowed for string, boolean and ID types; e.g. ">"
    * on a string attribute fails with that operator and "String" in the message.
    */
   private boolean validateComparator(String conditionStr, String itemType, String attrName)
   {
      boolean isOK = true;
      int type = -1;
      if (isProcessParam(itemType))
      {
        IDfPrimitiveType ptype = m_processParamToAttrDetailsTable.get(itemType);
        type = ptype.getId();
      }              
      else if (!isProcessVariable(itemType))
      {
         String localItemType = itemType;
         if (isPackageName(itemType))
         {
            PackageHolder packageHolder = (PackageHolder) m_packageMap.get(itemType);
            localItemType = packageHolder.getType();
         }
         type = m_typeInfoMgr.getDataTypeFromAttrName(localItemType, attrName);
      }              
      else if (isComplexTypeProcessVariable(itemType))
      {
         Hashtable typeMap = (Hashtable) m_processVarNameToAttrDetailsTable.get(itemType);
         // Here the attribute comes from the statement itself, unlike getAttributeType, which
         // reads the attribute combo.
         AttributePair pair = (AttributePair)typeMap.get(attrName);
         IDfPrimitiveType ptype = pair.getType();
         type = ptype.getId();
      }
      else
      {
         IDfPrimitiveType ptype = (IDfPrimitiveType ) m_processVarNameToAttrDetailsTable.get(itemType);
         type = ptype.getId();
      }
      
      if ((type == IDfDataType.DF_STRING || type == IDfDataType.DF_BOOLEAN || type == IDfDataType.DF_ID) &&
            (conditionStr.equals(">") || conditionStr.equals("<") || conditionStr.equals("<=") || conditionStr.equals(">=")))
      {
         DfWorkflowMessageDialog.showMessage(DfWorkflowEditor
            .s_mainFrame, DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_OPERATOR_INVALID"),
              ERROR_TITLE, JOptionPane.ERROR_MESSAGE, conditionStr, getTypeNameString(type), null);
         isOK = false;
      }
         
      return isOK;
   }   

   /**
    * Resolves the type the same way as validateComparator, then checks the value text against it.
    * Strings always pass, and types not listed, such as -1, pass too. For example "12" passes as
    * an integer, while "1.5" and "3000000000" fail parseInt, the second by overflow.
    */
   private boolean validateValueType(String itemType, String attrName, String value)
   {
      boolean isOK = true;
      int type = -1;
      if (isProcessParam(itemType))
      {
        IDfPrimitiveType ptype = m_processParamToAttrDetailsTable.get(itemType);
        type = ptype.getId();
      }              
      else if (!isProcessVariable(itemType))
      {
         String localItemType = itemType;
         if (isPackageName(itemType))
         {
            PackageHolder packageHolder = (PackageHolder) m_packageMap.get(itemType);
            localItemType = packageHolder.getType();
         }
         type = m_typeInfoMgr.getDataTypeFromAttrName(localItemType, attrName);
      }              
      else if (isComplexTypeProcessVariable(itemType))
      {
         Hashtable typeMap = (Hashtable) m_processVarNameToAttrDetailsTable.get(itemType);
         AttributePair pair = (AttributePair)typeMap.get(attrName);
         IDfPrimitiveType ptype = pair.getType();
         type = ptype.getId();
      }
      else
      {
         IDfPrimitiveType ptype = (IDfPrimitiveType ) m_processVarNameToAttrDetailsTable.get(itemType);
         type = ptype.getId();
      }
      
      if (type == IDfDataType.DF_STRING)
         return true;
      else if (type == IDfDataType.DF_DOUBLE)
      {
         try
         {
            Double.parseDouble(value);
         }
         catch (NumberFormatException e)
         {
            String titleStr = DfWorkflowEditor.getResourceString("DF_WF_INVALID_DOUBLE_TYPE");
            DfWorkflowMessageDialog.showMessage(DfWorkflowEditor
               .s_mainFrame, titleStr,
              ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
         }
      }
      else if (type == IDfDataType.DF_INTEGER)
      {
         try
         {
            Integer.parseInt(value);
         }
         catch (NumberFormatException e)
         {
            String titleStr = DfWorkflowEditor.getResourceString("DF_WF_INVALID_INTEGER_TYPE");
            DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, titleStr,
               ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
         }
      }
      else if (type == IDfDataType.DF_BOOLEAN)
      {
         // Either literal passes in any case, so "true" and "False" are both accepted.
         if (!(value.equalsIgnoreCase(TRUE_STRING)) && !(value.equalsIgnoreCase(FALSE_STRING)))
         {
            DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, 
              "The value you enter can only be true or false",
              ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
         }
      }
      else if (type == IDfDataType.DF_ID)
      {
         if (!DfId.isObjectId(value) )
         {
            String titleStr = DfWorkflowEditor.getResourceString("DF_WF_INVALID_OBJECTID_TYPE");
            DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, titleStr,
               ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
         }
      }
      else if (type == IDfDataType.DF_TIME)
      {
         // The picker writes text with DATE_FORMAT, while the check here parses with
         // DfcUtil.getTime and its own pattern string, and fails when the result is not a valid
         // time.
         if (!DfcUtil.getTime(value, "mm/dd/yyyy hh:mi:ss").isValid())
         {
            String titleStr = DfWorkflowEditor.getResourceString("DF_WF_INVALID_TIME_TYPE");
            DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, titleStr,
               ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
         }
      }

      return isOK;
   }

   /**
    * Checks the index only for repeating attributes. An empty or missing index fails; one of the
    * four server keywords passes as is, and any other text must parse as an int, so "2" passes and
    * "two" fails. For attributes that do not repeat, any index is ignored.
    */
   private boolean validateAttributeIndex(String itemType, String attrName, String indexStr)
   {
      boolean isRepeating = isAttributeRepeating(itemType, attrName);
      if (isRepeating)
      {
         if (indexStr == null || indexStr.length() == 0)
         {
            String errMsg = DfWorkflowEditor
               .getResourceString("DF_WF_TRANSITION_RPT_VAL_ATTR_INDEX_INVALID_ERROR");
            DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, errMsg,
               ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
         }

         boolean isRepeatingString = false;
         for(String indexString : SERVER_REPEATING_STRINGS)
            if (indexStr.equals(indexString))
            {
               isRepeatingString = true;
            }
         
         if(isRepeatingString)
            return true;
         
         try
         {
            Integer.parseInt(indexStr);
         }
         catch (NumberFormatException e)
         {
            String errMsg = DfWorkflowEditor
               .getResourceString("DF_WF_TRANSITION_RPT_VAL_ATTR_INDEX_INVALID_ERROR");
            DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, errMsg,
               ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
         }
      }

      return true;

   }

   /**
    * Anything that is not a process variable is looked up through the type info manager, with a
    * package name first mapped to its holder's type; structured variables use the AttributePair
    * flag, and simple variables are never repeating.
    */
   private boolean isAttributeRepeating(String itemType, String attrName)
   {
      boolean isRepeating = false;
      if (!isProcessVariable(itemType))
      {
         String localItemType = itemType;
         if (isPackageName(itemType))
         {
            PackageHolder packageHolder = (PackageHolder) m_packageMap.get(itemType);
            localItemType = packageHolder.getType();
         }
         isRepeating = m_typeInfoMgr.isTypeAttrRepeating(localItemType, attrName);
      }
      else if(isComplexTypeProcessVariable(itemType))
      {
         Hashtable typeMap = (Hashtable) m_processVarNameToAttrDetailsTable.get(itemType);
         AttributePair repeatingPair = (AttributePair) typeMap.get(attrName);
         isRepeating = repeatingPair.isRepeating();
      }
      return isRepeating;
   }

   /**
    * Enables or disables every field in the panel through PanelUtils without checking the
    * read-only flag or the per-selection rules above, so a later refresh can change some of them
    * again.
    */
   public void enableAllFields(boolean enable)
   {
      PanelUtils.enableAllFields(getQueryBuilderPanel(), enable);
   }
}
