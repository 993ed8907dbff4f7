/*
 * Builds a modal dialog from a form description and fills a JTree with the structured data types
 * read through a repository session, so the user can pick one entry. The constructor loads
 * resources and then builds and shows the dialog. Because the dialog is modal, the constructor
 * returns only after OK, Cancel or a double click hides it; only then should callers read isOk,
 * getSelectedDataType or getSelectedCategory. The selection listener and the double-click handler
 * apply the same rule: an SDT name node qualifies, and in category-only mode any node does. A
 * chosen name is turned into a full type by a second session lookup.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Displays a dialog window for the selection of an existing SDT.
 *
 */
public class ChooseSDTDialog implements TreeSelectionListener
{
    
    private JDialog catDialog;
    private IDfSessionManager sessionMgr;
    private String docbaseName;

    private BPMFormCreator catCreator;
    private JFrame mainFrame;
    /**
     * Set to true only by catTreeOkAction, from the OK button or a double click; Cancel and a
     * failed tree load set it back to false.
     */
    private boolean isOK = false;
    private JTree tree;
    private DefaultTreeSelectionModel treeSelectionModel;
    /**
     * Together with sdtNodeSelected, decides whether the OK button is enabled; both must be true.
     */
    private boolean nodeSelected = false;
    private JButton catOkBtn;
    private boolean sdtNodeSelected = false;
    private java.util.ResourceBundle myResources;
    /**
     * When true, any selected node counts as a valid choice, categories included; it is also
     * passed to the tree builder.
     */
    private boolean categoryOnly = false;

    /**
     * creates new form  ChooseSDTDialog
     */
    public ChooseSDTDialog(JFrame mainFrame, IDfSessionManager sessionMgr, String docbaseName, boolean categoryOnly)
    {
        this.mainFrame = mainFrame;
        this.sessionMgr = sessionMgr;
        this.docbaseName = docbaseName;
        this.categoryOnly = categoryOnly;
        setResources();
        loadAndSetupComponent();
    }

    public java.awt.Rectangle getBounds() {
        return catDialog.getBounds();
    }

    private void loadAndSetupComponent()
    {
        try
        {
            // The form is loaded by type "jfd" from a classpath resource; it must define the
            // components okButton, cancelButton and sdtTreeSP, which are looked up by those names
            // below.
            catCreator = FormFactory.getInstance().getFormCreator("jfd", 
                                        "com/seldevia/bpd/editor/panel/pdm/ChooseSDTDialog.jfd", 
                                                getClass().getClassLoader());
            catDialog = catCreator.createDialog(mainFrame);
            catDialog.setModal(true);
            // Must run before setSDTTree: selecting the first row there fires valueChanged, which
            // calls setButtonsState on catOkBtn, so the button has to exist already.
            setupButtonsAction();
            // False means the types could not be loaded and the error message was already shown,
            // so the dialog is not displayed.
            boolean visible = setSDTTree();
            catDialog.setModal(true);
            catDialog.pack();
            // For a modal dialog, setVisible(true) blocks here until the dialog is hidden, so the
            // user's choice is complete when the constructor returns.
            catDialog.setVisible( visible );
        }
        catch (Throwable t)
        {
            // Any failure is printed and swallowed, so the caller sees only the fields' default
            // state, with isOK false.
            t.printStackTrace();
        }
    }

    private void setupButtonsAction() 
    {
        catOkBtn = (JButton) catCreator.getComponent("okButton");
        // Starts disabled; valueChanged enables it once a qualifying node is selected.
        catOkBtn.setEnabled(false);
        
        catOkBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {

                    // Records acceptance before the dialog is hidden and disposed, so isOk reports
                    // true afterwards.
                    catTreeOkAction();

                    catDialog.setVisible(false);
                    catDialog.dispose();
                }
            }

        );

        JButton cancelBtn = (JButton) catCreator.getComponent("cancelButton");
        cancelBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // Clears the accepted flag and hides the dialog; dispose then releases its
                    // window resources.
                    cancelActionPerformed(e);
                    catDialog.dispose();
                }
            }
        );

    }//end setupButtonActions


    private void setResources()
    {
        String resourceKey = "com.seldevia.bpd.editor.panel.pdm.BPM_Goodies_ResourceBundle";
        // This bundle supplies the error title and message shown when loading the types fails.
        myResources = ResourceBundle.getBundle(resourceKey);
    }

    /**
     * Retrieves all of the Structured Data Types from the docbase and populates them into a grouped tree by category
     * @throws Throwable
     */
    private boolean setSDTTree() throws Throwable 
    {
        try
        {
            // A failure here, from the session or the tree builder, lands in the catch below; the
            // error dialog is shown and false is returned.
            tree = populateSDTTree();

            // Double click confirms the selection.
            TreeMouseAdapter l_tml = new TreeMouseAdapter();
            // Double clicks are handled by TreeMouseAdapter, which accepts under the same rule as
            // the OK button.
            tree.addMouseListener(l_tml);
        }
        catch (Throwable exc)
        {
            tree = null;
            DfWorkflowMessageDialog.showMessage(mainFrame, myResources.getString("PDM_ERR_RETRIEVING_SDTS_MSG"), myResources.getString("PDM_ERROR_LABEL"), 
                                                                0, null, null, null);
            isOK = false;
            catDialog.setVisible(false);
            return false;
        }

        tree.setCellRenderer(new SDTTreeCellRenderer());
        ( ( DefaultTreeModel ) tree.getModel() ).reload();
        tree.treeDidChange();
        tree.revalidate();
        tree.setShowsRootHandles(true);
        
        JScrollPane sp = (JScrollPane) catCreator.getComponent("sdtTreeSP");
        // The tree is built in code and then inserted into the scroll pane that the form declares.
        sp.getViewport().add(tree);
    
        treeSelectionModel = new DefaultTreeSelectionModel();
        // Single selection guarantees that getSelectionPath returns the one chosen node, which
        // getSelectedDataType and getSelectedCategory depend on.
        treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeSelectionModel.addTreeSelectionListener(this);
        tree.setSelectionModel(treeSelectionModel);
        // Preselecting the first visible row fires valueChanged at once. OK stays disabled unless
        // that row qualifies, for example always when categoryOnly is true.
        treeSelectionModel.setSelectionPath(tree.getPathForRow(0));
        sp.revalidate();
        return true;
    }


    private JTree populateSDTTree() throws Throwable {
        IDfStructuredDataTypeDAOEx sdtMgr = DfStructuredDataTypeDAOImplEx.getInstance();
        // Each call gets a session and releases it in finally, so the session is returned even
        // when a query throws.
        IDfSession session = sessionMgr.getSession(docbaseName);
        try {
            // The folder paths and the descriptions of all types go to the helper, which groups
            // the types into the tree; categoryOnly is passed on to it.
            List folders = sdtMgr.getFoldersPath(session);
            return SDTJTreeHelper.createSDTTreeFromSDTDescription(
                            sdtMgr.getAllStructuredDataTypeDescriptions(session),
                            this.categoryOnly, folders);
        } finally {
            sessionMgr.release(session);
        }
    }
    
    /**
     * Fetches the full type by name using a short-lived session; the DAO result, possibly null, is
     * returned unchanged.
     */
    private IDfStructuredDataType lookupSDT(String sdtName) throws Throwable {
        IDfStructuredDataTypeDAOEx sdtMgr = DfStructuredDataTypeDAOImplEx.getInstance();
        IDfSession session = sessionMgr.getSession(docbaseName);
        try {
            return sdtMgr.lookupStructuredDataType(session, sdtName);
        } finally {
            sessionMgr.release(session);
        }
    }

    private void catTreeOkAction() 
    {
        isOK = true;
        catDialog.setVisible(false);
    }
    
    public boolean isOk() {
        return this.isOK;   
    }
    
    /**
     * Returns null when nothing is selected or when the selected node does not hold an
     * SDTNameNode, such as a category. Otherwise it looks the type up by name and, if found,
     * copies its display name onto the node. Lookup failures propagate to the caller.
     */
    public IDfStructuredDataType getSelectedDataType() throws Throwable {
        //used to retrieve the selected sdt name node
        TreePath sdtPath = tree.getSelectionPath();
        if(sdtPath == null) {
            return null;
        }
        Object lastNode = sdtPath.getLastPathComponent();
        if(lastNode instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)lastNode;
            Object obj = selectedNode.getUserObject();
            if(obj instanceof SDTNameNode) {
                SDTNameNode sdtNN = (SDTNameNode)obj;
                IDfStructuredDataType sdt = lookupSDT(sdtNN.getName());
                if (sdt != null) {
                    sdtNN.setDisplayName(sdt.getDisplayName());
                }
                return sdt;
            }
        }
        
        return null;
    }
    
    private void cancelActionPerformed(ActionEvent evt) {
        isOK = false;
        catDialog.setVisible(false); 
    }
    
    private void setButtonsState() {
        catOkBtn.setEnabled(nodeSelected && sdtNodeSelected);
    }

    /**
     * Reads the selection from the tree rather than the event, then recomputes both flags that
     * gate the OK button.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = tree.getSelectionPath();
        
        nodeSelected = false;
        
        if (path == null) {
            nodeSelected = false;
        } else {
            nodeSelected = true;
        }
            
        // With no path, sdtNodeSelected keeps its old value; OK still ends up disabled because
        // nodeSelected is false.
        if (path != null) {
            // Assumes every tree node is a DefaultMutableTreeNode; the cast fails for any other
            // node type.
            if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof SDTNameNode || this.categoryOnly) {
                sdtNodeSelected = true;
            } else {
                sdtNodeSelected = false;            
            }
        }
        setButtonsState();
    }

    /**
     * @return String    if the category name was not clicked on, then it returns an empty String.
     */
    public String getSelectedCategory() {
        // Converts the full path of the selected node to text with
        // DataMapperPanel.treePathToString and strips the SDT root part from it. Returns an empty
        // string when nothing is selected.
        TreePath selectedPath = treeSelectionModel.getSelectionPath();
        String strppath = "";
        if(selectedPath != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
            strppath = DataMapperPanel.treePathToString(new TreePath(node.getPath()), false);
            return AddSingleCategory.stripSDTRootFromCategoryName(strppath);
        }
        return strppath;
    }

    class TreeMouseAdapter extends MouseAdapter 
    {
        public void mouseClicked(MouseEvent e)
        {
            // Check for correct click count
            if ( e.getClickCount() == 2 )
            {
                doubleClickAction(e);
            }
        }

        private void doubleClickAction(MouseEvent e)
        {
            if(e.getSource() == tree)
            {
                TreePath path = tree.getSelectionPath();
                // The first click of the double click has already selected the node, so the
                // current selection is checked against the same rule that enables OK.
                if(path != null && (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof SDTNameNode || ChooseSDTDialog.this.categoryOnly))
                {
                    // Hides the dialog, which ends the modal wait in loadAndSetupComponent; unlike
                    // the OK button, this path does not call dispose.
                    catTreeOkAction();
                }
            }
        }
    }
}
