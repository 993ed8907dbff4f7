/*
 * Builds and runs a Swing tree editor for correlation sets. The panel comes from a form
 * description, and the tree is built from a list of CorrelationSetModel objects. The add and
 * delete buttons and a right-click popup change the tree nodes and the backing model list
 * together. Each node holds a MappingParam whose own user object is the CorrelationSetModel or
 * CorrelationModel it shows. The root and set nodes have type -1, and the root is told apart by
 * the display name "Correlation Sets"; attribute nodes have type 2. The popup trigger records the
 * clicked tree and path, which the two popup actions then read.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.editor.panel.CorrelationParamCellRenderer;
import com.seldevia.bpd.editor.panel.mapper.CorrelationSetJTreeHelper;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.CorrelationSetModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * CorrelationSetManager class will be used to manage the UI component for Correlation Set.
 *
 */
public class CorrelationSetManager implements TreeSelectionListener {

  /**
   * Backing list of sets that the add and remove helpers change in place. It is the list given to
   * the constructor or to setupCorrelationSetTree, or a new list when that one was null.
   */
  private List<CorrelationSetModel> m_correlationSets;

  /**
   * Set to true by every add or delete click and every confirmed popup rename; only setDirty
   * resets it.
   */
  private boolean m_dirty = false;

  private DfProcessPropertyDialog m_editor;

  private BPMFormCreator csformCreator;

  private JPanel csPanel = null;

  private JTree csTree = null;

  /**
   * Tree under the mouse at the last popup trigger. Each trigger sets it back to null first, and
   * the popup actions read it.
   */
  private JTree m_clickedTree;

  /**
   * Node path under the mouse at the last popup trigger, or null when the click missed every node;
   * the popup actions return early on null.
   */
  private TreePath m_clickedPath;

  /**
   * Created again on every setupCorrelationSetTree call; refreshTree and EditCModelAction pass
   * process data to it.
   */
  private CorrelationSetEditor csCellEditor;

  private JPopupMenu m_popup = null;

  private EditCModelAction editCModelAction;

  private EditCSetNameAction editCSetNameAction;

  private Map m_processData;

  private JFrame m_mainFrame = null;

  /**
   * Attribute names handed out by getNumberedAttrName. Nothing removes from this list, so the
   * number of a deleted attribute is not handed out again.
   */
  private ArrayList usedAttrNames;

  /**
   * Set names already taken. It is seeded from the existing sets and then grows with each
   * generated name; deletes and renames leave it unchanged.
   */
  private ArrayList usedSetNames;

  private static final String DEFAULT_SET_NAME = "Correlation Set";

  private static final String DEFAULT_ATTR_NAME = "Untitled";

  private ProcessVarTreePopupTrigger pvarTreePopupTrigger;

  public static final int EDIT_COL = 2;

  /**
   * Order matters here: the main frame, process data and both popup actions must exist before
   * setupCorrelationSetUIComponents builds the tree and attaches the popup. If loading the form
   * throws, the stack trace is printed and csPanel and csTree may stay null.
   */
  public CorrelationSetManager(DfProcessPropertyDialog editor, List<CorrelationSetModel> correlationSets) {
    m_mainFrame = editor.getMainFrame();
    m_processData = editor.getProcessDataModelFromMemory();
    m_editor = editor;
    m_correlationSets = correlationSets;
    m_popup = new JPopupMenu();
    editCModelAction = new EditCModelAction();
    editCSetNameAction = new EditCSetNameAction();
    m_popup.add(editCSetNameAction);
    m_popup.add(editCModelAction);
    try {
      // The form description is loaded as a resource through this class's class loader; named
      // components such as "addBtn", "deleteBtn" and "treeSP" are later fetched from
      // csformCreator.
      csformCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/ProcessCorrelationSet.jfd", getClass()
              .getClassLoader());
      csPanel = csformCreator.createPanel();
      setupCorrelationSetUIComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isDirty() {
    return m_dirty;
  }

  protected void setDirty(boolean dirty) {
    m_dirty = dirty;
  }

  public JPanel getCorrelationSetPanel() {
    return csPanel;
  }

  /**
   * Walks the root's direct children. For each set node, it rebuilds that model's correlation list
   * from the node's children in tree order. It returns null when there is no tree or the root has
   * no sets. It throws EditorException, with the failing set selected, when a set has no
   * attributes or an attribute still has unknown context. Sets handled before the failing one have
   * already been rebuilt.
   */
  public ArrayList<CorrelationSetModel> getCorrelationSetsFromTree() throws EditorException {
    if (csTree == null)
      return null;
    ArrayList<CorrelationSetModel> corrSets = new ArrayList<CorrelationSetModel>();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) csTree.getModel().getRoot();
    int numOfChild = root.getChildCount();
    if (numOfChild == 0) {
      return null;
    }

    for (int i = 0; i < numOfChild; i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
      MappingParam p = (MappingParam) child.getUserObject();
      Object modelObj = p.getUserObject();
      if (modelObj instanceof CorrelationSetModel) {
        CorrelationSetModel csModel = (CorrelationSetModel) modelObj;
        List corrList = csModel.getCorrelations();
        if (corrList != null) {
          // Clearing before re-adding makes attributes removed from the tree drop out of the
          // model, and makes the model order follow the tree order.
          corrList.clear();
        }
        String errMsgName = child.toString();
        int numOfAttr = child.getChildCount();
        if (numOfAttr == 0) {
          // Selecting the failing set shows the user which set the error message names.
          csTree.getSelectionModel().setSelectionPath(new TreePath(child.getPath()));
          String message = DfWorkflowEditor.getResourceString("DF_WF_NO_CORRELATION_ERROR_MSG");
          throw new EditorException(message + " " + errMsgName);
        }
        for (int j = 0; j < numOfAttr; j++) {
          DefaultMutableTreeNode attrChild = (DefaultMutableTreeNode) child.getChildAt(j);
          MappingParam mp = (MappingParam) attrChild.getUserObject();
          if (mp != null) {
            Object associatedObj = mp.getUserObject();
            if (associatedObj instanceof CorrelationModel) {
              CorrelationModel cModel = (CorrelationModel) associatedObj;
              // addCorrelationToSet gives every new attribute an unknown context, so a set only
              // passes once each of its attributes has been edited to a known context.
              if (cModel.getContext() == CorrelationModel.CORRELATIONMODEL_CONTEXT_UNKNOWN) {
                csTree.getSelectionModel().setSelectionPath(new TreePath(child.getPath()));
                String message = DfWorkflowEditor.getResourceString("DF_WF_UNKNOWN_CORRELATION_CONTEXT_ERROR_MSG");
                throw new EditorException(message + " " + errMsgName);
              }
              csModel.addCorrelation(cModel);
            }
          }
        }
        corrSets.add(csModel);
      }
    }

    return corrSets;
  }

  /**
   * initArrays must come first because initUsedSetNames, run from setupCorrelationSetTree, adds to
   * usedSetNames.
   */
  private void setupCorrelationSetUIComponents() {
    initArrays();
    setupCSetPanelButtonAction();
    setupCorrelationSetTree(m_correlationSets);
  }

  private void initArrays() {
    usedAttrNames = new ArrayList();
    usedSetNames = new ArrayList();
  }

  /**
   * Builds a new tree from the given list and puts it into the "treeSP" scroll pane, replacing
   * whatever the viewport held. It wires the selection listener, the popup and the mouse trigger.
   * It finally selects the root, which through valueChanged enables Add (unless read-only) and
   * disables Delete.
   */
  public void setupCorrelationSetTree(List correlationSets) {
    m_correlationSets = correlationSets;
    initUsedSetNames(m_correlationSets);
    csCellEditor = new CorrelationSetEditor(m_editor.getMainFrame(), m_processData);
    csTree = CorrelationSetJTreeHelper.createCorrelationSetJTree(m_correlationSets);
    csTree.setCellRenderer(new CorrelationParamCellRenderer());
    csTree.removeTreeSelectionListener(this);
    csTree.addTreeSelectionListener(this);
    csTree.add(m_popup);
    csTree.removeMouseListener(pvarTreePopupTrigger);
    pvarTreePopupTrigger = new ProcessVarTreePopupTrigger();
    csTree.addMouseListener(pvarTreePopupTrigger);
    csTree.setShowsRootHandles(true);
    JScrollPane sp = (JScrollPane) csformCreator.getComponent("treeSP");
    sp.getViewport().removeAll();
    sp.getViewport().add(csTree);
    ((DefaultTreeModel) csTree.getModel()).reload();
    csTree.treeDidChange();
    csTree.getSelectionModel().setSelectionPath(new TreePath(csTree.getModel().getRoot()));
  }

  /**
   * Seeds usedSetNames so that generated names skip existing ones. For example, an existing
   * "Correlation Set-1" makes the next generated name "Correlation Set-2". Names are appended
   * without clearing, so repeated calls add to the list.
   */
  private void initUsedSetNames(List correlationSets) {
    if (correlationSets == null || correlationSets.isEmpty()) {
      return;
    }
    if (m_correlationSets == null)
      m_correlationSets = new ArrayList<CorrelationSetModel>();
    for (int i = 0; i < correlationSets.size(); i++) {
      usedSetNames.add(((CorrelationSetModel) correlationSets.get(i)).getName());
    }
  }

  /**
   * Appends a new empty set and returns it. It returns null when a set with that name already
   * exists.
   */
  private CorrelationSetModel addCorrelationSet(String csName) {
    if (m_correlationSets == null) {
      m_correlationSets = new ArrayList<CorrelationSetModel>();
    }

    if (findCorrelationSetByName(csName) == null) {
      List<CorrelationModel> correlations = new ArrayList<CorrelationModel>();
      CorrelationSetModel corrSet = new CorrelationSetModel(csName, correlations);
      m_correlationSets.add(corrSet);
      return corrSet;
    }
    return null;
  }

  /**
   * Exact, case-sensitive match on getName; the first match in list order wins.
   */
  private CorrelationSetModel findCorrelationSetByName(String csName) {
    if (m_correlationSets == null || m_correlationSets.isEmpty()) {
      return null;
    }

    for (int i = 0; i < m_correlationSets.size(); i++) {
      CorrelationSetModel cm = m_correlationSets.get(i);
      if (cm.getName().equals(csName))
        return cm;
    }
    return null;
  }

  /**
   * Builds a CorrelationModel with unknown context and -1, using correlationName for both name
   * arguments. It appends the model to the named set, or creates a new set holding only this
   * correlation when no set has that name. It returns null only when the set list is null or
   * empty.
   */
  private CorrelationModel addCorrelationToSet(String correlationSetName, String correlationName) {
    if (m_correlationSets == null || m_correlationSets.isEmpty()) {
      return null;
    }

    CorrelationSetModel csModel = findCorrelationSetByName(correlationSetName);
    CorrelationModel correlation = new CorrelationModel(CorrelationModel.CORRELATIONMODEL_CONTEXT_UNKNOWN, -1, correlationName, correlationName);
    // instanceof is false for null, so one branch covers a found set and the other a missing one.
    if (csModel instanceof CorrelationSetModel) {
      List corrs = csModel.getCorrelations();
      if (corrs == null) {
        corrs = new ArrayList<CorrelationModel>();
      }
      corrs.add(correlation);
    } else if (csModel == null) {
      ArrayList correlations = new ArrayList();
      correlations.add(correlation);
      csModel = new CorrelationSetModel(correlationSetName, correlations);
      m_correlationSets.add(csModel);
    }

    return correlation;
  }

  /**
   * Returns baseName plus "-n" for the lowest n from 1 that is not in usedAttrNames, and records
   * it. For example, with {"Untitled-1","Untitled-3"} used, the loop tries "-1", then "-2", and
   * returns "Untitled-2"; with an empty list it returns "Untitled-1".
   */
  private String getNumberedAttrName(String baseName) {
    int num = 1;
    StringBuffer newAttrNameBuf = new StringBuffer(baseName);
    if (usedAttrNames == null || usedAttrNames.isEmpty()) {
      if (usedAttrNames != null)
        usedAttrNames.add(baseName + "-" + num);
      return baseName + "-" + num;
    } else {
      do {
        newAttrNameBuf = new StringBuffer(baseName);
        newAttrNameBuf.append("-" + num++);
      } while (usedAttrNames.contains(newAttrNameBuf.toString()));
      usedAttrNames.add(newAttrNameBuf.toString());
    }
    return newAttrNameBuf.toString();
  }

  /**
   * Same numbering as getNumberedAttrName but against usedSetNames. For example, with only
   * "Correlation Set-1" taken, it returns "Correlation Set-2".
   */
  private String getNumberedSetName(String baseName) {
    int num = 1;
    StringBuffer newSetNameBuf = new StringBuffer(baseName);
    if (usedSetNames == null || usedSetNames.isEmpty()) {
      if (usedSetNames != null)
        usedSetNames.add(baseName + "-" + num);
      return baseName + "-" + num;
    } else {
      do {
        newSetNameBuf = new StringBuffer(baseName);
        newSetNameBuf.append("-" + num++);
      } while (usedSetNames.contains(newSetNameBuf.toString()));
      usedSetNames.add(newSetNameBuf.toString());
    }
    return newSetNameBuf.toString();
  }

  /**
   * Both listeners set dirty after the handler, including clicks where the handler returns without
   * changing anything.
   */
  private void setupCSetPanelButtonAction() {
    JButton addBtn = (JButton) csformCreator.getComponent("addBtn");
    addBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        addButtonHandler();
        setDirty(true);
      }
    });
    JButton deleteBtn = (JButton) csformCreator.getComponent("deleteBtn");
    deleteBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        deleteButtonHandler();
        setDirty(true);
      }
    });
  }

  /**
   * Acts on the selected node. The root gets a new numbered set. A set node gets a new attribute
   * appended to it. An attribute node gets a new sibling appended to its parent set. The model is
   * updated by looking up the set through its display name, so display names and model names must
   * stay equal. The new node is then selected, so Add and Delete stay enabled for it.
   */
  private void addButtonHandler() {
    if (csTree == null)
      return;
    TreePath tp = csTree.getSelectionModel().getSelectionPath();
    if (tp == null)
      return;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
    if (node == null)
      return;
    MappingParam currentMp = (MappingParam) node.getUserObject();
    if (currentMp.getType() == -1) {
      if (currentMp.getDisplayName().equals("Correlation Sets")) {
        String csName = getNumberedSetName(DEFAULT_SET_NAME);
        MappingParam newChild = new MappingParam(csName, csName, -1, false, false);
        newChild.setUserObject(addCorrelationSet(csName));
        DefaultMutableTreeNode newChildNode = new DefaultMutableTreeNode(newChild);
        DefaultTreeModel model = (DefaultTreeModel) csTree.getModel();
        model.insertNodeInto(newChildNode, node, node.getChildCount());
        // reload() rebuilds the view from the root; the selection that follows expands the path to
        // the new node.
        model.reload();
        csTree.setSelectionPath(new TreePath(newChildNode.getPath()));
      } else {
        String correlationName = getNumberedAttrName(DEFAULT_ATTR_NAME);
        MappingParam newAttrChild = new MappingParam(correlationName, correlationName, 2, false, false);
        CorrelationModel newAttr = addCorrelationToSet(((MappingParam) node.getUserObject()).getDisplayName(), correlationName);
        newAttrChild.setUserObject(newAttr);
        DefaultMutableTreeNode newAttrChildNode = new DefaultMutableTreeNode(newAttrChild);
        DefaultTreeModel model = (DefaultTreeModel) csTree.getModel();
        model.insertNodeInto(newAttrChildNode, node, node.getChildCount());
        model.reload();
        csTree.setSelectionPath(new TreePath(newAttrChildNode.getPath()));
      }
    } else {
      String correlationName = getNumberedAttrName(DEFAULT_ATTR_NAME);
      // The selected node is an attribute here, so the parent set's display name picks the model
      // set and the parent receives the new node.
      CorrelationModel newAttr = addCorrelationToSet(((MappingParam) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getDisplayName(), correlationName);
      MappingParam newAttrChild = new MappingParam(correlationName, correlationName, 2, false, false);
      newAttrChild.setUserObject(newAttr);
      DefaultMutableTreeNode newAttrChildNode = new DefaultMutableTreeNode(newAttrChild);
      DefaultTreeModel model = (DefaultTreeModel) csTree.getModel();
      model.insertNodeInto(newAttrChildNode, (DefaultMutableTreeNode) node.getParent(), ((DefaultMutableTreeNode) node.getParent()).getChildCount());
      model.reload(newAttrChildNode);
      csTree.setSelectionPath(new TreePath(newAttrChildNode.getPath()));
    }
  }

  /**
   * Deletes the selected set or attribute from both the tree and the model. The root is never
   * deleted, and a set that still has attributes is only deleted after the user confirms. The
   * previous sibling is taken before removal, while the node still has siblings. Selection then
   * moves to that sibling, or to the root or parent set when there is none.
   */
  private void deleteButtonHandler() {
    if (csTree == null)
      return;
    TreePath tp = csTree.getSelectionModel().getSelectionPath();
    if (tp == null)
      return;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
    if (node == null)
      return;
    MappingParam currentMp = (MappingParam) node.getUserObject();
    DefaultMutableTreeNode previousNode = node.getPreviousSibling();
    if (currentMp.getType() == -1) {
      if (currentMp.getDisplayName().equals("Correlation Sets")) {
        return;
      } else {
        DefaultTreeModel model = (DefaultTreeModel) csTree.getModel();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        String srcSetName = currentMp.getDisplayName();
        if (node.getChildCount() > 0) {
          if (!DfWorkflowMessageDialog.showConfirmMessage(m_mainFrame, DfWorkflowEditor.getResourceBundle(),
                  "DF_WF_CORRELATION_SET_NOT_EMPTY", "DF_WF_DELETE_SELECTED_TITLE", srcSetName, null, null))
            return;
        }
        model.removeNodeFromParent(node);
        model.reload(parentNode);
        csTree.revalidate();
        removeCorrelationSet(srcSetName);
        if (previousNode != null) {
          csTree.getSelectionModel().setSelectionPath(new TreePath(previousNode.getPath()));
        } else {
          csTree.getSelectionModel().setSelectionPath(new TreePath(csTree.getModel().getRoot()));
        }
      }
    } else {
      DefaultTreeModel model = (DefaultTreeModel) csTree.getModel();
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
      // The set name is taken from the parent before removeNodeFromParent detaches the node.
      String srcSetName = ((MappingParam) parentNode.getUserObject()).getDisplayName();
      model.removeNodeFromParent(node);
      model.reload(parentNode);
      removeRelationFromSet(srcSetName, currentMp.getUserObject());
      csTree.revalidate();
      if (previousNode != null) {
        csTree.getSelectionModel().setSelectionPath(new TreePath(previousNode.getPath()));
      } else {
        csTree.getSelectionModel().setSelectionPath(new TreePath(parentNode.getPath()));
      }
    }
  }

  /**
   * Removes correlations equal to attr from the named set. It does nothing for a null or
   * non-CorrelationModel attr, a blank name, an unknown set, or an empty correlation list.
   */
  private void removeRelationFromSet(String setName, Object attr) {
    if (m_correlationSets == null || m_correlationSets.isEmpty())
      return;
    if (attr == null || !(attr instanceof CorrelationModel))
      return;
    if (setName == null || setName.trim().length() == 0)
      return;
    CorrelationSetModel csm = findCorrelationSetByName(setName);
    CorrelationModel deletedAttr = (CorrelationModel) attr;
    if (csm != null) {
      List corrs = csm.getCorrelations();
      if (corrs == null || corrs.isEmpty())
        return;
      for (int i = 0; i < corrs.size(); i++) {
        CorrelationModel corr = (CorrelationModel) corrs.get(i);
        if (corr.equals(deletedAttr))
          corrs.remove(i);
      }
    }
  }

  /**
   * Removes the first set whose name matches. Returning right after list.remove keeps the iterator
   * from calling next() on a list changed under it, which would throw
   * ConcurrentModificationException.
   */
  private void removeCorrelationSet(String setName) {
    if (setName == null || setName.trim().length() == 0)
      return;
    if (m_correlationSets == null || m_correlationSets.isEmpty())
      return;
    Iterator itr = m_correlationSets.iterator();
    while (itr.hasNext()) {
      CorrelationSetModel corrSet = (CorrelationSetModel) itr.next();
      if (corrSet.getName().equals(setName)) {
        m_correlationSets.remove(corrSet);
        return;
      }
    }
  }

  private boolean isReadOnly() {
    return m_editor.isReadOnly();
  }

  /**
   * The root allows Add only. Sets and attributes allow both buttons. In read-only mode both are
   * disabled.
   */
  private void setCorrelationSetPanelButtonState(MappingParam mp) {
    if (mp == null)
      return;
    JButton addBtn = (JButton) csformCreator.getComponent("addBtn");
    JButton deleteBtn = (JButton) csformCreator.getComponent("deleteBtn");
    if (mp.getType() == -1) {
      if (mp.getDisplayName().equals("Correlation Sets")) {
        addBtn.setEnabled(!isReadOnly());
        deleteBtn.setEnabled(false);
      } else {
        addBtn.setEnabled(!isReadOnly());
        deleteBtn.setEnabled(!isReadOnly());
      }
    } else {
      addBtn.setEnabled(!isReadOnly());
      deleteBtn.setEnabled(!isReadOnly());
    }
  }

  /**
   * csCellEditor is only created by setupCorrelationSetTree, so this needs the constructor to have
   * built the tree.
   */
  public void refreshTree(Map processData) {
    m_processData = processData;
    csCellEditor.refreshDataTree(m_processData);
  }

  /**
   * Only events from csTree update the buttons, and a null new lead path returns early. The
   * selection is then set again to the new lead path while this listener is detached from the
   * selection model.
   */
  public void valueChanged(TreeSelectionEvent event) {
    if (event.getSource() == csTree) {
      TreePath tp = event.getNewLeadSelectionPath();
      if (tp == null)
        return;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
      if (node == null)
        return;
      setCorrelationSetPanelButtonState((MappingParam) node.getUserObject());
    }
    csTree.getSelectionModel().removeTreeSelectionListener(this);
    csTree.getSelectionModel().setSelectionPath(event.getNewLeadSelectionPath());
    csTree.getSelectionModel().addTreeSelectionListener(this);
  }

  /**
   * Enabled by the popup trigger only for attribute nodes when not read-only. It re-reads process
   * data from the dialog and passes it, with the clicked tree and path, to the cell editor's model
   * editor.
   */
  class EditCModelAction extends AbstractAction {
    EditCModelAction() {
      super(DfWorkflowEditor.getResourceString("DF_WF_CORRELATION_MODEL_EDIT"));
    }

    public void actionPerformed(ActionEvent e) {
      if (m_clickedPath == null)
        return;

      Object clickedControl = m_clickedPath.getLastPathComponent();
      if (clickedControl instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) clickedControl;
        MappingParam currentMp = (MappingParam) treeNode.getUserObject();
        m_processData = m_editor.getProcessDataModelFromMemory();
        csCellEditor.launchCModelEditor(m_clickedTree, m_clickedPath, m_processData);
      }
    }
  }

  /**
   * Enabled by the popup trigger only for set nodes when not read-only. It opens a text dialog
   * holding the current name and, on OK, tries the rename and marks the manager dirty.
   */
  class EditCSetNameAction extends AbstractAction {
    EditCSetNameAction() {
      super(DfWorkflowEditor.getResourceString("DF_WF_CORRELATION_SET_NAME_EDIT"));
    }

    public void actionPerformed(ActionEvent e) {
      if (m_clickedPath == null)
        return;

      Object clickedControl = m_clickedPath.getLastPathComponent();
      if (clickedControl instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) clickedControl;
        MappingParam currentMp = (MappingParam) treeNode.getUserObject();
        Object userObj = currentMp.getUserObject();
        if (userObj instanceof CorrelationSetModel) {
          CorrelationSetModel csm = (CorrelationSetModel) userObj;
          String csName = csm.getName();
          TextInputDialog dialog = new TextInputDialog(m_editor.getEditor(), DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL"), csName);
          if (!dialog.isOKSelected())
            return;
          saveCorrelationSetName(currentMp, csm, dialog.getInputText());
          setDirty(true);
        }
      }
    }

    /**
     * Rejects a blank name and any name equal to an existing set's name, including the set's own
     * current name, with a duplicate-name message. On success it updates the model name and the
     * MappingParam display and full names together, so lookups by display name in the add and
     * delete handlers still find the model. usedSetNames is not changed.
     */
    private void saveCorrelationSetName(MappingParam currentMp, CorrelationSetModel csm, String newCSetName) {
      if (newCSetName == null || newCSetName.trim().length() == 0)
        return;
      if (m_clickedTree == null || currentMp == null || csm == null)
        return;

      DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_clickedTree.getModel().getRoot();
      int numOfChild = root.getChildCount();
      if (numOfChild == 0) {
        return;
      }

      for (int i = 0; i < numOfChild; i++) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
        MappingParam p = (MappingParam) child.getUserObject();
        Object modelObj = p.getUserObject();
        if (modelObj instanceof CorrelationSetModel) {
          CorrelationSetModel tempCSM = (CorrelationSetModel) modelObj;
          if (tempCSM.getName().equals(newCSetName)) {
            DfWorkflowMessageDialog.showMessage(m_mainFrame, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_CORRELATION_SET_DUPLCATE_NAME_ERROR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, newCSetName,
                    null, null);
            return;
          }
        }
      }

      csm.setName(newCSetName);
      currentMp.setDisplayName(newCSetName);
      currentMp.setFullName(newCSetName);
      ((DefaultTreeModel) m_clickedTree.getModel()).reload();
    }
  }

  /**
   * Sets up and shows the popup on the tree; its two handlers both pass the mouse event to
   * popupActionSetting.
   */
  class ProcessVarTreePopupTrigger extends MouseAdapter {
    /**
     * Press and release are both checked for the popup trigger, as the platform flags one or the
     * other.
     */
    public void mousePressed(MouseEvent e) {
      popupActionSetting(e);
    }

    public void mouseReleased(MouseEvent e) {
      popupActionSetting(e);
    }

    /**
     * Both actions and the clicked tree and path are reset first, so a trigger outside the tree or
     * on empty space leaves nothing enabled or recorded. A click on the root shows the popup with
     * both items disabled, because its model object is neither type.
     */
    private void popupActionSetting(MouseEvent e) {
      if (e.isPopupTrigger()) {
        editCSetNameAction.setEnabled(false);
        editCModelAction.setEnabled(false);
        m_clickedTree = null;
        m_clickedPath = null;
        int x = e.getX();
        int y = e.getY();
        Object object = e.getSource();
        if (!(object instanceof JTree))
          return;
        JTree tree = (JTree) object;
        m_clickedTree = tree;

        m_clickedPath = tree.getPathForLocation(x, y);
        if (m_clickedPath == null)
          return;

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) m_clickedPath.getLastPathComponent();
        MappingParam mParam = (MappingParam) treeNode.getUserObject();
        if (mParam == null)
          return;
        if (mParam.getUserObject() instanceof CorrelationModel) {
          editCModelAction.setEnabled(!isReadOnly());
          editCSetNameAction.setEnabled(false);
        }
        
        if (mParam.getUserObject() instanceof CorrelationSetModel) {
          editCModelAction.setEnabled(false);
          editCSetNameAction.setEnabled(!isReadOnly());
        }

        if (m_clickedPath == null)
          return;
        m_popup.show(tree, x, y);
      }
    }

  }

  /**
   * Cell editor that also listens for the end of editing. The renderer must be a
   * DefaultTreeCellRenderer because of the cast. getTreeCellEditorComponent records the tree, and
   * editingStopped and editingCanceled read it, so editing must have started before either runs.
   */
  class CorrelationSetTreeEditorListener extends DefaultTreeCellEditor implements CellEditorListener {
    JFrame frame = null;

    JTree theTree;

    CorrelationSetTreeEditorListener(JTree tree, TreeCellRenderer renderer, JFrame parentFrame) {
      super(tree, (DefaultTreeCellRenderer) renderer);
      frame = parentFrame;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
      theTree = tree;
      editingComponent = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
      return editingComponent;
    }

    public Component getEditingComponent() {
      return editingComponent;
    }

    /**
     * Allows inline editing only of a set node. The event must come from a JTree, must not be a
     * right-button or double click, and must land on the currently selected path.
     */
    public boolean isCellEditable(EventObject e) {
      if (e.getSource() instanceof JTree) {
        MouseEvent be = (MouseEvent) e;
        if (be.getButton() == MouseEvent.BUTTON3)
          return false;
        // prevent double click
        if (be.getClickCount() == 2)
          return false;
        JTree tree = (JTree) e.getSource();
        TreePath p1 = tree.getSelectionPath();
        if (p1 == null)
          return false; // not allow editor start
        TreePath p2 = tree.getPathForLocation(be.getX(), be.getY());
        if (p2 == null)
          return false;
        if (p1 != p2)
          return false; // clicked path is not the selected one
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) p1.getLastPathComponent();
        MappingParam mp = (MappingParam) node.getUserObject();
        Object modelObj = mp.getUserObject();
        if (modelObj instanceof CorrelationSetModel) {
          CorrelationSetModel csm = (CorrelationSetModel) modelObj;
          return true;
        } else
          return false;
      }
      return false; // editing not permitted
    }

    /**
     * Reads the editor value and renames the selected node's set when it holds a
     * CorrelationSetModel; other nodes are left unchanged.
     */
    public void editingStopped(ChangeEvent e) {
      Object editorValue = theTree.getCellEditor().getCellEditorValue();
      System.err.println("Tree editing stopped: " + theTree.getEditingPath() + " Value: " + editorValue);
      TreePath p2 = theTree.getSelectionPath();
      if (p2 == null)
        return;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) p2.getLastPathComponent();
      MappingParam mp = (MappingParam) node.getUserObject();
      Object modelObj = mp.getUserObject();
      if (modelObj instanceof CorrelationSetModel) {
        CorrelationSetModel csm = (CorrelationSetModel) modelObj;
        saveCorrelationSetName(csm, (String) editorValue);
      }
    }

    /**
     * Uses the same duplicate scan as the popup rename, but with a different message key and no
     * name argument. Only the model name changes; the node's MappingParam names are left as they
     * were.
     */
    private void saveCorrelationSetName(CorrelationSetModel csm, String newCSetName) {
      if (theTree == null)
        return;
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) theTree.getModel().getRoot();
      int numOfChild = root.getChildCount();
      if (numOfChild == 0) {
        return;
      }

      for (int i = 0; i < numOfChild; i++) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
        MappingParam p = (MappingParam) child.getUserObject();
        Object modelObj = p.getUserObject();
        if (modelObj instanceof CorrelationSetModel) {
          CorrelationSetModel tempCSM = (CorrelationSetModel) modelObj;
          if (tempCSM.getName().equals(newCSetName)) {
            DfWorkflowMessageDialog.showMessage(frame, DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_ACTIVITY_ERR_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, null, null, null);
            return;
          }
        }
      }

      csm.setName(newCSetName);
      ((DefaultTreeModel) theTree.getModel()).reload();
    }

    public void editingCanceled(ChangeEvent e) {
      System.err.println("Tree editing cancelled: " + theTree.getEditingPath());
    }
  }

}
