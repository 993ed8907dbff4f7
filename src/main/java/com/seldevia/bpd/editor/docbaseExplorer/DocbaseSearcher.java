package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.FormFactory;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Swing panel that searches the repository by object type and name and shows the hits in a
 * read-only table. The layout comes from a form file; this class wires up its components.
 */
public class DocbaseSearcher
{
	private JPanel searchPanel;
	
	/**
	 * Kept so setDataVector can be given the same headers on every search. NO_OF_COLUMNS must
	 * equal the number of COL_INDEX_* constants (0..7). Headers and rows are filled with
	 * Vector.add(index, ...), which throws if an index skips past the current size.
	 */
	private Vector<String> columnNames = null;
	
	//No Of Columns
	private static int NO_OF_COLUMNS = 8;
	
	//Column definitions - column header names
	public static String COL_NAME_NAME = "Name";
	public static String COL_NAME_FOLDER = "Folder";
	public static String COL_NAME_TYPE = "Type";
	public static String COL_NAME_CONTENT_TYPE = "Content Type";
	public static String COL_NAME_LAST_MODIFIED = "Last Modified";
	public static String COL_NAME_OBJECT_ID = "Object Id";
	public static String COL_NAME_VERSION_LABEL = "Version Label";
	public static String COL_NAME_BASE_TYPE = "Base Type";
	
	//Column indices 
	public static final int COL_INDEX_NAME = 0;
	public static final int COL_INDEX_FOLDER = 1;
	public static final int COL_INDEX_TYPE = 2;
	public static final int COL_INDEX_CONTENT_TYPE = 3;
	public static final int COL_INDEX_LAST_MOD = 4;
	public static final int COL_INDEX_OBJECT_ID = 5;
	public static final int COL_INDEX_VERSION_LABEL = 6;
	public static final int COL_INDEX_BASE_TYPE = 7;
	
	//Various Swing components
	private JComboBox typeCombo;
	private JRadioButton searchTypeStartsWithRB;  //radio button - search file names starting with string
	private JRadioButton searchTypeContainsRB;    //radio button - search file names containing the string
	private JCheckBox showAllVersionsCB; 	  
	private JTable searchTable;
	private JTextField searchTextF;
	
	//Constrctor
	public DocbaseSearcher()
	{
		// If the form fails to load, the exception is only printed and the component fields stay
		// null.
		try {
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception 
	{
		//Create a BPMFormCreator for Form File and locate the panelName Panel
		//initialize various components

		DSActionListener dsActionListener = new DSActionListener();
		
    	// Resolved through this class's class loader, so the form file must be on the same
    	// classpath.
    	String panelFileName = "com/seldevia/bpd/editor/docbaseExplorer/DocbaseSearchPanel.jfd";
		BPMFormCreator formCreator = 
			FormFactory.getInstance().getFormCreator("jfd", panelFileName, getClass().getClassLoader());

		//Create the panel
		searchPanel = formCreator.createPanel();
		
		// Component names must match the names defined in the form file.
		JButton searchButton = (JButton) formCreator.getComponent("searchButton");
		searchButton.addActionListener(dsActionListener);
		
		//Type combo
		typeCombo = (JComboBox) formCreator.getComponent("typeCombo");
		
		//Search Type radio buttons
		searchTypeStartsWithRB = (JRadioButton) formCreator.getComponent("searchTypeStartsWithRB");
		searchTypeContainsRB = (JRadioButton) formCreator.getComponent("searchTypeContainsRB");
		
		//Show All Versions check box
		showAllVersionsCB = (JCheckBox) formCreator.getComponent("showAllVersionsCB");
		
		// Toggling "show all versions" reruns the search immediately, just like the button.
		showAllVersionsCB.addActionListener(dsActionListener);
		
		//Search text field
		searchTextF = (JTextField) formCreator.getComponent("searchTextF");
		
		initTable(formCreator);
	}
	
	private void initTable(BPMFormCreator formCreator) 
	{
		//File Table
		JScrollPane searchTableScrollP = (JScrollPane) formCreator.getComponent("searchTableScrollPane");
		
		// Anonymous subclass so the table can fill the viewport when it has few rows.
		searchTable = new JTable() {
			/* This makes the table resize
			 * when the enclosing ScrollPane is resized.
			 */
			public boolean getScrollableTracksViewportHeight() {
				// Only expand to take any available space if the
				// preferred size (height) of the table is smaller
				// than the viewport.

				Container parent = getParent();
				// Outside a viewport there is no height to track.
				if(!(parent instanceof JViewport))
					return false;
				// Stretches only while the rows are shorter than the viewport. Once they are
				// taller, normal scrolling takes over.
				return getPreferredSize().height < parent.getHeight();
			}
        };
		
		searchTable.setShowGrid(false);
		
		searchTableScrollP.setViewportView(searchTable);
		
		searchTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Columns cannot be reordered, so view positions always match COL_INDEX_*.
		searchTable.getTableHeader().setReorderingAllowed(false);
		
		searchTable.addMouseListener(new DSMouseAdapter());
		
		
		//Table Column definitions
		columnNames = new Vector<String>(NO_OF_COLUMNS);
		
		//Name
		columnNames.add(COL_INDEX_NAME, COL_NAME_NAME);
		
                //Folder
		columnNames.add(COL_INDEX_FOLDER, COL_NAME_FOLDER);
                
		//Type
		columnNames.add(COL_INDEX_TYPE, COL_NAME_TYPE);
        
		//Content Type
		columnNames.add(COL_INDEX_CONTENT_TYPE, COL_NAME_CONTENT_TYPE);
		
		//Modified Date
		columnNames.add(COL_INDEX_LAST_MOD, COL_NAME_LAST_MODIFIED);
		
		//Object Id
		columnNames.add(COL_INDEX_OBJECT_ID, COL_NAME_OBJECT_ID);
		
		//Version label
		columnNames.add(COL_INDEX_VERSION_LABEL, COL_NAME_VERSION_LABEL);
		
		//Base Type
		columnNames.add(COL_INDEX_BASE_TYPE, COL_NAME_BASE_TYPE);

		//Create the model to use this column header info
		DefaultTableModel tableModel = new DefaultTableModel(null, columnNames) 
		{
			public boolean isCellEditable(int row, int col)
			{
				//make the table non-editable
				return false;
			}
		};
		searchTable.setModel(tableModel);
		
	}
   
	private class DSActionListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
			doSearchAction();
		}
	}
	
	private void doSearchAction()
	{
		// The check box and radio buttons are read on every search, never cached.
		boolean showAllVersions = false;
		int searchType = DocbaseFileLoader.SEARCH_TYPE_FLAG_STARTS_WITH;
		
		//Update "All Versions" flag
		showAllVersions = showAllVersionsCB.isSelected();
		
		//Update search type flag
		if(searchTypeContainsRB.isSelected())
		{
			//search names containing the text
			searchType = DocbaseFileLoader.SEARCH_TYPE_FLAG_CONTAINS;
		}
		
		
		String searchText = searchTextF.getText();
		String searchPattern = "";
		// Builds a LIKE pattern: "abc" becomes "abc%" for starts-with and "%abc%" for contains.
		// Empty text matches every name, and a % or _ typed by the user acts as a wildcard.
		if(searchType == DocbaseFileLoader.SEARCH_TYPE_FLAG_STARTS_WITH)
			searchPattern =  searchText + "%";
		else 
			searchPattern = "%" + searchText + "%";
		
		
		// In an editable combo, typed text arrives as a String rather than a DmTypeItem, so the
		// dm_sysobject default is used; so is it for "All objects", whose type name is empty.
		Object selectedItem = typeCombo.getSelectedItem();
		
		//Default : dm_sysobject
		String typeNameFilter = "dm_sysobject";
		
		if(selectedItem instanceof DmTypeConstants.DmTypeItem && ((DmTypeConstants.DmTypeItem)selectedItem).dmType.length() > 0)
		{
		        typeNameFilter = ((DmTypeConstants.DmTypeItem)typeCombo.getSelectedItem()).dmType;
		}
		
		List<SearchItem> searchItemList = DocbaseFileLoader.search(typeNameFilter,searchPattern,showAllVersions,searchType);
		
		// setDataVector replaces rows and columns, so the headers are passed again.
		Vector<Vector> tableModel = createDataVector(searchItemList);
		
		//Update the model with the search results
		((DefaultTableModel) searchTable.getModel()).setDataVector(tableModel, columnNames);
	}
	
	private Vector<Vector> createDataVector(List<SearchItem> searchItemList)
	{
		Vector<Vector> tableModel = new Vector<Vector>();
		
		for(Iterator<SearchItem> i = searchItemList.iterator(); i.hasNext();)
		{
			// Positional adds must follow COL_INDEX_* order from 0 upward.
			Vector<Object> rowData = new Vector<Object>(NO_OF_COLUMNS);
			SearchItem searchItem = i.next();
			
			rowData.add(COL_INDEX_NAME, searchItem.objectName);
			rowData.add(COL_INDEX_FOLDER, searchItem.folderPath);
			rowData.add(COL_INDEX_TYPE, searchItem.objectType);
			rowData.add(COL_INDEX_CONTENT_TYPE, searchItem.contentType);
			rowData.add(COL_INDEX_LAST_MOD, searchItem.lastModifiedDate);
			rowData.add(COL_INDEX_OBJECT_ID, searchItem.objectId);
			rowData.add(COL_INDEX_VERSION_LABEL, searchItem.versionLabel);
			rowData.add(COL_INDEX_BASE_TYPE, searchItem.baseType);
			
			tableModel.add(rowData);
		}
		
		return tableModel;
	}
	
	private class DSMouseAdapter extends MouseAdapter 
	{
			
			public void mouseClicked(MouseEvent e) 
			{
				if (e.getClickCount() == 2) 
				{
					
				}
			}
	}	
	
	/**
	 * Standalone launcher; it searches through the editor's desktop session, so it logs in first:
	 * DocbaseSearcher <repository> <user> <password>
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length == 3)
			EditorClassFactory.getSessionConfigMgr().connectSession(args[0], args[1], args[2], null);
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		DocbaseSearcher dps = new DocbaseSearcher();
		
		DmTypeFilterOptions options = new DmTypeFilterOptions();
		options.addTypeItem(DmTypeConstants.DM_TYPE_ALL_OBJECTS);
		options.addTypeItem(DmTypeConstants.DM_TYPE_ACTIVITIES);
		options.addTypeItem(DmTypeConstants.DM_TYPE_DOCUMENTS);
		options.addTypeItem(DmTypeConstants.DM_TYPE_FOLDER);
		options.addTypeItem(DmTypeConstants.DM_TYPE_PROCESSES);
		options.setDefaulItem(DmTypeConstants.DM_TYPE_ALL_OBJECTS);
		options.setUserEditable(true);
		
		dps.setTypeOptions(options);
		
		frame.getContentPane().add(dps.getSearchPanel());
		frame.pack();
		frame.setVisible(true);
		

	}

	public void setTypeOptions(DmTypeFilterOptions options)
	{
		typeCombo.setEditable(options.isUserEditable());
		List<DmTypeConstants.DmTypeItem> typeItems = options.getAllowedTypes();
		for(DmTypeConstants.DmTypeItem item : typeItems)
		{
                    // Items already present are skipped (compared with equals), so repeated calls
                    // add no duplicates.
                    if(!containsItem(typeCombo, item))
                        typeCombo.addItem(item);
		}
		
		// Without a default, the combo keeps its current selection.
		if(options.getDefaulItem()!= null)
			typeCombo.setSelectedItem(options.getDefaulItem());
	}

	//Determines whether the item exists in the combo
    private boolean containsItem(JComboBox comboBox, Object item) 
    {
        for (int i = 0, n = comboBox.getItemCount(); i < n; i++) {
            Object currentItem = comboBox.getItemAt(i);
            if(currentItem.equals(item))
            {
            	return true;
            }
        }
        
        return false;
    }

	private JPanel getSearchPanel()
	{
		return searchPanel;
	}	
}
