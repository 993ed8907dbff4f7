/*
 * Lets the user pick a process variable or a structured-type attribute in a modal tree dialog and
 * turns the pick into a CorrelationModel. getSelectedCorrelation builds the dialog through
 * createChooserDialog. That method loads the form, wires OK and Cancel to actionPerformed, and
 * puts a tree from createTreeForCorrelations into the scroll pane. valueChanged and the
 * double-click adapter apply the same node test to decide when OK may fire. On OK,
 * createCorrelationModelFromTreeSelection stores its result in cmodel and the dialog is hidden, so
 * the blocked modal call returns that field.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.editor.panel.pdm.AttributeNode;
import com.seldevia.bpd.editor.panel.pdm.ProcessDataPanelTreeRenderer;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpd.editor.panel.pdm.SDTJTreeHelper;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CorrelationSetCellEditor implements ActionListener,TreeSelectionListener{
		
		private JButton         button;
		private JDialog         dialog;
		private JButton			m_okButton, m_cancelButton;
		/**
		 * Holds the form loaded by the latest createChooserDialog; the buttons and the scroll pane
		 * are looked up from it by name.
		 */
		BPMFormCreator 			formCreator = null;
		/**
		 * Result of the last OK. It is not cleared when the dialog opens or on Cancel, so after a
		 * Cancel the earlier choice is returned, and null if OK was never pressed.
		 */
		CorrelationModel cmodel = null;
		/**
		 * Replaced each time the chooser is built; the selection listener, the mouse adapter and
		 * the model builder all read the selection from this field.
		 */
		private JTree tree = null;
		private TreePath m_clickedPath = null;
		private Map processDataMap = null;
		private JFrame frame = null;
		
		/**
		 * Only stores the frame and the map. The dialog and the tree are built later, in
		 * createChooserDialog, each time getSelectedCorrelation shows the chooser.
		 */
		CorrelationSetCellEditor(JFrame frame, Map proceesDataMap){
			this.processDataMap = proceesDataMap;
			this.frame = frame;
		}
	
		private JDialog createChooserDialog(Map proceesDataMap) 
	  	{
			try
			{
				// Each call loads a new form from this classpath resource through this class's
				// loader, so every chooser gets its own dialog, buttons and tree.
				formCreator = FormFactory.getInstance().getFormCreator("jfd",
						"com/seldevia/bpd/editor/RelationDialog.jfd",
						this.getClass().getClassLoader());
				dialog = formCreator.createDialog(frame);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			m_okButton = (JButton)formCreator.getComponent("okButton");
			// Both buttons report to this object; actionPerformed tells them apart by event
			// source.
			m_okButton.addActionListener(this);
		    
			m_cancelButton = (JButton)formCreator.getComponent("cancelButton");
			m_cancelButton.addActionListener(this);		 
			initPanelsBasedOnProcessData(proceesDataMap);
			dialog.setModal(true);
			// pack comes after initPanelsBasedOnProcessData so the dialog is sized to the tree
			// placed in the scroll pane.
			dialog.pack();
			DfWorkflowEditor.centerDialogBox(frame, dialog);
			return dialog;
	}
	    
	/** Enables the OK button only for selectable nodes. */
	public void valueChanged(TreeSelectionEvent e) {
					
		// OK starts disabled and is re-enabled only at the end, so each early return leaves it
		// off: an empty selection, the string root and category nodes, non-primitive variables,
		// and MappingParam nodes with a negative type.
		m_okButton.setEnabled(false);
		TreePath path = tree.getSelectionModel().getSelectionPath();
		if(path == null)
		return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		Object obj = node.getUserObject();
	    AttributeNode aNode = null;
		ProcessVariableNode pvNode = null;
		MappingParam vParam = null;
		if(obj instanceof AttributeNode) {
			aNode = (AttributeNode) obj;
		}
		else if(obj instanceof ProcessVariableNode && 
						((ProcessVariableNode)obj).getProcessVarmodel().isPrimitiveType() )	{
			pvNode = (ProcessVariableNode) obj;
		}
		else if(obj instanceof MappingParam) {	
				vParam = (MappingParam) obj;
			if(vParam.getType() < 0)
				return;
		}
			else
				return;
		
		if(aNode ==  null && pvNode == null && vParam == null)
			return;
			
		m_okButton.setEnabled(true);
	   }
	
	public TreePath getClickedPath() {
			return m_clickedPath;
	}
	public JTree getClickedTree() {
		return tree;
	}
		
	/**
	 * Only replaces the stored map. A tree that is already shown is not rebuilt; the next
	 * getSelectedCorrelation builds its tree from this map.
	 */
	public void refreshDataTree(Map proceesDataMap) {
		this.processDataMap = proceesDataMap;
	}
		 
	private void initPanelsBasedOnProcessData(Map processDataMap) {
		// The listener and the adapter are attached to the new tree; the viewport is emptied first
		// so only this tree shows in the treeSP scroll pane.
		tree  = createTreeForCorrelations(processDataMap);	
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new TreeMouseAdapter());
		JScrollPane scrollPane = (JScrollPane)formCreator.getComponent("treeSP");
	    scrollPane.getViewport().removeAll();
	    scrollPane.getViewport().add(tree);
	}
	
	/**
	 * The variable category node exists only when the server is PDM capable. Variables are read
	 * from the map's Variables entry, which must be a List of ProcessVariableModel; any other
	 * value leaves just the root and the category.
	 */
	public JTree createTreeForCorrelations(Map processDataMap) {		
		     
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("Process Data");
			DefaultMutableTreeNode currentCategory1 = null;
			JTree tree = new JTree();
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		    tree.setCellRenderer(new ProcessDataPanelTreeRenderer());
			if(DfWorkflowEditor.isServerPDMCapable()){
				currentCategory1 = new DefaultMutableTreeNode("Variables");
				currentCategory1.setAllowsChildren(true);
				root.add(currentCategory1);
			}
			
			tree.setModel(new DefaultTreeModel(root));
			tree.setEditable( false );

			Object pvmList  = processDataMap.get("Variables");
			
			List v = null;
			if(pvmList instanceof List)
				v = (List)pvmList;
			
			// Nodes are added straight onto tree nodes, not through the model, so the model is
			// reloaded once after the loop; for a missing or empty list no reload is done.
			if(v != null && !v.isEmpty())  {
			  for( int i=0; i<v.size(); i++)
		      {
				ProcessVariableModel pvmodel = (ProcessVariableModel)v.get(i);
				DefaultMutableTreeNode currentPV = new DefaultMutableTreeNode(new ProcessVariableNode(pvmodel));
				// Primitive variables become leaves. A structured variable gets the root of a
				// separate tree built from its SDT, attached as its child so the attribute nodes
				// sit below the variable node.
				if (pvmodel.isPrimitiveType()) {
					currentPV.setAllowsChildren( false );
				} else {
					currentPV.setAllowsChildren( true );
				}
				currentCategory1.add(currentPV);
				IDfStructuredDataType sdt = pvmodel.getStructuredType();
				if(sdt != null) {
					JTree sdtTree = SDTJTreeHelper.createJTreeFromSDT(sdt);
					DefaultTreeModel sdtModel = (DefaultTreeModel)sdtTree.getModel();
					currentPV.add((DefaultMutableTreeNode)sdtModel.getRoot());
				}
	    			
			  }			   
			  ((DefaultTreeModel)tree.getModel()).reload();
			}						
			return tree;
		 }

	
	/**
	 * Maps the selected node to a CorrelationModel through one of three branches and returns null
	 * for no selection or an unselectable node. MappingParam nodes of any type are accepted here;
	 * the negative-type filter exists only in the OK gating.
	 */
	private CorrelationModel createCorrelationModelFromTreeSelection() {	
		    TreePath path = tree.getSelectionModel().getSelectionPath();
		    if(path == null)
		    	return null;
		    DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		    if(lastNode == null)
		    	return null;
		    int objType  = -1;
		    // 0 = mapper object, 1 = process variable, 2 = SDT attribute
		    int objKind = CorrelationModel.CORRELATIONMODEL_CONTEXT_UNKNOWN;
		    String objInternalName = null;		 
			String objFullName = null;
		    Object obj = lastNode.getUserObject();
		    AttributeNode aNode = null;
		    ProcessVariableNode varNode = null;
		    MappingParam vParam = null;
		    if(obj instanceof AttributeNode) {
		    	aNode = (AttributeNode)obj;
		    }
		    else if(obj instanceof ProcessVariableNode && 
		    		((ProcessVariableNode)obj).getProcessVarmodel().isPrimitiveType())   {
		    	varNode = (ProcessVariableNode)obj;
		    } else if(obj instanceof MappingParam) {	
		    	vParam = (MappingParam) obj;
			}
		    else {
		    	return null;
		    }
		    
		    
		    if(aNode ==  null && varNode == null && vParam == null)
		    	return null;		
		    	
		    //CREATE MODEL
		    if(vParam != null) {
		    	// For a MappingParam, the parent node must also hold a MappingParam; the parent's
		    	// full name becomes the internal name, while the child supplies the type and the
		    	// full name.
		    	objKind = CorrelationModel.CORRELATIONMODEL_PACKAGE_TYPE;
		    	DefaultMutableTreeNode dm = (DefaultMutableTreeNode)
		    		((DefaultMutableTreeNode)path.getLastPathComponent()).getParent();
		    	objInternalName = ((MappingParam)dm.getUserObject()).getFullName();    
		    	objType = vParam.getType();
		    	objFullName = vParam.getFullName();
		    }
		    else if(aNode !=  null) {
		    	IDfStructuredDataTypeAttribute sdtAttr = aNode.getSDTAttribute();
		    	objKind = CorrelationModel.CORRELATIONMODEL_PDM_COMPLEX_TYPE;
		    	DefaultMutableTreeNode dm = lastNode;
		    	Object dObj = null;
		    	// Climbs to the nearest ancestor holding a ProcessVariableNode, relying on each
		    	// attribute node having a variable node above it, as createTreeForCorrelations
		    	// builds them.
		    	while(true) {
		    		dm = (DefaultMutableTreeNode)dm.getParent();
		    		dObj = dm.getUserObject();
		    		if(dObj instanceof ProcessVariableNode)
		    			break;
		    	}
		    	if(dObj != null) {
		    		ProcessVariableModel dModel = ((ProcessVariableNode)dObj).getProcessVarmodel();
		    		objInternalName = dModel.getName();
		    	}
		    	int internalType = sdtAttr.getType().getId();
		    	objType = internalType;
		    	// The variable's type must be an SDTAdapter. Its SDT name prefixes the attribute
		    	// name, so attribute orderId in SDT Order gives the full name Order/orderId.
		    	SDTAdapter sAdapter =(SDTAdapter)((ProcessVariableNode)dObj).getProcessVarmodel().getType();
		    	IDfStructuredDataType sdt = sAdapter.getSDT();
		    	String sdtName = sdt.getName();    	
		    	objFullName = sdtAttr.getName();
		    	objFullName = sdtName+ "/" + objFullName;
		    }
		    else {
		    	if(varNode != null)  {
		    			ProcessVariableModel pmodel = varNode.getProcessVarmodel();
		    			// A primitive variable supplies its type id and name; the full name stays
		    			// null.
		    			objType = ((IDfPrimitiveType)pmodel.getType()).getId();
			    		objInternalName = pmodel.getName();	
			    		objKind = CorrelationModel.CORRELATIONMODEL_PDM_SIMPLE_TYPE;
		    	}
		    }
		    
		    if(objKind != CorrelationModel.CORRELATIONMODEL_CONTEXT_UNKNOWN) {
		    	return new CorrelationModel(objKind, objType, objInternalName, objFullName);
		    }
		    else
		    	return null;
		  
		}
           
	/**
	 * Shows the chooser built from the stored map. The dialog is modal, so this returns once OK or
	 * Cancel hides it.
	 */
	  public CorrelationModel getSelectedCorrelation() {
		  createChooserDialog(processDataMap).setVisible(true);
		  return cmodel;
	  }
	
	public void actionPerformed (ActionEvent ae)
	{
		if ( ae.getSource () == m_okButton)
		{
			// The model is built before hiding, while the selection is still in the tree. Hiding
			// ends the modal wait in getSelectedCorrelation.
			cmodel  = createCorrelationModelFromTreeSelection();
			dialog.setVisible(false);
		}
		else if ( ae.getSource () == m_cancelButton)
		{
			dialog.setVisible(false);
		}		
	}
	
	 class TreeMouseAdapter extends MouseAdapter	{
	        TreeMouseAdapter()	{
	        }
	        
	      public void mouseClicked(MouseEvent e)	{
	    	  // Only double clicks act, and the node comes from the tree's current selection, not
	    	  // from the mouse position.
	    	  if(e.getClickCount() == 2) {
		    	  doubleClickAction(e);
	    	  }
		      
	      }
	      
	      private void doubleClickAction(MouseEvent e)	{
	    	  
	    	  TreePath path = tree.getSelectionModel().getSelectionPath();
			    if(path == null)
			    	return;
			    DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)path.getLastPathComponent();
			    
			    Object obj = lastNode.getUserObject();
			    AttributeNode aNode = null;
				ProcessVariableNode pvNode = null;
				MappingParam vParam = null;
				if(obj instanceof AttributeNode) {
					aNode = (AttributeNode) obj;
				}
				else if(obj instanceof ProcessVariableNode && 
								((ProcessVariableNode)obj).getProcessVarmodel().isPrimitiveType() )	{
					pvNode = (ProcessVariableNode) obj;
				}
				else if(obj instanceof MappingParam) {	
						vParam = (MappingParam) obj;
					if(vParam.getType() < 0)
						return;
				}
					else
						return;
				
				if(aNode ==  null && pvNode == null && vParam == null)
					return;
				
			    // After the same test as valueChanged, OK is enabled before doClick because a
			    // disabled button's doClick fires no action; the click then runs the OK path in
			    // actionPerformed.
			    m_okButton.setEnabled(true);
			    m_okButton.doClick();
	    			 	
	      }
	}

}
