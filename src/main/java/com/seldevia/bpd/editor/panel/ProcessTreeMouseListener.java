/*
 * Handles mouse clicks on a JTree whose nodes are DefaultMutableTreeNode objects carrying
 * MappingParam user objects. A double click opens the process data edit dialog for editable items,
 * or a repeating-index selector for repeating items that have a concrete index. A single left
 * click while the tree shows the hand cursor either opens the edit dialog or inserts a copy of a
 * repeating node, with its whole subtree, among its same-named siblings. Any other click records
 * the selected leaf as a $parent.child$ string. Successful edits reach registered listeners as an
 * UPDATE_TREE property change, and the parameterized constructor is the one that sets up the tree,
 * model and change support these paths use.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.ProcessDataEditDialogManager;
import com.seldevia.bpd.editor.panel.mapper.IUserDefinedAttributes;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.editor.panel.mapper.RepeatingIndexSelectorDialog;

import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/******************************************************************************
*   Name		:	ProcessTreeMouseListener<br>
*-----------------------------------------------------------------------------
*	Description	:	MouseListener for handling Mouse Events performed on the selected
*	                template variable.
*******************************************************************************/
public class ProcessTreeMouseListener implements MouseListener
{
    /**
     * Tree this listener works on; repeatAction, treeSelection and launchIndexDialog read its
     * model and cast it to DefaultTreeModel, so the tree must use that model class.
     */
    private JTree jtree           = null;
    /**
     * Last $-delimited name built by treeSelection; null until a leaf is picked with a plain
     * click, and left unchanged when a non-leaf is selected.
     */
    private String treeSelectionStr = null;
    /**
     * Owner frame for the repeating-index selector dialog, captured once from the editor singleton
     * at construction.
     */
    private JFrame frame          = null;
    // Model handed to the process data edit dialog.
    private DfEditorWorkflowProcess m_editorModel = null;
    /**
     * Carries UPDATE_TREE events to the listeners added through registerPropertyChangeListeners.
     */
    private PropertyChangeSupport m_propertyChangeSupport = null;

    // Constants to be used to identify the property change events
    public static final String UPDATE_TREE = "UPDATE_TREE";

    /**
    * Default Constructor.....
    */
    public ProcessTreeMouseListener()
    {
    }

    /**
    * Parameterized Constructor....
    */
    public ProcessTreeMouseListener(JTree jtree, DfEditorWorkflowProcess editorModel)
    {
        this.jtree = jtree;

        m_editorModel = editorModel;
        m_propertyChangeSupport = new PropertyChangeSupport(this);
        frame = DfWorkflowEditor.getInstance().getMainFrame();

    }

    /**
    * This method will clone nodes representing template variable.
    */
    public void repeatAction(MouseEvent e)
    {
        // getClosestPathForLocation returns the nearest row even for a click below the last row,
        // so the node acted on is found by position, not by the current selection.
        TreePath tpath = jtree.getClosestPathForLocation(e.getX(), e.getY());
       if(tpath == null) return;
        TreeModel treeModel = jtree.getModel();
        Object obj = tpath.getLastPathComponent();

        if(obj instanceof DefaultMutableTreeNode)
        {
            MappingParam theSource = (MappingParam)((DefaultMutableTreeNode)obj).getUserObject();
            // Only the clone is read from here on; the user object of the clicked node is left as
            // it is.
            theSource = (MappingParam)theSource.clone();
            DefaultMutableTreeNode theParent = (DefaultMutableTreeNode)((DefaultMutableTreeNode)obj).getParent();
            // Items that are not repeating are not copied, and the click does nothing.
            if(!(theSource.isRepeating()))
                return;

            // Get the index of the last node which has the same name to attach the cloned sub tree to its parent
            int startInsertIndex = findChildIndex(theParent,(DefaultMutableTreeNode)obj);
            // One more than the largest bracketed number among same-named siblings, e.g. siblings
            // whose text holds [0] and [1] give 2; it is passed to the new MappingParam.
            int offset = findNextIndex((DefaultMutableTreeNode)obj);
            int findNextInsertIndex = findNextInsertIndex((DefaultMutableTreeNode)obj);
            // Position is the first same-full-name child plus the count of bracketed same-named
            // siblings plus one, e.g. a first match at 2 with two bracketed siblings gives 5.
            startInsertIndex += (findNextInsertIndex+1);
            Object modelVariable = null;

            // The new parameter takes display name, full name, type and writability from the
            // clone, with the repeating flag forced to true and the computed offset.
            MappingParam theRepeating = new MappingParam(theSource.getDisplayName(),
                                                         theSource.getFullName(),
                                                         theSource.getType(),
                                                         true,
                                                         theSource.isWritableNode(),
                                                         offset);
            theRepeating.setUserDefined(theSource.isUserDefined());

            // User-defined child permission follows the source's attribute setting when one
            // exists, and is otherwise simply switched on.
            if (theSource.isUserDefinedParamAllowed()){
                IUserDefinedAttributes udefSetting = theSource.getUserDefinedAttributeSetting();

                if (udefSetting != null){
                    theRepeating.setAllowUserDefinedNodes(udefSetting);
                }
                else{
                    theRepeating.setAllowUserDefinedNodes(true);
                }

            }

            theRepeating.setUserObject(theSource.getUserObject());
            DefaultMutableTreeNode newSource = new DefaultMutableTreeNode(theRepeating);
            // The children are copied under the new node before it is inserted, so the subtree is
            // complete when the model announces the insert.
            cloneSubTree((DefaultMutableTreeNode)obj,newSource);

            newSource.setUserObject(theRepeating);

            // In right-to-left orientation the new node is inserted one position earlier
            // so that the original and its copies appear in the correct order.
			final boolean bRightToLeft = (jtree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT);
            ((DefaultTreeModel)treeModel).insertNodeInto(newSource,theParent,bRightToLeft? startInsertIndex-1 : startInsertIndex);
            // Scroll to the new node, then reload its parent so the view rebuilds the rows for the
            // changed child list.
            jtree.scrollPathToVisible(new TreePath(newSource.getPath()));
            ((DefaultTreeModel)treeModel).reload(newSource.getParent());
            jtree.invalidate();
            jtree.repaint();

        }

    }

    /**
     * Returns the index of the first child of theParent whose MappingParam has the same full name
     * as theSource, or -1 when either node is null or nothing matches; every child must carry a
     * MappingParam or the cast throws.
     */
    private int findChildIndex(DefaultMutableTreeNode theParent, DefaultMutableTreeNode theSource)
    {
        if(theParent == null || theSource == null)
            return(-1);
        int  retIndex   = -1;
        int  childCount = theParent.getChildCount();
        String theSourceSmartName = ((MappingParam)theSource.getUserObject()).getFullName();
        for(int index = 0; index < childCount; ++index)
        {
            DefaultMutableTreeNode theChild = (DefaultMutableTreeNode)theParent.getChildAt(index);
            if((((MappingParam)theChild.getUserObject()).getFullName()).equals(theSourceSmartName))
            {
                retIndex = index;
                break;
            }
        }
        return(retIndex);
    }
    /**
    * recursively clone the sub tree of the selected node. Note Target is assumed to be created.
    */
    private void cloneSubTree(DefaultMutableTreeNode theSource, DefaultMutableTreeNode theTarget)
    {
        // Leaves contribute nothing, so the recursion ends at the leaves and the copy has the same
        // depth as the source.
        if(theSource ==  null || theSource.getChildCount() == 0)
            return;
        int childCount = theSource.getChildCount();
        DefaultMutableTreeNode current = null;
        for(int index = 0; index < childCount; ++index)
        {
            current = (DefaultMutableTreeNode)theSource.getChildAt(index);
            // Each copied child gets its own clone of the MappingParam rather than the source
            // instance.
            DefaultMutableTreeNode clonedChild = new DefaultMutableTreeNode(((MappingParam)current.getUserObject()).clone());
            theTarget.add(clonedChild);
            if(!(current.isLeaf()))
                cloneSubTree(current,clonedChild);
        }

    }

    /**
     * Scans same-display-name siblings, parses the number between the first '[' and first ']' of
     * each one's toString, and returns the largest plus one, or 0 if none has a bracket, e.g. [0],
     * [3] and [1] give 4; getSiblingCount counts the node itself, so every child of the parent is
     * checked.
     */
    private int findNextIndex(DefaultMutableTreeNode currentNode)
    {
        if(currentNode == null)
            return(0);
        int siblingCount = currentNode.getSiblingCount();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)currentNode.getParent();
        String currentName = ((MappingParam)currentNode.getUserObject()).getDisplayName();
        boolean isFound = false;
        int  repeatingIndex = 0;
        for(int index = 0; index < siblingCount; ++index)
        {
            DefaultMutableTreeNode theChild = (DefaultMutableTreeNode)parentNode.getChildAt(index);
            MappingParam childMappingParam = (MappingParam)theChild.getUserObject();
            if((childMappingParam.getDisplayName()).equals(currentName))
            {
                String mappingParamString = childMappingParam.toString();
                int indexCharAt = mappingParamString.indexOf("[");
                String bucketString;
                if(indexCharAt >= 0)
                {
                    bucketString = mappingParamString.substring(indexCharAt+1,(mappingParamString.indexOf("]")));
                    // A bracket pair without a valid integer makes parseInt throw
                    // NumberFormatException.
                    int currentRepeatingIndex = Integer.parseInt(bucketString);
                    isFound = true;
                    // repeatingIndex starts at 0, so a lone [0] still yields 1 because isFound has
                    // been set.
                    if (currentRepeatingIndex > repeatingIndex)
                    repeatingIndex = currentRepeatingIndex;
                }
            }

        }
        if(isFound)
            return(repeatingIndex + 1);
        else
            return(0);

    }

    /**
     * Counts same-display-name siblings whose toString contains a '[', using the last bracket
     * pair, and returns that count or 0, e.g. siblings holding [0], [5] and one without brackets
     * give 2.
     */
    private int findNextInsertIndex(DefaultMutableTreeNode currentNode)
    {
        if(currentNode == null)
            return(0);
        int siblingCount = currentNode.getSiblingCount();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)currentNode.getParent();
        String currentName = ((MappingParam)currentNode.getUserObject()).getDisplayName();
        boolean isFound = false;
        int  insertExpressionIndex = 0;
        for(int index = 0; index < siblingCount; ++index)
        {
            DefaultMutableTreeNode theChild = (DefaultMutableTreeNode)parentNode.getChildAt(index);
            MappingParam childMappingParam = (MappingParam)theChild.getUserObject();
            if((childMappingParam.getDisplayName()).equals(currentName))
            {
                String mappingParamString = childMappingParam.toString();
                int lastIndexCharAt = mappingParamString.lastIndexOf("[");
                String bucketString;

                if(lastIndexCharAt >= 0)
                {
                    bucketString = mappingParamString.substring(lastIndexCharAt+1,(mappingParamString.lastIndexOf("]")));
                    int bucketIndex = Integer.parseInt(bucketString);
                    isFound = true;
                    insertExpressionIndex++;
                }
            }

        }
        if(isFound)
            return(insertExpressionIndex);
        else
            return(0);
    }

    /**
     * Double clicks go to the edit or index dialog, a non-double left click under the hand cursor
     * edits or repeats, and any other click only records the selection string.
     */
    public void mouseClicked(MouseEvent e)
    {
        // For Tree Item Selection.
        TreePath tr = ((JTree)e.getSource()).getSelectionPath();
        // check the text orientation
         ComponentOrientation orient = ((JTree)e.getSource()).getComponentOrientation();
        // Clicks with no selected path are ignored before any node cast.
        if(tr == null) return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tr.getLastPathComponent();
        MappingParam mappingParam = ((MappingParam)node.getUserObject());
        // A node without a MappingParam is ignored.
        if( mappingParam == null )
        {
            return;
        }
        if( e.getClickCount() == 2 )
        {
            int rindex = mappingParam.getRepeatingIndex();
            // Editable items open the edit dialog and skip the index handling.
            if(mappingParam.isEditable())
            {
                this.launchProcessDataEditDialog(mappingParam,node);
                return;
            }
            // Only repeating items with a concrete index reach the selector; ALL and the unset
            // marker are excluded.
            if(mappingParam.isRepeating() && (rindex!=MappingParam.ALL) && (rindex!=MappingParam.Repeating_Index_Unset))
            {
                // don't do anything for the 'parent' repeating item if in right-to-left mode
                if(!(mappingParam.isRepeating() && !orient.isLeftToRight() && (rindex==0)))
                {
                    // The current index and the indexes already used by same-named siblings are
                    // handed to the selector dialog.
                    this.launchIndexDialog(rindex,this.getUsedIndexes((DefaultMutableTreeNode)node.getParent(),mappingParam.getDisplayName()),mappingParam,node);
                }
            }
        }
        else if (e.getButton() == MouseEvent.BUTTON1 && jtree.getCursor().getType() == Cursor.HAND_CURSOR)
        {
            // The hand-cursor test reads the constructor's tree, while the selected node came from
            // the event source.
            if(mappingParam.isEditable())
            {
                this.launchProcessDataEditDialog(mappingParam,node);
            }
            else
            {

                // Non-editable items are repeated at the click position; repeatAction itself
                // ignores items that are not repeating.
                this.repeatAction(e);
            }
        }
        else
            treeSelection();

    }


    /**
    *  Overridden from the MouseListener Interface
    */
    public void mousePressed(MouseEvent e)
    {
    }

    /**
    *  Overridden from the MouseListener Interface
    */
    public void mouseReleased(MouseEvent e)
    {
    }
    /**
    *  Overridden from the MouseListener Interface
    */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
    *  Overridden from the MouseListener Interface
    */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
    *  This method is used for registering the listener interested in events triggered
    *  by this class.
    */
    public void registerPropertyChangeListeners(PropertyChangeListener listener)
    {
        // Listeners are registered for UPDATE_TREE only, not for every property.
        m_propertyChangeSupport.addPropertyChangeListener(UPDATE_TREE,listener);
    }

    public void treeChanged()
    {
        // Old and new values differ because PropertyChangeSupport drops events whose old and new
        // values are equal and non-null.
        m_propertyChangeSupport.firePropertyChange(UPDATE_TREE,Boolean.FALSE,Boolean.TRUE);
    }
    /*
		Launches the process data edit dialog so the user can add a process data item.
	*/
    private void launchProcessDataEditDialog(MappingParam param,DefaultMutableTreeNode node){

        ProcessDataEditDialogManager manager = new ProcessDataEditDialogManager(m_editorModel,false,false);
        // Only an OK result from the dialog notifies listeners that the tree changed.
        if(manager.isOk())
        {
            treeChanged();
        }

    }

    /**
     * Collects the repeating indexes of same-display-name children, skipping unset ones, e.g.
     * children named A with indexes 0 and 2 plus one named B give [0, 2]; the clicked item is
     * itself a child, so its own index is included. Returns null for a null or childless parent or
     * one whose user object is not a MappingParam.
     */
    private Vector getUsedIndexes(DefaultMutableTreeNode parentNode, String displayName)
    {
        if(parentNode == null || parentNode.getChildCount() == 0)
            return(null);
        Object parentObject = parentNode.getUserObject();
        Vector retVector = new Vector();
        if((parentObject instanceof MappingParam)){
            int childCount = parentNode.getChildCount();
            for(int index = 0; index < childCount; ++index)
            {
                DefaultMutableTreeNode theChild = (DefaultMutableTreeNode)parentNode.getChildAt(index);
                MappingParam childMappingParam = (MappingParam)theChild.getUserObject();
                int currentIndex = childMappingParam.getRepeatingIndex();
                if ((currentIndex != MappingParam.Repeating_Index_Unset) && (displayName.equals(childMappingParam.getDisplayName())))
                {
                    retVector.add(Integer.valueOf("" + currentIndex));
                }
            }
        }
        else
            return(null);
        return (retVector);
    }

    /*
    * Method used to launch the Repeating index Selector dialog.
    */
    private void launchIndexDialog(int repeatIndex,Vector usedIndexes,MappingParam mappingParam,DefaultMutableTreeNode node)
    {
        int index = 0;
        RepeatingIndexSelectorDialog selectDialog = new RepeatingIndexSelectorDialog(repeatIndex,usedIndexes,frame);
        // Only a confirmed choice changes the parameter; the parent is then reloaded so the rows
        // under it are rebuilt.
        if(selectDialog.isIndexSelected())
        {
            mappingParam.setRepeatingIndex(selectDialog.getSelectedIndex());
            TreeModel treeModel = jtree.getModel();
            ((DefaultTreeModel)treeModel).reload(node.getParent());
            jtree.invalidate();
            jtree.repaint();

        }

    }

    /**
     * Builds $parent.child$ from the full names of a selected leaf and its parent, or $child$ when
     * the parent's MappingParam is null; a null child name gives an empty string.
     */
    private void treeSelection ()
    {
        TreePath tree = jtree.getSelectionPath();
        if (tree == null)
        return;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastPathComponent();
    String childName = null;
    String parentName = null;
    if(node != null && node.isLeaf())
    {
        childName = ((MappingParam)node.getUserObject()).getFullName();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
        if(parent !=null)
        {
            MappingParam param = (MappingParam)(parent).getUserObject();
            if(param != null)
            parentName = param.getFullName();
        }

        if(childName == null)
                treeSelectionStr ="";
            else
                treeSelectionStr = parentName == null ?
                                     ("$" + childName + "$" ) :
                                     ("$" + parentName + "." + childName + "$" );
    }

    }

    /**
     * Returns the value last built by treeSelection, or null if none was built yet.
     */
    public String getTrreeSelectionStr ()
    {
       return treeSelectionStr;
    }

}
