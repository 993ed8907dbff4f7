/*
 * Runs a modal Save As dialog in which the user types a workflow name and browses a docbase
 * cabinet and folder tree to pick where to save it. invoke fills the list from the chosen default
 * folder, shows the dialog and blocks until OK or Cancel hides it, then returns m_state. List
 * selection, drill-down and typing in the name field all rebuild the read-only path field through
 * updateLocationField, getPathTextField and setPathTextField. These share m_level, the list
 * contents and the check box state. When the new-folder box is ticked, the path field holds the
 * folder path plus "/" and the name, and getPathTextField strips that last segment back off. OK
 * checks the name against the docbase and the folder before it sets m_state and hides the dialog.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * a modal dialog box - the user gives a valid workflow name and location
 * to save the workflow
 *
 *
 */
public class DfSaveAsWorkflowDialog 
    extends    BaseDialog
    implements ActionListener, ListSelectionListener, CaretListener
    {
        /**
         * Label of the list entry that moves one folder up. It is looked up once per class load
         * and compared with equals against list values in drillDown and updateLocationField.
         */
        static String  GO_UP = null;
        static
        {
            if( GO_UP==null)
            	GO_UP=DfWorkflowEditor.getResourceString("DF_WF_GO_UP_FOLDER");
        }
        
    /**
     * OK stays disabled while the trimmed name or the path field is empty, because both document
     * listeners recompute its state on every edit.
     */
    JButton m_okBtn;
    JButton m_cancelBtn;
    JTextField m_workflowNameTextF;
    JList      m_cabFolderList;
    JTextField m_pathTextF;
    JCheckBox  m_newFolderCheckBox;
    /**
     * Set by the list's focus listener. OK ignores clicks while it is true, so Enter pressed
     * inside the list drills down instead of closing the dialog.
     */
    boolean    m_listHasFocus = false;
    /**
     * Result handed back by invoke. It is true only after OK passes every check, and is reset to
     * false before each show so that closing the window yields false.
     */
    boolean    m_state = false;
    /**
     * Sorted cabinet names, cached across invocations and refreshed only when invoke is called
     * with reset. drillDown reuses this same Vector as the list data at level 0.
     */
    private Vector m_cabinetNames;
    private Vector m_currentListElements;
    /**
     * Fixed save path passed to invoke. When it is non-empty and m_canChangeDir is false,
     * selection and drill-down no longer change the location.
     */
    String     m_savingPath = "";    // default save path
    /**
     * Number of '/' separators in the folder currently listed: 0 for the cabinet list, 1 inside a
     * cabinet such as "/Cab", 2 for "/Cab/Sub".
     */
    int        m_level; // the current folder level
    DfWorkflowEditor m_editor;
    /**
     * Template save path from the editor. When it is non-null, the up entry is left out at the
     * first level so browsing cannot climb back to the cabinet list.
     */
    String     m_topDir = null;
    boolean    m_canChangeDir = true;
    ImageIcon  m_cabinetImage = null;
    ImageIcon  m_folderImage  = null;
    ImageIcon  m_upFolderImage  = null;
    private JFrame m_frame;

    public DfSaveAsWorkflowDialog(JFrame p, DfWorkflowEditor editor) 
    {
        // The third argument true makes the dialog modal, so show() in invoke does not return
        // until the dialog is hidden.
        super(p, DfWorkflowEditor.getResourceString("DF_WF_SAVEAS_LABEL"), true);
        m_editor = editor;
        m_frame  = p;
        
        m_cabinetNames      = null;
        m_currentListElements = null;
        m_level = 0;

        m_topDir = editor.getTemplateSavePath();

        build();
        
        pack();
        Dimension sz = getSize();
        // Adds the list's visible row count, which is 9, as extra pixels to the packed height. For
        // example, a packed height of 300 becomes 309.
        sz.height += m_cabFolderList.getVisibleRowCount();
        setSize(sz);
       
        DfWorkflowEditor.centerDialogBox(p, this);
        // Hiding instead of disposing keeps the built components for reuse by later invoke calls.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }
                                                                                
    /**
     * Binds Enter anywhere in the focused window to a programmatic OK click. The OK handler still
     * rejects that click while the folder list has focus.
     */
    protected JRootPane createRootPane() 
    {
        ActionListener actionListener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent actionEvent) 
            {
                onEnterKeyPressed();
            }
        };

        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }
                                                                                
    protected void onEnterKeyPressed()
    {
       m_okBtn.doClick();
    }

                                                                                
    protected void build() 
    {
    	// top container 
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // main panel
        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.setBorder(new EmptyBorder(10, 5, 5, 5));
        contentPane.add("Center", mainPane);
         
        // OK and Cancel Panel
        JPanel qbtnPane = new JPanel();
        qbtnPane.setLayout(new GridLayout(1, 3, 10, 0));
        qbtnPane.setBorder(new EmptyBorder(10, 0, 0, 0));
        m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        m_okBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);
        qbtnPane.add(new JPanel()); 
        qbtnPane.add(m_okBtn);
        qbtnPane.add(m_cancelBtn);
        mainPane.add("South", qbtnPane);

        // New Process Name TextField and the Save in New Folder check box panel
        JPanel northPanel = new JPanel();
        GridBagLayout northPanelLayout = new GridBagLayout();
        northPanel.setLayout(northPanelLayout);

        GridBagConstraints northPanelConstraints = new GridBagConstraints();
        northPanelConstraints.insets = new Insets(0, 0, 0, 0);
        northPanelConstraints.gridx = 0; 
        northPanelConstraints.gridy = 0; 
        northPanelConstraints.gridwidth = 1; 
        northPanelConstraints.gridheight = 1; 
        northPanelConstraints.weightx = 0; 
        northPanelConstraints.weighty = 1; 
        northPanelConstraints.fill = GridBagConstraints.NONE; 
        northPanelConstraints.anchor = GridBagConstraints.WEST;
        
        JLabel workflowNameLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAME_LABEL"), SwingConstants.LEFT);
        northPanelLayout.setConstraints(workflowNameLabel, northPanelConstraints);
        northPanel.add(workflowNameLabel);
 
        m_workflowNameTextF = new JTextField();
        // Registers the name field with CutCopyPasteAction.
        CutCopyPasteAction.registerComponent(m_workflowNameTextF);
        northPanelConstraints.insets.left = 5;
        northPanelConstraints.gridx = 1; 
        northPanelConstraints.gridy = 0; 
        northPanelConstraints.gridwidth = 3;
        northPanelConstraints.gridheight = 1; 
        northPanelConstraints.weightx = 1; 
        northPanelConstraints.weighty = 1; 
        northPanelConstraints.fill = GridBagConstraints.HORIZONTAL; 
        northPanelLayout.setConstraints(m_workflowNameTextF, northPanelConstraints);
        northPanel.add(m_workflowNameTextF);

        m_workflowNameTextF.getDocument().addDocumentListener(new DocumentListener(){
         
            public void changedUpdate(DocumentEvent e) {
                 // The path field is only ever changed by code, so this and its twin on the path
                 // field re-evaluate OK from both fields whichever one changed.
                 if (m_workflowNameTextF.getText().trim().length() == 0 || m_pathTextF.getText().length() == 0)
                     m_okBtn.setEnabled(false);
                 else m_okBtn.setEnabled(true);
            }
            
         
            public void insertUpdate(DocumentEvent e) {
                 changedUpdate(e);
            }
         
            public void removeUpdate(DocumentEvent e) {
                 changedUpdate(e);
            }
         
        });        

        // Typing in the name moves the caret, which re-runs updateLocationField so the trailing
        // name segment of the path follows the text when the new-folder box is ticked.
        m_workflowNameTextF.addCaretListener(this);
     
        // Starts ticked, so the path field initially ends in "/" plus the workflow name.
        m_newFolderCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_SAVE_IN_NEW_FOLDER"), true);
        northPanelConstraints.insets.left = 0;
        northPanelConstraints.insets.top = 5;
        northPanelConstraints.gridx = 0; 
        northPanelConstraints.gridy = 1; 
        northPanelConstraints.gridwidth = 3;
        northPanelConstraints.gridheight = 1; 
        northPanelConstraints.weightx = 1; 
        northPanelConstraints.weighty = 1; 
        northPanelLayout.setConstraints(m_newFolderCheckBox, northPanelConstraints);
        m_newFolderCheckBox.addActionListener(this);
        northPanel.add(m_newFolderCheckBox);

        mainPane.add("North", northPanel);

        // folder list and location textfield panel
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(new EmptyBorder(20, 0, 0, 0));

        JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SAVE_IN_LABEL"), 
                                  SwingConstants.LEFT);
        label.setBorder(new EmptyBorder(0, 0, 5, 0));
        centerPanel.add("North", label);

        m_cabFolderList = new JList();
        m_cabFolderList.setVisibleRowCount(9);
        m_cabFolderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_cabFolderList.setCellRenderer(new FolderCellRenderer());
        m_cabFolderList.addKeyListener(new KeyAdapter() 
        {
             public void keyReleased(KeyEvent e) {
                  // Enter in the list opens the selected entry. The Enter binding on the root pane
                  // also fires, but the OK handler returns early because the list has focus.
                  if (e.getKeyCode() == KeyEvent.VK_ENTER) 
                  {
                     int selRow = m_cabFolderList.getSelectedIndex();
                     drillDown(selRow);
                  }
             }
        });

        // add a mouse listener for this list
        MouseAdapter dlg2Mouse = new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent e) 
            {
                if (e.getClickCount() == 2) 
                {
                     // locationToIndex gives the row under the pointer. drillDown itself still
                     // works from the current selection.
                     int selRow = m_cabFolderList.locationToIndex(e.getPoint());
                     drillDown(selRow);
                }
            }
        };
        m_cabFolderList.addMouseListener(dlg2Mouse);

        // add a focus listener for this list
        FocusAdapter dlg2Focus = new FocusAdapter() 
        {
            public void focusGained(FocusEvent e) 
            {
                m_listHasFocus = true;
            }
            public void focusLost(FocusEvent e) 
            {
                m_listHasFocus = false;
            }
        };

        m_cabFolderList.addFocusListener(dlg2Focus);
        m_cabFolderList.addListSelectionListener(this);
        centerPanel.add("Center", new JScrollPane(m_cabFolderList));

       // Save File Location Panel
       m_pathTextF = new JTextField();
     
       JPanel panelFilename = new JPanel(new GridLayout(1, 1, 0, 0));
       panelFilename.setBorder(new EmptyBorder(10, 0, 0, 0));
      
       panelFilename.add(m_pathTextF);
       // The user cannot type a path, so every change comes from list navigation, the check box or
       // the name field.
       m_pathTextF.setEditable(false);
     
       m_pathTextF.getDocument().addDocumentListener(new DocumentListener(){
     
             public void changedUpdate(DocumentEvent e) {
                  if (m_workflowNameTextF.getText().trim().length() == 0 || m_pathTextF.getText().length() == 0)
                      m_okBtn.setEnabled(false);
                  else m_okBtn.setEnabled(true);
             }
            
         
             public void insertUpdate(DocumentEvent e) {
                  changedUpdate(e);
             }
         
            public void removeUpdate(DocumentEvent e) {
                       changedUpdate(e);
            }
         
       });
      
       centerPanel.add("South", panelFilename);
 
       mainPane.add("Center", centerPanel);        

     
       // set the default button
       getRootPane().setDefaultButton(m_okBtn);
    }

    public void caretUpdate(CaretEvent e)
    {
        // Only the name field registers this listener. The path is rebuilt only when the name is
        // part of it, that is, when the new-folder box is ticked.
        if(e.getSource() == m_workflowNameTextF)
        {
          if(m_newFolderCheckBox.isSelected())
              updateLocationField();
        }
    }

    public void actionPerformed(ActionEvent e) 
    {
        if (e.getSource() == m_okBtn) 
        {
            // Guards the Enter-in-list case described at m_listHasFocus.
            if (m_listHasFocus) 
                return;
            // Don't allow a process name that already exists in the docbase
            // unless the configuration allows duplicate template names
            if( !isDuplicateProcessNameAllowed() && isProcessNameExistsinDocbase(m_workflowNameTextF.getText()) )
            {
                //alert box to inform the user that duplicate template names in this docbase are
                //disallowed by the current configuration
                String docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
                // Shows the duplicate message and keeps the dialog open with m_state unchanged.
                DfWorkflowMessageDialog.showMessage(this, DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_DUP_TEMPLATE_NAME_IN_DOCBASE", "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    0, m_workflowNameTextF.getText(),
                                                    docbaseName, null);
                return;
            }

            // Ask before saving under a name that already exists in the same folder
            if( !m_newFolderCheckBox.isSelected())
            {
                String workflowName = m_workflowNameTextF.getText();
                // getPathTextField yields the bare folder, because the box is unticked here and
                // the path holds no name segment.
                String saveInFolder = getPathTextField();
                Vector processNameVect = getWFTemplates(saveInFolder);
                // getWFTemplates returns an empty Vector if the query fails, so the overwrite
                // prompt is then skipped.
                int indexOfTemplate = processNameVect.indexOf(workflowName);
                if (indexOfTemplate >= 0 )
                {
                    //show confirmation message
                    boolean b = DfWorkflowMessageDialog.showConfirmMessage(this,
                                                                         DfWorkflowEditor.getResourceBundle(),
                                                                         "DF_WF_DUP_TEMPLATE_NAME_IN_FOLDER",
                                                                         "DF_WF_EDITMODE_DIALOG_TITLE",
                                                                         workflowName, saveInFolder, null);
                    if (!b)
                        return;
                 }
            }
            if (m_newFolderCheckBox.isSelected()) 
            {
                 // createNewFolder only validates the inputs. A false result leaves the dialog
                 // open so the user can correct the name.
                 if(!createNewFolder())
                     return;
            }

            m_state = true;
            setVisible(false);
        } 
        else if (e.getSource() == m_cancelBtn) 
        {
            m_state = false;
            setVisible(false);
        } 
        else if (e.getSource() == m_newFolderCheckBox) 
        {
            // Toggling the box adds or drops the trailing name segment. For example,
            // "/Cab/Sub/Order" becomes "/Cab/Sub" when unticked, and "/Cab/Sub" becomes
            // "/Cab/Sub/Order" again when ticked with the name "Order".
            String path = m_pathTextF.getText();
            if (!m_newFolderCheckBox.isSelected()) 
            {
                int index = path.lastIndexOf('/');
                if (index > -1) 
                {
                    String parentPath = path.substring(0, index);
                    m_pathTextF.setText(parentPath);
                }
            } 
            else 
            {
                // The box is already ticked at this point, so setPathTextField appends "/" plus
                // the name.
                setPathTextField(path);
            }
        }

    }

    public boolean isDuplicateProcessNameAllowed()
    {
          // Defaults to allowing duplicates when no configuration manager instance is available.
          boolean bResult = true;
          DfConfigManager configMgr = DfConfigManager.getInstance();
          if(configMgr != null)
          {
              bResult = configMgr.getDuplicateTemplateNameAllowed();
              Trace.traceMsg("editor.DfSaveASWorkflowDialog: DuplicateAllowed: " + bResult);
          }
          return bResult;
    }

    public void valueChanged(ListSelectionEvent e) 
    {
        // Ignores intermediate events while a selection is still being adjusted.
        if (!e.getValueIsAdjusting()) 
        {
          // With a fixed save path and no permission to change directory, selection leaves the
          // location alone.
          if( m_savingPath == null || m_savingPath.length() == 0 || m_canChangeDir)
              updateLocationField();
        }
    }

    /**
     * Returns only the names, and the ids are discarded. A null or empty parent lists the
     * cabinets. On a server error it shows a message and returns whatever names were gathered,
     * possibly none.
     */
    protected Vector getFolders(String parent) 
    {
        Vector names = new Vector();
        Vector ids   = new Vector();
        DocbaseUtil ut = (DocbaseUtil)(EditorClassFactory.getDocbaseUtil());

        try{
            if(parent==null || parent.length()==0)
                ut.queryCabinets(names, ids);
            else
                ut.queryFoldersInFolder(parent, names, ids);
        } catch(EditorException e){
        	DfWorkflowMessageDialog.showServerError(m_frame, DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVEAS_GETFOLDERS_MSG",  
		   	 							                                "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);				
        }
        return names;
    }

    /**
     * Reports false after showing the server error when the lookup fails, so OK then goes on to
     * the folder check.
     */
    protected boolean isProcessNameExistsinDocbase(String processName) 
    {
       boolean bResult = false;
       DocbaseUtil ut = (DocbaseUtil)(EditorClassFactory.getDocbaseUtil());
       try{
           bResult = ut.isProcessNameExists(processName);
       } catch(EditorException e){
           DfWorkflowMessageDialog.showServerError(m_frame, DfWorkflowEditor.getResourceBundle(), "DF_WF_DUP_TEMPLATE_NAME_IN_DOCBASE",  
                                                   "DF_WF_EDITMODE_DIALOG_TITLE", processName, null, null, e);
       }
       return(bResult);
    }

    /**
     * Lists the names of the process templates stored in the folder. The ids, validity states and
     * unconnected lists are filled by the query but not used.
     */
    protected Vector getWFTemplates(String parent) 
    {
        Vector names = new Vector();
        Vector ids   = new Vector();
        Vector validityStates = new Vector();
        Vector unconnected = new Vector();
        DocbaseUtil ut = (DocbaseUtil)(EditorClassFactory.getDocbaseUtil());
        try
        {
            ut.queryProcessesInFolder(parent, names, ids, validityStates, unconnected);
        } 
        catch(EditorException e)
        {
            DfWorkflowMessageDialog.showServerError(m_frame, DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_SAVEAS_GETFOLDERS_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);				
        }
        return names;
    }
                                                                                
    public boolean createNewFolder() 
    {
            String parentPath = getPathTextField();
            // Rejects an empty parent folder, for example when no cabinet has been chosen yet.
            if ( (parentPath == null) || (parentPath.length() == 0) ) 
            {
                 return false;
            }

            String newFolderName = getWorkflowNameText();
            if ( (newFolderName == null) || (newFolderName.length() == 0) ) 
            {
                 return false;
            }

            // A '/' in the name would add an extra level to the folder path built from it, so the
            // name is rejected with an error box.
            if(newFolderName.indexOf("/")!=-1)
            {
                 String msg = DfWorkflowEditor.getResourceString("DF_WF_BAD_FOLDER_NAME");
                 String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                 JOptionPane.showMessageDialog(m_frame, msg, title,
                                               JOptionPane.ERROR_MESSAGE);
                 return false;
            }

        // the folder itself is created by the caller
        return true;
    }

    public boolean getNewFolder()
    {
         return m_newFolderCheckBox.isSelected();
    }

    /**
     * Returns the folder without the name segment when the new-folder box is ticked.
     */
    public String getPathText()
    {
         return getPathTextField();
    }

    public String getWorkflowNameText()
    {
         return m_workflowNameTextF.getText();
    }

    /**
     * The arguments set the default name, force a cabinet reload (reset), allow browsing
     * (canChangeDir) and give a preset folder (savePath). The call blocks until the modal dialog
     * is hidden and returns true only if OK succeeded.
     */
    public boolean invoke(String defName, boolean reset, boolean canChangeDir, String savePath) 
    {
        m_savingPath = savePath;
        m_canChangeDir = canChangeDir;

        m_workflowNameTextF.setText(defName);

        Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - original default save path = " + m_savingPath);

        if ( (m_cabinetNames == null) || reset ) 
        {
            m_cabinetNames = getFolders(null);
            m_cabinetNames = EditorUtil.sortStringUtil(m_cabinetNames, false);
        }

        String defFolder = m_savingPath;
        // With no preset folder, the user's default folder is used only when browsing is allowed
        // or a reset was asked for. Otherwise defFolder stays empty and the list shows the
        // cabinets.
        if( (defFolder == null || defFolder.length() == 0) && (m_canChangeDir || reset) )
        {
            Trace.traceMsg(
                    "DfSaveAsWorkflowDialog.invoke - default folder name is null");

            defFolder = EditorClassFactory.getUserGroupInfoMgr().getUserDefaultFolder();
            Trace.traceMsg(
                    "DfSaveAsWorkflowDialog.invoke - user default folder = " + defFolder);
        }
        
        if (defFolder != null && defFolder.length() > 0) 
        {
            Trace.traceMsg(
                "DfSaveAsWorkflowDialog.invoke - default folder name not null = " + defFolder);
                                                                                
            // Takes the cabinet name from a path that starts with '/'. For example, "/Cab/Sub"
            // becomes "Cab/Sub", then the '/' at index 3 cuts it to "Cab".
            String tempDefFolder = defFolder.substring(1);
            Trace.traceMsg(
                "DfSaveAsWorkflowDialog.invoke - temp default folder name = " + tempDefFolder);
                
            int tmpIndex = tempDefFolder.indexOf("/");
                
            if (tmpIndex > 0) 
                tempDefFolder = tempDefFolder.substring(0, tmpIndex);

            Trace.traceMsg(
                "DfSaveAsWorkflowDialog.invoke - after striping temp default folder name = "
                + tempDefFolder);
                
            // Adds the cabinet of the default folder if the cabinet query did not return it, so
            // the path can still be reached through the cabinet list, and re-sorts the list
            // afterwards.
            if (m_cabinetNames.contains(tempDefFolder) == false) 
                m_cabinetNames.addElement(tempDefFolder);

            m_cabinetNames = EditorUtil.sortStringUtil(m_cabinetNames, false);
        }
        
        // update cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        m_editor.startWaitCursor();

        // Clears the path so that setPathTextField and updateLocationField rebuild it from
        // defFolder rather than from a previous invocation.
        m_pathTextF.setText("");
        m_level = 0;

        Trace.traceMsg(
            "DfSaveAsWorkflowDialog.invoke - getting folders for " + defFolder);
        
        // An empty defFolder makes getFolders query the cabinets again, with m_level left at 0.
        m_currentListElements = getFolders(defFolder);
        if(m_topDir==null)
           m_currentListElements.insertElementAt(GO_UP, 0);
        m_cabFolderList.setListData(m_currentListElements);
        // For example, "/Cab/Sub" has 2 separators, so the list is treated as showing the folders
        // of level 2.
        m_level = getSeparators(defFolder);
        setPathTextField(defFolder);
        updateLocationField();

        // reset cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        m_editor.stopWaitCursor();
        DfWorkflowEditor.centerDialogBox(m_frame, this);

        getRootPane().setDefaultButton(m_okBtn);
        m_workflowNameTextF.requestFocus();

        // Reset before show, because show blocks and only the OK and Cancel handlers change
        // m_state while it runs.
        m_state = false;
        show();
        return m_state;
    }

    /**
     * Opens the selected entry, or goes one level up for the up entry, and rebuilds the list and
     * m_level. The path itself was already extended by the selection event, so curFolder names the
     * folder being entered.
     */
    void drillDown(int index) 
    {
        if ( index < 0 )
            return;

        if( m_savingPath == null || m_savingPath.length() <= 0 || m_canChangeDir)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String curFolder   = getPathTextField();
            String elementName = (String)m_cabFolderList.getSelectedValue();
    
            // The listener is detached so that setListData clearing the selection does not run
            // updateLocationField on the half-built state. It is re-attached at the end.
            m_cabFolderList.removeListSelectionListener(this);
    
            if( (elementName != null) && (elementName.equals(GO_UP)) && (m_level > 0) ) 
            {
                m_level--;
    
                // look for the next slash to chop off
                int i = curFolder.lastIndexOf('/');
                // Drops the last segment. For example, "/Cab/Sub" becomes "/Cab" and m_level goes
                // from 2 to 1.
                if (i > -1) 
                {
                    curFolder = curFolder.substring(0, i);
                    setPathTextField(curFolder);
                }
    
                // Back at level 0 the cached cabinet Vector itself becomes the list data. The up
                // entry is inserted only when m_level is above 0.
                if (m_level == 0) 
                    m_currentListElements = m_cabinetNames;
                else 
                    m_currentListElements = getFolders(curFolder);
            } 
            else if (elementName != null) 
            {
                m_currentListElements = getFolders(curFolder);
                m_level++;
            }
    
            // Every list below the cabinet level starts with the up entry at index 0, which the
            // renderer and updateLocationField rely on.
            if ( m_level > 0 )
                m_currentListElements.insertElementAt(GO_UP, 0);
            // At level 1 with a template save path set, the up entry just inserted is removed
            // again.
            if( m_topDir != null && m_level == 1)
               m_currentListElements.removeElementAt(0);

            m_cabFolderList.setListData(m_currentListElements);
            m_cabFolderList.addListSelectionListener(this);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
     }

     /**
      * When the box is ticked, the last segment is the workflow name, so it is stripped. For
      * example, "/Cab/Sub/Order" gives "/Cab/Sub". When unticked, the text is returned unchanged.
      */
     protected String getPathTextField()
     {
           String path = m_pathTextF.getText();
           if(m_newFolderCheckBox.isSelected())
           {
               // look for the next slash to chop off
               int i = path.lastIndexOf('/');
               if (i > -1) 
               {
                   path = path.substring(0, i);
               }
           }
           return path;
     }

     protected void setPathTextField(String path)
     {
           // An empty or null path is stored as given, without the name segment, which keeps OK
           // disabled through the path listener.
           if(path!=null && path.length() !=0)
           {
               if(m_newFolderCheckBox.isSelected())
                  path = path + "/" + m_workflowNameTextF.getText();
           }
           m_pathTextF.setText(path);
     }

     /**
      * Counts the '/' characters by repeatedly cutting the string after the next one. For example,
      * "/Cab/Sub" gives 2 and "" or null gives 0.
      */
     int getSeparators(String path) 
     {
         int count = 0;

         if(path == null || path.length() == 0)
             return 0;

         int ind = -1;
 
         while ( (ind = path.indexOf('/')) > -1 )
         {
             try {
                 path = path.substring(ind+1);
             } catch(StringIndexOutOfBoundsException e) {
                   path = "";
             }
             count++;
         }

         return count;
     }

     /**
      * Rebuilds the path from the folder part and the selected entry. The up entry, or a fixed
      * save path that cannot change, counts as no selection. The name is then re-appended by
      * setPathTextField.
      */
     void updateLocationField() 
     {
         String elementName = (String)m_cabFolderList.getSelectedValue();
         
         if( (elementName != null) && (elementName.equals(GO_UP)) ||
            m_savingPath != null && m_savingPath.length() > 0 && !m_canChangeDir)
             elementName = "";

         // Works on the folder part without the name segment, and re-reads it at 712 before
         // editing.
         String loc         = getPathTextField();  // local cache since the list may be changing

         if (loc != null && loc.length() != 0) 
         {
             int ind = 0;
             int currLevel = getSeparators(loc);

             // A path with no separator is left as it is.
             if ( currLevel == 0 )
                 return;

             loc = getPathTextField();

             ind = loc.lastIndexOf('/');
             if ( ind < 0 )
                 return;

             // A path deeper than the listed level already ends in a previously selected entry, so
             // that entry is replaced. For example, at m_level 1, "/Cab/Sub" with "Other" selected
             // gives "/Cab/Other", and with no selection it gives "/Cab".
             if (currLevel > m_level) 
             {
                 if (elementName != null && elementName.length()>0) 
                     loc = loc.substring(0, ind+1) + elementName;
                 else 
                      loc = loc.substring(0, ind);
             } 
             else if (currLevel <= m_level) 
                 if (elementName != null && elementName.length()>0) 
                     loc += ("/" + elementName);
         } 
         else 
         {
            // With no folder yet, which is the cabinet list, a selected cabinet "Cab" starts the
            // path as "/Cab".
            if(elementName != null && elementName.length()>0)
               loc = "/" + elementName; 
            else
                  return;
         }
         setPathTextField(loc);
     }

 
     /**
      * Loads the three icons into the dialog's fields once, when the renderer is created in build.
      */
     class FolderCellRenderer extends DefaultListCellRenderer 
     {
         public FolderCellRenderer() 
         {
            m_cabinetImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_CABINET"));
            m_folderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_FOLDER"));
            m_upFolderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_UP_FOLDER"));
         }

         public Component getListCellRendererComponent(JList list, Object value, int index, 
                                                       boolean isSelected, boolean cellHasFocus) 
         {
             super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
             // At level 0 every row shows the cabinet icon. Below it, every row except the first
             // shows the folder icon.
             if(m_level == 0 && m_cabinetImage != null)
                 setIcon(m_cabinetImage);
             else if( m_folderImage != null && index != 0 )
                 setIcon(m_folderImage);
             else if( m_level > 0 && m_upFolderImage != null && index==0)
             {
                 // Row 0 gets the up icon only when its text equals the DF_WF_CHANGE_DOTS resource
                 // string. Otherwise it gets the folder icon.
                 String name = (String)value;
                 if(name.equals(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_DOTS")))
                    setIcon(m_upFolderImage);
                 else
                    setIcon(m_folderImage);
             }
             else
                 setIcon(null);

             return this;
          }
      }
}
