/*
 * Shows the repository's structured data types and their category folders in a tree, with a popup
 * menu to add, import, view and delete types and to add and delete categories. The constructor
 * loads a form, wires the menu items to handler methods, builds the tree from the repository and,
 * when asked, shows it in a modal dialog. Each handler that changes something ends by firing
 * SDT_TREE_CHANGED on a PropertyChangeSupport that this object also listens to. propertyChange
 * then rebuilds the tree and fires SDT_TREE_CHANGED_GLOBAL for outside listeners. Every repository
 * call gets a session from the session manager and releases it in a finally block.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.bam.BAMUtils;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.bpm.utils.SDTUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own property listener, so tree rebuilds run through propertyChange. It is also the
 * tree's mouse listener, so press and release events drive the context menu.
 */
public class ManageGlobalSDTHandler implements PropertyChangeListener,
    MouseListener
{

  /**
   * The resource bundle and the property support must exist before loadAndSetupComponent wires the
   * handlers that use them. With showDialog true the dialog is modal, so setVisible blocks and the
   * constructor returns only after the dialog closes. The create-type privilege is read once here
   * and cached for the handlers.
   */
  public ManageGlobalSDTHandler(final JFrame mainFrame,
      final DfWorkflowEditor wfEditor,
      final IDfSessionManager sessionMgr,
      final String docbaseName,
      final boolean showDialog)
  {
    final long t1 = System.currentTimeMillis();
    this.mainFrame = mainFrame;
    this.sessionMgr = sessionMgr;
    this.docbaseName = docbaseName;

    setResources();
    this.wfEditor = wfEditor;
    hasPrivilege = wfEditor.hasCreateTypePrivilege();
    this.showDialog = showDialog;
    this.propertyChangeSupport = new PropertyChangeSupport(this);
    this.propertyChangeSupport.addPropertyChangeListener(this);
    loadAndSetupComponent();
    // The traced time includes the modal dialog when showDialog is true, because
    // loadAndSetupComponent blocks until that dialog closes.
    final double elapsed = System.currentTimeMillis() - t1;
    if(elapsed > 0)
    {
      Trace.traceMsg("ManageGlobalSDTHandler:Ctor: " + elapsed);
    }
  }

  private void setResources()
  {
    myResources = ResourceBundle
        .getBundle("com.seldevia.bpd.editor.panel.pdm.BPM_Goodies_ResourceBundle");
  }

  /**
   * Builds the dialog from the form description, fetches components by name and hooks one listener
   * to each menu item. Any failure is only printed, so a broken form leaves the handler without a
   * working tree or dialog instead of failing the constructor.
   */
  private void loadAndSetupComponent()
  {

    try
    {
      formCreator = FormFactory.getInstance().getFormCreator("jfd",
          "com/seldevia/bpd/editor/panel/pdm/ManageGlobalSDTPanel.jfd",
          this.getClass().getClassLoader());
      this.dialog = formCreator.createDialog(mainFrame);
      // setSDTTree replaces this tree with the one populateSDTTree builds. The scroll pane, popup
      // and menu items from the form stay in use.
      sdtTree = (JTree)formCreator.getComponent("sdtTree");
      sdtScrollPane = (JScrollPane)formCreator.getComponent("sdtSP");

      setupPopupMenuItems();
      this.addSDTMI.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e)
        {
          addSDTHandler();
        }
      });

      this.refreshMI.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e)
        {
          refreshSDTHandler();
        }
      });

      this.addCategoryMI.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e)
        {
          addCategoryHandler();
        }
      });
      this.deleteCategoryMI.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e)
        {
          deleteCategoryHandler();
        }
      });

      // Deletion can throw from the repository. The listener catches everything, so errors reach
      // the user as a dialog rather than escaping to the event dispatch thread.
      this.deleteSDTMI.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e)
        {
          try
          {
            deleteSDTMIHandler();
          }
          catch (final Throwable e1)
          {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(dialog, e1.getMessage(), "Error",
                JOptionPane.ERROR_MESSAGE);
          }
        }
      });
      this.viewDetailMI.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e)
        {
          try
          {
            viewDetailMIHandler();
            // Fired after viewDetailMIHandler returns, so propertyChange rebuilds the tree and any
            // change made in the detail view shows up.
            propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED", false,
                true);
          }
          catch (final Throwable t)
          {
            t.printStackTrace();
            JOptionPane.showMessageDialog(dialog, t.getMessage(), "Error",
                JOptionPane.ERROR_MESSAGE);
          }
        }
      });

      this.createSDTfmSchemaMI.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e)
        {
          importSchemaHandler();
        }
      });

      // The tree must be built before the dialog is shown, because setVisible on a modal dialog
      // does not return until the dialog closes.
      setSDTTree();
      if(showDialog)
      {
        this.dialog.setModal(true);
        this.dialog.pack();
        this.dialog.setVisible(true);
      }

    }
    catch (final Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * These names must match component names in the form file loaded in loadAndSetupComponent.
   */
  private void setupPopupMenuItems()
  {
    addSDTMI = (JMenuItem)formCreator.getComponent("addSDTMI");
    deleteSDTMI = (JMenuItem)formCreator.getComponent("deleteSDTMI");
    refreshMI = (JMenuItem)formCreator.getComponent("refreshMI");
    addCategoryMI = (JMenuItem)formCreator.getComponent("addCategoryMI");
    deleteCategoryMI = (JMenuItem)formCreator.getComponent("deleteCategoryMI");
    viewDetailMI = (JMenuItem)formCreator.getComponent("viewDetailMI");
    createSDTfmSchemaMI = (JMenuItem)formCreator.getComponent("createSDTfmSchemaMI");
  }

  /**
   * Listeners added here receive two events. SDT_TREE_CHANGED is fired by the handlers, and
   * SDT_TREE_CHANGED_GLOBAL is fired after the tree has been rebuilt.
   */
  public void addPropertyChangeSupport(final PropertyChangeListener l)
  {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeSupport(final PropertyChangeListener l)
  {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  public JScrollPane getSDTScrollPane()
  {
    return sdtScrollPane;
  }

  /**
   * Returns the current tree. setSDTTree swaps in a new instance on each rebuild, so a reference
   * taken earlier can point to an older tree.
   */
  public JTree getSDTTree()
  {
    return sdtTree;
  }

  /**
   * Rebuilds the tree from the repository and wires a fresh JTree on each call. The renderer is
   * created once and shared by every rebuilt tree.
   */
  private void setSDTTree()
  {
    if (sdtTreeCellRenderer == null)
    {
      sdtTreeCellRenderer = new SDTTreeCellRenderer();
    }
    sdtTree = populateSDTTree();
    // populateSDTTree returns null when loading fails. In that case the renderer, popup and
    // listeners are not attached.
    if(sdtTree == null) return;
    sdtTree.setCellRenderer(sdtTreeCellRenderer);
    hookupSDTTreeDoubleClickAction();
    sdtTree.setShowsRootHandles(true);

    popup = (JPopupMenu)formCreator.getComponent("GlobalSDTTree");
    sdtTree.setComponentPopupMenu(popup);
    sdtTree.addMouseListener(this);

    // This local shadows the field but fetches the same scroll pane from the form.
    final JScrollPane sdtScrollPane = (JScrollPane)formCreator.getComponent("sdtSP");
    // Adding to the viewport replaces its current view, so the rebuilt tree takes the old tree's
    // place.
    sdtScrollPane.getViewport().add(sdtTree);

  }

  /**
   * A double click opens the detail view only for SDTNameNode entries; any other user object is
   * ignored. The detail handler reads the tree selection, not the click point. This works because
   * doPopup selects the pressed node on mouse press.
   */
  private void hookupSDTTreeDoubleClickAction()
  {
    sdtTree.addMouseListener(new MouseAdapter() {

      public void mouseClicked(final MouseEvent e) {
        if(e.getClickCount() == 2)
        {
          final Point loc = e.getPoint();
          final TreePath path = sdtTree.getPathForLocation(loc.x, loc.y);
          // if we double click on something which is not tree node, return
          if(path == null) return;

          final DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path
              .getLastPathComponent();

          final Object userObj = treeNode.getUserObject();
          // if the tree node does not have user object, return
          if(userObj == null) return;

          // if the user object is simply a String, return
          if(userObj instanceof String) return;

          // viewDetailMIHandler leaves the wait cursor set when it throws, so the cursor is reset
          // here before the error dialog is shown.
          if(userObj instanceof SDTNameNode) try
          {

            viewDetailMIHandler();
          }
          catch (final Throwable e1)
          {
            e1.printStackTrace();
            sdtTree.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(dialog, e1.getMessage(), "Error",
                JOptionPane.ERROR_MESSAGE);
          }
        }
      }

      public void mouseReleased(final MouseEvent e)
      {
      }

    });
  }

  /**
   * Returns true when at least one process uses the named type. It also returns true when the
   * repository query fails, so a failed check blocks deletion. With calculateUsage false no query
   * runs and processNames stays null, so the result is false. A null or blank name also gives
   * false; for example, "  " trims to length 0.
   */
  private boolean isSDTinUse(final String sdtName, final boolean calculateUsage) {

    String [] processNames = null;

    // check if sdt is being used
    if(calculateUsage)
    {
      IDfSession session = null;
      try
      {
        session = sessionMgr.getSession(docbaseName);
        processNames = SDTUtils.findProcessNamesUsingSDT(session, sdtName);
      }
      catch (final DfException e)
      {
        e.printStackTrace();
        // A repository error during the check makes the type count as in use.
        return true;
      }
      finally
      {
        if(session != null)
        {
          sessionMgr.release(session);
        }
      }
    }
    if(processNames == null || processNames.length == 0 || sdtName == null || sdtName.trim().length()==0)
    {
      return false;
    }
    else return true;
  }


  /**
   * Errors thrown on the SDTNode deletion path propagate, and the menu listener turns them into an
   * error dialog. An in-use type ends the whole pass with return, so later selections are not
   * processed. A failure deleting a named type is reported, and the loop goes on.
   */
  private void deleteSDTMIHandler() throws Throwable
  {
      if (!hasPrivilege)
      {
        PBLogger
          .debug(
              ManageGlobalSDTHandler.class,
              "deleteSDTMIHandler: User: {0} does not have sufficient privialge for Delete SDT operation, from docbase: {1}",
              new String[] { sessionMgr.getIdentity(docbaseName).getUser(),
                  docbaseName }, null);

        JOptionPane.showMessageDialog(dialog, myResources
            .getString("PDM_USER_NOT_HAVE_CREATE_TYPE_PREVILEGE"), myResources
            .getString("PDM_WARNING_BOX_TITLE"), JOptionPane.WARNING_MESSAGE);

        return;
      }

      IDfStructuredDataTypeDAOEx dao = null;
      final Object sdtObj = null;
      // The session is taken before the try so that the finally below releases it on every exit,
      // including the early returns.
      final IDfSession session = this.sessionMgr
          .getSession(docbaseName);
      try
      {
      try
      {
        dao = DfStructuredDataTypeDAOImplEx.getInstance();
      }
      catch (final Throwable t)
      {
        t.printStackTrace();
        return;
      }
      // delete selected sdt node(s)
      final TreePath[] selections = this.sdtTree.getSelectionPaths();
      if(selections == null || selections.length == 0)
      {
        return;
      }
      for (int i = 0; i < selections.length; i++)
      {
        final DefaultMutableTreeNode currentTreeNode = (DefaultMutableTreeNode)selections[i]
            .getLastPathComponent();
        final Object userObj = currentTreeNode.getUserObject();
        // SDTNode entries are deleted with no usage check or confirmation and are removed from the
        // model at once. A repository error here leaves the loop and propagates.
        if(userObj instanceof SDTNode)
        {
          final SDTNode sdtNode = (SDTNode)userObj;
          dao.deleteStructuredDataType(session, sdtNode.getSDT().getName());
          // If delete is successful, remove node from the tree
          ((DefaultTreeModel)this.sdtTree.getModel())
              .removeNodeFromParent(currentTreeNode);
        }
        else if(userObj instanceof SDTNameNode)
        {
          // get sdtName, Check usages. If present, warn the user
          // and throw message
          // delete the sdtName

          final SDTNameNode sdtNameNode = (SDTNameNode)userObj;
          String[] processNames = null;
          final String sdtName = sdtNameNode.getName();
          // Passing true makes the usage check run the repository query.
          if(isSDTinUse(sdtName, true)) {
            JOptionPane.showMessageDialog(dialog, "'"
                + sdtNameNode.getDisplayName() + "' "
                + myResources.getString("PDM_CANNOT_DELETE_INUSE_SDT"),
                myResources.getString("PDM_WARNING_BOX_TITLE"),
                JOptionPane.WARNING_MESSAGE);
            return;
          }

          // Deletion goes ahead only on an explicit Yes. Choosing No or closing the dialog skips
          // this type.
          final int choice = JOptionPane.showConfirmDialog(dialog, myResources
              .getString("MGSDT_DELET_SDT_CONF_MSG")
              + " " + sdtNameNode.getDisplayName(), myResources
              .getString("MGSDT_DELET_SDT_CONF_TITLE"),
              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
          if(choice == JOptionPane.YES_OPTION)
          {
            String sdtNameToDelete = null;

            try
            {
              sdtNameToDelete = sdtName;
              PBLogger
                  .debug(
                      ManageGlobalSDTHandler.class,
                      "deleteSDTMIHandler: Deleting StructuredDataType sdt Name: {0} by user: {1}",
                      new String[] { sdtNameToDelete,
                          sessionMgr.getIdentity(docbaseName).getUser() }, null);
              dao.deleteStructuredDataType(session, sdtNameToDelete);
              // delete from BAM if needed
              try
              {
                if (BAMUtils.isBamInstalled())
                {
                  BAMUtils.deleteSDTByName(sdtNameToDelete);
                }
              }
              catch (Throwable t)
              {
                // show message warning sync up failed.
                PBLogger
                  .error(
                      ManageGlobalSDTHandler.class,
                      "Error when trying to delete SDT by name {0}",
                      new String[] { sdtNameToDelete }, t);
                DfWorkflowMessageDialog.showMessageMoreDetails(dialog,
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_BAM_SDT_DELETE_UPDATE_FAILED",
                    "DF_WF_BAM_SYNC_TITLE",
                    JOptionPane.ERROR_MESSAGE , null, null, null,
                    t.getMessage());
              }

              // Firing here runs propertyChange, which rebuilds sdtTree from the repository before
              // the next selection is handled.
              propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED",
                  false, true);
            }
            catch (final Throwable t)
            {
              PBLogger
                  .error(
                      ManageGlobalSDTHandler.class,
                      "Error when calling deleteStructuredDataType for SDT with name {0}",
                      new String[] { sdtNameToDelete }, t);
              JOptionPane.showMessageDialog(dialog, t.getMessage(),
                  myResources.getString("MGSDT_ERROR_DLG_TITLE"),
                  JOptionPane.ERROR_MESSAGE);
            }

          }
        }
      }
      // By this point sdtTree may be the tree rebuilt by propertyChange. reload redraws whichever
      // model that tree currently holds.
      final DefaultTreeModel deleterModel = (DefaultTreeModel)this.sdtTree
          .getModel();
      deleterModel.reload();
      }
      finally
      {
        sessionMgr.release(session);
      }

  }

  /**
   * Deletes only empty category folders. Root and null nodes are skipped. A selected node with
   * children stops the whole pass with a warning, leaving later selections untouched. The
   * repository name comes from treePathToString of the selection, passed through
   * stripSDTRootFromCategoryName.
   */
  private void deleteCategoryHandler()
  {
    if (!hasPrivilege)
    {
      PBLogger
          .debug(
              ManageGlobalSDTHandler.class,
              "deleteCategoryHandler: User: {0} does not have sufficient privialge for Delete Category operation, from docbase: {1}",
              new String[] { sessionMgr.getIdentity(docbaseName).getUser(),
                  docbaseName }, null);
      JOptionPane.showMessageDialog(dialog, myResources
          .getString("PDM_USER_NOT_HAVE_CREATE_TYPE_PREVILEGE"), myResources
          .getString("PDM_WARNING_BOX_TITLE"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    final TreePath[] selections = this.sdtTree.getSelectionPaths();
    if(selections == null || selections.length == 0)
    {
      return;
    }

    for (int i = 0; i < selections.length; i++)
    {
      final DefaultMutableTreeNode currentTreeNode = (DefaultMutableTreeNode)selections[i]
          .getLastPathComponent();
      if(currentTreeNode == null || currentTreeNode.isRoot())
      {
        continue;
      }
      int chcount = currentTreeNode.getChildCount();
      if (chcount !=0) {
        // show warning
        JOptionPane.showMessageDialog(dialog, myResources
          .getString("MGSDT_DELETE_CATEGORY_FOLDER_NOT_EMPTY_MSG"), myResources
          .getString("MGSDT_DELETE_CATEGORY_TITLE"), JOptionPane.WARNING_MESSAGE);
        return;
      }
      final Object userObj = currentTreeNode.getUserObject();
      if(userObj instanceof PDMCategoryNode)
      {
        // The display name is used only in the error message; the path-based name is what
        // identifies the folder.
        final String displayCategoryName = ((PDMCategoryNode)userObj)
            .getCategoryName();
        final String categoryName = AddSingleCategory
            .stripSDTRootFromCategoryName(treePathToString(selections[i]));

        try
        {
          PBLogger
              .debug(
                  ManageGlobalSDTHandler.class,
                  "deleteCategoryHandler: Deleting Category Name: {0} from docbase: {1} by user: {2}",
                  new String[] { categoryName, docbaseName,
                      sessionMgr.getIdentity(docbaseName).getUser() }, null);
          SDTUtil.deleteCategory(categoryName, docbaseName, sessionMgr);

          // Fired once for each deleted folder, so the tree is rebuilt after each deletion.
          propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED", false, true);
        }
        catch (Throwable t)
        {
          PBLogger
              .error(
                  ManageGlobalSDTHandler.class,
                  "deleteCategoryHandler: Error in deleting Category Name: {0} from docbase: {1} by user: {2}",
                  new String[] { categoryName, docbaseName,
                      sessionMgr.getIdentity(docbaseName).getUser() }, t);
          JOptionPane.showMessageDialog(dialog, displayCategoryName + "  "
              + myResources.getString("MGSDT_CAN_NOT_DELETE_MSG")
              + t.getMessage(), myResources
              .getString("MGSDT_ERROR_DLG_TITLE"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  /**
   * Returns a new tree built from every type description, sorted with SDTDescComparator(0),
   * together with the folder paths in natural order. Returns null on any failure after printing
   * it. The elapsed time is traced only on that failure path.
   */
  private JTree populateSDTTree()
  {
    final long t1 = System.currentTimeMillis();
    IDfSession session = null;
    try
    {
      session = sessionMgr.getSession(docbaseName);
      final IDfStructuredDataTypeDAOEx dao = DfStructuredDataTypeDAOImplEx
          .getInstance();
      final List sdts = dao.getAllStructuredDataTypeDescriptions(session);
      Collections.sort(sdts, new SDTDescComparator(0));
      final List pathes = dao.getFoldersPath(session);
      Collections.sort(pathes);
      return SDTJTreeHelper.createSDTTreeFromSDTDescription(sdts,
              false, pathes);
     }
    catch (final Throwable t)
    {
      t.printStackTrace();
      final double elapsed = System.currentTimeMillis() - t1;
      if(elapsed > 0)
      {
        Trace.traceMsg("ManageGlocalSDTHandler: populateSDTTree: " + elapsed);
      }
      return null;
    }
    finally
    {
      if(session != null)
      {
        sessionMgr.release(session);
      }
    }
  }

  /**
   * Static, so callers need no handler instance. Lists the folders found in FULL_PATH_SDT_HOME.
   * The object ids collected alongside are discarded, and only the names are returned.
   */
  public static Vector getAllSDTCategories() throws EditorException
  {
    final long t1 = System.currentTimeMillis();
    final Vector categoryNames = new Vector();
    final Vector categoryObjIds = new Vector();
    DocbaseUtil.getInstance().queryFoldersInFolder(FULL_PATH_SDT_HOME,
        categoryNames, categoryObjIds);
    final double elapsed = System.currentTimeMillis() - t1;
    if(elapsed > 0)
    {
      Trace.traceMsg("ManageGlocalSDTHandler: getAllSDTCategories: " + elapsed);
    }
    return categoryNames;
  }

  /**
   * Works on the first selected path; with nothing selected it does nothing. For an SDTNode the
   * detail view opens only when the user currently lacks the create-type privilege, which is
   * checked live rather than through the cached flag. For an SDTNameNode the full type is fetched
   * by name first, and its display name is copied onto the node so the reloaded tree shows it. An
   * exception skips the cursor reset at the end.
   */
  private void viewDetailMIHandler() throws Throwable
  {
    final TreePath pathToSDTorSDTNameNode = this.sdtTree.getSelectionModel()
        .getSelectionPath();
    if(pathToSDTorSDTNameNode == null)
    {
      return;
    }
    this.sdtTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    final DefaultMutableTreeNode node = (DefaultMutableTreeNode)pathToSDTorSDTNameNode
        .getLastPathComponent();
    final Object userObj = node.getUserObject();
    IDfStructuredDataType sdtType = null;
    if(userObj instanceof SDTNode)
    {
      final SDTNode sdtNode = (SDTNode)userObj;
      sdtType = sdtNode.getSDT();
      if( !wfEditor.hasCreateTypePrivilege())
      {
        final NewPDMAction newPDMAction = new NewPDMAction(mainFrame,
            sessionMgr, docbaseName, false, sdtType, this, hasPrivilege);
        final Object sdt = null;
      }

    }
    else if(userObj instanceof SDTNameNode)
    {
      final SDTNameNode sdtNameNode = (SDTNameNode)userObj;
      // lookupSDTType throws on a blank name and rethrows repository errors, which propagate to
      // the caller's error dialog.
      sdtType = lookupSDTType(sdtNameNode.getName());
      sdtNameNode.setDisplayName(sdtType.getDisplayName());
      final NewPDMAction newPDMAction = new NewPDMAction(mainFrame, sessionMgr,
          docbaseName, false, sdtType, this, hasPrivilege);
      final Object sdt = null;
    }
    this.sdtTree.setCursor(Cursor.getDefaultCursor());
    // Reloading fires a structure change, so the renamed node is redrawn.
    final DefaultTreeModel model = (DefaultTreeModel)sdtTree.getModel();
    model.reload();
    this.sdtTree.revalidate();

  }

  /**
   * The name must be non-blank. The traced time covers only obtaining the DAO, before the session
   * and lookup. The session is released even when the lookup throws, and every error is printed
   * and then rethrown unchanged.
   */
  private IDfStructuredDataType lookupSDTType(final String name) throws Throwable
  {
    final long t1 = System.currentTimeMillis();
    if(name == null || name.trim().length() == 0)
    {
      throw new IllegalArgumentException();
    }
    String sdtName = null;
    sdtName = name;
    IDfStructuredDataType sdt = null;
    try
    {
      final IDfStructuredDataTypeDAOEx dao = DfStructuredDataTypeDAOImplEx
          .getInstance();
      final long t2 = System.currentTimeMillis();
      Trace.traceMsg("ManageGlobalSDTHandler: lookupSDTType: " + (t2-t1));
      final IDfSession session = sessionMgr.getSession(docbaseName);
      try
      {
        sdt = dao.lookupStructuredDataType(session, sdtName);
      }
      finally
      {
        sessionMgr.release(session);
      }
    }
    catch (final Throwable t)
    {
      t.printStackTrace();
      throw t;
    }
    return sdt;
  }

  /**
   * Passes the import dialog a starting category: the selected category, or the parent category
   * when a type is selected. The tree change is fired only if the import was not cancelled.
   */
  private void importSchemaHandler()
  {
    boolean isNotCancelled = true;
    final String lastSelectedCategory = getCategoryNameFromTreeSelection();
    final ImportSchemaHandler handler = new ImportSchemaHandler(mainFrame,
        wfEditor, sessionMgr, docbaseName, lastSelectedCategory);
    isNotCancelled = handler.isOK();

    if(isNotCancelled)
    {
      propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED", false, true);
    }
  }
  /**
   * A new category goes under the selected node, or under the root when nothing is selected. If a
   * type node is selected, its parent category is used instead, so the folder is created beside
   * the type.
   */
  private void addCategoryHandler()
  {
    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)sdtTree
        .getModel().getRoot();
    final TreePath selectionPath = sdtTree.getSelectionPath();
    if(selectionPath != null)
    {
      parentNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
    }
    final AddSingleCategory addCategory = new AddSingleCategory(mainFrame,
        hasPrivilege);
    if(addCategory.isOk())
    {
      final String categoryName = addCategory.getSelectedCategory();
      // A blank name ends the operation silently without creating anything.
      if(categoryName == null || categoryName.trim().length() == 0)
      {
        // we may want to throw message to user
        return;
      }

      DefaultMutableTreeNode parentOfParentNode = parentNode;
      // if parent node is a SDTNameNode(indicates this add category operatin
      // is
      // called within "New Style Popup menu", then we need to get its actual
      // parent
      if(parentNode.getUserObject() instanceof SDTNameNode)
      {
        parentOfParentNode = (DefaultMutableTreeNode)parentNode.getParent();
      }
      else
      {
        // do nothing.
      }
      // createCategory reports its own errors, so the debug log below is written whether or not
      // creation succeeded.
      createCategory(parentOfParentNode, categoryName);
      PBLogger
          .debug(
              ManageGlobalSDTHandler.class,
              "addCategoryHandler: Create Category Name: {0} Parent node: {1} by user: {2}",
              new String[] { categoryName, parentNode.toString(),
                  sessionMgr.getIdentity(docbaseName).getUser() }, null);
    }
  }

  /**
   * Turns the parent node into a repository folder path and prefixes it to the new name. For
   * example, if the stripped parent path is "Finance" and the name is "Invoices", the folder
   * requested is "Finance/Invoices". When the parent path is blank, the name is used alone. Errors
   * show a dialog that also gives the cause's message when there is one.
   */
  private void createCategory(DefaultMutableTreeNode parentNode, String categoryName)
  {
    try
    {
      final TreePath pathToParentNode = new TreePath(parentNode.getPath());
      String parentPath = DataMapperPanel.treePathToString(pathToParentNode,
          false);
      parentPath = AddSingleCategory.stripSDTRootFromCategoryName(parentPath);
      if(parentPath != null && parentPath.trim().length() > 0)
      {
        categoryName = parentPath + "/" + categoryName;
      }
      else
      {
        // do nothing
      }

      SDTUtil.createCategory(categoryName, docbaseName, sessionMgr);

      propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED", false, true);
    }
    catch (final Throwable t)
    {
      PBLogger
          .error(ManageGlobalSDTHandler.class,
              "createCategory: Error in creating category: {0}",
              new String[] { categoryName }, t);
      final Throwable cause = t.getCause();
      JOptionPane.showMessageDialog(dialog, t.getMessage()
          + ((cause != null) ? ("\nCause: " + cause.getMessage()) : ""),
          "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns "" when nothing is selected. Otherwise it returns the selected category's path, or the
   * parent category's path when a type node is selected, with the type root stripped. The result
   * is the starting category for the add-type and import dialogs.
   */
  private String getCategoryNameFromTreeSelection()
  {
    String selectionName = "";
    final TreeSelectionModel selectionModel = sdtTree.getSelectionModel();
    final TreePath path = selectionModel.getSelectionPath();

    if(path != null)
    {
      String categoryName = "";
      // get this selection node
      final DefaultMutableTreeNode currentTreeNode = (DefaultMutableTreeNode)path
          .getLastPathComponent();
      // check wether this is a SDTNameNode
      // if yes, use its parent node (the category) instead
      final Object userObj = currentTreeNode.getUserObject();

      if(userObj instanceof SDTNameNode)
      {
        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)currentTreeNode
            .getParent();
        final TreePath pathToParent = new TreePath(parentNode.getPath());
        // if this is a SDTNameNode, it has no children
        categoryName = treePathToString(pathToParent);
      }
      else
      {
        categoryName = treePathToString(path);
      }
      selectionName = AddSingleCategory.stripSDTRootFromCategoryName(categoryName);
    }
    return selectionName;
  }

  /**
   * The new-type dialog starts in the category derived from the selection. The tree is reloaded
   * and the change fired only when OK is pressed, which makes propertyChange rebuild the tree from
   * the repository.
   */
  public void addSDTHandler()
  {
    final String categoryName = getCategoryNameFromTreeSelection();
    final NewPDMAction newPDMAction = new NewPDMAction(mainFrame, sessionMgr,
        docbaseName, this, hasPrivilege, categoryName);
    if(newPDMAction.isOkPressed())
    {
      final DefaultTreeModel model = (DefaultTreeModel)sdtTree.getModel();
      model.reload();
      this.sdtTree.revalidate();

      propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED", false, true);
    }
  }

  /**
   * setSDTTree rebuilds the tree here. The fired event then makes propertyChange rebuild it once
   * more and notify the global listeners.
   */
  public void refreshSDTHandler()
  {
    setSDTTree();
    propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED", false, true);

  }

  /**
   * Joins the string form of every node on the path with "/", adding a leading "/" but no trailing
   * one. For example, a path of nodes "A", "B", "C" gives "/A/B/C". The root node's text is
   * included, and callers pass the result through stripSDTRootFromCategoryName.
   */
  private String treePathToString(final TreePath tp)
  {
    final int numOfComponent = tp.getPathCount();
    final String separator = "/";
    final StringBuffer sb = new StringBuffer();
    sb.append(separator);
    for (int i = 0; i < numOfComponent; i++)
    {
      sb
          .append(((DefaultMutableTreeNode)tp.getPathComponent(i)).toString());
      if(i != numOfComponent - 1)
      {
        sb.append(separator);
      }
    }
    return sb.toString();
  }

  /**
   * Only SDT_TREE_CHANGED triggers a rebuild. The SDT_TREE_CHANGED_GLOBAL event fired here also
   * reaches this listener but is ignored, which prevents an endless loop. Because the old and new
   * values differ (false and true), PropertyChangeSupport delivers every such event.
   */
  public void propertyChange(final PropertyChangeEvent pce)
  {
    if(pce.getPropertyName().equals("SDT_TREE_CHANGED"))
    {
      // reset select tree
      setSDTTree();
      // notify its listener
      propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED_GLOBAL", false,
          true);
    }
  }

  /**
   * Runs on both press and release, because the platform decides which of the two events reports
   * isPopupTrigger. The pressed node is selected first, so each menu handler, which reads the
   * selection, acts on that node. Menu items are enabled by node kind: root, category or type
   * name. For any other kind, the states from the previous popup are kept.
   */
  void doPopup(final MouseEvent e)
  {
    final Point p = e.getPoint();
    final TreePath path = sdtTree.getPathForLocation(p.x, p.y);
    // if path is null, return (make sure used clicked on a tree node)
    if(path == null)
    {
      return;
    }
    sdtTree.getSelectionModel().setSelectionPath(path);

    final DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode)path
        .getLastPathComponent();
    if(dmtNode == null)
    {
      return;
    }
    final Object userObj = dmtNode.getUserObject();
    // The root allows adding, importing and refreshing, but not deleting or viewing details. This
    // branch returns early after showing the popup.
    if(dmtNode.isRoot())
    {
      addSDTMI.setEnabled(true);
      deleteSDTMI.setEnabled(false);
      refreshMI.setEnabled(true);
      viewDetailMI.setEnabled(false);
      createSDTfmSchemaMI.setEnabled(true);
      addCategoryMI.setEnabled(true);
      deleteCategoryMI.setEnabled(false);
      if(e.isPopupTrigger())
      {
        popup.show(sdtTree, p.x, p.y);
      }
      return;
    }
    else if(userObj instanceof PDMCategoryNode)
    {
      addSDTMI.setEnabled(true);
      deleteSDTMI.setEnabled(false);
      refreshMI.setEnabled(true);
      viewDetailMI.setEnabled(false);
      createSDTfmSchemaMI.setEnabled(true);
      addCategoryMI.setEnabled(true);
      deleteCategoryMI.setEnabled(true);
    }
    else if(userObj instanceof SDTNameNode)
    {
      addSDTMI.setEnabled(true);
      deleteSDTMI.setEnabled(true);
      refreshMI.setEnabled(true);
      viewDetailMI.setEnabled(true);
      createSDTfmSchemaMI.setEnabled(true);
      addCategoryMI.setEnabled(true);
      deleteCategoryMI.setEnabled(false);
    }

    if(e.isPopupTrigger())
    {
      popup.show(sdtTree, p.x, p.y);
    }
  }

  /**
   * Empty because double clicks are handled by the MouseAdapter added in
   * hookupSDTTreeDoubleClickAction.
   */
  public void mouseClicked(final MouseEvent e)
  {
  }

  public void mousePressed(final MouseEvent e)
  {
    doPopup(e);
  }

  public void mouseReleased(final MouseEvent e)
  {
    doPopup(e);
  }

  public void mouseEntered(final MouseEvent e)
  {
  }

  public void mouseExited(final MouseEvent e)
  {
  }

  /**
   * Dialog built from the form. It is the parent of every message box, even when it is never
   * shown.
   */
  private JDialog dialog;

  private IDfSessionManager sessionMgr;

  private String docbaseName;

  /**
   * Source of every named component. It must be set before setSDTTree, which reads the popup and
   * scroll pane from it.
   */
  private BPMFormCreator formCreator;

  private JFrame mainFrame;

  /**
   * Replaced on each rebuild by setSDTTree.
   */
  private JTree sdtTree;

  private DfWorkflowEditor wfEditor;

  /**
   * When true, the constructor shows the dialog modally.
   */
  private boolean showDialog = false;

  private JScrollPane sdtScrollPane;

  private PropertyChangeSupport propertyChangeSupport;

  /**
   * Repository folder whose subfolders getAllSDTCategories lists as categories.
   */
  private final static String FULL_PATH_SDT_HOME = "/System/Workflow/Structured Data Type";

  private ResourceBundle myResources = null;

  /**
   * Cached at construction. It gates the two delete handlers and is passed to the type and
   * category dialogs.
   */
  private boolean hasPrivilege = false;

  private TreeCellRenderer sdtTreeCellRenderer;

  private JMenuItem addSDTMI;

  private JMenuItem deleteSDTMI;

  private JMenuItem refreshMI;

  private JMenuItem addCategoryMI;

  private JMenuItem deleteCategoryMI;

  private JMenuItem viewDetailMI;

  private JMenuItem createSDTfmSchemaMI;

  /**
   * Popup from the form, shared by every rebuilt tree. doPopup adjusts its items before showing
   * it.
   */
  private JPopupMenu popup;



}
