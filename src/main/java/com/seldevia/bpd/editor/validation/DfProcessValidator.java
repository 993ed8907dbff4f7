/*
 * Builds and drives the validation results panel for a workflow process. getValidationPanel loads
 * the panel form and fills a JTree from a Vector of PBValidationError objects, grouped under one
 * row per activity name plus one process-level group. The class listens to its own buttons, to
 * tree selection and to document changes. Selecting a row highlights the matching activity in the
 * viewer, and double-clicking an error opens the editor tab named by its category. The export
 * button opens a modal preview holding the tree as text, which can be copied or saved.
 * updateValidationTreeModel rebuilds the tree in place and needs getValidationPanel to have run
 * first.
 */
package com.seldevia.bpd.editor.validation;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.CopyAction;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.DfWorkflowViewer;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.PBValidationError;
import com.seldevia.bpd.editor.validation.tree.ActivityNode;
import com.seldevia.bpd.editor.validation.tree.ErrorNode;
import com.seldevia.bpd.editor.validation.tree.InfoNode;
import com.seldevia.bpd.editor.validation.tree.ProcessDataErrorNode;
import com.seldevia.bpd.editor.validation.tree.ProcessDataNode;
import com.seldevia.bpd.editor.validation.tree.ProcessErrorNode;
import com.seldevia.bpd.editor.validation.tree.SubprocessNode;
import com.seldevia.bpd.editor.validation.tree.WarningNode;
import com.seldevia.bpd.help.WfHelpMgr;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DfProcessValidator implements ActionListener, TreeSelectionListener,
            DocumentListener
{
    /**
     * Supplies the activity, group and process editors, the main frame, and the bottom pane that
     * receives the panel.
     */
    private DfWorkflowEditor editor;
    /**
     * Source of the process name shown in the first info row.
     */
    private DfEditorWorkflowProcess process;
    /**
     * Graph view used to select or unselect the activity behind a tree row.
     */
    private DfWorkflowViewer viewer;
    private BPMFormCreator validationPanelCreator;
    private JPanel validationPanel;
    /**
     * Toolbar buttons read from the panel form by initToolbarButtonActions. actionPerformed tells
     * them apart by object identity.
     */
    private JButton expandAllBtn,  collapseAllBtn,  closeBtn,  helpBtn,  expTFBtn;
    private JTree validationTree;
    private BPMFormCreator exportTFCreator;
    private JDialog exportDialog;
    /**
     * Buttons of the export preview dialog. They stay null until exportToTextFileButtonAction
     * builds the dialog.
     */
    private JButton saveBtn,  copyBtn,  cancelBtn,  fileChooserBtn;
    private JTextField fileNameTF;
    private JEditorPane editorPane;
    /**
     * Target of the last save or of the last file chosen. Save always rebuilds it from the text
     * field, so the field, not this value, decides where text is written.
     */
    private File file;
    /**
     * Validation results as PBValidationError items. If it is null when the tree is built, the
     * tree shows only the info row, and updateValidationTreeModel does nothing for the life of
     * this object.
     */
    private Vector model = null;

    /**
     * Builds a validator with no results. Only the info row will be shown, and later calls to
     * updateValidationTreeModel are ignored.
     */
    public DfProcessValidator(DfWorkflowEditor editor,
            DfEditorWorkflowProcess process, DfWorkflowViewer viewer)
    {
        this.editor = editor;
        this.process = process;
        this.viewer = viewer;
    }

    /**
     * Builds a validator that shows the given results once getValidationPanel runs.
     */
    public DfProcessValidator(DfWorkflowEditor editor,
            DfEditorWorkflowProcess process, DfWorkflowViewer viewer,
            Vector model)
    {
        this(editor, process, viewer);
        this.model = model;
    }

    /**
     * Loads the panel form, then wires the toolbar and builds the tree. Any failure is printed and
     * swallowed, so fields set before the failure keep their values and later ones stay null.
     */
    private void initUI()
    {
        try
        {
            // The form is read as a resource through the editor's class loader, so the path must
            // resolve on that loader.
            validationPanelCreator = FormFactory.getInstance().getFormCreator("jfd",
                    "com/seldevia/bpd/editor/validation/validationPanel.jfd",
                    editor.getClass().getClassLoader());

            validationPanel = validationPanelCreator.createPanel();
            validationPanel.setName("VALIDATION_PANEL");
            validationPanel.setPreferredSize(new Dimension(600, 400));
            validationPanel.setSize(new Dimension(600, 400));

            initToolbarButtonActions();
            initTree();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initTree()
    {
        //the top level root node is not visible
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("HIDDEN_ROOT");
        // The tree, and the scroll pane below, are components of the loaded form and are looked up
        // by name.
        validationTree = (JTree) validationPanelCreator.getComponent("tree");
        validationTree.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent e)
            {

                // Only double-clicks act here. Single clicks reach valueChanged through the
                // selection listener instead.
                if (e.getClickCount() > 1)
                {
                    int x = e.getX();
                    int y = e.getY();
                    // The closest path is used, so a double-click below the last row acts on the
                    // nearest row.
                    TreePath nodePath = validationTree.getClosestPathForLocation(x, y);
                    DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode) nodePath.getLastPathComponent();

                    Object userObject = node.getUserObject();

                    // An activity row only opens the activity editor. Whatever object the editor
                    // already holds is kept.
                    if (userObject instanceof ActivityNode)
                    {
                        editor.getActivityEditor().showObjectEditor();
                    }
                    else if (userObject instanceof ErrorNode)
                    {ErrorNode enode=(ErrorNode)userObject;
                    	PBValidationError err=enode.getValidationError();
                    	
                    	String category=err.getCategory();
                    	String actName=err.getActivityName();
                    	// An error with a non-blank activity name opens that activity or
                    	// subprocess editor. A blank or null name falls through to the process
                    	// property dialog.
                    	if(actName!=null && actName.trim().length()>0)
                    	{
                    		if(!err.isSubprocessCtaegory())
                    		{

                    			// The viewer selects the activity only when the editor holds no
                    			// object yet. Otherwise the editor stays on its current object,
                    			// and the tab named by category is shown there.
                    			if(editor.getActivityEditor().getCurrentObject()==null)
                    			{viewer.selectActivityByName(actName, true, true);}
                    			editor.getActivityEditor().showObjectEditor();
                    			editor.getActivityEditor().showTab(category);
                    		}
                    		else
                    		{

                    			// Subprocess errors go through the group editor, with the same
                    			// rule: select by name only when nothing is loaded yet.
                    			if(editor.getGroupEditor().getCurrentObject()==null)
                    			{viewer.selectActivityByName(actName, true, true);}
                    			editor.getGroupEditor().showObjectEditor();
                    			editor.getGroupEditor().showTab(category);
                    		}
                    	}
                    	else
                    	{
                    			//show process editor
                    		editor.getProcessPropertyDialog().showProperties(editor.getCurrentProcessModel(), null);
                    	}
                    }
                }

            }
        });

        // The custom renderer draws the info, activity, error and warning user objects.
        validationTree.setCellRenderer(new ValidationTreeCellRenderer());
        JScrollPane scrollPane = (JScrollPane) validationPanelCreator.getComponent("scrollPane");

        // Rows are added before the model is installed, so the tree shows them on its first paint.
        addRealData(top);

        validationTree.setModel(new DefaultTreeModel(top));
        // Selects the first child of the root. addRealData always adds the info row first, so it
        // is the row selected.
        validationTree.getSelectionModel().setSelectionPath(
                new TreePath(((DefaultMutableTreeNode) top.getFirstChild()).getPath()));
        validationTree.setRootVisible(false);
        validationTree.setShowsRootHandles(true);
        validationTree.setEditable(false);
        // Removing the listener before adding it keeps a single registration if the tree is built
        // more than once.
        validationTree.removeTreeSelectionListener(this);
        validationTree.addTreeSelectionListener(this);
        validationTree.expandRow(0);
        // Placing the tree in the viewport makes it the scrolled view of the form's scroll pane.
        scrollPane.getViewport().add(validationTree);
        scrollPane.revalidate();
    }

    /**
     * Adds the info row, then one row per activity name holding its messages, then a process group
     * for messages with no activity name. Example: with errors on A, a warning on B, a warning on
     * A, and one process error, the children of top end as info, B, A, process. Re-adding A to top
     * moves it to the end, so activities are ordered by their last message.
     */
    private void addRealData(DefaultMutableTreeNode top)
    {

        String str = EditorUtil.substStringParams(
                DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_INFO_MSG"),
                process.getNewProcess().getName(), null, null);
        DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode(new InfoNode(str));
        infoNode.setAllowsChildren(false);
        top.add(infoNode);

        // Keyed by activity name, so every message of one activity lands under one node. The first
        // message for a name decides whether that node is an activity or a subprocess.
        Hashtable activityNames = new Hashtable();
        DefaultMutableTreeNode processErrorNode = new DefaultMutableTreeNode(new ProcessErrorNode());

        // With no results the method stops after the info row, and the process group is never
        // attached.
        if(model==null) return;
        for (Iterator it = model.iterator(); it.hasNext();)
        {
            PBValidationError err = (PBValidationError) it.next();
            String actName = err.getActivityName();
            // A null activity name marks a process-level message. It is always wrapped as an
            // ErrorNode, whatever its severity.
            if (actName != null)
            {
                DefaultMutableTreeNode actNode = getNodeForAct(activityNames, actName,err.isSubprocessCtaegory());
                actNode.setAllowsChildren(true);
                // Severity picks the row type: error first, then warning, and anything else
                // becomes an InfoNode.
                actNode.add(new DefaultMutableTreeNode(err.isError() ? new ErrorNode(err, err.getMessage())
                        : err.isWarning() ? new WarningNode(err, err.getMessage())
                                : new InfoNode(err.getMessage())));
                top.add(actNode);
            }
            else
            {
                DefaultMutableTreeNode errNode = new DefaultMutableTreeNode(
                        new ErrorNode(err, err.getMessage()));
                processErrorNode.add(errNode);
            }
        }

        if (processErrorNode.getChildCount() > 0)
            top.add(processErrorNode);

//         add infonode as the selection Path
        validationTree.getSelectionModel().setSelectionPath(new TreePath(infoNode.getPath()));
    }

    /**
     * Clears the existing root and rebuilds the same row layout from the new results, then reloads
     * the model so the tree repaints. Differences from addRealData: a message that is not an error
     * becomes a WarningNode, and selection is not reset. The new vector must be non-null, because
     * it is iterated right away.
     */
    public void updateValidationTreeModel(Vector model)
    {
        // The null test uses the vector given at construction. A validator built without results
        // ignores every update.
        if(this.model==null){
            return;
        }
        if(this.validationTree==null) return;
        
        // Reuses the installed root, so the hidden root node and the tree model stay the same
        // objects.
        DefaultMutableTreeNode root=(DefaultMutableTreeNode)((DefaultTreeModel)this.validationTree.getModel()).getRoot();
        root.removeAllChildren();// remove all the child nodes.
        
        DefaultMutableTreeNode top = (DefaultMutableTreeNode) validationTree.getModel().getRoot();

        String str = EditorUtil.substStringParams(
                DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_INFO_MSG"),
                process.getNewProcess().getName(), null, null);
        DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode(new InfoNode(str));
        infoNode.setAllowsChildren(false);
        top.add(infoNode);

        Hashtable activityNames = new Hashtable();
        DefaultMutableTreeNode processErrorNode = new DefaultMutableTreeNode(new ProcessErrorNode());

        // The stored results are replaced before the loop, so later exports reflect the new
        // vector.
        this.model=model;
        for (Iterator it = this.model.iterator(); it.hasNext();)
        {
            PBValidationError err = (PBValidationError) it.next();
            String actName = err.getActivityName();
            if (actName != null)
            {
                DefaultMutableTreeNode actNode = getNodeForAct(activityNames, actName,err.isSubprocessCtaegory());
                actNode.setAllowsChildren(true);
                actNode.add(new DefaultMutableTreeNode(err.isError() ? new ErrorNode(err, err.getMessage())
                        : new WarningNode(err, err.getMessage())));
                top.add(actNode);
            }
            else
            {
                DefaultMutableTreeNode errNode = new DefaultMutableTreeNode(
                        new ErrorNode(err, err.getMessage()));
                processErrorNode.add(errNode);
            }
        }

        if (processErrorNode.getChildCount() > 0)
            top.add(processErrorNode);

        // reload tells the JTree the whole structure changed. Without it, rows removed by
        // removeAllChildren would still be displayed.
        if(this.validationTree!=null){
	        ((DefaultTreeModel)validationTree.getModel()).reload();
        }
    }

    /**
     * Returns the shared node for an activity name, creating and caching it on first use. A null
     * name returns null. Callers test for null before calling, so the null case is never reached
     * from them.
     */
    private DefaultMutableTreeNode getNodeForAct(Hashtable activityNames, String actName,boolean isSubprocess)
    {
        if (actName == null)
            return null;

        DefaultMutableTreeNode actNode = null;

        if (activityNames.containsKey(actName))
            actNode = (DefaultMutableTreeNode) activityNames.get(actName);
        else
        {
            actNode = new DefaultMutableTreeNode(isSubprocess?new SubprocessNode(actName):new ActivityNode(actName));

            activityNames.put(actName, actNode);
        }

        return actNode;
    }

    /**
     * Fills top with a fixed sample: an info row, two activities with error rows, and two process
     * data nodes with data error rows. It then selects the info row.
     */
    private void addMockData(DefaultMutableTreeNode top)
    {

        DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode(new InfoNode(
                "Process XYZ has 3 errors and 32 warnings."));
        infoNode.setAllowsChildren(false);
        top.add(infoNode);

        DefaultMutableTreeNode activityNode1 = new DefaultMutableTreeNode(new ActivityNode(
                "Activity-1"));
        activityNode1.setAllowsChildren(true);

        DefaultMutableTreeNode activity1Node1 = new DefaultMutableTreeNode(new ErrorNode(
                new PBValidationError("XYZ", "Activity-1", "TRANSITION", "Package0"),
                "Package0 is used in Transition but not defined in the process."));

        DefaultMutableTreeNode activity1Node2 = new DefaultMutableTreeNode(new ErrorNode(
                new PBValidationError("XYZ", "Activity-1", "PERFORMER", "Package0"),
                "Package0 is used in Conditional Performer but not defined in the process."));

        DefaultMutableTreeNode activity1Node3 = new DefaultMutableTreeNode(new ErrorNode(
                new PBValidationError("XYZ", "Activity-1", "TRANSITION", "Var0"),
                "Var0 is used in Notification List but not defined in the process."));

        DefaultMutableTreeNode activityNode2 = new DefaultMutableTreeNode(new ActivityNode(
                "Activity-2"));
        activityNode2.setAllowsChildren(true);
        DefaultMutableTreeNode activity2Node1 = new DefaultMutableTreeNode(new ErrorNode(
                new PBValidationError("XYZ", "Activity-2", "TIMERS", "Package0"),
                "Package0 is used in Timer tab but not defined in the process."));

        DefaultMutableTreeNode activity2Node2 = new DefaultMutableTreeNode(new ErrorNode(
                new PBValidationError("XYZ", "Activity-2", "TIMERS", "Param0"),
                "Param0 is used in Mapping rules but not defined in the process."));

        activityNode1.add(activity1Node1);
        activityNode1.add(activity1Node2);
        activityNode1.add(activity1Node3);

        activityNode2.add(activity2Node1);
        activityNode2.add(activity2Node2);

        DefaultMutableTreeNode dataNode1 = new DefaultMutableTreeNode(new ProcessDataNode(
                "Package0"));
        dataNode1.setAllowsChildren(true);

        DefaultMutableTreeNode data1Node1 = new DefaultMutableTreeNode(new ProcessDataErrorNode(
                null, "Package0 is used in Timer tab of 'Activity-1' but not defined in the process."));

        DefaultMutableTreeNode data1Node2 = new DefaultMutableTreeNode(new ProcessDataErrorNode(
                null, "Package0 is used in Mapping rules of 'Activity-2' but not defined in the process."));

        DefaultMutableTreeNode dataNode2 = new DefaultMutableTreeNode(new ProcessDataNode("Var0"));
        dataNode1.setAllowsChildren(true);
        DefaultMutableTreeNode data2Node1 = new DefaultMutableTreeNode(new ProcessDataErrorNode(
                null, "Var0 is used in Performer attribute of 'Activity-1' but not defined in the process."));
        DefaultMutableTreeNode data2Node2 = new DefaultMutableTreeNode(new ProcessDataErrorNode(
                null, "Var0 is used in Transition rule of 'Activity-2' but not defined in the process."));

        dataNode1.add(data1Node1);
        dataNode1.add(data1Node2);
        dataNode2.add(data2Node1);
        dataNode2.add(data2Node2);

        top.add(activityNode1);
        top.add(activityNode2);
        top.add(dataNode1);
        top.add(dataNode2);

//         add infonode as the selection Path
        validationTree.getSelectionModel().setSelectionPath(new TreePath(infoNode.getPath()));
    }

    /**
     * Looks up the toolbar buttons in the panel form by component name and routes their clicks to
     * actionPerformed. The names must match the form.
     */
    private void initToolbarButtonActions()
    {
        expandAllBtn = (JButton) validationPanelCreator.getComponent("expBtn");
        expandAllBtn.addActionListener(this);
        collapseAllBtn = (JButton) validationPanelCreator.getComponent("colBtn");
        collapseAllBtn.addActionListener(this);
        helpBtn = (JButton) validationPanelCreator.getComponent("helpBtn");
        helpBtn.addActionListener(this);
        expTFBtn = (JButton) validationPanelCreator.getComponent("expTFBtn");
        expTFBtn.addActionListener(this);

        closeBtn = (JButton) validationPanelCreator.getComponent("closeBtn");
        closeBtn.addActionListener(this);
    }

    /**
     * Builds a fresh panel on every call and registers it with the editor's bottom tabbed pane, so
     * each call replaces the tree and button fields.
     */
    public JPanel getValidationPanel()
    {
        initUI();
        editor.getCurrentBottommTabbedPane().addValidationPanel(validationPanel);
        return validationPanel;
    }

    /**
     * Dispatches by comparing the event source with each stored button. Export buttons that are
     * still null never match a real source.
     */
    public void actionPerformed(ActionEvent e)
    {

        if (e.getSource() == expandAllBtn)
            expandAllButtonAction();
        else if (e.getSource() == collapseAllBtn)
            collapseAllButtonAction();
        else if (e.getSource() == helpBtn)
            helpButtonAction();
        else if (e.getSource() == closeBtn)
            closeButtonAction();
        else if (e.getSource() == expTFBtn)
            exportToTextFileButtonAction();
        else if (e.getSource() == cancelBtn)
            ExportPreviewCancelButtonAction();
        else if (e.getSource() == fileChooserBtn)
            ExportPreviewFileChooserButtonAction();
        else if (e.getSource() == saveBtn)
            ExportPreviewSaveButtonAction();
        else if (e.getSource() == copyBtn)
            ExportPreviewCopyButtonAction();
    }

    /**
     * Asks the editor to close its current validation panel inside its current bottom split pane.
     */
    private void closeButtonAction()
    {
        editor.closeValidationPanel(editor.getCurrentValidationPanel(), editor.getCurrentBottomSplitPane());
    }

    /**
     * Selects all text first, so the copy always takes the whole preview, not just the user's
     * selection.
     */
    private void ExportPreviewCopyButtonAction()
    {
        editorPane.selectAll();
        CopyAction.copy(editorPane);
    }

    /**
     * Writes the current tree text, not the preview pane, to the chosen path and then hides the
     * dialog. On an I/O error the trace is printed and the dialog stays open.
     */
    private void ExportPreviewSaveButtonAction()
    {
        try
        {
            file = new File(fileNameTF.getText());
            // An existing file is overwritten only if the user confirms. Declining returns and
            // leaves the dialog open.
            if (file.exists())
            {
                if (!DfWorkflowMessageDialog.showConfirmMessage(editor.getMainFrame(),
                        DfWorkflowEditor.getResourceBundle(), "DF_WF_FILE_EXISTS",
                        "DF_WF_EDITMODE_DIALOG_TITLE", file.getName(), null, null))
                    return;
            }

            // The writer is closed in finally, so the file handle is released even if the write
            // fails.
            FileWriter writer = new FileWriter(file);
            try
            {
                String str=validationTreeToString();
                writer.write(str);
            }
            finally
            {
                writer.close();
            }
            ExportPreviewCancelButtonAction();

        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException io)
        {
            io.printStackTrace();
        }
    }

    /**
     * The chooser's open dialog is used only to pick a path. Setting the field fires
     * documentAction, which enables the save button.
     */
    private void ExportPreviewFileChooserButtonAction()
    {

        JFileChooser chooser = new JFileChooser();
        int ret = chooser.showOpenDialog(editor.getMainFrame());
        if (ret != JFileChooser.APPROVE_OPTION)
            return;

        // Cancelling the chooser returns early, so the previous path in the field is kept.
        file = chooser.getSelectedFile();
        if (file != null)
            fileNameTF.setText(file.getAbsolutePath());

    }

    /**
     * Hiding the modal dialog lets the blocked setVisible(true) call in
     * exportToTextFileButtonAction return.
     */
    private void ExportPreviewCancelButtonAction()
    {
        exportDialog.setVisible(false);
    }

    /**
     * Builds a new preview dialog on every click, wires its buttons and document listeners, fills
     * it with the tree text, and shows it modally. Any failure is printed and swallowed.
     */
    private void exportToTextFileButtonAction()
    {
        try
        {
            exportTFCreator = FormFactory.getInstance().getFormCreator("jfd",
                    "com/seldevia/bpd/editor/validation/ExportPreviewDialog.jfd",
                    editor.getClass().getClassLoader());

            exportDialog = exportTFCreator.createDialog(editor.getMainFrame());

            fileNameTF = (JTextField) exportTFCreator.getComponent("fileNameTF");
            // The path field is read-only, so only the file chooser can set the save target.
            fileNameTF.setEditable(false);

            editorPane = (JEditorPane) exportTFCreator.getComponent("editorPane");

            initExportDialogButtonActions();

            // Listeners are added before the text is set, so filling the pane triggers
            // documentAction and enables copy when the text is non-blank.
            fileNameTF.getDocument().addDocumentListener(this);
            editorPane.getDocument().addDocumentListener(this);
            
            exportDialog.setModal(true);
            
            
            String str=validationTreeToString();
            
            editorPane.setText(str);

            exportDialog.setPreferredSize(new Dimension(600, 400));
            exportDialog.setSize(new Dimension(600, 400));
            
            exportDialog.setVisible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the dialog buttons in the export form and routes them to actionPerformed. It does
     * nothing if the form creator was not built.
     */
    private void initExportDialogButtonActions()
    {
        if (exportTFCreator != null)
        {
            saveBtn = (JButton) exportTFCreator.getComponent("saveButton");
            saveBtn.addActionListener(this);
            copyBtn = (JButton) exportTFCreator.getComponent("copyButton");
            copyBtn.addActionListener(this);
            cancelBtn = (JButton) exportTFCreator.getComponent("cancelButton");
            cancelBtn.addActionListener(this);
            fileChooserBtn = (JButton) exportTFCreator.getComponent("fileChooserButton");
            fileChooserBtn.addActionListener(this);
        }
    }

    /**
     * Mirrors the tree selection in the viewer: an activity row, or a row directly under one,
     * selects that activity by name. Any other row, such as the info row, the process group or a
     * subprocess, clears the viewer's selection.
     */
    private void scrollButtonAction(DefaultMutableTreeNode node)
    {
        if (node == null)
            return;
        Object userObject = node.getUserObject();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) (node.getParent());

        if (userObject instanceof ActivityNode)
        {
            String actName = ((ActivityNode) userObject).getActivityName();
            viewer.selectActivityByName(actName, true, true);
        }
        else if (parent != null && parent.getUserObject() instanceof ActivityNode)
        {
            ActivityNode actnode = (ActivityNode) parent.getUserObject();
            viewer.selectActivityByName(actnode.getActivityName(), true, true);
        }
        else
        {
            viewer.unselectAll();
        }

    }

    private void helpButtonAction()
    {
        WfHelpMgr.help(187);
    }

    /**
     * Expands or collapses every row, starting from the model's root.
     */
    public void expandAll(JTree tree, boolean expand)
    {
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // Traverse tree from root  
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Recurses into every child before acting on the parent, because expanding a parent first and
     * then recursing would not reach collapsed descendants in the right order.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand)
    {
        // Traverse children  
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0)
        {
            for (Enumeration e = node.children(); e.hasMoreElements();)
            {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up  
        if (expand)
            tree.expandPath(parent);
        else
        {
            // The hidden root is never collapsed. Collapsing it would hide every row of a tree
            // whose root is not shown.
            if (!tree.isRootVisible()
                    && (((DefaultMutableTreeNode) parent.getLastPathComponent()).isRoot()))
            {
                ;//do nothing
            }
            else
            {
                tree.collapsePath(parent);
            }
        }
    }

    /**
     * The preorder walk writes each parent line before its children. Message lines are
     * tab-indented under their activity, process or data line. The hidden root holds a String, which
     * matches no branch, so it is never written.
     */
    private String validationTreeToString()
    {
        // The text holds one line per shown row, in the same order as the tree, whether or not
        // rows are expanded.
        StringBuffer sb = new StringBuffer();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) validationTree.getModel().getRoot();

        // A preorder walk visits each activity or group before its messages, so the indented
        // message lines follow their heading.
        Enumeration en = node.preorderEnumeration();
        while (en.hasMoreElements())
        {

            DefaultMutableTreeNode m = (DefaultMutableTreeNode) en.nextElement();
            Object o = m.getUserObject();
            if (o instanceof InfoNode)
            {
                sb.append(o.toString() + '\n');
            }
            else if (o instanceof ActivityNode || o instanceof SubprocessNode || o instanceof ProcessErrorNode)
            {
                sb.append(o.toString() + '\n');
            }
            else if (o instanceof ErrorNode || o instanceof WarningNode)
            {
                sb.append('\t' + o.toString() + '\n');
            }
            else if (o instanceof ProcessDataNode)
            {
                sb.append(o.toString() + '\n');
            }
            else if (o instanceof ProcessDataErrorNode)
            {
                sb.append('\t' + o.toString() + '\n');
            }
        }

        return sb.toString();
    }

    private void collapseAllButtonAction()
    {
        expandAll(validationTree, false);
    }

    private void expandAllButtonAction()
    {
        expandAll(validationTree, true);
    }

    /**
     * Reacts to every selection change, including ones made in code, by syncing the viewer through
     * scrollButtonAction.
     */
    public void valueChanged(TreeSelectionEvent e)
    {

        TreePath nodePath = validationTree.getSelectionPath();

        // The path is null when nothing is selected, and then the viewer is left as it is.
        if (nodePath == null)
            return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodePath.getLastPathComponent();

        scrollButtonAction(node);
    }

    /**
     * All three document callbacks forward to documentAction, so insert, remove and attribute
     * changes re-check the buttons the same way.
     */
    public void insertUpdate(DocumentEvent e)
    {
        documentAction(e);
    }

    /**
     * Both export documents share this listener, so the source document decides which button to
     * update. It relies on the export dialog fields set by exportToTextFileButtonAction.
     */
    private void documentAction(DocumentEvent e)
    {
        if (e.getDocument() == fileNameTF.getDocument())
        {
            String fileName = fileNameTF.getText();
            // Save is enabled only for a non-blank path. An empty or whitespace-only path disables
            // it.
            saveBtn.setEnabled(fileName != null && fileName.trim().length() > 0);
        }
        else if (e.getDocument() == editorPane.getDocument())
        {
            String text = editorPane.getText();
            // Copy is enabled only while the preview holds non-blank text.
            copyBtn.setEnabled(text != null && text.trim().length() > 0);
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        documentAction(e);
    }

    public void changedUpdate(DocumentEvent e)
    {
        documentAction(e);
    }
}
