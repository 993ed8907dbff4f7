/*
 * Runs a modal Swing dialog in which a user creates a new structured data type (SDT) or edits an
 * existing one, shown as a tree with the SDT at the root and UI groups and attributes below it.
 * Selecting a tree node first validates the panel fields and writes them into the node being left,
 * then loads the newly selected node into its card; if validation fails, the old selection is
 * restored. The tree selection listener is detached around each programmatic selection change, so
 * those changes do not re-enter that commit step. OK rebuilds the SDT from the whole tree on a
 * worker thread and creates or saves it through the repository DAO. It then fires SDT_TREE_CHANGED
 * to property change listeners and runs the BAMUtils follow-up, handing all UI work back to the
 * event thread. Each constructor ends by showing the dialog modally, so it returns only after the
 * dialog closes, and isOkPressed then reports whether the save succeeded.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.PBTextComponentFocusListener;
import com.seldevia.bpd.editor.bam.BAMUtils;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.sdt.DfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.DfStructuredDataTypeFactory;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.InvalidPrimitiveTypeValueException;
import com.seldevia.bpm.sdt.SDTAlreadyExistsException;
import com.seldevia.bpm.sdt.SDTAttributeAlreadyExistsException;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.bpm.utils.SDTUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Also acts as the tree's TreeSelectionListener: valueChanged is where edits made in a panel are
 * committed into the tree node they belong to.
 */
public class NewPDMAction implements TreeSelectionListener {
	/**
	 * Built by the form creator from NewSDTWizard.jfd. It stays null when creation is refused in
	 * create mode for lack of privilege.
	 */
	private JDialog dialog;

	// Reference to the IDfSessionManager passed in
	private IDfSessionManager sessionMgr;

	private String docbaseName;
	private BPMFormCreator formCreator;
	private JFrame mainFrame;
	/**
	 * The SDT the tree is built from: created by initModel in create mode or passed to the editing
	 * constructor. Later renames replace the root node's SDT object, but this field keeps the one
	 * loaded at setup.
	 */
	private IDfStructuredDataType sdtModel;

	/**
	 * Read from the resource bundle in setResources, with Untitled as the fallback when the bundle
	 * value is not a usable XML name.
	 */
	private String DEFAULT_SDT_NAME;

	private String DEFAULT_SDT_DISPLAY_NAME;

	/**
	 * True for the two create constructors; the editing constructor sets it from its argument. It
	 * selects createNewStructuredDataType or saveStructuredDataType on OK, and it decides whether
	 * the SDT name field is editable.
	 */
	private boolean createMode = true;
			
	String MODIFY_SDT_DIALOG_TITLE;
			
	private DefaultTreeModel sdtTreeModel;

	private JTree tree;

	private DefaultTreeSelectionModel treeSelectionModel;

	/**
	 * Base for generated attribute names: getNumberedAttrName turns it into attr-1, attr-2 and so
	 * on.
	 */
	private static final String DEFAULT_ATTR_NAME = "attr";

	/**
	 * Base for generated group names, numbered by getNumberedGroupName as Group-1, Group-2 and so
	 * on.
	 */
	private static final String DEFAULT_GROUP_NAME = "Group";

	/**
	 * Names already taken. setSDTTree seeds the list from the tree, and each generated name is
	 * added to it. Deleting a node does not remove its name, so a deleted attr-1 still makes the
	 * next new attribute attr-2.
	 */
	private ArrayList usedAttrNames;

	private ArrayList usedGroupNames;

    private PropertyChangeSupport propertyChangeSupport;

    static char[] invalidChars = new char[]{' ', '.', ';', ',', '<', '>', ':', '=', '&', '?'};

    /**
     * Holds the model's folder, display name and description, in that order, as they were when the
     * dialog was set up.
     */
    private String[] roleback = {"","",""};

    /**
     * Process names that isSDTinUse found using this SDT; the in-use label's list dialog is built
     * from this array.
     */
    private String[] usedinProcessList;

    /**
     * True in edit mode when at least one process uses the SDT. Every tree node is then marked in
     * use, which locks names, types, some flags and deletion.
     */
    private boolean isInUse = false;

    private ResourceBundle myResources;

    /**
     * Built on the first click of the in-use label and shown again on later clicks.
     */
    private ProcessListDialogHandler processListDialog = null;

    private IDfStructuredDataTypeDAOEx dao;

    /**
     * Set to true by the OK worker thread only after the create or save call and the listener
     * notification have finished; isOkPressed returns it.
     */
    private boolean b_done = false;

    /**
     * Without it the panels and OK are disabled and the title gets a read-only suffix. In create
     * mode the dialog is not shown at all.
     */
    private boolean hasPrevilege = false;

    /**
     * Disabled while the OK worker thread runs so a second save cannot start; re-enabled only when
     * the save fails.
     */
    private JButton okBtn = null;

	private JSpinner hh;

	private JSpinner mm;

	private JSpinner ss;

	private JTextField nameTF;

	private JTextField displayNameTF;

	private PBTextComponentFocusListener pdmEditorTextCompFocusListener;

	private JTextField grpNameTF;

	private JTextArea descTA;

	private JTextField attrNameTF;

	private JTextField attrDisNameTF;

	private JTextArea attrDescTA;

	private JTextField valueTF;

	private JTextField selectedDateTF;

    /**
     * Limits on trimmed text length, checked when a node is committed from its panel.
     * ATTR_NAME_MAX_LENGTH also bounds group names and a string attribute's maximum length.
     */
    private final static int SDT_NAME_MAX_LENGTH = 255;   
    private final static int SDT_DISPLAY_NAME_MAX_LENGTH = 255;   
    private final static int SDT_DESCRIPTION_MAX_LENGTH = 1024;   
    private final static int ATTR_NAME_MAX_LENGTH = 2000;   
    private final static int ATTR_DISPLAY_NAME_MAX_LENGTH = 255;
    private final static int ATTR_DESCRIPTION_MAX_LENGTH = 255;
    private final static int ATTR_DEFAULT_VALUE_MAX_LENGTH = 255;

    /**
     * Maps each STRING attribute name to the maximum length it had when loaded in edit mode;
     * getAttrStringLength refuses to shrink an in-use attribute below that value.
     */
    private Hashtable<String, Integer> strAttrsOriginalLenMap;

	private JTextField categoryTF;

	/**
	 * Folder for a new SDT. The editing constructor never sets it, so there it keeps this empty
	 * value.
	 */
	private String categoryName = "";

    /**
     * Creates a new SDT with no change listener. The order matters: setResources supplies the
     * default names that initModel uses, and loadAndSetupComponent shows the modal dialog, so it
     * must run last.
     */
    public NewPDMAction(JFrame mainFrame, IDfSessionManager sessionMgr,
						String docbaseName, boolean hasPrevilege, String categoryName) {
    	this.mainFrame = mainFrame;
    	this.hasPrevilege = hasPrevilege;
    	setResources();
        this.sessionMgr = sessionMgr;
        this.docbaseName = docbaseName;
				this.categoryName = categoryName;
		    propertyChangeSupport = new PropertyChangeSupport(this);
				initModel();
				loadAndSetupComponent();
    }
    
    private void setResources(){
    	myResources = ResourceBundle.getBundle("com.seldevia.bpd.editor.panel.pdm.BPM_Goodies_ResourceBundle");
    	MODIFY_SDT_DIALOG_TITLE = myResources.getString("PDM_MODIFIED_SDT_TITLE");
    	DEFAULT_SDT_NAME = myResources.getString("PDM_SDT_DEFAULT_NAME");
    	// A localized default name that fails XML name validation or uses an extended character
    	// set would fail the same checks in updateSDTNodeFromPanel, so the name Untitled is used
    	// instead.
    	if(!EditorUtil.validateXMLName(DEFAULT_SDT_NAME) || EditorUtil.usesExtendedCharSet(DEFAULT_SDT_NAME)){
    		DEFAULT_SDT_NAME = "Untitled";
    	}
    	DEFAULT_SDT_DISPLAY_NAME = myResources.getString("PDM_SDT_DEFAULT_DISAPLY_NAME");
    }
    
    /**
     * Same as the first constructor, but it registers listener, which receives SDT_TREE_CHANGED
     * after a successful save.
     */
    public NewPDMAction(JFrame mainFrame, IDfSessionManager sessionMgr,
						String docbaseName, PropertyChangeListener listener, boolean hasPrevilege, String categoryName) {
    	this.mainFrame = mainFrame;
    	this.hasPrevilege = hasPrevilege;
    	setResources();
        this.sessionMgr = sessionMgr;
        this.docbaseName = docbaseName;
				this.categoryName = categoryName;
		    propertyChangeSupport = new PropertyChangeSupport(this);
		    propertyChangeSupport.addPropertyChangeListener(listener);
        initModel();
        loadAndSetupComponent();
    }
    
		/**
		 * Builds the in-memory default SDT for create mode, using the default name and display
		 * name and an empty description.
		 */
		private void initModel() {
			DfStructuredDataTypeFactory	sdtFactory = DfStructuredDataTypeFactory.getInstance();
			try {
				this.sdtModel = sdtFactory.createStructuredDataType( 
																								DEFAULT_SDT_NAME, DEFAULT_SDT_DISPLAY_NAME,"");
				// The chosen category becomes the SDT's folder. If creation throws, the exception
				// is only printed and sdtModel may stay null, which sends loadAndSetupComponent
				// down its default-node branch.
				this.sdtModel.setFolder(categoryName);
			}	catch (Throwable th) {th.printStackTrace();}
  }

		/**
		 * Edits the SDT passed in when createMode is false. initModel is skipped because the model
		 * is supplied, and categoryName keeps its initial empty value, so the category shown comes
		 * from the model's folder.
		 */
		public NewPDMAction(JFrame mainFrame, IDfSessionManager sessionMgr, String docbaseName,
        boolean createMode, IDfStructuredDataType sdtModel, PropertyChangeListener listener, boolean hasPrevilege) {
    	this.mainFrame = mainFrame;
    	this.hasPrevilege = hasPrevilege;
    	setResources();
        this.sessionMgr = sessionMgr;
        this.docbaseName = docbaseName;
        this.createMode = createMode;
        this.sdtModel = sdtModel;
	       propertyChangeSupport = new PropertyChangeSupport(this);
	       propertyChangeSupport.addPropertyChangeListener(listener);
        loadAndSetupComponent();
    }

    /**
     * Builds the form, fills every panel from sdtModel, wires the listeners and then blocks in the
     * modal dialog. Every step is inside one try, so any failure is printed and the dialog is not
     * shown.
     */
    private void loadAndSetupComponent() {
        usedAttrNames = new ArrayList();
        usedGroupNames = new ArrayList();
        try {
            // Refused before the form is built, so dialog is still null and the warning has no
            // owner window.
            if (createMode  && !hasPrevilege) {
                JOptionPane.showMessageDialog(dialog,
                    myResources.getString("PDM_USER_NOT_HAVE_CREATE_TYPE_PREVILEGE"),
                    myResources.getString("PDM_WARNING_BOX_TITLE"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The layout and the named components come from the NewSDTWizard.jfd form, and every
            // later formCreator.getComponent lookup relies on the names defined there.
            formCreator = FormFactory.getInstance().
                                getFormCreator(
                                   "jfd",
                                   "com/seldevia/bpd/editor/panel/pdm/NewSDTWizard.jfd",
                                   getClass().getClassLoader());
            dialog = formCreator.createDialog(mainFrame);

            // Must run before the steps below, which use the text field references it stores.
            setAllTextComponentsFromFormDescFile();
            if (!createMode) {
                // Decided before prepInUseLable and setSDTTree, which read isInUse to show the
                // label and to mark the tree nodes.
                isInUse = isSDTinUse(sdtModel.getName(), true);
                initializeStringAttrOriginalLengthMap();
                dialog.setTitle(MODIFY_SDT_DIALOG_TITLE);
                nameTF.setEditable(false);
            } else {
                nameTF.setEditable(true);
            }

            if (!hasPrevilege) {
                String title = dialog.getTitle();
                dialog.setTitle(title + " " + myResources.getString("PDM_READ_ONLY_TITLE_APPENDER"));

            }

            prepInUseLable(isInUse);
            dialog.setSize(680, 450);

            // Normally true, because initModel or the editing constructor set the model.
            // sdtTreeModel is cleared here and set again by setSDTTree.
            if(this.sdtModel != null) {
                sdtTreeModel = null;
        		roleback[0] = sdtModel.getFolder();
        		roleback[1] = sdtModel.getDisplayName();
        		roleback[2] = sdtModel.getDescription();
            } else {
                // Reached only when no model exists, for example when initModel failed. A fresh
                // default SDT is then created and given the category as its folder.
                SDTNode defaultNode = createDefaultSDTNode();
                sdtTreeModel = new DefaultTreeModel(defaultNode);
            	sdtModel = defaultNode.getSDT();
            	sdtModel.setFolder(categoryName);
            }

            // categoryTF first receives categoryName and is then overwritten by
            // setCategoryTextField with the model's normalized folder.
            categoryTF = (JTextField)formCreator.getComponent("categoryTF");
						categoryTF.setText(categoryName);
						nameTF.setText(sdtModel.getName());
            displayNameTF.setText(sdtModel.getDisplayName());
            descTA.setText(sdtModel.getDescription());
            setupChangeCategoryLabel();
            setupButtonActions();
            setUpDateChooserSpinnersPanel();
            setCategoryTextField();
            setSDTTree();
            setTypeCombo();
            setButtonStates();
            setReadOnly();
            // Because the dialog is modal, setVisible blocks until OK or Cancel disposes it, so
            // the constructor returns only then.
            dialog.setModal(true);
            dialog.setVisible(true);
        } catch (Throwable th) {th.printStackTrace();}

    }

    /**
     * Called only in edit mode. When there is no model or no attributes, the map stays null.
     */
    private void initializeStringAttrOriginalLengthMap(){
    	if(sdtModel == null)
    		return;
    	IDfStructuredDataTypeAttribute[] attrs = sdtModel.getAttributes();
    	if(attrs == null || attrs.length == 0){
    		return;
    	}
    	if(strAttrsOriginalLenMap == null){
    		strAttrsOriginalLenMap = new Hashtable<String, Integer>();
    	}
    	for(IDfStructuredDataTypeAttribute attr: attrs){
    		// Types are compared by name rather than by identity.
    		if(attr.getType().getName().equals(IDfPrimitiveType.STRING.getName())){
    			strAttrsOriginalLenMap.put(attr.getName(), attr.getMaxLength());
    		}
    	}
    }
    
    /**
     * Makes the change-category label behave like a link that opens ChooseSDTDialog for picking a
     * category.
     */
    private void setupChangeCategoryLabel(){
    	JLabel lbl = (JLabel)formCreator.getComponent("changeCatlbl");
    	lbl.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e) {
				ChooseSDTDialog choosePanelDlg = new ChooseSDTDialog(mainFrame, 
								 SessionConfigMgrImpl.getSessionManager(), docbaseName, true);
				// Only categoryTF changes here; updateSDTNodeFromPanel copies this field into the
				// SDT's folder when the SDT node is committed. A null or blank choice is shown as
				// empty.
				if(choosePanelDlg.isOk()){
					String category = choosePanelDlg.getSelectedCategory();
					if(category == null || category.trim().length() == 0){
						category = "";
					}
					categoryTF.setText(category);
        }
			}

			// A hand cursor while the pointer is over the label marks it as clickable; mouseExited
			// restores the default cursor.
			public void mouseEntered(MouseEvent e) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
			}

			public void mouseExited(MouseEvent e) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
			}
    	});
    }

    private void setupButtonActions()
    {
        //Add "OK" action listener
        okBtn = (JButton)formCreator.getComponent("okBtn");
        okBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    okActionPerformed(e);
                }
            }
        );

        //Add "Cancel" action listener
        JButton cancelBtn = (JButton)formCreator.getComponent("cancelBtn");
        cancelBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancelActionPerformed(e);
                }
            }
        );

        //Add "Help" action listener
        JButton helpBtn = (JButton)formCreator.getComponent("helpBtn");
        helpBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    helptActionPerformed(e);
                }
            }
        );

        //Add "Add Group" action listener
        JButton addGroupBtn = (JButton)formCreator.getComponent("addGroupBtn");
        addGroupBtn.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                   addGroupActionPerformed(e);
               }
           }
        );

        //Add "Add Attribute" action listener
        JButton addAttrBtn = (JButton)formCreator.getComponent("addAttrBtn");
        addAttrBtn.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                   addAttrActionPerformed(e);
               }
           }
        );

        //Add "Delete" action listener
        JButton deleteBtn = (JButton)formCreator.getComponent("deleteBtn");
        deleteBtn.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                   deleteActionPerformed(e);
               }
           }
        );
    }
    /**
     * Disables every editing panel and OK when the user lacks privilege, and does nothing
     * otherwise. updateAttributePanelFromTree calls it again so its own enabling of fields does
     * not undo read-only mode.
     */
    private void setReadOnly() {
    	if (!hasPrevilege) {
    		formCreator.setEnabled((JPanel)formCreator.getComponent("groupPanel"), hasPrevilege);
    		formCreator.setEnabled((JPanel)formCreator.getComponent("firstConfigPanel"), hasPrevilege);
    		formCreator.setEnabled((JPanel)formCreator.getComponent("attrPanel"), hasPrevilege);
    		formCreator.setEnabled((JPanel)formCreator.getComponent("stringPanel"), hasPrevilege);
    		formCreator.setEnabled((JPanel)formCreator.getComponent("dateTimePanel"), hasPrevilege);
    		formCreator.setEnabled((JPanel)formCreator.getComponent("boolPanel"), hasPrevilege);
    		okBtn.setEnabled(hasPrevilege);
    	}
    }
    
    /**
     * Walks every node in preorder and marks each SDT, attribute and group node as in use.
     * setButtonStates and the panel loaders then lock those nodes.
     */
    private void markTreeNodesInUse(JTree tree) {
        if (tree == null)
            return;
     	Enumeration enumeration = ((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel())
                                    .getRoot()).preorderEnumeration();
        if (enumeration == null) return;
                                    
        while (enumeration.hasMoreElements()) {
            TreePath path = new TreePath((((DefaultMutableTreeNode) (enumeration.nextElement())).getPath()));
            Object obj = (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
            if (obj instanceof AttributeNode) {
                AttributeNode attrNode = (AttributeNode) obj;
                attrNode.setInUse(true);
            } else if (obj instanceof SDTNode) {
                SDTNode sdtNode = (SDTNode) obj;
                sdtNode.setInUse(true);
            } else if (obj instanceof UIGroupNode) {
                UIGroupNode groupNode = (UIGroupNode) obj;
                groupNode.setInUse(true);
            }
        }
    }
      /**
       * Sets up the in-use label, which is visible only when the SDT is in use; clicking it lists
       * the processes that use it.
       */
      private void prepInUseLable(boolean isInUse) {
    JLabel inuselbl = (JLabel) formCreator.getComponent("inuselbl");
    inuselbl.addMouseListener(new MouseAdapter (){
        public void mouseEntered(MouseEvent e) {
            inuselbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        public void mouseExited(MouseEvent e) {
            inuselbl.setCursor(Cursor.getDefaultCursor());
        }
        public void mouseReleased(MouseEvent e) {
            // The process list is handed over when the handler is first built; later clicks show
            // that same instance again.
            if (processListDialog == null)
                processListDialog = new ProcessListDialogHandler(mainFrame, usedinProcessList);
            else
                processListDialog.show();
            }
        });
    inuselbl.setVisible(isInUse);
        }
        
        /**
         * Asks the repository which processes use sdtName. The cached usedinProcessList is
         * replaced only when forceRefresh is true, and this class calls it only that way.
         */
        private boolean isSDTinUse(String sdtName, boolean forceRefresh) {
            if ( forceRefresh ) {
                try {
                    IDfSession session = sessionMgr.getSession(docbaseName);
                    try {
                        this.usedinProcessList = SDTUtils.findProcessNamesUsingSDT(session, sdtName);
                    } finally {
                        // Released in finally, so the session is returned even when the query
                        // throws.
                        sessionMgr.release(session);
                    }
                } catch (DfException e) {
                    // TODO: Error does not propagate,  convert to unchecked type or pass to caller
                    e.printStackTrace();
                    // On a repository error the previous process list is kept, and the SDT is
                    // treated as not in use.
                    return false;
                }
            }
            // True only for a non-empty process list together with a non-blank SDT name.
            return usedinProcessList != null && usedinProcessList.length != 0 && sdtName!= null && sdtName.trim().length() != 0;
      }
        
    private void helptActionPerformed(ActionEvent e) {
        WfHelpMgr.help(181);
    }


     /**
      * Offers only non-repeating primitive types; whether an attribute repeats is set with
      * repeatCB instead.
      */
     private void setTypeCombo()
     {
         final JComboBox typeCB = (JComboBox) formCreator.getComponent("typeCB");
         IDfPrimitiveType[] typeArr = IDfPrimitiveType.values();
         List types = new ArrayList();
         for (int i = 0; i < typeArr.length; i++)
         {
             if (!typeArr[i].isRepeating())
                 types.add(typeArr[i]);
         }
         typeCB.setModel(new DefaultComboBoxModel( types.toArray()));

         // Every action event on the combo switches the value card, including the one fired when
         // updateAttributePanelFromTree selects the attribute's type.
         typeCB.addActionListener(new ActionListener()
         {
              public void actionPerformed(ActionEvent e)
             {
                 String typeName = ((IDfPrimitiveType) typeCB.getSelectedItem()).getName();
                 typeComboHandler(typeName);
             }
         });
     }

     /**
      * Shows the value editor that matches the type: radio buttons for BOOLEAN, the date field
      * with spinners for DATE, and the text field for all other types.
      */
     private void typeComboHandler(String typeName) {
         JPanel valuePanel = (JPanel) formCreator.getComponent("valuePanel");
         if (typeName.equals(IDfPrimitiveType.BOOLEAN.getName())) {
             CardLayout cardLayout = (CardLayout) valuePanel.getLayout();
             cardLayout.show(valuePanel, "boolCard");
         } else if (typeName.equals(IDfPrimitiveType.DATE.getName())) {
        	 // Switching to DATE always clears any date, and zeroes and disables the time
        	 // spinners, before the calendar button is enabled.
        	 resetTimeFields();
    		((JButton)formCreator.getComponent("calendarBtn")).setEnabled(true);
             CardLayout cardLayout = (CardLayout) valuePanel.getLayout();
             cardLayout.show(valuePanel, "dateTimeCard");
         } else {
             JLabel lenLbl = (JLabel) formCreator.getComponent("lenlbl");
             JTextField lenTF = (JTextField) formCreator.getComponent("lenTF");
             JLabel starLbl = (JLabel) formCreator.getComponent("lenstar");
             // INT and FLOAT share the string card; the length label, the length field and the
             // lenstar label are visible only for STRING.
             lenLbl.setVisible(typeName.equals(IDfPrimitiveType.STRING.getName()));
             lenTF.setVisible(typeName.equals(IDfPrimitiveType.STRING.getName()));
             starLbl.setVisible(typeName.equals(IDfPrimitiveType.STRING.getName()));
             CardLayout cardLayout = (CardLayout) valuePanel.getLayout();
             cardLayout.show(valuePanel, "stringCard");
         }
     }
     
    /**
     * Wires the calendar button and the date field. The hh, mm and ss spinners take the hour,
     * minute and second, which getDateValueFromUI combines with the date text.
     */
    private void setUpDateChooserSpinnersPanel(){
    	JButton calendarBtn = (JButton)formCreator.getComponent("calendarBtn");
    			JTextField dateTF = (JTextField)formCreator.getComponent("selectedDateTF");
    			hookupDateTextFieldAction(dateTF);
    			hh = (JSpinner)formCreator.getComponent("hhSpiner");
    			mm = (JSpinner)formCreator.getComponent("minSpiner");
    			ss = (JSpinner)formCreator.getComponent("secondSpiner");
    	calendarBtn.addActionListener(new java.awt.event.ActionListener() {
    		
    
    	          public void actionPerformed(java.awt.event.ActionEvent e) {
    	            BPMDateChooser dpd = new BPMDateChooser(mainFrame, myResources.getString("PDM_CHOOSE_DATE_TITLE"));
    	            // The chooser opens on the current date. The field and spinners change only
    	            // when OK was clicked and a date came back, and only then are the spinners
    	            // enabled.
    	            Date date = dpd.select(new java.util.Date(System.currentTimeMillis()));
    	            if (dpd.isOkClicked() && date != null) {
    	              String dateString = LocaleFormatUtil.getLocalizedDateString(date);
    	              dateTF.setText(dateString);
    	              hh.setEnabled(true);
    	              mm.setEnabled(true);
    	              ss.setEnabled(true);
    	            }
    	          }
    	        });
    }

	private void hookupDateTextFieldAction(final JTextField dateTF) {
		// Not editable, so the field only ever holds dates formatted by LocaleFormatUtil, from the
		// chooser or from a default value, which getDateValueFromUI later parses back.
		dateTF.setEditable(false);
		// The popup's Clear entry empties the date and resets the spinners through
		// resetTimeFields.
		AbstractAction clearAction = new AbstractAction(
				myResources.getString("PDM_CLEAR_TEXT_LABEL")) {
			public void actionPerformed(ActionEvent e) {
				resetTimeFields();
			}
		}; 
		JPopupMenu popup = new JPopupMenu();
		final JMenuItem clearTFMI = new JMenuItem(clearAction);
		popup.add(clearTFMI);
		dateTF.addMouseListener(new MouseAdapter() { 
			public void mousePressed(MouseEvent e) { mouseReleased(e); }
			public void mouseReleased(MouseEvent e) {
				// The popup trigger is checked on mouse press and release. Clear is enabled only
				// when the field holds non-blank text.
				if (e.isPopupTrigger()) {
					Point p = e.getPoint();
					String text = dateTF.getText();
					if (text != null && text.trim().length() != 0) {
						clearTFMI.setEnabled(true);
					} else {
						clearTFMI.setEnabled(false);
					}
					popup.show(dateTF, p.x, p.y);
				}
			}
		});
	}

	/**
	 * Shared by Clear and by a switch to DATE: it empties the date field, sets hh, mm and ss to 0
	 * and disables them until a date is chosen again.
	 */
	private void resetTimeFields() {
		((JTextField)formCreator.getComponent("selectedDateTF")).setText("");
		hh.setValue(0);
		mm.setValue(0);
		ss.setValue(0);
		hh.setEnabled(false);
		mm.setEnabled(false);
		ss.setEnabled(false);
	}
	
     /**
      * If the factory throws, the exception is printed and the returned node wraps null.
      */
     private SDTNode createDefaultSDTNode()
     {
    	IDfStructuredDataType defaultSDT = null;
  		DfStructuredDataTypeFactory	sdtFactory = DfStructuredDataTypeFactory.getInstance();
  		try {
  			defaultSDT = sdtFactory.createStructuredDataType( 
  					DEFAULT_SDT_NAME, DEFAULT_SDT_DISPLAY_NAME,"");
  					
  		}	catch (Throwable th) {th.printStackTrace();}

         return new SDTNode(defaultSDT);
     }

     /**
      * A null or blank folder is shown as empty, and a single leading slash is dropped, so
      * /Finance is shown as Finance.
      */
     private void setCategoryTextField() {
    	 String category = sdtModel.getFolder();
    	 if(category == null || category.trim().length() == 0){
    		 category = "";
    	 }
    	 if(category.startsWith("/")){
       		category = category.substring(1);
    	 }
    	 categoryTF.setText(category);
	     }
     
     /**
      * Builds a fresh JTree from sdtModel and puts it into the scroll pane, replacing anything
      * that was shown there before.
      */
     private void setSDTTree() {
         tree = SDTJTreeHelper.createJTreeFromSDT(sdtModel);
         // Seeds the unique-name lists from the names already in the tree, so generated defaults
         // skip them.
         usedAttrNames = SDTJTreeHelper.getAllUsedAttributeNamesInSDTTree(tree);
         usedGroupNames = SDTJTreeHelper.getAllUsedGroupNamesInSDTTree(tree);
         if (this.isInUse) {
             markTreeNodesInUse(tree);
         }
         // From here on, sdtTreeModel and tree.getModel() are the same object, so the paired
         // reload calls elsewhere act on one model.
         sdtTreeModel = (DefaultTreeModel)tree.getModel();
         tree.setCellRenderer( new SDTTreeCellRenderer());
         tree.setShowsRootHandles(true);

         JScrollPane sdtTreeScroll = (JScrollPane)formCreator.getComponent("sdtTreeSP");
         sdtTreeScroll.getViewport().removeAll();
         sdtTreeScroll.getViewport().add(tree);
         // Registered before the first row is selected, so that selection runs through
         // valueChanged and loads the root's panel. The old path is null at that point, which
         // counts as a successful commit.
         tree.addTreeSelectionListener( this);
         tree.setSelectionPath(tree.getPathForRow(0));
         sdtTreeScroll.revalidate();
     }

     /**
      * Commits the panel into the node being left, then shows and fills the card for the new node,
      * and finally refreshes the add and delete buttons.
      */
     public void valueChanged(TreeSelectionEvent e)
     {
         TreePath newPath = e.getPath();
         JPanel cardsPanel = (JPanel) formCreator.getComponent("GrpAttrCards");
         //Modify the old selected node using the data from UI panel
         boolean rst = updateTreeNodeFromPanel(e.getOldLeadSelectionPath());
         if (!rst) {
             // Validation failed, so the old node stays selected and keeps its panel contents.
             // Listeners are removed first so that restoring the selection does not call this
             // method again; afterwards this object is the only registered selection listener.
             removeAllTreeSelectionListeners();

             tree.setSelectionPath(e.getOldLeadSelectionPath());
             tree.addTreeSelectionListener(this);
             return;
         }
         // The user object's kind picks the card: card4 for the SDT, attrPanelCard for an
         // attribute and groupPanelCard for a group.
         Object obj  = ((DefaultMutableTreeNode) newPath.getLastPathComponent()).getUserObject();
         if (obj instanceof SDTNode) {
             SDTNode sdtNode = (SDTNode) obj;
             CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
             cardLayout.show(cardsPanel,"card4");
             updateSDTConfigPanelFromTree(sdtNode);
         } else if (obj instanceof AttributeNode) {
             AttributeNode attrNode = (AttributeNode) obj;
             CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
             cardLayout.show(cardsPanel,"attrPanelCard");
             updateAttributePanelFromTree(attrNode);
         } else if (obj instanceof UIGroupNode) {
             UIGroupNode groupNode = (UIGroupNode) obj;
             CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
             cardLayout.show(cardsPanel,"groupPanelCard");
             updateGroupPanelFromTree(groupNode);
         }
        // Re-applies the new lead path with listeners detached so it does not fire this method a
        // second time.
        removeAllTreeSelectionListeners();
        tree.setSelectionPath(e.getNewLeadSelectionPath());
        tree.addTreeSelectionListener(this);
         setButtonStates();
     }

     /**
      * Removes the selected group or attribute from the tree. The SDT itself changes only when OK
      * rebuilds it from the tree.
      */
     private void deleteActionPerformed(ActionEvent e)
     {
         TreePath selectPath = tree.getSelectionPath();
         if (selectPath == null)
             return;

         //If root node is selected, do nothing
         DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
         Object obj = selectNode.getUserObject();
         // The root holds the SDT and cannot be deleted.
         if (selectNode.isRoot())
             return;
         //If node is a Group or Attribute Node, remove from tree and select the previous sibling or its parent
         if (obj instanceof AttributeNode || obj instanceof UIGroupNode) {
         	    // Attributes and empty groups are removed without asking; a group that has
         	    // children needs confirmation first.
         	    if(!reconfirmDeletActionForGroup(selectNode))
         	    	return;
             DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectNode.getParent();
             // Taken before removal: afterwards the selection moves to this sibling, or to the
             // parent when the node was the first child.
             DefaultMutableTreeNode previousSibling = selectNode.getPreviousSibling();
             // Detached while removing and reloading, so the selection changes these cause do not
             // commit the removed node from the panel. The removed node's name stays in
             // usedAttrNames or usedGroupNames.
             tree.removeTreeSelectionListener(this);

             parent.remove( selectNode);
             sdtTreeModel.reload();
             ((DefaultTreeModel) this.tree.getModel()).reload();
             tree.treeDidChange();
             tree.addTreeSelectionListener(this);

             if (previousSibling != null)
                 tree.setSelectionPath(new TreePath(previousSibling.getPath()));
             else
                 tree.setSelectionPath(new TreePath(parent.getPath()));
         }
     }

     /**
      * Returns false only for a null node, or when the user declines the confirmation for a
      * non-empty group.
      */
     private boolean reconfirmDeletActionForGroup(DefaultMutableTreeNode selectNode) {
     	if(selectNode == null)
     		return false;
     	
     	// Childless nodes never ask. Attribute nodes are created without children, so deleting
     	// them needs no confirmation.
     	if(selectNode.getChildCount() == 0)
     		return true;
     	
     	if(selectNode!=null && selectNode.getUserObject() instanceof UIGroupNode){
     		return DfWorkflowMessageDialog.showConfirmMessage(dialog, myResources,
     				"PDM_GROUP_DELETE_CONF_MSG", "PDM_GROUP_DELETE_CONF_TITLE", null, null, null);
     	}
     	return true;
		}

		/**
		 * Commits the current node, then adds a new attribute with a generated name and selects it
		 * so it can be edited.
		 */
		private void addAttrActionPerformed(ActionEvent e)
     {
         TreePath selectPath = tree.getSelectionPath();
         if (selectPath == null)
             return;

         DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
         if (selectNode == null)
             return;

        try {
            // The current node is committed first. If that fails, the selection is reasserted and
            // nothing is added; any throwable during the commit also cancels the add.
            if ( ! updateTreeNodeFromPanel( selectPath) ) {
                removeAllTreeSelectionListeners();
                tree.setSelectionPath( selectPath);
                tree.addTreeSelectionListener( this);
                return;
            }
        } catch (Throwable th) {
            return;
        }
         //Add a new attribute at first possible insert point, then select the new added node
         DefaultMutableTreeNode parent = SDTJTreeHelper.findFirstNodeAcceptChild( selectNode);
         if (parent != null) {
             DfStructuredDataTypeAttribute attr = null;
			try {
				// The generated name is used as both name and display name. The new attribute is a
				// STRING with no default value, an empty description, and reportable, searchable
				// and repeating all set to false.
				String attrName = getNumberedAttrName(DEFAULT_ATTR_NAME);
				attr = new DfStructuredDataTypeAttribute(
						 attrName, attrName, "", 
						 IDfPrimitiveType.STRING, null, false, false, false);
			} catch (InvalidPrimitiveTypeValueException e1) {
				e1.printStackTrace();
			}
             AttributeNode attrNode = new AttributeNode( attr);
             DefaultMutableTreeNode newNode = new DefaultMutableTreeNode( attrNode);
             // Attribute nodes are leaves; setAllowsChildren(false) keeps anything from being
             // added under them.
             newNode.setAllowsChildren( false);
             parent.add( newNode);
             sdtTreeModel.reload();
             ((DefaultTreeModel) this.tree.getModel()).reload();
             tree.treeDidChange();
             TreeNode[] newPathArr = newNode.getPath();
             TreePath newPath = new TreePath(newPathArr);
             // Selecting the new node runs valueChanged, which commits the previous node again and
             // loads the new attribute into the attribute card.
             tree.setSelectionPath(newPath);
         }
     }

     /**
      * If usedAttrNames holds attr-1 and attr-3, the loop tries attr-1, then attr-2, which is
      * free, so it records and returns attr-2. An empty list gives attr-1 directly, and a null
      * list also gives attr-1 but records nothing.
      */
     private String getNumberedAttrName(String attrName) {
		StringBuffer attrNameBuf = new StringBuffer(attrName);
		int attrIdx = 1;
		if (usedAttrNames == null || usedAttrNames.isEmpty()) {
			if (usedAttrNames!=null) {
				usedAttrNames.add(attrName + "-" + attrIdx);
			}  
			return attrName + "-" + attrIdx;
		}
		StringBuffer nameBuf = null;
		do {
			nameBuf = new StringBuffer(attrNameBuf.toString());
			nameBuf.append("-" + (attrIdx++));
		} while (usedAttrNames.contains(nameBuf.toString()));
		usedAttrNames.add(nameBuf.toString());	
		return nameBuf.toString();
	}

     /**
      * Same flow as addAttrActionPerformed, but the new node is a group with a generated name.
      */
     private void addGroupActionPerformed(ActionEvent e)
     {
         TreePath selectPath = tree.getSelectionPath();
         if (selectPath == null)
             return;
         DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
         if (selectNode == null)
             return;
         boolean rst = updateTreeNodeFromPanel( selectPath);
         if (!rst) {
            removeAllTreeSelectionListeners();
            tree.setSelectionPath( selectPath);
            tree.addTreeSelectionListener( this);
             return;
         }

         DefaultMutableTreeNode parent = SDTJTreeHelper.findFirstNodeAcceptChild( selectNode);
         if (parent != null) {
             UIGroupNode groupNode = new UIGroupNode(getNumberedGroupName(DEFAULT_GROUP_NAME));
             DefaultMutableTreeNode newNode = new DefaultMutableTreeNode( groupNode);
             // Groups accept children, so attributes and nested groups can be added below them.
             newNode.setAllowsChildren( true);
             parent.add( newNode);
             sdtTreeModel.reload();
             ((DefaultTreeModel) this.tree.getModel()).reload();
             tree.treeDidChange();
             TreeNode[] newPathArr = newNode.getPath();
             TreePath newPath = new TreePath(newPathArr);
             tree.setSelectionPath(newPath);
         }
     }

     /**
      * Numbering works as in getNumberedAttrName: if Group-1 is taken and Group-2 is free, Group-2
      * is recorded and returned.
      */
     private String getNumberedGroupName(String groupName) {
		StringBuffer groupNameBuf = new StringBuffer(groupName);
		int nameIdx = 1;
		if (usedGroupNames == null || usedGroupNames.isEmpty()) {
			if (usedGroupNames!=null) {
				usedGroupNames.add(groupName + "-" + nameIdx);
			}  
			return groupName + "-" + nameIdx;
		}
		StringBuffer nameBuf = null;
		do {
			nameBuf = new StringBuffer(groupNameBuf.toString());
			nameBuf.append("-" + (nameIdx++));
		} while (usedGroupNames.contains(nameBuf.toString()));
		usedGroupNames.add(nameBuf.toString());			
		return nameBuf.toString();
	}

	/**
	 * Commits the current node, then saves the SDT on a worker thread. The dialog closes only when
	 * the save succeeds; otherwise it stays open with OK enabled again.
	 */
	private void okActionPerformed(ActionEvent e) {
        boolean rst = updateTreeNodeFromPanel(tree.getSelectionPath());
         if (!rst) {
        	 removeAllTreeSelectionListeners();
	            tree.setSelectionPath( tree.getSelectionPath());
	         tree.addTreeSelectionListener( this);
	         return;
	     }

				DfStructuredDataTypeFactory.getInstance();
		      dao = null;
        try {
           // The DAO is fetched on every OK. If that fails, the error and its cause are shown and
           // nothing is saved.
           dao = DfStructuredDataTypeDAOImplEx.getInstance();
         } catch (Throwable th) {
           th.printStackTrace();
           Throwable cause = th.getCause();
             JOptionPane.showMessageDialog(dialog,
                 th.getMessage() +(cause!=null?"\nCause: "+cause.getMessage():""),
             myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
          return;
        }
          final String sdtName = "";
          // The name field and the checkbox are read here on the event thread, and the worker
          // thread uses these copies.
          final String name = nameTF.getText();
          final JCheckBox bamSyncCB = (JCheckBox)formCreator.getComponent("bamSyncCB");
          final boolean bamSyncSelected = bamSyncCB.isSelected();
          // The wait cursor and the disabled OK button mark the save in progress, and b_done is
          // reset so an earlier failed attempt cannot count as success.
          dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          okBtn.setEnabled(false);
          b_done = false;
          // Repository calls run off the event thread so the dialog keeps repainting. Every UI
          // change the worker makes goes back through invokeAndWait or invokeLater.
          new Thread() {
              public void run()
              {
              try {
                  IDfStructuredDataType sdt;
                  double startTime = System.currentTimeMillis();
                   if (createMode) {
		                    // The stored SDT is rebuilt from the whole tree rather than from
		                    // sdtModel, so what gets saved is the panel edits already committed
		                    // into the tree nodes.
		                    sdt = SDTJTreeHelper.createSDTFromJTree(tree);
		                    // Each session is released in finally, even when the DAO call throws.
		                    IDfSession session = sessionMgr.getSession(docbaseName);
		                    try {
		                        dao.createNewStructuredDataType(session, sdt);
		                    } finally {
		                        sessionMgr.release(session);
		                    }
		                    double endTime = System.currentTimeMillis();
		                    Trace.traceMsg("createNewStructuredDataType took: " + (endTime - startTime) + " msec.");
		                    PBLogger.debug(
		                        NewPDMAction.class, 
		                        "okActionPerformed: Create New StructuredDataType sdt Name: {0} " +
		                        "display name: {1}, folder: {2} schema: {3}, by user: {4}", 
		                        new String[]{sdt.getName(), sdt.getDisplayName(), 
		                        						 sdt.getFolder(), sdt.getSchema(), 
		                        						 sessionMgr.getIdentity(docbaseName).getUser()}, 
		                        null);
                        } else {
                        	    // Edit mode follows the same steps, but with
                        	    // saveStructuredDataType, which overwrites the existing type.
                        	    sdt = SDTJTreeHelper.createSDTFromJTree(tree);
                        	    IDfSession session = sessionMgr.getSession(docbaseName);
                        	    try {
                        	        dao.saveStructuredDataType(session, sdt);
                        	    } finally {
                        	        sessionMgr.release(session);
                        	    }
		                    double endTime = System.currentTimeMillis();
		                    Trace.traceMsg("saveStructuredDataType took: " + (endTime - startTime) + " msec.");
		                    PBLogger.debug(
		                        NewPDMAction.class, 
		                        "okActionPerformed: Modified StructuredDataType sdt Name: {0} " +
		                        "display name: {1}, folder: {2} schema: {3}, by user: {4}", 
		                        new String[]{sdt.getName(), sdt.getDisplayName(), 
		                        						 sdt.getFolder(), sdt.getSchema(), 
		                        						 sessionMgr.getIdentity(docbaseName).getUser()}, 
		                        null);
                        }
		                // Notify Change in Editor
		                runOnEventThread(new Runnable() {
		                    public void run() {
		                        propertyChangeSupport.firePropertyChange("SDT_TREE_CHANGED", false, true);
		                    }
		                });

		                // Handle BAM OBE Changes
		                // At this point listeners have already had SDT_TREE_CHANGED from false to
		                // true. Old and new values differ, so PropertyChangeSupport always
		                // delivers it. The BAM follow-up runs only when BAM is installed: a ticked
		                // checkbox synchronizes this SDT, and an unticked one sets its status to
		                // "0". Failures there are shown to the user but do not undo the save.
		                List<String> sdtList = new ArrayList<String>();
                        if(BAMUtils.isBamInstalled()){
                            if(bamSyncSelected){
                                 sdtList.add(sdt.getName());
                                 try {
                                     BAMUtils.synchronizeSDTs(sdtList);
                                 } catch (Throwable th) {

                                     PBLogger.error(NewPDMAction.class, "Error in synchronizeSDTs for list of SDT names", null , th  );
                                     runOnEventThread(new Runnable() {
                                         public void run() {
                                     DfWorkflowMessageDialog.showMessageMoreDetails
                                             (NewPDMAction.this.dialog,DfWorkflowEditor.getResourceBundle(), "DF_WF_BAM_SDT_SYNC_FAILED",
                                                     "DF_WF_BAM_SYNC_TITLE" , 0, null, null , null ,
                                                     th.getMessage()
                                             );
                                         }
                                     });
                                 }

                            }else {
	                            try{
                                  BAMUtils.updateSDTStatus(sdt.getName() , "0");
	                            }catch (Throwable th) {

	                                PBLogger.error(NewPDMAction.class, "Error in updateSDTStatus for SDT {0} and status {1}",
	                                        new Object[]{sdt.getName()  , "0"} , th  );

	                                runOnEventThread(new Runnable() {
	                                    public void run() {
	                                DfWorkflowMessageDialog.showMessageMoreDetails
	                                		(NewPDMAction.this.dialog,DfWorkflowEditor.getResourceBundle(),"DF_WF_BAM_SDT_STATUS_UPDATE_FAILED",
	                                				"DF_WF_BAM_SYNC_TITLE" ,0 , null, null , null ,
	                                				th.getMessage()  
	                                );
	                                    }
	                                });
	                            }
                        	}
                        }
		                // Reached only when the create or save and the listener notification have
		                // completed. BAM failures are caught above and do not prevent this.
		                b_done = true;
              }  catch (SDTAttributeAlreadyExistsException ex) {
                  // The attribute and SDT names come from the exception and are copied into final
                  // variables for the runnable, which reports them through
                  // PDM_ATTR_NAME_EXISTS_ERR_MSG.
                  final String attrName = ex.getAttributeName();
                  final String sdtName = ex.getSDTName();
                  SwingUtilities.invokeLater(new Runnable(){
                      public void run() {
                          PBLogger.error(NewPDMAction.class, "Error in okActionPerformed, caught SDTAttributeAlreadyExistsException", null , ex );
                          Throwable cause = ex.getCause();
                          JOptionPane.showMessageDialog(dialog,
                              EditorUtil.getBundleString(myResources,
                                  "PDM_ATTR_NAME_EXISTS_ERR_MSG", attrName, sdtName, null)
                                  +(cause!=null?"\nCause: "+cause.getMessage():""),
                              myResources.getString("MGSDT_ERROR_DLG_TITLE"), JOptionPane.ERROR_MESSAGE);
                          dialog.setCursor(Cursor.getDefaultCursor());
                          b_done = false;
                      }
                  });
              } catch (Throwable th) {
                  // The name reported for an existing-SDT error is the one read from nameTF before
                  // the thread started.
                  final String sdtName = name;
                  SwingUtilities.invokeLater(new Runnable(){
                      public void run() {
                          PBLogger.error(NewPDMAction.class, "Error in okActionPerformed, caught Throwable", null , th );
                          th.printStackTrace();
                          String msg = th.getMessage();
                          // A message mentioning an invalid NCName is checked first, even when the
                          // exception is an SDTAlreadyExistsException. Any other failure shows its
                          // message and cause.
                          if (msg != null && msg.indexOf("is not a valid NCName") > -1)
                            handleBadNCNameError(msg );
                          else if (th instanceof SDTAlreadyExistsException)
                            handleSDTExistError(sdtName);
                          else {
			                        Throwable cause = th.getCause();
		                            JOptionPane.showMessageDialog(dialog,
		                                th.getMessage() +(cause!=null?"\nCause: "+cause.getMessage():""),
		                        		       myResources.getString("MGSDT_ERROR_DLG_TITLE"), JOptionPane.ERROR_MESSAGE);
		                    }
                          dialog.setCursor(Cursor.getDefaultCursor());
                          b_done = false;
                      }
                  });
              }
              
              // Queued after any error runnable, and invokeLater runs them in order. On success,
              // disposing the dialog ends the modal setVisible call in loadAndSetupComponent.
              SwingUtilities.invokeLater(new Runnable(){
                  public void run() {
                 	 
                     if ( b_done ) {
                         dialog.setCursor(Cursor.getDefaultCursor());
                         dialog.dispose();
                     } else {
                         // On failure OK becomes usable again, and the current selection is set
                         // once more, or the first row when nothing is selected.
                         okBtn.setEnabled(true);
                         TreePath oldPath = tree.getSelectionPath();
                         if ( oldPath == null )
                             oldPath = tree.getPathForRow(0);
                         tree.setSelectionPath(oldPath);
                     }
                  }
              });
          }
          }.start();
     }

  /**
   * Collects the attributes held by the tree's AttributeNodes that are not in sdt's attribute
   * list, compared through List.contains and thus equals. It returns null when either argument is
   * null or the SDT has no attributes, and an empty list when every tree attribute is found.
   */
  private List<IDfStructuredDataTypeAttribute> getDiffAttrList(JTree repositoryTree, IDfStructuredDataType sdt) {
    if (repositoryTree == null || sdt == null)
      return null;
  		DefaultTreeModel treeModel = (DefaultTreeModel) repositoryTree.getModel();
  		List<IDfStructuredDataTypeAttribute> repositoryAttrs = EditorUtil.objectArrayToList(sdt.getAttributes());
  		if (repositoryAttrs == null || repositoryAttrs.isEmpty()) {
  			return null;
  		} else {
  			List<IDfStructuredDataTypeAttribute> attrs = new ArrayList<IDfStructuredDataTypeAttribute>();
            Enumeration enumeration = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
            while (enumeration.hasMoreElements()) {
                TreePath path = new TreePath((((DefaultMutableTreeNode) (enumeration.nextElement())).getPath()));
                Object obj = (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                if (obj instanceof AttributeNode) {
                    AttributeNode attrNode = (AttributeNode) obj;
                    IDfStructuredDataTypeAttribute attr = attrNode.getSDTAttribute();
                    if (repositoryAttrs.contains(attr)) {
                    	continue;
                    } else {
                    	attrs.add(attr);
                    }
                }
            }
            return attrs;
  		}
    }

    /**
     * Closes the dialog without saving, so b_done stays false and isOkPressed reports no save.
     */
    private void cancelActionPerformed(ActionEvent e)
     {
       dialog.setVisible(false);
       dialog.dispose();
    }

     /**
      * With no selection, every button is off. Otherwise both add buttons follow the privilege,
      * and delete also requires that the node is not in use.
      */
     private void setButtonStates() {
         JButton addGroupBtn = (JButton)formCreator.getComponent("addGroupBtn");
         JButton addAttrBtn = (JButton)formCreator.getComponent("addAttrBtn");
         JButton deleteBtn = (JButton)formCreator.getComponent("deleteBtn");

         TreePath selectPath = tree.getSelectionPath();
         if (selectPath == null) {
             addGroupBtn.setEnabled(false);
             addAttrBtn.setEnabled(false);
             deleteBtn.setEnabled(false);
             return;
         }
        Object obj = ((DefaultMutableTreeNode) selectPath.getLastPathComponent()).getUserObject();
        if (obj instanceof SDTNode) {
            SDTNode sdtNode = (SDTNode) obj;
            boolean isInuse = sdtNode.isInUse();
              addGroupBtn.setEnabled(hasPrevilege);
              addAttrBtn.setEnabled(hasPrevilege);
              deleteBtn.setEnabled(!isInuse && hasPrevilege);
        } else if (obj instanceof AttributeNode) {
            AttributeNode attrNode = (AttributeNode) obj;
            boolean isInuse = attrNode.isInUse();
              addGroupBtn.setEnabled(hasPrevilege);
              addAttrBtn.setEnabled(hasPrevilege);
              deleteBtn.setEnabled(!isInuse && hasPrevilege);
        } else if (obj instanceof UIGroupNode) {
            UIGroupNode groupNode = (UIGroupNode) obj;
            boolean isInuse = groupNode.isInUse();
              addGroupBtn.setEnabled(hasPrevilege);
              addAttrBtn.setEnabled(hasPrevilege);
              deleteBtn.setEnabled(!isInuse && hasPrevilege);
        }
    }
     /**
      * Dispatches to the commit method for the node's kind. A null path, node or user object
      * counts as success so first selections pass, while an unrecognized user object type returns
      * false.
      */
     private boolean updateTreeNodeFromPanel(TreePath selectPath) {
         if ( selectPath == null)
             return true;

         DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
         if ( selectNode == null)
             return true;

         Object obj = selectNode.getUserObject();
         if ( obj == null)
             return true;

         boolean rst = false;
         if (obj instanceof SDTNode) {
             SDTNode sdtNode = (SDTNode) obj;
             JPanel sdtCard = (JPanel) formCreator.getComponent("firstConfigPanel");
             rst = updateSDTNodeFromPanel(sdtNode, sdtCard);
         } else if (obj instanceof AttributeNode) {
             AttributeNode attrNode = (AttributeNode) obj;
             JPanel attrCard = (JPanel) formCreator.getComponent("attrPanel");
             rst = updateAttributeNodeFromPanel(selectNode, attrNode, attrCard);
         } else if (obj instanceof UIGroupNode) {
             UIGroupNode groupNode = (UIGroupNode) obj;
             JPanel groupCard = (JPanel) formCreator.getComponent("groupPanel");
             rst = updateGroupNodeFromPanel( groupNode, groupCard, selectNode);
         }
         return rst;
     }

    /**
     * Validates the SDT name, display name and description from the panel and writes them into the
     * root node's SDT. It returns false after showing the first error found.
     */
    private boolean updateSDTNodeFromPanel(SDTNode sdtNode, JPanel sdtCard) {
      if (sdtNode == null || sdtCard == null)
        return false;
      IDfStructuredDataType sdt = sdtNode.getSDT();
      String newName = nameTF.getText();
      if (EditorUtil.usesExtendedCharSet(newName)) {
        JOptionPane.showMessageDialog(dialog,
                myResources.getString("PDM_DOUBLE_BYTE_SDT_NAME_ERR_MSG") + newName,
                myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // Unlike group and attribute names, SDT names must also not contain a hyphen.
      if (!EditorUtil.validateXMLName(newName) || newName.contains("-")) {
        JOptionPane.showMessageDialog(dialog,
                myResources.getString("PDM_BAD_CHAR_IN_XML_NAME_ERR_MSG"),
                myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
    	return false;
      } else {
    	 // Length is checked after trimming, so a name of 256 characters, or one made only of
    	 // spaces, is rejected.
    	 if(newName.trim().length() == 0 || newName.trim().length() > SDT_NAME_MAX_LENGTH){
		        JOptionPane.showMessageDialog(dialog,
		                myResources.getString("PDM_SDT_NAME_LENGTH_ERR_MSG"),
		                myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
    	 }
      }
      
      // A renamed SDT becomes a new object from the factory with the default display name. Its
      // folder, display name and description are filled in below, and the rebuilt SDT later comes
      // from the tree.
      if (!newName.equals(sdt.getName())) {
        DfStructuredDataTypeFactory sdtFactory = DfStructuredDataTypeFactory.getInstance();
				try {
					sdt = sdtFactory.createStructuredDataType( 
						               newName,DEFAULT_SDT_DISPLAY_NAME,"");
				} catch (Throwable th) {
					th.printStackTrace();
					// An IllegalArgumentException goes to handleBadNCNameError, which shows
					// nothing unless the message mentions an invalid NCName. Failures that are
					// neither kind are only printed.
					if(th instanceof IllegalArgumentException)
		        handleBadNCNameError(th.getMessage());
		      if(th instanceof SDTAlreadyExistsException)
		        handleSDTExistError(newName);
					return false;
				}
      }
        String displayName = displayNameTF.getText();
        String desc = descTA.getText();

        // The display name must have between 1 and 255 trimmed characters.
        if (displayName == null || displayName.trim().length()==0 || displayName.trim().length() > SDT_DISPLAY_NAME_MAX_LENGTH) {
            JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_SDT_DISPLAY_NAME_LENGTH_ERR_MSG"),
                myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A description may be empty, but once trimmed it may not exceed 1024 characters.
        if (desc != null && desc.trim().length()!=0 && desc.trim().length() > SDT_DESCRIPTION_MAX_LENGTH) {
            JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_SDT_DESCRIPTION_LENGTH_ERR_MSG"),
                myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
      
      // The folder, display name and description are written only after all checks pass, so a
      // rejected edit leaves the SDT unchanged.
      sdt.setFolder(categoryTF.getText());
      sdt.setDisplayName(displayName);
      sdt.setDescription(desc);
      
      //Handle root node name change
      ((SDTNode) ((DefaultMutableTreeNode) ((DefaultTreeModel) this.tree.getModel()).getRoot()).getUserObject()).setSDT(sdt);
      // Listeners are detached while the model reloads, so the reload cannot start another commit
      // through valueChanged while this one is running.
      removeAllTreeSelectionListeners();
      ((DefaultTreeModel) this.tree.getModel()).reload();
      tree.revalidate();
      tree.addTreeSelectionListener( this);
      return true;
    }

    /**
     * For the message 'a b' is not a valid NCName, the text between the first and the last single
     * quote, a b, is shown. A name longer than 50 characters is cut to its first 49 followed by "
     * ....".
     */
    private void handleBadNCNameError(String msg) {
        if (msg.indexOf("is not a valid NCName") > -1) {
            String badName = msg.substring(msg.indexOf("'") + 1, msg.lastIndexOf("'"));
            if (badName.length() > 50)
                badName = badName.substring(0, 49) + " ....";
            JOptionPane.showMessageDialog(dialog,
                badName + " " + myResources.getString("PDM_NOT_VALID_NCNAME_ERR_MSG"),
                myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Blank names show no dialog. A 60-character name is shown as its first 49 characters followed
     * by " ....".
     */
    private void handleSDTExistError(String sdtName) {
        if (sdtName != null && sdtName.trim().length() > 0) {
            if (sdtName.length() > 50)
                sdtName = sdtName.substring(0, 49) + " ....";
            JOptionPane.showMessageDialog(dialog,
                sdtName + " " + myResources.getString("PDM_SDT_NAME_EXISTS_ERR_MSG"),
                myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Fills the SDT card from the node, normalizing the folder the same way setCategoryTextField
     * does.
     */
    private void updateSDTConfigPanelFromTree( SDTNode sdtNode)
    {
        IDfStructuredDataType sdt = sdtNode.getSDT();
				String category = sdt.getFolder();
    	 if(category == null || category.trim().length() == 0){
    		 category = "";
    	 }
    	 if(category.startsWith("/")){
       		category = category.substring(1);
    	 }
    	 categoryTF.setText(category);
        nameTF.setText(sdt.getName());
        displayNameTF.setText(sdt.getDisplayName());
        descTA.setText(sdt.getDescription());
        // The name can be edited only in create mode and only while the SDT is not in use.
        if ( sdtNode.isInUse() )
            nameTF.setEditable(false);
        else
            nameTF.setEditable(this.createMode);
    }

    /**
     * Looks up the text components by their form names and stores them in fields; every panel
     * loader and commit method depends on these references.
     */
    private void setAllTextComponentsFromFormDescFile(){
   	 	nameTF = (JTextField)formCreator.getComponent("nameTF");
     	displayNameTF = (JTextField)formCreator.getComponent("disNameTF");
     	descTA = (JTextArea)formCreator.getComponent("descTA");
    	grpNameTF = (JTextField)formCreator.getComponent("grpNameTF");
    	attrNameTF = (JTextField)formCreator.getComponent("attrNameTF");	
    	attrDisNameTF = (JTextField)formCreator.getComponent("attrDisNameTF");
    	attrDescTA = (JTextArea)formCreator.getComponent("attrDescTA");
    	valueTF = (JTextField)formCreator.getComponent("valueTF");
    	selectedDateTF = (JTextField)formCreator.getComponent("selectedDateTF");
    		
	   	 // One focus listener instance is shared by all nine text components.
	   	 pdmEditorTextCompFocusListener = new PBTextComponentFocusListener();
	   	 nameTF.addFocusListener(pdmEditorTextCompFocusListener);
	   	 displayNameTF.addFocusListener(pdmEditorTextCompFocusListener);
	   	 descTA.addFocusListener(pdmEditorTextCompFocusListener);
	   	 grpNameTF.addFocusListener(pdmEditorTextCompFocusListener);
	   	 attrNameTF.addFocusListener(pdmEditorTextCompFocusListener);
	   	 attrDisNameTF.addFocusListener(pdmEditorTextCompFocusListener);
	   	 attrDescTA.addFocusListener(pdmEditorTextCompFocusListener);
	   	 valueTF.addFocusListener(pdmEditorTextCompFocusListener);
	   	 selectedDateTF.addFocusListener(pdmEditorTextCompFocusListener);
	   	 	
         setTabTraversalInTextArea(descTA);
         setTabTraversalInTextArea(attrDescTA);
   }

	/**
	 * With null, the area inherits its parent's traversal keys, so Tab and Shift+Tab move focus
	 * out of the description areas instead of being typed into them.
	 */
	private void setTabTraversalInTextArea(JTextArea textAreaComp) {
	      textAreaComp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,  null);
	      textAreaComp.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}

	/**
	 * Validates the group name from the panel and stores it on the node; the group's tree node
	 * itself stays in place.
	 */
	private boolean updateGroupNodeFromPanel(UIGroupNode groupNode, JPanel groupCard, DefaultMutableTreeNode selectNode) {

		String newName = grpNameTF.getText();
		if (EditorUtil.usesExtendedCharSet(newName)) {
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_DOUBLE_BYTE_GROUP_NAME_ERR_MSG") + newName,
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!EditorUtil.validateXMLName(newName)) {
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_BAD_CHAR_IN_XML_GROUP_NAME_ERR_MSG"),
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Groups are limited to ATTR_NAME_MAX_LENGTH, that is 2000 trimmed characters.
		if(!validateGroupNameSizeCheck(newName)){
			return false;
		}
		// Only the node's name changes. treeDidChange and revalidate, run with listeners detached,
		// repaint the tree label.
		groupNode.setGroupName(newName);
		removeAllTreeSelectionListeners();
		tree.treeDidChange();
		tree.revalidate();
		tree.addTreeSelectionListener(this);
		return true;
	}
   
    /**
     * Converts panel text into the typed default value. Blank text gives null, meaning no default
     * value.
     */
    private Object getValueObject(String strValue, IDfPrimitiveType type)
		throws ParseException
    {
        if (strValue == null || strValue.trim().length() == 0)
            return null;

        if (type.getName().equals(IDfPrimitiveType.FLOAT.getName()))
        {
            double doubleVal = LocaleFormatUtil.getNumberFormat().parse(strValue).doubleValue();
            return new Double(doubleVal);
        }
        else
        if (type.getName().equals(IDfPrimitiveType.INT.getName()))
        {
            // intValue drops any fraction, so a parsed 3.7 becomes 3. Parsing uses
            // LocaleFormatUtil's number format.
            int intVal = LocaleFormatUtil.getNumberFormat().parse(strValue).intValue();
            return new Integer(intVal);
        }
        else
        if (type.getName().equals(IDfPrimitiveType.BOOLEAN.getName()))
        {
            // Gives TRUE only when the text equals, ignoring case, the DF_WF_TRUE resource string;
            // every other text gives FALSE.
            return (DfWorkflowObject.getResourceBundle().getString("DF_WF_TRUE").equalsIgnoreCase(strValue) ? Boolean.TRUE : Boolean.FALSE);
        }
        else
        if (type.getName().equals(IDfPrimitiveType.DATE.getName()))
        {
	       // DATE ignores strValue and reads the date field and time spinners again.
	       return getDateValueFromUI();
        }
        else
            return strValue;
    }

	/**
	 * Combines the localized date text with the hour, minute and second spinner values. A blank
	 * date field gives null.
	 */
	private Date getDateValueFromUI() throws ParseException {
		String dateStr = selectedDateTF.getText();
		if(dateStr==null || dateStr.trim().length()==0)
			return null;
		// commitEdit moves text typed into a spinner into its value. Invalid text throws
		// ParseException, which the attribute commit reports as a parse error.
		hh.commitEdit();
		mm.commitEdit();
		ss.commitEdit();
		Date date = LocaleFormatUtil.getLocalizedDateAndTime(dateStr, (Integer)hh.getValue(), (Integer)mm.getValue(), (Integer)ss.getValue()) ;
		if(date == null)
			return null;
		return date;
	}

	/**
	 * Reads the default value as text from whichever value card is showing.
	 */
	private String getDefaultValueStringFromValuePanels() throws ParseException {
		JPanel boolCard = (JPanel)formCreator.getComponent("boolPanel");
		JPanel dateTimeCard = (JPanel)formCreator.getComponent("dateTimePanel");
        // CardLayout makes only the shown card visible, so the visible panel reflects the type
        // last chosen in typeComboHandler.
        if(boolCard.isVisible()){
        	JRadioButton trueRB = (JRadioButton)formCreator.getComponent("trueRB");
        	JRadioButton falseRB = (JRadioButton)formCreator.getComponent("falseRB");
        	// Returns the label text of the selected radio button, or an empty string when neither
        	// is selected.
        	return (trueRB.isSelected()?trueRB.getText() : (falseRB.isSelected()?falseRB.getText() : ""));
        }else if(dateTimeCard.isVisible()){
			Date dateTimeVal = getDateValueFromUI();
			return (dateTimeVal != null) ? dateTimeVal.toString() : "";
        }else{
        	return valueTF.getText();
        }
	}

    /**
     * Validates the attribute panel and replaces the node's attribute with a new object built from
     * it. On failure the current selection is reasserted and false is returned.
     */
    private boolean updateAttributeNodeFromPanel(DefaultMutableTreeNode currentNode, AttributeNode attrNode, JPanel attrCard) {
        if (attrNode == null || attrCard == null)
            return false;
        IDfStructuredDataTypeAttribute attr = attrNode.getSDTAttribute();
        String newName = attrNameTF.getText();
        if (EditorUtil.usesExtendedCharSet(newName)) {
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_DOUBLE_BYTE_ATTR_NAME_ERR_MSG") + newName,
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
        }
        if (!EditorUtil.validateXMLName(newName)) {
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_BAD_CHAR_IN_XML_ATTRIBUTE_NAME_ERR_MSG"),
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
        // The attribute's stored name is the prefix built from its group ancestors followed by the
        // typed name. The length limit and the new attribute both use this combined string.
        String parentPath = SDTJTreeHelper.groupNameAppender(currentNode);
        newName = parentPath + newName;
		if(!validateAttrSizeCheck(newName)){
			return false;
		}
        JComboBox typeCB = (JComboBox) formCreator.getComponent("typeCB");
        JCheckBox repeatCB = (JCheckBox) formCreator.getComponent("repeatCB");
        JCheckBox searchCB = (JCheckBox) formCreator.getComponent("searchCB");
        JCheckBox reportableCB = (JCheckBox) formCreator.getComponent("reportableCB");
        JTextField lenTF = (JTextField) formCreator.getComponent("lenTF");
        IDfPrimitiveType newType = null;
        Object value = null;
        newType = (IDfPrimitiveType)typeCB.getSelectedItem();
        int length = 0;
        String valueStr = null;
        try {
        	valueStr = getDefaultValueStringFromValuePanels();
            value = getValueObject(valueStr, newType);
            // getAttrStringLength looks up the original length by the attribute's stored name, not
            // the edited one. A negative result means its own message has already been shown.
            if((length = getAttrStringLength(attr.getName(), attrNode.isInUse(), newType)) < 0){
                removeAllTreeSelectionListeners();
                TreePath selectPath = tree.getSelectionPath();
                tree.setSelectionPath( selectPath);
                tree.addTreeSelectionListener( this);
                return false;
            }
        } catch(ParseException ex){
        	// Parse failures show the offending text and reassert the current selection with
        	// listeners detached.
        	JOptionPane.showMessageDialog(dialog,
            myResources.getString("PDM_VALUE_PARSE_ERROR_MSG") + " " + valueStr,
            myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
            removeAllTreeSelectionListeners();
            TreePath selectPath = tree.getSelectionPath();
            tree.setSelectionPath( selectPath);
            tree.addTreeSelectionListener( this);
        	return false;
        } catch(NumberFormatException n){
        	JOptionPane.showMessageDialog(dialog,
            myResources.getString("PDM_NUMBER_FORMAT_ERROR_MSG") + " " + valueStr,
            myResources.getString("PDM_NUMBER_FORMAT_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
            removeAllTreeSelectionListeners();
            TreePath selectPath = tree.getSelectionPath();
            tree.setSelectionPath( selectPath);
            tree.addTreeSelectionListener( this);
        	return false;
        }catch(Throwable th){
        	th.printStackTrace();
        	return false;
        }

        try {
            // The new attribute object takes the combo's type, the parsed default value and the
            // three checkboxes as reportable, searchable and repeating.
            attr = new DfStructuredDataTypeAttribute(
                newName, attrDisNameTF.getText(), attrDescTA.getText(),
                (IDfPrimitiveType) typeCB.getSelectedItem(),
                value, reportableCB.isSelected(),
                searchCB.isSelected(), repeatCB.isSelected());
            if(attr.getType().getName().equals(IDfPrimitiveType.STRING.getName())){
            	// getAttrStringLength has already parsed this same untrimmed text, so for a STRING
            	// this parse has passed once before.
            	attr.setMaxLength(Integer.parseInt(lenTF.getText()));
            }
            attrNode.setAttribute(attr);
        } catch (InvalidPrimitiveTypeValueException ex) {
            ex.printStackTrace();
            Throwable cause = ex.getCause();
            JOptionPane.showMessageDialog(dialog,
                ex.getMessage() +"\nCause: "+
                (cause!=null?cause.getMessage():" Unknown!"),
            myResources.getString("MGSDT_ERROR_DLG_TITLE"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The model is reloaded with listeners detached so the tree shows the updated attribute
        // without starting another commit.
        removeAllTreeSelectionListeners();
        ((DefaultTreeModel) this.tree.getModel()).reload();
        tree.addTreeSelectionListener( this);
        return true;
    }

    /**
     * Checks the attribute's full name (1 to 2000 characters), its display name (1 to 255) and its
     * description (at most 255). For STRING it also checks the default value against the requested
     * length.
     */
    private boolean validateAttrSizeCheck(String newName) {
    	if(newName == null || newName.trim().length() < 1 || newName.trim().length() > ATTR_NAME_MAX_LENGTH){
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_ATTRIBUTE_NAME_LENGTH_ERR_MSG"),
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
    	}else if(attrDisNameTF.getText()==null ||attrDisNameTF.getText().trim().length()<1||
    			attrDisNameTF.getText().trim().length() > ATTR_DISPLAY_NAME_MAX_LENGTH){
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_ATTRIBUTE_DISPLAY_NAME_LENGTH_ERR_MSG"),
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
    	} else if(attrDescTA.getText()!= null && attrDescTA.getText().trim().length() > 0 && 
    			attrDescTA.getText().trim().length() > ATTR_DESCRIPTION_MAX_LENGTH){
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_ATTRIBUTE_DESCRIPTION_LENGTH_ERR_MSG"),
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
    	} else if(((IDfPrimitiveType)((JComboBox)formCreator.getComponent("typeCB")).getSelectedItem()) == IDfPrimitiveType.STRING ){
    		// A STRING default value may be at most 255 trimmed characters.
    		String defVal = valueTF.getText();
    		if((defVal !=null && defVal.trim().length() > 0 
    				&& defVal.trim().length() > ATTR_DEFAULT_VALUE_MAX_LENGTH)){
				JOptionPane.showMessageDialog(dialog,
						myResources.getString("PDM_ATTRIBUTE_DEF_VALUE_LENGTH_ERR_MSG"),
						myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
				return false;
    		}
    		// A blank length skips the next check here; getAttrStringLength then rejects the blank
    		// length.
    		String lengthStr = ((JTextField)formCreator.getComponent("lenTF")).getText();
        if(lengthStr != null && lengthStr.trim().length() > 0){
        	int length = 0;
        	try{
        		length = Integer.parseInt(lengthStr.trim());
        	}catch(NumberFormatException n){
                JOptionPane.showMessageDialog(dialog,
                    myResources.getString("PDM_NUMBER_FORMAT_ERROR_MSG") + " " + lengthStr.trim(),
                    myResources.getString("PDM_NUMBER_FORMAT_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
                	return false;
        	}
    		// With a length of 10, a default value of 11 trimmed characters is rejected.
    		if((defVal !=null && defVal.trim().length() > 0 && defVal.trim().length() > length)){
				JOptionPane.showMessageDialog(dialog,
						myResources.getString("PDM_ATTRIBUTE_DEF_VALUE_GREATER_THAN_REQUESTED_LENGTH_ERR_MSG"),
						myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
				return false;
    		}
        }
    	}
		return true;
	}
    
    /**
     * Only length is checked here; the character rules are applied in updateGroupNodeFromPanel.
     */
    private boolean validateGroupNameSizeCheck(String newName) {
    	if(newName == null || newName.trim().length() < 1 || newName.trim().length() > ATTR_NAME_MAX_LENGTH){
			JOptionPane.showMessageDialog(dialog,
					myResources.getString("PDM_GROUP_NAME_LENGTH_ERR_MSG"),
					myResources.getString("PDM_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
			return false;
        }
		return true;
	}
    
	/**
	 * Returns the STRING maximum length from lenTF, -1 after showing an error, or 0 for other
	 * types and for a blank attribute name.
	 */
	private int getAttrStringLength(String attrName, boolean isInUse, IDfPrimitiveType attrType) {
		 if(attrType.getName().equals(IDfPrimitiveType.STRING.getName())){
	        	if(attrName != null && attrName.trim().length() > 0){
	        		JTextField lenTF = (JTextField)formCreator.getComponent("lenTF");
	        		String maxLen = lenTF.getText();
	        		try{
		        		// Values such as 0, -5 or 2001 are rejected and 1 to 2000 are accepted;
		        		// text such as abc ends in the NumberFormatException branch.
		        		if(maxLen == null || maxLen.trim().length() == 0 
		        				|| Integer.parseInt(maxLen) <=0
		        				|| Integer.parseInt(maxLen) > ATTR_NAME_MAX_LENGTH){
		                    JOptionPane.showMessageDialog(dialog,
		            		myResources.getString("PDM_STRING_MAX_LENGTH_ERROR_MSG") + " ",
		            		myResources.getString("MGSDT_ERROR_DLG_TITLE"), JOptionPane.ERROR_MESSAGE);
		        			return -1;
		        		}
		        		// If an in-use attribute originally had length 100, entering 50 is
		        		// rejected with 100 shown in the message, while 100 or more passes. The
		        		// map is filled only in edit mode.
		        		if(isInUse && strAttrsOriginalLenMap.containsKey(attrName)){
		        			int origLength = (strAttrsOriginalLenMap.get(attrName)).intValue();
		        			if(Integer.parseInt(maxLen) < origLength){
			                    JOptionPane.showMessageDialog(dialog,
			                    		myResources.getString("PDM_STRING_MAX_LENGTH_LESS_THAN_ORIGINAL_LENGTH_ERROR_MSG") + " "+origLength,
			                    		myResources.getString("MGSDT_ERROR_DLG_TITLE"), JOptionPane.ERROR_MESSAGE);
			                return -1;
			        		}
		        		}
	        			
	        		}catch(NumberFormatException n){
	                    JOptionPane.showMessageDialog(dialog,
		                    myResources.getString("PDM_NUMBER_FORMAT_ERROR_MSG") + " " + maxLen,
		                    myResources.getString("PDM_NUMBER_FORMAT_ERROR_LABEL"), JOptionPane.ERROR_MESSAGE);
	        				return -1;
	        		}
	        		return(Integer.parseInt(maxLen));
	        	}
	        }
		return 0;
	}
    
    /**
     * Removes every selection listener, iterating from the last to the first. Callers then change
     * the selection and re-add only this object, so programmatic changes skip valueChanged.
     */
    private void removeAllTreeSelectionListeners()
    {
        if (this.tree == null)
            return;

        TreeSelectionListener[] listeners = this.tree.getTreeSelectionListeners();
        if ( listeners == null || listeners.length == 0)
            return;

        for ( int i= listeners.length-1; i>-1; i--) {
            TreeSelectionListener listener = listeners[i];
            this.tree.removeTreeSelectionListener( listener);
        }
    }

    /**
     * An in-use group's name is shown but cannot be edited.
     */
    private void updateGroupPanelFromTree(UIGroupNode groupNode) {
    	String grpName = groupNode.getGroupName();
        grpNameTF.setText(grpName);
        grpNameTF.setEditable(!groupNode.isInUse());
    }

    /**
     * Fills the attribute card from the node and locks the fields an in-use attribute must keep.
     */
    private void updateAttributePanelFromTree(AttributeNode attrNode) {
        IDfStructuredDataTypeAttribute attr = attrNode.getSDTAttribute();
        boolean isInUse = attrNode.isInUse();
        // The panel shows only the attribute's own name; updateAttributeNodeFromPanel adds the
        // group prefix back when the node is committed.
        attrNameTF.setText(
                SDTJTreeHelper.getAttrNameFromFullName(attr.getName()));
        attrDisNameTF.setText(attr.getDisplayName());
        attrDescTA.setText(attr.getDescription());
        JComboBox typeCB = (JComboBox) formCreator.getComponent("typeCB");
        // Selecting the type runs typeComboHandler through the combo's action listener, and for
        // DATE that clears the date fields. The default value is therefore written after this
        // call.
        typeCB.setSelectedItem(attr.getType());

        // In-use attributes keep their name, display name, description and type.
        attrNameTF.setEnabled(!isInUse);
        attrDisNameTF.setEnabled(!isInUse);
        attrDescTA.setEnabled(!isInUse);
        typeCB.setEnabled(!isInUse);

        Object defaultValue = attr.getDefaultValue();
        if (defaultValue != null) {
        	// A BOOLEAN default that is not a Boolean only unselects the true button.
        	if(attr.getType().equals(IDfPrimitiveType.BOOLEAN)){
    	    	JRadioButton trueRB = (JRadioButton)formCreator.getComponent("trueRB");
    	    	JRadioButton falseRB = (JRadioButton)formCreator.getComponent("falseRB");
    	    	Object defValObjTrue = attr.getDefaultValue();
    	    	if(defValObjTrue != null && (defValObjTrue instanceof Boolean)) {
    	    		trueRB.setSelected((Boolean) defValObjTrue);
    	    		falseRB.setSelected(!(Boolean) defValObjTrue);
    	    	}
    	    	else{
    	    		trueRB.setSelected(false);
    	    	}
        	} else if (attr.getType().equals(IDfPrimitiveType.INT)
        			|| attr.getType().equals(IDfPrimitiveType.FLOAT)) {
        			valueTF.setText(LocaleFormatUtil.getFormattedNumberString(defaultValue));
        	}else if(attr.getType().equals(IDfPrimitiveType.DATE)){
        		// The DATE default is cast to Date and split into the date field and the spinners
        		// by setTimeValue.
        		setTimeValue((Date)defaultValue);
        	}else{
	        	valueTF.setText(defaultValue.toString());
	        }
        } else {
            // With no default value, the text field is emptied and, for BOOLEAN, both radio
            // buttons are cleared.
            valueTF.setText("");
            if (attr.getType().equals(IDfPrimitiveType.BOOLEAN)) {
                clearBooleanRadioButtons();
            }
        }
        
        // Only STRING attributes show their maximum length, which getAttrStringLength later reads
        // back.
        if(attr.getType().equals(IDfPrimitiveType.STRING)){
	        JTextField lenTF = (JTextField)formCreator.getComponent("lenTF");
	        lenTF.setText(""+attr.getMaxLength());
	    }
        
        JCheckBox repeatCB = (JCheckBox) formCreator.getComponent("repeatCB");
        repeatCB.setSelected(attr.isRepeating());
        JCheckBox searchCB = (JCheckBox) formCreator.getComponent("searchCB");
        searchCB.setSelected(attr.isSearchable());
        JCheckBox reportableCB = (JCheckBox) formCreator.getComponent("reportableCB");
        reportableCB.setSelected(attr.isReportable());
        // Repeating and searchable are locked for in-use attributes, but reportable stays
        // editable.
        repeatCB.setEnabled(!isInUse);
        searchCB.setEnabled(!isInUse);
	    // Reapplied last, because the setEnabled calls above may have re-enabled fields in
	    // read-only mode.
	    setReadOnly();
    }

	/**
	 * A null date empties the field and disables the spinners; otherwise the localized date is
	 * shown and the spinners are enabled and set to its time.
	 */
	private void setTimeValue(Date defaultValue) {
		JButton calendarBtn = (JButton)formCreator.getComponent("calendarBtn");
		if(defaultValue == null){
			selectedDateTF.setText("");
			hh.setEnabled(false);
			ss.setEnabled(false);
			mm.setEnabled(false);
		}else{
			String timeStr = LocaleFormatUtil.getLocalizedDateString(defaultValue);
			selectedDateTF.setText(timeStr);
			hh.setEnabled(true);
			ss.setEnabled(true);
			mm.setEnabled(true);
			// Hours, minutes and seconds are taken from the Date in the default time zone.
			hh.setValue(defaultValue.getHours());
			mm.setValue(defaultValue.getMinutes());
			ss.setValue(defaultValue.getSeconds());
		}
	}

	private void clearBooleanRadioButtons() {
		JRadioButton trueRB = (JRadioButton)formCreator.getComponent("trueRB");
		JRadioButton falseRB = (JRadioButton)formCreator.getComponent("falseRB");
		// Radio buttons in a ButtonGroup cannot be unselected with setSelected(false) alone, so
		// the group's selection is cleared first.
		ButtonGroup group = ((DefaultButtonModel) trueRB.getModel()).getGroup();
		if (group != null)
			group.clearSelection();
		trueRB.setSelected(false);
		falseRB.setSelected(false);
	}

	/**
	 * Runs r on the event thread and waits for it to finish. Only the OK worker thread calls it,
	 * because invokeAndWait cannot be called from the event dispatch thread; exceptions thrown by
	 * r are printed, not passed on.
	 */
	private void runOnEventThread(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the dialog again; it is modal, so this call blocks until the dialog closes.
	 */
	public void show()
    {
        dialog.setVisible(true);
    }

    /**
     * True only after a create or save finished successfully on the OK worker thread.
     */
    public boolean isOkPressed()
    {
        return b_done;
    }
}
