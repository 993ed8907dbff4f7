package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpd.editor.panel.pdm.ProcessDataPanelTreeRenderer;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpd.editor.panel.pdm.SDTJTreeHelper;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Editor panel for a process's data: packages, process variables and process parameters, shown as
 * one tree with tables kept in step with it.
 */
public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener, TreeSelectionListener, MouseListener, PropertyChangeListener {

   private int NAME_COL=0;
	private int PACKAGE_COL=1;
    private int VERSION_COL=2; 
    private int FORM_COL=3; 
    private int VISIBLE_COL=4;
    private int MANDATORY_COL=5;
    private int REPORT_COL=6;
    private int FORMID_COL=7;
    private int FORMFORPROPERTIES_COL=8;
      
 	/**
 	 * Column count comes from the last index, 8 + 1 = 9; a column added after
 	 * FORMFORPROPERTIES_COL must also be used here.
 	 */
 	private int COL_COUNT=FORMFORPROPERTIES_COL+1;
 		
	JTable m_packageTable;
  	DefaultTableModel m_tableModel;  
	String Packages_Label=DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL");
	String Process_Variables_Label=DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL");
	String Process_Data_Label=DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL");
	String Process_Parameter_Label=DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");
  private static String DF_WF_ANY_PACKAGE=null;
	ArrayList m_processVariableList=null;
	ArrayList m_processparameterList=null;
	
 	TypeInfoMgr m_typeInfoMgr = null;
 	private OrderedHashtable m_packageHash = null; 
	 
	private BPMFormCreator formCreator;
	private JTree processDataTree;
	private JTable m_processparameterTable;
	private DefaultTableModel m_processparameterTableModel;
	private JTable m_processparameterAggrTable;
	private DefaultMutableTreeNode processPkgRoot;
	private DefaultMutableTreeNode processVariableRoot;
	private DefaultMutableTreeNode processParameterRoot;
	private JTable m_pvarTable;
	private DefaultTableModel m_pvarTableModel;
	private JTable m_pvarAggrTable;
	private JTable m_pkgAggrTable;
	private JTable m_pkgUITable;
	private boolean m_paramOnly = false;

	/*
	 * Adds a new package, process variable or process parameter depending on
	 * the node selected in the ProcessData Tree
	 */
	private void addBtnAction(){
		TreePath treePath = processDataTree.getSelectionModel().getSelectionPath();
		if (treePath == null) {
			return;
		}
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		Object selectedObjModel = selectedNode.getUserObject();
		String selectedLabel = "";
		if (selectedObjModel instanceof String) {
			selectedLabel = (String) selectedObjModel;
		}
		// These three checks are independent ifs; a section label or node type matches only one of
		// them, so at most one kind of item is added per click.
		if (selectedLabel.equals(Packages_Label) || selectedObjModel instanceof PackageNode) {
			PackageHolder pkg = addNewPackage();
			DefaultMutableTreeNode pkgNode = new DefaultMutableTreeNode(new PackageNode(pkg));
			pkgNode.setAllowsChildren(false);
			// DefaultMutableTreeNode.add throws if the target does not allow children, and package
			// nodes are created with allowsChildren false, so the node that receives the new
			// package comes from the helper rather than the selection.
			SDTJTreeHelper.findFirstNodeAcceptChild(selectedNode).add(pkgNode);
			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.revalidate();
			processDataTree.getSelectionModel().setSelectionPath(new TreePath(pkgNode.getPath()));
		}
		if (selectedLabel.equals(Process_Variables_Label) || selectedObjModel instanceof ProcessVariableNode) {
			ProcessVariableModel pvm = createDefaultProcessVariableModel();
			DefaultMutableTreeNode pvNode = new DefaultMutableTreeNode(new ProcessVariableNode(pvm));
			pvNode.setAllowsChildren(false);
			processVariableRoot.add(pvNode);
			m_pvarTableModel.addRow(createProcessVariableDataVector(pvm));
			m_pvarTable.revalidate();
			m_pvarTableModel.fireTableStructureChanged();
			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.revalidate();
			processDataTree.getSelectionModel().setSelectionPath(new TreePath(pvNode.getPath()));
		}
		if (selectedLabel.equals(Process_Parameter_Label) || selectedObjModel instanceof ProcessParameterNode) {
			ProcessParameterModel ppm = createDefaultProcessParameterModel();
			DefaultMutableTreeNode ppNode = new DefaultMutableTreeNode(new ProcessParameterNode(ppm));
			ppNode.setAllowsChildren(false);
			processParameterRoot.add(ppNode);
			m_processparameterTableModel.addRow(createProcessParameterDataVector(ppm));
			m_processparameterTable.revalidate();
			m_processparameterTableModel.fireTableStructureChanged();
			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.revalidate();
			processDataTree.getSelectionModel().setSelectionPath(new TreePath(ppNode.getPath()));
		}
	}

	private Vector createPackageDataVector(PackageHolder pkg) {
		// Vector.setElementAt only replaces existing elements, and capacity alone does not give a
		// size, so every column is pre-filled with "" before the indexed writes below.
		Vector columnValues = new Vector(COL_COUNT);
		for (int i = 0; i < COL_COUNT; i++) {
			columnValues.addElement("");
		}
		String versionNumber = pkg.getVersion();
		if (versionNumber == null || versionNumber.trim().length() == 0) {
			versionNumber = "";
		}
		// "CURRENT" is shown as the default version; updatedPackageHash turns the default version
		// back into "CURRENT" on the holder.
		if (versionNumber.equals("CURRENT")) {
			versionNumber = getDefaultVersion();
		}
		columnValues.setElementAt(pkg.getName(), NAME_COL);
		columnValues.setElementAt(m_typeInfoMgr.getNlsLabel(pkg.getType()), PACKAGE_COL);
		columnValues.setElementAt(versionNumber, VERSION_COL);
		columnValues.setElementAt(pkg.getFormName(), FORM_COL);
		columnValues.setElementAt(pkg.isVisible(), VISIBLE_COL);
		columnValues.setElementAt(pkg.isMandatory(), MANDATORY_COL);
		columnValues.setElementAt(pkg.isReport().booleanValue(), REPORT_COL);
		columnValues.setElementAt(pkg.getFormId(), FORMID_COL);
		columnValues.setElementAt(pkg.isFormForProperties(), FORMFORPROPERTIES_COL);
		return columnValues;
	}

	protected void setupDataTree() {
		// The root is hidden, so "Process Data" and "Process Parameters" show as top-level
		// siblings.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("HIDDEN_ROOT");

	    processDataTree = (JTree) formCreator.getComponent("pdmTree");
	    processDataTree.setCellRenderer(new ProcessDataPanelTreeRenderer());
	    
	    JScrollPane sp = (JScrollPane) formCreator.getComponent("pdmSP"); 

	    DefaultMutableTreeNode processDataNode = new DefaultMutableTreeNode(Process_Data_Label);
	    
		processPkgRoot = new DefaultMutableTreeNode(Packages_Label);
		processPkgRoot.setAllowsChildren(true);
		processDataNode.add(processPkgRoot);
		
		// processVariableRoot stays null unless the server is PDM capable; the getters below check
		// for null.
		if (DfWorkflowEditor.isServerPDMCapable()) {
			processVariableRoot = new DefaultMutableTreeNode(Process_Variables_Label);
			processVariableRoot.setAllowsChildren(true);
			processDataNode.add(processVariableRoot);
		}
		// In parameter-only mode the Process Data branch is built but not attached, so the package
		// and variable roots exist without being shown.
		if(!m_paramOnly)
		{
			rootNode.add(processDataNode);
		}
		// processParameterRoot stays null unless the server is 6.5 or later.
		if (DfWorkflowEditor.isServer65()) {
			processParameterRoot = new DefaultMutableTreeNode(Process_Parameter_Label);
			processParameterRoot.setAllowsChildren(true);
			rootNode.add(processParameterRoot);
		}

		processDataTree.setModel(new DefaultTreeModel(rootNode));
		processDataTree.setRootVisible(false);
		processDataTree.setShowsRootHandles(true);
		processDataTree.setEditable(false);
		// Removing before adding keeps a repeated setup from registering this listener twice.
		processDataTree.removeTreeSelectionListener(this);
		processDataTree.addTreeSelectionListener(this);
		// Expands the first visible row, which is the first top-level section because the root is
		// hidden.
		processDataTree.expandRow(0);
	
	    sp.getViewport().add(processDataTree);
	    sp.revalidate();

	    processDataTree.getSelectionModel().setSelectionPath(new TreePath(processDataNode.getPath()));
	}
	
	/**
	 * Returns null, not an empty list, when there are no packages. Order follows the tree. Every
	 * child is expected to hold a PackageNode.
	 */
	public List<PackageHolder> getFinalPacakgesFromTree(){
		if(processPkgRoot == null || processPkgRoot.getChildCount() == 0)
			return null;
		int cnt=processPkgRoot.getChildCount();
		List<PackageHolder> pkgList=new ArrayList<PackageHolder>();
		
		for(int i=0;i<cnt;i++){
			DefaultMutableTreeNode dmtn=(DefaultMutableTreeNode)processPkgRoot.getChildAt(i);
			PackageNode pNode=(PackageNode) dmtn.getUserObject();
			pkgList.add(pNode.getPackageHolder());
		}
		return pkgList;
	}

	public List<ProcessVariableModel> getFinalProcessVariablesFromTree(){
		if(processVariableRoot == null || processVariableRoot.getChildCount() == 0)
			return null;
		// The variables subtree is reloaded before it is read.
		processDataTree.revalidate();
		((DefaultTreeModel) processDataTree.getModel()).reload(processVariableRoot);
		

		int cnt=processVariableRoot.getChildCount();
		List<ProcessVariableModel> vList=new ArrayList<ProcessVariableModel>();
		
		for(int i=0;i<cnt;i++){
			DefaultMutableTreeNode dmtn=(DefaultMutableTreeNode)processVariableRoot.getChildAt(i);
			ProcessVariableNode pvNode=(ProcessVariableNode) dmtn.getUserObject();
			vList.add(pvNode.getProcessVarmodel());
		}
		return vList;
		
	}

	/**
	 * Returns null when parameters are not supported or none exist.
	 */
	public List<ProcessParameterModel> getFinalProcessParameterFromTree(){
		if(processParameterRoot == null || processParameterRoot.getChildCount() == 0)
			return null;
		processDataTree.revalidate();

		int cnt=processParameterRoot.getChildCount();
		List<ProcessParameterModel> vList=new ArrayList<ProcessParameterModel>();
		
		for(int i=0;i<cnt;i++){
			DefaultMutableTreeNode dmtn=(DefaultMutableTreeNode)processParameterRoot.getChildAt(i);
			ProcessParameterNode pvNode=(ProcessParameterNode) dmtn.getUserObject();
			vList.add(pvNode.getProcessParametermodel());
		}
		return vList;

	}

    /**
     * With a null process a new one is created. Otherwise its package, variable and parameter
     * lists are cleared and rebuilt from the tree, so the tree is the only source. A section that
     * is empty or null in the tree is left empty.
     */
    private ProcessData getFinalProcessDataFromTree(com.seldevia.bpm.model.process.Process process) {
    	if(process == null){
    		process = NewModelUtils.getInstance().getModelFactory().createProcess();
    	}else{
    		process.getProcessData().getPackages().clear();
    		process.getProcessData().getVariables().clear();
    		process.getProcessData().getParameters().clear();
    	}
    	ProcessData procData=process.getProcessData();
    	List<PackageHolder> pkgList=getFinalPacakgesFromTree();
   		if(pkgList != null && !pkgList.isEmpty()){
   			List newPkgList = new ArrayList();
   			for(PackageHolder pkg: pkgList){
   				newPkgList.add(ProcessDataUtil.createPackageFromPackageHolder(pkg));
   			}
   			procData.getPackages().addAll(newPkgList);
   		}

    	List<ProcessVariableModel> pvmList=getFinalProcessVariablesFromTree();
   		if(pvmList != null && !pvmList.isEmpty()){
   			procData.getVariables().addAll(ProcessDataUtil.createProcessVariableListFromProcessVariableModelList(pvmList));
   		}

    	List<ProcessParameterModel> ppmList=getFinalProcessParameterFromTree();
   		if(ppmList != null && !ppmList.isEmpty()){
   			procData.getParameters().addAll(ProcessDataUtil.createProcessParamereListFromProcessParameterModelList(ppmList));
   		}
	
		return procData;
	}
    
	/**
	 * Puts each package in the tree into m_packageHash by name, and a later duplicate name
	 * replaces an earlier one. Names missing from the tree keep their entries unless the tree has
	 * no packages at all, which clears the map.
	 */
	private Map updatedPackageHash() {

		List<PackageHolder> pkgList = getFinalPacakgesFromTree();
		if (pkgList != null && !pkgList.isEmpty()) { 
			for (int i = 0; i < pkgList.size(); i++) {
				PackageHolder pkg=pkgList.get(i);
				String pkgName=pkg.getName();
				String versionNumber = pkg.getVersion();
				// Changes the PackageHolder held by the tree node itself, not a copy made here.
				if(versionNumber.equals(getDefaultVersion())){
					pkg.setVersion("CURRENT");
				}
				if(versionNumber == DF_WF_ANY_PACKAGE){
					versionNumber = "";
				}
				m_packageHash.put(pkgName,pkg);
			}
		} else {
			m_packageHash.clear();
		}
		return m_packageHash;
	}

    private void resetProcessVariableTable(){
 		DefaultTableModel processVarAggTableModel = (DefaultTableModel) m_pvarAggrTable.getModel();   
 		processVarAggTableModel.setNumRows(0);
 		
 		m_pvarTableModel.setNumRows(0);
 		m_pvarTableModel.fireTableStructureChanged();
 		processVarAggTableModel.fireTableStructureChanged();
 		int no_of_rows = m_pvarTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			m_pvarTableModel.removeRow(0);
		}
		m_pvarTable.updateUI();

		no_of_rows = processVarAggTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			processVarAggTableModel.removeRow(0);
		}
		m_pvarAggrTable.updateUI();
		
    }

    private void resetProcessParameterTable(){
 		DefaultTableModel processParamAggTableModel = (DefaultTableModel) m_processparameterAggrTable.getModel();   
 		processParamAggTableModel.setNumRows(0);
 		
 		m_processparameterTableModel.setNumRows(0);
 		m_processparameterTableModel.fireTableStructureChanged();
 		processParamAggTableModel.fireTableStructureChanged();
 		
 		int no_of_rows = m_processparameterTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			m_processparameterTableModel.removeRow(0);
		}
		m_processparameterTable.updateUI();
		
 		no_of_rows = processParamAggTableModel.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			processParamAggTableModel.removeRow(0);
		}
		m_processparameterAggrTable.updateUI();
    }
    
    /*
     * Use this API to add a ProcessVariables to the ProcessData Tree
     */
    private void addProcessVariablesToDataTree(){
		// Rows are cleared so the table matches the list. Tree nodes are only appended here;
		// processVariableRoot is not cleared.
		m_pvarTableModel.setNumRows(0);
		if(m_processVariableList == null || m_processVariableList.isEmpty())
			return;
		for (int i = 0; i < m_processVariableList.size(); i ++) {
			ProcessVariableModel pvm=(ProcessVariableModel)m_processVariableList.get(i);
			DefaultMutableTreeNode pvNode = new DefaultMutableTreeNode(new ProcessVariableNode(pvm));
			// Primitive variables are leaves; structured ones may receive the type subtree below.
			if (pvm.isPrimitiveType()) {
				pvNode.setAllowsChildren(false);
			} else {
				pvNode.setAllowsChildren(true);
			}
			processVariableRoot.add(pvNode);
		    IDfStructuredDataType parentSDT = pvm.getStructuredType();
			
			if(parentSDT != null){
				// A temporary JTree is built only to obtain its root node, which then becomes the
				// child of the variable node.
				JTree jTree=SDTJTreeHelper.createJTreeFromSDT(parentSDT);
				DefaultTreeModel dtModel=(DefaultTreeModel)jTree.getModel();
				DefaultMutableTreeNode root=(DefaultMutableTreeNode)dtModel.getRoot();
				pvNode.add(root);
			}
		    m_pvarTableModel.addRow(createProcessVariableDataVector(pvm));
		    
		}
    }	

    /*
     * Use this API to add a ProcessParameter to the ProcessData Tree
     */
    private void addProcessParameterToDataTree(){
		// Same rules as addProcessVariablesToDataTree, applied to parameters.
		m_processparameterTableModel.setNumRows(0);
		if(m_processparameterList == null || m_processparameterList.isEmpty())
			return;
		for (int i = 0; i < m_processparameterList.size(); i ++) {
			ProcessParameterModel ppm=(ProcessParameterModel)m_processparameterList.get(i);
			DefaultMutableTreeNode pvNode = new DefaultMutableTreeNode(new ProcessParameterNode(ppm));
			if (ppm.isPrimitiveType()) {
				pvNode.setAllowsChildren(false);
			} else {
				pvNode.setAllowsChildren(true);
			}
			processParameterRoot.add(pvNode);
		    IDfStructuredDataType parentSDT = ppm.getStructuredType();
			
			if(parentSDT != null){
				JTree jTree=SDTJTreeHelper.createJTreeFromSDT(parentSDT);
				DefaultTreeModel dtModel=(DefaultTreeModel)jTree.getModel();
				DefaultMutableTreeNode root=(DefaultMutableTreeNode)dtModel.getRoot();
				pvNode.add(root);
			}
			m_processparameterTableModel.addRow(createProcessParameterDataVector(ppm));
			
		}
    }	

	public ArrayList getProcessVariableList() {
		return m_processVariableList;
	}

	public void setProcessVariableList(ArrayList list) {
		m_processVariableList = list;
	}

	public ArrayList getProcessParameterList() {
		return m_processparameterList;
	}

	public void setProcessParameterList(ArrayList list) {
		m_processparameterList = list;
	}

    /**
     * New variables default to a non-global primitive string with an empty value and the next
     * generated name.
     */
    private ProcessVariableModel createDefaultProcessVariableModel() {

		String name = getNextProcessVarName();
		String type = IDfPrimitiveType.STRING;
		String value = "";
		boolean isPrimitiveType = true;
		boolean global = false;

		return new ProcessVariableModel(name, type, value, isPrimitiveType,
				global);
	}

	/**
	 * Cell order is name, type, value, ACL model and must match the variable table's columns. A
	 * null model gives an empty row.
	 */
	private Vector createProcessVariableDataVector(ProcessVariableModel pvm) {
		Vector columnValues = new Vector();
		if (pvm == null) {
			return columnValues;
		}
		columnValues.addElement(pvm.getName());
		columnValues.addElement(pvm.getType());
		columnValues.addElement(pvm.getValue());
		columnValues.addElement(pvm.getAclModel());
		
		return columnValues;
	}

    private ProcessParameterModel createDefaultProcessParameterModel() {
		String name = getNextProcessParameterName();
		String type = "";
		String value = IDfPrimitiveType.STRING;
		String des = "";
		return new ProcessParameterModel(name, des, value, type);
	}

	/**
	 * Cell order is name, type, value, description. A null model gives an empty row.
	 */
	private Vector createProcessParameterDataVector(ProcessParameterModel ppm) {
		Vector columnValues = new Vector();
		if (ppm == null) {
			return columnValues;
		}
		columnValues.addElement(ppm.getName());
		columnValues.addElement(ppm.getType());
		columnValues.addElement(ppm.getValue());
		columnValues.addElement(ppm.getDescription());

		return columnValues;
	}

	protected void deleteBtnAction(){
		TreePath treePath = processDataTree.getSelectionModel().getSelectionPath();
		if (treePath == null) {
			return;
		}
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		Object selectedObjModel = selectedNode.getUserObject();
		// Only data nodes can be deleted; section labels are ignored.
		if ((selectedObjModel instanceof PackageNode)
				|| (selectedObjModel instanceof ProcessVariableNode)|| (selectedObjModel instanceof ProcessParameterNode)) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
			// The previous sibling is read before removal, so selection can move to it, or to the
			// parent when the first child was deleted.
			DefaultMutableTreeNode previousNode= (DefaultMutableTreeNode)selectedNode.getPreviousSibling();
			
            if(selectedObjModel instanceof ProcessVariableNode)
            {	
            	ProcessVariableNode pvNode=(ProcessVariableNode)selectedObjModel;
            	// Table rows are found by name in column 0, so the first row with that name is the
            	// one removed.
            	int rowNo = findTableRow(m_pvarTable, 0, pvNode.getProcessVarmodel().getName());
            	m_pvarTableModel.removeRow(rowNo);
            	m_pvarTableModel.fireTableStructureChanged();
             }
           
            if(selectedObjModel instanceof ProcessParameterNode)
              {	
            	ProcessParameterNode ppNode=(ProcessParameterNode)selectedObjModel;
            	int rowNo = findTableRow(m_processparameterTable, 0, ppNode.getProcessParametermodel().getName());
            	m_processparameterTableModel.removeRow(rowNo);
            	m_processparameterTableModel.fireTableStructureChanged();
               }
			
            if (selectedObjModel instanceof PackageNode){
				PackageNode pkgNode=(PackageNode)selectedObjModel;
				int rowNo = findTableRow(m_packageTable, 0, pkgNode.getPackageHolder().getName());
				m_tableModel.removeRow(rowNo);
				m_tableModel.fireTableStructureChanged();
				// A structure change rebuilds the table columns and drops their widths, so the
				// widths are set again.
				setColumnWidths(m_pkgAggrTable);
				setColumnWidths(m_pkgUITable);
			}
			
			// The tree node is removed only after the table row, because the row is looked up
			// through the node's model.
			parent.remove(selectedNode);

			((DefaultTreeModel) processDataTree.getModel()).reload();
			processDataTree.treeDidChange();
			if(previousNode != null){
				processDataTree.getSelectionModel().setSelectionPath(new TreePath(previousNode.getPath()));
			}else{
				processDataTree.getSelectionModel().setSelectionPath(new TreePath(parent.getPath()));
			}
		}
	}

    /**
     * Searches direct children only. It returns the first exact, case-sensitive name match, or
     * null.
     */
    private static DefaultMutableTreeNode findNodeInPackagesSubTree(DefaultMutableTreeNode parent, String dataObjName){
    	
    	int cnt=parent.getChildCount();
    	for(int i=0;i<cnt;++i){
    		DefaultMutableTreeNode tNode=(DefaultMutableTreeNode)parent.getChildAt(i);
    		Object oj=tNode.getUserObject();
    		if(oj instanceof PackageNode){
    			PackageNode pNode=(PackageNode)oj;
    			if(pNode.getPackageHolder().getName().equals(dataObjName))
    				return tNode;
    		}
    	}
    	return null;
    }    

    private static DefaultMutableTreeNode findNodeInVariablesSubTree(DefaultMutableTreeNode parent, String dataObjName){
    	
    	int cnt=parent.getChildCount();
    	for(int i=0;i<cnt;++i){
    		DefaultMutableTreeNode tNode=(DefaultMutableTreeNode)parent.getChildAt(i);
    		Object oj=tNode.getUserObject();
    		if(oj instanceof ProcessVariableNode){
    			ProcessVariableNode pNode=(ProcessVariableNode)oj;
    			if(pNode.getProcessVarmodel().getName().equals(dataObjName))
    				return tNode;
    		}
    	}
    	return null;
    }    

    private static DefaultMutableTreeNode findNodeInProcessParameterSubTree(DefaultMutableTreeNode parent, String dataObjName){
    	
    	int cnt=parent.getChildCount();
    	for(int i=0;i<cnt;++i){
    		DefaultMutableTreeNode tNode=(DefaultMutableTreeNode)parent.getChildAt(i);
    		Object oj=tNode.getUserObject();
    		if(oj instanceof ProcessParameterNode){
    			ProcessParameterNode pNode=(ProcessParameterNode)oj;
    			if(pNode.getProcessParametermodel().getName().equals(dataObjName))
    				return tNode;
    		}
    	}
    	return null;
    }    

    /**
     * Each cell in the column is cast to String. Returns the first matching row index, or -1.
     */
    private int findTableRow(JTable table, int column_index, String value) {
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		int no_of_rows = table.getRowCount();
		for (int i = 0; i < no_of_rows; i++) {
			String value1 = (String) (tableModel.getValueAt(i, column_index));
			if (value1.equals(value))
				return i;
		}
		return -1;
    }
}
