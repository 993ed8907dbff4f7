package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfConfigManager;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfEndActivityUI;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.activity.Activity;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * GUI interface (set of controls) for updating properties of an object that has a data model
 * associated with it. Responsible for updating the data model of the associated object with
 * changes from the GUI.
 */
public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener,
    TreeSelectionListener, MouseListener, PropertyChangeListener

{
  private boolean SHOW_PACKAGE_VERSION = true;
  private boolean SHOW_PACKAGE_TYPE = true;
  Activity activity = null;

  // keep track of previously selected row in package table
  private int m_prevTableSelectIndex = -1;

  /**
   * Column indices follow declaration order: NAME_COL 0, PACKAGE_COL 1, VERSION_COL 2, FORM_COL 3,
   * VISIBLE_COL 4, MANDATORY_COL 5, REPORT_COL 6, FORMID_COL 7, FORMFORPROPERTIES_COL 8, and
   * COL_COUNT 9. Inserting a column means shifting every later index, and COL_COUNT must stay one
   * past the last.
   */
  private int NAME_COL = 0;
  private int PACKAGE_COL = NAME_COL + 1;
  private int VERSION_COL = PACKAGE_COL + 1;
  private int FORM_COL = VERSION_COL + 1;
  private int VISIBLE_COL = FORM_COL + 1;
  private int MANDATORY_COL = VISIBLE_COL + 1;
  private int REPORT_COL = MANDATORY_COL + 1;
  private int FORMID_COL = REPORT_COL + 1;
  private int FORMFORPROPERTIES_COL = FORMID_COL + 1;
  private int COL_COUNT = FORMFORPROPERTIES_COL + 1;

  protected DataPanelHyperLink m_hLink = null;
  protected DataPanelHyperLink m_hLinkMixedVar = null;
  public Hashtable<String, PackageMixedState> m_mixedPackages = null;
  public Hashtable<String, Map<String, VariableMixedState>> m_mixedVariableActivityMap = null;
  public Vector<String> m_mixedPackagesActivities = null;
  public Vector<String> m_mixedVariablesActivities = null;
  JTable m_packageTable;
  DefaultTableModel m_tableModel;
  JComboBox m_launchPkgCombo = new JComboBox();
  JComboBox m_typeCombo = new JComboBox();
  JComboBox m_versionCombo = new JComboBox();
  private static String DF_WF_ANY_PACKAGE = null;
  Hashtable m_pkgNameToFormId = null;
  Map m_packageHashtable = null;
  ArrayList m_processVariableList = null;
  ArrayList m_processparameterList = null;

  TypeInfoMgr m_typeInfoMgr = null;

  private DfEditorWorkflowProcess m_editorProcess = null;
  private OrderedHashtable m_packageHash = null;
  private JTree processDataTree;
  private DefaultMutableTreeNode processVariableRoot;
  private DefaultMutableTreeNode processParameterRoot;

  private DefaultTableModel m_pvarTableModel;

  private JCheckBox m_launchPkgCheck;

  private Map oldSet = null;

  /**
   * flagType 0 targets the visible flag and any other value targets the reportable flag. Entries
   * in list are compared with each model's toString(). A null or empty list clears the flag on
   * every variable, and having no process variables empties both the tree and the variable table.
   */
  private void applyFlagToTreeAndTables(List list, int flagType)
  {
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
   * Matches are made on getName(). A null or empty name list clears that flag for every variable,
   * and entries that are not ProcessVariableModel are skipped.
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

  /**
   * Builds a map from activity name to variable name to the list of characteristics ("visibility",
   * "report") that the activity takes. A characteristic held in a mixed state for that activity is
   * left out, so it is not forced onto the activity. If no variables exist, no activity gets an
   * entry.
   */
  private void saveVariablesAndVariableCharastricsticsIntoProcess()
  {
    ArrayList<ProcessVariableModel> processVariableModelList = getAllProcessVariablesFromProcessDataTree();

    /* Update Activities variable charactristics... */
    Map<String, Map<String, List<String>>> MapMap = new Hashtable<String, Map<String, List<String>>>();
    List<Activity> activity = m_editorProcess.getNewProcess().getActivities();
    if ((activity != null) && (!activity.isEmpty()))
    {
      for (int i = 0; i < activity.size(); i++)
      {
        Activity anActivity = activity.get(i);
        if ((null != m_mixedVariableActivityMap) && (!m_mixedVariableActivityMap.isEmpty()))
        {
          Map mp = m_mixedVariableActivityMap.get(anActivity.getName());
          if ((null != processVariableModelList) && (!processVariableModelList.isEmpty()))
          {
            Map<String, List<String>> mpChar = new Hashtable<String, List<String>>();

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
          Map<String, List<String>> mpChar = new Hashtable<String, List<String>>();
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
    // Receives the per-activity map only after the process variable list has been rebuilt above.
    m_editorProcess.applyVariablesToActivities(MapMap);
  }

  /**
   * Returns null, not an empty list, when there is no root or no children. Callers treat null as
   * "no variables". Children whose user object is not a ProcessVariableNode are ignored.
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
    // Parameters are replaced wholesale. After the clear, a null result from the tree leaves the
    // list empty.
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

    // Process-level save. The property-change event is fired only on this path, and the early
    // return skips the activity and process branches below.
    if (isLaunchedFromProcessPropertyDialog(workflowObject))
    {
      savePackageObject();
      // Variables are saved only for servers capable of process data modeling, and parameters only
      // for 6.5 servers.
      if (DfWorkflowEditor.isServerPDMCapable())
      {
        // Only for Process data modeling
        saveProcessVariables();
      }

      if (DfWorkflowEditor.isServer65())
      {
        saveProcessParameters();
      }
      // The copy is taken after the saves above, so listeners receive the saved data as the new
      // value and oldSet as the previous one.
      Map currNewSet = deepCopyMap(m_editorProcess.getProcessDataModel());

      m_editorProcess.getPropertyChangeSupport().firePropertyChange("PROCESS_DATA_CHANGED",
          this.oldSet, currNewSet);
      setDirty(false);
      return;
    }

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
   * A null object, or a process model that has a new process model, counts as the process property
   * dialog. Anything else is handled by the type checks in saveObject.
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
   * The activity's variable characteristics are replaced, not merged. A null or empty result
   * leaves the activity with none.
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

  /**
   * The activity editor stops listening during the save so that it does not react to changes this
   * panel writes itself, and it is attached again at the end.
   */
  private void saveActivityPackage(DfWorkflowObject modelObject)
  {
    // temporarily disable the activity property change listener
    DfActivityEditor actEditor = (DfActivityEditor) getEditor();
    modelObject.removeUIPropertyChangeListener(actEditor);
    super.saveObject(modelObject);
    // End activities get only the base save; nothing below is applied to them.
    if (modelObject.getPartner() instanceof DfEndActivityUI)
    {
      return;
    }
    Activity activity = m_editorProcess.getActivityFromWorkflowObject(modelObject);
    // The auto-launch package is looked up by the name shown in the combo. Unchecking the box
    // clears it.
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

    // Must run before the characteristics are built, so that packages still showing the default
    // version label are stored as "CURRENT". initControls maps "CURRENT" back to the default label
    // for display.
    verifyCurrentVersionLabelisStoredInDocbase();

    Map pkgChars = null;
    Map pkgHash = updatedPackageHash();

    // Package characteristics are replaced, not merged. A null or empty hash leaves the activity
    // with none.
    activity.getPackageCharacteristics().clear();
    if ((null != pkgHash) && (!pkgHash.isEmpty()))
    {
      pkgChars = ProcessDataUtil.createPackageCharactristicsMapFromPackageHolderMap(pkgHash,
          m_editorProcess.getNewProcess());
      activity.getPackageCharacteristics().putAll(pkgChars);

    }

    modelObject.addUIPropertyChangeListener(actEditor);
    // Forgets the previously selected row so that the next selection is not compared against a row
    // from the saved state.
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
    // Precondition: the current object is an activity model, otherwise the cast fails.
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
    String objectid;
    // A null or empty name, or no lookup map, yields null. Per the doc above, null means no form
    // is set yet.
    if ((pkgName == null) || (pkgName.length() == 0) || (m_pkgNameToFormId == null))
    {
      return null;
    }
    objectid = (String) m_pkgNameToFormId.get(pkgName);
    return objectid;
  }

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
    // Both flags stay true unless a config manager instance exists.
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
    setupDataTree();
    // Mixed-state collections are emptied so that state from the previously edited object does not
    // carry over.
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
    // Combos are emptied before repopulating to avoid duplicate entries.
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
      Map.Entry entry = (Map.Entry) iterator.next();
      PackageHolder ph = (PackageHolder) entry;

      setSelectedVersionComboItem(ph, false);
    }
    // Removing an item and then adding it back moves the default version and the any-package entry
    // to the end, each appearing exactly once.
    m_versionCombo.removeItem(getDefaultVersion());
    m_versionCombo.addItem(getDefaultVersion());
    m_versionCombo.removeItem(DF_WF_ANY_PACKAGE);
    m_versionCombo.addItem(DF_WF_ANY_PACKAGE);
    m_tableModel.setNumRows(0);
    for (Iterator it = m_packageHashtable.entrySet().iterator(); it.hasNext();)
    {
      // Every cell is prefilled with "" because setElementAt needs an existing index. With
      // COL_COUNT 9, indices 0 to 8 become settable.
      Vector rowData = new Vector(COL_COUNT);
      for (int i = 0; i < COL_COUNT; i++)
      {
        rowData.addElement("");
      }
      Map.Entry entry = (Map.Entry) it.next();
      PackageHolder ph = (PackageHolder) entry;
      String version = ph.getVersion();
      // A null or blank version becomes "". "CURRENT" is shown as the default version label.
      if ((version == null) || (version.trim().length() == 0))
      {
        version = "";
      }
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
      // Only packages with a form id enter the lookup map, so getFormIdFromPkgName returns null
      // for the others.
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
      // The column is collapsed to zero width instead of removed, so the column-model indices used
      // elsewhere stay valid.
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
    if (variables != null)
    {
      // The panel edits clones, so the process's own models change only when saved.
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
   * A null or empty input returns null, not an empty list. Elements that are neither variable nor
   * parameter models are dropped.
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
}
