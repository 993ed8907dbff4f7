package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.help.WfHelpMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog for adding a category.
 *   
 */
public class AddSingleCategory
{
    // ****************************************************************************
    // * Private fields
    // ****************************************************************************
    /**
     * The dialog that shows the category information
     *  
     */
    private JDialog                         catDialog;

    /**
     * The creator for the dialog
     *  
     */
    private BPMFormCreator                  catCreator;

    /**
     * The owner of the dialog.
     *  
     */
    private JFrame                          mainFrame;

    /**
     * Whether the dialog result is ok.
     *  
     */
    private boolean                         isOK                       = false;

    /**
     * The root category name.
     *  
     */
    private static final String             ROOT_CATEGORY_NAME         = "/Structured Data Type";

    /**
     * The text field which shows the name of the new category.
     *  
     */
    private JTextField                      nameTF;
    
    /**
     * Whether the text field has text.
     *  
     */
    private boolean                         hasText                    = false;
    
    /**
     * the OKbutton in this dialog
     *  
     */
    private JButton                         catOkBtn;
    
    private ResourceBundle                  myResources;         //resource bundle for this panel
    
    /**
     * Whether the user who open this panel has the privilege
     */
    private boolean                         hasPrevilege               = false;
    
    // **************************************************************************
    // * Public constructors
    // ************************************************************************** 
    
    /**
     * The constructor for the add category dialog.
     *
     * @param mainFrame the owner of this dialog.
     */
    public AddSingleCategory(JFrame mainFrame,boolean isCurrentUserHasPrevilege)
    {
        // Resources must be loaded before loadAndSetupComponent, because the privilege warning
        // reads its text from them.
        this.mainFrame = mainFrame;
        setResources();
        // Must be set before loadAndSetupComponent, which checks it before building anything.
        hasPrevilege=isCurrentUserHasPrevilege;
        loadAndSetupComponent();
    }

    /**
     * Load the resource bundle for this panel
     *
     */
    
	private void setResources()
	{
		myResources = ResourceBundle.getBundle(
                                         "com.seldevia.bpd.editor.panel.pdm.BPM_Goodies_ResourceBundle");
	}

    // ****************************************************************************
    // * Private methods
    // ****************************************************************************

    /**
     * Set up the dialog components.
     *
     */
    private void loadAndSetupComponent()
    {
        try
        {
        	// Without the privilege only the warning is shown. The creator, dialog and name field
        	// stay null, so isOk() stays false and getSelectedCategory() would throw.
        	if(!hasPrevilege)
        	{
        		JOptionPane.showMessageDialog(mainFrame, myResources.getString("PDM_USER_NOT_HAVE_CREATE_TYPE_PREVILEGE"), myResources.getString("PDM_WARNING_BOX_TITLE"), JOptionPane.WARNING_MESSAGE);
                return;
        	}
            catCreator = FormFactory.getInstance().getFormCreator(
                "jfd",
                "com/seldevia/bpd/editor/panel/pdm/NewSingleCategoryDialog.jfd",
                this.getClass().getClassLoader());

            catDialog = catCreator.createDialog(mainFrame);
            
            catDialog.setModal(true);
            
            // Both listener setups must run before setVisible(true). Once the dialog is showing,
            // the code blocks until the dialog is hidden.
            setupNameTextFieldAction();

            setupButtonsAction();
            
            catDialog.setModal(true);
            
            catDialog.pack();
            // The dialog is modal, so this call and the constructor return only after OK, Cancel
            // or closing hides it.
            catDialog.setVisible(true);


        } catch (Throwable t)
        {
            // Any failure while building or showing the dialog is only printed. The caller then
            // sees isOk() as false.
            t.printStackTrace();
        }
    }


    // ****************************************************************************
    // * Action setup
    // ****************************************************************************
    
    /**
     * Setup the actions for the buttons in this dialog.
     *
     */
    private void setupButtonsAction()
    {
        // OK starts disabled. Only the name field's document listener enables it, once the trimmed
        // text is non-empty.
        catOkBtn = (JButton) catCreator.getComponent("okButton");
        
        //disable the ok button when open
        catOkBtn.setEnabled(false);
        
        catOkBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The flag is set before hiding, so it is already true when the modal wait in the
                // constructor ends.
                isOK = true;
                catDialog.setVisible(false);
                catDialog.dispose();
            }
        });

		((JButton)catCreator.getComponent("cancelButton")).addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
							// Cancel leaves isOK false; closing the window the same way also
							// leaves it false.
							cancelActionPerformed(e);
							catDialog.dispose();
                          }
	   			                   });

        ((JButton)catCreator.getComponent("helpButton")).addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
                 WfHelpMgr.help(182);
                          }
	   			                   });             
    }

    /**
     * Set the actions for the name input text field. Check the name is
     * not empty.
     */
    private void setupNameTextFieldAction()
    {
        nameTF = (JTextField) catCreator.getComponent("catNameTF");
        nameTF.getDocument().addDocumentListener(new DocumentListener()
        {

            public void insertUpdate(DocumentEvent arg0)
            {
                setButtonState();
            }

            public void removeUpdate(DocumentEvent arg0)
            {
                setButtonState();
            }

            public void changedUpdate(DocumentEvent arg0)
            {
                setButtonState();
            }

            private void setButtonState()
            {
                String strCat = nameTF.getText();
                // A name of only spaces keeps OK disabled. The stored name is still the untrimmed
                // text.
                hasText = (strCat != null && strCat.trim().length() > 0);
                catOkBtn.setEnabled(hasText);
            }

        });

        nameTF.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // doClick has no effect while OK is disabled, so Enter on an empty name does
                    // nothing.
                    catOkBtn.doClick();
                }
            }
        });
    }

    // **************************************************************************
    // * Public methods
    // **************************************************************************
    
    /**
     * Did the user select the ok button.
     *
     * @return <code>true</code> if the user clicked the OK botton
     */
    public boolean isOk()
    {
        return isOK;
    }

    /**
     * Get the seleted category name.
     *
     * @return the category name selected in this dialog.
     */
    public String getSelectedCategory()
    {
        // Returns the raw text, including leading or trailing spaces.
        return nameTF.getText();
    }

    /**
     * Strip /Structured Data Type from the full category name. If the full name
     * equals to the root category, an empty string is returned.
     * 
     * For example, [1] the "/Structured Data Type" will become an empty string.
     * [2] the "/Structured Data Type/Identify" will become "Identify". [3] the
     * "/Reporting/TPP" will stay the same.
     *
     * @param fullName
     *            the full path to the category
     *  
     * @return the category name relative to the root category
     */
    public static String stripSDTRootFromCategoryName(String fullName)
    {
        return stripSDTRootFromCategoryName(ROOT_CATEGORY_NAME, fullName);
    }

    /**
     * Strip the root category from the full category name. If the full name
     * equals to the root category, an empty string is returned.
     * 
     * For example, given the root as "/Structured Data Type": [1] the
     * "/Structured Data Type" will become an empty string. [2] the "/Structured
     * Data Type/Identify" will become "Identify". [3] the "/Reporting/TPP"
     * will stay the same.
     *
     * @param root
     *            the full path to the category that serves as the root
     * @param fullName
     *            the full path to the category
     *  
     * @return the category name relative to the root category
     */
    public static String stripSDTRootFromCategoryName(String root,
            String fullName)
    {
        // A null or empty root leaves the name as given. A null or empty name is returned
        // unchanged, including null.
        if (root == null || root.length() == 0)
            return fullName;

        if (fullName == null || fullName.length() == 0)
            return fullName;

        if (fullName.equals(root))
            return "";
        else if (fullName.startsWith(root + "/"))
            return fullName.substring(root.length() + 1, fullName.length());

        return fullName;
    }


	/**
	 * Only hides the dialog. The cancel listener disposes it afterwards.
	 */
	private void cancelActionPerformed(ActionEvent evt){
        //close the dialog    	
      catDialog.setVisible(false);
	}


    
	
	
}
