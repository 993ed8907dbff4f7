/*
 * Modal dialog that lets the user pick one structured data type category, plus static helpers that
 * strip the root path from category names. The constructor does all the work: it loads resources,
 * checks the privilege flag, builds the dialog from a form file, fills the list and blocks until
 * the dialog closes. The caller then reads isOk and getSelectedCategory. isOK becomes true only
 * through the OK button.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.help.WfHelpMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectCategory
{
	private JDialog catDialog = null;
	private BPMFormCreator catCreator = null;
	private JFrame mainFrame = null;
	private boolean isOK = false;
	private JList catList;
	private static final String ROOT_CATEGORY_NAME = "/Structured Data Type";
	private JButton catOkBtn;
	private ResourceBundle myResources;
	private boolean hasPrevilege = false;
	

	/**
	 * setResources has to run before loadAndSetupComponent, because the no-privilege warning reads
	 * its text from the bundle.
	 */
	public SelectCategory( JFrame parent, boolean hasPrevilege)
	{
		mainFrame = parent;
		setResources();
		this.hasPrevilege = hasPrevilege;		
		loadAndSetupComponent();
	}
	
	private void setResources() {
		myResources = ResourceBundle.getBundle("com.seldevia.bpd.editor.resources");
	}

	private void populateCategoryList(){
		try {
			Vector categories = ManageGlobalSDTHandler.getAllSDTCategories();
			// With no categories, the list keeps its form-defined contents and OK stays disabled
			// unless a selection event occurs.
			if( categories == null || categories.isEmpty() ) {
				return;
			}
			catList.setListData(categories);			
		} catch (Throwable e1) {
			PBLogger.error(SelectCategory.class, "populateCategoryList: Could not get the category list.", null, e1);
		}
	}
	
	private void loadAndSetupComponent()
	{
		try
		{
			// Without the privilege, only a warning is shown and no dialog is built, so isOK stays
			// false.
			if ( !this.hasPrevilege ){
				JOptionPane.showMessageDialog(mainFrame, myResources.getString("PDM_USER_NOT_HAVE_CREATE_TYPE_PREVILEGE"),
						myResources.getString("PDM_WARNING_BOX_TITLE"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			String frameResource = "com/seldevia/bpd/editor/panel/pdm/NewCategoryDialog.jfd";
			catCreator = FormFactory.getInstance().getFormCreator( "jfd", frameResource, this.getClass().getClassLoader() );			
			catDialog = catCreator.createDialog(mainFrame);						
			// Being modal, setVisible(true) below blocks until OK or Cancel closes the dialog.
			catDialog.setModal(true);
			setupListModel();
			setupButtonsAction();			
			catDialog.setModal( true); //in case if is not
			catDialog.pack();			
			catDialog.setVisible(true);
		} catch ( Throwable e )
		{
			PBLogger.error(SelectCategory.class, "loadAndSetupComponent: Error in loading com/seldevia/bpd/editor/panel/pdm/NewCategoryDialog.jfd.", null, e);
		}
	}

	
	private void setupListModel() {
		catList = (JList) catCreator.getComponent("catList");
		catList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				// getFirstIndex is the first changed row of the event. Once any row is selected,
				// OK is enabled and this listener never disables it again.
				if (e.getFirstIndex() >= 0){
					catOkBtn.setEnabled(true);
				}
			}
		});
		populateCategoryList();
	}

	private void setupButtonsAction()
	{
		// OK
		catOkBtn = (JButton) catCreator.getComponent("okButton");
		// Disabled at first, so OK can't confirm an empty choice until the list listener enables
		// it.
		catOkBtn.setEnabled(false);
		catOkBtn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				isOK = true;	
				catDialog.setVisible(false);
				catDialog.dispose();
			}
		});

		// CANCEL
		JButton btn = (JButton) catCreator.getComponent( "cancelButton" );
		btn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				cancelActionPerformed( e );
				catDialog.dispose();
			}
		});
		
		//Help
		btn = (JButton) catCreator.getComponent("helpButton");
		btn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e){
				WfHelpMgr.help(182);
			}
		});
	}

	public boolean isOk() {
		return isOK;
	}

	public String getSelectedCategory() {
		// Returns null when nothing is selected. Otherwise the list element is cast to String.
		return (String) catList.getSelectedValue();
	}
	
	/**
	 * This strips the root off the category name
	 */
	static public String stripSDTRootFromCategoryName( String categoryName )
	{
		return stripSDTRootFromCategoryName( ROOT_CATEGORY_NAME, categoryName );
	}

	/**
	 * This strips the passed in root off the category name
	 */
	static public String stripSDTRootFromCategoryName( String root, String categoryName )
	{
		if( root == null || root.length() == 0 )
			return categoryName;
		
		if( categoryName == null || categoryName.length() == 0 )
			return categoryName;

		if( categoryName.equals( root ) )
			return "";

		if( categoryName.startsWith( root + "/" ) )
		{
			categoryName = categoryName.substring( root.length() + 1, categoryName.length() );
		}

		return categoryName;
	}

	private void cancelActionPerformed(ActionEvent e)
	{
		// Hides the dialog, which releases the modal wait in the constructor. The Cancel listener
		// then disposes it.
		isOK = false;
		catDialog.setVisible( false );
	}


}
