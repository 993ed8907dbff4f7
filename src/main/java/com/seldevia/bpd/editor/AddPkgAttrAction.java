/*
 * Adds attributes of a type as new child nodes under a non-writable node in the correlation set
 * mapper tree. actionPerformed takes the clicked tree and path from the correlation set editor and
 * matches the clicked node's full name to an in-memory package holder. It then asks the type info
 * manager for that holder's type attributes, drops those already shown as children, and lets the
 * user pick from a sorted list in a dialog. Each pick is inserted at its sorted position. The
 * helpers supply the holder lookup, the filtering, each attribute's type code and repeating flag,
 * the dialog and the insert index.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.panel.mapper.AttributeSelectPanel;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The action that will add available package attributes to the
 * correlation set attribute mapper.
 */
public class AddPkgAttrAction extends AbstractAction{

    DfProcessPropertyDialog  propDialog      = null;
    CorrelationSetEditor     corrEditor      = null;
    /**
     * m_clickedPath and m_clickedTree are refreshed from corrEditor at the start of each
     * actionPerformed, so they hold the last invocation's target.
     */
    TreePath                 m_clickedPath   = null;
    JTree                    m_clickedTree   = null;


    /**
     * Creates the action for the given property dialog and correlation set editor.
     */
    AddPkgAttrAction( DfProcessPropertyDialog propDialog, CorrelationSetEditor corrEditor ) {
        super( DfWorkflowEditor.getResourceString("DF_WF_MAPPER_ADD_ATTRIBUTES") );
        this.propDialog = propDialog;
        this.corrEditor = corrEditor;
    }

    
    /**
     * Does the work for adding the selected attributes.
     */
    public void actionPerformed (ActionEvent e) {
                
        Vector     pkgAttrList = null;

        m_clickedPath = corrEditor.getClickedPath();
        m_clickedTree = corrEditor.getClickedTree();
        List inMemPackageList = propDialog.getInMemoryPackageList();
        // Any missing piece ends the action silently; with no in-memory packages no holder could
        // match anyway.
        if (m_clickedPath == null || m_clickedTree == null || inMemPackageList == null
               || inMemPackageList.isEmpty()) {
        	return;
        }
        	      
        Object absNodeObj =  m_clickedPath.getLastPathComponent();
        if( absNodeObj instanceof DefaultMutableTreeNode) {
            // The user object is cast straight to MappingParam, so any other user object class
            // throws ClassCastException.
            MappingParam absParam = (MappingParam)((DefaultMutableTreeNode)absNodeObj).getUserObject();
            //Nothing to do without a mapping param on the node
            if( absParam == null )
                return;

            // Attributes are added only under non-writable nodes; on a writable node the action
            // does nothing.
            if( !absParam.isWritableNode()) {
                TypeInfoMgr aTypeMgr = EditorClassFactory.getTypeInfoMgr();
                // The node's full name must equal a holder's name exactly; without a match nothing
                // is added.
                PackageHolder pkgHolder = findPackageHolderByMappingParamFullName(inMemPackageList, 
                             ((MappingParam)((DefaultMutableTreeNode)absNodeObj).getUserObject()).getFullName());   
                if (pkgHolder == null)
                	return;
                pkgAttrList = aTypeMgr.getTypeAttributes( pkgHolder.getType());
                // The filter edits pkgAttrList in place and returns that same vector when it is
                // non-null.
                Vector attrListToAddToUI = removeAttrsAlreadyinSubTreeFromVect( (DefaultMutableTreeNode)absNodeObj, pkgAttrList);
                // A node with no children makes the filter return null, and the whole attribute
                // list is then offered.
                if (attrListToAddToUI == null || attrListToAddToUI.isEmpty())
                	attrListToAddToUI = pkgAttrList;
                Vector selectedAttrs = null;
                // A null or empty selection, as from Cancel or closing the dialog, ends the action
                // before the tree changes.
                selectedAttrs = doAttrList( EditorUtil.sortStringUtil(attrListToAddToUI,false));
                if( selectedAttrs == null || selectedAttrs.size()== 0 )
                    return;
                
                //Add the elements in list to the list component
                TreeModel aModel = m_clickedTree.getModel();
                boolean bTreeRightToLeft = !m_clickedTree.getComponentOrientation().isLeftToRight();
                for (int i=0; i < selectedAttrs.size(); i++) {
                    // Each selected name serves as both name arguments; its type code and
                    // repeating flag come from the type info manager for the holder's type.
                    MappingParam newMappingParam = new MappingParam( (String)selectedAttrs.get( i ), 
                            (String)selectedAttrs.get( i ),
                            getAttrType( pkgHolder.getType(),(String)selectedAttrs.get( i )),
                            isAttrRepeating( pkgHolder.getType(),(String)selectedAttrs.get( i )) ,true );
                    //Correct the default repeating index so that it agrees with the tree component orientation.
                    if( bTreeRightToLeft && newMappingParam.isRepeating() ) {
                      // Only a repeating param whose index is -3 in a right-to-left tree is
                      // changed, to 0; every other index is kept.
                      if( newMappingParam.getRepeatingIndex() == -3 )
                          newMappingParam.setRepeatingIndex(0);
                    }
                    DefaultMutableTreeNode newMappingEntry = new DefaultMutableTreeNode( (String)selectedAttrs.get( i ) );
                    newMappingEntry.setUserObject( newMappingParam ); 
                    // The index is computed against the children present at that moment, so
                    // earlier inserts in this loop are counted and the new nodes stay in order.
                    // Inserting through DefaultTreeModel notifies tree listeners, and a model of
                    // any other class throws ClassCastException on that cast.
                    int insertLocation = findInsertLocationInsortedList( (DefaultMutableTreeNode)absNodeObj,newMappingParam.getDisplayName());
                    ((DefaultTreeModel)aModel).insertNodeInto( 
                       newMappingEntry,
                       (DefaultMutableTreeNode)absNodeObj, insertLocation);
                    // scrollPathToVisible expands the ancestors as needed, so each new node is
                    // shown.
                    m_clickedTree.scrollPathToVisible( new TreePath( newMappingEntry.getPath() ) );
                    ((DefaultTreeModel)aModel).nodeChanged( newMappingEntry );
                }
                m_clickedTree.invalidate();
                m_clickedTree.repaint();
            }
        }
    }

    
    /**
     * Linear scan that returns the first holder whose name equals the full name, case-sensitively.
     * A null or blank name, or a null or empty list, returns null.
     */
    private PackageHolder findPackageHolderByMappingParamFullName( List packageHolderList, String mappingParamFullName) {
		if( packageHolderList == null || packageHolderList.isEmpty() || mappingParamFullName == null || mappingParamFullName.trim().length() == 0 )
			return null;
		Iterator it = packageHolderList.iterator();
		PackageHolder aPackageHolder = null;
		while( it.hasNext()) {
			aPackageHolder = (PackageHolder)it.next();
			if( aPackageHolder.getName().equals(mappingParamFullName))
				return aPackageHolder;
		}    	
		return null;    	
    }
    
    /**
     * Collects the display names of non-dummy children that appear in attrsInPkg, then removes
     * every occurrence of them from attrsInPkg itself. For example, attributes [a, b, c] with
     * children a and c returns [b]. Null comes back when the node has no children or the list is
     * null or empty.
     */
    private Vector removeAttrsAlreadyinSubTreeFromVect( DefaultMutableTreeNode packageNode, Vector attrsInPkg) {
    	if( packageNode == null || packageNode.getChildCount() == 0 || attrsInPkg == null || attrsInPkg.isEmpty() )
    		return null;
		Enumeration e = packageNode.children();
    	Vector attrsInTree = new Vector();
		while( e.hasMoreElements() ) {
			Object nodeObj = e.nextElement();
			if( nodeObj instanceof DefaultMutableTreeNode ) {
				Object obj = ((DefaultMutableTreeNode)nodeObj).getUserObject();
				if( obj instanceof MappingParam ) {
					MappingParam mParam = ((MappingParam)obj);
					//skip dummy nodes
					if(mParam.getType() == -1)
						continue;
					String attrName = mParam.getDisplayName();
					if( attrsInPkg.contains(attrName)) {
						attrsInTree.addElement(attrName);
					}
				}
			}
		}
		attrsInPkg.removeAll( attrsInTree );	
		return attrsInPkg;    	
    }
    
    
    /**
     * Without a type or attribute name the attribute counts as non-repeating; otherwise the type
     * info manager decides.
     */
    private boolean isAttrRepeating( String typeName, String attrName)
    {
        if ((typeName == null) || (attrName == null))
            return false;

        TypeInfoMgr typeMgr = EditorClassFactory.getTypeInfoMgr();
        return typeMgr.isTypeAttrRepeating( typeName, attrName);
    }

    
    /**
     * A null type or attribute name yields 2, the same code the converter gives any unlisted
     * value.
     */
    private int getAttrType( String typeName, String attrName)
    {
        if ((typeName == null) || (attrName == null))
            return 2;

        TypeInfoMgr typeMgr = EditorClassFactory.getTypeInfoMgr();


        int dataType = typeMgr.getDataTypeFromAttrName( typeName, attrName);
		return convertIDfConstantTypeToType(dataType);
    }

	/**
	 * Passes 0, 1, 3, 4 and 5 through unchanged and maps every other value to 2; for example, 2
	 * gives 2 and 7 gives 2.
	 */
	public int convertIDfConstantTypeToType(int iconst) {
		switch (iconst) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
		}
		return 2;
	}

    
    /**
     * Returns the panel's selection only when the first button is chosen, because its index 0
     * equals JOptionPane.OK_OPTION. Cancel returns 1 and closing the window returns CLOSED_OPTION,
     * and both give null. Cancel is the initially selected button.
     */
    private Vector doAttrList(Vector attributeList)
    {
        String callbackmsg = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_ADD_SELECTED_ATTRIBUTE_MSG");
        String accept = DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL");
        String deny = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
        String title = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_ADD_SELECTED_ATTRIBUTE_TITLE");
        
        JPanel pan = null;
        pan = new AttributeSelectPanel(callbackmsg, attributeList);
  			
        String[] options = {accept,  deny};
        Vector selectedAttrs = null;
    
        // show dialog (reusing JOptionPane  componentry)
        if (JOptionPane.showOptionDialog(null, pan, title,
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.QUESTION_MESSAGE, null,
                                         options, options[1]) == JOptionPane.OK_OPTION)
        
        {
            selectedAttrs = ((AttributeSelectPanel) pan).getSelectedAttributes();
        }

        return selectedAttrs;
    }
    
  	/**
  	 * Returns the index of the first child whose display name sorts at or after aDisplayName,
  	 * ignoring case. If none does, it returns the number of counted children. Dummy nodes are
  	 * counted but not compared: with children [dummy, "b"], inserting "a" returns 1, which lands
  	 * just after the dummy.
  	 */
  	private int findInsertLocationInsortedList( DefaultMutableTreeNode parentNode, String aDisplayName) {		
		Enumeration e = parentNode.children();
		String anotherDisplayName = null;
		int position = 0;
		while( e.hasMoreElements() ) {
			Object aNodeObj = e.nextElement();
			if( aNodeObj instanceof DefaultMutableTreeNode ) {
				Object absParamObj = ((DefaultMutableTreeNode)aNodeObj).getUserObject();
				if( absParamObj instanceof MappingParam ) {
					MappingParam absParam = (MappingParam)absParamObj;
					//skip dummy nodes
					if(absParam.getType() == -1 )				                  
					{
						position++;
						continue;
					}
					anotherDisplayName = absParam.getDisplayName();
					if( (aDisplayName.compareToIgnoreCase(anotherDisplayName)) <= 0 )
						break;
				}				
				// Children that are not MappingParam still advance the position, while a child
				// that is not a DefaultMutableTreeNode does not.
				position++;
			}
		}
		if( position == -1 )
			return parentNode.getChildCount();
		return position;    	
	}




}
