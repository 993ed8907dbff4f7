/*
 * Shows a modal picker that lets the user choose a type attribute, process variable or process
 * parameter from one tree, and hands back a brace-wrapped reference string for insertion into a
 * task name or task instruction. Construction loads process data (only in activity editor mode),
 * then constructTree builds one node per queried parameter type with sorted attribute leaves, and
 * grafts the process data and process parameter subtrees from PackageJTreeHelper under the same
 * root. updateAttribute refills the shared m_attrLabels, m_attrNames and m_attrTypes vectors,
 * which callers read right after each call and snapshot into paramAttributeMap. Selecting a leaf
 * enables OK; OK or a double-click computes m_passBack and closes the dialog, after which the
 * caller reads isOKButtonSelected. setContext rebuilds the tree, because the task instruction
 * context hides two item types.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.MapperTreeMouseMotionListener;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.editor.panel.mapper.PackageJTreeHelper;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.sdt.IDfPrimitiveType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as its own listener for help-button actions, list selection, tree selection and the
 * UPDATE_TREE property change raised by the tree mouse listener.
 */
public class InsertParameterDialog
    extends BaseDialog
    implements ActionListener, ListSelectionListener,
    TreeSelectionListener, PropertyChangeListener
{
  /*
  * The parameterType combo box, containing all the parameter type names.
  */
  JComboBox m_parameterType;

  /*
  * The OK button
  */
  JButton m_okButton;
  /**
   * updateAttribute pushes its freshly built model into this list only when the list is non-null.
   */
  private JList m_list;
  /**
   * Replaced by a new model on every updateAttribute call, in step with the attribute vectors.
   */
  private DefaultListModel m_listModel;
  /*
  * The cancel button
  */
  private JButton m_cancelButton;

  /*
  * The help button
  */
  private JButton m_helpButton;

  /*
  * The vector of the attribute labels.
  */
  Vector m_attrLabels;

  /*
  * The vector of the attribute names.
  */
  Vector m_attrNames;

  /*
  * The vector of the parameter type labels.
  */
  Vector m_typeLabels;

  /*
  * The vector of the parameter type names.
  */
  Vector m_typeNames;

  /*
  * The main panel of the dialog.
  */
  JPanel m_mainPanel;

  /*
  * The parameter name to be passed back.
  */
  String m_passBack;

  /**
   * Reset to false by show and set true only when the event source is the OK button, so closing by
   * Cancel or the window frame reports false.
   */
  boolean m_isOkButton = false;
  /**
   * Maps package name to PackageHolder; stays null outside activity editor mode, which makes
   * isPackageName return false for every name.
   */
  private Map m_packageMap = null;

  /**
   * Used by addPackageAttrLabelsAndNames to list a package type's attributes and their labels.
   */
  private TypeInfoMgr m_typeInfoMgr;
  private Vector m_attrTypes;
  private JScrollPane m_scrollPanel;
  private JTree m_tree;
  private DfWorkflowEditor m_editor;

  /**
   * Keyed by type label, package name, variable name or parameter name; each value wraps the three
   * attribute vectors that updateAttribute produced for that key.
   */
  private Hashtable paramAttributeMap;
  private ArrayList<ProcessVariableModel> m_processVariables;
  private ArrayList<ProcessParameterModel> m_processParameters;
  private JTree processDataTree;
  private MouseDoubleClicked m_processTreeMouseListener;
  /**
   * Created once and reused across rebuilds; only its children are cleared and re-added.
   */
  private DefaultMutableTreeNode root;
  private MapperTreeMouseMotionListener m_treeMouseMotionListener;

  /**
   * Values for m_context; they choose the title, the hint text and which parameter types are
   * offered.
   */
  public static final int TASK_NAME_CONTEXT = 0;
  public static final int TASK_INSTRACTION_CONTEXT = 1;
  private int m_context = TASK_NAME_CONTEXT;
  
  private DefaultTreeSelectionModel m_treeSelectionModel;
  private JLabel m_hintlbl;
  /**
   * Gates loading process data and grafting the process data subtree into the tree.
   */
  private boolean actEditorMode = true;

  /*
  * The constructor of the InsertParameterDialog class.
  *
  * @param editor the workflow editor
  * @param context the task name or task instruction context
  * @param isActMode whether the activity drawing editor mode is on
  *
  */
  public InsertParameterDialog(DfWorkflowEditor editor, int context, boolean isActMode)
  {
      // The title follows the context passed in; setContext updates it later if the context
      // changes.
      super(editor.getMainFrame(), context == TASK_NAME_CONTEXT ? DfWorkflowEditor.getResourceString("DF_INSERT_TASK_NAME"):DfWorkflowEditor.getResourceString("DF_INSERT_TASK_INSTRUCTION"));

      // load process data only when activity drawing editor mode is true..
      m_editor = editor;
      // The context must be set before constructTree, because loadParameterNames reads it to drop
      // the two item types in the instruction context.
      m_context = context;
      actEditorMode = isActMode;
      // Process data is loaded before the tree is built so that the package, variable and
      // parameter checks in updateAttribute see it.
      if(actEditorMode)
    	  loadProcessData();

      // Must be assigned before constructTree runs, because in activity mode updateInternalStruct
      // reaches addPackageAttrLabelsAndNames, which uses it.
      m_typeInfoMgr = EditorClassFactory.getTypeInfoMgr();

      m_editor = editor;

      m_mainPanel = new JPanel();

      GridBagLayout layout = new GridBagLayout();
      m_mainPanel.setLayout(layout);

      //make sure there is a border around main panel
      m_mainPanel.setBorder(new EmptyBorder(15, 15, 15, 15));

      GridBagConstraints gc = new GridBagConstraints();

      //label for- "Select the parameter type:"
      gc.gridx = 0;
      gc.gridy = 0;
      // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label spans the rest of its row.
      gc.gridwidth = 0;
      gc.gridheight = 1;
      gc.weightx = 0;
      gc.weighty = 0;
      gc.insets = new Insets(0, 0, 10, 0);
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.NORTHWEST;
      m_hintlbl = new JLabel(context == TASK_NAME_CONTEXT ? DfWorkflowEditor.getResourceString("DF_WF_SELECT_PARAMETER"):DfWorkflowEditor.getResourceString("DF_WF_SELECT_PARAMETER_TASK_INSTRUCTION"));
  	
      layout.setConstraints(m_hintlbl, gc);
      m_mainPanel.add(m_hintlbl);

      //label for- "Parameter Type"
      gc.gridx = 0;
      gc.gridy = 1;
      gc.gridwidth = 0;
      gc.gridheight = 1;
      gc.weightx = 0;
      gc.weighty = 0;
      // Mutating the shared constraints is safe here because GridBagLayout.setConstraints stores a
      // clone, insets included, for each component.
      gc.insets.bottom = 5;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.NORTHWEST;
      JLabel paramTypeLbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PARAMETER_TYPE"));
      layout.setConstraints(paramTypeLbl, gc);
      m_mainPanel.add(paramTypeLbl);

      gc.gridx = 0;
      gc.gridy = 2;
      // The tree row is the only one with weight, so it fills the space in both directions.
      gc.gridwidth = 2;
      gc.gridheight = 1;
      gc.weightx = 1;
      gc.weighty = 1;
      gc.insets.bottom = 10;
      gc.fill = GridBagConstraints.BOTH;

      // Builds m_tree, which must exist before it is wrapped in the scroll pane below.
      constructTree();
      m_scrollPanel = new JScrollPane(m_tree);
      layout.setConstraints(m_scrollPanel, gc);
      m_mainPanel.add(m_scrollPanel);

      //ok, cancel and help buttons
      gc.gridx = 0;
      gc.gridy = 3;
      gc.gridwidth = 0;
      gc.gridheight = 1;
      gc.weightx = 0;
      gc.weighty = 0;
      gc.insets.bottom = 0;
      gc.fill = GridBagConstraints.HORIZONTAL;

      JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 5));
      buttonPanel.setBorder(new EmptyBorder(0, 10, 0, 10));

      m_okButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
      OKListener okListener = new OKListener();
      m_okButton.addActionListener(okListener);
      // Stays disabled until the tree selection listener sees a selectable node.
      m_okButton.setEnabled(false);

      m_cancelButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
      m_cancelButton.addActionListener(new CancelListener());

      m_helpButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
      // Help goes to this class's actionPerformed; OK and Cancel use their own inner listeners.
      m_helpButton.addActionListener(this);
      buttonPanel.add(m_okButton);
      buttonPanel.add(m_cancelButton);
      buttonPanel.add(m_helpButton);

      layout.setConstraints(buttonPanel, gc);

      m_mainPanel.add(buttonPanel);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add("Center", m_mainPanel);

      // Sizes the dialog to its contents before it is made modal and fixed-size.
      pack();

      setModal(true);
      setResizable(false);

      // Closing from the window frame disposes the dialog without touching m_isOkButton.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }
  
  /**
   * Builds or rebuilds the whole selection tree. It runs from the constructor and from setContext,
   * so it reuses root and m_tree, clears old children and swaps listeners, then adds one node per
   * parameter type with its attributes, and finally the process data subtrees when in activity
   * mode.
   */
  private void constructTree()
  {
      // Also refreshes m_typeLabels and m_typeNames, which getParamNameFromLabel relies on below.
      Vector typeLabels = loadParameterNames();
      if (root == null ) 
      {
          root = new DefaultMutableTreeNode(new MappingParam("Parameters", "Parameters", -1, false, false));
      }
      if (m_tree == null)
      {
          m_tree = new JTree(root);
      }
      if(m_tree != null && root != null) 
      {
    	  // Without clearing first, a rebuild after a context change would append a second copy of
    	  // every type node.
    	  root.removeAllChildren();
    	  ((DefaultTreeModel) m_tree.getModel()).reload();
    	  m_tree.revalidate();
      }
      // Single selection means the OK handler and selection listener deal with at most one path.
      m_treeSelectionModel = new DefaultTreeSelectionModel();
      m_treeSelectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
      m_tree.setSelectionModel(m_treeSelectionModel);
      // Removing before adding keeps this dialog from being registered twice after a rebuild.
      m_tree.removeTreeSelectionListener(this);
      m_tree.addTreeSelectionListener(this);
      m_tree.setCellRenderer(new InsertParameterDialogTreeRenderer(m_editor.getProcessModel(), false,actEditorMode));
      // Old mouse listeners are detached so that repeated rebuilds do not stack handlers and fire
      // OK several times per double-click.
      if (m_treeMouseMotionListener != null)
          m_tree.removeMouseMotionListener(m_treeMouseMotionListener);
      m_treeMouseMotionListener = new MapperTreeMouseMotionListener(m_tree);
      m_treeMouseMotionListener.setSupportRepeatingAction(false);
      m_tree.addMouseMotionListener(m_treeMouseMotionListener);
      if (m_processTreeMouseListener != null)
          m_tree.removeMouseListener(m_processTreeMouseListener);
      m_processTreeMouseListener = new MouseDoubleClicked(m_tree, m_editor.getProcessModel());
      // This is how UPDATE_TREE events reach propertyChange.
      m_processTreeMouseListener.registerPropertyChangeListeners(this);
      m_tree.addMouseListener(m_processTreeMouseListener);
      
      DefaultMutableTreeNode paramnode = null;
      MappingParam treeNode = null;
      paramAttributeMap = new Hashtable();
      for (int i = 0; i < typeLabels.size(); i++)
      {
          String parameterLabel = (String) typeLabels.elementAt(i);
          // Maps the displayed label to its internal type name through the parallel type vectors.
          String parameterName = getParamNameFromLabel(parameterLabel);
          // Overwrites the shared attribute vectors; the lines below read them, so this call must
          // come first.
          updateAttribute(parameterName);
          treeNode = new  MappingParam(parameterLabel, parameterName, -1, false, false);
          paramnode = new DefaultMutableTreeNode(treeNode);
          paramnode.setAllowsChildren(true);
          // updateAttribute allocates new vectors on each call, so this entry keeps the set built
          // for this label.
          paramAttributeMap.put(parameterLabel, new AttributeSet(m_attrLabels, m_attrNames, m_attrTypes));
          
          MappingParam[] mParams = new MappingParam[m_attrLabels.size()];
          for (int j = 0; j < m_attrLabels.size();j++) 
          {
              String dName = (String) m_attrLabels.elementAt(j);
              String eName = (String) m_attrNames.elementAt(j);
              // The type codes were stored as Integer objects through autoboxing in
              // getTypesForName.
              int jType = ((Integer) m_attrTypes.elementAt(j)).intValue();
              mParams[j] = new MappingParam(dName, eName, jType, false, true);
          }
          // sort it by display names
          Arrays.sort(mParams, new MappingParamComparator());
          // add the attributes to paramnode
          for( int k = 0; k < mParams.length; k++)
          {
              MappingParam mParam = mParams[k];
              DefaultMutableTreeNode attnode = new DefaultMutableTreeNode(mParam);
              // Leaves disallow children, which the selection listener treats as selectable.
              attnode.setAllowsChildren(false);
              paramnode.add(attnode);
          }
          root.add(paramnode);
      }

      // In activity mode the grafted subtrees are expanded by constructMainTree; otherwise only
      // the root is expanded here.
      if(actEditorMode)
    	  constructProcessDataTree();
      else
    	  m_tree.expandPath(new TreePath(root.getPath()));

  }
  /**
   * Does nothing for an unchanged context; otherwise it updates the title and hint and rebuilds
   * the tree so the item types are filtered or restored.
   */
  public void setContext(int context)
  {
	  if(context == m_context)
		  return;
      setTitle(context == TASK_NAME_CONTEXT ? DfWorkflowEditor.getResourceString("DF_INSERT_TASK_NAME"): DfWorkflowEditor.getResourceString("DF_INSERT_TASK_INSTRUCTION"));
	  this.m_context = context;
	  m_hintlbl.setText(m_context == TASK_NAME_CONTEXT ? DfWorkflowEditor.getResourceString("DF_WF_SELECT_PARAMETER"):DfWorkflowEditor.getResourceString("DF_WF_SELECT_PARAMETER_TASK_INSTRUCTION"));
	  constructTree();
	  
  }
  public int getContext()
  {
	  return m_context;
  }
  /**
   * Reads the current process and fills the package map, variable list and parameter list that the
   * name checks and the process data tree depend on.
   */
  private void loadProcessData()
  {
      // get the actual  process to retrive process data
      com.seldevia.bpm.model.process.Process p = m_editor.getCurrentProcessModel().getNewProcess();
      m_packageMap = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(p);
      m_processVariables = ProcessDataUtil.createProcessVariableModelListFromVariableList(p.getProcessData().getVariables());
      m_processParameters = ProcessDataUtil.createProcessParameterModelsListfromProcess(p);          
  }
  /**
   * Clears the OK flag so a reused dialog does not report an earlier OK; since the dialog is
   * modal, super.show blocks until it is hidden.
   */
  public void show()
  {
      m_isOkButton = false;
      DfWorkflowEditor.centerDialogBox(this);
      super.show();
  }
  /**
   * Only process data is reloaded and regrafted; the parameter type nodes stay as they are.
   */
  public void propertyChange(PropertyChangeEvent e) 
  { 
      if(e.getPropertyName().equals("UPDATE_TREE"))
      {
          loadProcessData();
          constructProcessDataTree();
      }
  }
  /**
   * Builds a fresh process data tree and, on first use, also creates processDataTree; the fresh
   * model is then put into processDataTree before its nodes are moved into the main tree.
   */
  private void constructProcessDataTree() 
  {
      // construct process data tree
      DfEditorWorkflowProcess dewp = m_editor.getProcessModel();
      JTree dataTree = PackageJTreeHelper.getProcessDataTree(dewp, false, false, false,true,null);
      if (processDataTree == null)
      {
          processDataTree = PackageJTreeHelper.getProcessDataTree(dewp, false, false, false,true,null);
      }
      // Replacing the model on each call means later refreshes always start from current process
      // data.
      processDataTree.setModel(dataTree.getModel());
      processDataTree.treeDidChange();
      processDataTree.expandRow(0);
      processDataTree.expandRow(1);
      constructMainTree();
  }
  /**
   * Moves the process data subtrees into the main tree. Any earlier Process Data and Process
   * Parameters nodes are removed by name first, so refreshes do not duplicate them.
   */
  private void constructMainTree()
  {
      if (m_tree != null) 
      {
          DefaultMutableTreeNode node = DataMapperPanel.getNodeForName(m_tree.getModel(), "Process Data");
          if (node != null) 
          {
              ((DefaultTreeModel)m_tree.getModel()).removeNodeFromParent(node);
          }
          DefaultMutableTreeNode node1 = DataMapperPanel.getNodeForName(m_tree.getModel(), "Process Parameters");
          if (node1 != null) 
          {
              ((DefaultTreeModel)m_tree.getModel()).removeNodeFromParent(node1);
          }
      }
      

      // Child 0 is taken twice on purpose: adding a node to root detaches it from its old parent.
      // For example, helper children [Process Data, Process Parameters] become [Process
      // Parameters] after the first move, so index 0 then yields the second node.
      DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)processDataTree.getModel().getRoot();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)rootNode.getChildAt(0);
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(0);
      // add process data 
      updateInternalStruct();
      root.add(node);
      // add process parameters
      node = null;
      if (rootNode.getChildCount() > 0) 
      {
          // to fetch next node to node
          node = (DefaultMutableTreeNode)rootNode.getChildAt(0);
          root.add(node);
      }
      ((DefaultTreeModel) ((m_tree).getModel())).reload();
      m_tree.treeDidChange();
      m_tree.expandRow(0);
      if (m_scrollPanel != null) 
      {
          m_scrollPanel.revalidate();
      }
  }
  /**
   * For every package name, variable name and parameter name, runs updateAttribute and stores the
   * resulting vectors in paramAttributeMap under that name. Because parameters are handled last, a
   * name shared with a package or variable ends up with the parameter's entry.
   */
  private void updateInternalStruct()
  {
      // construct attr names 
      String packageName = null;
      String variableName = null;
      String parName = null;
      if (m_packageMap != null  && !m_packageMap.isEmpty()) 
      {
          Set packageNamesSet = m_packageMap.keySet();
          Iterator packsetItr = packageNamesSet.iterator();
          while (packsetItr.hasNext()) 
          {
              packageName = (String)packsetItr.next();
              updateAttribute(packageName);
              paramAttributeMap.put(packageName, new AttributeSet(m_attrLabels,
                      m_attrNames, m_attrTypes));
          }
      }
      if (m_processVariables != null  && !m_processVariables.isEmpty()) 
      {
          ProcessVariableModel pv = null;
          Iterator setItr = m_processVariables.iterator();
          while (setItr.hasNext()) 
          {
              pv = (ProcessVariableModel)setItr.next();
              variableName = pv.getName();
              updateAttribute(variableName);
              paramAttributeMap.put(variableName, new AttributeSet(m_attrLabels,
                      m_attrNames, m_attrTypes));
          }
      }
      if (m_processParameters != null  && !m_processParameters.isEmpty()) 
      {
          ProcessParameterModel pm = null;
          Iterator setItr = m_processParameters.iterator();
          while (setItr.hasNext()) 
          {
              pm = (ProcessParameterModel)setItr.next();
              parName = pm.getName();
              updateAttribute(parName);
              paramAttributeMap.put(parName, new AttributeSet(m_attrLabels,
                      m_attrNames, m_attrTypes));
          }
      }
  }

  /**
  * The cancel button listener.
  */
  class CancelListener implements ActionListener
  {
      /*
      * Handles the cancel button pressed event.
      *
      * @param event the action event received
      */
      public void actionPerformed(ActionEvent event)
      {
          // Only the Cancel button clears the flag, but any event routed here closes the dialog.
          if (event.getSource() == m_cancelButton)
          {
              m_isOkButton = false;
          }
          closeDialogAction();
      }
  }

  /**
   * Meant to be read after show returns; it is true only when OK closed the dialog.
   */
  public boolean isOKButtonSelected()
  {
      return m_isOkButton;
  }

  /*
  * The ok button listener.
  */
  class OKListener implements ActionListener {

      /*
      * Handles the ok button pressed event.
      *
      * @param event the action event received
      */
      public void actionPerformed(ActionEvent event)
      {
          // With single selection the loop runs at most once, and m_passBack ends up as the value
          // built for the last path.
          TreePath[] path = m_tree.getSelectionModel().getSelectionPaths();
          // An empty selection leaves the dialog open and m_passBack unchanged.
          if(path == null || path.length == 0) 
                  return;
          for(TreePath p : path) {
              DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
              m_passBack = getPassBack(node);
              // remove the all label marker
              StringBuffer passBackBuffer = new StringBuffer(m_passBack);
              // Removes the first bracketed all-label marker; the length plus 2 covers both
              // brackets, so a three-letter label removes five characters starting at the opening
              // bracket.
              if(passBackBuffer.indexOf("["+EditorUtil.ALL_LABEL+"]") > -1)
              {
                  int pos = passBackBuffer.indexOf("["+EditorUtil.ALL_LABEL+"]");
                  passBackBuffer = passBackBuffer.replace(pos, pos + (EditorUtil.ALL_LABEL.length()+2), "");

                  m_passBack = passBackBuffer.toString();

              }
          }
          // A double-click reaches here through doClick, so its source is also the OK button.
          if (event.getSource() == m_okButton)
          {
              m_isOkButton = true;
          }
          closeDialogAction();
      }
      /**
       * Picks the reference form from the node's place in the tree. A process parameter name gives
       * {name}, a variable leaf or a node named like a variable gives {viewable path}, and every
       * other node, including package attributes, gives {parentFullName.nodeFullName}; for example
       * a leaf with full name a under a type node with full name T gives {T.a}.
       */
      protected String getPassBack(DefaultMutableTreeNode node) 
      {
          String variableName  = null;
          String paramName  = null;
          String attrName  = null;

          String nodePath = node.getPath().toString();
          attrName = null;
          TreeNode[] pathNodes = node.getPath();
          // Non-null only when the path is at least four deep and its third element is Variables.
          variableName = getVariableNameFromPathNodes(pathNodes);
          MappingParam mapParam = (MappingParam)node.getUserObject();
          String nodeName = mapParam.getDisplayName();
          attrName = nodeName;
          // A node whose display name matches a process variable counts as a variable even outside
          // the Variables branch.
          if (isProcessVariableName(nodeName)) 
          {
              variableName  = nodeName;
          }
          // Parameter display names are passed through the type-label mapping, which returns the
          // name unchanged when it is not a type label.
          if (isProcessParameterName(nodeName)) 
          {
              String pName = getParamNameFromLabel(nodeName);
              return "{"+pName+"}";
          }
          // Compares the string form of the first three path nodes to the root and package branch
          // captions.
          if (pathNodes.length >= 3 && 
              pathNodes[0].toString().equals("Parameters") && 
              pathNodes[1].toString().equals("Process Data") && 
              pathNodes[2].toString().equals("Packages")) 
          {
              MappingParam mapParam1 = (MappingParam)(((DefaultMutableTreeNode)node.getParent())).getUserObject();
              String pkgName = mapParam1.getFullName();
              // form attr name for readbility
              attrName = getReadableAttributeName(nodeName);
          }
          else if (variableName != null)// name is variable set
          {
              // Stays at -1 unless the node is a repeating attribute, in which case its index is
              // passed to the path builder.
              int repeationIndex = -1;
              if (mapParam.isRepeating())
              {
                  repeationIndex = mapParam.getRepeatingIndex();
              }
              String viewablePathName = ProcessDataTreeSelectorMgr.getViewablePathString(node, repeationIndex);
              return "{" + viewablePathName + "}";
          }
          else if ( isProcessVariableName(nodeName)) 
          {
              int repeationIndex = -1;
              if (mapParam.isRepeating())
              {
                  repeationIndex = mapParam.getRepeatingIndex();
              }
              String viewablePathName = ProcessDataTreeSelectorMgr.getViewablePathString(node, repeationIndex);
              return "{" + viewablePathName + "}";
          }
          MappingParam mapParam1 = (MappingParam)(((DefaultMutableTreeNode)node.getParent())).getUserObject();
          paramName = mapParam1.getFullName();
          MappingParam mapParam2 = (MappingParam)node.getUserObject();
          attrName = mapParam2.getFullName();
          return "{" +paramName +"."+ attrName+"}";
      } 
      /**
       * Cuts the text from the character before the first parenthesis; for "Title (title)" the
       * parenthesis is at 6, so substring(0, 5) gives "Title".
       */
      private String getReadableAttributeName(String temp)
      {
          if (temp == null || temp.trim().length() == 0) 
          {
              return temp;
          }
          if (temp.indexOf('(') >= 0) 
          {
              return temp.substring(0,temp.indexOf('(')-1);
          }
          return temp;
      }
      /**
       * For a path Parameters, Process Data, Variables, v, attr this returns v; shorter paths and
       * other branches give null.
       */
      private String getVariableNameFromPathNodes(TreeNode[] pathNodes) 
      {
          //Parameters->process data->Variables->variabel name->attr_name 
          if (pathNodes == null || pathNodes.length == 0) 
          {
              return null;
          }
          if (pathNodes.length < 4) 
          {
              return null;
          }
          if (!pathNodes[2].toString().equals("Variables")) 
          {
              return null;
          }
          return pathNodes[3].toString();
      }
      /**
      * Helper method to get the attribute name given the attribute label.
      *
      * @param attrLabel the attribute label
      */
      protected String getAttrNameFromLabel(String attrLabel, int index) 
      {
          if (attrLabel == null || attrLabel.trim().length() == 0) 
          {
              return attrLabel;
          }
          if(m_attrLabels == null || m_attrLabels.size() == 0 ||
                  m_attrNames == null || m_attrNames.size() == 0) 
          {
              return attrLabel;
          }
          return (String)m_attrNames.elementAt(index);
      } 
  }
  /**
   * Returns null for a null node and otherwise the full name held by the node's user object.
   */
  private String getParamNameFromNode(DefaultMutableTreeNode node)
  {
      if (node == null) 
      {
          return null;
      }
      String nodePath = node.getPath().toString();
      MappingParam mapParam = (MappingParam)node.getUserObject();
      return mapParam.getFullName();
  }
  /*
  * Helper method to close the dialog.
  */
  private void closeDialogAction()
  {
      // Hiding the modal dialog returns control to the caller of show; dispose then releases the
      // window's resources.
      this.setVisible(false);
      this.dispose();
  }
  /**
   * List selection changes have no effect in this dialog.
   */
  public void valueChanged(ListSelectionEvent e)
  {
      if(!e.getValueIsAdjusting()) {
          // nothing to do
      }
  }
  /**
   * Enables OK only when the selected node is a leaf or disallows children. A cleared selection
   * returns early and leaves the button as it was; the OK handler then returns without closing.
   */
  public void valueChanged(TreeSelectionEvent e)
  {
      TreePath[] path = m_tree.getSelectionModel().getSelectionPaths();
      if(path == null || path.length == 0) 
              return;
      for(TreePath p : path) {
          DefaultMutableTreeNode node =  (DefaultMutableTreeNode)p.getLastPathComponent();
          // A type node with no attributes allows children but has none, so isLeaf is true and it
          // can be picked.
          if((!node.isLeaf()) && node.getAllowsChildren())
          {
              // a non leaf node if selected, then disable the ok button
              m_okButton.setEnabled(false);
              return;
          }
      }
      m_okButton.setEnabled(true);
  }
  /*
  * Helper method to load the parameter type labels and names.
  */
  protected Vector loadParameterNames()
  {
      // New vectors on every call keep a rebuild from appending to the previous type list.
      m_typeLabels = new Vector();
      m_typeNames = new Vector();

      DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
      try
      {
          // Fills the two parallel vectors, where each label lines up by index with its type name.
          docbaseUtil.queryParameterTypeNamesForType(m_typeLabels, m_typeNames);
      }
      catch(EditorException e)
      {
          // On failure an error dialog is shown and loading continues with whatever was filled.
          DfWorkflowMessageDialog.showMessageMoreDetails(getOwner(),
                  DfWorkflowEditor.getResourceBundle(),
                  "DF_WF_ERROR_LOADING_PARAM_NAMES",
                  "DF_WF_EDITMODE_DIALOG_TITLE",
                  JOptionPane.ERROR_MESSAGE,
                  null, null, null, e.getMessage());
      }
      if( m_context != TASK_NAME_CONTEXT ) { //remove queue and work items type only in task instruction
        removeFromTypes("Queue Item"); 
        removeFromTypes("Work Item");
      }

      // Returns the same vector held in m_typeLabels, so later removals change both.
      return m_typeLabels;
  }
  /**
   * Removes the same index from both vectors so labels and names stay aligned; a label that is not
   * found is ignored.
   */
  private void removeFromTypes(String key)
  {
      if(key != null)// mark null as key not found
      {
          int index = m_typeLabels.indexOf(key);
          if(index  > -1) // key exisit
          {
              m_typeLabels.remove(index);
              m_typeNames.remove(index);
          }        
      }
  }
  /**
   * Appends each package name as both label and name, keeping the two vectors the same length.
   */
  private void addPackageTypeLabels(Vector packageTypeLabels, Vector packageTypeNames)
  {
      if (packageTypeLabels == null || packageTypeNames == null) 
      {
          return;
      }
      String temp = null;
      if (m_packageMap == null || m_packageMap.isEmpty())
      {
          return;
      }
      Set pnames = m_packageMap.keySet();
      Iterator pItr = pnames.iterator();
      while (pItr.hasNext()) 
      {
          temp = (String)pItr.next();
          packageTypeLabels.addElement(temp);
          packageTypeNames.addElement(temp);
      }   
  }

  /*
  * Helper method to update the attribute list box.
  */
  public void updateAttribute(String parameterType)
  {
      // All four containers are replaced, never cleared, so vectors already stored in
      // paramAttributeMap are not changed.
      m_attrLabels = new Vector();
      m_attrNames = new Vector();
      m_attrTypes = new Vector();
      m_listModel = new DefaultListModel();

      DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();      
      try
      {
          // The checks run in a fixed order: package, then process parameter, then process
          // variable, and only then a type query.
          if (isPackageName(parameterType)) 
          {
              addPackageAttrLabelsAndNames(parameterType, m_attrLabels, m_attrNames);             
          }
          else if (isProcessParameterName(parameterType)) 
          {
              addProcessParameterAttrLabelsAndNames(parameterType,m_attrLabels, m_attrNames, m_attrTypes);
              // Returning here skips the i_partition filter and the type lookup; the helper has
              // already filled m_attrTypes.
              return; // process parameter: nothing more to do
          }
          else if (isProcessVariableName(parameterType)) 
          {
              addProcessVariableAttrLabelsAndNames(parameterType,m_attrLabels, m_attrNames, m_attrTypes);
              return; // process variable: nothing more to do
          }
          else 
          {
              // Any name that is not a package, parameter or variable is treated as a type name to
              // query.
              docbaseUtil.queryAttributeNamesForType(parameterType, m_attrLabels, m_attrNames);
          }
      }
      catch(EditorException e)
      {
          e.printStackTrace();
          DfWorkflowMessageDialog.showMessageMoreDetails(getOwner(),
                  DfWorkflowEditor.getResourceBundle(),
                  "DF_WF_ERROR_UPDATING_ATTR_NAMES",
                  "DF_WF_EDITMODE_DIALOG_TITLE",
                  JOptionPane.ERROR_MESSAGE,
                  null, null, null, e.getMessage());
      }
      
      // Only the last i_partition index found is kept, and that single entry is removed.
      int i_partitionIndex = -1;
      for(int i = 0; i < m_attrNames.size(); i++)
      {
          
          m_listModel.addElement(m_attrLabels.get(i));
          if(m_attrNames.get(i).equals("i_partition"))
              i_partitionIndex = i;
      }
      // remove i_partition from attributes
      
      if (i_partitionIndex != -1) 
      {
          // The entry is removed from the names, labels and list model together so their indexes
          // stay aligned.
          m_attrNames.remove(i_partitionIndex);
          m_attrLabels.remove(i_partitionIndex);
          m_listModel.removeElementAt(i_partitionIndex);
      }
      
      // A package name is resolved to its holder's type for the lookup, while a type name is used
      // as it is.
      m_attrTypes = getTypesForName(isPackageName(parameterType) ? ((PackageHolder)m_packageMap.get(parameterType)).getType() : parameterType,m_attrNames);
      if (m_list != null) 
      {
          m_list.setModel(m_listModel);
      }

  }

  /**
   * Returns one type code per attribute name, as an autoboxed Integer; names are skipped when
   * either the type or the name is null.
   */
  private Vector getTypesForName(String type, Vector attribs)
  {
      TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
      int attrtype = 2;

      Vector typesVector = new Vector();
      for (int i = 0; i < attribs.size(); i++) 
      {
          String attrName = (String)attribs.elementAt(i);
          if (type != null && attrName != null) 
          {
              attrtype = typeInfoMgr.getDataTypeFromAttrName(type, attrName);

              typesVector.addElement(attrtype);
          }
      }
      return typesVector;
  }
  /**
   * Exact, case-sensitive linear scan of process variables; null, blank names or an empty list
   * give false.
   */
  private boolean isProcessVariableName(String name)
  {
      if (m_processVariables == null || m_processVariables.isEmpty()) 
      {
          return false;
      }
      if (name == null || name.trim().length() == 0) 
      {
          return false;
      }
      ProcessVariableModel pv = null;
      Iterator setItr = m_processVariables.iterator();
      while (setItr.hasNext()) 
      {
          pv = (ProcessVariableModel) setItr.next();
          if (pv.getName().equals(name)) 
          {
              return true;
          }
      }    
      return false;
  }
  /**
   * Same scan over process parameters, with the same null and blank handling.
   */
  private boolean isProcessParameterName(String name)
  {
      if (m_processParameters == null || m_processParameters.isEmpty()) 
      {
          return false;
      }
      if (name == null || name.trim().length() == 0) 
      {
          return false;
      }
      ProcessParameterModel pv = null;
      Iterator setItr = m_processParameters.iterator();
      while (setItr.hasNext()) 
      {
          pv = (ProcessParameterModel) setItr.next();
          if (pv.getName().equals(name)) 
          {
              return true;
          }
      }    
      return false;
  }
  /**
   * True only when the package map holds a non-null entry for the name.
   */
  private boolean isPackageName(String name)
  {
      if (m_packageMap == null || m_packageMap.isEmpty()) 
      {
          return false;
      }
      if (name == null || name.trim().length() == 0) 
      {
          return false;
      }
      if (m_packageMap.get(name) != null) 
      {
          return true;
      }
      return false;
  }
  /**
   * Adds each attribute of the package's type, with the label taken from the type info manager; it
   * returns quietly on a missing map, name, vectors or attributes.
   */
  private void addPackageAttrLabelsAndNames(String name, Vector attrLabels, Vector attrNames)
  {
      if (m_packageMap == null || m_packageMap.isEmpty()) 
      {
          return;
      }
      if (name == null || name.trim().length() == 0) 
      {
          return;
      }
      if (attrLabels == null || attrNames == null) 
      {   
          return;
      }
      PackageHolder holder = (PackageHolder)m_packageMap.get(name);
      if (holder != null) 
      {
          String typeName = holder.getType();
          Vector types = m_typeInfoMgr.getTypeAttributes(typeName);
          if (types == null || types.isEmpty()) 
          {   
              return;
          }
          String temp = null;
          for (int i = 0; i < types.size(); i++) 
          {
              temp = (String)types.elementAt(i);
              attrLabels.addElement(m_typeInfoMgr.getAttributeLabelByName(typeName, temp));
              attrNames.addElement(temp);
          }
      }
  }
  /**
   * Adds one entry whose label and name are both the variable's name; nothing is added when the
   * process has no variable by that name.
   */
  private void addProcessVariableAttrLabelsAndNames(String variableName,
                      Vector attrLabels,
                      Vector attrNames, 
                      Vector attrTypes)
  {
      ProcessVariableModel  pvm =  m_editor.getProcessModel().
                                              getProcessVariableByName(variableName);
      if (pvm == null) 
      {
          return;
      }
      String name = pvm.getName();
      String label = pvm.getName();
      Object type = pvm.getType();
      attrLabels.addElement(label);
      attrNames.addElement(name);
      attrTypes.addElement(getintTypeFromJavaType(type));
  }
  /**
   * Mirrors the variable case for a process parameter: one entry keyed by its name, or nothing if
   * the parameter is not found.
   */
  private void addProcessParameterAttrLabelsAndNames(String parameterName,
                  Vector attrLabels,
                  Vector attrNames, 
                  Vector attrTypes)
  {
      ProcessParameterModel  ppm =  m_editor.getProcessModel().
                                              getProcessParameterByName(parameterName);
      if (ppm == null) 
      {
          return;
      }
      String name = ppm.getName();
      String label = ppm.getName();
      Object type = ppm.getType();
      attrLabels.addElement(label);
      attrNames.addElement(name);
      attrTypes.addElement(getintTypeFromJavaType(type));
  }

  // maps a primitive type to its attribute type code (string by default)
  int getintTypeFromJavaType(Object type)
  {
      int res = 2;
      // The types are compared by identity, so only the same constant instances match.
      if (type == IDfPrimitiveType.STRING) 
      {
          res = 2;
      }
      else if (type == IDfPrimitiveType.BOOLEAN) 
      {
          res = 0;
      }
      else if (type == IDfPrimitiveType.INT) 
      {
          res = 1;
      }
      else if (type == IDfPrimitiveType.FLOAT) 
      {
          res = 5;
      }
      else if (type == IDfPrimitiveType.DATE) 
      {
          res = 4;
      }
      return res;
  }

  // Handle action events
  public void actionPerformed(ActionEvent event)
  {
      // Maps the chosen combo label to its type name, then refreshes the attribute vectors for it.
      if (event.getSource() == m_parameterType)
      {
          // Get the selected parameter name from the combo box.
          String paramType = (String)m_parameterType.getSelectedItem();

          // Update the attribute list box.
          
          paramType = getParamNameFromLabel(paramType);
          updateAttribute(paramType);
      }
      else if (event.getSource() == m_helpButton) 
      {
          // The help button opens the help manager at a fixed topic.
          WfHelpMgr.help(52);
      }
  }

  /**
   * Looks up the label's index in m_typeLabels and returns the name at that index in m_typeNames.
   * An unknown label, or empty vectors, return the input unchanged.
   */
  protected String getParamNameFromLabel(String paramLabel)
  {
      String paramName;
      if(m_typeLabels == null || m_typeLabels.size() == 0 ||
              m_typeNames == null || m_typeNames.size() == 0) 
      {
          return paramLabel;
      }
      int labelIndex = m_typeLabels.indexOf(paramLabel);
      if(labelIndex >= 0)
      {
          paramName = (String)m_typeNames.elementAt(labelIndex);
      }
      else
      {
          paramName = paramLabel;
      }
      return paramName;
  }
  /**
   * A double-click presses OK; a single click goes to the parent tree listener.
   */
  class MouseDoubleClicked extends ProcessTreeMouseListener {

      public MouseDoubleClicked(JTree jTree, DfEditorWorkflowProcess proc) {
          super(jTree, proc);
      }

      @Override
      public void mouseClicked(MouseEvent e) {
          if(e.getClickCount() >= 2) {
              // doClick goes through the button model, so a double-click while OK is disabled
              // fires nothing.
              m_okButton.doClick();
          } else 
              super.mouseClicked(e);
      }
      
  }

}
