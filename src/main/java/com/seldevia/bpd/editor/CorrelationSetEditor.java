/*
 * Lets the user pick a process variable or a structured-type attribute in a modal tree dialog and
 * writes that pick into one MappingParam node of a caller's tree. launchCModelEditor records the
 * target tree, path and node, then builds the dialog through createChooserDialog. That method
 * loads the form, wires OK and Cancel to actionPerformed, and fills the scroll pane from
 * createTreeForCorrelations. The selection listener and the double-click adapter decide which
 * nodes enable OK. On OK, the pick becomes a CorrelationModel, which is stored in cmodel and
 * copied into the target node by updateSelectedTreeNodeData before the dialog is disposed.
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

public class CorrelationSetEditor implements ActionListener,TreeSelectionListener{
		
		private JDialog         dialog;
		private JButton			m_okButton, m_cancelButton;
		BPMFormCreator 			formCreator = null;
		/**
		 * Result of the last OK; getSelectedCorrelation only reads it and shows no dialog, and
		 * Cancel leaves it unchanged.
		 */
		CorrelationModel cmodel = null;
		private JTree tree = null;
		private TreePath m_clickedPath = null;
		private Map processDataMap = null;
		private JFrame frame = null;
		
		/**
		 * Target recorded by launchCModelEditor; on OK this node is updated and reloaded in
		 * selectedTree, while selectedTreePath is only stored.
		 */
		private DefaultMutableTreeNode selectedCModelTreeNode = null;
		private JTree selectedTree = null;
		private TreePath selectedTreePath = null;
		
		
		CorrelationSetEditor(JFrame frame, Map proceesDataMap){
			this.processDataMap = proceesDataMap;
			this.frame = frame;
		}
	
		private JDialog createChooserDialog(Map proceesDataMap) 
	  	{
			try
			{
				// Each call loads a new form from this classpath resource through this class's
				// loader, so every launch gets its own dialog, buttons and tree.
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
			m_okButton.addActionListener(this);
		    
			m_cancelButton = (JButton)formCreator.getComponent("cancelButton");
			m_cancelButton.addActionListener(this);		 
			initPanelsBasedOnProcessData(proceesDataMap);
			dialog.setModal(true);
			// pack comes after initPanelsBasedOnProcessData so the dialog is sized to the tree in
			// the scroll pane; being modal, the dialog blocks launchCModelEditor until it is
			// disposed.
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
	 * Only stores the map; launchCModelEditor builds its tree from the map it is passed, not from
	 * this field.
	 */
	public void refreshDataTree(Map proceesDataMap) {
		this.processDataMap = proceesDataMap;
	}
		 
	private void initPanelsBasedOnProcessData(Map processDataMap) {
		tree  = createTreeForCorrelations(processDataMap);	
		// The listener and the adapter are attached to the new tree; the viewport is emptied first
		// so only this tree shows in the treeSP scroll pane.
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new TreeMouseAdapter());
		JScrollPane scrollPane = (JScrollPane)formCreator.getComponent("treeSP");
	    scrollPane.getViewport().removeAll();
	    scrollPane.getViewport().add(tree);
	}
	
	
	
	public JTree createTreeForCorrelations(Map processDataMap) {		
		     
			JTree tree = new JTree();
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		    tree.setCellRenderer(new ProcessDataPanelTreeRenderer());
		    // The root and category labels come from resource strings; the category node exists
		    // only when the server is PDM capable.
		    String rootName = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL");
		    String varName = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL");
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootName);
			DefaultMutableTreeNode currentCategory1 = null;
			if(DfWorkflowEditor.isServerPDMCapable()){
				currentCategory1 = new DefaultMutableTreeNode(varName);
				currentCategory1.setAllowsChildren(true);
				root.add(currentCategory1);
			}
			
			tree.setModel(new DefaultTreeModel(root));
			tree.setEditable( false );

			// Variables must come as a List of ProcessVariableModel under the Variables key; any
			// other value leaves just the root and the category.
			Object pvmList  = processDataMap.get("Variables");
			
			List v = null;
			if(pvmList instanceof List)
				v = (List)pvmList;
			
			// Nodes are added straight onto tree nodes, not through the model, so the model is
			// reloaded once after the loop; for an empty list no reload is done.
			if(v != null && !v.isEmpty())  {
			  for( int i=0; i<v.size(); i++)
		      {
				ProcessVariableModel pvmodel = (ProcessVariableModel)v.get(i);
				DefaultMutableTreeNode currentPV = new DefaultMutableTreeNode(new ProcessVariableNode(pvmodel));
				// Primitive variables become leaves. A structured variable gets the root of a
				// separate SDT tree as its child, so the attribute nodes sit below the variable
				// node.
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
	 * only the OK gating filters negative types.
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
		    	// The parent node must also hold a MappingParam; its full name becomes the
		    	// internal name, while the selected param supplies the type and the full name.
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
		    	// The variable's type must be an SDTAdapter; attribute orderId in SDT Order gives
		    	// the full name Order/orderId, and the variable's name is the internal name.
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
           
	  public CorrelationModel getSelectedCorrelation() {
		  return cmodel;
	  }
	
	public void actionPerformed (ActionEvent ae)
	{
		if ( ae.getSource () == m_okButton)
		{
			// The model is built while the selection still exists, then written into the target
			// node, and only then is the dialog disposed. Dispose returns control to
			// launchCModelEditor, and Cancel disposes without touching cmodel or the target.
			cmodel  = createCorrelationModelFromTreeSelection();
			updateSelectedTreeNodeData(cmodel);
			dialog.dispose();
		}
		else if ( ae.getSource () == m_cancelButton)
		{
			dialog.dispose();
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
				
			    // OK is enabled before doClick because a disabled button's doClick fires no
			    // action; the click then runs the OK path in actionPerformed.
			    m_okButton.setEnabled(true);
			    m_okButton.doClick();
	    			 	
	      }
	}
	 /**
	  * The last component of cpath must be a DefaultMutableTreeNode holding a MappingParam,
	  * because the OK path casts it when writing the result back.
	  */
	 public void launchCModelEditor(JTree ctree, TreePath cpath, Map processMap) {
		selectedTreePath = cpath; 
		selectedCModelTreeNode = (DefaultMutableTreeNode) cpath.getLastPathComponent();
	    selectedTree = ctree;
	    dialog = createChooserDialog(processMap);
		dialog.setVisible(true);
		
	}
								
		    		
	  private void updateSelectedTreeNodeData(CorrelationModel cModel) {
		  // setUserObject runs even when cModel is null, but the type and the names change only
		  // for a non-null model.
		  MappingParam mParam = (MappingParam)  selectedCModelTreeNode.getUserObject();
		  mParam.setUserObject(cModel);
		  updateMappingParamFromCModel(mParam, cModel);
		  // treeDidChange and a reload of the target node make the caller's tree redraw that node
		  // with its new name.
		  selectedTree.treeDidChange();
		  ((DefaultTreeModel)selectedTree.getModel()).reload(selectedCModelTreeNode);
	  }
	      
	  private void updateMappingParamFromCModel(MappingParam paramToUpdate, CorrelationModel cModel) {

		  if(paramToUpdate == null)
			  return;

		  if(cModel == null)
			  return;

		  paramToUpdate.setType(cModel.getType());
		  // The display name and the full name both take cModel.toString().
		  paramToUpdate.setDisplayName(cModel.toString());
		  paramToUpdate.setFullName(cModel.toString());
	  
	  }
	   	      
}
